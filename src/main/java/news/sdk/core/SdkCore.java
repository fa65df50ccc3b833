/*
 * Core of the news library. It holds the host's AdManager (the app's NewsAppProxy), names the
 * image cache directory, and makes the news API requests: it gets an access token (kept until it
 * expires), then loads feed pages or search results on a worker thread, parses them with Gson into
 * the beans and hands them to the main thread (null when the request or the parse failed).
 */
package news.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.melnodex.duonewslib.ad.AdManager;
import com.melnodex.duonewslib.bean.NewsBean;
import com.melnodex.duonewslib.bean.SearchBean;
import com.melnodex.duonewslib.bean.TokenBean;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.HttpUtils;
import com.soldaren.util.NewsAppProxy;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import app.log.LogUtil;
import okhttp3.Request;
import okhttp3.Response;

public class SdkCore {
    private static final String TAG = "SdkCore";
    private static final String API_URL = "http://www.sampleapp.example/news/";
    private static SdkCore instance;

    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdManager adManager;
    private String token;
    private long tokenExpireTime;

    public interface Callback<T> {
        void onResult(T bean);
    }

    public static synchronized SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public synchronized AdManager getAdManager() {
        if (adManager == null) {
            adManager = new NewsAppProxy();
        }
        return adManager;
    }

    public String getImageCachePath() {
        return new File(RingDDApp.getAppContext().getCacheDir(), "news_image").getPath();
    }

    // 下拉刷新取比minTime新的，加载更多取比maxTime旧的（behot_time，秒；0表示不限）
    public void loadNews(String category, long minTime, long maxTime, Callback<NewsBean> callback) {
        request("feed?category=" + URLEncoder.encode(category) + "&min_behot_time=" + minTime
                + "&max_behot_time=" + maxTime, NewsBean.class, callback);
    }

    public void search(String keyword, int offset, Callback<SearchBean> callback) {
        request("search?keyword=" + URLEncoder.encode(keyword) + "&offset=" + offset, SearchBean.class, callback);
    }

    private <T> void request(final String path, final Class<T> type, final Callback<T> callback) {
        new Thread() {
            @Override
            public void run() {
                T bean = null;
                try {
                    bean = gson.fromJson(get(API_URL + path + "&access_token=" + getToken()), type);
                } catch (Exception e) {
                    LogUtil.log(TAG, "request " + path + " failed: " + e);
                }
                final T result = bean;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }.start();
    }

    private synchronized String getToken() throws IOException {
        if (token == null || System.currentTimeMillis() >= tokenExpireTime) {
            TokenBean.TokenData data = gson.fromJson(get(API_URL + "token"), TokenBean.class).getData();
            token = data.getAccessToken();
            tokenExpireTime = System.currentTimeMillis() + data.getExpiresIn() * 1000L;
        }
        return token;
    }

    private String get(String url) throws IOException {
        Response response = HttpUtils.getHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
