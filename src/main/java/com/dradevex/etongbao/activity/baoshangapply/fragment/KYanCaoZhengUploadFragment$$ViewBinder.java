/*
 * Binds the fragment's views and click handlers from its inflated layout. Each required view is
 * found by id, cast to its field's type and stored on the target. Three buttons get debounced
 * listeners that forward to the fragment's handler methods. bind must run before the fragments's
 * view fields are used, and unbind clears those fields again.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;
import com.todddavies.components.progressbar.ProgressWheel;

/**
 * Generic over T so a subclass of the fragment can be bound by the same code; all fields it
 * touches must stay non-private for the direct assignments to compile.
 */
public class KYanCaoZhengUploadFragment$$ViewBinder<T extends KYanCaoZhengUploadFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imgYanCaoZheng, "field 'imgYanCaoZheng'");
        target.imgYanCaoZheng = finder.castView(view, R.id.imgYanCaoZheng, "field 'imgYanCaoZheng'");
        view = finder.findRequiredView(source, R.id.imgWrongPicDemo, "field 'imgWrongPicDemo'");
        target.imgWrongPicDemo = finder.castView(view, R.id.imgWrongPicDemo, "field 'imgWrongPicDemo'");
        // The description names both the field and the click method; ButterKnife puts it in the
        // error it throws when the id is not in the layout.
        view = finder.findRequiredView(source, R.id.btnPreStep, "field 'btnPreStep' and method 'onPreStepClick'");
        target.btnPreStep = finder.castView(view, R.id.btnPreStep, "field 'btnPreStep'");
        // The debouncing listener drops a click that comes right after another, so a quick double
        // tap does not post two step-change events.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreStepClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btnNextStep, "field 'btnNextStep' and method 'onNextStepClick'");
        target.btnNextStep = finder.castView(view, R.id.btnNextStep, "field 'btnNextStep'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextStepClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.uploadProgress, "field 'uploadProgress'");
        target.uploadProgress = finder.castView(view, R.id.uploadProgress, "field 'uploadProgress'");
        // btnGetPicture only has a click handler and no field, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.btnGetPicture, "method 'onGetPicture'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGetPicture(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; the listeners set in bind stay on the views.
        target.imgYanCaoZheng = null;
        target.imgWrongPicDemo = null;
        target.btnPreStep = null;
        target.btnNextStep = null;
        target.uploadProgress = null;
    }
}
