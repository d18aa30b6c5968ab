/*
 * Attaches the sign activity's eight view fields to their layout views, and unbind releases them
 * again. For each field, bind asks the finder for a view that must exist in source, then casts it
 * to the type the field is declared with. The quoted text names the field, so the library can
 * report a view that is missing or has the wrong type.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KBaoShang_SignActivity$$ViewBinder<T extends KBaoShang_SignActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls reuses the single view variable. Swapping an id in one of the two calls
   * would cast a different view than the one that was looked up.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.agree, "field 'cb'");
    target.cb = finder.castView(view, R.id.agree, "field 'cb'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view = finder.findRequiredView(source, R.id.rl, "field 'rl'");
    target.rl = finder.castView(view, R.id.rl, "field 'rl'");
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
    view = finder.findRequiredView(source, R.id.ed_msg, "field 'ed_msg'");
    target.ed_msg = finder.castView(view, R.id.ed_msg, "field 'ed_msg'");
    view = finder.findRequiredView(source, R.id.xieyill, "field 'xieyill'");
    target.xieyill = finder.castView(view, R.id.xieyill, "field 'xieyill'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
  }

  /**
   * Clears the same eight fields that bind set, so the activity no longer points at views from a
   * layout it has let go of.
   */
  @Override public void unbind(T target) {
    target.cb = null;
    target.submit = null;
    target.next = null;
    target.rl = null;
    target.ll = null;
    target.ed_msg = null;
    target.xieyill = null;
    target.webview = null;
  }
}
