/*
 * Shows, downloads and re-uploads two ID card pictures, front and back. On first view creation it
 * binds views and starts two downloads of any pictures already stored on the server, selected by
 * the file serial numbers of the init data for op types "3" and "4" that onAttach reads from the
 * host activity. A picture button sets currentTakePictureType and opens the base class action
 * sheet; the base class then calls onPictureObtained, which routes the image to the front or back
 * upload path. Each side keeps its own download task, upload task, current Uri and progress wheel,
 * and a new upload cancels that side's pending download and upload. The previous and next buttons
 * only post events for the activity to switch steps.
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

public class KIDCardUploadFragment extends KPictureSelBaseFragment {

    @Bind(R.id.btnPreStep)
    Button btnPreStep;
    @Bind(R.id.btnNextStep)
    Button btnNextStep;
    @Bind(R.id.imgIDCardFront)
    ImageView imgIDCardFront;
    @Bind(R.id.imgIDCardBack)
    ImageView imgIDCardBack;
    @Bind(R.id.imgWrongPicDemo)
    ImageView imgWrongPicDemo;
    
    @Bind(R.id.uploadProgress1)
    ProgressWheel uploadProgress1;
    @Bind(R.id.uploadProgress2)
    ProgressWheel uploadProgress2;
    /**
     * Handlers of the in-flight download and upload for the front picture, kept so a newly chosen
     * picture can cancel them.
     */
    HttpHandler pictureGetTask1,pictureUploadTask1;
    /**
     * Uri of the front picture now shown; tapping the front image opens it in the preview
     * activity, and it stays null until a download succeeds or a picture is chosen.
     */
    Uri curPictureUri1;
    HttpHandler pictureGetTask2,pictureUploadTask2;
    Uri curPictureUri2;

    /**
     * Root view kept across onCreateView calls, so inflation, binding, listeners and the initial
     * downloads happen once per fragment instance.
     */
    View mRoot;
    KApplyETongbaoActivity parent;
    /**
     * Upload metadata for the front (op type "3") and back (op type "4"), read once in onAttach;
     * both the download and upload requests dereference them.
     */
    KGrantUploadInitData uploadInitData3;
    KGrantUploadInitData uploadInitData4;

    /**
     * Side for the next obtained picture: 1 for front, 2 for back. onGetPicture sets it,
     * onPictureObtained reads it, and any other value would make the obtained picture be ignored.
     */
    int currentTakePictureType = 1;
    
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host is cast to KApplyETongbaoActivity, so attaching this fragment to any other
        // activity throws ClassCastException.
        parent = (KApplyETongbaoActivity) getActivity();
        uploadInitData3 = parent.getUploadInitDataByOpType("3");
        uploadInitData4 = parent.getUploadInitDataByOpType("4");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root goes through ViewUtil.detachFromParent before being returned again,
        // since Android refuses to add a view to a container while it still has a parent.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_idcard_upload, container, false);
            // Binding must come before the downloads and listeners below, which use the bound
            // ImageViews and progress wheels.
            ButterKnife.bind(this, mRoot);
            setupCameraIntentHelper();
            // Both downloads run at the same time; each fills only its own ImageView and Uri when
            // it finishes.
            getUploadedPicture1();
            getUploadedPicture2();
            imgIDCardFront.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),KImagePreviewActivity.class);
					// Tapping the front image before any picture is loaded does nothing, because
					// the intent is started only when a Uri exists.
					if(curPictureUri1 != null){
						intent.putExtra("keyPicture", curPictureUri1);
						startActivity(intent);
					}
				}
			});
            imgIDCardBack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),KImagePreviewActivity.class);
					if(curPictureUri2 != null){
						intent.putExtra("keyPicture", curPictureUri2);
						startActivity(intent);
					}
				}
			});
            imgWrongPicDemo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),KImagePreviewActivity.class);
					// The demo image is passed as a drawable resource id, and keyResourceType
					// tells the preview activity to read keyPicture as a resource id rather than a
					// Uri.
					intent.putExtra("keyResourceType", KImagePreviewActivity.TYPE_RESOURCE_ID);
					intent.putExtra("keyPicture", R.drawable.ic_idcard_wrong_demo);
					startActivity(intent);
				}
			});
        }
        return mRoot;
    }


    /**
     * Whether each wheel was spinning when the fragment paused, so that onResume restarts only
     * those wheels.
     */
    boolean progressWasSpinning1 = false;
    boolean progressWasSpinning2 = false;
	@Override
	public void onPause() {
		super.onPause();
	    // The assignment inside the condition records the current state and gates the stop in one
	    // step, so a wheel that was idle leaves its flag false.
	    if (progressWasSpinning1 = uploadProgress1.isSpinning()) {
	    	uploadProgress1.stopSpinning();
	    }
	    if (progressWasSpinning2 = uploadProgress2.isSpinning()) {
	    	uploadProgress2.stopSpinning();
	    }
	}

	@Override
	public void onResume() {
		super.onResume();
		if (progressWasSpinning1) {
			uploadProgress1.startSpinning();
	    }
	    // Flags are cleared after use, so a later resume that follows a pause with an idle wheel
	    // does not restart it.
	    progressWasSpinning1 = false;
		if (progressWasSpinning2) {
			uploadProgress2.startSpinning();
	    }
	    progressWasSpinning2 = false;
	}

	@OnClick({R.id.btnGetIDCardFront, R.id.btnGetIDCardBack})
    void onGetPicture(View view){
        // Any view other than the front button, which among the bound views is the back button,
        // selects side 2. The type must be set before the sheet opens because the picture arrives
        // later through onPictureObtained.
        if (view.getId() == R.id.btnGetIDCardFront) {
            currentTakePictureType = 1;
        } else {
            currentTakePictureType = 2;
        }
        super.showGetPictureActionSheet();
    }

    @OnClick(R.id.btnPreStep)
    void onPreStepClick(View view){
        EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToYanCaoZhengUpload());
    }

    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View view){
        EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToContactInfoUpload());
    }

    @Override
    void onPictureObtained(Uri picFileUri,int rotateXDegrees) {
        // For example, a tap on btnGetIDCardBack leaves currentTakePictureType at 2, so the file
        // goes to setToUIAndUploadToServer2; if both buttons are tapped before a picture returns,
        // only the last tap counts.
        switch (currentTakePictureType) {
            case 1://证件照正面
                setToUIAndUploadToServer1(picFileUri);
                break;
            case 2://证件照背面
                setToUIAndUploadToServer2(picFileUri);
                break;
        }
    }
    
    void getUploadedPicture1() {
    	KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("uuid", userInfo.getUuid());
    	// The server file is chosen by the front init data's file serial number, and rnd adds the
    	// current time in milliseconds so each request URL differs from the previous one.
    	params.addQueryStringParameter("id", uploadInitData3.getFileSNo());
    	params.addQueryStringParameter("rnd", "" + new Date().getTime());
    	File downloadDir = getActivity().getFilesDir();
    	File uploadedPic = new File(downloadDir, "示例商城-身份证正面.jpg");
    	// Any earlier local copy is deleted first, so a picture left from an earlier run is not
    	// kept at the download path.
    	if (uploadedPic.exists()) {
    		uploadedPic.delete();
    	}
    	String path = uploadedPic.toString();
    	pictureGetTask1 = KHttpClient.singleInstance().download(
    			getActivity(), "http://etbn.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
		        String path = responseInfo.result.getPath();
		        Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
		        curPictureUri1 = Uri.fromFile(new File(path));
		        imgIDCardFront.setImageBitmap(b);
			}
	
			@Override
			public void onFailure(HttpException error, String msg) {
				if(getContext() != null){
					Toast.makeText(getContext(), "获取身份证正面失败:" + msg, Toast.LENGTH_LONG).show();
				}
			}
		});
    }

    /**
     * Same steps as getUploadedPicture1 for the back picture, using the op type "4" data, a
     * separate local file name and the back widgets.
     */
    void getUploadedPicture2() {
    	KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("uuid", userInfo.getUuid());
    	params.addQueryStringParameter("id", uploadInitData4.getFileSNo());
    	params.addQueryStringParameter("rnd", "" + new Date().getTime());
    	File downloadDir = getActivity().getFilesDir();
    	File uploadedPic = new File(downloadDir, "示例商城-身份证反面.jpg");
    	if (uploadedPic.exists()) {
    		uploadedPic.delete();
    	}
    	String path = uploadedPic.toString();
    	pictureGetTask2 = KHttpClient.singleInstance().download(
    			getActivity(), "http://etbn.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
		        String path = responseInfo.result.getPath();
		        Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
		        curPictureUri2 = Uri.fromFile(new File(path));
		        imgIDCardBack.setImageBitmap(b);
			}
	
			@Override
			public void onFailure(HttpException error, String msg) {
				if(getActivity() != null){
					Toast.makeText(getActivity(), "获取身份证反面失败:" + msg, Toast.LENGTH_LONG).show();
				}
			}
		});
    }
    
    void setToUIAndUploadToServer1(Uri imgUri) {
        // The Uri is stored before it is checked, so after a null argument a tap on the front
        // image opens nothing.
        curPictureUri1 = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        } else {
            File file = new File(imgUri.getPath());
            if (!file.exists()) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Cancelling the pending download keeps its onSuccess from later replacing the newly
        // chosen picture, and cancelling the previous upload leaves only the latest one in flight.
        if (pictureGetTask1 != null) {
        	pictureGetTask1.cancel();
        }
        if (pictureUploadTask1 != null) {
            pictureUploadTask1.cancel();
        }
        // The picture is scaled by BitmapHelper with the limit 307200 before display and upload;
        // the request sends the scaled file, not the original one.
        Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 307200L);
        Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
        if (img != null) {
            imgIDCardFront.setImageBitmap(img);
        }

        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        final RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        // The uploaded file name is the init data's description plus ".jpg"; fileSNo and
        // fileTypeNo come from the same front record whose fileSNo the download uses.
        params.addBodyParameter("fileNames", uploadInitData3.getFileDescribeLists() + ".jpg");
        params.addBodyParameter("fileDescribeLists", uploadInitData3.getFileDescribeLists());
        params.addBodyParameter("fileSNo", uploadInitData3.getFileSNo());
        params.addBodyParameter("fileTypeNo", uploadInitData3.getFileTypeNo());
        params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");

        // Command 72, the params and the user info go to KHttpClient.postData, which reports
        // through the callback below; the returned handler is kept for cancellation.
        pictureUploadTask1 = KHttpClient.singleInstance().postData(
        		getActivity(), 72, params, userInfo, new KHttpCallBack(){
				@Override
				public void onStart() {
					uploadProgress1.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					if (isUploading) {
						// A zero total would make the BigDecimal division throw
						// ArithmeticException, so it is shown as 100% instead.
						if (total == 0) {
							uploadProgress1.setText("100%");
						} else {
							uploadProgress1.startSpinning();
							// The percentage is current/total rounded half-up to two decimals,
							// multiplied by 100, then rounded to a whole number. For example, 512
							// of 2048 gives 0.25, then 25.00, then "25%", and 1 of 3 gives 0.33,
							// then "33%".
							String range = "" + new BigDecimal("" + current).divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
							uploadProgress1.setText(range);
						}
						LogUtils.e(current + "/" + total);
					}
				}

				@Override
                protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
            		uploadProgress1.stopSpinning();
            		uploadProgress1.setVisibility(View.GONE);
                    if (isReturnSuccess && getActivity() != null) {
                        Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                    }
                }

				@Override
				protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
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
            }
        );
    }

    void setToUIAndUploadToServer2(Uri imgUri) {
        // Mirrors setToUIAndUploadToServer1 for the back picture, with the same checks,
        // cancellation, scaling and request fields, but using the op type "4" init data, the back
        // ImageView and uploadProgress2.
        curPictureUri2 = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        } else {
            File file = new File(imgUri.getPath());
            if (!file.exists()) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
                return;
            }
        }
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
        final RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        params.addBodyParameter("fileNames", uploadInitData4.getFileDescribeLists() + ".jpg");
        params.addBodyParameter("fileDescribeLists", uploadInitData4.getFileDescribeLists());
        params.addBodyParameter("fileSNo", uploadInitData4.getFileSNo());
        params.addBodyParameter("fileTypeNo", uploadInitData4.getFileTypeNo());
        params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");

        pictureUploadTask2 = KHttpClient.singleInstance().postData(
        		getActivity(), 72, params, userInfo, new KHttpCallBack(){
				@Override
				public void onStart() {
					uploadProgress2.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					if (isUploading) {
						// As on the front side, a zero total skips the division that would throw.
						if (total == 0) {
							uploadProgress2.setText("100%");
						} else {
							uploadProgress2.startSpinning();
							String range = "" + new BigDecimal("" + current).divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
							uploadProgress2.setText(range);
						}
						LogUtils.e(current + "/" + total);
					}
				}

				@Override
                protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
            		// Hides the back wheel on success; the toast needs both a successful result
            		// and an attached activity.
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
            }
        );
    }
}
