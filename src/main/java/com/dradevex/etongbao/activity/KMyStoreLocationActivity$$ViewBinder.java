/*
 * Wires KMyStoreLocationActivity's btnModifyLocation and txtMyStoreLocation fields to their layout
 * views, failing if either is missing, and routes taps on the modify button to onModifyMyLocation.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KMyStoreLocationActivity$$ViewBinder<T extends KMyStoreLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnModifyLocation, "field 'btnModifyLocation' and method 'onModifyMyLocation'");
    target.btnModifyLocation = finder.castView(view, R.id.btnModifyLocation, "field 'btnModifyLocation'");
    // The DebouncingOnClickListener drops clicks that arrive right after one already handled, so a
    // quick double tap opens the location picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onModifyMyLocation(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtMyStoreLocation, "field 'txtMyStoreLocation'");
    target.txtMyStoreLocation = finder.castView(view, R.id.txtMyStoreLocation, "field 'txtMyStoreLocation'");
  }

  @Override public void unbind(T target) {
    target.btnModifyLocation = null;
    target.txtMyStoreLocation = null;
  }
}
