/*
 * Connects the repayment screen's fields to the views of its inflated layout and wires two click
 * handlers for ButterKnife.bind. bind runs once per target after the layout is set. It looks each
 * view up by ID, casts it to the field's type and stores it. unbind clears the same eight fields
 * so the target no longer holds the views.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KNongXinCharge_Pay_SelfActivity$$ViewBinder<T extends KNongXinCharge_Pay_SelfActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the given description text if the ID is absent from
   * source, so every one of these views must exist in the layout. The single local view is reused
   * for each lookup and for the listener attached right after it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onChargeSubmitClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap opens one confirmation, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChargeSubmitClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chargeAmt, "field 'chargeAmt'");
    target.chargeAmt = finder.castView(view, R.id.chargeAmt, "field 'chargeAmt'");
    view = finder.findRequiredView(source, R.id.allamount, "field 'allamount'");
    target.allamount = finder.castView(view, R.id.allamount, "field 'allamount'");
    view = finder.findRequiredView(source, R.id.card_no, "field 'card_no'");
    target.card_no = finder.castView(view, R.id.card_no, "field 'card_no'");
    view = finder.findRequiredView(source, R.id.get_sms_code_btn, "field 'btnGetSmsCode' and method 'onGetSmsCodeClick'");
    target.btnGetSmsCode = finder.castView(view, R.id.get_sms_code_btn, "field 'btnGetSmsCode'");
    // Same debounced forwarding as submit, here into onGetSmsCodeClick, which starts the button
    // countdown.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetSmsCodeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sms_code_edittext, "field 'sms_code_edittext'");
    target.sms_code_edittext = finder.castView(view, R.id.sms_code_edittext, "field 'sms_code_edittext'");
    view = finder.findRequiredView(source, R.id.wxnotice, "field 'wxnotice'");
    target.wxnotice = finder.castView(view, R.id.wxnotice, "field 'wxnotice'");
    view = finder.findRequiredView(source, R.id.wxnoticetv, "field 'wxnoticetv'");
    target.wxnoticetv = finder.castView(view, R.id.wxnoticetv, "field 'wxnoticetv'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.submit = null;
    target.chargeAmt = null;
    target.allamount = null;
    target.card_no = null;
    target.btnGetSmsCode = null;
    target.sms_code_edittext = null;
    target.wxnotice = null;
    target.wxnoticetv = null;
  }
}
