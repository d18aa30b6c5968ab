/*
 * Wires four views from the pay activity's layout into its fields and sends clicks on the submit
 * button to onChargeSubmitClick; unbind clears the same four fields.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KNongXinCharge_PayActivity$$ViewBinder<T extends KNongXinCharge_PayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onChargeSubmitClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    // The debouncing listener ignores a second tap that arrives before the first click's reset
    // runs, so a fast double tap starts one submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChargeSubmitClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chargeAmt, "field 'chargeAmt'");
    target.chargeAmt = finder.castView(view, R.id.chargeAmt, "field 'chargeAmt'");
    view = finder.findRequiredView(source, R.id.allamount, "field 'allamount'");
    target.allamount = finder.castView(view, R.id.allamount, "field 'allamount'");
    view = finder.findRequiredView(source, R.id.card_no, "field 'card_no'");
    target.card_no = finder.castView(view, R.id.card_no, "field 'card_no'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields stops the activity from holding views after it is unbound.
    target.submit = null;
    target.chargeAmt = null;
    target.allamount = null;
    target.card_no = null;
  }
}
