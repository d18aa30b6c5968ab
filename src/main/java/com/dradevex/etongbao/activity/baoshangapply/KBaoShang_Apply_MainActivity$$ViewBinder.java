/*
 * Binds the application screen's notice text view and step container layout to its fields, failing
 * if either view is missing, and clears both fields on unbind.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KBaoShang_Apply_MainActivity$$ViewBinder<T extends KBaoShang_Apply_MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.notice, "field 'notice'");
        target.notice = finder.castView(view, R.id.notice, "field 'notice'");
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.castView(view, R.id.container, "field 'container'");
    }

    /**
     * Setting the fields to null drops the view references once the views are released.
     */
    @Override public void unbind(T target) {
        target.notice = null;
        target.container = null;
    }
}
