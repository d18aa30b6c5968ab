/*
 * Shows four document photos in one step of a multi-step application flow, lets the user take or
 * pick each one, and uploads it. onAttach pulls four KGrantUploadInitData records from the hosting
 * KApplyETongbaoActivity, and onCreateView then starts a download of each already-uploaded picture
 * into its image view. A button press records the active slot in currentTakePictureType, the base
 * class action sheet obtains a picture, and onPictureObtained routes it to that slot's
 * setToUIAndUploadToServer method, which shows a scaled copy and posts it behind a progress wheel.
 * Each slot owns a parallel set of fields: image view, Uri, download and upload handles, progress
 * wheel and spin flag.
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
import android.widget.LinearLayout;
import android.widget.TextView;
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

/**
 * Extends KPictureSelBaseFragment, which supplies setupCameraIntentHelper,
 * showGetPictureActionSheet and the onPictureObtained callback overridden below.
 */
public class KRelationPicUploadFragment extends KPictureSelBaseFragment {

    /**
     * Inflated root kept across view recreation, so onCreateView can return the same tree instead
     * of inflating again.
     */
    View mRoot;
    /**
     * Host activity, cast in onAttach; it supplies the upload init data for the four slots.
     */
    KApplyETongbaoActivity parent;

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

    @Bind(R.id.uploadProgress1)
    ProgressWheel uploadProgress1;

    /**
     * Set in onPause when wheel 1 was spinning and read once in onResume to restart it. The other
     * three flags do the same for their own wheels.
     */
    boolean progressWasSpinning1;


    @Bind(R.id.uploadProgress2)
    ProgressWheel uploadProgress2;

    boolean progressWasSpinning2;

    @Bind(R.id.uploadProgress3)
    ProgressWheel uploadProgress3;

    boolean progressWasSpinning3;

    @Bind(R.id.uploadProgress4)
    ProgressWheel uploadProgress4;

    boolean progressWasSpinning4;

    @Bind(R.id.changetype)
    TextView changetype;

    /**
     * Value of the "id" argument. "2" shows only ll3 at start; any other non-empty value shows ll1
     * and ll2.
     */
    String relationType = "";

    //当前拍照类型，1表示户口本索引页,2表示法人单页,3表示申请人单页,4表示结婚证
    int currentTakePictureType = 1;

    @Bind(R.id.imgIDCardFront)
    ImageView imgIDCardFront;
    @Bind(R.id.imgIDCardBack)
    ImageView imgIDCardBack;
    @Bind(R.id.applyer_iv)
    ImageView applyer_iv;
    @Bind(R.id.marry_iv)
    ImageView marry_iv;

    /**
     * Uri of the picture shown in each slot, set by a finished download or by a newly obtained
     * picture. The image click listeners open the preview only when it is non-null.
     */
    Uri curPictureUri1;
    Uri curPictureUri2;
    Uri curPictureUri3;
    Uri curPictureUri4;

    /**
     * Slots 1 and 2 store their upload handle here and cancel it before that slot's next upload.
     * Slots 3 and 4 keep their upload handle in pictureGetTask3 and pictureGetTask4 instead.
     */
    HttpHandler pictureUploadTask1;
    HttpHandler pictureUploadTask2;
    HttpHandler pictureUploadTask3;
    HttpHandler pictureUploadTask4;

    /**
     * Handles of the startup downloads. They are cancelled when the user supplies a new picture
     * for the slot, so a download still running cannot replace it.
     */
    HttpHandler pictureGetTask1; //获取已上传的图片1
    HttpHandler pictureGetTask2; //获取已上传的图片2
    HttpHandler pictureGetTask3; //获取已上传的图片3
    HttpHandler pictureGetTask4;

    /**
     * Descriptors for op types "7" to "10". Slot 1 uses 8, slot 2 uses 9, slot 3 uses 10 and slot
     * 4 uses 7, for both the download and the upload of that slot.
     */
    KGrantUploadInitData uploadInitData7;
    KGrantUploadInitData uploadInitData8;
    KGrantUploadInitData uploadInitData9;
    KGrantUploadInitData uploadInitData10;

