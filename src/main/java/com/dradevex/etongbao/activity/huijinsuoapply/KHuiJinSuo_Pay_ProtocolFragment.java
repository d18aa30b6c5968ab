/*
 * Downloads an agreement image (requested with method getAgreeFile) and lets the user go on to
 * order payment only after ticking the consent box. onCreateView binds the views, reads the
 * order-pay context from the arguments and calls initUI. initUI shows a cancellable progress
 * dialog and schedules showPdf ten seconds later. showPdf saves the download in the cache
 * directory; a file over 100 KiB is shown in the zoomable image view, and anything else opens
 * showDia, whose retry button repeats the dialog, the delay and the download.
 */
package com.dradevex.etongbao.activity.huijinsuoapply;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KETongbao_JumpMiddleActivity;
import com.dradevex.etongbao.bean.http.request.KNanYueOrderPayRequesContextBean;
import com.dradevex.etongbao.fragment.KNayYueOrderPayFragment;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import me.xiaopan.sketch.SketchImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class KHuiJinSuo_Pay_ProtocolFragment extends Fragment {

    /**
     * Argument key whose value must be a serializable KNanYueOrderPayRequesContextBean;
     * onCreateView reads it without a null check and showPdf dereferences it.
     */
    public static final String ARG_KEY_ORDER_PAY_INFO = "argOrderPayInfo";

    /**
     * Filled by ViewUtils.inject in onCreateView; onXieyiClick checks it before leaving this
     * screen.
     */
    @ViewInject(R.id.agree)
    CheckBox cb;

    @ViewInject(R.id.submit)
    TextView submit;
    @ViewInject(R.id.rl)
    RelativeLayout rl;
    @ViewInject(R.id.xieyill)
    RelativeLayout xieyill;
    @ViewInject(R.id.ll)
    LinearLayout ll;
    @ViewInject(R.id.ed_msg)
    EditText ed_msg;
    @ViewInject(R.id.next)
    Button next;

    /**
     * Looked up by hand in initUI rather than injected; the download's success callback loads the
     * saved file into it.
     */
    SketchImageView sketchImageView;

    View mRoot;
    KNanYueOrderPayRequesContextBean orderPayContextInfo;

    /**
     * Handle from the latest download, replaced on each retry, so onDestroyView cancels only the
     * most recent request.
     */
    HttpHandler pictureGetTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.khuijinsuo_pay_protocolfragment, container, false);
        ViewUtils.inject(this, mRoot);

        EventBus.getDefault().register(this);
        // getArguments() must be non-null here, and the context must be read before initUI,
        // because the delayed showPdf builds its query from it.
        orderPayContextInfo = (KNanYueOrderPayRequesContextBean) getArguments().getSerializable(ARG_KEY_ORDER_PAY_INFO);
        initUI();
        return mRoot;
    }

    private void initUI(){
        sketchImageView = (SketchImageView) mRoot.findViewById(R.id.photo_view);

        sketchImageView.setZoomEnabled(true);
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });

        // new Handler() uses the calling thread's looper, here the main thread, so showPdf and its
        // UI work run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPdf();
            }
        },10000);
    }
    void showPdf(){
        // The delayed calls may come after the view has gone.
        if (getView() == null) {
            return;
        }
        // The name is whole seconds since the epoch plus a fixed suffix: currentTimeMillis
        // 12,345,678 gives 12345 and the file 12345sign.jpg, so two downloads in the same second
        // share a name.
        File path = getActivity().getCacheDir();
        long time = System.currentTimeMillis()/1000;
        String name = String.valueOf(time);
        final File uploadedPic = new File(path,name+"sign.jpg");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tp_id", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
        params.addQueryStringParameter("templ_no", "4000");
        params.addQueryStringParameter("method", "getAgreeFile");
        params.addQueryStringParameter("order_no", orderPayContextInfo.getOrderPayRequestBean().getCo_num());
        params.addQueryStringParameter("view", "true");
        params.addQueryStringParameter("supplier_tpId", orderPayContextInfo.getOrderPayRequestBean().getCom_id());

        try {//赊销还款天数
            // If order_config is not valid JSON, the exception is printed and the request goes out
            // without pay_days; a missing credit_days key makes optString return its default.
            JSONObject object = new JSONObject(orderPayContextInfo.getOrderPayRequestBean().getOrder_config());
            params.addQueryStringParameter("pay_days",object.optString("credit_days"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String filePath = uploadedPic.toString();

        // Both callbacks hide the progress dialog before doing anything else.
        pictureGetTask =  KHttpClient.singleInstance().download(getActivity(), "http://sign.example/mbx/tSignServlet?", filePath, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String file= responseInfo.result.getPath();
                DialogProvider.hideProgressBar();
                LogUtils.e(file);
                File file2 = new File(file);
                // Success alone is not enough: the file must exist, be a regular file and exceed
                // 1024*100 = 102,400 bytes, so a 50,000-byte response opens the retry dialog
                // instead of the image.
                if(file2.exists()&& file2.isFile()) {
                    long size = file2.length();
                    if(size > 1024*100){
                        sketchImageView.displayImage("file://" + file);
                    }else{
                        showDia();
                    }
                }else{
                    showDia();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                // Failure only shows a toast and offers no retry dialog, unlike a file that is too
                // small.
                Toast.makeText(getActivity(), "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * The retry button closes the alert, shows the progress dialog again and schedules another
     * showPdf after ten seconds, with no limit on the number of retries.
     */
    void showDia(){
        DialogProvider.alert(getActivity(), "温馨提示：", "加载超时，请重试...", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogProvider.hideAlertDialog();

                DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        KHttpClient.singleInstance().cancel(getActivity());
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPdf();
                    }
                },10000);


            }
        });
    }

    @Override
    public void onDestroyView() {
        // A new view registers again and fetches the agreement again.
        EventBus.getDefault().unregister(this);
        // Null until the first showPdf runs, so a view destroyed within the first ten seconds has
        // no download to cancel.
        if (pictureGetTask != null) {
            pictureGetTask.cancel();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.next)
    void onXieyiClick(View v){
        if (!cb.isChecked()) {
            Toast.makeText(getActivity(), "请阅读并同意协议内容", Toast.LENGTH_LONG).show();
        }else{
            KNayYueOrderPayFragment baoShangNanyueOrderDetailFragment = new KNayYueOrderPayFragment();
            // The same arguments Bundle, including its ARG_KEY_ORDER_PAY_INFO entry, goes to the
            // pay fragment; the cast below requires the host to be a KETongbao_JumpMiddleActivity.
            Bundle bundle = getArguments();
            baoShangNanyueOrderDetailFragment.setArguments(bundle);
            ((KETongbao_JumpMiddleActivity) getActivity()).changeFragment(R.id.containerpart, baoShangNanyueOrderDetailFragment, false);
        }

    }




}
