/*
 * Finds the view with id bridgeWebView in the source, casts it and stores it in the target's
 * bridgeWebView field, failing with a message if the view is absent; unbind clears that field to
 * null.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dradevex.etongbao.R;

public class KBaoShang_Sign_webFragment$$ViewBinder<T extends KBaoShang_Sign_webFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bridgeWebView, "field 'bridgeWebView'");
    target.bridgeWebView = finder.castView(view, R.id.bridgeWebView, "field 'bridgeWebView'");
  }

  @Override public void unbind(T target) {
    target.bridgeWebView = null;
  }
}
