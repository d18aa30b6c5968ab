/*
 * Runs one application step that holds two picture slots, each with its own image view, progress
 * wheel, upload init data, preview URI, and download and upload tasks. When the view is first
 * created, each slot downloads the picture already stored on the server and shows it, and tapping
 * an image opens a full preview. A pick button records which slot is active in index and opens the
 * base class's picture action sheet. onPictureObtained then sends the result to that slot's upload
 * path, which cancels the slot's pending tasks, scales the image, shows it and posts it while the
 * wheel shows a percentage. The previous and next buttons post EventBus events for the owning
 * activity to switch steps.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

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

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KImagePreviewActivity;
import com.dradevex.etongbao.activity.KZhiMaRenZhengActivity;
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

import org.simple.eventbus.EventBus;

/**
 * 店招合影上传
 */
public class KDianZhaoHeYingUploadFragment extends KPictureSelBaseFragment {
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

    /**
     * Records the slot the next obtained picture belongs to: 1 for the first slot, 2 for the
     * second. It starts at 1.
     */
    int index = 1;
    /**
     * Holds what the preview listeners open for each slot. It is set either by a successful
     * download or by a new pick; while it is null, tapping the image does nothing.
     */
    Uri curPictureUri;
    Uri curPictureUri1;

    /**
     * Caches the inflated root so that a repeated onCreateView returns the same view tree instead
     * of inflating and downloading again.
     */
    View mRoot;
    KApplyBaoShangActivity parent;
    KGrantUploadInitData uploadInitData,uploadInitData1;
    /**
     * Remembers across onPause and onResume whether each wheel was spinning. This lets an upload
     * still in progress get its animation back when the fragment resumes.
     */
    boolean progressWasSpinning, progressWasSpinning1;
    HttpHandler pictureUploadTask,pictureUploadTask1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be KApplyBaoShangActivity, or this cast throws. The init data for both
        // slots comes from it.
        parent = (KApplyBaoShangActivity) getActivity();
        // Operation type "5" supplies the first slot's file number, type and description, and "6"
        // supplies the second slot's. Both downloads and uploads read these, so they must be
        // loaded here before onCreateView runs.
        uploadInitData = parent.getUploadInitDataByOpType("5");
        uploadInitData1 = parent.getUploadInitDataByOpType("6");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a repeat call, the cached root is detached from its old parent so it can be attached
        // to the new container. Binding, listeners and downloads are skipped because they already
        // ran.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
            return mRoot;
        }

        mRoot = inflater.inflate(R.layout.k_fragment_dianzhaoheying_upload, container, false);
        ButterKnife.bind(this, mRoot);

        // The camera helper and both downloads run only on first inflation. That keeps a returning
        // fragment from re-fetching or overwriting a picture the user just picked.
        setupCameraIntentHelper();
        getUploadedPicture();
        getUploadedPicture1();
        // 预览大图
        imgDianZhaoHeYing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                // The intent is built on every tap, but it is started only once the slot has a
                // URI, that is, after a download or pick has set one.
                if (curPictureUri != null) {
                    intent.putExtra("keyPicture", curPictureUri);
                    startActivity(intent);
                }
            }
        });
        imgDianZhaoHeYing1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                if (curPictureUri1 != null) {
                    intent.putExtra("keyPicture", curPictureUri1);
                    startActivity(intent);
                }
            }
        });

        return mRoot;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The assignment inside the condition stores whether the wheel was spinning and stops it
        // in one step. If it was not spinning, the flag is cleared.
        if (progressWasSpinning = uploadProgress.isSpinning())
            uploadProgress.stopSpinning();
        if(progressWasSpinning1 = uploadProgress1.isSpinning()){
            uploadProgress1.stopSpinning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the spinning stopped in onPause, then resets each flag so a later resume
        // without a new pause does not restart it again.
        if (progressWasSpinning)
            uploadProgress.startSpinning();
        progressWasSpinning = false;
        if(progressWasSpinning1){
            uploadProgress1.startSpinning();
        }
        progressWasSpinning1 = false;
    }


    private static final int REQUEST_CODE_GET_IMG_FROM_ALBUM = 200;

    @OnClick(R.id.btnGetPicture)
    void onGetPicture(View view) {
        // Set before the action sheet opens so that onPictureObtained can tell which slot the
        // returned picture is for.
        index = 1;
        super.showGetPictureActionSheet();

    }

    @OnClick(R.id.btnGetPicture1)
    void onGetPicture1(View view) {
        index = 2;
        super.showGetPictureActionSheet();


    }


    @OnClick(R.id.btnPreStep)
    void onPreStepClick(View view) {
        // Step changes go through EventBus. The owning activity receives the event and swaps this
        // fragment out, and nothing here waits for uploads to finish.
        EventBus.getDefault().post(new KApplyBaoShangActivity.EventChangeToIDCardUpload());
    }

    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View view) {
        EventBus.getDefault().post(new KApplyBaoShangActivity.EventChangeToContactInfoUpload());
    }


    /**
     * 提交当前资料上传步骤
     */
    private void setSteps() {
        KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        JSONObject requestData = new JSONObject();
        requestData.put("oper_type","2");
        requestData.put("done_no","1");
        requestData.put("is_last","0");
        KHttpClient.singleInstance().postData(getActivity(), 114, requestData.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        DialogProvider.alert(getActivity(), "温馨提示", "资料上传完毕！", "下一步",
                                new View.OnClickListener() {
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
     * 提交最后一步资料上传步骤
     */
    private void setSteps1() {
        KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        JSONObject requestData = new JSONObject();
        requestData.put("oper_type","2");
        requestData.put("done_no","6");
        requestData.put("is_last","1");
        KHttpClient.singleInstance().postData(getActivity(), 114, requestData.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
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
                    protected void handleHttpLayerFailure(HttpException e, String content) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(getActivity(), "更新失败，请重试", Toast.LENGTH_SHORT).show();

                    }

                });
    }

    @Override
    void onPictureObtained(Uri localImgUri, int rotateXDegrees) {
        // Any index other than 1 is sent to the second slot. Because onGetPicture1 sets index to
        // 2, that value always means the second picture.
        if (index == 1) {
            setToUIAndUploadToServer(localImgUri);
        } else {
            setToUIAndUploadToServer1(localImgUri);
        }

    }


    HttpHandler pictureGetTask,pictureGetTask1;

    private File getPictureDir() {
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Prefers the app's external downloads directory. It falls back to internal app storage
        // when getExternalFilesDir returns null, for example when shared storage is unavailable.
        return dir != null ? dir : getActivity().getFilesDir();
    }

    void getUploadedPicture() {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uuid", userInfo.getUuid());
        // The server looks up the stored picture by the user's uuid and the slot's file number
        // from the op type "5" init data.
        requestParams.addQueryStringParameter("id", uploadInitData.getFileSNo());
        // The current millisecond time is added as rnd so that each download URL differs from
        // earlier ones.
        requestParams.addQueryStringParameter("rnd", "" + (new Date()).getTime());

        File localFile = new File(getPictureDir(),
                "示例商城-店招合影.jpg");
        // Any copy left by an earlier download is removed first, so the file shown afterwards is
        // the one just fetched.
        if (localFile.exists()) {
            localFile.delete();
        }

        String targetUrl = localFile.toString();
        pictureGetTask = KHttpClient.singleInstance().download(getActivity(),
                "http://files.example/mp/memberFileMobileUploadAction!getFile.do",
                targetUrl,
                requestParams,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        final String localFilePath = responseInfo.result.getPath();
                        Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(localFilePath)));
                        // The downloaded path becomes the preview URI, so tapping the image after
                        // a successful download opens this same file.
                        curPictureUri = Uri.fromFile(new File(localFilePath));
                        imgDianZhaoHeYing.setImageBitmap(b);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The callback can arrive after the fragment has been detached. With no
                        // context, the failure toast is skipped instead of being shown against a
                        // null context.
                        if (getContext() != null) Toast.makeText(getContext(), "获取店招合影失败:" + s, Toast.LENGTH_LONG).show();
                    }
                });
    }

    void getUploadedPicture1() {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uuid", userInfo.getUuid());
        // Identical to getUploadedPicture except that it uses the op type "6" init data, a
        // separate local file name, pictureGetTask1 and the second image view.
        requestParams.addQueryStringParameter("id", uploadInitData1.getFileSNo());
        requestParams.addQueryStringParameter("rnd", "" + (new Date()).getTime());

        File localFile = new File(getPictureDir(),
                "示例商城-店招合影1.jpg");
        if (localFile.exists()) {
            localFile.delete();
        }

        String targetUrl = localFile.toString();
        pictureGetTask1 = KHttpClient.singleInstance().download(getActivity(),
                "http://files.example/mp/memberFileMobileUploadAction!getFile.do",
                targetUrl,
                requestParams,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        final String localFilePath = responseInfo.result.getPath();
                        Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(localFilePath)));
                        curPictureUri1 = Uri.fromFile(new File(localFilePath));
                        imgDianZhaoHeYing1.setImageBitmap(b);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (getContext() != null) Toast.makeText(getContext(), "获取店招合影失败:" + s, Toast.LENGTH_LONG).show();
                    }
                });
    }

    void setToUIAndUploadToServer(Uri localImgUri) {
        // The URI is stored before the checks, so a null or missing file still replaces the
        // previous preview target. A null value makes the preview tap do nothing.
        curPictureUri = localImgUri;
        if (localImgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        File localImg = new File(localImgUri.getPath());
        // The URI's path is checked as a local file. A picture whose path does not exist on disk
        // is rejected before any task is cancelled.
        if (!localImg.exists()) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        //上传前先停止图片获取和上传任务
        if (pictureGetTask != null) {
            // Cancelling the pending download keeps a late server response from replacing the
            // newly picked image in the view. Cancelling the earlier upload leaves only the newest
            // pick being sent.
            pictureGetTask.cancel();
        }
        if (pictureUploadTask != null) {
            pictureUploadTask.cancel();
        }
        // A scaled copy is made with a 300 * 1024 = 307200 limit passed to
        // BitmapHelper.scaleImage. That copy, not the original, is both shown and uploaded.
        Uri uri4Upload = BitmapHelper.scaleImage(localImgUri, 300 * 1024);
        final Bitmap img = BitmapHelper.readBitmap(uri4Upload);
        if (img != null) {
            imgDianZhaoHeYing.setImageBitmap(img);
        }
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();


        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        // The uploaded file name is the slot's description with ".jpg" appended, and the same
        // description is sent separately. The file number and type tie the upload to this slot on
        // the server.
        params.addBodyParameter("fileNames", uploadInitData.getFileDescribeLists() + ".jpg");
        params.addBodyParameter("fileDescribeLists", uploadInitData.getFileDescribeLists());
        params.addBodyParameter("fileSNo", uploadInitData.getFileSNo());
        params.addBodyParameter("fileTypeNo", uploadInitData.getFileTypeNo());
        params.addBodyParameter("memberfiles", new File(uri4Upload.getPath()), "image/jpeg");
        // Command 72 posts the multipart form. The returned handler is kept so the next pick for
        // this slot can cancel it.
        pictureUploadTask = KHttpClient.singleInstance().postData(getActivity(), 72, params,
                userInfo, new KHttpCallBack() {
                    @Override
                    public void onStart() {
                        uploadProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            // When total is 0 there is no size to divide by, so the wheel shows
                            // "100%" directly instead of computing a ratio.
                            if (total == 0) {
                                uploadProgress.setText("100%");
                            } else {
                                uploadProgress.startSpinning();
                                BigDecimal totalValue, currentValue;
                                totalValue = new BigDecimal("" + current);
                                currentValue = new BigDecimal("" + total);
                                // current / total is rounded half-up to two decimals, multiplied
                                // by 100, then rounded to a whole number. For example, 51200 of
                                // 204800 gives 0.25, then 25.00, then "25%", and 1 of 3 gives
                                // 0.33, then "33%".
                                String percentage = totalValue.divide(currentValue, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
                                uploadProgress.setText(percentage);
                            }
                            LogUtils.e(current + "/" + total);
                        }
                    }

                    @Override
                    protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        // Every completion path stops and hides the wheel, so no spinner is left
                        // behind whatever the outcome.
                        uploadProgress.stopSpinning();
                        uploadProgress.setVisibility(View.GONE);
                        // The success toast appears only when the server reported success and the
                        // fragment is still attached to an activity.
                        if (isReturnSuccess && getActivity() != null) Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                        uploadProgress.stopSpinning();
                        uploadProgress.setVisibility(View.GONE);
                        // After the wheel is hidden, error reporting is left to the base
                        // callback's default handling.
                        super.handleBusinessLayerFailure(responseBean, statusCode);
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException e, String content) {
                        uploadProgress.stopSpinning();
                        uploadProgress.setVisibility(View.GONE);
                        super.handleHttpLayerFailure(e, content);
                    }
                });

    }

    /**
     * Mirrors setToUIAndUploadToServer for the second slot. It uses curPictureUri1, the op type
     * "6" init data, the second image view and wheel, and the pictureGetTask1 and
     * pictureUploadTask1 handles.
     */
    void setToUIAndUploadToServer1(Uri localImgUri) {
        curPictureUri1 = localImgUri;
        if (localImgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        File localImg = new File(localImgUri.getPath());
        if (!localImg.exists()) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        //上传前先停止图片获取和上传任务
        if (pictureGetTask1 != null) {
            pictureGetTask1.cancel();
        }
        if (pictureUploadTask1 != null) {
            pictureUploadTask1.cancel();
        }
        // The same 307200 limit applies as for the first slot, and the upload again sends the
        // scaled copy.
        Uri uri4Upload = BitmapHelper.scaleImage(localImgUri, 300 * 1024);
        final Bitmap img = BitmapHelper.readBitmap(uri4Upload);
        if (img != null) {
            imgDianZhaoHeYing1.setImageBitmap(img);
        }
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();


        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        params.addBodyParameter("fileNames", uploadInitData1.getFileDescribeLists() + ".jpg");
        params.addBodyParameter("fileDescribeLists", uploadInitData1.getFileDescribeLists());
        params.addBodyParameter("fileSNo", uploadInitData1.getFileSNo());
        params.addBodyParameter("fileTypeNo", uploadInitData1.getFileTypeNo());
        params.addBodyParameter("memberfiles", new File(uri4Upload.getPath()), "image/jpeg");
        pictureUploadTask1 = KHttpClient.singleInstance().postData(getActivity(), 72, params,
                userInfo, new KHttpCallBack() {
                    @Override
                    public void onStart() {
                        uploadProgress1.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            if (total == 0) {
                                uploadProgress1.setText("100%");
                            } else {
                                uploadProgress1.startSpinning();
                                BigDecimal totalValue, currentValue;
                                totalValue = new BigDecimal("" + current);
                                currentValue = new BigDecimal("" + total);
                                // Percentage shown on the second slot's wheel, computed the same
                                // way as for the first slot. For example, 153600 of 204800 gives
                                // 0.75, then "75%".
                                String percentage = totalValue.divide(currentValue, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
                                uploadProgress1.setText(percentage);
                            }
                            LogUtils.e(current + "/" + total);
                        }
                    }

                    @Override
                    protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        uploadProgress1.stopSpinning();
                        uploadProgress1.setVisibility(View.GONE);
                        // As with the first slot, the success toast needs both a successful server
                        // result and an attached activity.
                        if (isReturnSuccess && getActivity() != null) Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                        uploadProgress1.stopSpinning();
                        uploadProgress1.setVisibility(View.GONE);
                        super.handleBusinessLayerFailure(responseBean, statusCode);
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException e, String content) {
                        uploadProgress1.stopSpinning();
                        uploadProgress1.setVisibility(View.GONE);
                        super.handleHttpLayerFailure(e, content);
                    }
                });

    }

}
