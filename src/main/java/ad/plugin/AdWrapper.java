/*
 * Base for wrapped SDK ads: subclasses reach the SDK object through ad and the event listener
 * through getListener, and release drops both references so later calls see null.
 */
package ad.plugin;

import android.support.annotation.Nullable;

/**
 * 第三方广告的统一包装类
 */
public abstract class AdWrapper<T> implements LoadedAd {

    protected T ad;
    private AdEventListener listener;

    public AdWrapper(T adapter) {
        this.ad = adapter;
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Nullable
    protected AdEventListener getListener() {
        return listener;
    }

    @Override
    public void release() {
        if (ad != null) {
            ad = null;
        }
        if (listener != null) {
            listener = null;
        }
    }
}
