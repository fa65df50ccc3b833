/*
 * Reads the bid price of a loaded ad as an int so offers from different SDKs can be compared. It
 * returns 0 when the ad is null or carries no usable price. Baidu ads report an ECPM level string
 * that is parsed here, Toutiao ads keep the price under "price" in their media extra info map, and
 * GDT lite ads expose getECPM() directly.
 */
package ad.splash;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.LiteAbstractAD;

import java.util.Map;

/**
 * 获取百度、穿山甲、广点通广告竞价时的价格
 */
public class BaiduBidding {
    public static int expressInterstitialEcpm(ExpressInterstitialAd ad) {
        if (ad == null) return 0;
        // An empty level string, or one that Integer.parseInt rejects such as "12.5", gives 0
        // rather than an exception.
        String ecpmLevel = ad.getECPMLevel();
        if (TextUtils.isEmpty(ecpmLevel)) {
            return 0;
        }
        try {
            return Integer.parseInt(ecpmLevel);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int splashEcpm(SplashAd ad) {
        if (ad == null) return 0;
        String ecpmLevel = ad.getECPMLevel();
        if (TextUtils.isEmpty(ecpmLevel)) {
            return 0;
        }
        try {
            return Integer.parseInt(ecpmLevel);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int fullScreenVideoEcpm(TTFullScreenVideoAd ad) {
        if (ad == null) return 0;
        // A missing map or key gives 0; the stored entry is cast straight to Integer, so the price
        // must be kept as an Integer.
        Map<String, Object> info = ad.getMediaExtraInfo();
        return (info != null && info.containsKey("price"))
                ? (Integer) info.get("price") : 0;
    }


    public static int nativeEcpm(TTNativeAd ad) {
        if (ad == null) return 0;
        Map<String, Object> info = ad.getMediaExtraInfo();
        return (info != null && info.containsKey("price"))
                ? (Integer) info.get("price") : 0;
    }

    public static int nativeExpressEcpm(TTNativeExpressAd ad) {
        if (ad == null) return 0;
        Map<String, Object> info = ad.getMediaExtraInfo();
        return (info != null && info.containsKey("price"))
                ? (Integer) info.get("price") : 0;
    }

    public static int rewardVideoEcpm(TTRewardVideoAd ad) {
        if (ad == null) return 0;
        Map<String, Object> info = ad.getMediaExtraInfo();
        return (info != null && info.containsKey("price"))
                ? (Integer) info.get("price") : 0;
    }

    /**
     * The GDT value is returned as reported, with no fallback beyond the null check.
     */
    public static int liteEcpm(LiteAbstractAD ad) {
        if (ad == null) return 0;
        return ad.getECPM();
    }
}
