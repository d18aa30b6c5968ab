/*
 * Fragment for one step of the multi-step apply flow, which shows, picks and uploads a single
 * picture. onAttach takes the upload settings for op type "2" from the host activity. The first
 * onCreateView binds the views, sets up the camera helper and downloads any picture already on the
 * server into the cache, then shows it. A picture chosen through the base class action sheet comes
 * back in onPictureObtained. It is scaled, shown and posted as multipart data with percent
 * progress on the wheel. The previous and next buttons post EventBus events to switch steps.
 */
package com.dradevex.etongbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KApplyETongbaoActivity;
import com.dradevex.etongbao.activity.KImagePreviewActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KGrantUploadInitData;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.BitmapHelper;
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

public class KYanCaoZhengUploadFragment extends KPictureSelBaseFragment {


    private static final int REQUEST_CODE_GET_IMG_FROM_ALBUM = 200;
    /**
     * The view is inflated once and kept. Later onCreateView calls detach and return it, so the
     * bound fields, listeners and shown picture survive view recreation.
     */
    View mRoot;
    KApplyETongbaoActivity parent;


    /**
     * Points at the picture shown now, either the downloaded cache file or the picked image. The
     * preview click does nothing while it is null.
     */
    Uri curPictureUri;

    @Bind(R.id.imgYanCaoZheng)
    ImageView imgYanCaoZheng;

    @Bind(R.id.imgWrongPicDemo)
    ImageView imgWrongPicDemo;

    @Bind(R.id.btnPreStep)
    Button btnPreStep;
    @Bind(R.id.btnNextStep)
    Button btnNextStep;

