/*
 * Runs requests on a daemon thread pool with HttpURLConnection and hands results back through a
 * main-looper Handler. Each public method funnels into send, which moves the address onto the
 * configured server, registers the request under its Context, posts onStart and gives the blocking
 * exchange to the pool. The worker's outcome is posted back to the main thread. There the request
 * is unregistered and, unless it was cancelled, onSuccess or onFailure runs. The running map,
 * guarded by its own lock, is what cancel(Context) consults.
 */
package com.dradevex.etongbao.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All traffic with the server, off the main thread; callbacks run on the main thread. Every request
 * goes to the server of KHttpAddress.server(), keeping the path and query of the address it was given.
 *
 * Wire format:
 * - command N: POST /cmd/N, form fields user=(the stub's uuid, "" without one) and content=(the JSON
 *   body); a RequestParams body goes instead as multipart/form-data: its fields, its files and user.
 *   The answer is {"ret_code", "ret_msg", "content"}, content being JSON text; "0000" is success.
 * - an absolute URL: POST of the RequestParams fields (form, or multipart with files); the answer's
 *   text is handed over as it is.
 * - a download: GET, the RequestParams query parameters added to the query; the body is saved to the
 *   target file.
 */
public class KHttpClient {

    private static KHttpClient instance;
    private static final AtomicInteger inFlight = new AtomicInteger();

    /**
     * Cached pool: one thread per concurrent request, reused when idle. Daemon threads do not hold
     * the JVM open.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "KHttpClient");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Maps each Context to its requests still awaiting their main-thread callback. A key is
     * removed when its last request finishes or by cancel, so no list is left empty.
     */
    private final Map<Context, List<HttpHandler<?>>> running = new HashMap<>();

    public static synchronized KHttpClient singleInstance() {
        if (instance == null) {
            instance = new KHttpClient();
        }
        return instance;
    }

    /** Requests whose answer has not yet been handed to the main thread. */
    public static int inFlight() {
        return inFlight.get();
    }

    /** body: JSON text, a fastjson or org.json object, a request bean, or RequestParams for a multipart upload. */
    public HttpHandler postData(Context context, int command, Object body, KUserInfoStub user, KHttpCallBack callBack) {
        // The callback gets its context and command before any request starts; KHttpCallBack uses
        // them for its dialogs and for handleBusinessLayerSuccess.
        callBack.context = context;
        callBack.command = command;
        // A null user or uuid sends an empty user field instead of failing.
        String uuid = user == null || user.getUuid() == null ? "" : user.getUuid();
        RequestParams params;
        if (body instanceof RequestParams) {
            // A RequestParams body is sent as given, with the user field added to that same
            // object.
            params = (RequestParams) body;
        } else {
            params = new RequestParams();
            // Example: the String {"a":1} is sent as is, an org.json object through its toString,
            // and a bean with field a=1 becomes {"a":1} through fastjson.
            params.addBodyParameter("content", body instanceof String || body instanceof org.json.JSONObject
                    ? body.toString() : JSON.toJSONString(body));
        }
        params.addBodyParameter("user", uuid);
        // The multipart flag is true only for a RequestParams body, which forces multipart even
        // when it has no files.
        return send(context, KHttpAddress.URLS[command], "POST", params, body instanceof RequestParams, null, callBack);
    }

    public HttpHandler postData(Context context, String url, RequestParams params, RequestCallBack<String> callBack) {
        // These posts go multipart only when params carry files, as exchange decides.
        return send(context, url, "POST", params, false, null, callBack);
    }

    public HttpHandler download(Context context, String url, String targetPath, RequestParams params,
                                RequestCallBack<File> callBack) {
        // A target makes exchange stream the body into that file and return the File instead of
        // text.
        return send(context, url, "GET", params, false, new File(targetPath), callBack);
    }

