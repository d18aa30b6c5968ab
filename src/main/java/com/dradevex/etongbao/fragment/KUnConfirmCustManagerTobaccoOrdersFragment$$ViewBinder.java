/*
 * Butter Knife binder for the fragment: bind looks up the list view by id in the source and stores
 * it in the fragment's field, and unbind clears that field again.
 */
package com.dradevex.etongbao.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KUnConfirmCustManagerTobaccoOrdersFragment$$ViewBinder<T extends KUnConfirmCustManagerTobaccoOrdersFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent instead of returning null, so the field is
    // never left silently unset after bind.
    view = finder.findRequiredView(source, R.id.listTobaccoOrder, "field 'listTobaccoOrder'");
    target.listTobaccoOrder = finder.castView(view, R.id.listTobaccoOrder, "field 'listTobaccoOrder'");
  }

  @Override
  public void unbind(T target) {
    target.listTobaccoOrder = null;
  }
}
