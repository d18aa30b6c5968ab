/*
 * Fragment that collects one photo per required document and uploads each to the server. onAttach
 * parses the activity's init data into a JSON array sorted by numeric key. onCreateView inflates
 * the layout once, starts a single location fix and builds one row per array entry inside the
 * numbered layouts. Each row first downloads any picture already on the server. Tapping a row
 * records that row in shared fields (CurrentIndex, CurrentImageView, uploadProgress) and opens the
 * picture chooser. onPictureObtained then reads those fields to show the chosen image and upload
 * it, tagged with the last known coordinates.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.baoshangapply.KApplyBaoShangActivity;
import com.dradevex.etongbao.activity.baoshangapply.KBaoShang_UploadFilesActivity;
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
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * The fields below are shared between the row click handlers and the asynchronous upload and
 * download callbacks, all running on the UI thread.
 */
public class KYingYeZhiZhaoUploadFragment extends KPictureSelBaseFragment {
    View mRoot;
    KApplyBaoShangActivity parent;
    /**
     * Raw init data keyed by document type; objdataarr holds the same entries as objects tagged
     * with "mytype" and sorted by that key.
     */
    JSONObject objdata = new JSONObject();
    JSONArray objdataarr = new JSONArray();
    /**
     * Index into objdataarr of the row whose picture button was tapped last; stays -1 until a tap
     * happens.
     */
    int CurrentIndex = -1;
    ImageView CurrentImageView = null;


