/*
 * Wires the upload fragment's views and click handlers from a layout root. bind looks up each view
 * by id in source, casts it into the matching field of target and attaches click listeners that
 * forward to the target's handler methods. unbind clears the view fields so the fragment stops
 * holding references to them.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;
import com.todddavies.components.progressbar.ProgressWheel;

public class KDianZhaoHeYingUploadFragment$$ViewBinder<T extends KDianZhaoHeYingUploadFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the layout. The quoted text names the
        // field or method in that error message.
        view = finder.findRequiredView(source, R.id.imgDianZhaoHeYing, "field 'imgDianZhaoHeYing'");
        target.imgDianZhaoHeYing = finder.castView(view, R.id.imgDianZhaoHeYing, "field 'imgDianZhaoHeYing'");
        view = finder.findRequiredView(source, R.id.uploadProgress, "field 'uploadProgress'");
        target.uploadProgress = finder.castView(view, R.id.uploadProgress, "field 'uploadProgress'");
        view = finder.findRequiredView(source, R.id.btnNextStep, "field 'btnNextStep' and method 'onNextStepClick'");
        target.btnNextStep = finder.castView(view, R.id.btnNextStep, "field 'btnNextStep'");
        // DebouncingOnClickListener collapses rapid repeated taps into a single call. A double tap
        // therefore cannot post the step-change event twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextStepClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.imgDianZhaoHeYing1, "field 'imgDianZhaoHeYing1'");
        target.imgDianZhaoHeYing1 = finder.castView(view, R.id.imgDianZhaoHeYing1, "field 'imgDianZhaoHeYing1'");
        view = finder.findRequiredView(source, R.id.uploadProgress1, "field 'uploadProgress1'");
        target.uploadProgress1 = finder.castView(view, R.id.uploadProgress1, "field 'uploadProgress1'");
        // btnGetPicture has no field on the target. Only its click listener is bound, and it
        // routes to onGetPicture, which selects picture slot 1.
        view = finder.findRequiredView(source, R.id.btnGetPicture, "method 'onGetPicture'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGetPicture(p0);
            }
        });
        // Same as the listener above, but for the second picture slot. Its handler sets the slot
        // index to 2.
        view = finder.findRequiredView(source, R.id.btnGetPicture1, "method 'onGetPicture1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGetPicture1(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btnPreStep, "method 'onPreStepClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreStepClick(p0);
            }
        });
    }

    /**
     * Only the five view fields are nulled here. The click listeners stay attached to their views
     * and still reference target.
     */
    @Override public void unbind(T target) {
        target.imgDianZhaoHeYing = null;
        target.uploadProgress = null;
        target.btnNextStep = null;
        target.imgDianZhaoHeYing1 = null;
        target.uploadProgress1 = null;
    }
}
