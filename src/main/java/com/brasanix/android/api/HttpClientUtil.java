package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.utils.PhoneUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The library's HTTP layer. Every post and upload carries the app key (the library's own unless
 * the request gives one), the phone's IMEI and platType=1 besides its own parameters.
 */
public class HttpClientUtil {

    /**
     * Returned in place of a reply body whenever a request fails, so a result must be checked
     * against it before being read as JSON.
     */
    public static final String CONNECTION_FAIL = "connection_fail";

    /**
     * 15 seconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Posts the parameters form-encoded in UTF-8 and returns the reply body, or "connection_fail"
     * when the server cannot be reached or does not answer 200.
     */
    public static String doPostRequest(String url,
            HashMap<String, String> params, Context context) {
        try {
            HttpURLConnection conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // All parameters, including the added appKey, imei and platType, travel in the body,
            // not the URL.
            out.write(encode(params, context).getBytes("UTF-8"));
            out.close();
            return readReply(conn);
        } catch (IOException e) {
            return CONNECTION_FAIL;
        }
    }

    /**
     * Posts the file's bytes as the request body, with the parameters in the query string.
     */
    public static String uploadFile(String url, String filePath,
            HashMap<String, String> params, Context context) {
        try {
            // The body is the file itself, so the parameters travel in the query string. A missing
            // file throws an IOException and gives "connection_fail".
            HttpURLConnection conn = open(url + "?" + encode(params, context));
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            InputStream in = new FileInputStream(filePath);
            OutputStream out = conn.getOutputStream();
            copy(in, out);
            in.close();
            out.close();
            return readReply(conn);
        } catch (IOException e) {
            return CONNECTION_FAIL;
        }
    }

    /**
     * The request parameters from alternating names and values.
     */
    public static HashMap<String, String> params(Object... namesAndValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Names and values are read two at a time: params("userId", 5, "page", 2) gives userId=5
        // and page=2. A repeated name keeps its last value, and a null value becomes the text
        // "null".
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i],
                    String.valueOf(namesAndValues[i + 1]));
        }
        return params;
    }

    /**
     * The bytes the URL serves, or null when it cannot be fetched.
     */
    public static byte[] getFileInByte(String url, Context context) {
        try {
            HttpURLConnection conn = open(url);
            // A status other than 200 gives null, just as an I/O failure does.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            copy(in, data);
            in.close();
            conn.disconnect();
            return data.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url)
                .openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // Caching is off, so every call reaches the server.
        conn.setUseCaches(false);
        return conn;
    }

    private static String readReply(HttpURLConnection conn) throws IOException {
        try {
            // Any status other than 200 is reported as "connection_fail", like a network error.
            // The finally block disconnects in every case.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return CONNECTION_FAIL;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            copy(in, data);
            in.close();
            return data.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(HashMap<String, String> params, Context context)
            throws UnsupportedEncodingException {
        // The defaults go in first and params after, so a request's own appKey (as the share
        // requests send) replaces the library's. HashMap keeps no fixed order of the pairs.
        HashMap<String, String> all = new HashMap<String, String>();
        all.put("appKey", UserMagicActionDictDBUtil.getInstance(context)
                .getAppKey());
        all.put("imei", PhoneUtil.getIMEI(context));
        all.put("platType", "1");
        all.putAll(params);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : all.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty string, since URLEncoder.encode throws on null.
            String value = param.getValue() == null ? "" : param.getValue();
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        return body.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 only at the end of the stream, and a read may fill less than the buffer,
        // so only count bytes are written. The caller closes both streams.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
