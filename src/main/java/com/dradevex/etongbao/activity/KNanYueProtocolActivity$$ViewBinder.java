/*
 * Wires KNanYueProtocolActivity to its layout the ButterKnife way. bind looks up each required
 * view by id in source, casts it into the matching activity field, and attaches debounced click
 * listeners to three views that forward to the activity's handlers. unbind clears the six stored
 * fields. bind has to run after the content view is set, because findRequiredView fails when an id
 * is absent.
 */
package com.dradevex.etongbao.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KNanYueProtocolActivity$$ViewBinder<T extends KNanYueProtocolActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One view reference serves both the field and the click listener. The quoted description
    // appears only in the error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.get_sms_code_btn, "field 'btnGetSmsCode' and method 'onGetSmsCodeClick'");
    target.btnGetSmsCode = finder.castView(view, R.id.get_sms_code_btn, "field 'btnGetSmsCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetSmsCodeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sms_code_edittext, "field 'sms_code_edittext'");
    target.sms_code_edittext = finder.castView(view, R.id.sms_code_edittext, "field 'sms_code_edittext'");
    view = finder.findRequiredView(source, R.id.protocolname, "field 'protocolname'");
    target.protocolname = finder.castView(view, R.id.protocolname, "field 'protocolname'");
    view = finder.findRequiredView(source, R.id.protocolno, "field 'protocolno'");
    target.protocolno = finder.castView(view, R.id.protocolno, "field 'protocolno'");
    view = finder.findRequiredView(source, R.id.xieyill, "field 'xieyill' and method 'onXieyiClick'");
    target.xieyill = finder.castView(view, R.id.xieyill, "field 'xieyill'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onXieyiClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.agree, "field 'cb'");
    target.cb = finder.castView(view, R.id.agree, "field 'cb'");
    // The submit view gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.submit, "method 'onChargeSubmitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChargeSubmitClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields bound above. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.btnGetSmsCode = null;
    target.sms_code_edittext = null;
    target.protocolname = null;
    target.protocolno = null;
    target.xieyill = null;
    target.cb = null;
  }
}
