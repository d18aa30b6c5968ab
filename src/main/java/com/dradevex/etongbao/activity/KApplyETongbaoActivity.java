/*
 * Runs a multi-step upload flow in one activity: each step is a fragment swapped into
 * R.id.container, and steps change through EventBus events posted by tab clicks, by onCreate
 * itself, or by other code that uses these event classes. Most handlers reset all tab colours,
 * highlight one tab, show one of the two step rows and call changeFragment. The launching intent
 * must carry a JSON string under ARG_KEY_INIT_DATA, and fragments read their part of it through
 * getUploadInitDataByOpType. The set-password and bind-card steps first ask the server for an
 * account flag, then choose a fragment or an alert from it.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KGrantUploadInitData;
import com.dradevex.etongbao.fragment.KContactInfoUploadFragment;
import com.dradevex.etongbao.fragment.KDianZhaoHeYingUploadFragment;
import com.dradevex.etongbao.fragment.KIDCardUploadFragment;
import com.dradevex.etongbao.fragment.KIdentifyInfoUploadFragment;
import com.dradevex.etongbao.fragment.KNanYueEAccountActiveFragment;
import com.dradevex.etongbao.fragment.KRelationPicUploadFragment;
import com.dradevex.etongbao.fragment.KYanCaoZhengUploadFragment;
import com.dradevex.etongbao.fragment.KYingYeZhiZhaoUploadFragment;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;

import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Holds the shared flow state (flags, init JSON, current fragment) that the step fragments and
 * event handlers rely on.
 */
public class KApplyETongbaoActivity extends KBaseActivity {

    /**
     * Intent extra key for the init JSON. onCreate finishes the activity if this extra is absent
     * or does not parse to a JSON object.
     */
    public static final String ARG_KEY_INIT_DATA = "ArgKeyInitData";

    public static class EventChangeToYingYeZhiZhaoUpload{}
    public static class EventChangeToYanCaoZhengUpload{}
    public static class EventChangeToIDCardUpload{}
    /**
     * id defaults to the empty string and is handed to the relation fragment as its "id" argument.
     */
    public static class EventChangeToRelationUpload {
        public String id="";
    }
    public static class EventChangeToContactInfoUpload{}
    public static class EventChangeToDianZhaoHeYingUpload{}
    public static class EventChangeToIdentifyInfoUpload{}
    public static class EventChangeToNanYueEAccountSetPwd{}
    public static class EventChangeToNanYueEAccounBindCard{}



    /**
     * stepContainerOne is shown for the first four tabs and stepContainerTwo for the other four;
     * the step handlers keep one visible and set the other to GONE.
     */
    @Bind(R.id.stepContainerOne) LinearLayout stepContainerOne;
    @Bind(R.id.stepContainerTwo) LinearLayout stepContainerTwo;

    @Bind(R.id.tab_yingyezhizhao) TextView tabYingyezhizhao;
    @Bind(R.id.tab_yancaozheng) TextView tabYancaozheng;
    @Bind(R.id.tab_identify) TextView tabIdentify;
    @Bind(R.id.tab_contact_info) TextView tabContactInfo;
    @Bind(R.id.tab_dianzhaoheying) TextView tabDianzhaoheying;
    @Bind(R.id.tab_identify_info) TextView tabIdentifyInfo;
    @Bind(R.id.tab_trans_pwd) TextView tabTransPwd;
    @Bind(R.id.tab_card_bind) TextView tabCardBind;

    /**
     * ll6 to ll8 become INVISIBLE, which keeps their space, when isapplyetongbao is false.
     */
    @Bind(R.id.ll6) LinearLayout ll6;
    @Bind(R.id.ll7) LinearLayout ll7;
    @Bind(R.id.ll8) LinearLayout ll8;
    @Bind(R.id.title)TextView title;

    /**
     * These are created once in onCreate and reused, so returning to such a tab shows the same
     * instance. The relation, identify-info and account fragments are instead built afresh for
     * each event.
     */
    KYingYeZhiZhaoUploadFragment mYingYeZhiZhaoUploadFragment;
    KYanCaoZhengUploadFragment mYanCaoZhengUploadFragment;
    KIDCardUploadFragment mIDCardUpoadFragment;
    KContactInfoUploadFragment mContactInfoUploadFragment;
    KDianZhaoHeYingUploadFragment mDianZhaoHeYingUploadFragment;
    KIdentifyInfoUploadFragment mIdentifyInfoUploadFragment;

