/*
 * Runs GET requests against a wallpaper list endpoint and hands results back on the main thread.
 * The request methods fill a parameter map, doGet joins it into a query string, and a FetchTask
 * fetches the URL on a ThreadUtils worker. The response bytes become a String. MAIN_HANDLER then
 * posts either a SuccessDelivery, which parses and calls onSuccess, or an onError call with code
 * 999 when no data came back.
 */
package com.soldaren.wallpaper.parser;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soldaren.util.HttpUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ThreadUtils;

import app.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    private static final String TAG = "HttpUtil";

    private static final String BASE_URL = "http://www.picture-host.example/wallpaper/wplist.php";

    /**
     * Both delivery paths post here, so callbacks and parsing run on the main thread.
     */
    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static <T> void doGet(String url, Map<String, String> params, ResponseParser<T> parser, final ResponseCallback<T> callback) {
        String getP = buildQuery(params);
        Logger.log(TAG, "doGet : get params - " + getP);
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (!TextUtils.isEmpty(getP)) {
            sb.append("?").append(getP);
        }

        String requestUrl = sb.toString();
        Logger.log(TAG, "doGet : url - " + requestUrl);

        ThreadUtils.execute(new FetchTask(requestUrl, callback, parser));
    }

    /**
     * Joins entries as key=value with a leading & that substring(1) strips, e.g. {pg=1, pc=20}
     * gives "pg=1&pc=20" in HashMap order, which is not fixed. Values go in as given, so only the
     * URL-encoded category is escaped. Null or empty input yields null, and doGet then adds no
     * "?".
     */
    private static String buildQuery(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder q = new StringBuilder();
            for (String key : params.keySet()) {
                q.append("&").append(key).append("=").append(params.get(key));
            }
            return q.toString().substring(1);
        }
        return null;
    }

    /**
     * "utf-8" is a charset every Java platform supports, so the catch leaves category unencoded
     * only in theory; differs from requestWallpaperList by type getlistv2 and the extra res=pic.
     */
    public static <T> void requestWallpaperListV2(String category, int pageSize, int page, int listId, ResponseParser<T> parser, final ResponseCallback<T> callback) {
        Map<String, String> param = new HashMap<>(7);
        try {
            category = URLEncoder.encode(category, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.put("label", category);
        param.put("uid", PhoneUtils.getUserId());
        param.put("rt", "image");
        param.put("type", "getlistv2");
        param.put("pg", String.valueOf(page));
        param.put("listid", String.valueOf(listId));
        param.put("pc", String.valueOf(pageSize));
        param.put("res", "pic");
        doGet(BASE_URL, param, parser, callback);
    }

    public static <T> void requestWallpaperList(String category, int pageSize, int page, int listId, ResponseParser<T> parser, final ResponseCallback<T> callback) {
        Map<String, String> param = new HashMap<>(7);
        try {
            category = URLEncoder.encode(category, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.put("label", category);
        param.put("uid", PhoneUtils.getUserId());
        param.put("rt", "image");
        param.put("type", "getlist");
        param.put("pg", String.valueOf(page));
        param.put("listid", String.valueOf(listId));
        param.put("pc", String.valueOf(pageSize));
        doGet(BASE_URL, param, parser, callback);
    }

    public interface ResponseCallback<T> {
        public void onSuccess(T result);

        public void onError(int code, String message);
    }

    static class FetchTask implements Runnable {

        final String url;
        final ResponseCallback callback;
        final ResponseParser parser;

        FetchTask(String url, ResponseCallback callback, ResponseParser parser) {
            this.url = url;
            this.callback = callback;
            this.parser = parser;
        }

        @Override
        public void run() {
            // Blocking call on the worker thread; a null result is the only failure case handled.
            byte[] data = HttpUtils.httpGet(url);
            if (data != null) {
                // 未指定编码，使用平台默认编码
                String result = new String(data);
                MAIN_HANDLER.post(new SuccessDelivery(this, result));
            } else {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(999, "未知错误");
                        }
                    }
                });
            }
        }

        static class SuccessDelivery implements Runnable {

            final FetchTask fetchTask;
            final String response;

            SuccessDelivery(FetchTask fetchTask, String response) {
                this.fetchTask = fetchTask;
                this.response = response;
            }

            @Override
            public void run() {
                // The parser runs only when a callback is present, and any exception it throws
                // surfaces on the main thread.
                if (fetchTask.callback != null) {
                    fetchTask.callback.onSuccess(fetchTask.parser.parse(response));
                }
            }
        }
    }
}
