/*
 * Binds the loan pay screen's views to the activity's fields by resource id and sends taps on
 * submit to onChargeSubmitClick. unbind clears the same eight fields so the activity stops holding
 * the views.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KBaoShang_Loan_PayActivity$$ViewBinder<T extends KBaoShang_Loan_PayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The submit view is both stored and wired to its handler. The debouncing listener ignores
    // repeat taps that land before the first one is handled, so a quick double tap does not submit
    // twice.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onChargeSubmitClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChargeSubmitClick(p0);
      }
    });
    // findRequiredView throws if the id is absent from the inflated layout, so every id bound here
    // must exist in the activity's content view.
    view = finder.findRequiredView(source, R.id.chargeAmt, "field 'chargeAmt'");
    target.chargeAmt = finder.castView(view, R.id.chargeAmt, "field 'chargeAmt'");
    view = finder.findRequiredView(source, R.id.allamount, "field 'allamount'");
    target.allamount = finder.castView(view, R.id.allamount, "field 'allamount'");
    view = finder.findRequiredView(source, R.id.card_no, "field 'card_no'");
    target.card_no = finder.castView(view, R.id.card_no, "field 'card_no'");
    view = finder.findRequiredView(source, R.id.get_sms_code_btn, "field 'btnGetSmsCode'");
    target.btnGetSmsCode = finder.castView(view, R.id.get_sms_code_btn, "field 'btnGetSmsCode'");
    view = finder.findRequiredView(source, R.id.sms_code_edittext, "field 'sms_code_edittext'");
    target.sms_code_edittext = finder.castView(view, R.id.sms_code_edittext, "field 'sms_code_edittext'");
    view = finder.findRequiredView(source, R.id.wxnotice, "field 'wxnotice'");
    target.wxnotice = finder.castView(view, R.id.wxnotice, "field 'wxnotice'");
    view = finder.findRequiredView(source, R.id.wxnoticetv, "field 'wxnoticetv'");
    target.wxnoticetv = finder.castView(view, R.id.wxnoticetv, "field 'wxnoticetv'");
  }

  /**
   * Sets each field bound above to null, in the same set as bind, so the views can be released
   * after unbinding.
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
