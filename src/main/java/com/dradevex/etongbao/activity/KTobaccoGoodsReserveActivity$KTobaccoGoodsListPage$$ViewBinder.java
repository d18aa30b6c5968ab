/*
 * Connects KTobaccoGoodsListPage to its inflated layout. bind finds the two total TextViews, the
 * next-step button and the goods ListView by id, stores each in the page's field, and routes
 * button clicks to onNextStep; unbind clears the same four fields. bind must run after the page's
 * root view exists, because every lookup searches that source.
 */
package com.dradevex.etongbao.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KTobaccoGoodsReserveActivity$KTobaccoGoodsListPage$$ViewBinder<T extends KTobaccoGoodsReserveActivity.KTobaccoGoodsListPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from the
    // source, so a layout without any one of these ids stops the whole binding.
    view = finder.findRequiredView(source, R.id.txtTotalPurchaseCount, "field 'txtTotalPurchaseCount'");
    target.txtTotalPurchaseCount = finder.castView(view, R.id.txtTotalPurchaseCount, "field 'txtTotalPurchaseCount'");
    view = finder.findRequiredView(source, R.id.txtTotalPurchaseSum, "field 'txtTotalPurchaseSum'");
    target.txtTotalPurchaseSum = finder.castView(view, R.id.txtTotalPurchaseSum, "field 'txtTotalPurchaseSum'");
    view = finder.findRequiredView(source, R.id.btnNextStep, "field 'btnNextStep' and method 'onNextStep'");
    target.btnNextStep = finder.castView(view, R.id.btnNextStep, "field 'btnNextStep'");
    // The debouncing listener drops a click that arrives before the previous click has been
    // handled, so a quick double tap reaches onNextStep once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNextStep(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lvTobaccoGoodsList, "field 'lvTobaccoGoodsList'");
    target.lvTobaccoGoodsList = finder.castView(view, R.id.lvTobaccoGoodsList, "field 'lvTobaccoGoodsList'");
  }

  /**
   * Only the bound view fields are cleared; the click listener stays on the button view itself.
   */
  @Override public void unbind(T target) {
    target.txtTotalPurchaseCount = null;
    target.txtTotalPurchaseSum = null;
    target.btnNextStep = null;
    target.lvTobaccoGoodsList = null;
  }
}
