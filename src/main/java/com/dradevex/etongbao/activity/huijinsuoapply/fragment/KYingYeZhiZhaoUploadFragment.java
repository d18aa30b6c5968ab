/*
 * Shows one upload row per required document and sends each picture the user picks to the server
 * along with the device's location. onAttach parses the host activity's init data into a JSON
 * array sorted by numeric key. onCreateView then starts a one-shot location request and builds the
 * rows; each row tries to download any picture already uploaded for it. Tapping a row's button
 * records that row as current in shared fields (CurrentIndex, CurrentImageView, uploadProgress),
 * which the picture callback reads when it previews and uploads the pick. Location and init data
 * must be ready before an upload, as the request carries both.
 */
package com.dradevex.etongbao.activity.huijinsuoapply.fragment;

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
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_PhotoUploadActivity;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_UploadUserInfoActivity;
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
 * Shared state runs one way: a row tap writes the current-row fields, and the picture callback
 * plus the upload callbacks read them.
 */
public class KYingYeZhiZhaoUploadFragment extends KPictureSelBaseFragment {
    /**
     * Kept after the first inflate so later onCreateView calls reuse the same view tree instead of
     * building the rows again.
     */
    View mRoot;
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
    Uri curPictureUri;//当前上传内容的文件
    HttpHandler pictureGetTask;
    /**
     * Download handle per row index, so a new pick for a row can cancel only that row's pending
     * download.
     */
    Map<Integer, HttpHandler> pictureGetTasks = new TreeMap<Integer, HttpHandler>();
    /**
     * Only one upload handle is kept, so starting any new upload cancels the previous one, even
     * when it belongs to another row.
     */
    HttpHandler pictureUploadTask;
    boolean progressWasSpinning;
    PopupWindow pw;
    KHuiJinSuo_PhotoUploadActivity parent;
    KGrantUploadInitData uploadInitData;
    /**
     * Points at the progress wheel of the row last tapped; it stays null until the first tap, and
     * the upload path does nothing while it is null.
     */
    ProgressWheel uploadProgress;
    /**
     * Holds the parsed init data; each of its values is itself a JSON string.
     */
    JSONObject objdata = new JSONObject();
    /**
     * One entry per required document, in ascending numeric key order once sorted; the row index
     * used everywhere is a position in this array.
     */
    JSONArray objdataarr = new JSONArray();
    /**
     * -1 until a row's button is tapped; after that it is the index into objdataarr and
     * pictureGetTasks.
     */
    int CurrentIndex = -1;
    ImageView CurrentImageView = null;
    LocationClient mLocationClient = null;
    /**
     * Filled in initView with ll1 to ll22, so row i goes into the (i+1)th slot.
     */
    ArrayList<LinearLayout> contianerlist = new ArrayList<LinearLayout>();
    /**
     * Stay 0 until the location callback stores a fix, and are sent as "lng,lat" with each upload.
     */
    double lat = 0, lng = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be KHuiJinSuo_PhotoUploadActivity; any other activity makes this cast
        // throw.
        parent = (KHuiJinSuo_PhotoUploadActivity) getActivity();
        try {
            // Each value is read as a string and parsed again, because the init data nests JSON
            // objects as strings. Key "3" with value "{\"fileSNo\":\"9\"}" becomes
            // {"fileSNo":"9","mytype":"3"}.
            objdata = new JSONObject(parent.getUploadInitData());
            Iterator it = objdata.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = objdata.getString(key);
                JSONObject obj = new JSONObject(value);
                // The key is copied into the entry so sortJsonArray can order entries by it once
                // the map structure is gone.
                obj.put("mytype", key);
                objdataarr.put(obj);
            }
            // If any parse above throws, this line is skipped and objdataarr keeps the entries
            // added so far, still in key iteration order.
            objdataarr = sortJsonArray(objdataarr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a repeat call the cached tree is detached from its old parent first, since a view can
        // have only one parent when it is returned again.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
            return mRoot;
        }
        mRoot = inflater.inflate(R.layout.k_fragment_yingyezhizhao_upload1, container, false);

