/*
 * Shows and uploads a document photo as one step of a multi-step application hosted by
 * KApplyETongbaoActivity, then moves the user on once an agreement is accepted. On first view
 * creation it downloads any previously uploaded picture and displays it. When the base class
 * delivers a new picture, the pending transfers are cancelled and the image is scaled, shown and
 * posted to the server, with progress on a ProgressWheel. curPictureUri tracks the image currently
 * shown so tapping it opens a preview, and the next-step button needs the checkbox plus a recorded
 * agreement, which MakeProtocol reports to the server first when missing.
 */
package com.dradevex.etongbao.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KAgreeProtocolActivity;
import com.dradevex.etongbao.activity.KApplyETongbaoActivity;
import com.dradevex.etongbao.activity.KImagePreviewActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KGrantUploadInitData;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.BitmapHelper;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.ViewUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class KYingYeZhiZhaoUploadFragment extends KPictureSelBaseFragment {
    @Bind(R.id.imgYingYeZhizhao)
    ImageView imgYingYeZhizhao;
    @Bind(R.id.imgWrongPicDemo)
    ImageView imgWrongPicDemo;
    @Bind(R.id.uploadProgress)
    ProgressWheel uploadProgress;
    @Bind (R.id.agree)
    CheckBox agree;
    @Bind(R.id.xieyill)
    LinearLayout xieyill;

    /**
     * parent and uploadInitData are filled in onAttach, so both exist before onCreateView starts
     * the download and before any upload.
     */
    KApplyETongbaoActivity parent;
    KGrantUploadInitData uploadInitData;
    Uri curPictureUri;

    /**
     * Handles of the in-flight download and upload, kept so that a new upload can cancel both.
     */
    HttpHandler pictureUploadTask, pictureGetTask;
    /**
     * Cached root view, reused on later onCreateView calls so the bindings, listeners and shown
     * picture survive the view being rebuilt.
     */
    View mRoot;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        parent = (KApplyETongbaoActivity)getActivity();
        // "1" picks this step's upload settings from the activity; the file number and
        // descriptions sent by both requests come from it.
        uploadInitData = parent.getUploadInitDataByOpType("1");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root goes through ViewUtil.detachFromParent before being returned, since
        // Android refuses to add a view that still has a parent to the new container.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
            return mRoot;
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_yingyezhizhao_upload, container, false);
            ButterKnife.bind(this, mRoot);
            // The camera helper and the first download run only once, with the first inflation.
            super.setupCameraIntentHelper();

            getUploadedPicture();

            imgYingYeZhizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                    // Nothing to preview until a picture has been downloaded or picked; the intent
                    // built above is then discarded.
                    if (curPictureUri == null) {
                        return;
                    }

                    intent.putExtra("keyPicture", curPictureUri);
                    startActivity(intent);
                }
            });

            imgWrongPicDemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                    // The demo image is a drawable resource id, so the preview is told to read
                    // keyPicture as an id rather than a Uri.
                    intent.putExtra("keyResourceType", KImagePreviewActivity.TYPE_RESOURCE_ID);
                    intent.putExtra("keyPicture", R.drawable.ic_yingyezhizhao_wrong_demo);
                    startActivity(intent);
                }
            });

            KUserInfoStub infoStub = KBaseApplication.getInstance().getUserInfoStub();
            // Users whose agreement is already recorded do not see the agreement link row.
            if (infoStub.getIsprocotol()) {
                xieyill.setVisibility(View.GONE);
            }
            return mRoot;
        }

    }

    /**
     * Remembers between onPause and onResume whether the upload wheel was spinning.
     */
    boolean progressWasSpinning;
    @Override
    public void onPause() {
        super.onPause();
        //Also, stop the animation if it's running
        if (progressWasSpinning = uploadProgress.isSpinning()) {
            uploadProgress.stopSpinning();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (progressWasSpinning) {
            uploadProgress.startSpinning();
        }
        //reset the value of the flag
        progressWasSpinning = false;
    }

    @OnClick(R.id.xieyill)
    void onXieyiClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), KAgreeProtocolActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.btnGetPicture)
    void onGetPicture(View v) {
        super.showGetPictureActionSheet();
    }

    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View v) {
        // The checkbox is the only gate; when agreement is already recorded, the server call is
        // skipped and the step event is posted directly.
        if (agree.isChecked()) {
            KUserInfoStub infoStub = KBaseApplication.getInstance().getUserInfoStub();
            if (!infoStub.getIsprocotol()) {
                // MakeProtocol posts the step-change event itself, and only after the server
                // confirms.
                MakeProtocol();
            }else {
                EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToYanCaoZhengUpload());
            }
        }else {
            Toast.makeText(getActivity(), "请同意协议后进行下一步操作！", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    void onPictureObtained(Uri picFileUri, int rotateXDegrees) {
        // Every picture delivered by the base class replaces the shown one and is uploaded at
        // once.
        setToUIAndUploadToServer(picFileUri);
    }

    //提交同意协议的记录，成功后进入下一步
    void MakeProtocol() {

        // Cancelling the progress dialog cancels the client's requests for this activity.
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        TelephonyManager mTm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The device id from TelephonyManager is what gets sent under the mac_adress key.
        String imei = mTm.getDeviceId();
        JSONObject postJson = new JSONObject();
        postJson.put("tel",KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        postJson.put("name", KBaseApplication.getInstance().getUserInfoStub().getManager());
        postJson.put("mac_adress",imei);
        postJson.put("agree_id", "1");
        postJson.put("brand",Build.BRAND);
        postJson.put("query", "1");
        KHttpClient.singleInstance().postData(getActivity(), 107, postJson, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack(){

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                boolean agreed = false;
                if (isReturnSuccess) {
                    // Agreement counts only when the outer ret_code and the ret_code inside the
                    // JSON content are both "0000"; a false flag, another code or unparsable
                    // content leaves agreed false and shows the retry toast.
                    if (result.getRet_code().equals("0000")) {
                        try {
                            org.json.JSONObject object = new org.json.JSONObject(result.getContent());
                            if(object.optString("ret_code").equals("0000")) {
                                KUserInfoStub infoStub = KBaseApplication.getInstance().getUserInfoStub();
                                infoStub.setIsprocotol(true);
                                // The updated stub is stored back so later checks, such as hiding
                                // the link row and the next-step test, see the agreement.
                                KBaseApplication.getInstance().setUserInfoStub(infoStub);
                                agreed = true;
                                EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToYanCaoZhengUpload());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!agreed) {
                    Toast.makeText(getActivity(), "同意协议失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void getUploadedPicture() {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", uploadInitData.getFileSNo());
        // A millisecond timestamp makes each query string differ, so a cached response is not
        // reused.
        params.addQueryStringParameter("rnd", "" + new Date().getTime());

        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File uploadedPic = new File(downloadDir, "样例商城-营业执照.jpg");

        // An earlier copy is deleted first so that the picture shown is the freshly downloaded
        // file.
        if (uploadedPic.exists()) {
            uploadedPic.delete();
        }

        String path = uploadedPic.toString();
        // The handle is kept so that a later upload can cancel this download before its result
        // overwrites the new picture.
        pictureGetTask = KHttpClient.singleInstance().download(getActivity(), "http://etbn.mall.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String path = responseInfo.result.getPath();

                Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
                // Set only on success, so tapping the image before the download finishes opens
                // nothing.
                curPictureUri = Uri.fromFile(new File(path));

                imgYingYeZhizhao.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // getContext() is null once the fragment is detached, and the toast is skipped
                // then.
                if (getContext() != null) Toast.makeText(getContext(), "获取营业执照失败:" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    void setToUIAndUploadToServer(Uri imgUri) {
        curPictureUri = imgUri;

        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the Uri's path is used, so the picture must arrive as a file Uri.
        File imgFile = new File(imgUri.getPath());
        if(!imgFile.exists()){
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return; //路径错误
        }

        // Cancelling the download keeps its late result from replacing the new picture; cancelling
        // an earlier upload leaves only the latest one running.
        if (pictureGetTask != null) {
            pictureGetTask.cancel();
        }

        if(pictureUploadTask != null) {
            pictureUploadTask.cancel();
        }

        //上传最大300kb
        Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 307200L);
        // 307200 bytes is 300 × 1024; the scaled file, not the original, is both displayed and
        // uploaded.
        Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
        if(img != null)
            imgYingYeZhizhao.setImageBitmap(img);

        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        // The uploaded file name is the description with ".jpg" appended, so a description X is
        // sent as X.jpg.
        params.addBodyParameter("fileNames", uploadInitData.getFileDescribeLists()+".jpg");
        params.addBodyParameter("fileDescribeLists", uploadInitData.getFileDescribeLists());
        params.addBodyParameter("fileSNo", uploadInitData.getFileSNo());
        params.addBodyParameter("fileTypeNo", uploadInitData.getFileTypeNo());
        params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");

        pictureUploadTask = KHttpClient.singleInstance().postData(getActivity(), 72, params, userInfo, new KHttpCallBack() {
            @Override
            public void onStart() {
                uploadProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    // A zero total is shown as 100% and skips the division, which would otherwise
                    // throw ArithmeticException.
                    if (total == 0) {
                        uploadProgress.setText("100%");
                    } else {
                        uploadProgress.startSpinning();
                        BigDecimal a = new BigDecimal("" + current);
                        BigDecimal b = new BigDecimal("" + total);
                        // Rounds to two decimals first, then to a whole percent: 1234 of 5000
                        // gives 0.2468 → 0.25 → 25.00 → 25, shown as "25%".
                        BigDecimal percentage = a.divide(b, 2, BigDecimal.ROUND_HALF_UP);
                        BigDecimal percentageReal = percentage.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
                        String progressValue = percentageReal.toString() + "%";
                        uploadProgress.setText(progressValue);
                    }
                    LogUtils.e(current + "/" + total);
                }
            }

            @Override
            protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Success, business failure and HTTP failure all stop and hide the wheel; only
                // success with the return flag set, while still attached, shows a toast.
                uploadProgress.stopSpinning();
                uploadProgress.setVisibility(View.GONE);
                if (isReturnSuccess && getActivity() != null) Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                uploadProgress.stopSpinning();
                uploadProgress.setVisibility(View.GONE);

                // The base class failure handling runs after the wheel is hidden.
                super.handleBusinessLayerFailure(responseBean, statusCode);
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                uploadProgress.stopSpinning();
                uploadProgress.setVisibility(View.GONE);

                super.handleHttpLayerFailure(error, msg);
            }
        });
    }
}
