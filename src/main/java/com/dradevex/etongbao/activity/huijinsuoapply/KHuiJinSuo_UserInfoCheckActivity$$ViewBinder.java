/*
 * Binds the activity's name, ID-number and phone-number edit texts and its submit button to views
 * found through the finder in the given source, and clears those field references on unbind. The
 * submit button gets a debouncing listener that forwards each accepted tap to the activity's
 * onChargeSubmitClick.
 */
package com.dradevex.etongbao.activity.huijinsuoapply;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KHuiJinSuo_UserInfoCheckActivity$$ViewBinder<T extends KHuiJinSuo_UserInfoCheckActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

		View view;
		// findRequiredView fails at bind time if the layout lacks this id, so a renamed view shows
		// up at once rather than as a later null.
		view = (View) finder.findRequiredView(source, R.id.name_edittext, "field 'name_edittext'");
		target.name_edittext = (EditText) finder.castView(view, R.id.name_edittext, "field 'name_edittext'");

		view = (View) finder.findRequiredView(source, R.id.idno_edittext, "field 'idno_edittext'");
		target.idno_edittext = (EditText) finder.castView(view, R.id.idno_edittext, "field 'idno_edittext'");

		view = (View) finder.findRequiredView(source, R.id.phoneno_edittext, "field 'phoneno_edittext'");
		target.phoneno_edittext = (EditText) finder.castView(view, R.id.phoneno_edittext, "field 'phoneno_edittext'");

		view = (View) finder.findRequiredView(source, R.id.submit, "method 'onChargeSubmitClick'");
		// The debouncing listener suppresses rapid repeat taps, so one tap does not start the
		// request chain twice.
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(

			android.view.View p0) {
				target.onChargeSubmitClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the field references are cleared; the click listener stays on the submit view.
		target.name_edittext = null;
		target.idno_edittext = null;
		target.phoneno_edittext = null;
	}
}
