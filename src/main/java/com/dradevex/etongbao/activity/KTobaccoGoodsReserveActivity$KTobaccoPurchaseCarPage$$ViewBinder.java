/*
 * Binds KTobaccoPurchaseCarPage to its layout. The goods ListView, the count and sum TextViews and
 * the submit button are found by id and stored in the page, and submit clicks are routed through a
 * debouncing listener to onOrderSubmitClick. unbind nulls the same four fields. The page calls
 * bind before initList and statistics, which write to these views.
 */
package com.dradevex.etongbao.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KTobaccoGoodsReserveActivity$KTobaccoPurchaseCarPage$$ViewBinder<T extends KTobaccoGoodsReserveActivity.KTobaccoPurchaseCarPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvTobaccoGoodsList, "field 'lvTobaccoGoodsList'");
    target.lvTobaccoGoodsList = finder.castView(view, R.id.lvTobaccoGoodsList, "field 'lvTobaccoGoodsList'");
    view = finder.findRequiredView(source, R.id.txtTotalPurchaseCount, "field 'txtTotalPurchaseCount'");
    target.txtTotalPurchaseCount = finder.castView(view, R.id.txtTotalPurchaseCount, "field 'txtTotalPurchaseCount'");
    view = finder.findRequiredView(source, R.id.txtTotalPurchaseSum, "field 'txtTotalPurchaseSum'");
    target.txtTotalPurchaseSum = finder.castView(view, R.id.txtTotalPurchaseSum, "field 'txtTotalPurchaseSum'");
    // DebouncingOnClickListener filters out a repeat tap that arrives before the first click has
    // been handled, so one burst of taps calls onOrderSubmitClick once.
    view = finder.findRequiredView(source, R.id.btnOrderSubmit, "field 'btnOrderSubmit' and method 'onOrderSubmitClick'");
    target.btnOrderSubmit = finder.castView(view, R.id.btnOrderSubmit, "field 'btnOrderSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onOrderSubmitClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.lvTobaccoGoodsList = null;
    target.txtTotalPurchaseCount = null;
    target.txtTotalPurchaseSum = null;
    target.btnOrderSubmit = null;
  }
}
