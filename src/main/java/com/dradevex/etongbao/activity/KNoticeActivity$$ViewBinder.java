/*
 * Wires the list view with id transListView from the activity's layout into the target's
 * transListView field on bind, and clears that field again on unbind.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KNoticeActivity$$ViewBinder<T extends KNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.transListView, "field 'transListView'");
    target.transListView = finder.castView(view, R.id.transListView, "field 'transListView'");
  }

  @Override public void unbind(T target) {
    target.transListView = null;
  }
}
