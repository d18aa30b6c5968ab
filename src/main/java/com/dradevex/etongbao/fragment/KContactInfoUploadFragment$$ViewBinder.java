/*
 * Wires the views of KContactInfoUploadFragment to its fields and click handlers. bind looks up
 * twenty views by resource id in the given source, casts each to its field's type and stores it on
 * the target. Three of them, the previous button, the next button and the "more" text, also get
 * debouncing click listeners that forward to the fragment's handler methods. unbind clears the
 * same twenty fields, so it pairs with an earlier bind.
 */
package com.dradevex.etongbao.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KContactInfoUploadFragment$$ViewBinder<T extends KContactInfoUploadFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the single local view: find the view, assign the cast field, and for
   * clickable views attach the listener to that same view before the next lookup overwrites the
   * local.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error quoting this description string when the id is absent, so
    // every id bound here must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.btnPreStep, "field 'btnPreStep' and method 'onPreStepClick'");
    target.btnPreStep = finder.castView(view, R.id.btnPreStep, "field 'btnPreStep'");
    // The anonymous listener captures the final target, so later clicks reach the fragment
    // instance passed to this bind call; ButterKnife's debouncing base class filters rapid
    // repeated clicks.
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
    // The six text fields are bound without listeners; the fragment reads them on the next-button
    // click and fills them from its prefill request.
    view = finder.findRequiredView(source, R.id.txtApplierName, "field 'txtApplierName'");
    target.txtApplierName = finder.castView(view, R.id.txtApplierName, "field 'txtApplierName'");
    view = finder.findRequiredView(source, R.id.txtApplierMobile, "field 'txtApplierMobile'");
    target.txtApplierMobile = finder.castView(view, R.id.txtApplierMobile, "field 'txtApplierMobile'");
    view = finder.findRequiredView(source, R.id.txtMateName, "field 'txtMateName'");
    target.txtMateName = finder.castView(view, R.id.txtMateName, "field 'txtMateName'");
    view = finder.findRequiredView(source, R.id.txtMateMobile, "field 'txtMateMobile'");
    target.txtMateMobile = finder.castView(view, R.id.txtMateMobile, "field 'txtMateMobile'");
    view = finder.findRequiredView(source, R.id.txtTel, "field 'txtTel'");
    target.txtTel = finder.castView(view, R.id.txtTel, "field 'txtTel'");
    view = finder.findRequiredView(source, R.id.idnumber, "field 'idnumber'");
    target.idnumber = finder.castView(view, R.id.idnumber, "field 'idnumber'");
    // The eleven check boxes are bound as plain fields; their check-change listeners are installed
    // by the fragment itself in onCreateView, not here.
    view = finder.findRequiredView(source, R.id.cb1, "field 'cb1'");
    target.cb1 = finder.castView(view, R.id.cb1, "field 'cb1'");
    view = finder.findRequiredView(source, R.id.cb2, "field 'cb2'");
    target.cb2 = finder.castView(view, R.id.cb2, "field 'cb2'");
    view = finder.findRequiredView(source, R.id.cb3, "field 'cb3'");
    target.cb3 = finder.castView(view, R.id.cb3, "field 'cb3'");
    view = finder.findRequiredView(source, R.id.cb4, "field 'cb4'");
    target.cb4 = finder.castView(view, R.id.cb4, "field 'cb4'");
    view = finder.findRequiredView(source, R.id.cb5, "field 'cb5'");
    target.cb5 = finder.castView(view, R.id.cb5, "field 'cb5'");
    view = finder.findRequiredView(source, R.id.cb6, "field 'cb6'");
    target.cb6 = finder.castView(view, R.id.cb6, "field 'cb6'");
    view = finder.findRequiredView(source, R.id.cb7, "field 'cb7'");
    target.cb7 = finder.castView(view, R.id.cb7, "field 'cb7'");
    view = finder.findRequiredView(source, R.id.cb8, "field 'cb8'");
    target.cb8 = finder.castView(view, R.id.cb8, "field 'cb8'");
    view = finder.findRequiredView(source, R.id.cb9, "field 'cb9'");
    target.cb9 = finder.castView(view, R.id.cb9, "field 'cb9'");
    view = finder.findRequiredView(source, R.id.cb10, "field 'cb10'");
    target.cb10 = finder.castView(view, R.id.cb10, "field 'cb10'");
    view = finder.findRequiredView(source, R.id.cb11, "field 'cb11'");
    target.cb11 = finder.castView(view, R.id.cb11, "field 'cb11'");
    // The "more" view is the last one bound and the third to receive a click handler.
    view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'onMoreClick'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the twenty fields that bind assigned; listeners already attached to the views
   * are left in place.
   */
  @Override public void unbind(T target) {
    target.btnPreStep = null;
    target.btnNextStep = null;
    target.txtApplierName = null;
    target.txtApplierMobile = null;
    target.txtMateName = null;
    target.txtMateMobile = null;
    target.txtTel = null;
    target.idnumber = null;
    target.cb1 = null;
    target.cb2 = null;
    target.cb3 = null;
    target.cb4 = null;
    target.cb5 = null;
    target.cb6 = null;
    target.cb7 = null;
    target.cb8 = null;
    target.cb9 = null;
    target.cb10 = null;
    target.cb11 = null;
    target.more = null;
  }
}