    /**
     * Runs before onCreateView, so the init data is ready when the downloads start there. The cast
     * throws ClassCastException if the host is any other activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parent = (KApplyETongbaoActivity) getActivity();
        uploadInitData7 = parent.getUploadInitDataByOpType("7");
        uploadInitData8 = parent.getUploadInitDataByOpType("8");
        uploadInitData9 = parent.getUploadInitDataByOpType("9");
        uploadInitData10 = parent.getUploadInitDataByOpType("10");
    }

    /**
     * On a later call, for example when the fragment's view is recreated, the kept root is
     * detached from its old parent and returned as is. Binding, the layout choice and the four
     * downloads therefore happen only on the first call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
            return mRoot;
        }

        mRoot = inflater.inflate(R.layout.k_fragment_relationpic_upload, container, false);

        // Binding must come before the visibility changes and listeners below, which all use the
        // bound fields.
        ButterKnife.bind(this, mRoot);
        if (getArguments() != null) {
            // getString returns null when the key is absent. That case and the empty string only
            // log an error and leave the layout's own visibility defaults.
            relationType = getArguments().getString("id");
            if (relationType == null || relationType.equals("")) {
                LogUtils.e("未获取到类型");
            } else {
                // For type "2" only ll3 shows at first. Tapping changetype switches to ll1 and
                // ll2, and nothing switches back.
                if (relationType.equals("2")) {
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

            }

        } else {
            // Without arguments no visibility is changed, so the layout's defaults apply here too.
            LogUtils.e("未获取到类型");
        }
        // Prepares the base class picture helper before any picture button can be pressed.
        setupCameraIntentHelper();

        // Each call starts an asynchronous download and returns at once; results arrive later in
        // the callbacks.
        getUploadedPicture1();
        getUploadedPicture2();
        getUploadedPicture3();
        getUploadedPicture4();

        // Tapping an image opens the full preview of the slot's current Uri under the "keyPicture"
        // extra. Until a download or a new picture has set the Uri, the tap does nothing.
        imgIDCardFront.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                if (curPictureUri1!=null){
                    intent.putExtra("keyPicture", curPictureUri1);
                    startActivity(intent);
                }
            }
        });
        imgIDCardBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                if (curPictureUri2!=null){
                    intent.putExtra("keyPicture", curPictureUri2);
                    startActivity(intent);
                }

            }
        });
        applyer_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                if (curPictureUri3!=null){
                    intent.putExtra("keyPicture", curPictureUri3);
                    startActivity(intent);
                }
            }
        });
        marry_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), KImagePreviewActivity.class);
                if (curPictureUri4!=null){
                    intent.putExtra("keyPicture", curPictureUri4);
                    startActivity(intent);
                }
            }
        });
        return mRoot;
    }

    /**
     * Records and stops every spinning wheel so onResume can restart exactly those wheels. The
     * views are bound in onCreateView before the fragment can pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        progressWasSpinning1 = uploadProgress1.isSpinning();
        if (progressWasSpinning1) {
            uploadProgress1.stopSpinning();
        }
        progressWasSpinning2 = uploadProgress2.isSpinning();
        if (progressWasSpinning2) {
            uploadProgress2.stopSpinning();
        }

        progressWasSpinning3 = uploadProgress3.isSpinning();
        if (progressWasSpinning3) {
            uploadProgress3.stopSpinning();
        }

        progressWasSpinning4 = uploadProgress4.isSpinning();
        if (progressWasSpinning4) {
            uploadProgress4.stopSpinning();
        }
    }

    /**
     * Restarts only the wheels stopped in onPause, then clears each flag. A later resume without a
     * pause therefore does not restart a wheel that has stopped since.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (progressWasSpinning1) {
            uploadProgress1.startSpinning();
        }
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

    /**
     * All four picture buttons land here. The slot number must be stored before the action sheet
     * opens, because onPictureObtained reads it when the picture comes back. An unmatched id keeps
     * the previous slot.
     */
    @OnClick({R.id.btnGetIDCardFront, R.id.btnGetIDCardBack, R.id.applyer, R.id.marry})
    void onGetPicture(View vClicked) {
        if (vClicked.getId() == R.id.btnGetIDCardFront) {
            //goto get Picture
            currentTakePictureType = 1;
        } else if (vClicked.getId() == R.id.btnGetIDCardBack) {
            //goto get Picture
            currentTakePictureType = 2;
        } else if (vClicked.getId() == R.id.applyer) {
            //goto get Picture
            currentTakePictureType = 3;
        } else if (vClicked.getId() == R.id.marry) {
            //goto get Picture
            currentTakePictureType = 4;
        }
        super.showGetPictureActionSheet();
    }

