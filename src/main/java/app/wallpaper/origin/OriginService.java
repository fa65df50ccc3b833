/*
 * Contract for unlocking and fetching original wallpaper images. OriginManager and
 * CachedOriginService implement it, and init must receive a config before the other calls are
 * made.
 */
package app.wallpaper.origin;

public interface OriginService {
    void init(OriginConfig config);

    OriginConfig getConfig();

    /* 判断是否已经购买该资源的原图 */
    boolean isCached(Integer resId);

    /**
     * 请求购买原图的订单，已解锁的资源不再请求
     *
     * @param resId    资源Id
     */
    void requestOrder(Integer resId, Object wallpaper, OriginListener listener);

    /**
     * 根据资源Id获取原图地址
     *
     * @param resId 资源Id
     */
    void requestOriginalUrl(Integer resId, OriginListener listener);

    /**
     * 清空原图解锁数据
     */
    void clear();
}
