/*
 * Connects KMapShowActivity's mapView field to the R.id.mapView view found in the source layout,
 * failing if that view is absent, and sets the field back to null on unbind.
 */
package com.dradevex.etongbao.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.dradevex.etongbao.R;

public class KMapShowActivity$$ViewBinder<T extends KMapShowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
  }

  @Override public void unbind(T target) {
    target.mapView = null;
  }
}
