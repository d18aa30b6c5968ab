/*
 * ButterKnife view binder for the upload fragment. It runs in two phases. bind looks up the
 * container layout and 22 numbered row layouts in the inflated view and stores them on the
 * fragment. It also wires the next-step button to the fragment's click handler. unbind clears the
 * stored layouts so the fragment no longer holds those views.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KYingYeZhiZhaoUploadFragment$$ViewBinder<T extends KYingYeZhiZhaoUploadFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field lookup uses findRequiredView, so a layout without one of these ids fails here, at
   * bind time, not later with a null field. The quoted string names the field or method in that
   * failure message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.ll1, "field 'll1'");
    target.ll1 = finder.castView(view, R.id.ll1, "field 'll1'");
    view = finder.findRequiredView(source, R.id.ll2, "field 'll2'");
    target.ll2 = finder.castView(view, R.id.ll2, "field 'll2'");
    view = finder.findRequiredView(source, R.id.ll3, "field 'll3'");
    target.ll3 = finder.castView(view, R.id.ll3, "field 'll3'");
    view = finder.findRequiredView(source, R.id.ll4, "field 'll4'");
    target.ll4 = finder.castView(view, R.id.ll4, "field 'll4'");
    view = finder.findRequiredView(source, R.id.ll5, "field 'll5'");
    target.ll5 = finder.castView(view, R.id.ll5, "field 'll5'");
    view = finder.findRequiredView(source, R.id.ll6, "field 'll6'");
    target.ll6 = finder.castView(view, R.id.ll6, "field 'll6'");
    view = finder.findRequiredView(source, R.id.ll7, "field 'll7'");
    target.ll7 = finder.castView(view, R.id.ll7, "field 'll7'");
    view = finder.findRequiredView(source, R.id.ll8, "field 'll8'");
    target.ll8 = finder.castView(view, R.id.ll8, "field 'll8'");
    view = finder.findRequiredView(source, R.id.ll9, "field 'll9'");
    target.ll9 = finder.castView(view, R.id.ll9, "field 'll9'");
    view = finder.findRequiredView(source, R.id.ll10, "field 'll10'");
    target.ll10 = finder.castView(view, R.id.ll10, "field 'll10'");
    view = finder.findRequiredView(source, R.id.ll11, "field 'll11'");
    target.ll11 = finder.castView(view, R.id.ll11, "field 'll11'");
    view = finder.findRequiredView(source, R.id.ll12, "field 'll12'");
    target.ll12 = finder.castView(view, R.id.ll12, "field 'll12'");
    view = finder.findRequiredView(source, R.id.ll13, "field 'll13'");
    target.ll13 = finder.castView(view, R.id.ll13, "field 'll13'");
    view = finder.findRequiredView(source, R.id.ll14, "field 'll14'");
    target.ll14 = finder.castView(view, R.id.ll14, "field 'll14'");
    view = finder.findRequiredView(source, R.id.ll15, "field 'll15'");
    target.ll15 = finder.castView(view, R.id.ll15, "field 'll15'");
    view = finder.findRequiredView(source, R.id.ll16, "field 'll16'");
    target.ll16 = finder.castView(view, R.id.ll16, "field 'll16'");
    view = finder.findRequiredView(source, R.id.ll17, "field 'll17'");
    target.ll17 = finder.castView(view, R.id.ll17, "field 'll17'");
    view = finder.findRequiredView(source, R.id.ll18, "field 'll18'");
    target.ll18 = finder.castView(view, R.id.ll18, "field 'll18'");
    view = finder.findRequiredView(source, R.id.ll19, "field 'll19'");
    target.ll19 = finder.castView(view, R.id.ll19, "field 'll19'");
    view = finder.findRequiredView(source, R.id.ll20, "field 'll20'");
    target.ll20 = finder.castView(view, R.id.ll20, "field 'll20'");
    view = finder.findRequiredView(source, R.id.ll21, "field 'll21'");
    target.ll21 = finder.castView(view, R.id.ll21, "field 'll21'");
    view = finder.findRequiredView(source, R.id.ll22, "field 'll22'");
    target.ll22 = finder.castView(view, R.id.ll22, "field 'll22'");
    // The button itself is not stored on the target; only its click listener is installed, so the
    // button id must still exist in the layout.
    view = finder.findRequiredView(source, R.id.btnNextStep, "method 'onNextStepClick'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // dispatched, so a quick double tap calls onNextStepClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStepClick(p0);
      }
    });
  }

  /**
   * Only the fields set in bind are cleared. The click listener stays on the button view, and the
   * button is dropped together with the rest of the view tree.
   */
  @Override
  public void unbind(T target) {
    target.container = null;
    target.ll1 = null;
    target.ll2 = null;
    target.ll3 = null;
    target.ll4 = null;
    target.ll5 = null;
    target.ll6 = null;
    target.ll7 = null;
    target.ll8 = null;
    target.ll9 = null;
    target.ll10 = null;
    target.ll11 = null;
    target.ll12 = null;
    target.ll13 = null;
    target.ll14 = null;
    target.ll15 = null;
    target.ll16 = null;
    target.ll17 = null;
    target.ll18 = null;
    target.ll19 = null;
    target.ll20 = null;
    target.ll21 = null;
    target.ll22 = null;
  }
}
