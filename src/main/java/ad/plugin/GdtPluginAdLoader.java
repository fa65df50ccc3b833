/*
 * Loads one GDT unified interstitial ad for the plugin ad. Each load builds a
 * GdtInterstitialAdWrapper on the calling activity, which turns the SDK callbacks into the
 * AdLoadListener calls and hands the loaded ad over as a GdtInterstitialAdHolder.
 */
package ad.plugin;

import android.app.Activity;

public class GdtPluginAdLoader extends AbstractAdLoader {

    public GdtPluginAdLoader(String appId, String codeId) {
        super(appId, codeId);
    }

    @Override
    public void load(Activity activity, AdLoadListener listener) {
        GdtInterstitialAdWrapper wrapper = new GdtInterstitialAdWrapper(activity, codeId);
        wrapper.loadAd(listener);
    }

    @Override
    public String getTag() {
        return "gdt_loader";
    }
}