    /**
     * Both handles are kept so that starting a new upload can cancel an earlier upload and the
     * initial download.
     */
    HttpHandler pictureUploadTask;
    HttpHandler pictureGetTask;
    /**
     * Supplies fileSNo for the download and fileSNo, fileTypeNo and fileDescribeLists for the
     * upload. It must be set in onAttach before onCreateView runs the download.
     */
    KGrantUploadInitData uploadInitData;
    @Bind(R.id.uploadProgress)
    ProgressWheel uploadProgress;
    /**
     * Carries the wheel's spinning state from onPause to onResume.
     */
    boolean progressWasSpinning;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be KApplyETongbaoActivity; any other host fails here with
        // a ClassCastException.
        parent = (KApplyETongbaoActivity) getActivity();
        uploadInitData = parent.getUploadInitDataByOpType("2");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_yancaozheng_upload, container, false);
            ButterKnife.bind(this, mRoot);
            // Runs before the user can open the action sheet, which takes the picture through the
            // base class.
            super.setupCameraIntentHelper();
            // Called after bind because its success callback writes to imgYanCaoZheng.
            getUploadedPicture();
            imgYanCaoZheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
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
                    // This extra makes the preview read keyPicture as a drawable id instead of a
                    // Uri.
                    intent.putExtra("keyResourceType", KImagePreviewActivity.TYPE_RESOURCE_ID);
                    intent.putExtra("keyPicture", R.drawable.ic_yancaozheng_wrong_demo);
                    startActivity(intent);
                }
            });
        }
        return mRoot;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The wheel stops while the fragment is paused. onResume restarts it only if it was
        // spinning, then resets the flag so a later resume does not restart it.
        progressWasSpinning = uploadProgress.isSpinning();
        if (progressWasSpinning) uploadProgress.stopSpinning();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressWasSpinning) uploadProgress.startSpinning();
        progressWasSpinning = false;
    }

    @OnClick(R.id.btnGetPicture)
    void onGetPicture(View v) {
        // The result arrives later in onPictureObtained.
        super.showGetPictureActionSheet();
    }

    @OnClick(R.id.btnPreStep)
    void onPreStepClick(View v) {
        // Only posts on the default bus; switching steps is left to the event's subscribers.
        EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToYingYeZhiZhaoUpload());
    }

    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View v) {
        EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToIDCardUpload());
    }

    @Override
    void onPictureObtained(Uri picFileUri, int rotateXDegrees) {
        // Only the Uri is used; the upload sends the file as it is after scaling.
        setToUIAndUploadToServer(picFileUri);
    }

    void getUploadedPicture(){
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", uploadInitData.getFileSNo());
        // The millisecond timestamp makes each request's query string different from the last.
        params.addQueryStringParameter("rnd", "" + new Date().getTime());

        File downloadDir = getActivity().getCacheDir();
        final File uploadedPic = new File(downloadDir, "示例商城-烟草证.jpg");
        if (uploadedPic.exists()) uploadedPic.delete();//先删除之前下载的文件
        String path = uploadedPic.toString();
        pictureGetTask =KHttpClient.singleInstance().download(getActivity(),
                "http://files.shop.example/mp/memberFileMobileUploadAction!getFile.do",
                path,
                params, new RequestCallBack<File>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // The fragment may be detached when the callback runs, so the toast needs the
                // activity null check.
                if (getActivity() != null) Toast.makeText(getActivity(), "获取烟草证照片失败:" + msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String path = responseInfo.result.getPath();
                // The downloaded file becomes curPictureUri, so tapping the image previews this
                // same file.
                Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
                curPictureUri = Uri.fromFile(new File(path));
                imgYanCaoZheng.setImageBitmap(b);
            }
        });
    }


    void setToUIAndUploadToServer(Uri imgUri) {
        // Assigned before the checks, so a null Uri also clears the picture used by the preview.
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
        // Cancelling here keeps a late download result from replacing the newly picked image in
        // imgYanCaoZheng.
        if (pictureGetTask != null) pictureGetTask.cancel();//取消获取已上传图片的请求
        if (pictureUploadTask != null) pictureUploadTask.cancel();//取消上次的上传请求
        // The scaled copy, with 1024 * 300 = 307200 passed as the limit, is both shown and
        // uploaded; the original file is not sent.
        Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 1024 * 300);
        Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
        if (img != null) imgYanCaoZheng.setImageBitmap(img);
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        // The name is the describe list plus an extension, e.g. "abc" becomes "abc.jpg".
        params.addBodyParameter("fileNames", uploadInitData.getFileDescribeLists() + ".jpg");
        params.addBodyParameter("fileDescribeLists", uploadInitData.getFileDescribeLists());
        params.addBodyParameter("fileSNo", uploadInitData.getFileSNo());
        params.addBodyParameter("fileTypeNo", uploadInitData.getFileTypeNo());
        params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");

        // Command 72 is passed with the user info; the callbacks below drive the wheel during and
        // after the post.
        pictureUploadTask = KHttpClient.singleInstance().postData(getActivity(),
                72,
                params,
                userInfo,
                new KHttpCallBack() {
                    @Override
                    public void onStart() {
                        uploadProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Only upload progress updates the wheel; download progress of the
                        // response is ignored.
                        if (!isUploading) return;
                        // A zero total would make the division below fail, so 100% is shown
                        // instead.
                        if (total == 0) {
                            uploadProgress.setText("100%");
                        } else {
                            uploadProgress.startSpinning();
                            // The ratio is rounded to two decimals and then turned into a whole
                            // percent. For current 512 and total 2048 it gives 0.25, then 25,
                            // shown as "25%". For 1 of 3 it gives 0.33, shown as "33%".
                            BigDecimal totalBigDecimal = new BigDecimal("" + current).divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP);
                            totalBigDecimal = totalBigDecimal.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
                            String progressText = totalBigDecimal.toString() + "%";
                            uploadProgress.setText(progressText);
                        }
                        LogUtils.e(current + "/" + total);
                    }

                    @Override
                    protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        // Stops and hides the wheel on any business result. The toast shows only
                        // when the server reports success and the fragment is still attached.
                        uploadProgress.stopSpinning();
                        uploadProgress.setVisibility(View.GONE);
                        if (isReturnSuccess && getActivity() != null) Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                        // The wheel is hidden first, then the default business failure handling
                        // runs.
                        uploadProgress.stopSpinning();
                        uploadProgress.setVisibility(View.GONE);
                        super.handleBusinessLayerFailure(responseBean, statusCode);
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        // HTTP failures also stop and hide the wheel before the default handling
                        // runs.
                        uploadProgress.stopSpinning();
                        uploadProgress.setVisibility(View.GONE);
                        super.handleHttpLayerFailure(error, msg);
                    }
                }
        );
    }

}
