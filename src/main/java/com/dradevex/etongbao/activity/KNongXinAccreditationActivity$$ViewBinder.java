/*
 * Binds KNongXinAccreditationActivity's card number field and forwards debounced clicks on the
 * submit view to onChargeSubmitClick. unbind clears only the card number field, because submit is
 * not stored.
 */
package com.dradevex.etongbao.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KNongXinAccreditationActivity$$ViewBinder<T extends KNongXinAccreditationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws with this description if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.cardno_edittext, "field 'cardno'");
    target.cardno = finder.castView(view, R.id.cardno_edittext, "field 'cardno'");
    view = finder.findRequiredView(source, R.id.submit, "method 'onChargeSubmitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChargeSubmitClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.cardno = null;
  }
}
