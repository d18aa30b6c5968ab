/*
 * Fills the order confirmation screen's fields from its layout: the goods list view, four text
 * views for content, name, month and amount, and the confirm image view. Each is looked up as a
 * required view and cast to its field's type.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KNotice_ConfirmOrderActivity$$ViewBinder<T extends KNotice_ConfirmOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given field description if an id is missing from the layout.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.transListView, "field 'transListView'");
    target.transListView = finder.castView(view, R.id.transListView, "field 'transListView'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.month, "field 'month'");
    target.month = finder.castView(view, R.id.month, "field 'month'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amount'");
    target.amount = finder.castView(view, R.id.amount, "field 'amount'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
  }

  /**
   * Clears the same six fields set in bind, releasing the views held by the target.
   */
  @Override public void unbind(T target) {
    target.transListView = null;
    target.content = null;
    target.name = null;
    target.month = null;
    target.amount = null;
    target.confirm = null;
  }
}
