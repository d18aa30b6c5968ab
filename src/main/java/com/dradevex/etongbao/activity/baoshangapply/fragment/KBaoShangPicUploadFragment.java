/*
 * Drives one picture step of the application flow. It shows the picture already stored on the
 * server, lets the user pick or shoot a new one and uploads it, then moves on once the agreement
 * is accepted. onAttach takes the upload settings for operation type 1 from the host activity, and
 * onCreateView downloads the stored picture through getUploadedPicture. A newly obtained picture
 * arrives through onPictureObtained and goes to setToUIAndUploadToServer, which cancels any
 * pending download or upload before sending the scaled image. The next step button posts
 * EventChangeToYanCaoZhengUpload, first recording the agreement on the server when the user has
 * not accepted it yet.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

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
import com.dradevex.etongbao.activity.KImagePreviewActivity;
import com.dradevex.etongbao.activity.baoshangapply.KApplyBaoShangActivity;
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

public class KBaoShangPicUploadFragment extends KPictureSelBaseFragment {

    @Bind(R.id.imgYingYeZhizhao)
    ImageView imgYingYeZhizhao;
    @Bind(R.id.imgWrongPicDemo)
    ImageView imgWrongPicDemo;
    View mRoot;
    @Bind(R.id.uploadProgress)
    ProgressWheel uploadProgress;
    @Bind(R.id.agree)
    CheckBox agree;
    @Bind(R.id.xieyill)
    LinearLayout xieyill;//协议

    /**
     * Points at the picture currently shown, either the downloaded file or the last picture passed
     * in; the preview click only opens when it is non-null.
     */
    Uri curPictureUri;
    /**
     * Carries the wheel's spinning state from onPause to the next onResume.
     */
    boolean progressWasSpinning;
    KApplyBaoShangActivity parent;
    /**
     * Both handles are kept so a new picture can cancel the download or the earlier upload still
     * running.
     */
    HttpHandler pictureGetTask;
    HttpHandler pictureUploadTask;
    KGrantUploadInitData uploadInitData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a KApplyBaoShangActivity or this cast fails; uploadInitData must be
        // non-null before onCreateView, because getUploadedPicture reads its file number.
        parent = (KApplyBaoShangActivity) getActivity();
        uploadInitData = parent.getUploadInitDataByOpType("1");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused: later calls detach it from its old parent so the
        // container can add it again, and binding, camera setup and the first download are not
        // repeated.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_baoshangpic_upload, container, false);
            ButterKnife.bind(this, mRoot);
            super.setupCameraIntentHelper();
            getUploadedPicture();
            imgYingYeZhizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);

                    // Before any picture has been downloaded or chosen there is nothing to
                    // preview, so the click does nothing.
                    if (curPictureUri != null) {
                        intent.putExtra("keyPicture", curPictureUri);
                        startActivity(intent);
                    }
                }
            });

            imgWrongPicDemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                    intent.putExtra("keyResourceType", KImagePreviewActivity.TYPE_RESOURCE_ID);
                    intent.putExtra("keyPicture", R.drawable.ic_yingyezhizhao_wrong_demo);

                    startActivity(intent);
                }
            });
            KUserInfoStub p = KBaseApplication.getInstance().getUserInfoStub();
            // A user whose stored info already shows agreement does not see the agreement row.
            if (p.getIsprocotol()) {//判断是否同意协议

                xieyill.setVisibility(View.GONE);
            }

        }
        return mRoot;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The wheel is stopped while the fragment is paused and restarted in onResume only if it
        // was spinning here.
        progressWasSpinning = uploadProgress.isSpinning();
        if (progressWasSpinning) {
            uploadProgress.stopSpinning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressWasSpinning) {
            uploadProgress.startSpinning();
        }
        // The flag is reset so a later resume after a pause without spinning does not restart the
        // wheel.
        progressWasSpinning = false;
    }

    @OnClick(R.id.xieyill)
    void onXieyiClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), KAgreeProtocolActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnGetPicture)
    void onGetPicture(View v) {
        super.showGetPictureActionSheet();
    }

    @Override
    void onPictureObtained(Uri picFileUri, int rotateXDegrees) {
        setToUIAndUploadToServer(picFileUri);
    }


    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View v) {
        // Both paths need the box ticked; when the stored user has not agreed yet, the step change
        // is posted by MakeProtocol only after the server accepts.
        if (agree.isChecked()) {
            KUserInfoStub p = KBaseApplication.getInstance().getUserInfoStub();

            if (!p.getIsprocotol()) {//判断是否同意协议
                MakeProtocol();
            } else {
                EventBus.getDefault().post(new KApplyBaoShangActivity.EventChangeToYanCaoZhengUpload());
            }
        } else {
            Toast.makeText(getActivity(), "请同意协议后进行下一步操作！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Records acceptance of agreement 1 on the server (command 107), sending the user's phone,
     * manager name, device id and phone brand.
     */
    void MakeProtocol() {
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {//加入进度条
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        TelephonyManager mTm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone state permission; its value is sent under the key
        // mac_adress.
        String imei = mTm.getDeviceId();
        JSONObject post = new JSONObject();
        post.put("tel", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        post.put("name", KBaseApplication.getInstance().getUserInfoStub().getManager());
        post.put("mac_adress", imei);
        post.put("agree_id", "1");
        post.put("brand", Build.BRAND);
        post.put("query", "1");

        KHttpClient.singleInstance().postData(getActivity(), 107, post, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                boolean agreed = false;
                // Success needs three checks to pass: transport success, outer ret_code 0000 and
                // ret_code 0000 inside the content JSON; the local user info is then marked as
                // agreed, so later clicks skip this request.
                if (isReturnSuccess) {
                    if (result.getRet_code().equals("0000")) {
                        org.json.JSONObject contentJSON = null;
                        try {
                            contentJSON = new org.json.JSONObject(result.getContent());

                            if (contentJSON.optString("ret_code").equals("0000")) {
                                KUserInfoStub p = KBaseApplication.getInstance().getUserInfoStub();
                                p.setIsprocotol(true);
                                KBaseApplication.getInstance().setUserInfoStub(p);
                                agreed = true;
                                EventBus.getDefault().post(new KApplyBaoShangActivity.EventChangeToYanCaoZhengUpload());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
                // Every other outcome, including a JSON parse error, ends in the failure toast.
                if (!agreed) {
                    Toast.makeText(getActivity(), "同意协议失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }


            }


        });
    }

    /**
     * Downloads the picture already stored on the server for this file number and shows it.
     */
    void getUploadedPicture() {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", uploadInitData.getFileSNo());
        // The current time makes each request URL distinct, so a cached reply is not reused.
        params.addQueryStringParameter("rnd", new Date().getTime() + "");
        File downloadDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files directory is used instead.
        if (downloadDir == null) {
            downloadDir = getActivity().getFilesDir();
        }
        File uploadedPic = new File(downloadDir, "示例商城-营业执照.jpg");
        // Any earlier copy is removed first, so the download writes a new file at this path.
        if (uploadedPic.exists()) {
            uploadedPic.delete();
        }

        String path = uploadedPic.toString();
        pictureGetTask = KHttpClient.singleInstance().download(getActivity(), "http://files.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String path = responseInfo.result.getPath();
                Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
                // Setting curPictureUri from the saved file lets the preview click show the
                // downloaded picture.
                curPictureUri = Uri.fromFile(new File(path));
                imgYingYeZhizhao.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getContext(), "获取营业执照失败:" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    void setToUIAndUploadToServer(Uri imgUri) {
        // curPictureUri is updated before the checks, so a null or missing picture also changes
        // what the preview click opens.
        curPictureUri = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        File imgFile = new File(imgUri.getPath());
        if (!imgFile.exists()) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cancelling the download keeps it from replacing the new picture in the view; cancelling
        // the earlier upload leaves only this one driving the wheel and the toasts.
        if (pictureGetTask != null) {
            pictureGetTask.cancel();
        }
        if (pictureUploadTask != null) {
            pictureUploadTask.cancel();
        }
        // The scaled copy, made with a size argument of 300L * 1024 = 307200, is both shown and
        // uploaded; the original file is never sent.
        Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 300L * 1024);
        Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
        if (img != null) {
            imgYingYeZhizhao.setImageBitmap(img);
        }

        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        // fileNames is the description plus .jpg, matching the image/jpeg part sent as
        // memberfiles.
        params.addBodyParameter("fileNames", uploadInitData.getFileDescribeLists() + ".jpg");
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
                    String text = "";
                    if (total == 0) {
                        uploadProgress.setText("100%");
                    } else {
                        uploadProgress.startSpinning();
                        text = new BigDecimal(current + "").divide(new BigDecimal(total + ""), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
                        uploadProgress.setText(text);
                    }

                    LogUtils.e(current + "/" + total);
                }
            }

            @Override
            protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Every outcome stops and hides the wheel; the toast depends only on
                // isReturnSuccess.
                uploadProgress.stopSpinning();
                uploadProgress.setVisibility(View.GONE);
                if (isReturnSuccess) {
                    Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                // The failure handlers reset the wheel first and then leave message handling to
                // the base callback.
                uploadProgress.stopSpinning();
                uploadProgress.setVisibility(View.GONE);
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