    /**
     * Posts a step-change event on the default EventBus; this fragment does not switch pages
     * itself.
     */
    @OnClick(R.id.btnPreStep)
    void onPreStepClick(View v) {
        EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToContactInfoUpload());
    }

    /**
     * Moving on is not gated on any download or upload having finished.
     */
    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View v) {
        EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToDianZhaoHeYingUpload());
    }

    /**
     * rotateXDegrees is not used. A slot value outside 1 to 4 drops the picture without any
     * message.
     */
    @Override
    void onPictureObtained(Uri picFileUri, int rotateXDegrees) {
        switch (currentTakePictureType) {
            case 1: {
                setToUIAndUploadToServer1(picFileUri);
            }
            break;
            case 2: {
                setToUIAndUploadToServer2(picFileUri);
            }
            break;
            case 3: {
                setToUIAndUploadToServer3(picFileUri);
            }
            break;
            case 4: {
                setToUIAndUploadToServer4(picFileUri);
            }
            break;
        }
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, so the app's internal
     * files directory is the fallback.
     */
    private File pictureDownloadDir() {
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : getActivity().getFilesDir();
    }

    /**
     * Downloads the slot 1 picture, identified by the user's uuid and uploadInitData8's file
     * number, into a fixed file name under pictureDownloadDir. It then shows the picture in
     * imgIDCardFront and records its Uri.
     */
    void getUploadedPicture1() {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams reqParams = new RequestParams();
        reqParams.addQueryStringParameter("uuid", userInfo.getUuid());
        reqParams.addQueryStringParameter("id", uploadInitData8.getFileSNo());
        // rnd carries the current time in milliseconds, so every request has a different query
        // string.
        reqParams.addQueryStringParameter("rnd", "" + new Date().getTime());
        File DownFilesPath = pictureDownloadDir();
        File picFile = new File(DownFilesPath, "示例商城-户口本索引页.jpg");
        // Removes a copy left by an earlier run so the download writes a fresh file at the same
        // path.
        if (picFile.exists()) {
            picFile.delete();
        }
        final String fullTargetPath = picFile.toString();
        pictureGetTask1 = KHttpClient.singleInstance().download(this.getActivity(), "http://etbn.example/mp/memberFileMobileUploadAction!getFile.do", fullTargetPath, reqParams, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Decodes the downloaded file with BitmapHelper and sets the image. curPictureUri1
                // is also set so that the image tap can open the preview.
                String imageFilePath = responseInfo.result.getPath();
                Uri uriForDownloaded = Uri.fromFile(new File(imageFilePath));
                Bitmap b = BitmapHelper.readBitmap(uriForDownloaded);
                curPictureUri1 = Uri.fromFile(new File(imageFilePath));
                imgIDCardFront.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The callback may arrive after the fragment has detached, when getContext is
                // null, so the toast is skipped in that case.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取户口本索引页失败:" + msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same flow as getUploadedPicture1 for slot 2, using uploadInitData9, its own file name and
     * imgIDCardBack.
     */
    void getUploadedPicture2() {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams reqParams = new RequestParams();
        reqParams.addQueryStringParameter("uuid", userInfo.getUuid());
        reqParams.addQueryStringParameter("id", uploadInitData9.getFileSNo());
        reqParams.addQueryStringParameter("rnd", "" + new Date().getTime());
        File DownFilesPath = pictureDownloadDir();
        File picFile = new File(DownFilesPath, "示例商城-法人单页.jpg");
        if (picFile.exists()) {
            picFile.delete();
        }
        final String fullTargetPath = picFile.toString();
        pictureGetTask2 = KHttpClient.singleInstance().download(this.getActivity(), "http://etbn.example/mp/memberFileMobileUploadAction!getFile.do", fullTargetPath, reqParams, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String imageFilePath = responseInfo.result.getPath();
                Uri uriForDownloaded = Uri.fromFile(new File(imageFilePath));
                Bitmap b = BitmapHelper.readBitmap(uriForDownloaded);
                curPictureUri2 = Uri.fromFile(new File(imageFilePath));
                imgIDCardBack.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取法人单页失败:" + msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same flow for slot 3, using uploadInitData10 and applyer_iv.
     */
    void getUploadedPicture3() {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams reqParams = new RequestParams();
        reqParams.addQueryStringParameter("uuid", userInfo.getUuid());
        reqParams.addQueryStringParameter("id", uploadInitData10.getFileSNo());
        reqParams.addQueryStringParameter("rnd", "" + new Date().getTime());
        File DownFilesPath = pictureDownloadDir();
        File picFile = new File(DownFilesPath, "示例商城-申请人单页.jpg");
        if (picFile.exists()) {
            picFile.delete();
        }
        final String fullTargetPath = picFile.toString();
        pictureGetTask3 = KHttpClient.singleInstance().download(this.getActivity(), "http://etbn.example/mp/memberFileMobileUploadAction!getFile.do", fullTargetPath, reqParams, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String imageFilePath = responseInfo.result.getPath();
                Uri uriForDownloaded = Uri.fromFile(new File(imageFilePath));
                Bitmap b = BitmapHelper.readBitmap(uriForDownloaded);
                curPictureUri3 = Uri.fromFile(new File(imageFilePath));
                applyer_iv.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取申请人单页失败:" + msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same flow for slot 4, using uploadInitData7 and marry_iv.
     */
    void getUploadedPicture4() {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        RequestParams reqParams = new RequestParams();
        reqParams.addQueryStringParameter("uuid", userInfo.getUuid());
        reqParams.addQueryStringParameter("id", uploadInitData7.getFileSNo());
        reqParams.addQueryStringParameter("rnd", "" + new Date().getTime());
        File DownFilesPath = pictureDownloadDir();
        File picFile = new File(DownFilesPath, "示例商城-结婚证.jpg");
        if (picFile.exists()) {
            picFile.delete();
        }
        final String fullTargetPath = picFile.toString();
        pictureGetTask4 = KHttpClient.singleInstance().download(this.getActivity(), "http://etbn.example/mp/memberFileMobileUploadAction!getFile.do", fullTargetPath, reqParams, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String imageFilePath = responseInfo.result.getPath();
                Uri uriForDownloaded = Uri.fromFile(new File(imageFilePath));
                Bitmap b = BitmapHelper.readBitmap(uriForDownloaded);
                curPictureUri4 = Uri.fromFile(new File(imageFilePath));
                marry_iv.setImageBitmap(b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取结婚证失败:" + msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Stores the new Uri first, then stops with a toast if it is null or its file is missing.
     * Otherwise it cancels the slot's pending transfers, shows a scaled copy and posts that copy
     * with slot 1's descriptor fields as multipart body parameters.
     */
    void setToUIAndUploadToServer1(Uri imgUri) {
        curPictureUri1 = imgUri;
        // A null Uri also clears curPictureUri1, so tapping the image no longer opens a preview.
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            File picFile = new File(imgUri.getPath());
            if (!picFile.exists()) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                // Cancelling the download first keeps a download still running from replacing the
                // newly chosen picture in imgIDCardFront and curPictureUri1.
                if (pictureGetTask1 != null) {
                    pictureGetTask1.cancel();
                }
                if (pictureUploadTask1 != null) {
                    pictureUploadTask1.cancel();
                }
                // BitmapHelper.scaleImage receives the source Uri and the limit 307200L. It
                // returns the Uri of the file that is both shown and uploaded, so the unscaled
                // file is not sent.
                Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 307200L);
                Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
                // A null bitmap leaves the previous image showing, but the upload still goes
                // ahead.
                if (img != null) {
                    imgIDCardFront.setImageBitmap(img);
                }
                KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
                RequestParams reqParams = new RequestParams();
                reqParams.addBodyParameter("uuid", userInfo.getUuid());
                reqParams.addBodyParameter("memberName", userInfo.getName());
                // fileNames is the descriptor's description text plus ".jpg". memberfiles attaches
                // the scaled file with type image/jpeg.
                reqParams.addBodyParameter("fileNames", uploadInitData8.getFileDescribeLists() + ".jpg");
                reqParams.addBodyParameter("fileDescribeLists", uploadInitData8.getFileDescribeLists());
                reqParams.addBodyParameter("fileSNo", uploadInitData8.getFileSNo());
                reqParams.addBodyParameter("fileTypeNo", uploadInitData8.getFileTypeNo());
                reqParams.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");
                // Command 72 goes to KHttpClient.postData together with the user info, and the
                // returned handle replaces pictureUploadTask1.
                pictureUploadTask1 = KHttpClient.singleInstance().postData(getActivity(), 72, reqParams, userInfo, new KHttpCallBack() {

                    @Override
                    public void onStart() {
                        // The wheel becomes visible at start but spins only once progress reports
                        // a non-zero total.
                        uploadProgress1.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            String string;
                            // A zero total would make BigDecimal.divide throw ArithmeticException,
                            // so the wheel shows 100% instead.
                            if (total == 0) {
                                uploadProgress1.setText("100%");
                            } else {
                                uploadProgress1.startSpinning();

                                // The ratio is rounded half up to two decimals before scaling, so
                                // the text is a whole percent. For example, current 150 of total
                                // 400 gives 0.375, rounded to 0.38, times 100 gives 38.00, and
                                // scale 0 gives "38%"; 1 of 3 gives 0.33 and "33%".
                                string = new BigDecimal("" + current).
                                        divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP).
                                        multiply(new BigDecimal(100)).
                                        setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";

                                uploadProgress1.setText(string);
                            }

                            LogUtils.e(current + "/" + total);
                        }
                    }

                    // Stops and hides the wheel on every success callback. The toast needs both
                    // the success flag and an attached activity.
                    @Override
                    protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        uploadProgress1.stopSpinning();
                        uploadProgress1.setVisibility(View.GONE);
                        if (isReturnSuccess && getActivity() != null) {
                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                        }
                    }

                    // Stops and hides the wheel, then leaves reporting to KHttpCallBack's default
                    // handling.
                    @Override
                    protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                        uploadProgress1.stopSpinning();
                        uploadProgress1.setVisibility(View.GONE);
                        super.handleBusinessLayerFailure(responseBean, statusCode);
                    }

                    // Same cleanup for transport-level errors before the default handling runs.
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
     * Slot 2 version of setToUIAndUploadToServer1, using imgIDCardBack, uploadInitData9,
     * pictureGetTask2, pictureUploadTask2 and uploadProgress2.
     */
    void setToUIAndUploadToServer2(Uri imgUri) {
        curPictureUri2 = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            File picFile = new File(imgUri.getPath());
            if (!picFile.exists()) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                if (pictureGetTask2 != null) {
                    pictureGetTask2.cancel();
                }
                if (pictureUploadTask2 != null) {
                    pictureUploadTask2.cancel();
                }
                Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 307200L);
                Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
                if (img != null) {
                    imgIDCardBack.setImageBitmap(img);
                }
                KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
                RequestParams reqParams = new RequestParams();
                reqParams.addBodyParameter("uuid", userInfo.getUuid());
                reqParams.addBodyParameter("memberName", userInfo.getName());
                reqParams.addBodyParameter("fileNames", uploadInitData9.getFileDescribeLists() + ".jpg");
                reqParams.addBodyParameter("fileDescribeLists", uploadInitData9.getFileDescribeLists());
                reqParams.addBodyParameter("fileSNo", uploadInitData9.getFileSNo());
                reqParams.addBodyParameter("fileTypeNo", uploadInitData9.getFileTypeNo());
                reqParams.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");
                pictureUploadTask2 = KHttpClient.singleInstance().postData(getActivity(), 72, reqParams, userInfo, new KHttpCallBack() {

                    @Override
                    public void onStart() {
                        uploadProgress2.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            String string;
                            // Same zero-total guard and rounding as slot 1. For example, 399 of
                            // 400 gives 0.9975, which rounds to 1.00, so "100%" shows before the
                            // last bytes are sent.
                            if (total == 0) {
                                uploadProgress2.setText("100%");
                            } else {
                                uploadProgress2.startSpinning();
                                string = new BigDecimal("" + current).
                                        divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP).
                                        multiply(new BigDecimal(100)).
                                        setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";

                                uploadProgress2.setText(string);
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
     * Slot 3 version, using applyer_iv, uploadInitData10 and uploadProgress3. Its upload handle is
     * stored in pictureGetTask3, the field that the cancel checks at the top of the next call
     * read.
     */
    void setToUIAndUploadToServer3(Uri imgUri) {
        curPictureUri3 = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            File picFile = new File(imgUri.getPath());
            if (!picFile.exists()) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                // Both checks test pictureGetTask3, which holds the startup download until the
                // first upload of this slot replaces it.
                if (pictureGetTask3 != null) {
                    pictureGetTask3.cancel();
                }
                if (pictureGetTask3 != null) {
                    pictureGetTask3.cancel();
                }
                Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 307200L);
                Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
                if (img != null) {
                    applyer_iv.setImageBitmap(img);
                }
                KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
                RequestParams reqParams = new RequestParams();
                reqParams.addBodyParameter("uuid", userInfo.getUuid());
                reqParams.addBodyParameter("memberName", userInfo.getName());

                reqParams.addBodyParameter("fileNames", uploadInitData10.getFileDescribeLists() + ".jpg");
                reqParams.addBodyParameter("fileDescribeLists", uploadInitData10.getFileDescribeLists());
                reqParams.addBodyParameter("fileSNo", uploadInitData10.getFileSNo());
                reqParams.addBodyParameter("fileTypeNo", uploadInitData10.getFileTypeNo());
                reqParams.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");
                pictureGetTask3 = KHttpClient.singleInstance().postData(getActivity(), 72, reqParams, userInfo, new KHttpCallBack() {

                    @Override
                    public void onStart() {
                        uploadProgress3.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            String string;
                            // Same guard and rounding; for example, 2 of 3 gives 0.67 and "67%".
                            if (total == 0) {
                                uploadProgress3.setText("100%");
                            } else {
                                uploadProgress3.startSpinning();
                                string = new BigDecimal("" + current).
                                        divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP).
                                        multiply(new BigDecimal(100)).
                                        setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";

                                uploadProgress3.setText(string);
                            }
                            LogUtils.e(current + "/" + total);
                        }
                    }

                    // Wheel 3 is stopped and hidden on every outcome, as in the other slots.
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
     * Slot 4 version, using marry_iv, uploadInitData7 and uploadProgress4, with its upload handle
     * kept in pictureGetTask4 as in slot 3.
     */
    void setToUIAndUploadToServer4(Uri imgUri) {
        curPictureUri4 = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            File picFile = new File(imgUri.getPath());
            if (!picFile.exists()) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                if (pictureGetTask4 != null) {
                    pictureGetTask4.cancel();
                }
                if (pictureGetTask4 != null) {
                    pictureGetTask4.cancel();
                }
                Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 307200L);
                Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
                if (img != null) {
                    marry_iv.setImageBitmap(img);
                }
                KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
                RequestParams reqParams = new RequestParams();
                reqParams.addBodyParameter("uuid", userInfo.getUuid());
                reqParams.addBodyParameter("memberName", userInfo.getName());
                reqParams.addBodyParameter("fileNames", uploadInitData7.getFileDescribeLists() + ".jpg");
                reqParams.addBodyParameter("fileDescribeLists", uploadInitData7.getFileDescribeLists());
                reqParams.addBodyParameter("fileSNo", uploadInitData7.getFileSNo());
                reqParams.addBodyParameter("fileTypeNo", uploadInitData7.getFileTypeNo());
                reqParams.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");
                // Same command 72 as the other slots; only the descriptor fields and the attached
                // file differ between slots.
                pictureGetTask4 = KHttpClient.singleInstance().postData(getActivity(), 72, reqParams, userInfo, new KHttpCallBack() {

                    @Override
                    public void onStart() {
                        uploadProgress4.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            String string;
                            // With total 0 the wheel shows the text 100% but is not started.
                            if (total == 0) {
                                uploadProgress4.setText("100%");
                            } else {
                                uploadProgress4.startSpinning();
                                string = new BigDecimal("" + current).
                                        divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP).
                                        multiply(new BigDecimal(100)).
                                        setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";

                                uploadProgress4.setText(string);
                            }
                            LogUtils.e(current + "/" + total);
                        }
                    }

                    // Ends wheel 4's visible progress whatever the success flag says.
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

                    // Same cleanup for wheel 4 before the default transport error handling runs.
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
