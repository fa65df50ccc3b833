package ad.plugin;

/**
 * 广告加载回调
 */
public interface AdLoadListener {

    /**
     * 广告加载成功
     *
     * @param ad 加载成功的 {@link LoadedAd}
     */
    void onAdLoaded(LoadedAd ad);

    /**
     * 广告准备完毕
     */
    void onReady();

    /**
     * 广告加载失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onError(int code, String msg);
}
