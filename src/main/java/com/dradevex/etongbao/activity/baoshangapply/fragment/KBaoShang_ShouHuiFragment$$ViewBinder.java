/*
 * ButterKnife binder for KBaoShang_ShouHuiFragment: bind finds the required bridgeWebView view by
 * id in the source and casts it into the field, and unbind sets the field back to null.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dradevex.etongbao.R;

public class KBaoShang_ShouHuiFragment$$ViewBinder<T extends KBaoShang_ShouHuiFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bridgeWebView, "field 'bridgeWebView'");
    target.bridgeWebView = finder.castView(view, R.id.bridgeWebView, "field 'bridgeWebView'");
  }

  @Override public void unbind(T target) {
    target.bridgeWebView = null;
  }
}
