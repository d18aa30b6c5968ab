/*
 * Hosts a two-step upload flow in which fragments take turns in one container, under two rows of
 * tab labels. Only one row is visible at a time, and the label for the shown fragment is
 * highlighted. Switching happens by posting small event objects on the default EventBus. Each
 * subscriber resets the tab colours, picks the visible row and calls changeFragment, which also
 * records the fragment that gets forwarded activity results. onCreate must read and parse a JSON
 * string from the launching intent before any view is bound or the bus registered. The two account
 * steps first ask the server for a user_flag and choose a fragment or a dialog from its value.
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
 * Most fragments are built once and reused on every switch. The relation, identify info and
 * account fragments are built anew inside their handlers.
 */
public class KZiLiaoUplLoadActivity extends KBaseActivity {
    // 上传初始化数据
    public final static String ARG_KEY_INIT_DATA = "ArgKeyInitData";
    /**
     * The raw JSON string from the intent extra is kept here. initDataJson is its parsed form,
     * read by key in getUploadInitDataByOpType.
     */
    String initDataStr;
    JSONObject initDataJson;

    // 注册上传第一步
    Fragment mCurrentFragment;
    /**
     * This and the other step-one fragments are created in onCreate and reused each time their tab
     * is shown.
     */
    KIDCardUploadFragment mIDCardUpoadFragment;
    KYingYeZhiZhaoUploadFragment mYingYeZhiZhaoUploadFragment;
    KYanCaoZhengUploadFragment mYanCaoZhengUploadFragment;
    KRelationPicUploadFragment mRelationPicFragment;
    KContactInfoUploadFragment mContactInfoUploadFragment;

    // 注册上传第二步
    KDianZhaoHeYingUploadFragment mDianZhaoHeYingUploadFragment;
    KIdentifyInfoUploadFragment mIdentifyInfoUploadFragment;
    /**
     * Stays null until a server reply leads to an account fragment. A new instance is assigned
     * each time.
     */
    KNanYueEAccountActiveFragment mNanYueEAccountActiveFragmet;

    /**
     * These view fields are filled by the generated ViewBinder during ButterKnife.bind and are
     * null before that.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataStr =  getIntent().getStringExtra(ARG_KEY_INIT_DATA);
        // A missing extra ends the activity with a toast before setContentView. No views are bound
        // and nothing is registered on the bus.
        if (initDataStr == null) {
            Toast.makeText(this, "未传递初始化参数", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // A parse that returns null and one that throws are handled alike: toast, finish,
            // return.
            try {
                initDataJson = JSON.parseObject(initDataStr);
                if (initDataJson == null) {
                    Toast.makeText(this, "初始化参数错误", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(this, "初始化参数错误", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // Views are bound and the bus registered only once the init data has parsed into a
        // non-null object.
        setContentView(R.layout.k_activity_apply_xinyongziliao);
        ButterKnife.bind(this);
        // Registration comes before the post below, so the activity can receive its own first
        // event.
        EventBus.getDefault().register(this);

        mYingYeZhiZhaoUploadFragment = new KYingYeZhiZhaoUploadFragment();
        mYanCaoZhengUploadFragment = new KYanCaoZhengUploadFragment();
        mIDCardUpoadFragment = new KIDCardUploadFragment();
        mContactInfoUploadFragment = new KContactInfoUploadFragment();

        mDianZhaoHeYingUploadFragment = new KDianZhaoHeYingUploadFragment();
        mIdentifyInfoUploadFragment = new KIdentifyInfoUploadFragment();

        mRelationPicFragment = new KRelationPicUploadFragment();

        // Opens the flow on the first step-one tab through the same subscriber path as any later
        // switch.
        EventBus.getDefault().post(new EventChangeToYingYeZhiZhaoUpload());

        // Shows the Lice_id and name from the application's user info stub so the user can confirm
        // them.
        DialogProvider.alert(this, "请确认您的烟草专卖证号：\n"
                + KBaseApplication.getInstance().getUserInfoStub().getLice_id()
                + "\n商铺名称：\n" + KBaseApplication.getInstance().getUserInfoStub().getName());
    }

    /**
     * fastjson converts the value stored under opTypeID into a KGrantUploadInitData and returns
     * null when the key is absent. This assumes onCreate got past parsing, since initDataJson is
     * null otherwise.
     */
    public KGrantUploadInitData getUploadInitDataByOpType(String opTypeID) {
        return initDataJson.getObject(opTypeID, KGrantUploadInitData.class);
    }

