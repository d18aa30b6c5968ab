/*
 * Fills the activity's annotated view fields from the inflated layout, then clears them on unbind.
 * bind looks up each id with findRequiredView, which fails with an error naming the field when the
 * id is absent. castView then converts the view to the field's declared type. unbind nulls the
 * same fourteen fields.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KMyXinYongActivity$$ViewBinder<T extends KMyXinYongActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each view is held only until it is cast and
    // stored in its field.
    View view;
    view = finder.findRequiredView(source, R.id.grideview, "field 'grideview'");
    target.grideview = finder.castView(view, R.id.grideview, "field 'grideview'");
    view = finder.findRequiredView(source, R.id.rl1, "field 'rl1'");
    target.rl1 = finder.castView(view, R.id.rl1, "field 'rl1'");
    view = finder.findRequiredView(source, R.id.rl2, "field 'rl2'");
    target.rl2 = finder.castView(view, R.id.rl2, "field 'rl2'");
    view = finder.findRequiredView(source, R.id.rl3, "field 'rl3'");
    target.rl3 = finder.castView(view, R.id.rl3, "field 'rl3'");
    view = finder.findRequiredView(source, R.id.rl4, "field 'rl4'");
    target.rl4 = finder.castView(view, R.id.rl4, "field 'rl4'");
    view = finder.findRequiredView(source, R.id.rl5, "field 'rl5'");
    target.rl5 = finder.castView(view, R.id.rl5, "field 'rl5'");
    view = finder.findRequiredView(source, R.id.rl6, "field 'rl6'");
    target.rl6 = finder.castView(view, R.id.rl6, "field 'rl6'");
    // The ImageView fields cover1 to cover6 are bound to ids num1 to num6, so field name and id
    // differ here; the quoted text only feeds the error message.
    view = finder.findRequiredView(source, R.id.num1, "field 'cover1'");
    target.cover1 = finder.castView(view, R.id.num1, "field 'cover1'");
    view = finder.findRequiredView(source, R.id.num2, "field 'cover2'");
    target.cover2 = finder.castView(view, R.id.num2, "field 'cover2'");
    view = finder.findRequiredView(source, R.id.num3, "field 'cover3'");
    target.cover3 = finder.castView(view, R.id.num3, "field 'cover3'");
    view = finder.findRequiredView(source, R.id.num4, "field 'cover4'");
    target.cover4 = finder.castView(view, R.id.num4, "field 'cover4'");
    view = finder.findRequiredView(source, R.id.num5, "field 'cover5'");
    target.cover5 = finder.castView(view, R.id.num5, "field 'cover5'");
    view = finder.findRequiredView(source, R.id.num6, "field 'cover6'");
    target.cover6 = finder.castView(view, R.id.num6, "field 'cover6'");
    view = finder.findRequiredView(source, R.id.caidan, "field 'caidan'");
    target.caidan = finder.castView(view, R.id.caidan, "field 'caidan'");
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is cleared here, so after unbinding the activity keeps no
    // reference to these views and any later access meets null.
    target.grideview = null;
    target.rl1 = null;
    target.rl2 = null;
    target.rl3 = null;
    target.rl4 = null;
    target.rl5 = null;
    target.rl6 = null;
    target.cover1 = null;
    target.cover2 = null;
    target.cover3 = null;
    target.cover4 = null;
    target.cover5 = null;
    target.cover6 = null;
    target.caidan = null;
  }
}
