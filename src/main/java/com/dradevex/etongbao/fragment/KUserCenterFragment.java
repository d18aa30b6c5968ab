/*
 * Builds the account page: it sizes a header image, then wires tap handlers that mostly check
 * login first and then open another screen or send a server request. ViewUtils.inject binds the
 * @ViewInject fields and @OnClick methods, so it must run in onCreateView before any of them is
 * used. The logged-in user comes from the KUserInfoStub held by KBaseApplication; most handlers
 * read it, and the merchant-password flows write it back. Requests go through the KHttpClient
 * singleton, and their callbacks show results with DialogProvider alerts, toasts or new
 * activities. The update check runs in order: OnUpdateBtnClick posts operation 0,
 * httpCallBackListener compares version codes, startDownlaod fetches the package, and its
 * completion listener opens the installer.
 */
package com.dradevex.etongbao.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.iss.base.downloader.DownloadUtil;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KApplyETongbaoActivity;
import com.dradevex.etongbao.activity.KBindTelChangeActivity;
import com.dradevex.etongbao.activity.KLoginPageActivity;
import com.dradevex.etongbao.activity.KLoginPwdUpdateActivity;
import com.dradevex.etongbao.activity.KMyStoreLocationActivity;
import com.dradevex.etongbao.activity.KMyXinYongActivity;
import com.dradevex.etongbao.activity.KPayPwdUpdateActivity;
import com.dradevex.etongbao.activity.KSettingsActivity;
import com.dradevex.etongbao.activity.KSettings_ConfirmActivity;
import com.dradevex.etongbao.activity.KSplashActivity;
import com.dradevex.etongbao.activity.baoshangapply.KApplyBaoShangActivity;
import com.dradevex.etongbao.activity.baoshangapply.KBaoShang_Apply_MainActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KSysInfoResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.widget.PwdInputDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mylhyl.zxing.scanner.encode.QREncode;

import java.io.FileDescriptor;

import org.json.JSONException;

/**
 * Every handler calls getActivity() and the application-wide user stub, so the fragment must be
 * attached to an activity when taps and network callbacks arrive.
 */
public class KUserCenterFragment extends Fragment {

    /**
     * Used only when launching the splash screen after logout; onActivityResult below checks the
     * result code, not this request code.
     */
    public static final int REQUEST_CODE_START_LOGIN = 1;