    /**
     * Step-one handlers share one pattern: grey out all tabs, show row one and hide row two,
     * highlight one tab, then replace the container without adding to the back stack.
     */
    @Subscriber
    void onChangeToYingYeZhiZhaoUpload(EventChangeToYingYeZhiZhaoUpload e) {
        resetTabTitle();
        stepContainerOne.setVisibility(View.VISIBLE);
        stepContainerTwo.setVisibility(View.GONE);
        tabYingyezhizhao.setTextColor(getResources().getColor(R.color.theme_light_blue));
        changeFragment(mYingYeZhiZhaoUploadFragment, false);
    }

    @Subscriber
    void onChangeToYanCaoZhengUpload(EventChangeToYanCaoZhengUpload e) {
        resetTabTitle();
        stepContainerOne.setVisibility(View.VISIBLE);
        stepContainerTwo.setVisibility(View.GONE);
        tabYancaozheng.setTextColor(getResources().getColor(R.color.theme_light_blue));
        changeFragment(mYanCaoZhengUploadFragment, false);
    }

    @Subscriber
    void onChangeToIDCardUpload(EventChangeToIDCardUpload e) {
        resetTabTitle();
        stepContainerOne.setVisibility(View.VISIBLE);
        stepContainerTwo.setVisibility(View.GONE);
        tabIdentify.setTextColor(getResources().getColor(R.color.theme_light_blue));
        changeFragment(mIDCardUpoadFragment, false);
    }

    /**
     * Unlike the other handlers, this one leaves the tabs and rows as they are. A new fragment is
     * made each time so that setArguments is called on an instance that has not been added yet,
     * carrying e.id under the key "id".
     */
    @Subscriber
    void onChangeToRelationUpload(EventChangeToRelationUpload e) {
        Bundle bundle = new Bundle();
        bundle.putString("id", e.id);
        mRelationPicFragment = new KRelationPicUploadFragment();
        mRelationPicFragment.setArguments(bundle);
        changeFragment(mRelationPicFragment, false);
    }

    @Subscriber
    void onChangeToContactInfoUpload(EventChangeToContactInfoUpload e) {
        resetTabTitle();
        stepContainerOne.setVisibility(View.VISIBLE);
        stepContainerTwo.setVisibility(View.GONE);
        tabContactInfo.setTextColor(getResources().getColor(R.color.theme_light_blue));
        changeFragment(mContactInfoUploadFragment, false);
    }

    /**
     * Step-two handlers mirror the step-one ones but show row two and hide row one.
     */
    @Subscriber
    void onChangeToDianZhaoHeYingUpload(EventChangeToDianZhaoHeYingUpload e) {
        resetTabTitle();
        stepContainerTwo.setVisibility(View.VISIBLE);
        stepContainerOne.setVisibility(View.GONE);
        tabDianzhaoheying.setTextColor(getResources().getColor(R.color.theme_light_blue));
        changeFragment(mDianZhaoHeYingUploadFragment, false);
    }

    @Subscriber
    void onChangeToIdentifyInfoUpload(EventChangeToIdentifyInfoUpload e) {
        resetTabTitle();
        stepContainerTwo.setVisibility(View.VISIBLE);
        stepContainerOne.setVisibility(View.GONE);
        tabIdentifyInfo.setTextColor(getResources().getColor(R.color.theme_light_blue));
        // Builds a fresh instance rather than using mIdentifyInfoUploadFragment.
        changeFragment(new KIdentifyInfoUploadFragment(), false);
    }

