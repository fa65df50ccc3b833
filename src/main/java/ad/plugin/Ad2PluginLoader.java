/*
 * The loader of the second plugin ad (plugin_ad2): a full-screen video ad through TtNewAdLoader
 * with the code id configured for it, tt_ad2_pluspl_new_id.
 */
package ad.plugin;

import android.app.Activity;

import com.soldaren.util.ConfigManager;

public class Ad2PluginLoader implements AdLoader {

    private AdLoader loader;

    @Override
    public void load(Activity activity, AdLoadListener listener) {
        if (loader == null) {
            loader = new TtNewAdLoader("", ConfigManager.getInstance().getString("tt_ad2_pluspl_new_id"));
        }
        loader.load(activity, listener);
    }

    @Override
    public String getTag() {
        return "ad2_loader";
    }
}
