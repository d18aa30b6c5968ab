/*
 * Binds KTobaccoOrderDetailPage's modify and delete buttons from its root view. Each button is
 * stored in the page's field, and its clicks go through a debouncing listener to modifyOrder or
 * deleteOrder. unbind clears both fields. The order text views and commodity list are not handled
 * here; the page fills them through its own xUtils injection.
 */
package com.dradevex.etongbao.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KTobaccoGoodsReserveActivity$KTobaccoOrderDetailPage$$ViewBinder<T extends KTobaccoGoodsReserveActivity.KTobaccoOrderDetailPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids must exist in the inflated layout, or findRequiredView throws before either
    // listener is set.
    view = finder.findRequiredView(source, R.id.btnModifyOrder, "field 'btnModifyOrder' and method 'modifyOrder'");
    target.btnModifyOrder = finder.castView(view, R.id.btnModifyOrder, "field 'btnModifyOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.modifyOrder(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnDeleteOrder, "field 'btnDeleteOrder' and method 'deleteOrder'");
    target.btnDeleteOrder = finder.castView(view, R.id.btnDeleteOrder, "field 'btnDeleteOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.deleteOrder(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.btnModifyOrder = null;
    target.btnDeleteOrder = null;
  }
}
