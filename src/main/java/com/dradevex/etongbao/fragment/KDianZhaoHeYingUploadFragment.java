/*
 * Handles one step of the flow hosted by KApplyETongbaoActivity. It manages two photo slots, each
 * with its own upload metadata from the parent (op types "5" and "6"), ImageView, progress wheel,
 * download and upload handles, and current Uri. On first view creation both stored photos are
 * downloaded from the server and shown. A picture button records its slot in index and opens the
 * base class's picker; onPictureObtained routes the result to that slot, where it is scaled, shown
 * and uploaded with percent progress. The step buttons either post EventBus events to switch steps
 * or send command 114 to close the step and leave the activity. onAttach must run before
 * onCreateView, because the downloads read the metadata it loads.
 */
package com.dradevex.etongbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KApplyETongbaoActivity;
import com.dradevex.etongbao.activity.KImagePreviewActivity;
import com.dradevex.etongbao.activity.KZhiMaRenZhengActivity;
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

import org.simple.eventbus.EventBus;

public class KDianZhaoHeYingUploadFragment extends KPictureSelBaseFragment {
    /**
     * Inflated root kept for the fragment's lifetime. Because onCreateView reuses it, binding,
     * downloads and listener setup happen only once per instance.
     */
    View mRoot;
    /**
     * Set in onAttach by casting the host activity, so this fragment only works inside
     * KApplyETongbaoActivity; any other host makes the cast throw.
     */
    KApplyETongbaoActivity parent;

    @Bind(R.id.imgDianZhaoHeYing)
    ImageView imgDianZhaoHeYing;
    @Bind(R.id.uploadProgress)
    ProgressWheel uploadProgress;
    @Bind(R.id.btnNextStep)
    Button btnNextStep;

    @Bind(R.id.imgDianZhaoHeYing1)
    ImageView imgDianZhaoHeYing1;
    @Bind(R.id.uploadProgress1)
    ProgressWheel uploadProgress1;
    private static final int REQUEST_CODE_GET_IMG_FROM_ALBUM = 200;

