/*
 * Binds the three text fields of the user-info check screen and sends taps on the submit view to
 * onChargeSubmitClick. unbind clears only the three fields, since the click listener lives on the
 * view and not on the target.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KBaoShang_UserInfoCheckActivity$$ViewBinder<T extends KBaoShang_UserInfoCheckActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_edittext, "field 'name_edittext'");
    target.name_edittext = finder.castView(view, R.id.name_edittext, "field 'name_edittext'");
    view = finder.findRequiredView(source, R.id.idno_edittext, "field 'idno_edittext'");
    target.idno_edittext = finder.castView(view, R.id.idno_edittext, "field 'idno_edittext'");
    view = finder.findRequiredView(source, R.id.phoneno_edittext, "field 'phoneno_edittext'");
    target.phoneno_edittext = finder.castView(view, R.id.phoneno_edittext, "field 'phoneno_edittext'");
    // The submit view must exist, but it is stored in no field. It is looked up only to receive
    // the click listener.
    view = finder.findRequiredView(source, R.id.submit, "method 'onChargeSubmitClick'");
    // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap runs
    // onChargeSubmitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChargeSubmitClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.name_edittext = null;
    target.idno_edittext = null;
    target.phoneno_edittext = null;
  }
}
