/*
 * Wires the bind-card screen's views into KMyXinYong_BindCardActivity's fields and attaches its
 * click handlers, in the form of a ButterKnife ViewBinder. bind looks up each view by id in source
 * through the finder and casts it to the field's type. For the SMS-code button, the agreement row
 * and the submit button, it also installs a DebouncingOnClickListener that forwards the click to
 * the activity's handler. unbind clears the same nine fields but leaves the listeners attached to
 * the views. bind must run after the layout is set, because every lookup is required.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KMyXinYong_BindCardActivity$$ViewBinder<T extends com.dradevex.etongbao.activity.KMyXinYong_BindCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description in its message when the id is absent from the
    // layout, so each of these views must exist; the same View is then used for both the field and
    // the listener.
    view = finder.findRequiredView(source, R.id.get_sms_code_btn, "field 'btnGetSmsCode' and method 'onGetSmsCodeClick'");
    target.btnGetSmsCode = finder.castView(view, R.id.get_sms_code_btn, "field 'btnGetSmsCode'");
    // The debouncing listener ignores a click that follows another too closely, so a fast double
    // tap calls onGetSmsCodeClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onGetSmsCodeClick(p0);
      }
    });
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
    view = finder.findRequiredView(source, R.id.addressed, "field 'addressed'");
    target.addressed = finder.castView(view, R.id.addressed, "field 'addressed'");
    view = finder.findRequiredView(source, R.id.xieyill, "field 'xieyill' and method 'onXieyiClick'");
    target.xieyill = finder.castView(view, R.id.xieyill, "field 'xieyill'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onXieyiClick(p0);
      }
    });
    // The agreement checkbox is bound only as a field, with no handler attached.
    view = finder.findRequiredView(source, R.id.agree, "field 'cb'");
    target.cb = finder.castView(view, R.id.agree, "field 'cb'");
    // The submit button gets a handler but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.submit, "method 'onChargeSubmitClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onChargeSubmitClick(p0);
      }
    });
  }

  /**
   * Nulling the fields stops the activity from holding views; the listeners set in bind stay on
   * the views.
   */
  @Override public void unbind(T target) {
    target.btnGetSmsCode = null;
    target.sms_code_edittext = null;
    target.cardno = null;
    target.name_edittext = null;
    target.idno_edittext = null;
    target.phoneno_edittext = null;
    target.addressed = null;
    target.xieyill = null;
    target.cb = null;
  }
}