    /**
     * Posts the agreement request, command 107, with the user's phone, manager name, device id and
     * brand. It marks the cached user as having agreed only when both the outer and inner ret_code
     * equal "0000". On that path it posts an event to the parent activity.
     */
    void MakeProtocol() {
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });

        // getDeviceId needs the phone-state permission, so this call depends on the app holding
        // it.
        TelephonyManager mTm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();

        com.alibaba.fastjson.JSONObject postJson = new com.alibaba.fastjson.JSONObject();
        postJson.put("tel", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        postJson.put("name", KBaseApplication.getInstance().getUserInfoStub().getManager());
        postJson.put("mac_adress", imei);
        postJson.put("agree_id", "1");
        postJson.put("brand", android.os.Build.BRAND);//手机厂家
        postJson.put("query", "1");

        KHttpClient.singleInstance().postData(getActivity(), 107, postJson,
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        // The cached user is changed only when the transport result, the outer
                        // ret_code and the ret_code inside the content JSON all pass. Any other
                        // result only hides the progress bar.
                        if (isReturnSuccess == true) {
                            if (result.getRet_code().equals("0000")) {
                                try {
                                    JSONObject obj = new JSONObject(result.getContent());
                                    if (obj.optString("ret_code").equals("0000")) {
                                        KUserInfoStub infoStub = KBaseApplication.getInstance().getUserInfoStub();
                                        infoStub.setIsprocotol(true);
                                        KBaseApplication.getInstance().setUserInfoStub(infoStub);
                                        EventBus.getDefault().post(
                                                new KApplyBaoShangActivity.EventChangeToYanCaoZhengUpload());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * onAttach runs before onCreateView, so objdataarr is filled before initView builds rows from
     * it. A JSONException leaves whatever entries were added before the failure.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parent = (KApplyBaoShangActivity) getActivity();
        try {
            // Each value of the init data is itself a JSON string, which is parsed again below.
            objdata = new JSONObject(parent.getUploadInitData());
            // 获取所有Key
            for (Iterator iterator = objdata.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                String value = objdata.getString(key);
                JSONObject obj = new JSONObject(value);
                // The outer key is copied into the entry as "mytype", because the entry loses its
                // key once it goes into an array and the sort below needs it.
                obj.put("mytype", key);
                objdataarr.put(obj);

            }
            objdataarr = sortJsonArray(objdataarr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Re-orders entries by treating "mytype" as an integer. The TreeMap comparator sorts keys
     * numerically, so keys "10", "2" and "1" come out as 1, 2, 10 rather than the string order 1,
     * 10, 2. A non-numeric key throws NumberFormatException from parseInt. Two entries with the
     * same key keep only the one added last.
     */
    public JSONArray sortJsonArray(JSONArray jsonArr) throws JSONException {

        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 按数值升序排序
                Integer temp = Integer.parseInt(obj1);
                return temp.compareTo(Integer.parseInt(obj2));
            }
        });
        // Entries are stored as strings and parsed back into new JSONObjects when the result is
        // built.
        for (int i = 0; i < jsonArr.length(); i++) {
            map.put(objdataarr.getJSONObject(i).optString("mytype"), objdataarr
                    .getJSONObject(i).toString());

        }
        JSONArray resultarr = new JSONArray();
        Set set = map.keySet();
        for (Iterator i = set.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            resultarr.put(new JSONObject(map.get(key)));
        }
        return resultarr;
    }

    //百度定位
    LocationClient mLocationClient = null;
    /**
     * Stay 0.0 until the first location callback arrives; an upload started before then sends
     * "0.0,0.0".
     */
    double lat = 0.0d;
    double lng = 0.0d;

    /**
     * Shows a progress dialog and starts one location request. The listener hides the dialog,
     * stores the coordinates and stops the client after its first result. It finishes the activity
     * through an alert only for the three error types checked below.
     */
    private void initLocation() {
        DialogProvider.showProgressBar(getActivity(), "正在获取定位信息...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        mLocationClient = new LocationClient(getActivity());     //声明LocationClient类
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 0;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(true);//设置stop时是否忽略杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否忽略缓存异常
        option.setEnableSimulateGps(false);//不接受GPS仿真结果
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String myCity;
                String myCounty;

                String myRoads;
                String myRoadsNum;
                String myAddrDetailDec;
                String errorMessage = null;
                DialogProvider.hideProgressBar();
                // Coordinates are stored before the result type is checked, so a failed fix still
                // overwrites lat and lng.
                lat = bdLocation.getLatitude();
                lng = bdLocation.getLongitude();
                if (bdLocation.getCity() != null) {
                    myCity = bdLocation.getCity();
                }
                if (bdLocation.getDistrict() != null)
                    myCounty = bdLocation.getDistrict();

                if (bdLocation.getStreet() != null)
                    myRoads = bdLocation.getStreet();
                if (bdLocation.getStreetNumber() != null)
                    myRoadsNum = bdLocation.getStreetNumber();
                if (bdLocation.getLocationDescribe() != null)
                    myAddrDetailDec = bdLocation.getLocationDescribe();

                //根据返回值，判定是否获取到定位
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    LogUtils.e("GPS定位成功");
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    LogUtils.e("网络定位成功");
                } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                    LogUtils.e("离线定位成功");
                } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                    errorMessage = "网络定位失败,服务器出错啦";
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                    errorMessage = "定位失败,请检查网络是否畅通";
                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                    errorMessage = "定位失败,请检查网络是否正常";
                }
                List<Poi> list = bdLocation.getPoiList();// POI数据
                if (list != null && list.size() > 0) {
                    list.get(0).getName();
                }
                if (errorMessage != null) {
                    LogUtils.e("未获取到位置");
                    DialogProvider.alert(getActivity(), "温馨提示：", "未能获取到定位信息，请检查网络是否正常或者系统设置中开启本程序的定位权限", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                } else {
                    LogUtils.e("获取到位置：" + lat + "%%" + lng);
                }
                // Stopping after the first callback makes this a single fix. onDestroy stops the
                // client again in case no callback ever arrived.
                mLocationClient.stop();
            }
        });
        mLocationClient.start();


    }

    /**
     * The root view is kept across view re-creation. On a later call it is only detached from its
     * old parent, so binding, location lookup and row building run once per fragment instance.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_yingyezhizhao_upload1, container, false);
            ButterKnife.bind(this, mRoot);
            super.setupCameraIntentHelper();
            initLocation();
            initView();

        }
        return mRoot;
    }

    @Bind(R.id.container)
    LinearLayout container;
    @Bind(R.id.ll1)
    LinearLayout ll1;
    @Bind(R.id.ll2)
    LinearLayout ll2;
    @Bind(R.id.ll3)
    LinearLayout ll3;
    @Bind(R.id.ll4)
    LinearLayout ll4;
    @Bind(R.id.ll5)
    LinearLayout ll5;
    @Bind(R.id.ll6)
    LinearLayout ll6;
    @Bind(R.id.ll7)
    LinearLayout ll7;
    @Bind(R.id.ll8)
    LinearLayout ll8;
    @Bind(R.id.ll9)
    LinearLayout ll9;
    @Bind(R.id.ll10)
    LinearLayout ll10;
    @Bind(R.id.ll11)
    LinearLayout ll11;
    @Bind(R.id.ll12)
    LinearLayout ll12;
    @Bind(R.id.ll13)
    LinearLayout ll13;
    @Bind(R.id.ll14)
    LinearLayout ll14;
    @Bind(R.id.ll15)
    LinearLayout ll15;
    @Bind(R.id.ll16)
    LinearLayout ll16;
    @Bind(R.id.ll17)
    LinearLayout ll17;
    @Bind(R.id.ll18)
    LinearLayout ll18;
    @Bind(R.id.ll19)
    LinearLayout ll19;
    @Bind(R.id.ll20)
    LinearLayout ll20;
    @Bind(R.id.ll21)
    LinearLayout ll21;
    @Bind(R.id.ll22)
    LinearLayout ll22;

    /**
     * Holds ll1 to ll22 in order, so sorted entry i is placed in layout ll(i+1). objdataarr must
     * therefore hold at most 22 entries, or get(i) throws IndexOutOfBoundsException.
     */
    ArrayList<LinearLayout> contianerlist = new ArrayList<>();

    /**
     * Builds one row per sorted entry. Each row has a label built from "fileDescribeLists", a
     * picture button and a progress wheel, and each row starts downloading its existing picture.
     */
    void initView() {
        contianerlist.add(ll1);
        contianerlist.add(ll2);
        contianerlist.add(ll3);
        contianerlist.add(ll4);
        contianerlist.add(ll5);
        contianerlist.add(ll6);
        contianerlist.add(ll7);
        contianerlist.add(ll8);
        contianerlist.add(ll9);
        contianerlist.add(ll10);
        contianerlist.add(ll11);
        contianerlist.add(ll12);
        contianerlist.add(ll13);
        contianerlist.add(ll14);
        contianerlist.add(ll15);
        contianerlist.add(ll16);
        contianerlist.add(ll17);
        contianerlist.add(ll18);
        contianerlist.add(ll19);
        contianerlist.add(ll20);
        contianerlist.add(ll21);
        contianerlist.add(ll22);

        for (int i = 0; i < objdataarr.length(); i++) {
            // Each click listener captures its own final copy of the loop index and its own views,
            // so a row always reports itself rather than the last row.
            final int index = i;
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.k_activity_apply_baoshang_pic_upload_iterm, null);
            final ProgressWheel uploadProgresstemp = (ProgressWheel) view.findViewById(R.id.uploadProgress);
            final ImageView iv = (ImageView) view.findViewById(R.id.imgYingYeZhizhao);
            TextView itermname = (TextView) view.findViewById(R.id.itermname);

            try {
                itermname.setText("请上传" + objdataarr.getJSONObject(index).optString("fileDescribeLists"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final ImageView btnGetPicture = (ImageView) view.findViewById(R.id.btnGetPicture);
            btnGetPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which row's views the next picked picture belongs to.
                    // setToUIAndUploadToServer reads these fields, so the last tapped row wins.
                    uploadProgress = uploadProgresstemp;
                    CurrentImageView = iv;
                    CurrentIndex = index;
                    // The chooser is given one third of the screen height; for a 1920-pixel
                    // display that is 640.
                    int hitht = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 3;
                    showGetPictureActionSheet(mRoot, index, objdataarr, hitht);
                }
            });

            try {
                // A JSONException here skips only this row's download; the row is still added
                // below.
                this.getUploadedPicture(iv, index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            contianerlist.get(i).addView(view);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the location client is stopped here; pending HTTP tasks are not cancelled by this
     * method.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }


    @Override
    void onPictureObtained(Uri picFileUri, int rotateXDegrees) {
        setToUIAndUploadToServer(picFileUri);
    }

    Uri curPictureUri;
    ProgressWheel uploadProgress;
    HttpHandler pictureUploadTask;
    HttpHandler pictureGetTask;
    Map<Integer, HttpHandler> pictureGetTasks = new TreeMap<Integer, HttpHandler>();
    boolean progressWasSpinning;
    PopupWindow pw;
    KGrantUploadInitData uploadInitData;


    /**
     * Opens the file upload activity and closes the current one. It passes on the "isfirst" flag
     * from the fragment arguments, so the fragment must be created with arguments or getArguments
     * returns null here.
     */
    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), KBaoShang_UploadFilesActivity.class);
        intent.putExtra("isfirst", this.getArguments().getBoolean("isfirst"));
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Downloads the picture already stored for row index into the public Downloads folder. The
     * file is named after the row description plus ".jpg", and on success the picture is shown in
     * iv. An earlier file with that name is deleted first. The handler is kept per row, so a later
     * pick can cancel it.
     */
    void getUploadedPicture(final ImageView iv, final int index) throws JSONException {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", objdataarr.getJSONObject(index).optString("fileSNo"));
        // The current time makes each request's query string different.
        params.addQueryStringParameter("rnd", new Date().getTime() + "");
        File downloadDir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        File uploadedPic = new File(downloadDir, objdataarr.getJSONObject(index).optString("fileDescribeLists") + ".jpg");
        // The description comes from server data and becomes part of the file name. A value such
        // as "../x" would resolve outside Downloads, so such rows are silently skipped.
        if (!isInsideDir(downloadDir, uploadedPic)) {
            return;
        }
        if (uploadedPic.exists()) {
            uploadedPic.delete();
        }
        String path = uploadedPic.toString();
        pictureGetTask = KHttpClient.singleInstance().download(getActivity(),
                "http://etbn.example/mp/memberFileMobileUploadAction!getFile.do", path, params,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        String path = responseInfo.result.getPath();
                        Bitmap b = BitmapHelper.readBitmap(Uri.fromFile(new File(path)));
                        curPictureUri = Uri.fromFile(new File(path));
                        iv.setImageBitmap(b);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "获取图片失败:" + msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // A second download for the same row replaces the stored handler, and only the newest one
        // can then be cancelled.
        pictureGetTasks.put(index, pictureGetTask);
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the check. The
     * separator is appended to the base so that a sibling such as "/sdcard/Download2/a.jpg" does
     * not pass a check against "/sdcard/Download". If either path cannot be resolved, the file is
     * treated as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows the picked image on the current row and uploads a scaled copy as command 72. Nothing
     * happens unless a row was tapped first, because uploadProgress is set only by a row click. A
     * null URI or a missing file produces a toast and no upload.
     */
    void setToUIAndUploadToServer(final Uri imgUri) {
        if (uploadProgress == null)
            return;

        // curPictureUri is updated before validation, so it holds the picked URI even when the
        // checks below reject it.
        curPictureUri = imgUri;
        if (imgUri == null) {
            Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
            return;
        } else {
            File imgFile = new File(imgUri.getPath());
            if (imgFile.exists() == false) {
                Toast.makeText(getContext(), "要上传的文件不存在", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // This row's pending download and any pending upload are cancelled, so a new pick
        // replaces them.
        HttpHandler rowGetTask = pictureGetTasks.get(CurrentIndex);
        if (rowGetTask != null) {
            rowGetTask.cancel();
        }
        if (pictureUploadTask != null) {
            pictureUploadTask.cancel();
        }

        // The upload sends the scaled copy, not the picked original, and the preview is read from
        // that same copy. If the bitmap cannot be read, the row keeps its old image but the upload
        // still proceeds.
        final Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 1024000);
        final Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
        if (img != null) {
            CurrentImageView.setImageBitmap(img);
        }
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", userInfo.getUuid());
        params.addBodyParameter("memberName", userInfo.getName());
        // The row fields come from the entry at CurrentIndex. A JSONException stops adding
        // parameters, and the upload is still sent with those added so far.
        try {
            params.addBodyParameter("fileNames", objdataarr.getJSONObject(CurrentIndex).optString("fileDescribeLists") + ".jpg");
            params.addBodyParameter("fileDescribeLists", objdataarr.getJSONObject(CurrentIndex).optString("fileDescribeLists"));
            params.addBodyParameter("fileSNo", objdataarr.getJSONObject(CurrentIndex).optString("fileSNo"));
            params.addBodyParameter("fileTypeNo", objdataarr.getJSONObject(CurrentIndex).optString("fileTypeNo"));
            params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");
            // Coordinates are sent as "longitude,latitude"; with lng 116.4 and lat 39.9 the value
            // is "116.4,39.9".
            params.addBodyParameter("jwd", lng + "," + lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The handler is kept so that a later pick can cancel this upload before starting its own.
        pictureUploadTask = KHttpClient.singleInstance().postData(getActivity(),
                72,
                params, userInfo, new KHttpCallBack() {
                    @Override
                    public void onStart() {
                        uploadProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Progress is shown only for the upload direction; a total of 0 is shown
                        // as 100% and avoids dividing by zero.
                        if (isUploading) {
                            if (total == 0) {
                                uploadProgress.setText("100%");
                            } else {
                                uploadProgress.startSpinning();
                                // The ratio is rounded to two decimals first and then scaled to a
                                // whole percent. 512 of 2048 gives 0.25, shown as 25%, and 1 of 3
                                // gives 0.33, shown as 33%.
                                BigDecimal percent = new BigDecimal("" + current)
                                        .divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP)
                                        .multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
                                uploadProgress.setText(percent.toString() + "%");
                            }
                            LogUtils.e(current + "/" + total);
                        }
                    }

                    @Override
                    protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result,
                                                              boolean isReturnSuccess) {
                        // Every outcome stops and hides the same wheel captured in uploadProgress.
                        // If another row is tapped mid-upload, it is that row's wheel that gets
                        // hidden.
                        uploadProgress.stopSpinning();
                        uploadProgress.setVisibility(View.GONE);
                        if (isReturnSuccess && getActivity() != null) {
                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                        uploadProgress.stopSpinning();
                        uploadProgress.setVisibility(View.GONE);
                        // After hiding the progress wheel, failure reporting is left to the base
                        // callback's default handling.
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
