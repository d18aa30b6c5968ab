/*
 * Wires the activity's ten view fields to their layout views by resource id and attaches debounced
 * click listeners to three of them, each forwarding to a handler method on the activity. bind
 * looks every view up in the given source, so it can only run once the content view holding these
 * ids is in place. unbind clears the same ten fields.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KZiLiaoUplLoadActivity$$ViewBinder<T extends KZiLiaoUplLoadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the id is not found in source. The quoted
    // description names the field, and for some views the method too, so a failure says which
    // binding broke.
    view = finder.findRequiredView(source, R.id.stepContainerOne, "field 'stepContainerOne'");
    // castView returns the view typed to match the field, which is a LinearLayout or TextView in
    // the activity.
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
    // The listener goes on the view that was just looked up. DebouncingOnClickListener ignores a
    // click that arrives too soon after the previous one, so a fast double tap reaches the handler
    // only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // target is final so the anonymous listener can capture it. The clicked view is passed
          // on unchanged.
          target.onTabIdentifyInfoClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_trans_pwd, "field 'tabTransPwd' and method 'onTabSetEAccoutPwdClick'");
    target.tabTransPwd = finder.castView(view, R.id.tab_trans_pwd, "field 'tabTransPwd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTabSetEAccoutPwdClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_card_bind, "field 'tabCardBind' and method 'onTabEAccoutActiveClick'");
    target.tabCardBind = finder.castView(view, R.id.tab_card_bind, "field 'tabCardBind'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTabEAccoutActiveClick(p0);
        }
      });
  }

  /**
   * Only the fields are set to null. The click listeners set in bind stay attached to their views.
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
  }
}
