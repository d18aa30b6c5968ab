/*
 * Binds the name and ID change activity's title, two input fields and submit button by id, casting
 * each view to its field type. Submit clicks are routed to onSubmitClick. unbind clears the four
 * fields.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KNameAndIdNumChangeActivity$$ViewBinder<T extends KNameAndIdNumChangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txtIdNumber, "field 'txtIdNumber'");
    target.txtIdNumber = finder.castView(view, R.id.txtIdNumber, "field 'txtIdNumber'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onSubmitClick'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a fast double tap calls onSubmitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSubmitClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.txtName = null;
    target.txtIdNumber = null;
    target.btnSubmit = null;
  }
}
