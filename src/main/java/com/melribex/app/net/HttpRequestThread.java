/*
 * Runs one HTTP request per thread instance. run calls request, which resolves the target address,
 * encodes the parameters, sends them by the chosen method and reads the whole body as UTF-8 text.
 * Any exception or an empty body becomes NET_ERROR. The result is posted to the main looper, where
 * onDone runs first and then the callback with the caller's code, so callers tell replies apart by
 * that code.
 */
package com.melribex.app.net;

import android.os.Handler;
import android.os.Looper;

import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 后台线程发请求："GET" 参数在查询串，"POST" 表单，"file" multipart 上传。
 * 系统属性 server.url 设了时，请求都发到那台服务器（保留原 URL 的路径和查询串）。
 * 结果在主线程交给 callBack.onCallbackFromThread(json, code)；网络异常时交回 NET_ERROR 的 JSON，从不交 null。
 */
public class HttpRequestThread extends Thread {

    public static final String NET_ERROR = "{\"code\":\"NET_ERROR\",\"msg\":\"网络异常\",\"data\":null}";
    /**
     * Computed once when the class loads and shared by every multipart request; the same value
     * goes into the Content-Type header.
     */
    private static final String BOUNDARY = "----melribex" + System.currentTimeMillis();

    private final String method;
    private final String url;
    private final List<RequestParameter> params;
    private final int code;
    private final ThreadCallBack callBack;
    private final Runnable onDone;
    /**
     * Bound to the main looper explicitly, so the thread can be created from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HttpRequestThread(String method, String url, List<RequestParameter> params, int code,
                             ThreadCallBack callBack, Runnable onDone) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.code = code;
        this.callBack = callBack;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        String result;
        try {
            result = request();
        } catch (Exception e) {
            LogUtil.e(e);
            result = NET_ERROR;
        }
        final String json = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // onDone runs first, so a progress dialog is gone before the callback acts.
                if (onDone != null) {
                    onDone.run();
                }
                callBack.onCallbackFromThread(json, code);
            }
        });
    }

    /** server.url 设了时换成那台服务器，路径和查询串不变 */
    public static String target(String url) throws Exception {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // getFile returns the path plus the query. With a server.url value S,
        // ".../zxz/api/feed/view.do?id=7" becomes S + "/zxz/api/feed/view.do?id=7". S is joined as
        // is, so it should carry scheme and host without a trailing slash.
        return server + new URL(url).getFile();
    }

    private String request() throws Exception {
        String address = target(url);
        String query = encode();
        boolean get = "GET".equalsIgnoreCase(method);
        // Uses "&" when the target already has a query; for example "view.do?id=7" plus "a=1"
        // becomes "view.do?id=7&a=1".
        if (get && query.length() > 0) {
            address += (address.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        // Any method other than "GET", including "file", is sent as POST.
        if (!get) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if ("file".equals(method)) {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                writeMultipart(new DataOutputStream(conn.getOutputStream()));
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.getOutputStream().write(query.getBytes("UTF-8"));
            }
            // Closing the output stream finishes the body before the response is read.
            conn.getOutputStream().close();
        }
        // Status 400 and above reads the error stream, so server error bodies still reach the
        // callback. A null stream leaves the buffer empty.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        conn.disconnect();
        // An empty body, including one from a missing stream, is reported as NET_ERROR and never
        // as an empty string.
        return out.size() == 0 ? NET_ERROR : out.toString("UTF-8");
    }

    private String encode() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (RequestParameter p : params) {
                // Null values and file parameters are left out of form and query strings. Example:
                // (a, "1 2"), (b, null), (c, "x") give "a=1+2&c=x".
                if (p.getValue() == null || p.isFile()) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private void writeMultipart(DataOutputStream out) throws Exception {
        if (params != null) {
            for (RequestParameter p : params) {
                if (p.getValue() == null) {
                    continue;
                }
                // Each part opens with the boundary line and its field name; null values are
                // skipped, as in encode.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getName() + "\"").getBytes("UTF-8"));
                if (p.isFile()) {
                    // For a file parameter the value is a local path. Only the file's own name
                    // goes into filename, and its bytes are copied unchanged.
                    File file = new File(p.getValue());
                    out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    FileInputStream in = new FileInputStream(file);
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                } else {
                    // For a text part, a blank line separates the header from the value.
                    out.write(("\r\n\r\n" + p.getValue()).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        // The closing boundary adds a trailing "--" to mark the end of the body.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
