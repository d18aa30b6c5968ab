package com.dradevex.etongbao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dradevex.etongbao.bean.http.response.KSlideAdResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The process: it holds the logged-in user, and a small store of requests handed in by another app
 * ("opendata": JSON with a "method" of START_CREDIT or START_PAY, kept until handled).
 */
public class KBaseApplication extends Application {

    public static final String START_CREDIT = "START_CREDIT";
    public static final String START_PAY = "START_PAY";
    /** The answer to an "opendata" request, sent as a broadcast to the app that asked. */
    public static final String ACTION_SDK_RESULT = "com.dradevex.etongbao.SDK_RESULT";

    /** When the last SMS code was asked for, and how long (ms) its button stays locked. */
    public static long SMSTime;
    public static int SMSTimeLong = 60000;

    private static KBaseApplication instance;
    private KUserInfoStub userInfoStub;
    private KSlideAdResponseBean adsBean;

    public static KBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public KUserInfoStub getUserInfoStub() {
        return userInfoStub;
    }

    public void setUserInfoStub(KUserInfoStub userInfoStub) {
        this.userInfoStub = userInfoStub;
    }

    public void logout() {
        userInfoStub = null;
    }

    /** The home ads last loaded, shown at once the next time the home opens. */
    public KSlideAdResponseBean getAdsBean() {
        return adsBean;
    }

    public void setAdsBean(KSlideAdResponseBean adsBean) {
        this.adsBean = adsBean;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static String get(String key, String defValue) {
        return instance.getSharedPreferences("etongbao_open", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void set(String key, String value) {
        instance.getSharedPreferences("etongbao_open", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Tells the app that handed in the "opendata" request how it ended; with clear the request is dropped. */
    public void sendSDKMessage(Activity activity, String retCode, String msg, String method, boolean clear) {
        Intent intent = new Intent(ACTION_SDK_RESULT);
        intent.putExtra("ret_code", retCode);
        intent.putExtra("ret_msg", msg);
        intent.putExtra("method", method);
        activity.sendBroadcast(intent);
        if (clear) {
            set("opendata", "");
        }
    }
}
