/*
 * Reports the outcome of a price comparison back to each SDK. Winners are told the winning ECPM,
 * and losers get the platform-specific code from LossReason.codeFor(). Every method does nothing
 * for a null ad, so callers can pass ads that failed to load.
 */
package ad.splash;

import app.feedad.AdPlatform;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * 向百度、穿山甲、广点通上报竞价结果
 */
public class BiddingHelper {

    public static void reportBaiduFail(ExpressInterstitialAd ad, LossReason reason) {
        if (ad != null) {
            ad.biddingFail(String.valueOf(reason.codeFor(AdPlatform.BAIDU)));
        }
    }

    public static void reportToutiaoLoss(TTClientBidding ad, int ecpm, LossReason reason) {
        if (ad != null) {
            // Only the reason code is passed, as a string; the first and third arguments are null.
            ad.loss(null, String.valueOf(reason.codeFor(AdPlatform.TOUTIAO)), null);
        }
    }

    public static void reportGdtLoss(LiteAbstractAD ad, int ecpm, LossReason reason) {
        if (ad != null) {
            // GDT takes the ecpm and the reason code as ints, with an empty string as the third
            // argument.
            ad.sendLossNotification(ecpm, reason.codeFor(AdPlatform.GDT), "");
        }
    }

    public static void reportNativeGdtLoss(NativeUnifiedADData ad, int ecpm, LossReason reason) {
        if (ad != null) {
            ad.sendLossNotification(ecpm, reason.codeFor(AdPlatform.GDT), "");
        }
    }

    public static void reportBaiduWin(ExpressInterstitialAd ad, int ecpm) {
        if (ad != null) {
            // Baidu expects the winning price as a string.
            ad.biddingSuccess(String.valueOf(ecpm));
        }
    }

    public static void reportToutiaoWin(TTClientBidding ad, int ecpm) {
        if (ad != null) {
            // The Toutiao ad is told that it won and is also given the price, each time as a
            // double.
            ad.win((double) ecpm);
            ad.setPrice((double) ecpm);
        }
    }

    public static void reportGdtWin(LiteAbstractAD ad, int ecpm) {
        if (ad != null) {
            ad.sendWinNotification(ecpm);
        }
    }

    public static void reportNativeGdtWin(NativeUnifiedADData ad, int ecpm) {
        if (ad != null) {
            ad.sendWinNotification(ecpm);
        }
    }
}
