/*
 * Connects KAgreeProtocolActivity's submit, title and content fields to the views found by id in
 * the source, and routes submit's clicks to onChargeSubmitClick. bind must run after the layout is
 * set so that the required views exist, and unbind clears all three fields.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KAgreeProtocolActivity$$ViewBinder<T extends KAgreeProtocolActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onChargeSubmitClick'");
        target.submit = finder.castView(view, R.id.submit, "field 'submit'");
        // The debouncing listener drops repeated clicks that arrive before it re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChargeSubmitClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
    }
    @Override
    public void unbind(T target) {
        target.submit = null;
        target.title = null;
        target.content = null;
    }
}
