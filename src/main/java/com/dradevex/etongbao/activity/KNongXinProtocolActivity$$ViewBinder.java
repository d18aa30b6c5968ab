/*
 * Binds the views of KNongXinProtocolActivity's layout to its fields and click handlers, and
 * clears those fields again. bind looks up each view by id in source, casts it into the matching
 * target field, and attaches debouncing click listeners for the SMS button, both agreement rows
 * and the submit button. unbind only nulls the ten fields that bind filled in.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

/**
 * The generic bound lets one binder serve KNongXinProtocolActivity and any subclass, because every
 * field and handler is reached through target.
 */
public class KNongXinProtocolActivity$$ViewBinder<T extends KNongXinProtocolActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails rather than returning null when an id is missing from source. The
   * quoted description becomes part of that error message, and castView uses it the same way when
   * a view has the wrong type.
   */
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.get_sms_code_btn, "field 'btnGetSmsCode' and method 'onGetSmsCodeClick'");
    target.btnGetSmsCode = finder.castView(view, R.id.get_sms_code_btn, "field 'btnGetSmsCode'");
    // DebouncingOnClickListener drops rapid repeated taps, so a double tap calls onGetSmsCodeClick
    // once. target is final so the anonymous listener can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onGetSmsCodeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sms_code_edittext, "field 'sms_code_edittext'");
    target.sms_code_edittext = finder.castView(view, R.id.sms_code_edittext, "field 'sms_code_edittext'");
    view = finder.findRequiredView(source, R.id.cardno_edittext, "field 'cardno'");
    target.cardno = finder.castView(view, R.id.cardno_edittext, "field 'cardno'");
    view = finder.findRequiredView(source, R.id.name_edittext, "field 'name_edittext'");
    target.name_edittext = finder.castView(view, R.id.name_edittext, "field 'name_edittext'");
    view = finder.findRequiredView(source, R.id.idno_edittext, "field 'idno_edittext'");
    target.idno_edittext = finder.castView(view, R.id.idno_edittext, "field 'idno_edittext'");
    view = finder.findRequiredView(source, R.id.phoneno_edittext, "field 'phoneno_edittext'");
    target.phoneno_edittext = finder.castView(view, R.id.phoneno_edittext, "field 'phoneno_edittext'");
    view = finder.findRequiredView(source, R.id.xieyill, "field 'xieyill' and method 'onXieyiClick'");
    target.xieyill = finder.castView(view, R.id.xieyill, "field 'xieyill'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onXieyiClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.xieyill1, "field 'xieyill1' and method 'onXieyi1Click'");
    target.xieyill1 = finder.castView(view, R.id.xieyill1, "field 'xieyill1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onXieyi1Click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.agree, "field 'cb'");
    target.cb = finder.castView(view, R.id.agree, "field 'cb'");
    view = finder.findRequiredView(source, R.id.agree1, "field 'cb1'");
    target.cb1 = finder.castView(view, R.id.agree1, "field 'cb1'");
    // submit is only wired to a handler and is not stored in a field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.submit, "method 'onChargeSubmitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onChargeSubmitClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.btnGetSmsCode = null;
    target.sms_code_edittext = null;
    target.cardno = null;
    target.name_edittext = null;
    target.idno_edittext = null;
    target.phoneno_edittext = null;
    target.xieyill = null;
    target.xieyill1 = null;
    target.cb = null;
    target.cb1 = null;
  }
}
