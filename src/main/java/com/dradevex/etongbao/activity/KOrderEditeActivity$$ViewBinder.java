/*
 * Binds the order edit screen's one web view to its activity field, and clears that field again on
 * unbind.
 */
package com.dradevex.etongbao.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dradevex.etongbao.R;

public class KOrderEditeActivity$$ViewBinder<T extends KOrderEditeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.bridgeWebView, "field 'bridgeWebView'");

        target.bridgeWebView = (com.github.lzyzsd.jsbridge.BridgeWebView) finder.castView(view, R.id.bridgeWebView, "field 'bridgeWebView'");

    }

    @Override
    public void unbind(T target) {

        // Clearing the field means the activity no longer holds the web view after unbinding.
        target.bridgeWebView = null;
    }


}
