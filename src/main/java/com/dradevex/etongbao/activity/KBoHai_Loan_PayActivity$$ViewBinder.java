/*
 * Connects KBoHai_Loan_PayActivity to its layout. bind looks up each view by id in the source and
 * casts it into the matching activity field. It also attaches debounced click handlers that
 * forward to the activity's submit, SMS-code and two agreement handlers. unbind clears the same
 * fields. bind must run after the layout is set, because every lookup here is a required one.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KBoHai_Loan_PayActivity$$ViewBinder<T extends KBoHai_Loan_PayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A single view variable is reused for every lookup. Each setOnClickListener must therefore stay
   * directly after its own findRequiredView; moved below the next lookup, it would attach the
   * handler to the wrong control.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent. The description string names the field and
    // method that needed the view, so the failure points at this binding.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onChargeSubmitClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a quick
    // double tap on submit does not start the payment twice.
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
    // Here the layout ids and field names differ (agree fills cb, agree1 fills cb1), so renaming
    // either side means updating the id, the field and the description string together.
    view = finder.findRequiredView(source, R.id.agree, "field 'cb'");
    target.cb = finder.castView(view, R.id.agree, "field 'cb'");
    view = finder.findRequiredView(source, R.id.agree1, "field 'cb1'");
    target.cb1 = finder.castView(view, R.id.agree1, "field 'cb1'");
    view = finder.findRequiredView(source, R.id.xieyill, "field 'xieyill' and method 'onXieyiClick'");
    target.xieyill = finder.castView(view, R.id.xieyill, "field 'xieyill'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onXieyiClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.xieyill1, "field 'xieyill1' and method 'onXieyi1Click'");
    target.xieyill1 = finder.castView(view, R.id.xieyill1, "field 'xieyill1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onXieyi1Click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cardno, "field 'cardno'");
    target.cardno = finder.castView(view, R.id.cardno, "field 'cardno'");
  }

  /**
   * Nulls exactly the thirteen fields that bind fills, and must be kept in step with it; it does
   * not remove the click listeners from the views.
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
    target.cb = null;
    target.cb1 = null;
    target.xieyill = null;
    target.xieyill1 = null;
    target.cardno = null;
  }
}
