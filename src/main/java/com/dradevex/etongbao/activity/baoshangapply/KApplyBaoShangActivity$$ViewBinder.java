/*
 * Binds the views of the apply activity's layout to that activity's fields, and releases them
 * again. bind looks up each id in the given source, casts the view to the field's declared type
 * and assigns it. unbind sets the same fields back to null. The two methods must stay in step: any
 * field that bind assigns has to be cleared in unbind.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

// Generated code from Butter Knife. Do not modify!
public class KApplyBaoShangActivity$$ViewBinder<T extends KApplyBaoShangActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls. findRequiredView fails with an error that uses the quoted field
   * description if the id is absent from source. castView then converts the view to the field's
   * type, either LinearLayout or TextView. As a result, a layout lacking any one of these fourteen
   * ids stops binding at that field.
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
    view = finder.findRequiredView(source, R.id.tab_identify_info, "field 'tabIdentifyInfo'");
    target.tabIdentifyInfo = finder.castView(view, R.id.tab_identify_info, "field 'tabIdentifyInfo'");
    view = finder.findRequiredView(source, R.id.tab_trans_pwd, "field 'tabTransPwd'");
    target.tabTransPwd = finder.castView(view, R.id.tab_trans_pwd, "field 'tabTransPwd'");
    view = finder.findRequiredView(source, R.id.tab_card_bind, "field 'tabCardBind'");
    target.tabCardBind = finder.castView(view, R.id.tab_card_bind, "field 'tabCardBind'");
    // ll6, ll7, ll8 and title are bound exactly like the step containers and tabs above, though
    // the activity's shown code never reads them afterwards.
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
   * Clears every reference that bind set, so the target no longer holds its views. The target must
   * not touch these fields after unbind, because each is null from then on.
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
