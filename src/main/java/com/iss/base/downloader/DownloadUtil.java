/*
 * A singleton for the whole process that downloads a URL to an .apk file through KHttpClient and
 * reports the result to one listener. The tip and listener setters change state used by later
 * start calls. start captures the listener when it is called, so changing the listener afterwards
 * doesn't redirect a running download. On success the listener gets the file Uri and an open
 * descriptor; on failure the file is deleted and the listener gets an error tip.
 */
package com.iss.base.downloader;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import com.dradevex.etongbao.http.KHttpClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 文件下载工具：经 KHttpClient 下载到本地文件，结果在主线程回调。
 */
public class DownloadUtil {

    public interface DownloadListener {
        void onDownloadComplete(String url, String localFileUri, FileDescriptor fd);

        void onDownloadedFileNotExistErr(String url, String fileUri, String tips);
    }

    private static DownloadUtil instance;

    private final Context context;
    private String tipsOnStartDownload;
    private DownloadListener listener;

    private DownloadUtil(Context context) {
        // The singleton keeps the application context, never the caller's activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed in
     * the first call is the one kept.
     */
    public static synchronized DownloadUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtil(context);
        }
        return instance;
    }

    public void setTipsOnStartDownload(String tips) {
        tipsOnStartDownload = tips;
    }

    public void setDownloadCompleteListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Downloads url to "&lt;title&gt;.apk" in the app's download folder.
     */
    public void start(final String url, String title) {
        if (tipsOnStartDownload != null) {
            Toast.makeText(context, tipsOnStartDownload, Toast.LENGTH_SHORT).show();
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to internal storage when getExternalFilesDir returns null, which happens when
        // external storage is unavailable.
        final File file = new File(dir != null ? dir : context.getFilesDir(), title + ".apk");
        final DownloadListener target = listener;
        KHttpClient.singleInstance().download(context, url, file.getPath(), new RequestParams(),
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        if (target == null) {
                            return;
                        }
                        String fileUri = "file://" + file.getAbsolutePath();
                        // The descriptor is valid only during onDownloadComplete;
                        // try-with-resources closes the stream, and the descriptor with it, as
                        // soon as the call returns.
                        try (FileInputStream in = new FileInputStream(file)) {
                            target.onDownloadComplete(url, fileUri, in.getFD());
                        } catch (IOException e) {
                            target.onDownloadedFileNotExistErr(url, fileUri, "升级包下载失败,请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        file.delete();
                        if (target != null) {
                            target.onDownloadedFileNotExistErr(url, "file://" + file.getAbsolutePath(), "升级包下载失败,请稍后重试");
                        }
                    }
                });
    }
}