    /**
     * Shared callback for the version check posted by OnUpdateBtnClick with operation 0. It hides
     * the progress bar before any other check, so the spinner closes even when the response is
     * then dropped for being null, marked unsuccessful or carrying a ret_code other than "0000".
     */
    KHttpCallBack httpCallBackListener = new KHttpCallBack() {

        public void handleBusinessLayerSuccess(int operation, KBaseHttpResponseBean result, boolean isReturnSuccess) {
            DialogProvider.hideProgressBar();
            if (result == null)
                return;
            if (!isReturnSuccess)
                return;
            // Responses with any ret_code other than "0000" end here with no message.
            if (!result.getRet_code().equals("0000"))
                return;

            switch (operation) {
                case 0: {
                    // 升级网络回调

                    final KSysInfoResponseBean bean = JSON.parseObject(result.getContent(), KSysInfoResponseBean.class);

                    // getVersionCode returns -1 when the package lookup fails, so then any server
                    // version of 0 or more counts as newer.
                    int localVersionCode = getVersionCode();
                    String serverVersion = bean.getVersion();
                    // The server version must be a plain decimal integer string for
                    // Integer.parseInt. For example, server "12" against installed versionCode 11
                    // gives 12 > 11 and shows the upgrade prompt; "11" or lower shows the
                    // up-to-date toast.
                    int serverVersionCode = Integer.parseInt(serverVersion);
                    if (serverVersionCode > localVersionCode) {
                        String alertMsg = bean.getAlert_msg();
                        // A null or empty alert_msg from the server falls back to the built-in
                        // upgrade question.
                        if ((alertMsg == null) || (alertMsg.equals("")))
                            alertMsg = "有新版本啦,是否升级?";

                        // Two-button alert: the first button closes it and downloads from
                        // version_url, and the second only closes it.
                        DialogProvider.alert(getActivity(), "升级提示", alertMsg, "立即升级", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();

                                // bean is final so this listener can still read version_url when
                                // the user taps, long after the callback has returned.
                                startDownlaod(bean.getVersion_url());
                            }
                        }, "以后再说", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * Null until ViewUtils.inject runs in onCreateView; imgTopPic is resized right after
     * injection.
     */
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.top_pic)
    private ImageView imgTopPic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.k_fragment_about_me, container, false);
        // Binds the injected fields and the @OnClick handlers below; imgTopPic would still be null
        // if this ran after the resize.
        ViewUtils.inject(this, view);

        // density converts the 180dp floor into pixels for this screen.
        float scale = getResources().getDisplayMetrics().density;
        // Header height is 35% of the screen width, but never less than 180dp. For example, at
        // 1080px wide and density 3: 1080 × 0.35 = 378, below 540, so 540 is used. At 1440px wide
        // and density 2: 504 is above 360 and is kept.
        int topPicHeight = (int) (getResources().getDisplayMetrics().widthPixels * 0.35);
        if (topPicHeight < 180 * scale) {
            topPicHeight = (int) (180 * scale);
        }
        // Changes the height in place before the view is attached, so the first layout pass
        // already uses it.
        imgTopPic.getLayoutParams().height = topPicHeight;


       // Shows the dingshizhifutemp row only to a logged-in user whose cust_type is "2". It is
       // checked once per view creation, so a later login or logout changes nothing until the view
       // is rebuilt.
       if(KBaseApplication.getInstance().getUserInfoStub() != null && KBaseApplication.getInstance().getUserInfoStub().getCust_type().equals("2")){
           view.findViewById(R.id.dingshizhifutemp).setVisibility(View.VISIBLE);
        }

        return view;
    }


    /**
     * Both are filled by ViewUtils.inject; setting is also the target of OnSettingBtnClick.
     */
    @ViewInject(R.id.setting)
    private TextView setting;
    @ViewInject(R.id.xinshangmengmima)
    private TextView xinshangmengmima;
    /**
     * 登录密码修改
     */
    @OnClick(R.id.lnLoginPwd)
    public void OnLoginPasswordUpdateBtnClick(View V) {
        // checkLogin has already opened the login page when it returns false; the toast only
        // explains why.
        if (checkLogin()==false) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(getActivity(), KLoginPwdUpdateActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 修改绑定手机号
     */
    @OnClick(R.id.lnChangeMobilePhone)
    public void OnChangeTheMobilePhoneNumberToBind(View V){
        if (checkLogin()==false) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent=new Intent(getActivity(), KBindTelChangeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 支付密码修改
     */
    @OnClick(R.id.lnPayPwd)
    public void OnPayPasswordUpdateBtnClick(View V) {

        if (checkLogin() == false) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(getActivity(), KPayPwdUpdateActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 功能：配置宝商申请
     */
    @OnClick(R.id.txt_baoshangshouquan)
    public void OnApplyBaoShangBtnClick(View V) {
        if (checkLogin() == false) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
        } else {
            // Both the phone-binding check and the review-state request happen inside getSteps.
            getSteps();
        }
    }

    /**
     * 功能：商盟授权密码
     */
    @OnClick(R.id.txt_shagnmengshouquan)
    public void OnConfirmBtnClick(View V) {
        if (checkLogin() == false) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
        } else {
            // A xsm_code of "1009" sends the user through the merchant-password dialog first.
            // agreeRequestOrder1 then opens KSettings_ConfirmActivity only when authorization
            // succeeds. Any other code goes straight to that screen.
            if(KBaseApplication.getInstance().getUserInfoStub().getXsm_code().equals("1009")){
                DialogProvider.alert(getActivity(), "温馨提示：", "请先 授权新商盟密码 后开通本功能。", "确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogProvider.hideAlertDialog();
                                // Confirm hands the typed password to agreeRequestOrder1; cancel
                                // only closes the dialog.
                                DialogProvider.showPwdInputDiaolog(getActivity(), new PwdInputDialog.OnConfirmClickListener() {
                                    @Override
                                    public void onConfirmClick(String pwd) {
                                        agreeRequestOrder1(pwd);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogProvider.hidePwdInputDialog();
                                    }
                                });
                            }
                        });
            }else {
                Intent intent = new Intent(getActivity(), KSettings_ConfirmActivity.class);
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.setting)
    public void OnSettingBtnClick(View V) {
        Intent intent = new Intent(getActivity(), KSettingsActivity.class);
        // Started with request code 100 so that onActivityResult sees the settings screen's
        // result; result code 110 finishes the host activity.
        startActivityForResult(intent, 100);
    }

    /**
     * Needs a bound phone number, then posts operation 114 with oper_type "1" and chooses the next
     * step from the returned review state. If done_no is anything but "9", it opens
     * KMyXinYongActivity. If done_no is "9", it checks in order: a non-empty reject_info
     * (rejection alert), is_credit "true" (approved alert), and otherwise a pending alert.
     */
    private void getSteps() {
        // A null phone and an empty phone get the same alert and stop before any request is sent.
        if(KBaseApplication.getInstance().getUserInfoStub().getTelephone()==null){
            DialogProvider.alert(getActivity(), "温馨提示：", "您尚未绑定手机号，请到 '账户 --设置-- 更改绑定手机号' 中绑定手机号 ", "确定");
            return;
        }
        if(KBaseApplication.getInstance().getUserInfoStub().getTelephone().length()==0){
            DialogProvider.alert(getActivity(), "温馨提示：", "您尚未绑定手机号，请到 '账户 --设置 -- 更改绑定手机号' 中绑定手机号 ", "确定");
            return;
        }
        JSONObject json = new JSONObject();
        json.put("oper_type", "1");
        // The callback hides this progress bar first, whatever the response contains.
        DialogProvider.showProgressBar(getActivity(), "正在获取审核状态...");
        KHttpClient.singleInstance().postData(getActivity(), 114,
                json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        // Fully qualified because the fastjson JSONObject is imported under the
                        // same simple name; org.json is used for parsing the response here.
                        org.json.JSONObject obj = null;
                        try {
                            obj = new org.json.JSONObject(result.getContent());
                            // optString returns an empty string for a missing key, so a response
                            // without done_no counts as not "9" and opens KMyXinYongActivity.
                            if (!obj.optString("done_no").equals("9")) {
                                Intent intent = new Intent(getActivity(), KMyXinYongActivity.class);
                                startActivity(intent);
                            } else if (obj.optString("reject_info") != null && obj.optString("reject_info").length() > 0) {
                                // A reject_info containing "001" gets the fixed rejection text.
                                // Any other non-empty value is shown as the reason, with a button
                                // that reloads the upload list through prepareUpload1 so the user
                                // can edit the submitted files. For example,
                                // {"done_no":"9","reject_info":"001"} shows the fixed text.
                                if (obj.optString("reject_info").contains("001"))
                                    DialogProvider.alert(getActivity(), "温馨提示：", "抱歉，您的资料不符合授信标准，申请被驳回，如有异议请联系客服人员咨询。", "确定");
                                else
                                    DialogProvider.alert(getActivity(), "温馨提示：", "抱歉，您的授信申请未通过，原因：" + obj.optString("reject_info"), "取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogProvider.hideAlertDialog();
                                        }
                                    }, "去修改", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogProvider.hideAlertDialog();
                                            prepareUpload1();
                                        }
                                    });
                            } else if (obj.optString("is_credit").equals("true")) {
                                DialogProvider.alert(getActivity(), "温馨提示：", "您的授信申请已审核通过...", "确定");
                            } else {
                                DialogProvider.alert(getActivity(), "温馨提示：", "您的申请正在审核中...", "确定");
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; the progress bar is already hidden, so
                            // the user sees no further message.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 读取进件资料列表后进入资料修改页面
     */
    private void prepareUpload1() {
        // Posts empty parameters to the fixed upload-list endpoint and gives the raw response text
        // to the editing screen.
        KHttpClient httpTools = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        RequestParams params = new RequestParams();
        httpTools.postData(getActivity(),
                "http://app-server.example/mp/memberFileMobileUploadAction!initUploadList.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogProvider.hideProgressBar();
                        String initDataStr = responseInfo.result;
                        // Removes every ASCII space, including any inside JSON string values,
                        // before the text is put into the intent.
                        initDataStr = initDataStr.replace(" ", "");
                        Intent intent = new Intent(getActivity(), KApplyETongbaoActivity.class);
                        // isapplyetongbao false and ichangedata true open KApplyETongbaoActivity
                        // for editing existing files; prepareUpload sends the same data without
                        // these two flags.
                        intent.putExtra("ArgKeyInitData", initDataStr);
                        intent.putExtra("isapplyetongbao",false);
                        intent.putExtra("ichangedata",true);

                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        // Network failure only hides the spinner and shows a retry toast; no
                        // screen opens.
                        Toast.makeText(getActivity(),"初始化错误,请重试",Toast.LENGTH_SHORT).show();

                    }
                }

        );
    }

    /**
     * 问题与反馈
     **/
    @OnClick(R.id.lnfadeback)
    public void OnfadebackBtnClick(View v) {
        if (checkLogin() == false) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
        } else {
            // Opens the feedback screen of the Alibaba feedback SDK; only reached when a user is
            // logged in.
            FeedbackAPI.openFeedbackActivity();
        }
    }


    /**
     * 功能：我的二维码
     * 内容为 manager + ** + tp_id
     **/
    @OnClick(R.id.lnmyerweima)
    public void OnMyerweimaBtnClick(View v) {
        if (checkLogin() == false) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
        } else {
            // The QR content is the user's manager, then "**", then tp_id; for example, manager
            // "m1" and tp_id "42" give "m1**42". A null field becomes the text "null" through
            // string concatenation.
            Bitmap bitmap = QREncode.encodeQR(new QREncode.Builder(getActivity())
                    .setColor(getResources().getColor(android.R.color.black))
                    .setContents(KBaseApplication.getInstance().getUserInfoStub().getManager()+"**"+KBaseApplication.getInstance().getUserInfoStub().getTp_id())
                    .build());
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            // show() runs before setContentView so that the custom layout replaces the default
            // alert content instead of being replaced by it when the dialog is first shown.
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.k_myalertdialoglayout_erweima);
            ImageView iv = (ImageView) window.findViewById(R.id.iv);
            iv.setImageBitmap(bitmap);
            // The close view in the custom layout is the dialog's own dismiss control.
            View vs = window.findViewById(R.id.close);
            vs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sizes the window to 90% of the screen width and 80% of its height. The
            // multiplication comes before the integer division, so 1080×1920 gives 972×1536.
            window.setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 8 / 10);
        }
    }


    /**
     * 功能：我的位置上传
     **/
    @OnClick(R.id.lnmyLocationUpload)
    public void OnMyLocationUploadClick(View v) {
        if (checkLogin() == false) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), KMyStoreLocationActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 功能：商盟密码更改
     **/
    @OnClick(R.id.lnchangexinshangmengmima)
    public void OnChangexinshagnmengPwd(View v) {
        if (checkLogin() == false) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
        } else {
            // Confirm sends the password through agreeRequestOrder; cancel closes the dialog
            // without a request.
            DialogProvider.showPwdInputDiaolog(getActivity(), new PwdInputDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(String pwd) {
                    agreeRequestOrder(pwd);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogProvider.hidePwdInputDialog();
                }
            });
        }
    }

    /**
     * Posts operation 100 with the typed password, the user's lice_id and function
     * "relogin_xinshangmeng". The response content is JSON whose "content" field is itself a JSON
     * string holding the real ret_code, so it is parsed twice. On an outer failure the password
     * dialog stays open and no message is shown.
     */
    void agreeRequestOrder(String pwd) {

        JSONObject postJson = new JSONObject();
        postJson.put("password", pwd);
        postJson.put("lice_id", KBaseApplication.getInstance().getUserInfoStub().getLice_id());
        postJson.put("function", "relogin_xinshangmeng");
        KHttpClient.singleInstance().postData(getActivity(), 100, postJson,
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
        @Override
        public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
            if (!isReturnSuccess || !result.getRet_code().equals("0000")) {

                DialogProvider.hideProgressBar();
                return;
            } else {
                DialogProvider.hideProgressBar();

                try {
                    org.json.JSONObject responseJson = new org.json.JSONObject(result.getContent());
                    // getString throws JSONException when "content" is missing or is not a string;
                    // the catch below only logs it.
                    org.json.JSONObject obj = new org.json.JSONObject(responseJson.getString("content"));
                    // 新商盟登陆成功
                    if (obj.getString("ret_code").equals("0000")) {
                        // The password dialog closes only on success; on an inner error it stays
                        // open with a toast of ret_msg so the user can retry.
                        DialogProvider.hidePwdInputDialog();
                        Toast.makeText(getActivity(), "设置成功！", Toast.LENGTH_LONG).show();
                        KUserInfoStub userinfobean = KBaseApplication.getInstance().getUserInfoStub();
                        // Any code other than "1009" lets OnConfirmBtnClick skip the password step
                        // on later taps. The stub is updated only in memory, as far as this method
                        // shows.
                        userinfobean.setXsm_code("0000");//只要在该页刷新，获取token成功则为0000
                        // Passes the changed stub back to the application so later readers see the
                        // new xsm_code.
                        KBaseApplication.getInstance().setUserInfoStub(userinfobean);
                    } else {
                        Toast.makeText(getActivity(),obj.optString("ret_msg"), Toast.LENGTH_LONG).show();
                    }

                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Same request and response handling as agreeRequestOrder, but a successful authorization also
     * opens KSettings_ConfirmActivity. This finishes the path OnConfirmBtnClick starts when
     * xsm_code is "1009".
     */
    void agreeRequestOrder1(String pwd) {

                JSONObject postJson = new JSONObject();
                postJson.put("password", pwd);
                postJson.put("lice_id", KBaseApplication.getInstance().getUserInfoStub().getLice_id());
                postJson.put("function", "relogin_xinshangmeng");
                KHttpClient.singleInstance().postData(getActivity(), 100, postJson,
                        KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                            @Override
                            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                                if (!isReturnSuccess || !result.getRet_code().equals("0000")) {

                                    DialogProvider.hideProgressBar();
                                    return;
                                } else {
                                    DialogProvider.hideProgressBar();

                                    try {
                                        org.json.JSONObject responseJson = new org.json.JSONObject(result.getContent());
                                        org.json.JSONObject obj = new org.json.JSONObject(responseJson.getString("content"));
                                        // 新商盟登陆成功
                                        if (obj.getString("ret_code").equals("0000")) {
                                            DialogProvider.hidePwdInputDialog();
                                            Toast.makeText(getActivity(), "设置成功！", Toast.LENGTH_LONG).show();
                                            KUserInfoStub userinfobean = KBaseApplication.getInstance().getUserInfoStub();
                                            userinfobean.setXsm_code("0000");//只要在该页刷新，获取token成功则为0000
                                            KBaseApplication.getInstance().setUserInfoStub(userinfobean);

                                            // Opened only after the nested ret_code is "0000" and
                                            // the stub is updated, so the confirm screen starts
                                            // with the new xsm_code already set.
                                            Intent intent = new Intent(getActivity(), KSettings_ConfirmActivity.class);
                                            startActivity(intent);

                                        } else {
                                            Toast.makeText(getActivity(),obj.optString("ret_msg"), Toast.LENGTH_LONG).show();
                                        }

                                    } catch(JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
    }
    /**
     * 芝麻信用
     **/
    @OnClick(R.id.lnzhimaxinyong)
    public void OnZhiMaXinYongClick(View v) {
        if (checkLogin() == false) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
        } else {
            // No phone-number check here, unlike getSteps; the request goes out right after the
            // login check.
            getStep_Baoshang();
        }
    }

    /**
     * Posts operation 114 with oper_type "1", done_no "0", is_last "0" and req_flag "3", then
     * chooses the next step from the returned done_no. If it is "5", a toast reports the state.
     * Any other value except "3" opens KBaoShang_Apply_MainActivity. If it is "3", a non-empty
     * reject_info shows a rejection alert, and otherwise the main apply screen opens.
     */
    private void getStep_Baoshang() {
        JSONObject json = new JSONObject();
        json.put("oper_type", "1");
        json.put("done_no", "0");
        json.put("is_last", "0");
        json.put("req_flag", "3");
        DialogProvider.showProgressBar(getActivity(), "正在获取审核状态...");
        KHttpClient.singleInstance().postData(getActivity(), 114,
                json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        org.json.JSONObject obj = null;
                        try {
                            obj = new org.json.JSONObject(result.getContent());

                            String currentstep = obj.optString("done_no");
                            // A missing done_no reads as an empty string and falls through to
                            // opening the apply screen.
                            if (!currentstep.equals("3")) {
                                if (currentstep.equals("5")) {
                                    // Needs both cust_type "3" and a non-null static EffectiveAmt
                                    // in KETongBaoFragment to show the "already approved" toast.
                                    // EffectiveAmt is shared state set outside this class, so the
                                    // result depends on whether that fragment has filled it.
                                    if (KBaseApplication.getInstance().getUserInfoStub().getCust_type().equals("3") && KETongBaoFragment.EffectiveAmt != null) {
                                        Toast.makeText(getActivity(), "您已经是授信用户，无需再次申请", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), "您的授信申请处理中，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                Intent intent = new Intent(getActivity(), KBaoShang_Apply_MainActivity.class);
                                startActivity(intent);
                            }
                            } else if (obj.optString("reject_info") != null && obj.optString("reject_info").length() > 0) {
                                // Same rejection handling as getSteps, except that the edit button
                                // reloads the upload list through prepareUpload_baoshang instead
                                // of prepareUpload1.
                                if (obj.optString("reject_info").contains("001"))
                                    DialogProvider.alert(getActivity(), "温馨提示：", "抱歉，您的资料不符合授信标准，申请被驳回，如有异议请联系客服人员咨询。", "确定");
                                else {
                                    DialogProvider.alert(getActivity(), "温馨提示：", "抱歉，您的授信申请未通过，原因：" + obj.optString("reject_info"), "取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogProvider.hideAlertDialog();
                                        }
                                    }, "去修改", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogProvider.hideAlertDialog();
                                            prepareUpload_baoshang();
                                        }
                                    });
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), KBaoShang_Apply_MainActivity.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged after the spinner has been hidden.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 读取宝商进件资料列表后进入宝商申请资料修改页面
     */
    private void prepareUpload_baoshang() {
        // Same shape as prepareUpload1 but uses the upload-list endpoint ending in Bs and opens
        // KApplyBaoShangActivity with isfirst false.
        KHttpClient httpTools = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        RequestParams params = new RequestParams();
        httpTools.postData(getActivity(),
                "http://app-server.example/mp/memberFileMobileUploadAction!initUploadListBs.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogProvider.hideProgressBar();
                        String initDataStr = responseInfo.result;
                        // Every space is removed, as in prepareUpload1, before the data goes into
                        // the intent.
                        initDataStr = initDataStr.replace(" ", "");
                        Intent intent = new Intent(getActivity(), KApplyBaoShangActivity.class);
                        intent.putExtra("isfirst", false);
                        intent.putExtra("ArgKeyInitData", initDataStr);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(getActivity(), "初始化错误,请重试", Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }

    private void prepareUpload() {
        // Loads the same endpoint as prepareUpload1 but opens KApplyETongbaoActivity with only
        // ArgKeyInitData, without the editing flags.
        KHttpClient httpTools = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        RequestParams params = new RequestParams();
        httpTools.postData(getActivity(),
                "http://app-server.example/mp/memberFileMobileUploadAction!initUploadList.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogProvider.hideProgressBar();
                        String initDataStr = responseInfo.result;
                        initDataStr = initDataStr.replace(" ", "");
                        Intent intent = new Intent(getActivity(), KApplyETongbaoActivity.class);
                        intent.putExtra("ArgKeyInitData", initDataStr);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(getActivity(), "初始化错误,请重试", Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }

    /**
     * 安全退出
     */
    @OnClick(R.id.btnLogout)
    public void OnLogoutBtnClick(View V) {
        // The saved password is cleared and autologin turned off in the "etongbao" preferences on
        // every tap, even when nobody is logged in.
        SharedPreferences shared = getActivity().getSharedPreferences("etongbao", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("password", "");
        editor.putBoolean("autologin", false);
        // commit writes synchronously, so the cleared values are stored before the session is
        // dropped.
        editor.commit();
        if (KBaseApplication.getInstance().getUserInfoStub() != null) {
            // Clears the application session, then replaces the host activity with the splash
            // screen; finish() closes the current activity right after the launch.
            KBaseApplication.getInstance().logout();
            Intent intent = new Intent(getActivity(), KSplashActivity.class);
            startActivityForResult(intent, REQUEST_CODE_START_LOGIN);
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), "您已经退出了登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child returning result code 110 finishes the host activity, whatever the request
        // code.
        if (resultCode == 110) {
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 版本升级
     */
    @OnClick(R.id.btnUpdate)
    public void OnUpdateBtnClick(View V) {
        // Posts operation 0 with app_type "11" and a new, empty KUserInfoStub instead of the
        // logged-in one, so the update check also runs when logged out. The reply goes to
        // httpCallBackListener.
        KHttpClient httpTools = KHttpClient.singleInstance();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_type", "11");

        KUserInfoStub user = new KUserInfoStub();

        httpTools.postData(getActivity(), 0, jsonObject, user, httpCallBackListener);
        // Cancelling the progress dialog cancels the requests that KHttpClient holds for this
        // activity, so a late reply does not arrive.
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
    }

    /**
     * 下载升级包
     */
    private void startDownlaod(String url) {

        // Configures the shared downloader: first the start tip, then the listener, then start
        // with the URL and notification title.
        DownloadUtil downloadUtil = DownloadUtil.getInstance(getActivity());
        downloadUtil.setTipsOnStartDownload("升级包已开始下载,请等待");
        downloadUtil.setDownloadCompleteListener(new DownloadUtil.DownloadListener() {

            @Override
            public void onDownloadedFileNotExistErr(String url, String fileUri,
                                                    String tips) {
                // Shows the downloader's own tips text when the finished file cannot be found.
                Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onDownloadComplete(String url, String localFileUri,
                                           FileDescriptor fd) {
                // 下载完成后自动安装
                Intent it = new Intent();
                // An ACTION_VIEW intent with the APK MIME type hands the downloaded file to the
                // system package installer. FLAG_ACTIVITY_NEW_TASK lets it open as a separate
                // task.
                it.setAction("android.intent.action.VIEW");
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addCategory("android.intent.category.DEFAULT");
                it.setDataAndType(Uri.parse(localFileUri), "application/vnd.android.package-archive");
                startActivity(it);
            }
        });
        downloadUtil.start(url, "优市网更新");
    }

    /**
     * 检查用户登录情况
     */
    private boolean checkLogin() {
        // Returns true only when the application holds a user stub. Otherwise it opens
        // KLoginPageActivity itself and returns false, so callers only add a toast.
        boolean flg = false;
        KUserInfoStub userInfoBean = KBaseApplication.getInstance().getUserInfoStub();
        if (userInfoBean == null) {
            Intent intent = new Intent(getActivity(), KLoginPageActivity.class);
            getActivity().startActivity(intent);
        } else {
            flg = true;
        }
        return flg;
    }

    /**
     * Reads the installed package's versionCode for comparison with the server version; -1 means
     * the lookup threw NameNotFoundException and was logged.
     */
    private int getVersionCode() {
        int versionCode = -1;
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.getMessage());
        }
        return versionCode;
    }

}
