/*
 * Drives a five-step application flow. Each time the screen resumes, it asks the server (command
 * 114, oper_type 1) for the last completed step and a receive number, then updates the notice text
 * and rebuilds the five step rows. currentStep and receive_no are shared between that fetch and
 * the row click handlers, so clicks see fresh values only after getSteps has returned. Each row
 * checks currentStep before acting: it either opens another screen, posts a step update (command
 * 114, oper_type 2), or queries the account state (command 128). A result code of 200 from the
 * screen started for a result closes this one.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;

//保赏申请主页面
public class KBaoShang_Apply_MainActivity extends KBaseActivity {
    @Bind(R.id.notice)
    TextView notice;
    @Bind(R.id.container)
    LinearLayout container;
    /**
     * Titles and icons for the five rows are matched by index. initView reads indices 0 to 4 from
     * both arrays, so each must keep at least five entries.
     */
    String[] names = {"资料上传", "协议签署", "发起授信申请", "建立电子账户", "激活电子账户",};
    int[] imgs = {R.drawable.ic_xinyong_qianyue, R.drawable.ic_baoshang_pic2,
            R.drawable.ic_baoshang_pic3, R.drawable.ic_baoshang_pic4, R.drawable.ic_baoshang_pic5,};
    /**
     * Number of completed steps as reported by the server, 0 until the first fetch returns;
     * setStates and every click handler read it.
     */
    int currentStep = 0;//当前步骤
    /**
     * Receive number from the last status fetch, passed on to the account screens and the state
     * query; it stays empty until then.
     */
    String receive_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_baoshang_apply_main);
        ButterKnife.bind(this);
    }

    /**
     * Fetching in onResume means that returning from a step screen refreshes currentStep and the
     * rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSteps();
    }

    /**
     * Rebuilds the step rows from scratch; it is called only after a status fetch, so setStates
     * sees the new currentStep.
     */
    void initView() {
        LayoutInflater inf = getLayoutInflater();
        // Clearing first keeps rows from piling up, because every resume triggers another fetch
        // and another rebuild.
        container.removeAllViews();
        for (int i = 0; i < 5; i++) {
            final int index = i;
            View view = inf.inflate(R.layout.baoshang_apply_main_item, null);
            setStates(view, i);
            View line1 = view.findViewById(R.id.line1);
            View line2 = view.findViewById(R.id.line2);
            final TextView tv = (TextView) view.findViewById(R.id.tv);
            final ImageView iv = (ImageView) view.findViewById(R.id.iv);
            iv.setImageResource(imgs[i]);
            tv.setText(names[i]);
            // line1 on the first row and line2 on the last row are hidden, so the connector does
            // not extend past the ends of the list.
            if (i == 0)
                line1.setVisibility(View.INVISIBLE);
            if (i == 4)
                line2.setVisibility(View.INVISIBLE);
            container.addView(view);
            // index is a final copy of i, so each listener keeps its own row number.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    switch (index) {
                        // Data upload stays open while currentStep is 0, 1 or 2 and is refused
                        // from 3 on.
                        case 0:
                            //资料上传
                            if (currentStep >= 3) {
                                Toast.makeText(KBaoShang_Apply_MainActivity.this, "此步骤已完成，请勿重复操作！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            intent.setClass(KBaoShang_Apply_MainActivity.this, KBaoShang_UserInfoCheckActivity.class);
                            startActivity(intent);
                            break;
                        // Signing needs currentStep of 1 or 2: at 0 it asks for the upload first,
                        // and at 3 or more it counts as done.
                        case 1:
                            //协议签署
                            if (currentStep == 0) {
                                Toast.makeText(KBaoShang_Apply_MainActivity.this, "请先完成 资料上传 ！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (currentStep > 2) {
                                Toast.makeText(KBaoShang_Apply_MainActivity.this, "此步骤已完成，请勿重复操作！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            intent.setClass(KBaoShang_Apply_MainActivity.this, KBaoShang_SignActivity.class);
                            startActivity(intent);
                            break;
                        // The credit request is allowed only when currentStep is exactly 2.
                        case 2:
                            //发起授信申请
                            if (currentStep > 2) {
                                Toast.makeText(KBaoShang_Apply_MainActivity.this, "此步骤已完成，请勿重复操作！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (currentStep < 2) {
                                Toast.makeText(KBaoShang_Apply_MainActivity.this, "请先完成前面的步骤！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            startapply();
                            break;
                        // Account creation is allowed only when currentStep is exactly 3, and it
                        // first asks the server whether the credit request was approved.
                        case 3:
                            //建立电子账户
                            if (currentStep > 3) {

                                Toast.makeText(KBaoShang_Apply_MainActivity.this, "此步骤已完成，请勿重复操作！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (currentStep < 3) {
                                Toast.makeText(KBaoShang_Apply_MainActivity.this, "请先完成前面的步骤！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            CheckStates();
                            break;
                        // Activation is allowed only at step 4; the next screen gets receive_no
                        // and is started with request code 100, so its result can close this
                        // screen.
                        case 4:
                            //激活电子账户
                            if (currentStep > 4) {
                                Toast.makeText(KBaoShang_Apply_MainActivity.this, "此步骤已完成，请勿重复操作！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (currentStep < 4) {
                                Toast.makeText(KBaoShang_Apply_MainActivity.this, "请先完成前面的步骤！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            intent.setClass(KBaoShang_Apply_MainActivity.this, KBaoShang_Sign1Activity.class);
                            intent.putExtra("receive_no", receive_no);
                            startActivityForResult(intent, 100);
                            break;
                    }
                }
            });
        }
    }

    //根据当前步骤设置状态图标和连线颜色
    void setStates(View view, int index) {
        View line1 = view.findViewById(R.id.line1);
        View line2 = view.findViewById(R.id.line2);
        ImageView ivleft = (ImageView) view.findViewById(R.id.ivleft);
        // Example with currentStep 2: rows 0 and 1 get the finished icon with both connectors
        // colored, row 2 gets the mark icon with only line1 colored, and rows 3 and 4 keep the
        // waiting icon and their layout line colors. With currentStep 5, all five rows show as
        // finished.
        if (index < currentStep) {
            ivleft.setImageResource(R.drawable.ic_baoshang_finish);
            line1.setBackgroundColor(Color.parseColor("#0ebd97"));
            line2.setBackgroundColor(Color.parseColor("#0ebd97"));
        } else {
            ivleft.setImageResource(R.drawable.ic_baoshang_waite);
            if (currentStep - index == 0) {
                line1.setBackgroundColor(Color.parseColor("#0ebd97"));
                ivleft.setImageResource(R.drawable.ic_baoshang_mark);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a 200 from any screen started for a result ends this
        // one.
        if (resultCode == 200) {
            finish();
        }
    }

    /**
     * Posts an update (oper_type 2) that records done_no 3 on the server. On success it shows an
     * alert whose button closes this screen; on HTTP failure it only hides the progress bar and
     * shows a toast, leaving currentStep unchanged.
     */
    private void setstept(String stept) {
        JSONObject json = new JSONObject();
        json.put("oper_type", "2");//查询,更新 1/2
        json.put("done_no", "3");//完成步骤
        json.put("is_last", "0");//是否最后一步 0/1
        json.put("req_flag", "3");//标识

        KHttpClient.singleInstance().postData(this, 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                //更新成功
                DialogProvider.hideProgressBar();
                DialogProvider.alert(KBaoShang_Apply_MainActivity.this, "温馨提示：", "授信申请发起成功！请耐心等待短信通知审核结果...", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideAlertDialog();
                        // Because the screen finishes here, the new step is only seen on the next
                        // visit, through getSteps.
                        KBaoShang_Apply_MainActivity.this.finish();
                    }
                });
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                //更新失败
                Toast.makeText(KBaoShang_Apply_MainActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reached from row 2 only when currentStep is 2; its success path finishes the activity
     * instead of refreshing the rows.
     */
    void startapply() {
        setstept("3");
    }

    //建立电子账户
    private void CheckStates() {
        // Cancelling the progress dialog cancels this activity's pending requests through the
        // shared client.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KBaoShang_Apply_MainActivity.this);
            }
        });
        JSONObject json = new JSONObject();
        json.put("receiveno", receive_no);
        // Command 128 with receive_no asks for the credit review result: "1" opens the account
        // screen, "-1" reports a rejection, and any other value is shown as still under review.
        KHttpClient.singleInstance().postData(this, 128, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // A body that does not parse as JSON is only logged; the progress bar is already
                // hidden, so the user sees nothing further.
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                    if (obj.opt("result").equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(KBaoShang_Apply_MainActivity.this, KBaoShang_ApplyAccountActivity.class);
                        intent.putExtra("receive_no", receive_no);
                        startActivity(intent);
                    } else if (obj.opt("result").equals("-1")) {
                        DialogProvider.alert(KBaoShang_Apply_MainActivity.this, "温馨提示：", "您的申请未通过审核", "确定");
                    } else {
                        DialogProvider.alert(KBaoShang_Apply_MainActivity.this, "温馨提示：", "您的授信申请尚在审核中，请耐心等待", "确定");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KBaoShang_Apply_MainActivity.this, "查询授信状态失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches progress with oper_type 1 and done_no 0. Success sets receive_no and currentStep,
     * picks the notice text and rebuilds the rows; HTTP failure keeps the previous rows (none on
     * the first resume) and shows a toast.
     */
    private void getSteps() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KBaoShang_Apply_MainActivity.this);
            }
        });
        JSONObject json = new JSONObject();
        json.put("oper_type", "1");//查询,更新 1/2
        json.put("done_no", "0");//完成步骤
        json.put("is_last", "0");//是否最后一步 0/1
        json.put("req_flag", "3");//标识
        KHttpClient.singleInstance().postData(this, 114, json.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        try {
                            org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                            // optString returns an empty string when the key is missing, so
                            // receive_no is never null.
                            receive_no = obj.optString("receive_no");
                            // A missing or empty done_no is read as step 0, meaning nothing has
                            // been done yet.
                            if (obj.optString("done_no").length() == 0)
                                currentStep = 0;
                            else
                                currentStep = Integer.parseInt(obj.optString("done_no"));
                            // Values 0 to 4 name the next step to tap, 5 means all steps are done,
                            // and any other value gets a generic text.
                            switch (currentStep) {
                                case 0:
                                    notice.setText("请点击\"资料上传\"，上传用户资料，请确保资料真实可靠。");
                                    break;
                                case 1:
                                    notice.setText("请点击\"协议签署\"，签署相关协议。");
                                    break;
                                case 2:
                                    notice.setText("请点击\"发起授信申请\"，提交成功后请耐心等待，审核结果将由短信通知。");
                                    break;
                                case 3:
                                    notice.setText("请点击\"建立电子账户\"，完成银行电子账户的建立。");
                                    break;
                                case 4:
                                    notice.setText("请点击\"激活电子账户\"，激活电子账户后方可使用信用额度进行交易。");
                                    break;
                                case 5:
                                    notice.setText("恭喜您已完成所有操作，请返回上层页面");
                                    break;
                                default:
                                    notice.setText("感谢您使用示例商城软件");
                                    break;
                            }
                            // Rows are built only here, after currentStep is known; a parse
                            // failure skips this and keeps the old rows.
                            initView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KBaoShang_Apply_MainActivity.this, "获取状态失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
