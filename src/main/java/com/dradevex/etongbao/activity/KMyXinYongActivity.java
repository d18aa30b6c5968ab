/*
 * Shows a six-cell step-progress screen and sends taps on its rows to the screen for each step. On
 * every resume, getSteps asks the server for the completed step number and stores it in
 * currentstep. setStep then shows one cover per finished step, and taps on rl1 to rl6 pass through
 * checkStep against that same value before another activity starts. The last row posts completion
 * of step 6 and opens KMyXinYong_RenLianShiBieActivity for a result. A 200 result finishes the
 * activity with code "0000" sent through sendMessageToETBSDK, while any other finish sends "1001".
 */
package com.dradevex.etongbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_SignActivity;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_UserInfoCheckActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;

public class KMyXinYongActivity extends KBaseActivity implements View.OnClickListener {
    @Bind(R.id.grideview)
    GridView grideview;
    @Bind(R.id.rl1)
    RelativeLayout rl1;
    @Bind(R.id.rl2)
    RelativeLayout rl2;
    @Bind(R.id.rl3)
    RelativeLayout rl3;
    @Bind(R.id.rl4)
    RelativeLayout rl4;
    @Bind(R.id.rl5)
    RelativeLayout rl5;
    @Bind(R.id.rl6)
    RelativeLayout rl6;
    /**
     * cover1 to cover6 are switched on by setStep for finished steps and are bound to ids num1 to
     * num6.
     */
    @Bind(R.id.num1)
    ImageView cover1;
    @Bind(R.id.num2)
    ImageView cover2;
    @Bind(R.id.num3)
    ImageView cover3;
    @Bind(R.id.num4)
    ImageView cover4;
    @Bind(R.id.num5)
    ImageView cover5;
    @Bind(R.id.num6)
    ImageView cover6;
    @Bind(R.id.caidan)
    TextView caidan;


