package ad.plugin;

import android.app.Activity;

/**
 * 广告加载器
 */
public interface AdLoader {

    /**
     * 加载新的广告
     *
     * @param activity 发起加载的 Activity， 也是广告需要依赖的 Activity
     * @param listener 广告加载监听器
     */
    void load(Activity activity, AdLoadListener listener);

    /**
     * 获取广告加载器的标记，用来区分不同的广告平台
     */
    String getTag();
}
