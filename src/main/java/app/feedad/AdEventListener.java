/*
 * Callbacks for an ad's load failure, status change, click and exposure.
 */
package app.feedad;

public interface AdEventListener {
    // 广告加载失败
    void onLoadFailed(int code, String reason);

    // 广告状态变化
    void onADStatusChanged();
    // 广告被点击
    void onADClicked();
    // 广告被展示
    void onADExposed();
}