    /**
     * Shows step two and highlights the password tab straight away, then waits on a server query
     * before changing the container.
     */
    @Subscriber
    void onChangeToNanYueEAccountSetPwd(EventChangeToNanYueEAccountSetPwd e) {
        resetTabTitle();
        stepContainerTwo.setVisibility(View.VISIBLE);
        stepContainerOne.setVisibility(View.GONE);
        tabTransPwd.setTextColor(getResources().getColor(R.color.theme_light_blue));

        // Cancelling the progress dialog cancels the client's requests tagged with this activity.
        DialogProvider.showProgressBar(KZiLiaoUplLoadActivity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KZiLiaoUplLoadActivity.this);
            }
        });

        JSONObject paramter = new JSONObject();
        // The only payload is a random integer. nextInt(99999999) yields 0 through 99999998.
        paramter.put("random", new Random().nextInt(99999999));
        // Sends command 47, the same call the bind-card handler makes. Only the mapping of the
        // reply differs between the two.
        KHttpClient.singleInstance().postData(KZiLiaoUplLoadActivity.this, 47,
                paramter.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean bean, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        // Only ret_code "0000" is acted on. For any other code the progress bar is
                        // hidden and nothing else is shown.
                        if (bean.getRet_code().equals("0000")) {
                            JSONObject contentJSON = JSON.parseObject(bean.getContent());
                            if (contentJSON == null) {
                                DialogProvider.alert(KZiLiaoUplLoadActivity.this,
                                        "电子账户开户异常:服务器返回的数据无法解析，请尝试重试");
                            } else {
                                String userFlag =  contentJSON.getString("user_flag");
                                // A missing or empty user_flag gets the same retry alert as
                                // content that cannot be parsed.
                                if (userFlag == null || userFlag.equals(""))
                                    DialogProvider.alert(KZiLiaoUplLoadActivity.this,
                                            "电子账户开户异常:服务器返回的数据无法解析，请尝试重试");
                                else {
                                    // For "0" or "2", opens the account fragment with op type
                                    // TypeSetPWD and the user info stub. This call and the
                                    // matching one in the bind-card handler are the only ones that
                                    // pass true for addToBackStack.
                                    if (userFlag.equals("0") || userFlag.equals("2")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("KeyOpType", "TypeSetPWD");
                                        bundle.putSerializable("KeyArguUserInfoStub",
                                                KBaseApplication.getInstance().getUserInfoStub());
                                        mNanYueEAccountActiveFragmet =
                                                new KNanYueEAccountActiveFragment();
                                        mNanYueEAccountActiveFragmet.setArguments(bundle);
                                        changeFragment(mNanYueEAccountActiveFragmet, true);
                                    } else if (userFlag.equals("3")) {
                                        DialogProvider.alert(KZiLiaoUplLoadActivity.this, "温馨提示",
                                                "您的电子账户已经设置了交易密码", "绑卡激活",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogProvider.hideAlertDialog();
                                                        EventBus.getDefault().post(
                                                                new EventChangeToNanYueEAccounBindCard());
                                                    }
                                                });
                                    } else if (userFlag.equals("1") || userFlag.equals("4")) {
                                        DialogProvider.alert(KZiLiaoUplLoadActivity.this, "温馨提示",
                                                "您的电子账户已是激活状态,无需重复操作", "确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogProvider.hideAlertDialog();
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Sends the same request as the password handler but maps the flags differently. "0" or "2"
     * sends the user back to the password step through an event, "3" opens the fragment with
     * TypeBindCard, and "1" or "4" shows a closing notice and finishes the activity.
     */
    @Subscriber
    void onChangeToNanYueEAccountBindCard(EventChangeToNanYueEAccounBindCard e) {
        resetTabTitle();
        stepContainerTwo.setVisibility(View.VISIBLE);
        stepContainerOne.setVisibility(View.GONE);
        tabCardBind.setTextColor(getResources().getColor(R.color.theme_light_blue));

        DialogProvider.showProgressBar(KZiLiaoUplLoadActivity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KZiLiaoUplLoadActivity.this);
            }
        });

        JSONObject paramter = new JSONObject();
        paramter.put("random", new Random().nextInt(99999999));
        KHttpClient.singleInstance().postData(KZiLiaoUplLoadActivity.this, 47,
                paramter.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean bean, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        if (bean.getRet_code().equals("0000")) {
                            JSONObject contentJSON = JSON.parseObject(bean.getContent());
                            if (contentJSON == null) {
                                DialogProvider.alert(KZiLiaoUplLoadActivity.this,
                                        "电子账户开户异常:服务器返回的数据无法解析，请尝试重试");
                            } else {
                                // Same null or empty check as in the password handler, with the
                                // same alert.
                                String userFlag =  contentJSON.getString("user_flag");
                                if (userFlag == null || userFlag.equals(""))
                                    DialogProvider.alert(KZiLiaoUplLoadActivity.this,
                                            "电子账户开户异常:服务器返回的数据无法解析，请尝试重试");
                                else {
                                    if (userFlag.equals("0") || userFlag.equals("2")) {
                                        DialogProvider.alert(KZiLiaoUplLoadActivity.this, "温馨提示",
                                                "您的电子账户还未设置交易密码,请先设置交易密码", "设交易密码",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogProvider.hideAlertDialog();
                                                        EventBus.getDefault().post(
                                                                new EventChangeToNanYueEAccountSetPwd());
                                                    }
                                                });
                                    } else if (userFlag.equals("3")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("KeyOpType", "TypeBindCard");
                                        bundle.putSerializable("KeyArguUserInfoStub",
                                                KBaseApplication.getInstance().getUserInfoStub());
                                        mNanYueEAccountActiveFragmet =
                                                new KNanYueEAccountActiveFragment();
                                        mNanYueEAccountActiveFragmet.setArguments(bundle);
                                        changeFragment(mNanYueEAccountActiveFragmet, true);
                                    } else if (userFlag.equals("1") || userFlag.equals("4")) {
                                        DialogProvider.alert(KZiLiaoUplLoadActivity.this, "温馨提示",
                                                "资料提交成功,感谢您的申请,我们会尽快审核,如有问题会主动联系您", "确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogProvider.hideAlertDialog();
                                                        // Finishing here ends the whole upload flow once the
                                                        // flag says no step is left.
                                                        finish();
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Only the three step-two tabs react to clicks. Each posts an event instead of calling the
     * handler directly, so a tab click takes the same path as any other post of that event.
     */
    @OnClick(R.id.tab_identify_info)
    void onTabIdentifyInfoClick(View view) {
        EventBus.getDefault().post(new EventChangeToIdentifyInfoUpload());
    }

    @OnClick(R.id.tab_trans_pwd)
    void onTabSetEAccoutPwdClick(View view) {
        EventBus.getDefault().post(new EventChangeToNanYueEAccountSetPwd());
    }

    @OnClick(R.id.tab_card_bind)
    void onTabEAccoutActiveClick(View view) {
        EventBus.getDefault().post(new EventChangeToNanYueEAccounBindCard());
    }

    /**
     * Replaces whatever is in R.id.container with targetFragment. commitAllowingStateLoss does not
     * throw when state has already been saved, for example when a network reply comes in late, but
     * such a change can be lost if the activity is restored. mCurrentFragment is set at once, even
     * though the transaction itself runs later.
     */
    public void changeFragment(Fragment targetFragment, boolean addToBackStack) {
        FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
        transaction1.replace(R.id.container, targetFragment);
        if (addToBackStack) {
            transaction1.addToBackStack(null);
        }
        transaction1.commitAllowingStateLoss();

        mCurrentFragment = targetFragment;
    }

    /**
     * Sets all eight tab labels to the secondary colour so that the caller can highlight exactly
     * one.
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

    /**
     * Passes every result to the fragment most recently given to changeFragment, if there is one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching the activity while
        // it is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * super is never called, so Back never pops the fragment back stack. Confirming finishes the
     * whole activity, and cancelling only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        DialogProvider.alert(this, "温馨提示", "您确定要退出编辑吗？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogProvider.hideAlertDialog();
                finish();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogProvider.hideAlertDialog();
            }
        });
    }

    public static class EventChangeToDianZhaoHeYingUpload {
    }

    public static class EventChangeToIdentifyInfoUpload {
    }

    public static class EventChangeToNanYueEAccounBindCard {
    }

    public static class EventChangeToNanYueEAccountSetPwd {
    }

    public static class EventChangeToIDCardUpload {
    }

    public static class EventChangeToYanCaoZhengUpload {
    }

    public static class EventChangeToRelationUpload {
        /**
         * Copied into the relation fragment's arguments under "id". It stays empty unless the
         * poster sets it.
         */
        public String id = "";
    }

    public static class EventChangeToYingYeZhiZhaoUpload {
    }

    public static class EventChangeToContactInfoUpload {
    }


}