    KRelationPicUploadFragment mRelationPicFragment;
    KNanYueEAccountActiveFragment mNanYueEAccountActiveFragmet;
    /**
     * isapplyetongbao defaults to true here. Both flags are overwritten from intent extras in
     * onCreate and passed to the DianZhaoHeYing fragment.
     */
    public boolean isapplyetongbao=true;
    public boolean ischangedata=false;
    /**
     * Holds the last fragment passed to changeFragment; onActivityResult forwards results to it.
     */
    Fragment mCurrentFragment;

    /**
     * Raw init JSON taken from the intent, and its parsed form. initDataJson is non-null once
     * onCreate gets past validation.
     */
    String initDataStr;
    JSONObject initDataJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null, so the intent needs at least one extra. A missing key
        // defaults to true.
        isapplyetongbao=this.getIntent().getExtras().getBoolean("isapplyetongbao",true);
        // The default expression "false,".equals("false") evaluates to false, so ischangedata
        // stays false unless the intent sets the "ichangedata" extra.
        ischangedata=getIntent().getExtras().getBoolean("ichangedata","false,".equals("false"));
        initDataStr = this.getIntent().getStringExtra(ARG_KEY_INIT_DATA);
        // With no init data the activity shows a toast, finishes and returns before
        // setContentView. No views are bound and nothing registers with EventBus.
        if(null == initDataStr){
            Toast.makeText(this, "未传递初始化参数", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        else{
            // A null parse result and a thrown exception are both treated as bad input and end the
            // activity in the same way.
            try {
                initDataJson = JSON.parseObject(initDataStr);
                if(null == initDataJson){
                    Toast.makeText(this, "初始化参数错误", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }catch (Exception e){
                Toast.makeText(this, "初始化参数错误", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // Views must be bound before registering, because the post below delivers an event whose
        // handler touches the tab views and the step containers.
        setContentView(R.layout.k_activity_apply_etongbao);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        mYingYeZhiZhaoUploadFragment = new KYingYeZhiZhaoUploadFragment();
        mYanCaoZhengUploadFragment = new KYanCaoZhengUploadFragment();
        mIDCardUpoadFragment = new KIDCardUploadFragment();
        mContactInfoUploadFragment = new KContactInfoUploadFragment();
        mDianZhaoHeYingUploadFragment = new KDianZhaoHeYingUploadFragment();
        mIdentifyInfoUploadFragment = new KIdentifyInfoUploadFragment();
        mRelationPicFragment=new KRelationPicUploadFragment();

        // Opens the first step through the same event path the tabs use. The fragments above must
        // already exist, since the handler passes mYingYeZhiZhaoUploadFragment to changeFragment.
        EventBus.getDefault().post(new EventChangeToYingYeZhiZhaoUpload());
        // When isapplyetongbao is false, the last three steps are hidden and the title is
        // replaced. Otherwise an alert shows the user stub's getLice_id and getName values for the
        // user to confirm.
        if(isapplyetongbao==false){
            ll6.setVisibility(View.INVISIBLE);
            ll7.setVisibility(View.INVISIBLE);
            ll8.setVisibility(View.INVISIBLE);
            title.setText("资料上传");
        }else{
            // 电子通宝
            DialogProvider.alert(this,"请确认您的烟草专卖证号：\n"+KBaseApplication.getInstance().getUserInfoStub().getLice_id()+"\n商铺名称：\n"+KBaseApplication.getInstance().getUserInfoStub().getName());

        }


    }


    /**
     * Reads the value stored under the key opTypeID in the init JSON and converts it to
     * KGrantUploadInitData. initDataJson must already have been parsed by onCreate.
     */
    public KGrantUploadInitData getUploadInitDataByOpType(String opTypeID){
        return initDataJson.getObject(opTypeID, KGrantUploadInitData.class);
    }

    /**
     * Typical step handler: reset all tabs to the secondary colour, highlight this one, show the
     * matching step row, then replace the fragment without adding it to the back stack.
     */
    @Subscriber
    void onChangeToYingYeZhiZhaoUpload(EventChangeToYingYeZhiZhaoUpload event){
        resetTabTitle();
        stepContainerOne.setVisibility(View.VISIBLE);
        stepContainerTwo.setVisibility(View.GONE);
        tabYingyezhizhao.setTextColor(getResources().getColor(R.color.theme_light_blue));
        changeFragment(mYingYeZhiZhaoUploadFragment, false);
    }

    @Subscriber
    void onChangeToYanCaoZhengUpload(EventChangeToYanCaoZhengUpload event){
        resetTabTitle();
        stepContainerOne.setVisibility(View.VISIBLE);
        stepContainerTwo.setVisibility(View.GONE);
        tabYancaozheng.setTextColor(getResources().getColor(R.color.theme_light_blue));
        changeFragment(mYanCaoZhengUploadFragment, false);
    }

    @Subscriber
    void onChangeToIDCardUpload(EventChangeToIDCardUpload event){
        resetTabTitle();
        stepContainerOne.setVisibility(View.VISIBLE);
        stepContainerTwo.setVisibility(View.GONE);
        tabIdentify.setTextColor(getResources().getColor(R.color.theme_light_blue));
        changeFragment(mIDCardUpoadFragment, false);
    }
    /**
     * Unlike the tab handlers, this one leaves tab colours and step rows unchanged. It builds a
     * new fragment each time so the event's id can be set as an argument before the fragment is
     * attached.
     */
    @Subscriber
    void onChangeToRelationUpload(EventChangeToRelationUpload event){
        Bundle args = new Bundle();

        args.putString("id",event.id);
        mRelationPicFragment = new KRelationPicUploadFragment();
        mRelationPicFragment.setArguments(args);

        changeFragment(mRelationPicFragment,false);

    }

    @Subscriber
    void onChangeToContactInfoUpload(EventChangeToContactInfoUpload event){
        resetTabTitle();
        stepContainerOne.setVisibility(View.VISIBLE);
        stepContainerTwo.setVisibility(View.GONE);
        tabContactInfo.setTextColor(getResources().getColor(R.color.theme_light_blue));
        changeFragment(mContactInfoUploadFragment, false);
    }

    /**
     * Both flags are set as arguments on every switch, so the fragment gets the current values.
     */
    @Subscriber
    void onChangeToDianZhaoHeYingUpload(EventChangeToDianZhaoHeYingUpload event){
        resetTabTitle();
        stepContainerTwo.setVisibility(View.VISIBLE);
        stepContainerOne.setVisibility(View.GONE);
        tabDianzhaoheying.setTextColor(getResources().getColor(R.color.theme_light_blue));

        Bundle bd = new Bundle();
        bd.putBoolean("isapplyetongbao",isapplyetongbao);
        bd.putBoolean("ischangedata",ischangedata);
        mDianZhaoHeYingUploadFragment.setArguments(bd);
        changeFragment(mDianZhaoHeYingUploadFragment, false);
    }

    @Subscriber
    void onChangeToIdentifyInfoUpload(EventChangeToIdentifyInfoUpload event){
        resetTabTitle();
        stepContainerTwo.setVisibility(View.VISIBLE);
        stepContainerOne.setVisibility(View.GONE);
        tabIdentifyInfo.setTextColor(getResources().getColor(R.color.theme_light_blue));
        // A new instance is created on every switch, so this step starts fresh.
        // mIdentifyInfoUploadFragment is not used here.
        changeFragment(new KIdentifyInfoUploadFragment(), false);
    }

    /**
     * Highlights the tab first, then asks the server (command 47) for the account's user_flag
     * before choosing what to show. The fragment only changes once the reply arrives.
     */
    @Subscriber
    void onChangeToNanYueEAccountSetPwd(EventChangeToNanYueEAccountSetPwd event){
        resetTabTitle();
        stepContainerTwo.setVisibility(View.VISIBLE);
        stepContainerOne.setVisibility(View.GONE);
        tabTransPwd.setTextColor(getResources().getColor(R.color.theme_light_blue));

        // Cancelling the progress dialog asks KHttpClient to cancel work for this activity, so the
        // callback below may never run.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KApplyETongbaoActivity.this);
            }
        });
        final JSONObject json = new JSONObject();
        // random comes from nextInt(99999999), a value from 0 to 99999998, and is the request
        // body's only field.
        json.put("random",new Random().nextInt(99999999));
        KHttpClient.singleInstance().postData(this, 47, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // Only ret_code "0000" is handled. Any other code just hides the progress bar and
                // leaves the highlighted tab and the current fragment unchanged.
                if(result.getRet_code().equals("0000")) {

                    JSONObject contentJSON = JSON.parseObject(result.getContent());
                    if (null == contentJSON) {
                        DialogProvider.alert(KApplyETongbaoActivity.this, "电子账户开户异常:" + "服务器返回的数据无法解析，请尝试重试");
                        return;
                    }
                    String  accountStatus = contentJSON.getString("user_flag");

                    // A missing or empty user_flag is reported the same way as an unparsable
                    // reply.
                    if (null == accountStatus || accountStatus.equals("")) {
                        DialogProvider.alert(KApplyETongbaoActivity.this, "电子账户开户异常:" + "服务器返回的数据无法解析，请尝试重试");
                        return;
                    }

                    // Flag "0" or "2" opens the account fragment in TypeSetPWD mode and adds it to
                    // the back stack. "3" offers a jump to the bind-card step, "1" or "4" only
                    // shows a notice, and any other value does nothing.
                    if (accountStatus.equals("0")||accountStatus.equals("2")) {

                        Bundle args = new Bundle();
                        args.putSerializable("KeyOpType", "TypeSetPWD");
                        args.putSerializable("KeyArguUserInfoStub", KBaseApplication.getInstance().getUserInfoStub());
                        mNanYueEAccountActiveFragmet = new KNanYueEAccountActiveFragment();
                        mNanYueEAccountActiveFragmet.setArguments(args);
                        changeFragment(mNanYueEAccountActiveFragmet, true);

                    }  else if (accountStatus.equals("3")) {
                        DialogProvider.alert(KApplyETongbaoActivity.this, "温馨提示", "您的电子账户已经设置了交易密码", "绑卡激活", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                EventBus.getDefault().post(new EventChangeToNanYueEAccounBindCard());

                            }

                        });
                    } else if (accountStatus.equals("1")||(accountStatus.equals("4") )) {
                        DialogProvider.alert(KApplyETongbaoActivity.this, "温馨提示", "您的电子账户已是激活状态,无需重复操作", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();

                            }
                        });

                    }






                }
            }
        });
    }

    /**
     * Mirrors the set-password handler, with the same request and flag checks, but the branches
     * are swapped. "0" or "2" offers a jump to set-password, "3" opens the fragment in
     * TypeBindCard mode, and "1" or "4" shows a notice whose button finishes the activity.
     */
    @Subscriber
    void onChangeToNanYueEAccountBindCard(EventChangeToNanYueEAccounBindCard event){
        resetTabTitle();
        stepContainerTwo.setVisibility(View.VISIBLE);
        stepContainerOne.setVisibility(View.GONE);
        tabCardBind.setTextColor(getResources().getColor(R.color.theme_light_blue));

        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KApplyETongbaoActivity.this);
            }
        });
        final JSONObject json = new JSONObject();
        json.put("random",new Random().nextInt(99999999));
        KHttpClient.singleInstance().postData(this, 47, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
           public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if(result.getRet_code().equals("0000")) {

                    JSONObject contentJSON = JSON.parseObject(result.getContent());
                    if (null == contentJSON) {
                        DialogProvider.alert(KApplyETongbaoActivity.this, "电子账户开户异常:" + "服务器返回的数据无法解析，请尝试重试");
                        return;
                    }
                    String accountStatus = contentJSON.getString("user_flag");

                    if (null == accountStatus || accountStatus.equals("")) {
                        DialogProvider.alert(KApplyETongbaoActivity.this, "电子账户开户异常:" + "服务器返回的数据无法解析，请尝试重试");
                        return;
                    }


                    if (accountStatus.equals("0")||accountStatus.equals("2")) {
                        DialogProvider.alert(KApplyETongbaoActivity.this, "温馨提示", "您的电子账户还未设置交易密码,请先设置交易密码", "设交易密码", new View.OnClickListener() {
                            @Override
                        public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                EventBus.getDefault().post(new EventChangeToNanYueEAccountSetPwd());


                            }
                        });
                    } else if (accountStatus.equals("3")) {
                        Bundle args = new Bundle();
                        args.putSerializable("KeyOpType", "TypeBindCard");
                        args.putSerializable("KeyArguUserInfoStub", KBaseApplication.getInstance().getUserInfoStub());
                        mNanYueEAccountActiveFragmet = new KNanYueEAccountActiveFragment();
                        mNanYueEAccountActiveFragmet.setArguments(args);
                        changeFragment(mNanYueEAccountActiveFragmet, true);
                    } else if (accountStatus.equals("1")||(accountStatus.equals("4"))) {
                        // Confirming this notice finishes the activity and ends the flow.
                        DialogProvider.alert(KApplyETongbaoActivity.this, "温馨提示", "资料提交成功,感谢您的申请,我们会尽快审核,如有问题会主动联系您", "确定", new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                            DialogProvider.hideAlertDialog();
                               finish();
                           }
                        });

                    }






                }
            }
        });
    }
    /**
     * Only these three tabs have click handlers. The other tabs change only through events posted
     * elsewhere.
     */
    @OnClick(R.id.tab_identify_info)
    void onTabIdentifyInfoClick(View v){
        EventBus.getDefault().post(new EventChangeToIdentifyInfoUpload());
    }

    @OnClick(R.id.tab_trans_pwd)
    void onTabSetEAccoutPwdClick(View v){
        EventBus.getDefault().post(new EventChangeToNanYueEAccountSetPwd());
    }

    @OnClick(R.id.tab_card_bind)
    void onTabEAccoutActiveClick(View v){
        EventBus.getDefault().post(new EventChangeToNanYueEAccounBindCard());
    }

    /**
     * replace removes whatever fragment is in R.id.container; with isAddToBackStack the previous
     * one can be restored from the back stack. commitAllowingStateLoss lets the switch run even
     * after the activity state is saved, for example when a server reply arrives while the
     * activity is paused, but the change may then be lost on restore. mCurrentFragment is updated
     * at once, before the commit runs.
     */
    public void changeFragment(Fragment fragment, boolean isAddToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        if(isAddToBackStack){
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    /**
     * Sets all eight tabs to text_secondary. Callers then highlight a single tab, so at most one
     * shows theme_light_blue.
     */
    void resetTabTitle(){
        tabYingyezhizhao.setTextColor(getResources().getColor(R.color.text_secondary));
        tabYancaozheng.setTextColor(getResources().getColor(R.color.text_secondary));
        tabIdentify.setTextColor(getResources().getColor(R.color.text_secondary));
        tabContactInfo.setTextColor(getResources().getColor(R.color.text_secondary));
        tabDianzhaoheying.setTextColor(getResources().getColor(R.color.text_secondary));
        tabIdentifyInfo.setTextColor(getResources().getColor(R.color.text_secondary));
        tabTransPwd.setTextColor(getResources().getColor(R.color.text_secondary));
        tabCardBind.setTextColor(getResources().getColor(R.color.text_secondary));
    }

    /**
     * Along with super's handling, every result is also passed to the current fragment, if there
     * is one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(null != mCurrentFragment){
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unregistering stops events from reaching this activity once it is destroyed and releases
     * EventBus's reference to it.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * super.onBackPressed is never called. Back always asks for confirmation, and confirming
     * finishes the whole activity, so fragments that changeFragment added to the back stack are
     * never popped by the back key.
     */
    @Override
    public void onBackPressed() {
        DialogProvider.alert(this, "温馨提示", "您确定要退出编辑吗？", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideAlertDialog();
                        finish();
                    }
                },
                "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideAlertDialog();
                    }
                });
    }

}
