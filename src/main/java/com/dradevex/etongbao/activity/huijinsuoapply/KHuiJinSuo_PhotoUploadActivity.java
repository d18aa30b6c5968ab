/*
 * Hosts the photo-upload steps and needs a JSON-object string in the intent; if the string is
 * missing or cannot be parsed, it shows a toast and closes. After a successful parse it inflates
 * the layout, binds the views, registers with the event bus and prepares a
 * KYingYeZhiZhaoUploadFragment with an isfirst flag. It then posts an event, and its own
 * subscriber handles that event by dimming the tabs and placing the fragment in the container.
 * Fragments read their parts of the parsed object through the two getters, and activity results go
 * to whichever fragment changeFragment placed last.
 */
package com.dradevex.etongbao.activity.huijinsuoapply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.activity.huijinsuoapply.fragment.KYingYeZhiZhaoUploadFragment;
import com.dradevex.etongbao.bean.http.response.KGrantUploadInitData;
import com.dradevex.etongbao.util.DialogProvider;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class KHuiJinSuo_PhotoUploadActivity extends KBaseActivity {

    public static final String ARG_KEY_INIT_DATA = "ArgKeyInitData";

    /**
     * Raw extra text; initDataJson holds the parsed form and stays null whenever onCreate returns
     * early.
     */
    String initDataStr;
    JSONObject initDataJson;

    Fragment mCurrentFragment;

    @Bind(R.id.stepContainerOne)
    LinearLayout stepContainerOne;
    @Bind(R.id.stepContainerTwo)
    LinearLayout stepContainerTwo;
    @Bind(R.id.tab_yingyezhizhao)
    TextView tabYingyezhizhao;
    @Bind(R.id.tab_yancaozheng)
    TextView tabYancaozheng;
    @Bind(R.id.tab_identify)
    TextView tabIdentify;
    @Bind(R.id.tab_contact_info)
    TextView tabContactInfo;
    @Bind(R.id.tab_dianzhaoheying)
    TextView tabDianzhaoheying;
    @Bind(R.id.tab_identify_info)
    TextView tabIdentifyInfo;
    @Bind(R.id.tab_trans_pwd)
    TextView tabTransPwd;
    @Bind(R.id.tab_card_bind)
    TextView tabCardBind;
    @Bind(R.id.ll6)
    LinearLayout ll6;
    @Bind(R.id.ll7)
    LinearLayout ll7;
    @Bind(R.id.ll8)
    LinearLayout ll8;
    @Bind(R.id.title)
    TextView title;

    KYingYeZhiZhaoUploadFragment mYingYeZhiZhaoUploadFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initDataStr = getIntent().getStringExtra(ARG_KEY_INIT_DATA);
        // All three early exits come before setContentView, so on those paths no views are bound
        // and no bus registration is made.
        if (initDataStr == null) {
            Toast.makeText(this, "未传递初始化参数", Toast.LENGTH_SHORT).show();
            // finish() only schedules the close, so return skips the rest of onCreate.
            finish();
            return;
        } else {
            try {
                initDataJson = JSON.parseObject(initDataStr);
                // Parsing can return null instead of throwing, so a null result and an exception
                // both end in the same toast and finish.
                if (initDataJson == null) {
                    Toast.makeText(this, "初始化参数错误", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            } catch (Exception ex) {
                Toast.makeText(this, "初始化参数错误", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        setContentView(R.layout.k_activity_apply_baoshang);

        ButterKnife.bind(this);

        // Registration must come before the post below so that this activity's own subscriber
        // receives the event.
        EventBus.getDefault().register(this);
        mYingYeZhiZhaoUploadFragment = new KYingYeZhiZhaoUploadFragment();
        Bundle bundle = new Bundle();
        // A missing isfirst extra defaults to true; the value goes into the fragment's arguments
        // before the fragment is shown.
        boolean isfirst = getIntent().getBooleanExtra("isfirst", true);
        bundle.putBoolean("isfirst", isfirst);
        mYingYeZhiZhaoUploadFragment.setArguments(bundle);
        EventBus.getDefault().post(new EventChangeToYingYeZhiZhaoUpload());
    }

    /**
     * Valid only after onCreate has succeeded; it reads the entry keyed by opType and converts it
     * to KGrantUploadInitData with fastjson.
     */
    public KGrantUploadInitData getUploadInitDataByOpType(String opType) {
        return initDataJson.getObject(opType, KGrantUploadInitData.class);
    }

    public String getUploadInitData() {
        return initDataJson.toString();
    }

    @Subscriber
    void onChangeToYingYeZhiZhaoUpload(EventChangeToYingYeZhiZhaoUpload evt) {
        resetTabTitle();
        changeFragment(mYingYeZhiZhaoUploadFragment, false);
    }


    /**
     * replace removes whatever sits in R.id.container. commitAllowingStateLoss avoids the
     * exception a plain commit throws after state is saved, but the change can then be lost if the
     * activity is recreated. mCurrentFragment is set right away, even though the commit runs
     * later.
     */
    public void changeFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    /**
     * All eight tabs get the secondary text colour; this method highlights none of them.
     */
    void resetTabTitle() {
        tabYingyezhizhao.setTextColor(getResources().getColor(R.color.text_secondary));
        tabYancaozheng.setTextColor(getResources().getColor(R.color.text_secondary));
        tabIdentify.setTextColor(getResources().getColor(R.color.text_secondary));
        tabContactInfo.setTextColor(getResources().getColor(R.color.text_secondary));
        tabDianzhaoheying.setTextColor(getResources().getColor(R.color.text_secondary));
        tabIdentifyInfo.setTextColor(getResources().getColor(R.color.text_secondary));
        tabTransPwd.setTextColor(getResources().getColor(R.color.text_secondary));
        tabCardBind.setTextColor(getResources().getColor(R.color.text_secondary));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that reach the activity are passed on, with the request code unchanged, to the
        // fragment last placed by changeFragment.
        if (mCurrentFragment != null)
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
    }

    //for eventbus
    public static class EventChangeToDianZhaoHeYingUpload {
    }

    //for eventbus
    public static class EventChangeToContactInfoUpload {
    }

    //for eventbus
    public static class EventChangeToYingYeZhiZhaoUpload {
    }

    //for eventbus
    public static class EventChangeToIDCardUpload {
    }

    //for eventbus
    public static class EventChangeToIdentifyInfoUpload {
    }

    //for eventbus
    public static class EventChangeToYanCaoZhengUpload {
    }

    public static class EventChangeToNanYueEAccounBindCard {
    }

    public static class EventChangeToNanYueEAccountSetPwd {
    }

    /**
     * Unlike the other marker events, this one carries an id string for its receiver.
     */
    public static class EventChangeToRelationUpload {
        public String id = "";
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back only opens this confirmation; finish runs
        // only from the confirm button, and cancel just closes the alert.
        DialogProvider.alert(this, "温馨提示", "您确定要退出编辑吗？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogProvider.hideAlertDialog();
                finish();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogProvider.hideAlertDialog();
            }
        });
    }
}
