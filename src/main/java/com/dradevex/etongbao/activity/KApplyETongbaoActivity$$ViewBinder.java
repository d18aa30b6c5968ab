/*
 * Connects the activity's layout to its fields and click handlers. bind looks up each view by id
 * in source through the finder, casts it to the field's declared type and stores it on the target.
 * Three tabs also get click listeners that forward to the target's handler methods. unbind clears
 * the same fourteen fields, so the target must not use them after unbinding.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class KApplyETongbaoActivity$$ViewBinder<T extends com.dradevex.etongbao.activity.KApplyETongbaoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is absent from the layout, findRequiredView fails and the
   * description string names the field, and any method, in the error. The single view variable is
   * reused, so each setOnClickListener must come right after its own lookup, before view is
   * reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stepContainerOne, "field 'stepContainerOne'");
    target.stepContainerOne = finder.castView(view, R.id.stepContainerOne, "field 'stepContainerOne'");
    view = finder.findRequiredView(source, R.id.stepContainerTwo, "field 'stepContainerTwo'");
    target.stepContainerTwo = finder.castView(view, R.id.stepContainerTwo, "field 'stepContainerTwo'");
    view = finder.findRequiredView(source, R.id.tab_yingyezhizhao, "field 'tabYingyezhizhao'");
    target.tabYingyezhizhao = finder.castView(view, R.id.tab_yingyezhizhao, "field 'tabYingyezhizhao'");
    view = finder.findRequiredView(source, R.id.tab_yancaozheng, "field 'tabYancaozheng'");
    target.tabYancaozheng = finder.castView(view, R.id.tab_yancaozheng, "field 'tabYancaozheng'");
    view = finder.findRequiredView(source, R.id.tab_identify, "field 'tabIdentify'");
    target.tabIdentify = finder.castView(view, R.id.tab_identify, "field 'tabIdentify'");
    view = finder.findRequiredView(source, R.id.tab_contact_info, "field 'tabContactInfo'");
    target.tabContactInfo = finder.castView(view, R.id.tab_contact_info, "field 'tabContactInfo'");
    view = finder.findRequiredView(source, R.id.tab_dianzhaoheying, "field 'tabDianzhaoheying'");
    target.tabDianzhaoheying = finder.castView(view, R.id.tab_dianzhaoheying, "field 'tabDianzhaoheying'");
    view = finder.findRequiredView(source, R.id.tab_identify_info, "field 'tabIdentifyInfo' and method 'onTabIdentifyInfoClick'");
    target.tabIdentifyInfo = finder.castView(view, R.id.tab_identify_info, "field 'tabIdentifyInfo'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // the main thread has moved on. A quick double tap therefore posts one tab-change event, not
    // two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabIdentifyInfoClick(
            p0
          );
        }
      });
    // Same pattern: a click on this tab reaches onTabSetEAccoutPwdClick, which posts the
    // set-password event.
    view = finder.findRequiredView(source, R.id.tab_trans_pwd, "field 'tabTransPwd' and method 'onTabSetEAccoutPwdClick'");
    target.tabTransPwd = finder.castView(view, R.id.tab_trans_pwd, "field 'tabTransPwd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabSetEAccoutPwdClick(
            p0
          );
        }
      });
    // A click on this tab reaches onTabEAccoutActiveClick, which posts the bind-card event.
    view = finder.findRequiredView(source, R.id.tab_card_bind, "field 'tabCardBind' and method 'onTabEAccoutActiveClick'");
    target.tabCardBind = finder.castView(view, R.id.tab_card_bind, "field 'tabCardBind'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabEAccoutActiveClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.ll6, "field 'll6'");
    target.ll6 = finder.castView(view, R.id.ll6, "field 'll6'");
    view = finder.findRequiredView(source, R.id.ll7, "field 'll7'");
    target.ll7 = finder.castView(view, R.id.ll7, "field 'll7'");
    view = finder.findRequiredView(source, R.id.ll8, "field 'll8'");
    target.ll8 = finder.castView(view, R.id.ll8, "field 'll8'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay on the views and still refer
   * to target.
   */
  @Override public void unbind(T target) {
    target.stepContainerOne = null;
    target.stepContainerTwo = null;
    target.tabYingyezhizhao = null;
    target.tabYancaozheng = null;
    target.tabIdentify = null;
    target.tabContactInfo = null;
    target.tabDianzhaoheying = null;
    target.tabIdentifyInfo = null;
    target.tabTransPwd = null;
    target.tabCardBind = null;
    target.ll6 = null;
    target.ll7 = null;
    target.ll8 = null;
    target.title = null;
  }
}
