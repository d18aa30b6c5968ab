/*
 * Binds the account-application screen's views and its submit handler through ButterKnife's binder
 * contract. bind looks up each view by resource id in the source, casts it into the matching field
 * of the target and attaches a click listener to the submit view. unbind later clears the six
 * fields.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KBaoShang_ApplyAccountActivity$$ViewBinder<T extends KBaoShang_ApplyAccountActivity> implements ButterKnife.ViewBinder<T> {
	@Override 
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with an error naming the given description if the id is absent
		// from the layout, so every one of these views must exist in the layout.
		view = finder.findRequiredView(source, R.id.get_sms_code_btn, "field 'btnGetSmsCode'");
		target.btnGetSmsCode = finder.castView(view, R.id.get_sms_code_btn, "field 'btnGetSmsCode'");
		view = finder.findRequiredView(source, R.id.sms_code_edittext, "field 'sms_code_edittext'");
		target.sms_code_edittext = finder.castView(view, R.id.sms_code_edittext, "field 'sms_code_edittext'");
		view = finder.findRequiredView(source, R.id.cardno_edittext, "field 'cardno'");
		target.cardno = finder.castView(view, R.id.cardno_edittext, "field 'cardno'");
		view = finder.findRequiredView(source, R.id.name_edittext, "field 'name_edittext'");
		target.name_edittext = finder.castView(view, R.id.name_edittext, "field 'name_edittext'");
		view = finder.findRequiredView(source, R.id.idno_edittext, "field 'idno_edittext'");
		target.idno_edittext = finder.castView(view, R.id.idno_edittext, "field 'idno_edittext'");
		view = finder.findRequiredView(source, R.id.phoneno_edittext, "field 'phoneno_edittext'");
		target.phoneno_edittext = finder.castView(view, R.id.phoneno_edittext, "field 'phoneno_edittext'");
		view = finder.findRequiredView(source, R.id.submit, "method 'onChargeSubmitClick'");
		// The debouncing listener ignores clicks that arrive in quick succession, so a double tap
		// calls onChargeSubmitClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				android.view.View p0
			) {
				target.onChargeSubmitClick(p0);
			}
		});
	}

	/**
	 * Only the fields are cleared; the listener set on the submit view stays attached to that
	 * view.
	 */
	@Override public void unbind(T target) {
		target.btnGetSmsCode = null;
		target.sms_code_edittext = null;
		target.cardno = null;
		target.name_edittext = null;
		target.idno_edittext = null;
		target.phoneno_edittext = null;
	}
}
