/*
 * Binds the submit button, both as a field and to its click handler, and the chargeAmt text field
 * of KNongXingCharge_BindAccountActivity. unbind nulls both fields again.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KNongXingCharge_BindAccountActivity$$ViewBinder<T extends KNongXingCharge_BindAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // submit is stored in a field and wired to onChargeSubmitClick. A missing view or wrong type
    // fails with this description in the message.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onChargeSubmitClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onChargeSubmitClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chargeAmt, "field 'chargeAmt'");
    target.chargeAmt = finder.castView(view, R.id.chargeAmt, "field 'chargeAmt'");
  }

  /**
   * Clears the two field references. The click listener stays on the submit view.
   */
  @Override public void unbind(T target) {
    target.submit = null;
    target.chargeAmt = null;
  }
}
