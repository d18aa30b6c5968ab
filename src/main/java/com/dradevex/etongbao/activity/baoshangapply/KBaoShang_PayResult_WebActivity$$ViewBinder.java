/*
 * Looks up the result screen's submit label and web view by id and stores them on the activity;
 * unbind nulls both fields so the views are not kept after unbinding.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.view.View;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KBaoShang_PayResult_WebActivity$$ViewBinder<T extends KBaoShang_PayResult_WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
  }

  @Override public void unbind(T target) {
    target.submit = null;
    target.webview = null;
  }
}