    /** Drops every request of this context: none of their callbacks will run. */
    public void cancel(Context context) {
        synchronized (running) {
            List<HttpHandler<?>> handlers = running.remove(context);
            if (handlers != null) {
                for (HttpHandler<?> handler : handlers) {
                    // Each callback already posted for a cancelled handler checks isCancelled and
                    // drops itself.
                    handler.cancel();
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private HttpHandler send(final Context context, String url, final String method, final RequestParams params,
                             final boolean multipart, final File target, final RequestCallBack callBack) {
        // Used by this class only for cancel and isCancelled, and as this request's entry in
        // running.
        final HttpHandler<Object> handler = new HttpHandler<>();
        // Computed on the calling thread, before the request is registered or counted.
        final String address = onServer(url, params);
        synchronized (running) {
            List<HttpHandler<?>> handlers = running.get(context);
            if (handlers == null) {
                running.put(context, handlers = new ArrayList<>());
            }
            handlers.add(handler);
        }
        inFlight.incrementAndGet();
        // onStart and the final callback share this main-looper handler. onStart is posted before
        // the worker starts, so it runs first.
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (!handler.isCancelled()) {
                callBack.onStart();
            }
        });
        executor.execute(() -> {
            Object result;
            HttpException error = null;
            try {
                result = exchange(address, method, params, multipart, target, main, handler, callBack);
            } catch (HttpException e) {
                result = null;
                error = e;
            } catch (IOException | RuntimeException e) {
                result = null;
                error = new HttpException(e.toString());
            }
            final Object finalResult = result;
            final HttpException finalError = error;
            main.post(() -> {
                // Unregistering runs for cancelled requests too, so every finished request leaves
                // running.
                synchronized (running) {
                    List<HttpHandler<?>> handlers = running.get(context);
                    // remove returns false when cancel already dropped this context's list. An
                    // emptied list is removed together with its key.
                    if (handlers != null && handlers.remove(handler) && handlers.isEmpty()) {
                        running.remove(context);
                    }
                }
                if (handler.isCancelled()) {
                    return;
                }
                if (finalError != null) {
                    callBack.onFailure(finalError, finalError.getMessage());
                } else {
                    callBack.onSuccess(new ResponseInfo<>(finalResult));
                }
            });
            // Decremented on the worker right after posting, so inFlight can reach zero before the
            // posted callback has run.
            inFlight.decrementAndGet();
        });
        return handler;
    }

    private static Object exchange(String address, String method, RequestParams params, boolean multipart, File target,
                                   Handler main, HttpHandler<?> handler, final RequestCallBack<?> callBack) throws IOException, HttpException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // 10 s to connect and 30 s per read. A timeout is an IOException, which send reports
        // through onFailure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        try {
            if (method.equals("POST")) {
                final byte[] body;
                // Multipart is used when send forced it or the params carry files; null params
                // give an empty form body.
                if (params != null && (multipart || !params.getFileParams().isEmpty())) {
                    String boundary = "----KHttpClient" + UUID.randomUUID();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipart(params, boundary);
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = form(params).getBytes("UTF-8");
                }
                connection.setDoOutput(true);
                // The body is built fully in memory, so its exact length is known and no chunking
                // is used; upload files are therefore read into memory whole.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                // onLoading is reported once, after the whole body is written, with total and
                // current both set to the body length.
                main.post(() -> {
                    if (!handler.isCancelled()) {
                        callBack.onLoading(body.length, body.length, true);
                    }
                });
            }
            int status = connection.getResponseCode();
            // Only 200 counts as success; any other status, such as 204 or 404, becomes an
            // HttpException carrying the code.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpException("服务器错误(" + status + ")");
            }
            try (InputStream in = connection.getInputStream()) {
                if (target != null) {
                    // Creates missing parent folders before writing, and overwrites an existing
                    // file.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                    return target;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                // Text answers are decoded as UTF-8, whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The address on the configured server: the given URL's path and query, plus the query parameters. */
    private static String onServer(String url, RequestParams params) {
        int scheme = url.indexOf("://");
        int slash = scheme < 0 ? 0 : url.indexOf('/', scheme + 3);
        StringBuilder address = new StringBuilder(KHttpAddress.server()).append(slash < 0 ? "/" : url.substring(slash));
        if (params != null) {
            for (RequestParams.NameValue query : params.getQueryStringParams()) {
                // Each query parameter is joined with ? while the address has none, else with &;
                // e.g. "/page/134?from=app" plus a=1 becomes "/page/134?from=app&a=1".
                address.append(address.indexOf("?") < 0 ? '?' : '&').append(encode(query.name)).append('=').append(encode(query.value));
            }
        }
        return address.toString();
    }

    private static String form(RequestParams params) {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (RequestParams.NameValue field : params.getBodyParams()) {
                // Fields are URL-encoded and joined with &, null values as empty; e.g. content={}
                // and user=a b give content=%7B%7D&user=a+b.
                form.append(form.length() == 0 ? "" : "&").append(encode(field.name)).append('=').append(encode(field.value));
            }
        }
        return form.toString();
    }

    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (RequestParams.NameValue field : params.getBodyParams()) {
            // Field names and values are written raw, without escaping; each part ends with CRLF
            // before the next boundary.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.name + "\"\r\n\r\n"
                    + (field.value == null ? "" : field.value) + "\r\n").getBytes("UTF-8"));
        }
        for (RequestParams.FileParam file : params.getFileParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.name + "\"; filename=\""
                    + file.file.getName() + "\"\r\nContent-Type: " + file.mimeType + "\r\n\r\n").getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(file.file)) {
                copy(in, out);
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary carries a trailing --, which ends the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported, so the catch only satisfies the checked
            // UnsupportedEncodingException.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies until read reports no more bytes, writing only the bytes each read filled.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