        ButterKnife.bind(this, mRoot);
        // Camera setup and the location request run before initView builds the rows, so both are
        // in place before any row can be tapped.
        super.setupCameraIntentHelper();
        initLocation();
        initView();
        return mRoot;
    }

    /**
     * Rebuilds the array in ascending numeric order of each entry's "mytype" key, going through a
     * TreeMap of key to serialized entry.
     */
    public JSONArray sortJsonArray(JSONArray array) throws JSONException {
        Map<String, String> map = new TreeMap<String, String>(
                new Comparator<String>() {
                    public int compare(String obj1, String obj2) {

                        // Keys are compared as integers, not text, so "10" sorts after "2"; any
                        // key that is not an integer string throws NumberFormatException here.
                        Integer temp = Integer.parseInt(obj1);
                        return temp.compareTo(Integer.parseInt(obj2));
                    }
                });
        for (int i = 0; i < array.length(); i++) {
            // Entries are read from the objdataarr field, while the loop bound is the length of
            // the array passed in.
            map.put(objdataarr.getJSONObject(i).optString("mytype"), objdataarr.getJSONObject(i).toString());
        }
        JSONArray resultarr = new JSONArray();
        Set set = map.keySet();
        Iterator<String> iter = set.iterator();
        // A TreeMap iterates in comparator order, so the result array follows the numeric key
        // order.
        while (iter.hasNext()) {
            Object key = iter.next();
            resultarr.put(new JSONObject(map.get(key)));
        }
        return resultarr;
    }

    /**
     * Shows a blocking progress dialog and starts a single high-accuracy location request in
     * Baidu's bd09ll coordinates. The callback stores the fix and closes the activity when the
     * result type is an error.
     */
    private void initLocation() {
        DialogProvider.showProgressBar(getActivity(), "正在获取定位信息...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        mLocationClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

//可选，设置返回经纬度坐标类型
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
        option.setCoorType("bd09ll");

//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次
        option.setScanSpan(0);

//可选，设置是否使用gps
        option.setOpenGps(true);

//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);

//可选，设置是否在stop的时候杀死定位进程
        option.setIgnoreKillProcess(true);

        // Together with the lines below, this asks for address, description and nearby places
        // along with the coordinates, and turns off simulated GPS.
        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                DialogProvider.hideProgressBar();
                // The coordinates are stored before the result type is checked, so an error result
                // can still overwrite lat and lng.
                lat = location.getLatitude();
                lng = location.getLongitude();
                if (location.getCity() != null) {
                    location.getCity();
                }
                if (location.getDistrict() != null) {
                    location.getDistrict();
                }

                if (location.getStreet() != null) {
                    location.getStreet();
                }
                if (location.getStreetNumber() != null) {
                    location.getStreetNumber();
                }
                if (location.getLocationDescribe() != null) {
                    location.getLocationDescribe();
                }

                // Stays null for GPS, network and offline fixes and for any type not listed here;
                // only the three failure types set it.
                String errorMsg = null;
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    LogUtils.e("GPS定位成功");
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    LogUtils.e("网络定位成功");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    LogUtils.e("离线定位成功");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    errorMsg = "网络定位失败,服务器出错啦";
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    errorMsg = "定位失败,请检查网络是否畅通";
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    errorMsg = "定位失败,请检查网络是否正常";
                }

                List<Poi> list = location.getPoiList();
                if (list != null && list.size() > 0) {
                    list.get(0).getName();
                }
                // On failure the user must confirm a dialog that finishes the host activity, so no
                // upload can run without a fix.
                if (errorMsg != null) {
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

                // Stops the client after the first result, which ends location updates once one
                // answer has arrived.
                mLocationClient.stop();
            }
        });
        // Results come back asynchronously through the listener registered above; until then lat
        // and lng stay 0.
        mLocationClient.start();
    }

    /**
     * For every entry in objdataarr, inflates a row with a prompt, a preview image, a progress
     * wheel and a pick button, starts the download of any picture already uploaded, and places the
     * row in the matching ll slot.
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
        // objdataarr may hold at most 22 entries, one per ll slot; slots past its length stay
        // empty.
        for (int i = 0; i < objdataarr.length(); i++) {
            final int index = i;
            // Inflate the xml layout for each row view
            View view = getActivity().getLayoutInflater().inflate(R.layout.k_activity_apply_baoshang_pic_upload_iterm, null);

            // Now we can fill the layout with the right values
            final ProgressWheel uploadProgresstemp = (ProgressWheel) view.findViewById(R.id.uploadProgress);
            final ImageView iv = (ImageView) view.findViewById(R.id.imgYingYeZhizhao);
            TextView itermname = (TextView) view.findViewById(R.id.itermname);
            try {
                // The prompt is "请上传" followed by the entry's fileDescribeLists text, which is
                // also used as the picture file name below.
                itermname.setText("请上传" + objdataarr.getJSONObject(index).optString("fileDescribeLists"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageView btnGetPicture = (ImageView) view.findViewById(R.id.btnGetPicture);
            btnGetPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These three fields mark the row as current, and setToUIAndUploadToServer
                    // later reads them; they must be set before the picker opens.
                    uploadProgress = uploadProgresstemp;
                    CurrentImageView = iv;
                    CurrentIndex = index;
                    // The sheet height is a third of the screen height, e.g. 1920 px gives 640 px.
                    int hitht = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    hitht = hitht / 3;
                    showGetPictureActionSheet(mRoot, index, objdataarr, hitht);
                }
            });
            try {
                // Each row starts its own download at once, so up to 22 requests can be pending
                // together.
                getUploadedPicture(iv, index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Row i goes into contianerlist slot i, i.e. entry 0 into ll1.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Reads "isfirst" from the fragment arguments, so the fragment must be created with arguments
     * that are not null.
     */
    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), KHuiJinSuo_UploadUserInfoActivity.class);
        intent.putExtra("isfirst", getArguments().getBoolean("isfirst"));
        startActivity(intent);
        // The current activity is finished, so going back from the next screen skips this one.
        getActivity().finish();
    }

    @Override
    void onPictureObtained(Uri picFileUri, int rotateXDegrees) {
        setToUIAndUploadToServer(picFileUri);
    }


    /**
     * Posts command 107 with the user's phone, manager name, device id and brand. When both the
     * outer and the inner ret_code equal "0000", it marks the protocol flag on the stored user
     * info and posts an event on the default EventBus.
     */
    void MakeProtocol() {
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        // getDeviceId needs the phone-state permission; its value is sent under the "mac_adress"
        // key.
        TelephonyManager mTm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        com.alibaba.fastjson.JSONObject postJson = new com.alibaba.fastjson.JSONObject();
        postJson.put("tel", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        postJson.put("name", KBaseApplication.getInstance().getUserInfoStub().getManager());
        postJson.put("mac_adress", imei);
        postJson.put("agree_id", "1");
        postJson.put("brand", Build.BRAND);
        postJson.put("query", "1");
        KHttpClient.singleInstance().postData(getActivity(), 107, postJson, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // The outer ret_code is checked first; the content is then parsed again for its
                // own ret_code, and both must be "0000".
                if (isReturnSuccess && result.getRet_code().equals("0000")) {
                    try {
                        JSONObject jsonResult = new JSONObject(result.getContent());
                        String status = jsonResult.optString("ret_code");
                        if (status.equals("0000")) {
                            KUserInfoStub infoStub = KBaseApplication.getInstance().getUserInfoStub();
                            infoStub.setIsprocotol(true);
                            KBaseApplication.getInstance().setUserInfoStub(infoStub);
                            EventBus.getDefault().post(new KApplyBaoShangActivity.EventChangeToYanCaoZhengUpload());
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Deletes any local copy named after the row's fileDescribeLists, then downloads the server's
     * picture for the row's fileSNo into the public Downloads folder and shows it in iv.
     */
    void getUploadedPicture(final ImageView iv, int index) throws JSONException {
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", userInfo.getUuid());
        params.addQueryStringParameter("id", objdataarr.getJSONObject(index).optString("fileSNo"));
        // The current time in ms makes every request URL different.
        params.addQueryStringParameter("rnd", "" + (new Date()).getTime());


        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File uploadedPic = new File(downloadDir, objdataarr.getJSONObject(index).optString("fileDescribeLists") + ".jpg");
        // Canonical paths resolve ".." and symbolic links, so a name that would place the file
        // outside Downloads makes the method return without starting a download.
        if (!isInsideDir(downloadDir, uploadedPic)) {
            return;
        }
        // The old copy is removed first so the download writes a fresh file.
        if (uploadedPic.exists()) {
            uploadedPic.delete();
        }
        String path = uploadedPic.toString();
        pictureGetTask = KHttpClient.singleInstance().download(getActivity(), "http://files.example/mp/memberFileMobileUploadAction!getFile.do", path, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Also sets curPictureUri, so a finished download replaces whatever uri a pick
                // stored there.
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
        // Records the handle under the row index; a later download for the same index would
        // replace it.
        pictureGetTasks.put(index, pictureGetTask);
    }


    /**
     * True only when the canonical path of file lies under dir's canonical path; any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // A separator is added to the base before the prefix test, so with dir
            // "/sdcard/Download" a file in "/sdcard/Downloads" does not count as inside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    void setToUIAndUploadToServer(Uri imgUri) {
        // Does nothing unless a row's button has been tapped, since only that tap sets
        // uploadProgress.
        if (uploadProgress != null) {

            // The uri is recorded before the null and existence checks, so curPictureUri may point
            // at a missing file.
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
            // This row's pending download and any pending upload are cancelled, so a new pick
            // replaces them.
            HttpHandler rowGetTask = pictureGetTasks.get(CurrentIndex);
            if (rowGetTask != null) {
                rowGetTask.cancel();
            }
            if (pictureUploadTask != null) {
                pictureUploadTask.cancel();
            }

            // BitmapHelper.scaleImage is called with 307200 as its limit, and both the preview and
            // the uploaded file use the scaled uri it returns.
            Uri scaledImgUri = BitmapHelper.scaleImage(imgUri, 307200L);
            Bitmap img = BitmapHelper.readBitmap(scaledImgUri);
            if (img != null) {
                CurrentImageView.setImageBitmap(img);
            }

            KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

            RequestParams params = new RequestParams();
            params.addBodyParameter("uuid", userInfo.getUuid());
            params.addBodyParameter("memberName", userInfo.getName());
            try {
                params.addBodyParameter("fileNames", objdataarr.getJSONObject(CurrentIndex).optString("fileDescribeLists").trim() + ".jpg");
                params.addBodyParameter("fileDescribeLists", objdataarr.getJSONObject(CurrentIndex).optString("fileDescribeLists").trim());
                params.addBodyParameter("fileSNo", objdataarr.getJSONObject(CurrentIndex).optString("fileSNo"));
                params.addBodyParameter("fileTypeNo", objdataarr.getJSONObject(CurrentIndex).optString("fileTypeNo"));
                params.addBodyParameter("memberfiles", new File(scaledImgUri.getPath()), "image/jpeg");
                // Longitude comes first, then latitude; both are 0 if no fix has arrived.
                params.addBodyParameter("jwd", lng + "," + lat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Command 72 uploads the form; the returned handle lets the next pick cancel this
            // upload.
            pictureUploadTask = KHttpClient.singleInstance().postData(getActivity(), 72, params, userInfo, new KHttpCallBack() {
                @Override
                public void onStart() {
                    // The wheel shown here is the row's own, captured when this request was built;
                    // the callbacks keep using it even if another row is tapped later.
                    uploadProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Only upload progress updates the wheel; a total of 0 shows "100%" straight
                    // away, avoiding a division by zero.
                    if (isUploading) {
                        if (total == 0) {
                            uploadProgress.setText("100%");
                        } else {
                            uploadProgress.startSpinning();
                            // The ratio is rounded to two places, scaled by 100, then rounded to a
                            // whole number: 1536 of 4096 gives 0.375, then 0.38, then "38%".
                            String percentOfCompletion = (new BigDecimal("" + current).divide(new BigDecimal("" + total), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100))).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
                            uploadProgress.setText(percentOfCompletion);
                        }
                        LogUtils.e(current + "/" + total);
                    }
                }

                @Override
                protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean responseBean, boolean isReturnSuccess) {
                    // All three completion paths stop and hide the wheel. Success toasts a result
                    // only while the fragment is still attached to an activity.
                    uploadProgress.stopSpinning();
                    uploadProgress.setVisibility(View.GONE);
                    if (isReturnSuccess && getActivity() != null) {
                        Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {//请求成功 但是返回值错误
                    uploadProgress.stopSpinning();
                    uploadProgress.setVisibility(View.GONE);
                    // The base class then handles the error response in its own way after the
                    // wheel is hidden.
                    super.handleBusinessLayerFailure(responseBean, statusCode);
                }

                @Override
                protected void handleHttpLayerFailure(HttpException error, String strMsg) {
                    uploadProgress.stopSpinning();
                    uploadProgress.setVisibility(View.GONE);
                    super.handleHttpLayerFailure(error, strMsg);
                }
            });
        }
    }
}
