/*
 * A step of the application flow where the user provides four document pictures; each is shown in
 * an image view, can be opened full size on tap, and is uploaded to the server. On the first view
 * creation the fragment downloads the copy already on the server for each slot into app-private
 * storage. Choosing a new picture goes onGetPicture, then the base class action sheet, then
 * onPictureObtained, then the matching setToUIAndUploadToServer method, which shows a scaled copy
 * and posts it while a progress wheel is visible. Slot metadata comes from the host activity in
 * onAttach, and the relation type argument decides which layout groups are visible.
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
import android.widget.LinearLayout;
import android.widget.TextView;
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

/**
 * Builds on KPictureSelBaseFragment, which supplies showGetPictureActionSheet and calls the
 * onPictureObtained override once a picture file is available.
 */
public class KRelationPicUploadFragment extends KPictureSelBaseFragment {

    /**
     * One progress wheel per slot, in slot order 1 to 4. Each is made visible when its upload
     * starts and hidden again on success or on either kind of failure.
     */
    @Bind(R.id.uploadProgress1)
    ProgressWheel uploadProgress1;
    @Bind(R.id.uploadProgress2)
    ProgressWheel uploadProgress2;
    @Bind(R.id.uploadProgress3)
    ProgressWheel uploadProgress3;
    @Bind(R.id.uploadProgress4)
    ProgressWheel uploadProgress4;

    /**
     * The inflated root is cached so that a later onCreateView returns the same view tree instead
     * of inflating and binding again.
     */
    View mRoot;

    /**
     * The host activity, which supplies each slot's upload metadata.
     */
    KApplyBaoShangActivity parent;

    KGrantUploadInitData uploadInitData7;//结婚证
    KGrantUploadInitData uploadInitData8;//户口本索引页
    KGrantUploadInitData uploadInitData9;//法人单页
    KGrantUploadInitData uploadInitData10;//申请人单页

    /**
     * Written only by onGetPicture and read by onPictureObtained. It is never reset, so a picture
     * that arrives later goes to whichever slot was clicked last.
     */
    int currentTakePictureType = 1;//1：户口本索引页，2：法人单页，3：申请人单页，4：结婚证

    /**
     * Taken from the "id" fragment argument. It selects the visible layout groups in onCreateView.
     */
    String relationType = "";

    /**
     * Set in onPause to whether each wheel was spinning, and read and cleared in onResume, so
     * spinning resumes only where it had been running.
     */
    boolean progressWasSpinning1, progressWasSpinning2, progressWasSpinning3, progressWasSpinning4;

    @Bind(R.id.btnPreStep)
    Button btnPreStep;
    @Bind(R.id.btnNextStep)
    Button btnNextStep;
    @Bind(R.id.ll1)
    LinearLayout ll1;
    @Bind(R.id.ll2)
    LinearLayout ll2;
    @Bind(R.id.ll3)
    LinearLayout ll3;
    @Bind(R.id.imgIDCardFront)
    ImageView imgIDCardFront;
    @Bind(R.id.imgIDCardBack)
    ImageView imgIDCardBack;
    @Bind(R.id.applyer_iv)
    ImageView applyer_iv;
    @Bind(R.id.marry_iv)
    ImageView marry_iv;
    /**
     * The local file currently shown in each slot. The preview click listeners open the full-size
     * view only when the matching value is non-null.
     */
    Uri curPictureUri1, curPictureUri2, curPictureUri3, curPictureUri4;

    /**
     * Request handles kept so that requests can be canceled when a newer picture replaces the slot
     * or when the fragment is destroyed.
     */
    HttpHandler pictureGetTask1, pictureGetTask2, pictureGetTask3, pictureGetTask4;
    HttpHandler pictureUploadTask1, pictureUploadTask2, pictureUploadTask3, pictureUploadTask4;
    @Bind(R.id.changetype)
    TextView changetype;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        parent = (KApplyBaoShangActivity) getActivity();

