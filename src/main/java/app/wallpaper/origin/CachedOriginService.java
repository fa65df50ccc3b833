/*
 * Keeps in memory which resources are unlocked and their original URLs, backed by the database
 * through OriginDbHelper. init loads stored entries on a background thread. requestOrder unlocks a
 * resource through OriginApi and records it in memory and in the database. requestOriginalUrl
 * serves a URL from memory while it is younger than thirty minutes; otherwise it refetches and
 * refreshes both stores. Network results arrive on the main thread, where the callbacks update the
 * three caches keyed by resource id.
 */
package app.wallpaper.origin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.unlock.db.OriginDbHelper;

public class CachedOriginService implements OriginService {
    /**
     * Unlocked ids. Membership alone decides isCached, with no expiry.
     */
    private Set<Integer> cachedResIds = new HashSet<>();
    private SparseArray<String> cachedUrls = new SparseArray<>();
    /**
     * Millisecond time each URL was last stored. It is checked against CACHE_TTL_MS to decide
     * whether a cached URL can be reused.
     */
    private SparseArray<Long> cacheTimes = new SparseArray<>();
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private static final int CACHE_TTL_MS = 30 * 60 * 1000;
    private OriginConfig config;
    private static final String TAG = "k";

    /**
     * Copies one database row into all three caches under its resource id, replacing any values
     * already there.
     */
    private void loadCacheEntry(OriginCacheEntry entry) {
        if (entry == null) {
            return;
        }

        if (null != cachedResIds) {
            cachedResIds.add(entry.getResId());
        }

        if (null != cachedUrls) {
            cachedUrls.put(entry.getResId(), entry.getUrl());
        }

        if (null != cacheTimes) {
            cacheTimes.put(entry.getResId(), entry.getTime());
        }
    }

    @Override
    public boolean isCached(Integer resId) {
        if (null != cachedResIds && cachedResIds.contains(resId)) {
            return true;
        }

        return false;
    }

    /**
     * An id that is already unlocked returns at once, without calling the listener.
     */
    @Override
    public void requestOrder(Integer resId, Object wallpaper, OriginListener listener) {
        if (isCached(resId)) {
            return;
        }

        OriginApi.getInstance().fetchOriginalOrder(resId, new OrderCallback(resId, wallpaper, listener));
        return;
    }

    @Override
    public void requestOriginalUrl(Integer resId, OriginListener listener) {
        if (null == listener) {
            return;
        }

        // Negative ids are rejected before any cache lookup or request.
        if (resId < 0) {
            listener.onError("resId 错误");
            return;
        }

        Long time = cacheTimes.get(resId);
        String cachedUrl = cachedUrls.get(resId);
        // Example: a URL stored at time t is reused for calls made before t + 1,800,000. At or
        // after that time, or when there is no stored time or the URL is empty, a fresh request is
        // sent.
        if (!TextUtils.isEmpty(cachedUrl) && time != null && System.currentTimeMillis() < (time.longValue() + CACHE_TTL_MS)) {
            Log.d(TAG, "cache -> originUrl : " + cachedUrl +
                    " expiredTime : " + (System.currentTimeMillis() - time.longValue()) / 1000);
            listener.onSuccess(resId, cachedUrl);
            return;
        }

        OriginApi.getInstance().fetchOriginalUrl(resId, new OriginUrlCallback(resId, listener));
        return;
    }

    /**
     * Clears memory only; database rows are not touched here.
     */
    @Override
    public void clear() {
        if (null != cachedResIds) {
            cachedResIds.clear();
        }

        if (null != cachedUrls) {
            cachedUrls.clear();
        }

        if (null != cacheTimes) {
            cacheTimes.clear();
        }
    }

    /**
     * Stores config synchronously, so validation and getConfig work immediately, while the caches
     * fill in later. Until the load finishes, isCached can return false for an unlocked id.
     */
    @Override
    public void init(OriginConfig config) {
        this.config = config;
        // 从数据库加载已解锁的原图缓存
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<OriginCacheEntry> values = OriginDbHelper.getInstance().getDao().getAll();
                if (null != values && values.size() > 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            for (OriginCacheEntry entry : values) {
                                loadCacheEntry(entry);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public OriginConfig getConfig() {
        return config;
    }

    private class OriginUrlCallback implements OriginApi.OriginCallback {

        private int resId;
        private OriginListener listener;

        public OriginUrlCallback(int resId, OriginListener listener) {
            this.resId = resId;
            this.listener = listener;
        }

        @Override
        public void onFailure(String message) {
            if (null != listener) {
                listener.onError("请求失败，请检查网络");
            }
            return;
        }

        /**
         * Success needs err equal to 0 (read into endTime) and a non-empty ret. Malformed JSON
         * leaves the defaults in place and falls to the error branch.
         */
        @Override
        public void onResponse(String response) {
            int endTime = -1;
            String originUrl = "";
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                endTime = JsonUtils.optInt(jsonObject, "err", -1);
                originUrl = JsonUtils.optString(jsonObject, "ret", "");
            } catch (Exception ex) {
            }

            // The listener is told first, then the memory and database URL are refreshed. The id
            // is not added to cachedResIds here.
            if (endTime == 0 && !TextUtils.isEmpty(originUrl)) {
                if (null != listener) {
                    listener.onSuccess(resId, originUrl);
                }

                Log.d(TAG, "net -> originUrl : " + originUrl);

                if (null != cachedUrls) {
                    cachedUrls.put(resId, originUrl);
                }

                if (null != cacheTimes) {
                    cacheTimes.put(resId, System.currentTimeMillis());
                }

                OriginDbHelper.getInstance().getDao().updateUrl(resId, originUrl);
            } else {
                if (null != listener) {
                    listener.onError("服务异常");
                }
            }
            return;
        }
    }

    /**
     * Handles the reply to an order request. extra is the caller's wallpaper object, which is
     * saved as Gson JSON with the database row.
     */
    private class OrderCallback implements OriginApi.OriginCallback {

        private int resId;
        private Object extra;
        private OriginListener listener;

        public OrderCallback(int resId, Object extra, OriginListener listener) {
            this.resId = resId;
            this.extra = extra;
            this.listener = listener;
        }

        @Override
        public void onFailure(String message) {
            if (null != listener) {
                listener.onError("请求失败，请检查网络");
            }
            return;
        }

        @Override
        public void onResponse(String response) {
            int endTime = -1;
            String originUrl = "";
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                endTime = JsonUtils.optInt(jsonObject, "err", -1);
                originUrl = JsonUtils.optString(jsonObject, "ret", "");
            } catch (Exception ex) {
            }

            // On success, the id is marked unlocked and its URL and time are cached before the
            // listener runs. A listener that calls isCached or requestOriginalUrl therefore sees
            // the new entry.
            if (endTime == 0 && !TextUtils.isEmpty(originUrl)) {
                if (null != cachedResIds) {
                    cachedResIds.add(resId);
                }

                if (null != cachedUrls) {
                    cachedUrls.put(resId, originUrl);
                }

                if (null != cacheTimes) {
                    cacheTimes.put(resId, System.currentTimeMillis());
                }

                OriginDbHelper.getInstance().getDao().insert(resId, originUrl, JsonUtils.toJson(extra));
                if (null != listener) {
                    listener.onSuccess(resId, originUrl);
                }
            } else {
                if (null != listener) {
                    listener.onError("服务异常");
                }
            }
            return;
        }
    }
}
