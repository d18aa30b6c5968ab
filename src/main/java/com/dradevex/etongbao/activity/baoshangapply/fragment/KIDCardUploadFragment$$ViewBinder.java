/*
 * Connects a KIDCardUploadFragment to the views of its inflated layout. bind looks up each view id
 * in the source, stores it in the matching fragment field and attaches click listeners that
 * forward to the fragment's handlers. unbind clears those fields again. Every lookup is required,
 * so bind must run on a view tree that holds all nine ids.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KIDCardUploadFragment$$ViewBinder<T extends com.dradevex.etongbao.activity.baoshangapply.fragment.KIDCardUploadFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each description string passed to findRequiredView or castView only names the field or method;
   * ButterKnife puts it in the error it raises when the id is absent or the view has the wrong
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnPreStep, "field 'btnPreStep' and method 'onPreStepClick'");
    target.btnPreStep = finder.castView(view, R.id.btnPreStep, "field 'btnPreStep'");
    // DebouncingOnClickListener drops a click that comes right after an earlier one, so a double
    // tap does not call onPreStepClick twice.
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
    view = finder.findRequiredView(source, R.id.imgIDCardFront, "field 'imgIDCardFront'");
    target.imgIDCardFront = finder.castView(view, R.id.imgIDCardFront, "field 'imgIDCardFront'");
    view = finder.findRequiredView(source, R.id.imgIDCardBack, "field 'imgIDCardBack'");
    target.imgIDCardBack = finder.castView(view, R.id.imgIDCardBack, "field 'imgIDCardBack'");
    view = finder.findRequiredView(source, R.id.imgWrongPicDemo, "field 'imgWrongPicDemo'");
    target.imgWrongPicDemo = finder.castView(view, R.id.imgWrongPicDemo, "field 'imgWrongPicDemo'");
    view = finder.findRequiredView(source, R.id.uploadProgress1, "field 'uploadProgress1'");
    target.uploadProgress1 = finder.castView(view, R.id.uploadProgress1, "field 'uploadProgress1'");
    view = finder.findRequiredView(source, R.id.uploadProgress2, "field 'uploadProgress2'");
    target.uploadProgress2 = finder.castView(view, R.id.uploadProgress2, "field 'uploadProgress2'");
    // The two picture buttons get no field. Both go to the same onGetPicture, which tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.btnGetIDCardFront, "method 'onGetPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetPicture(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnGetIDCardBack, "method 'onGetPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetPicture(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.btnPreStep = null;
    target.btnNextStep = null;
    target.imgIDCardFront = null;
    target.imgIDCardBack = null;
    target.imgWrongPicDemo = null;
    target.uploadProgress1 = null;
    target.uploadProgress2 = null;
  }
}