    /**
     * GridViewAdapter.getView reads names and img by position, so both need at least six entries
     * to match its fixed count; the sixth entries are never seen because that cell is hidden.
     */
    String[] names = new String[]{"实名认证", "芝麻信用认证", " 资料上传", "协议签署", "完成授信", ""};
    int[] img = new int[]{R.drawable.ic_xinyong_ic1, R.drawable.ic_xinyong_ic4, R.drawable.ic_xinyong_ic5, R.drawable.ic_xinyong_ic3, R.drawable.ic_xinyong_ic2, R.drawable.ic_xinyong_ic5};
    /**
     * Last completed step from the server, kept as text; checkStep parses it with
     * Integer.parseInt, so it must hold a decimal number, and getSteps turns an empty reply into
     * "0".
     */
    String currentstep = "0";
    /**
     * Counts taps on caidan; only the fifteenth tap shows the dialog.
     */
    int index_caidan = 0;
    /**
     * Cleared only on a 200 result, so finish does not also report the failure code.
     */
    boolean isneedsend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_xinyong);
        // Must run after setContentView so the views exist, and before initView, which uses the
        // bound fields.
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        rl6.setOnClickListener(this);

        grideview.setAdapter(new GridViewAdapter(this));
        grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        caidan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index_caidan++;
                // The check is equality, not >=, so the dialog appears once; later taps keep
                // counting past 15 without showing it again.
                if (index_caidan == 15) {
                    DialogProvider.alert(KMyXinYongActivity.this, "这都被您发现啦！", "This software developed by Mr.Wang dapeng - -!", "感谢");
                }
            }
        });

    }

    /**
     * Posts an empty parameter set to the upload initialisation endpoint. On success it strips
     * every space from the reply and hands it to KApplyETongbaoActivity as ArgKeyInitData, with
     * isapplyetongbao false. Both outcomes hide the progress bar first.
     */
    private void prepareUpload() {
        KHttpClient httpTools = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(this, "正在初始化数据,请稍等...");
        RequestParams params = new RequestParams();
        //网络请求
        httpTools.postData(KMyXinYongActivity.this, "http://shop.example/mp/memberFileMobileUploadAction!initUploadList.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogProvider.hideProgressBar();
                        String initDataStr = responseInfo.result.replace(" ", "");

                        Intent intent = new Intent(KMyXinYongActivity.this, KApplyETongbaoActivity.class);
                        intent.putExtra("ArgKeyInitData", initDataStr);
                        intent.putExtra("isapplyetongbao", false);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KMyXinYongActivity.this, "初始化错误,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests the current progress as command 114 with oper_type 1 and req_flag 2, sent with the
     * application's user stub; fastjson builds the request body, while org.json parses the reply.
     */
    private void getSteps() {
        KHttpClient.singleInstance();
        DialogProvider.showProgressBar(KMyXinYongActivity.this, "正在初始化数据,请稍等...");
        JSONObject json = new JSONObject();
        json.put("oper_type", "1");
        json.put("req_flag", "2");
        KHttpClient.singleInstance().postData(KMyXinYongActivity.this, 114, json.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result,
                                                           boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        try {
                            org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                            // optString returns an empty string when done_no is absent, and that
                            // is normalised to "0" so checkStep can parse it and setStep hides
                            // every cover.
                            currentstep = obj.optString("done_no");
                            if (currentstep.equals("")) {
                                currentstep = "0";
                            }
                            setStep();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KMyXinYongActivity.this, "初始化错误，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Allows a row when its index is at most one above the completed step; otherwise it shows a
     * toast and refuses. With currentstep "2", index 3 gives 3 - 2 = 1 and passes, and index 5
     * gives 3 and fails. Index 4 is also let through when currentstep is "1", although 4 - 1 = 3
     * would fail the general rule.
     */
    boolean checkStep(int index) {
        if (index == 4 && (Integer.parseInt(currentstep) == 1)) {
            return true;
        }
        if (index - Integer.parseInt(currentstep) < 2) {
            return true;
        }
        Toast.makeText(KMyXinYongActivity.this, "请先完成前面的步骤", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Hides all six covers first so that a lower step from a later refresh leaves none of them
     * stale. For step N from 1 to 5 it then shows cover1 to coverN, so "3" shows cover1, cover2
     * and cover3. "6" and "9" show all six, and "0" or any other value leaves all hidden.
     */
    void setStep() {
        cover1.setVisibility(View.GONE);
        cover2.setVisibility(View.GONE);
        cover3.setVisibility(View.GONE);
        cover4.setVisibility(View.GONE);
        cover5.setVisibility(View.GONE);
        cover6.setVisibility(View.GONE);
        if (currentstep.equals("")) {

        } else {
            if (currentstep.equals("0")) {

            }
        }

        if (currentstep.equals("1")) {
            cover1.setVisibility(View.VISIBLE);
        }
        if (currentstep.equals("2")) {
            cover1.setVisibility(View.VISIBLE);
            cover2.setVisibility(View.VISIBLE);
        }
        if (currentstep.equals("3")) {
            cover1.setVisibility(View.VISIBLE);
            cover2.setVisibility(View.VISIBLE);
            cover3.setVisibility(View.VISIBLE);
        }
        if (currentstep.equals("4")) {
            cover4.setVisibility(View.VISIBLE);
            cover1.setVisibility(View.VISIBLE);
            cover2.setVisibility(View.VISIBLE);
            cover3.setVisibility(View.VISIBLE);
        }
        if (currentstep.equals("5")) {
            cover5.setVisibility(View.VISIBLE);
            cover4.setVisibility(View.VISIBLE);
            cover1.setVisibility(View.VISIBLE);
            cover2.setVisibility(View.VISIBLE);
            cover3.setVisibility(View.VISIBLE);
        }
        if (currentstep.equals("6") || currentstep.equals("9")) {
            cover6.setVisibility(View.VISIBLE);
            cover5.setVisibility(View.VISIBLE);
            cover4.setVisibility(View.VISIBLE);
            cover1.setVisibility(View.VISIBLE);
            cover2.setVisibility(View.VISIBLE);
            cover3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Supplies a fixed six cells whose label, icon and number come from names, img and position +
     * 1; getItem and getItemId just return the position.
     */
    private class GridViewAdapter extends BaseAdapter {
        int count = 6;
        private Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call and convertView is not used, so nothing
            // carries over between positions.
            View view = getLayoutInflater().inflate(R.layout.xinyong_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(names[position]);

            ImageView iv = (ImageView) view.findViewById(R.id.pic);
            iv.setImageResource(img[position]);

            TextView num = (TextView) view.findViewById(R.id.num);
            // Numbering starts at 1, so position 0 shows "1".
            num.setText("" + (position + 1));

            // INVISIBLE keeps the sixth cell's space in the grid but draws nothing in it.
            if (position == 5) {
                tv.setVisibility(View.INVISIBLE);
                iv.setVisibility(View.INVISIBLE);
                num.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KBaseApplication.getInstance().getUserInfoStub();
        // Refreshing in onResume rather than onCreate updates the covers each time the user
        // returns from a step screen.
        getSteps();
    }

    /**
     * Each row has its own index for checkStep: rl4 uses 1, rl3 uses 2, rl2 uses 3, rl1 uses 4,
     * rl5 uses 5 and rl6 uses 6. A refused check breaks out without starting anything.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl1:
                if (!checkStep(4)) break;
                intent.setClass(KMyXinYongActivity.this, KMyXinYong_BindCardActivity.class);
                startActivity(intent);
                break;

            case R.id.rl2:
                if (!checkStep(3)) break;
                intent.setClass(KMyXinYongActivity.this, KMyXinYong_RenLianShiBieActivity.class);
                startActivity(intent);
                break;

            case R.id.rl3:
                if (!checkStep(2)) break;
                intent.setClass(KMyXinYongActivity.this, KZhiMaRenZhengActivity.class);
                startActivity(intent);
                break;

            case R.id.rl4:
                if (!checkStep(1)) break;
                intent.setClass(KMyXinYongActivity.this, KHuiJinSuo_UserInfoCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.rl5:
                if (!checkStep(5)) break;
                intent.setClass(KMyXinYongActivity.this, KHuiJinSuo_SignActivity.class);
                // Started with request code 100; onActivityResult looks only at the result code,
                // so a 200 from this screen also completes the flow.
                startActivityForResult(intent, 100);
                break;
            case R.id.rl6:
                if (!checkStep(6)) break;
                // rl6 opens no screen directly; setstep records completion first and opens the
                // next screen only once the server replies.
                setstep();
                break;
            default:
                break;
        }

    }

    /**
     * Posts command 114 with oper_type 2, done_no 6 and is_last 1 to record the final step. On
     * success it starts KMyXinYong_RenLianShiBieActivity for a result under request code 100. An
     * HTTP failure only shows a toast, and nothing is started.
     */
    private void setstep() {
        KHttpClient.singleInstance();
        DialogProvider.showProgressBar(KMyXinYongActivity.this, "正在初始化数据,请稍等...");
        JSONObject json = new JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "6");
        json.put("is_last", "1");
        json.put("req_flag", "2");
        KHttpClient.singleInstance().postData(KMyXinYongActivity.this, 114, json.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result,
                                                           boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();

                        Intent intent = new Intent();
                        intent.setClass(KMyXinYongActivity.this, KMyXinYong_RenLianShiBieActivity.class);
                        startActivityForResult(intent, 100);
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KMyXinYongActivity.this, "更新失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 200 result counts as success for any request code. isneedsend is cleared before finish
        // so the overridden finish skips "1001", and "0000" is sent afterwards.
        if (resultCode == 200) {
            isneedsend = false;
            finish();
            sendMessageToETBSDK("0000");
        }
    }

    /**
     * Every finish other than the success path above reports "1001".
     */
    @Override
    public void finish() {
        super.finish();
        if (isneedsend) {
            sendMessageToETBSDK("1001");
        }
    }

    /**
     * Sends retcode only when the stored opendata string is non-empty, parses as JSON and names
     * START_CREDIT in its method field. Otherwise nothing is sent, and a parse error is printed
     * and swallowed.
     */
    void sendMessageToETBSDK(String retcode) {
        if (KBaseApplication.get("opendata", "").length() > 0) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(KBaseApplication.get("opendata", ""));
                if (json.optString("method").equals(KBaseApplication.START_CREDIT)) {
                    KBaseApplication.getInstance().sendSDKMessage(this, retcode, "", KBaseApplication.START_CREDIT, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
