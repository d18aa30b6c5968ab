/*
 * Wires the upload fragment's views and click handlers. bind looks up each required view in the
 * inflated root and casts it into the fragment's matching field. It also attaches debouncing click
 * listeners that forward to the fragment's handler methods, and unbind clears the view fields
 * afterwards. The xieyill row is both stored and given a listener, while the two buttons only get
 * listeners and are never kept as fields.
 */
package com.dradevex.etongbao.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;
import com.todddavies.components.progressbar.ProgressWheel;

public class KYingYeZhiZhaoUploadFragment$$ViewBinder<T extends KYingYeZhiZhaoUploadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted text only names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.imgYingYeZhizhao, "field 'imgYingYeZhizhao'");
    target.imgYingYeZhizhao = finder.castView(view, R.id.imgYingYeZhizhao, "field 'imgYingYeZhizhao'");
    view = finder.findRequiredView(source, R.id.imgWrongPicDemo, "field 'imgWrongPicDemo'");
    target.imgWrongPicDemo = finder.castView(view, R.id.imgWrongPicDemo, "field 'imgWrongPicDemo'");
    view = finder.findRequiredView(source, R.id.uploadProgress, "field 'uploadProgress'");
    target.uploadProgress = finder.castView(view, R.id.uploadProgress, "field 'uploadProgress'");
    view = finder.findRequiredView(source, R.id.agree, "field 'agree'");
    target.agree = finder.castView(view, R.id.agree, "field 'agree'");
    view = finder.findRequiredView(source, R.id.xieyill, "field 'xieyill' and method 'onXieyiClick'");
    target.xieyill = finder.castView(view, R.id.xieyill, "field 'xieyill'");
    // A debouncing listener ignores a second click that arrives before the first has been handled,
    // so a double tap does not open the agreement page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onXieyiClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnGetPicture, "method 'onGetPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetPicture(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnNextStep, "method 'onNextStepClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextStepClick(p0);
      }
    });
  }

  /**
   * Only the five view fields are cleared here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.imgYingYeZhizhao = null;
    target.imgWrongPicDemo = null;
    target.uploadProgress = null;
    target.agree = null;
    target.xieyill = null;
  }
}
