/*
 * Binds the preview screen's zoomView field to the zoom_view view and clears it on unbind. Binding
 * fails if that id is missing or the view has the wrong type.
 */
package com.dradevex.etongbao.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.widget.ZoomImageView;

public class KImagePreviewActivity$$ViewBinder<T extends KImagePreviewActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.zoom_view, "field 'zoomView'");
        target.zoomView = finder.castView(view, R.id.zoom_view, "field 'zoomView'");
    }

    @Override
    public void unbind(T target) {
        target.zoomView = null;
    }
}
