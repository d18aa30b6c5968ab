/*
 * ButterKnife binder for the real-name menu: bind looks up the required grideview by its id and
 * casts it into the target's field, and unbind sets that field back to null.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KMyXinYong_ShiMingRenZhengActivity$$ViewBinder<T extends KMyXinYong_ShiMingRenZhengActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grideview, "field 'grideview'");
    target.grideview = finder.castView(view, R.id.grideview, "field 'grideview'");
  }

  @Override public void unbind(T target) {
    target.grideview = null;
  }
}
