/*
 * The loader AdLoaderFactory falls back to when the plugin ad is off or its type unknown: it
 * loads nothing and answers every load with onError, so the caller closes at once.
 */
package ad.plugin;

import android.app.Activity;

/**
 * 不加载任何广告的加载器
 */
public class NoOpAdLoader implements AdLoader {

    @Override
    public void load(Activity activity, AdLoadListener listener) {
        if (listener != null) {
            listener.onError(-1, "no ad loader");
        }
    }

    @Override
    public String getTag() {
        return "";
    }
}
