package com.raldara.coretool.net;

import android.content.Context;

import com.raldara.coretool.util.LogHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * HTTP 请求（HttpURLConnection）。The system property "aapay.server" (e.g. http://127.0.0.1:8080)
 * replaces the scheme, host and port of every URL. A network failure gives code 600 with a
 * {"error":"..."} body, so callers never see an IOException.
 */
public class NetworkHttpRequest {

    private static final String TAG = "NetworkHttpRequest";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String JSON_TYPE = "application/json; charset=UTF-8";
    private static final int TIMEOUT = 30000;
    private static final int CHUNK = 8192;
    public static final int CODE_NETWORK_ERROR = 600;

    /**
     * 上传进度
     */
    public interface ProgressListener {
        void transferred(long transferedBytes, long totalSize);
    }

    public static HttpReturn executeHttpGet(Context context, String url, Map<String, String> params, String token) {
        if (params != null && !params.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return execute("GET", url, token, null, null, null);
    }

    public static HttpReturn executeHttpPost(Context context, String url, String json, String token) {
        return execute("POST", url, token, JSON_TYPE, json == null ? null : json.getBytes(UTF_8), null);
    }

    public static HttpReturn executeHttpPut(Context context, String url, String json, String token) {
        return execute("PUT", url, token, JSON_TYPE, json == null ? null : json.getBytes(UTF_8), null);
    }

    public static HttpReturn executeHttpDelete(Context context, String url, String token) {
        return execute("DELETE", url, token, null, null, null);
    }

    /**
     * multipart/form-data: params as fields, the file as part "file".
     */
    public static HttpReturn executeHttpPostUploadingFile(Context context, String url, Map<String, String> params,
                                                          File file, ProgressListener listener, String token) {
        String boundary = "----AAPayBoundary" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            StringBuilder head = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    head.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                            .append(entry.getValue()).append("\r\n");
                }
            }
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n")
                    .append("Content-Type: application/octet-stream\r\n\r\n");
            body.write(head.toString().getBytes(UTF_8));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF_8));
        } catch (IOException e) {
            return failure(e);
        }
        return execute("POST", url, token, "multipart/form-data; boundary=" + boundary, body.toByteArray(), listener);
    }

    private static HttpReturn execute(String method, String url, String token, String contentType, byte[] body,
                                      ProgressListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (token != null && token.length() > 0) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                for (int offset = 0; offset < body.length; offset += CHUNK) {
                    int length = Math.min(CHUNK, body.length - offset);
                    out.write(body, offset, length);
                    if (listener != null) {
                        listener.transferred(offset + length, body.length);
                    }
                }
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, result);
                } finally {
                    in.close();
                }
            }
            LogHelper.d(TAG, method + " " + url + " -> " + code);
            return new HttpReturn(code, result.toByteArray());
        } catch (IOException e) {
            return failure(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpReturn failure(IOException e) {
        LogHelper.d(TAG, "network error: " + e);
        return new HttpReturn(CODE_NETWORK_ERROR, ("{\"error\":" + JSONObject.quote(e.toString()) + "}").getBytes(UTF_8));
    }

    /**
     * Points the URL at the server named by "aapay.server", keeping path and query, and
     * percent-encodes spaces and non-ASCII characters (a name can go into a query as written).
     */
    private static String resolve(String url) throws IOException {
        String server = System.getProperty("aapay.server");
        if (server != null && server.length() > 0) {
            url = server.replaceAll("/+$", "") + new URL(url).getFile();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(UTF_8)) {
            if (b > ' ' && b < 0x7f) {
                sb.append((char) b);
            } else {
                sb.append(String.format("%%%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[CHUNK];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
