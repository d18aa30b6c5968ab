/*
 * Wires the change-phone-number fragment's views: bind finds the required chargeAmt and submit
 * views in the source, casts them into the target's fields and routes submit clicks to
 * onChargeSubmitClick, while unbind clears both fields. The fragment can read those fields only
 * after bind has run.
 */
package com.dradevex.etongbao.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KNanYueEAccountChangePhoneNumberFragment$$ViewBinder<T extends com.dradevex.etongbao.fragment.KNanYueEAccountChangePhoneNumberFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.chargeAmt, "field 'chargeAmt'");
    target.chargeAmt = (EditText) finder.castView(view, R.id.chargeAmt, "field 'chargeAmt'");
    // The same view lookup serves both the submit field and its click listener, so the listener is
    // attached to the exact Button stored in target.submit.
    view = (View) finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onChargeSubmitClick'");
    target.submit = (Button) finder.castView(view, R.id.submit, "field 'submit'");
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onChargeSubmitClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.chargeAmt = null;
    target.submit = null;
  }
}
