package com.dradevex.etongbao.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KNanYueEAccountResetPhoneNumberFragment$$ViewBinder<T extends com.dradevex.etongbao.fragment.KNanYueEAccountResetPhoneNumberFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.chargeAmt, "field 'chargeAmt'");
    target.chargeAmt = (EditText) finder.castView(view, R.id.chargeAmt, "field 'chargeAmt'");
    // One lookup feeds both the submit field and its listener, so the stored Button is the view
    // that dispatches clicks.
    view = (View) finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onChargeSubmitClick'");
    target.submit = (Button) finder.castView(view, R.id.submit, "field 'submit'");
    // The debouncing listener drops repeated clicks that arrive while one is still being handled.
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
