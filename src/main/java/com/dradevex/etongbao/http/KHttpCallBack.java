package com.dradevex.etongbao.http;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * The answer to a command. Every parsed answer goes to handleBusinessLayerSuccess with whether its
 * ret_code is "0000"; an answer with another code then also goes to handleBusinessLayerFailure, and a
 * failed or unreadable exchange to handleHttpLayerFailure. By default the failures close the progress
 * bar and show the server's message (or a network message) in an alert; the *Toast forms show a toast.
 */
public abstract class KHttpCallBack extends RequestCallBack<String> {

    Context context;
    int command;

    protected abstract void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess);

    protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
        DialogProvider.hideProgressBar();
        DialogProvider.alert(context, "温馨提示：", responseBean.getRet_msg(), "确定");
    }

    protected void handleHttpLayerFailure(HttpException error, String msg) {
        DialogProvider.hideProgressBar();
        DialogProvider.alert(context, "温馨提示：", "网络连接失败，请稍后重试", "确定");
    }

    protected void handleBusinessLayerFailureToast(KBaseHttpResponseBean responseBean, String statusCode) {
        Toast.makeText(context, responseBean.getRet_msg(), Toast.LENGTH_SHORT).show();
    }

    protected void handleHttpLayerFailureToast(HttpException error, String msg) {
        Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        KBaseHttpResponseBean bean;
        try {
            bean = JSON.parseObject(responseInfo.result, KBaseHttpResponseBean.class);
        } catch (RuntimeException e) {
            bean = null;
        }
        if (bean == null || bean.getRet_code() == null) {
            handleHttpLayerFailure(new HttpException("服务器返回的数据无法解析"), "服务器返回的数据无法解析");
            return;
        }
        boolean success = "0000".equals(bean.getRet_code());
        handleBusinessLayerSuccess(command, bean, success);
        if (!success) {
            handleBusinessLayerFailure(bean, bean.getRet_code());
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        handleHttpLayerFailure(error, msg);
    }
}
