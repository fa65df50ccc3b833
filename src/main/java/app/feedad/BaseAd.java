/*
 * Keeps a first-in-first-out pool of loaded AdItems and tops it up toward cacheLimit through the
 * subclass's loadAd. Subclasses report results through addAd or addAds, which clear the loading
 * flag, hand the pool head to any waiting callback, then preload again. onLoadFailed clears the
 * flag and sends onError to the waiting callback. Only one waiting callback is kept, held weakly.
 */
package app.feedad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.log.Logger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 广告基础类，实现类似广告缓存池的功能
 */

public abstract class BaseAd implements AdSource {
    private final String tag = "BaseAdData";
    private int cacheLimit;
    private LinkedList<AdItem> adPool;
    /**
     * Held weakly, so a callback whose owner has been collected is dropped without notice; each
     * new waiting requestAd replaces the previous one.
     */
    private WeakReference<RewardAdCallback> listener;
    /**
     * Stops requestAd from starting a second load while one is running; preload does not check it.
     */
    private boolean loading = false;

    public BaseAd(String posId) {
        this(1, posId);
    }

    public BaseAd(int cacheLimit, String posId) {
        this(cacheLimit, posId, null);
    }

    /**
     * init and loadAd run here, before any subclass constructor body has set its own fields.
     */
    public BaseAd(int cacheLimit, String posId, String prefix) {
        this.cacheLimit = cacheLimit;
        adPool = new LinkedList<>();
        init(posId, prefix);
        load();
    }

    /**
     * Starts at most one load per call; refilling continues because each addAd or addAds calls
     * preload again. For example, with a limit of 3 and 1 ad pooled, one load starts.
     */
    private void preload() {
        // 检查广告池数量
        Logger.debug(tag, "reward add count : " + adPool.size());
        if (adPool.size() < cacheLimit) {
            load();
        }
    }

    /**
     * A live callback consumes the pool head, or gets onError if the pool is empty, and is then
     * released.
     */
    private void notifyListener() {
        if (listener != null) {
            RewardAdCallback callback = listener.get();
            if (callback != null) {
                AdItem item = adPool.poll();
                if (item != null) {
                    callback.onAdReady(item);
                } else {
                    callback.onError();
                }
                clearListener();
            }
        }
    }

    private void load() {
        loading = true;
        loadAd();
    }

    private void clearListener() {
        if (listener != null) {
            listener.clear();
            listener = null;
        }
    }

    @Override
    public void onLoadFailed(int code, String message) {
        loading = false;
        if (listener != null) {
            RewardAdCallback callback = listener.get();
            if (callback != null) {
                callback.onError();
                clearListener();
            }
        }
    }

    @Override
    @Nullable
    public AdItem pollAd() {
        AdItem item = adPool.poll();
        // 检查广告池数量
        preload();
        return item;
    }

    /**
     * With an empty pool the caller gets onWaiting and is served later by addAd; otherwise it is
     * served at once.
     */
    @Override
    public void requestAd(@NonNull RewardAdCallback callback) {
        if (adPool.isEmpty()) {
            if (!loading) {
                load();
            }
            callback.onWaiting();
            listener = new WeakReference<>(callback);
        } else {
            callback.onAdReady(adPool.poll());
            // 检查广告池数量
            preload();
        }
    }

    /**
     * The waiting callback is notified before preload counts the pool, so it gets this item first.
     */
    protected void addAd(AdItem adItem) {
        loading = false;
        adPool.offer(adItem);
        notifyListener();
        // 检查广告池数量
        preload();
    }

    protected void addAds(List<AdItem> adItems) {
        loading = false;
        adPool.addAll(adItems);
        notifyListener();
        // 检查广告池数量
        preload();
    }
}