    /**
     * Metadata for the first and second slots. Its file serial number identifies the photo both
     * when downloading and when uploading.
     */
    KGrantUploadInitData uploadInitData;
    KGrantUploadInitData uploadInitData1;
    /**
     * Records whether each wheel was spinning at onPause, so onResume restarts only those wheels.
     */
    boolean progressWasSpinning,progressWasSpinning1;
    /**
     * Pending upload and download for each slot, kept so that a new pick can cancel them.
     */
    HttpHandler pictureUploadTask,pictureUploadTask1;
    HttpHandler pictureGetTask,pictureGetTask1;
    /**
     * Slot selector: 1 for the first photo, 2 for the second. onPictureObtained sends any value
     * other than 1 to the second slot.
     */
    int index = 1;
    /**
     * When true, next step moves on inside the application flow. When false, next step ends the
     * flow, and ischangedata picks which closing request is sent.
     */
    boolean isapplyetongbao = true;
    boolean ischangedata = true;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parent = (KApplyETongbaoActivity) getActivity();
        uploadInitData = parent.getUploadInitDataByOpType("5");//得到相应的初始化对象
        uploadInitData1 = parent.getUploadInitDataByOpType("6");//得到相应的初始化对象
        // getArguments() must be non-null here. Missing keys default to true for isapplyetongbao
        // and false for ischangedata.
        isapplyetongbao = getArguments().getBoolean("isapplyetongbao", true);
        ischangedata = getArguments().getBoolean("ischangedata", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later call the kept root may still sit in its old parent. It is detached first,
        // because Android refuses to add a view that already has a parent.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_dianzhaoheying_upload, container, false);
            // Binding comes before the downloads and listeners below, since they all use the bound
            // fields.
            ButterKnife.bind(this, mRoot);
            setupCameraIntentHelper();
            getUploadedPicture();
            getUploadedPicture1();
            imgDianZhaoHeYing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                    // Preview opens only once a Uri is known, from a finished download or a pick.
                    // Earlier taps do nothing.
                    if (curPictureUri != null) {
                        intent.putExtra("keyPicture", curPictureUri);
                        startActivity(intent);
                    }
                }

            });

            imgDianZhaoHeYing1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                    if (curPictureUri1 != null) {
                        intent.putExtra("keyPicture", curPictureUri1);
                        startActivity(intent);
                    }
                }

            });
            // Outside the application flow, this is the last screen, so the next-step button is
            // relabelled.
            if (!isapplyetongbao) {
                btnNextStep.setText("完成");
            }

        }
        return mRoot;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The assignment inside the condition records the current state and stops the wheel in one
        // step. Both flags are overwritten on every pause.
        if (progressWasSpinning = uploadProgress.isSpinning()) uploadProgress.stopSpinning();
        if (progressWasSpinning1 = uploadProgress1.isSpinning()) uploadProgress1.stopSpinning();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressWasSpinning) uploadProgress.startSpinning();
        // The flag is cleared after use, so a later resume cannot restart a wheel unless a pause
        // has recorded it as spinning again.
        progressWasSpinning = false;
        if (progressWasSpinning1) uploadProgress1.startSpinning();
        progressWasSpinning1 = false;
    }


    @OnClick(R.id.btnGetPicture)
    void onGetPicture(View v) {
        // The slot must be recorded before the picker opens, because the picture comes back later
        // through onPictureObtained.
        index=1;
        super.showGetPictureActionSheet();
    }

    @OnClick(R.id.btnGetPicture1)
    void onGetPicture1(View v) {
        index=2;
        super.showGetPictureActionSheet();
    }

    @OnClick(R.id.btnPreStep)
    void onPreStepClick(View v) {
        EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToContactInfoUpload());
    }

    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View v) {
        // There are three outcomes. In the application flow, an event moves to the identity step.
        // When editing data, setSteps1 sends the closing request. Otherwise setSteps sends its own
        // closing request.
        if (isapplyetongbao) {
            EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToIdentifyInfoUpload());
        } else {
            if (ischangedata) {
                setSteps1();
            } else {
                setSteps();
            }
        }
    }

    /**
     * Posts command 114 with done_no "1" and is_last "0" while a progress dialog shows. On
     * business success, an alert's button opens KZhiMaRenZhengActivity and finishes the current
     * activity. Only the success callback is overridden here.
     */
    private void setSteps() {
        KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        JSONObject json=new JSONObject();
        json.put("oper_type","2");
        json.put("done_no","1");
        json.put("is_last","0");
        KHttpClient.singleInstance().postData(getActivity(), 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                DialogProvider.alert(getActivity(), "温馨提示", "资料上传完毕！", "下一步", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), KZhiMaRenZhengActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
            }

        });
    }

    /**
     * Like setSteps, but sends done_no "6" and is_last "1". On success it dismisses the alert and
     * finishes the activity. An HTTP-layer failure hides the dialog and shows a retry toast.
     */
    private void setSteps1() {
        KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        JSONObject json=new JSONObject();
        json.put("oper_type","2");
        json.put("done_no","6");
        json.put("is_last","1");
        KHttpClient.singleInstance().postData(getActivity(), 114,json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                DialogProvider.alert(getActivity(), "温馨提示", "资料修改完毕", "完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideAlertDialog();
                        getActivity().finish();
                    }
                });
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(getActivity(), "更新失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    void onPictureObtained(Uri picFileUri, int rotateXDegrees) {
        // index was set by the button that opened the picker. 1 fills the first slot, and any
        // other value fills the second.
        if (index == 1) {
            setToUIAndUploadToServer(picFileUri);
        } else {
            setToUIAndUploadToServer1(picFileUri);
        }
    }

    /**
     * Builds a query from the user's uuid, the slot's file serial number and the current time in
     * milliseconds. The time value makes each request URL distinct.
     */
    void getUploadedPicture() {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", uploadInitData.getFileSNo());
        params.addQueryStringParameter("rnd", new Date().getTime() + "");

        File downloadDir = getActivity().getFilesDir();
        File uploadedPic = new File(downloadDir, "示例商城-店招合影.jpg");
        // Removes any copy left by an earlier download before reusing the same path.
        if (uploadedPic.exists()) {
            uploadedPic.delete();
        }
        String path = uploadedPic.toString();
        pictureGetTask = KHttpClient.singleInstance().download(getActivity(), "http://api.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The downloaded file becomes the preview Uri and is decoded into the first
                // ImageView.
                String path = responseInfo.result.getPath();
                Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
                curPictureUri=Uri.fromFile(new File(path));
                imgDianZhaoHeYing.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The callback may arrive after the fragment has detached, so the toast is shown
                // only while a context exists.
                if (getContext() != null) Toast.makeText(getContext(), "获取店招合影失败:" + msg, Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Mirrors getUploadedPicture for the second slot. It uses uploadInitData1 and a different file
     * name, so the two downloads never write the same file.
     */
    void getUploadedPicture1() {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", uploadInitData1.getFileSNo());
        params.addQueryStringParameter("rnd", new Date().getTime() + "");

        File downloadDir = getActivity().getFilesDir();
        File uploadedPic = new File(downloadDir, "示例商城-店招合影1.jpg");
        if (uploadedPic.exists()) {
            uploadedPic.delete();
        }
        String path = uploadedPic.toString();
        pictureGetTask1 = KHttpClient.singleInstance().download(getActivity(), "http://api.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String path = responseInfo.result.getPath();
                Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
                curPictureUri1=Uri.fromFile(new File(path));
                imgDianZhaoHeYing1.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getContext() != null) Toast.makeText(getContext(), "获取店招合影失败:" + msg, Toast.LENGTH_LONG).show();
            }

        });
    }


    /**
     * Records the Uri and checks that the file exists. It then cancels this slot's pending
     * download, so a late download cannot replace the new picture, and any earlier upload. Finally
     * it scales, shows and uploads the photo with command 72.
     */
    void setToUIAndUploadToServer(Uri imgUri) {
        // Assigned before validation, so a null Uri or a missing file still becomes the preview
        // target.
        curPictureUri = imgUri;
        if (imgUri == null) { Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show(); return; }

        File imgFile = new File(imgUri.getPath());
        if (!imgFile.exists()) { Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show(); return; }

        if (pictureGetTask != null) pictureGetTask.cancel();
        if (pictureUploadTask != null) pictureUploadTask.cancel();

        //最大限制300k
        Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 300 * 1024L);
        // The scaled copy, not the original, is what gets shown and uploaded.
        Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
        if (img != null) imgDianZhaoHeYing.setImageBitmap(img);

        //上传到服务器
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        // The file name is the file description with ".jpg" appended.
        params.addBodyParameter("fileNames", uploadInitData.getFileDescribeLists() + ".jpg");
        params.addBodyParameter("fileDescribeLists", uploadInitData.getFileDescribeLists());
        params.addBodyParameter("fileSNo", uploadInitData.getFileSNo());
        params.addBodyParameter("fileTypeNo", uploadInitData.getFileTypeNo());
        params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");

        // The handle is kept so that the next pick for this slot can cancel the upload.
        pictureUploadTask = KHttpClient.singleInstance().postData(getActivity(), 72, params, userInfo, new KHttpCallBack() {
            @Override
            public void onStart() {
                uploadProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    // A total of 0 skips the division, which BigDecimal would reject with an
                    // ArithmeticException.
                    if (total==0) {
                        uploadProgress.setText("100%");
                    }else{
                        uploadProgress.startSpinning();
                        // Example: 512 of 2048 gives 0.25 at two decimals, which becomes 25.00 and
                        // then "25%". 1 of 3 rounds to 0.33, giving "33%". Because the quotient is
                        // rounded first, progress moves in whole percents.
                        String percent = new BigDecimal(current + "").divide(new BigDecimal(total + ""), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
                        uploadProgress.setText(percent);
                    }
                    LogUtils.e(current + "/" + total);
                }
            }

            @Override
            protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Hides the wheel on any business reply, but toasts only on a successful return
                // while still attached.
                uploadProgress.stopSpinning();
                uploadProgress.setVisibility(View.GONE);
                if (isReturnSuccess && getActivity() != null) Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                // Hides the wheel, then leaves the error reporting to KHttpCallBack.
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

    /**
     * Current photo Uri per slot, read by the preview click handlers. It is set by a successful
     * download or by a pick.
     */
    Uri curPictureUri,curPictureUri1;
    /**
     * Mirrors setToUIAndUploadToServer for the second slot. It uses uploadInitData1,
     * pictureGetTask1, pictureUploadTask1 and uploadProgress1.
     */
    void setToUIAndUploadToServer1(Uri imgUri) {
        curPictureUri1 = imgUri;
        if (imgUri == null) { Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show(); return; }

        File imgFile = new File(imgUri.getPath());
        if (!imgFile.exists()) { Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show(); return; }

        // Cancelling here keeps a late download of the second photo from overwriting the newly
        // picked one.
        if (pictureGetTask1 != null) pictureGetTask1.cancel();
        if (pictureUploadTask1 != null) pictureUploadTask1.cancel();

        //最大限制300k
        Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 300 * 1024L);
        Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
        if (img != null) imgDianZhaoHeYing1.setImageBitmap(img);

        //上传到服务器
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        params.addBodyParameter("fileNames", uploadInitData1.getFileDescribeLists() + ".jpg");
        params.addBodyParameter("fileDescribeLists", uploadInitData1.getFileDescribeLists());
        params.addBodyParameter("fileSNo", uploadInitData1.getFileSNo());
        params.addBodyParameter("fileTypeNo", uploadInitData1.getFileTypeNo());
        params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");

        pictureUploadTask1 = KHttpClient.singleInstance().postData(getActivity(), 72, params, userInfo, new KHttpCallBack() {
            @Override
            public void onStart() {
                uploadProgress1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    if (total==0) {
                        uploadProgress1.setText("100%");
                    }else{
                        uploadProgress1.startSpinning();
                        // Same rounding as the first slot: 1 of 4 gives 0.25, then "25%".
                        String percent = new BigDecimal(current + "").divide(new BigDecimal(total + ""), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
                        uploadProgress1.setText(percent);
                    }
                    LogUtils.e(current + "/" + total);
                }
            }

            @Override
            protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                uploadProgress1.stopSpinning();
                uploadProgress1.setVisibility(View.GONE);
                if (isReturnSuccess && getActivity() != null) Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                uploadProgress1.stopSpinning();
                uploadProgress1.setVisibility(View.GONE);
                super.handleBusinessLayerFailure(responseBean, statusCode);
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                // Hides the second wheel, then hands the failure to KHttpCallBack's default
                // handling.
                uploadProgress1.stopSpinning();
                uploadProgress1.setVisibility(View.GONE);
                super.handleHttpLayerFailure(error, msg);
            }
        });

    }
}
