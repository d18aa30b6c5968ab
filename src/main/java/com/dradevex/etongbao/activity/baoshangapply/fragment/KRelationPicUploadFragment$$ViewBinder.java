/*
 * Binds KRelationPicUploadFragment to its inflated layout. bind looks up every required view by
 * id, stores most of them in the fragment's package-visible fields, and attaches debounced click
 * listeners that call the fragment's handler methods. unbind clears the same fields again.
 * ButterKnife finds this class from the target's class name when the fragment calls
 * ButterKnife.bind, and source is the root view passed there.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KRelationPicUploadFragment$$ViewBinder<T extends KRelationPicUploadFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    	View view;
        // findRequiredView throws when the id is absent from the inflated layout. The quoted
        // description names the field and method that need the view, and it is used only in that
        // error message.
        view = finder.findRequiredView(source, R.id.btnPreStep, "field 'btnPreStep' and method 'onPreStepClick'");
        target.btnPreStep = finder.castView(view, R.id.btnPreStep, "field 'btnPreStep'");
        // ButterKnife's DebouncingOnClickListener drops further clicks until the main loop has run
        // once more, so a double tap does not call the handler twice in the same frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View p0
          ) {
            target.onPreStepClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.btnNextStep, "field 'btnNextStep' and method 'onNextStepClick'");
        target.btnNextStep = finder.castView(view, R.id.btnNextStep, "field 'btnNextStep'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View p0
          ) {
            target.onNextStepClick(p0);
          }
        });
        // These views are only stored in fields and get no listener here; the fragment sets its
        // own listeners on some of them after binding.
        view = finder.findRequiredView(source, R.id.ll1, "field 'll1'");
        target.ll1 = finder.castView(view, R.id.ll1, "field 'll1'");
        view = finder.findRequiredView(source, R.id.ll2, "field 'll2'");
        target.ll2 = finder.castView(view, R.id.ll2, "field 'll2'");
        view = finder.findRequiredView(source, R.id.ll3, "field 'll3'");
        target.ll3 = finder.castView(view, R.id.ll3, "field 'll3'");
        view = finder.findRequiredView(source, R.id.imgIDCardFront, "field 'imgIDCardFront'");
        target.imgIDCardFront = finder.castView(view, R.id.imgIDCardFront, "field 'imgIDCardFront'");
        view = finder.findRequiredView(source, R.id.imgIDCardBack, "field 'imgIDCardBack'");
        target.imgIDCardBack = finder.castView(view, R.id.imgIDCardBack, "field 'imgIDCardBack'");
        view = finder.findRequiredView(source, R.id.applyer_iv, "field 'applyer_iv'");
        target.applyer_iv = finder.castView(view, R.id.applyer_iv, "field 'applyer_iv'");
        view = finder.findRequiredView(source, R.id.marry_iv, "field 'marry_iv'");
        target.marry_iv = finder.castView(view, R.id.marry_iv, "field 'marry_iv'");
        view = finder.findRequiredView(source, R.id.uploadProgress1, "field 'uploadProgress1'");
        target.uploadProgress1 = finder.castView(view, R.id.uploadProgress1, "field 'uploadProgress1'");
        view = finder.findRequiredView(source, R.id.uploadProgress2, "field 'uploadProgress2'");
        target.uploadProgress2 = finder.castView(view, R.id.uploadProgress2, "field 'uploadProgress2'");
        view = finder.findRequiredView(source, R.id.uploadProgress3, "field 'uploadProgress3'");
        target.uploadProgress3 = finder.castView(view, R.id.uploadProgress3, "field 'uploadProgress3'");
        view = finder.findRequiredView(source, R.id.uploadProgress4, "field 'uploadProgress4'");
        target.uploadProgress4 = finder.castView(view, R.id.uploadProgress4, "field 'uploadProgress4'");
        view = finder.findRequiredView(source, R.id.changetype, "field 'changetype'");
        target.changetype = finder.castView(view, R.id.changetype, "field 'changetype'");
        // These four buttons get a handler but no field. All of them call the same onGetPicture,
        // so the fragment tells them apart by the clicked view's id.
        view = finder.findRequiredView(source, R.id.btnGetIDCardFront, "method 'onGetPicture'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View p0
          ) {
            target.onGetPicture(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.btnGetIDCardBack, "method 'onGetPicture'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View p0
          ) {
            target.onGetPicture(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.applyer, "method 'onGetPicture'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View p0
          ) {
            target.onGetPicture(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.marry, "method 'onGetPicture'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View p0
          ) {
            target.onGetPicture(p0);
          }
        });
    }

    /**
     * unbind only nulls the fields. The click listeners set in bind stay on the views and still
     * hold the target.
     */
    @Override
    public void unbind(T target) {
        target.btnPreStep = null;
        target.btnNextStep = null;
        target.ll1 = null;
        target.ll2 = null;
        target.ll3 = null;
        target.imgIDCardFront = null;
        target.imgIDCardBack = null;
        target.applyer_iv = null;
        target.marry_iv = null;
        target.uploadProgress1 = null;
        target.uploadProgress2 = null;
        target.uploadProgress3 = null;
        target.uploadProgress4 = null;
        target.changetype = null;
    }
}
