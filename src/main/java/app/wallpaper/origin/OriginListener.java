/*
 * Callback contract for origin requests: onSuccess gives the resource id with its original image
 * URL, and onError gives a message.
 */
package app.wallpaper.origin;

public interface OriginListener {
    /**
     * @param resId 资源Id
     * @param originalUrl 原图地址
     */
    void onSuccess(int resId, String originalUrl);

    /**
     * @param message 错误描述
     */
    void onError(String message);
}
