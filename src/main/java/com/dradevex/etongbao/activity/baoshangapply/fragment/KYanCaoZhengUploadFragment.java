/*
 * Runs one picture-upload step of a multi-step application. On attach it takes the upload settings
 * for operation type "2" from the host activity. On first view creation it downloads the picture
 * already on the server and shows it. When the base class delivers a new picture, it shows it,
 * cancels any pending download or upload, and uploads a scaled copy with form fields. The previous
 * and next buttons post EventBus events named for other steps, and curPictureUri holds the picture
 * last shown, for the preview screen.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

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

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KImagePreviewActivity;
import com.dradevex.etongbao.activity.baoshangapply.KApplyBaoShangActivity;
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
    @Bind(R.id.imgYanCaoZheng)
    ImageView imgYanCaoZheng;
    @Bind(R.id.imgWrongPicDemo)
    ImageView imgWrongPicDemo;

    @Bind(R.id.btnPreStep)
    Button btnPreStep;
    @Bind(R.id.btnNextStep)
    Button btnNextStep;

    @Bind(R.id.uploadProgress)
    ProgressWheel uploadProgress;
    /**
     * Carries the spinning state from onPause to onResume so an upload in progress restarts its
     * wheel.
     */
    boolean progressWasSpinning;

    /**
     * The cast in onAttach means this fragment can only be hosted by KApplyBaoShangActivity; any
     * other host throws ClassCastException.
     */
    KApplyBaoShangActivity parent;
    KGrantUploadInitData uploadInitData;
    /**
     * Kept across view recreation so the layout is inflated, bound and set up only once.
     */
    View mRoot;

    //用于刷新从服务器获取的图片
    HttpHandler pictureGetTask;
    /**
     * Set by a finished download or by setToUIAndUploadToServer; stays null until one of them
     * runs, and then a tap on the picture does nothing.
     */
    Uri curPictureUri;
    //用于提交图片至服务器
    HttpHandler pictureUploadTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parent = (KApplyBaoShangActivity) getActivity();
        uploadInitData = parent.getUploadInitDataByOpType("2");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mRoot != null){
            // A view can have only one parent, so the reused root is removed from its old
            // container before it is returned for adding again.
            ViewUtil.detachFromParent(mRoot);
        }else {
            mRoot = inflater.inflate(R.layout.k_fragment_yancaozheng_upload,container,false);
            // Binding has to come before getUploadedPicture, since its success callback writes to
            // imgYanCaoZheng.
            ButterKnife.bind(this, mRoot);

            //初始化发起取照片请求
            super.setupCameraIntentHelper();
            //从服务器获取已上传的照片
            getUploadedPicture();

            imgYanCaoZheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getActivity(), KImagePreviewActivity.class);
                    if(curPictureUri != null)
                    {
                        it.putExtra("keyPicture",curPictureUri);
                        startActivity(it);
                    }
                }
            });

            imgWrongPicDemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getActivity(), KImagePreviewActivity.class);
                    // Marks keyPicture as a drawable resource id rather than the Uri passed in the
                    // other preview listener.
                    it.putExtra("keyResourceType", KImagePreviewActivity.TYPE_RESOURCE_ID);
                    it.putExtra("keyPicture",R.drawable.ic_yancaozheng_wrong_demo);
                    startActivity(it);
                }
            });
        }
        return mRoot;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The wheel is stopped while paused, and the flag records whether to start it again.
        progressWasSpinning = uploadProgress.isSpinning();
        if(progressWasSpinning){
            uploadProgress.stopSpinning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(progressWasSpinning){
            uploadProgress.startSpinning();
        }
        // Reset so a later resume is not affected by this one.
        progressWasSpinning = false;
    }

    @OnClick(R.id.btnGetPicture)
    void onGetPicture(View view){
        super.showGetPictureActionSheet();
    }

    @OnClick(R.id.btnPreStep)
    void onPreStepClick(View view){
        EventBus.getDefault().post(new KApplyBaoShangActivity.EventChangeToYingYeZhiZhaoUpload());
    }

    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View view){
        EventBus.getDefault().post(new KApplyBaoShangActivity.EventChangeToIDCardUpload());
    }

    @Override
    void onPictureObtained(Uri picFileUri,int rotateXDegrees) {
        setToUIAndUploadToServer(picFileUri);
    }

    void getUploadedPicture() {
        // Needs a logged-in user stub; its uuid and the file serial number identify which file the
        // server returns.
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", uploadInitData.getFileSNo());
        //添加随机数，防止服务器缓存
        params.addQueryStringParameter("rnd", "" + (new Date()).getTime());

        File f = getActivity().getCacheDir();
        File fGet = new File(f, "示例商城-烟草证.jpg");
        // The download always goes to the same cache file name, so the copy left by an earlier run
        // is removed first.
        if (fGet.exists()) {
            fGet.delete();
        }

        String path = fGet.toString();

        // The handle is kept so a newly picked picture can cancel this download.
        pictureGetTask = KHttpClient.singleInstance().download(
                getActivity(),
                "http://files.example/mp/memberFileMobileUploadAction!getFile.do",
                path,
                params,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        String fFullName = responseInfo.result.getPath();
                        Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(fFullName)));
                        curPictureUri = Uri.fromFile(new File(fFullName));
                        imgYanCaoZheng.setImageBitmap(b);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The callback can arrive after the fragment is detached, when there is no
                        // context for a Toast.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "获取烟草证照片失败:" + msg, Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    void setToUIAndUploadToServer(Uri imgUri){
        // Assigned before the checks, so a null or missing file also clears what the preview
        // opens.
        curPictureUri = imgUri;

        if(imgUri == null)
        {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(imgUri.getPath());
        if(!file.exists())
        {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        //取消正在获取服务器图片的请求
        if(pictureGetTask != null){
            // Without this, a download finishing late would replace the new picture in the view
            // and in curPictureUri.
            pictureGetTask.cancel();
        }

        // Cancels an earlier upload so only the latest picture is sent.
        if(pictureUploadTask != null){
            pictureUploadTask.cancel();
        }

        // Only the scaled copy is shown and uploaded; curPictureUri still points at the original
        // file.
        imgUri = BitmapHelper.scaleImage(imgUri,307200);
        //加载到本地显示
        Bitmap img = BitmapHelper.readBitmap(imgUri);
        // If the bitmap cannot be read, the previous image stays on screen while the upload still
        // goes ahead.
        if (img != null) {
            imgYanCaoZheng.setImageBitmap(img);
        }
        //提交到服务器

        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        // The file name is the description with ".jpg" added, for example "X" becomes "X.jpg".
        params.addBodyParameter("fileNames", uploadInitData.getFileDescribeLists() + ".jpg");
        params.addBodyParameter("fileDescribeLists", uploadInitData.getFileDescribeLists());
        params.addBodyParameter("fileSNo", uploadInitData.getFileSNo());
        params.addBodyParameter("fileTypeNo", uploadInitData.getFileTypeNo());
        params.addBodyParameter("memberfiles", new File(imgUri.getPath()), "image/jpeg");

        // Every final callback below stops and hides the wheel, so it never stays on screen after
        // the request ends.
        pictureUploadTask = KHttpClient.singleInstance().postData(this.getActivity(),72, params, userInfo, new KHttpCallBack() {
            @Override
            public void onStart() {
                uploadProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    // A zero total would make the BigDecimal division throw, so it is shown as
                    // complete instead.
                    if(total == 0){
                        uploadProgress.setText("100%");
                    }else {
                        uploadProgress.startSpinning();
                        BigDecimal b1 = new BigDecimal(current + "");
                        BigDecimal b2 = new BigDecimal(total + "");
                        // Divides to two places, then scales to a whole percent: 512 of 2048 gives
                        // 0.25, then 25.00, then "25%"; 1 of 3 gives 0.33, then "33%".
                        String percent = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";

                        uploadProgress.setText(percent);
                    }
                    LogUtils.e(current + "/" + total);
                }
            }

            @Override
            protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                uploadProgress.stopSpinning();
                uploadProgress.setVisibility(View.GONE);
                // The success Toast needs both a success result from the server and a fragment
                // that is still attached.
                if (isReturnSuccess && getActivity() != null) {
                    Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                uploadProgress.stopSpinning();
                uploadProgress.setVisibility(View.GONE);
                // The wheel is hidden first, then the base class handles the failure.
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
