package com.iss.base.downloader;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载工具：在后台线程下载到本地文件，结果在主线程回调。
 */
public class DownloadUtil {

    public interface DownloadListener {
        void onDownloadComplete(String url, String localFileUri, FileDescriptor fd);

        void onDownloadedFileNotExistErr(String url, String fileUri, String tips);
    }

    private static DownloadUtil instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String tipsOnStartDownload;
    private DownloadListener listener;

    private DownloadUtil(Context context) {
        this.context = context.getApplicationContext();
    }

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
        final File file = new File(dir != null ? dir : context.getFilesDir(), title + ".apk");
        final DownloadListener target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, file);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target == null) {
                            return;
                        }
                        String fileUri = "file://" + file.getAbsolutePath();
                        if (!ok) {
                            target.onDownloadedFileNotExistErr(url, fileUri, "升级包下载失败,请稍后重试");
                            return;
                        }
                        try (FileInputStream in = new FileInputStream(file)) {
                            target.onDownloadComplete(url, fileUri, in.getFD());
                        } catch (IOException e) {
                            target.onDownloadedFileNotExistErr(url, fileUri, "升级包下载失败,请稍后重试");
                        }
                    }
                });
            }
        }, "DownloadUtil").start();
    }

    private static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
