/*
 * Looks up the start and temp views in the given source, casts them and assigns them to the
 * activity's fields, then clears both fields again on unbind.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KZhiMaRenZhengActivity$$ViewBinder<T extends com.dradevex.etongbao.activity.KZhiMaRenZhengActivity> implements ButterKnife.ViewBinder<T> {
    @Override 
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is used only in the error raised when the required view is
        // missing.
        view = (View) finder.findRequiredView(source, R.id.start, "field 'start'");
        target.start = finder.castView(view, R.id.start, "field 'start'");
        view = (View) finder.findRequiredView(source, R.id.temp, "field 'temp'");
        target.temp = finder.castView(view, R.id.temp, "field 'temp'");
    }

    @Override 
    public void unbind(T target) {
        target.start = null;
        target.temp = null;
    }
}