        // These lookups run in onAttach, before onCreateView. The downloads started there call
        // getFileSNo on all four values without a null check, so each must be non-null by then.
        uploadInitData7 = parent.getUploadInitDataByOpType("7");
        uploadInitData8 = parent.getUploadInitDataByOpType("8");
        uploadInitData9 = parent.getUploadInitDataByOpType("9");
        uploadInitData10 = parent.getUploadInitDataByOpType("10");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is created again, the cached root is detached from its old parent and
        // returned. Binding, the argument handling, the downloads and the listeners below
        // therefore run only on the first inflation.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);//下次就会走这个分支,就是利用原来的mRoot
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_relationpic_upload, container, false);
            ButterKnife.bind(this, mRoot);

            // With no arguments, or with a null or empty type, only an error is logged and the
            // three layout groups keep their visibility from the layout file.
            if (getArguments() != null) {
                relationType = getArguments().getString("id");
                if (relationType == null || relationType.equals("")) {
                    LogUtils.e("未获取到类型");
                } else if (relationType.equals("2")) {
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.GONE);
                    ll3.setVisibility(View.VISIBLE);
                    changetype.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll3.setVisibility(View.GONE);
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    ll3.setVisibility(View.GONE);
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                }

            } else {
                LogUtils.e("未获取到类型");
            }


            setupCameraIntentHelper();

            // 获取已上传的图片
            getUploadedPicture1();
            getUploadedPicture2();
            getUploadedPicture3();
            getUploadedPicture4();
            // Each image view opens the preview screen for its slot's current URI. Before a
            // download succeeds or a picture is chosen, the URI is null and the tap does nothing.
            imgIDCardFront.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                    if (curPictureUri1 != null) {
                        intent.putExtra("keyPicture", curPictureUri1);
                        startActivity(intent);
                    }
                }
            });
            imgIDCardBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                    if (curPictureUri2 != null) {
                        intent.putExtra("keyPicture", curPictureUri2);
                        startActivity(intent);
                    }
                }
            });
            applyer_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                    if (curPictureUri3 != null) {
                        intent.putExtra("keyPicture", curPictureUri3);
                        startActivity(intent);
                    }
                }
            });
            marry_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                    if (curPictureUri4 != null) {
                        intent.putExtra("keyPicture", curPictureUri4);
                        startActivity(intent);
                    }
                }
            });
        }

        return mRoot;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The assignment inside each condition records whether the wheel was spinning and stops it
        // in the same step, so onResume can start again exactly the wheels that were running.
        if (progressWasSpinning1 = uploadProgress1.isSpinning()) {
            uploadProgress1.stopSpinning();
        }
        if (progressWasSpinning2 = uploadProgress2.isSpinning()) {
            uploadProgress2.stopSpinning();
        }
        if (progressWasSpinning3 = uploadProgress3.isSpinning()) {
            uploadProgress3.stopSpinning();
        }
        if (progressWasSpinning4 = uploadProgress4.isSpinning()) {
            uploadProgress4.stopSpinning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressWasSpinning1) {
            uploadProgress1.startSpinning();
        }
        // Each flag is cleared after use, so a wheel that was stopped during onPause is not
        // restarted again by a later onResume.
        progressWasSpinning1 = false;

        if (progressWasSpinning2) {
            uploadProgress2.startSpinning();
        }
        progressWasSpinning2 = false;

        if (progressWasSpinning3) {
            uploadProgress3.startSpinning();
        }
        progressWasSpinning3 = false;

        if (progressWasSpinning4) {
            uploadProgress4.startSpinning();
        }
        progressWasSpinning4 = false;
    }

    @Override
    public void onDestroy() {
        // Cancels any request still held in the four pictureGetTask fields before the fragment
        // goes away.
        if (pictureGetTask1 != null) {
            pictureGetTask1.cancel();
        }
        if (pictureGetTask2 != null) {
            pictureGetTask2.cancel();
        }
        if (pictureGetTask3 != null) {
            pictureGetTask3.cancel();
        }
        if (pictureGetTask4 != null) {
            pictureGetTask4.cancel();
        }
        super.onDestroy();
    }

    @OnClick({R.id.btnGetIDCardFront, R.id.btnGetIDCardBack, R.id.applyer, R.id.marry})//这4个ID视图任何一个被点击都会调用这个方法
    void onGetPicture(View v) {//点击后的各种处理
        if (v.getId() == R.id.btnGetIDCardFront) {
            currentTakePictureType = 1;
        } else if (v.getId() == R.id.btnGetIDCardBack) {
            currentTakePictureType = 2;
        } else if (v.getId() == R.id.applyer) {
            currentTakePictureType = 3;
        } else if (v.getId() == R.id.marry) {
            currentTakePictureType = 4;
        }

        super.showGetPictureActionSheet();
    }

    @OnClick(R.id.btnPreStep)
    void onPreStepClick(View v) {
        EventBus.getDefault().post(new KApplyBaoShangActivity.EventChangeToDianZhaoHeYingUpload());
    }

    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View v) {
    }

    @Override
    void onPictureObtained(Uri picFileUri, int rotateXDegrees) {
        switch (currentTakePictureType) {
            case 1:
                setToUIAndUploadToServer1(picFileUri);
                break;
            case 2:
                setToUIAndUploadToServer2(picFileUri);
                break;
            case 3:
                setToUIAndUploadToServer3(picFileUri);
                break;
            case 4:
                setToUIAndUploadToServer4(picFileUri);
                break;
        }
    }

    /**
     * Downloads the server copy for slot 1, using uploadInitData8's file number as the id. The
     * result is written to a fixed name in the app's files directory, then shown in imgIDCardFront
     * and remembered in curPictureUri1.
     */
    void getUploadedPicture1() {
        //首先要得到uuid以及ID等参数
        final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", uploadInitData8.getFileSNo());
        // The current time in milliseconds makes each request's query string different from
        // earlier ones.
        params.addQueryStringParameter("rnd", "" + (new Date()).getTime());//添加时间戳参数
        File downloadDir = getActivity().getFilesDir();//指定父目录的路径
        final File uploadedPic = new File(downloadDir, "示例商城-户口本索引页.jpg");
        // Deletes any copy left by an earlier run before downloading, so the file at this path
        // only ever holds what this request writes.
        if (uploadedPic.exists()) {
            uploadedPic.delete();
        }
        String path = uploadedPic.toString();//下载文件的路径
        // The handle is kept in pictureGetTask1 so that onDestroy, or a newly chosen picture for
        // this slot, can cancel the download.
        pictureGetTask1 = KHttpClient.singleInstance().download(getActivity(), "http://files.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                // Reads the downloaded file into a bitmap for display. Setting the URI makes the
                // preview tap on this slot work.
                String path = responseInfo.result.getPath();
                Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
                curPictureUri1 = Uri.fromFile(new File(path));
                imgIDCardFront.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A null context means the fragment is no longer attached, so no toast is shown.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "获取户口本索引页失败:" + msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Same steps as getUploadedPicture1, for slot 2: it uses uploadInitData9's file number, its
     * own local file name, imgIDCardBack, curPictureUri2 and pictureGetTask2.
     */
    void getUploadedPicture2() {
        final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", uploadInitData9.getFileSNo());
        params.addQueryStringParameter("rnd", "" + (new Date()).getTime());//添加时间戳参数
        File downloadDir = getActivity().getFilesDir();
        final File uploadedPic = new File(downloadDir, "示例商城-法人单页.jpg");
        if (uploadedPic.exists()) {
            uploadedPic.delete();
        }
        String path = uploadedPic.toString();
        pictureGetTask2 = KHttpClient.singleInstance().download(getActivity(), "http://files.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                String path = responseInfo.result.getPath();
                Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
                curPictureUri2 = Uri.fromFile(new File(path));
                imgIDCardBack.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "获取法人单页失败:" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same steps as getUploadedPicture1, for slot 3: it uses uploadInitData10's file number,
     * applyer_iv, curPictureUri3 and pictureGetTask3.
     */
    void getUploadedPicture3() {
        final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", uploadInitData10.getFileSNo());
        params.addQueryStringParameter("rnd", "" + (new Date()).getTime());//添加时间戳参数
        File downloadDir = getActivity().getFilesDir();
        final File uploadedPic = new File(downloadDir, "示例商城-申请人单页.jpg");
        if (uploadedPic.exists()) {
            uploadedPic.delete();
        }
        String path = uploadedPic.toString();
        pictureGetTask3 = KHttpClient.singleInstance().download(getActivity(), "http://files.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                String path = responseInfo.result.getPath();
                Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
                curPictureUri3 = Uri.fromFile(new File(path));
                applyer_iv.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "获取申请人单页失败:" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same steps as getUploadedPicture1, for slot 4: it uses uploadInitData7's file number,
     * marry_iv, curPictureUri4 and pictureGetTask4.
     */
    void getUploadedPicture4() {
        final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", uploadInitData7.getFileSNo());
        params.addQueryStringParameter("rnd", "" + (new Date()).getTime());//添加时间戳参数
        File downloadDir = getActivity().getFilesDir();
        final File uploadedPic = new File(downloadDir, "示例商城-结婚证.jpg");
        if (uploadedPic.exists()) {
            uploadedPic.delete();
        }
        String path = uploadedPic.toString();
        pictureGetTask4 = KHttpClient.singleInstance().download(getActivity(), "http://files.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                String path = responseInfo.result.getPath();
                Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
                curPictureUri4 = Uri.fromFile(new File(path));
                marry_iv.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "获取结婚证失败:" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows a newly chosen picture in slot 1 and uploads a scaled copy under uploadInitData8's
     * metadata. A null URI, or a file that no longer exists, only produces a toast and sends
     * nothing.
     */
    void setToUIAndUploadToServer1(Uri imgUri) {
        // The URI is stored before validation, so a null or missing file also replaces what the
        // preview tap would open.
        curPictureUri1 = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            File imgFile = new File(imgUri.getPath());
            if (!imgFile.exists()) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                // The pending download for this slot is canceled first, so a late download result
                // cannot overwrite the new picture. Any earlier upload for the slot is canceled
                // too, so only the newest picture is sent.
                if (pictureGetTask1 != null) {
                    pictureGetTask1.cancel();
                }
                if (pictureUploadTask1 != null) {
                    pictureUploadTask1.cancel();
                }

                //下面这是将图片设置到UI
                Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 300 * 1024);
                Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
                if (img != null) {
                    imgIDCardFront.setImageBitmap(img);
                }

                final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
                final RequestParams params = new RequestParams();
                // Multipart body fields. The file name sent is the slot's describe text plus
                // ".jpg", and the file part is the scaled copy.
                params.addBodyParameter("uuid", userInfo.getUuid());
                params.addBodyParameter("memberName", userInfo.getName());
                params.addBodyParameter("fileNames", uploadInitData8.getFileDescribeLists() + ".jpg");
                params.addBodyParameter("fileDescribeLists", uploadInitData8.getFileDescribeLists());
                params.addBodyParameter("fileSNo", uploadInitData8.getFileSNo());
                params.addBodyParameter("fileTypeNo", uploadInitData8.getFileTypeNo());
                params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");

                // Posted through the shared client with the fixed value 72 and the current user
                // info. The handle is kept so the next picture for this slot can cancel this
                // upload.
                pictureUploadTask1 = KHttpClient.singleInstance().postData(getActivity(), 72, params, userInfo, new KHttpCallBack() {
                    @Override
                    public void onStart() {
                        uploadProgress1.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Only upload progress is shown. When total is 0 no ratio can be computed,
                        // so the wheel just shows "100%".
                        if (isUploading) {
                            if (total == 0) {
                                uploadProgress1.setText("100%");
                            } else {
                                uploadProgress1.startSpinning();
                                // The ratio is rounded half-up to two decimals, then scaled to a
                                // whole percent. For example, 512 of 2048 gives 0.25, which
                                // becomes 25%; 2 of 3 gives 0.67, which becomes 67%. Progress
                                // therefore moves in 1% steps.
                                String percentage = (new BigDecimal("" + current).divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
                                uploadProgress1.setText(percentage);
                            }
                            LogUtils.e(current + "/" + total);
                        }
                    }

                    @Override
                    protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {//上传成功
                        uploadProgress1.stopSpinning();
                        uploadProgress1.setVisibility(View.GONE);
                        if (isReturnSuccess && getActivity() != null) {
                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {//失败
                        uploadProgress1.stopSpinning();
                        uploadProgress1.setVisibility(View.GONE);
                        super.handleBusinessLayerFailure(responseBean, statusCode);
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        uploadProgress1.stopSpinning();
                        uploadProgress1.setVisibility(View.GONE);
                        super.handleHttpLayerFailure(error, msg);
                    }
                });
            }
        }
    }

    /**
     * Same steps as method 1, for slot 2: it uses uploadInitData9, imgIDCardBack, uploadProgress2,
     * pictureGetTask2 and pictureUploadTask2.
     */
    void setToUIAndUploadToServer2(Uri imgUri) {
        curPictureUri2 = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            File imgFile = new File(imgUri.getPath());
            if (!imgFile.exists()) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                if (pictureGetTask2 != null) {
                    pictureGetTask2.cancel();
                }
                if (pictureUploadTask2 != null) {
                    pictureUploadTask2.cancel();
                }

                Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 300 * 1024);
                Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
                if (img != null) {
                    imgIDCardBack.setImageBitmap(img);
                }

                final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
                final RequestParams params = new RequestParams();
                params.addBodyParameter("uuid", userInfo.getUuid());
                params.addBodyParameter("memberName", userInfo.getName());
                params.addBodyParameter("fileNames", uploadInitData9.getFileDescribeLists() + ".jpg");
                params.addBodyParameter("fileDescribeLists", uploadInitData9.getFileDescribeLists());
                params.addBodyParameter("fileSNo", uploadInitData9.getFileSNo());
                params.addBodyParameter("fileTypeNo", uploadInitData9.getFileTypeNo());
                params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");

                pictureUploadTask2 = KHttpClient.singleInstance().postData(getActivity(), 72, params, userInfo, new KHttpCallBack() {
                    @Override
                    public void onStart() {
                        uploadProgress2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            if (total == 0) {
                                uploadProgress2.setText("100%");
                            } else {
                                uploadProgress2.startSpinning();
                                String percentage = (new BigDecimal("" + current).divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
                                uploadProgress2.setText(percentage);
                            }
                            LogUtils.e(current + "/" + total);
                        }
                    }

                    @Override
                    protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        uploadProgress2.stopSpinning();
                        uploadProgress2.setVisibility(View.GONE);
                        if (isReturnSuccess && getActivity() != null) {
                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                        uploadProgress2.stopSpinning();
                        uploadProgress2.setVisibility(View.GONE);
                        super.handleBusinessLayerFailure(responseBean, statusCode);
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        uploadProgress2.stopSpinning();
                        uploadProgress2.setVisibility(View.GONE);
                        super.handleHttpLayerFailure(error, msg);
                    }
                });
            }
        }
    }

    /**
     * Same validation, scaling and request fields as method 1, for slot 3: it uses
     * uploadInitData10, applyer_iv and uploadProgress3.
     */
    void setToUIAndUploadToServer3(Uri imgUri) {
        curPictureUri3 = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            File imgFile = new File(imgUri.getPath());
            if (!imgFile.exists()) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                if (pictureGetTask3 != null) {
                    pictureGetTask3.cancel();
                }
                if (pictureGetTask3 != null) {
                    pictureGetTask3.cancel();
                }

                Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 300 * 1024);
                Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
                if (img != null) {
                    applyer_iv.setImageBitmap(img);
                }

                final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
                final RequestParams params = new RequestParams();
                params.addBodyParameter("uuid", userInfo.getUuid());
                params.addBodyParameter("memberName", userInfo.getName());
                params.addBodyParameter("fileNames", uploadInitData10.getFileDescribeLists() + ".jpg");
                params.addBodyParameter("fileDescribeLists", uploadInitData10.getFileDescribeLists());
                params.addBodyParameter("fileSNo", uploadInitData10.getFileSNo());
                params.addBodyParameter("fileTypeNo", uploadInitData10.getFileTypeNo());
                params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");

                // The upload handle is kept in pictureGetTask3, which is the field that onDestroy
                // and the next call here cancel.
                pictureGetTask3 = KHttpClient.singleInstance().postData(getActivity(), 72, params, userInfo, new KHttpCallBack() {
                    @Override
                    public void onStart() {
                        uploadProgress3.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            if (total == 0) {
                                uploadProgress3.setText("100%");
                            } else {
                                uploadProgress3.startSpinning();
                                String percentage = (new BigDecimal("" + current).divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
                                uploadProgress3.setText(percentage);
                            }
                            LogUtils.e(current + "/" + total);
                        }
                    }

                    @Override
                    protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        uploadProgress3.stopSpinning();
                        uploadProgress3.setVisibility(View.GONE);
                        if (isReturnSuccess && getActivity() != null) {
                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                        uploadProgress3.stopSpinning();
                        uploadProgress3.setVisibility(View.GONE);
                        super.handleBusinessLayerFailure(responseBean, statusCode);
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        uploadProgress3.stopSpinning();
                        uploadProgress3.setVisibility(View.GONE);
                        super.handleHttpLayerFailure(error, msg);
                    }
                });
            }
        }
    }

    /**
     * Same validation, scaling and request fields as method 1, for slot 4: it uses
     * uploadInitData7, marry_iv and uploadProgress4.
     */
    void setToUIAndUploadToServer4(Uri imgUri) {
        curPictureUri4 = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            File imgFile = new File(imgUri.getPath());
            if (!imgFile.exists()) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            } else {

                if (pictureGetTask4 != null) {
                    pictureGetTask4.cancel();
                }
                if (pictureGetTask4 != null) {
                    pictureGetTask4.cancel();
                }

                Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 300 * 1024);
                Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
                if (img != null) {
                    marry_iv.setImageBitmap(img);
                }

                final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
                final RequestParams params = new RequestParams();
                params.addBodyParameter("uuid", userInfo.getUuid());
                params.addBodyParameter("memberName", userInfo.getName());
                params.addBodyParameter("fileNames", uploadInitData7.getFileDescribeLists() + ".jpg");
                params.addBodyParameter("fileDescribeLists", uploadInitData7.getFileDescribeLists());
                params.addBodyParameter("fileSNo", uploadInitData7.getFileSNo());
                params.addBodyParameter("fileTypeNo", uploadInitData7.getFileTypeNo());
                params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");

                // The upload handle is kept in pictureGetTask4, which is the field that onDestroy
                // and the next call here cancel.
                pictureGetTask4 = KHttpClient.singleInstance().postData(getActivity(), 72, params, userInfo, new KHttpCallBack() {
                    @Override
                    public void onStart() {
                        uploadProgress4.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            if (total == 0) {
                                uploadProgress4.setText("100%");
                            } else {
                                uploadProgress4.startSpinning();
                                String percentage = (new BigDecimal("" + current).divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
                                uploadProgress4.setText(percentage);
                            }
                            LogUtils.e(current + "/" + total);
                        }
                    }

                    @Override
                    protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        uploadProgress4.stopSpinning();
                        uploadProgress4.setVisibility(View.GONE);
                        if (isReturnSuccess && getActivity() != null) {
                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                        uploadProgress4.stopSpinning();
                        uploadProgress4.setVisibility(View.GONE);
                        super.handleBusinessLayerFailure(responseBean, statusCode);
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        uploadProgress4.stopSpinning();
                        uploadProgress4.setVisibility(View.GONE);
                        super.handleHttpLayerFailure(error, msg);
                    }
                });
            }
        }
    }
}
