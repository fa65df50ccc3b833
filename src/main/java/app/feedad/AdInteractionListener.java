/*
 * Callbacks for an ad's exposure, click and close, each passing that ad.
 */
package app.feedad;

import android.view.View;

public interface AdInteractionListener {
    // 广告被展示
    void onAdExposed(View view, AdItem adItem);
    // 广告被点击
    void onAdClicked(View view, AdItem adItem);
    // 关闭按钮被点击
    void onAdClosed(AdItem adItem);
}
