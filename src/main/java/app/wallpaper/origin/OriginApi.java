/*
 * Sends the wallpaper-origin requests. A caller builds a JSON payload, which is passed through
 * NativeDES.Encrypt and posted as the form field data. The request URL carries identifiers from
 * OriginManager's current OriginConfig, and the outcome is handed back on the main thread through
 * OriginCallback. The OkHttpClient also comes from that config, so OriginManager.init must have
 * run first. One shared instance is reached through getInstance; its only state is the date
 * formatter that stamps order requests.
 */
package app.wallpaper.origin;

import com.soldaren.utils.NativeDES;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OriginApi {

    /**
     * The pattern gives a 19-character local timestamp. It is shared by every call on the
     * singleton instance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Encodes query values as UTF-8. The fallback to the platform default encoder runs only if
     * UTF-8 is reported as unsupported.
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return URLEncoder.encode(s);
        }
    }

    /**
     * When NativeDES.isLoaded() is false, this returns the data unchanged, so callers post the
     * plain JSON, as the other requests do in plain mode.
     */
    private String encrypt(String data) {
        if (NativeDES.isLoaded()) {
            NativeDES nativeDES = new NativeDES();
            return nativeDES.Encrypt(data);
        }
        return data;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * ensures it is created only once.
     */
    private static class SingletonHolder {
        private static final OriginApi INSTANCE = new OriginApi();
    }

    public static OriginApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each config value is URL-encoded before it is appended, so spaces or ampersands in a value
     * cannot split the query. When config is null, only the type parameter is added.
     */
    private String buildUrl(String type) {
        final StringBuilder sb = new StringBuilder();
        sb.append("https://www.origin-service.example/wallpaper/wplist.php?");
        OriginConfig config = OriginManager.getInstance().getConfig();
        if(config != null) {
            sb.append("&vc=").append(urlEncode(config.getVc()));
            sb.append("&uid=").append(urlEncode(config.getUid()));
            sb.append("&pkg=").append(urlEncode(config.getPkg()));
            sb.append("&prod=").append(urlEncode(config.getProd()));
            sb.append("&isrc=").append(urlEncode(config.getIsrc()));
        }
        sb.append("&type=").append(urlEncode(type));
        return sb.toString();
    }

    /**
     * Sends asynchronously. OkHttp calls back on its own thread, and each outcome is reposted
     * through the main executor so OriginCallback runs on the main thread.
     */
    private void postRequest(final String type, final String data, final OriginCallback callback) {
        OkHttpClient httpClient = OriginManager.getInstance().getConfig().getHttpClient();

        // When no client is configured, nothing is sent and callback is not invoked.
        if(httpClient == null) {
            return;
        }

        String url = buildUrl(type);

        final Request request = new Request.Builder()
                .post(new FormBody.Builder().add("data", data).build())
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("charset", "utf-8")
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onFailure(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    // The body is read on the OkHttp thread so that only the finished string is
                    // passed to the main thread. string() can consume a body only once.
                    final String responseBody = response.body().string();
                    AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onResponse(responseBody);
                            }
                        }
                    });
                } else {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    // A non-2xx status and a missing body both produce the same generic failure
                    // message, without the status code.
                    AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onFailure("请求失败");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * utoken and suid are sent empty, and uid is read from the current config. res_id names the
     * resource whose original URL is wanted.
     */
    public void fetchOriginalUrl(int resId, OriginCallback callback) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("utoken", "");
            jsonObject.put("suid", "");
            jsonObject.put("uid", OriginManager.getInstance().getConfig().getUid());
            jsonObject.put("res_id", resId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String data = encrypt(jsonObject.toString());
        postRequest("get_original_url", data, callback);
    }

    /**
     * Uses the same payload as fetchOriginalUrl plus type videoad and a local time stamp from
     * dateFormat.
     */
    public void fetchOriginalOrder(int resId, OriginCallback callback) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("type", "videoad");
            jsonObject.put("utoken", "");
            jsonObject.put("suid", "");
            jsonObject.put("uid", OriginManager.getInstance().getConfig().getUid());
            jsonObject.put("res_id", resId);
            Date date = new Date(System.currentTimeMillis());
            jsonObject.put("time", dateFormat.format(date));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String data = encrypt(jsonObject.toString());
        postRequest("original_order", data, callback);
    }

    public interface OriginCallback {
        void onFailure(String message);
        void onResponse(String response);
    }
}
