/*
 * Builds the AdLoader the app should use from config values read through ConfigManager. create
 * maps the plugin_ad_type string to one SDK loader or, for mix, to a MixAdLoader combining every
 * loader whose configured weight is positive. When the flag is off, the type is unknown or no
 * branch yields a loader, the result falls back to NoOpAdLoader, so callers never get null.
 * createAd2Loader applies the same fallback around a single flag.
 */
package ad.plugin;

import com.soldaren.util.ConfigManager;

public class AdLoaderFactory {

    private AdLoaderFactory() {
    }

    private static AdLoader createGdtLoader(String appId, String codeId) {
        return new GdtPluginAdLoader(appId, codeId);
    }

    /**
     * Both TT loaders are built with an empty appId; only the code id read from config reaches
     * them.
     */
    private static AdLoader createTtNewLoader(String codeId) {
        return new TtNewAdLoader("", codeId);
    }

    private static AdLoader createTtLoader(String codeId) {
        return new TtExpressAdLoader("", codeId);
    }

    public static AdLoader create() {

        AdLoader loader = null;

        if (ConfigManager.getInstance().getBoolean("plugin_ad_enable")) {

            String type = ConfigManager.getInstance().getString("plugin_ad_type");

            if ("tt".equals(type)) {

                loader = createTtLoader(
                        ConfigManager.getInstance().getString("tt_ad2_plugin_id")
                );

            } else if ("gdt".equals(type)) {

                String codeId = ConfigManager.getInstance().getString("gdt_ad2_plugin_ad_id");
                String appId = ConfigManager.getInstance().getString("gdt_ad2_app_id");

                loader = createGdtLoader(appId, codeId);

            } else if ("tt_new".equals(type)) {

                loader = createTtNewLoader(
                        ConfigManager.getInstance().getString("tt_ad2_plugin_new_id")
                );

            } else if ("mix".equals(type)) {

                MixAdLoader mix = new MixAdLoader();

                // A missing key yields the default 0, which leaves that loader out of the mix.
                int weightTt = ConfigManager.getInstance().getInt("plugin_ad_tt", 0);
                if (weightTt > 0) {
                    // 添加 tt 广告
                    mix.addSegment(weightTt, createTtLoader(
                            ConfigManager.getInstance().getString("tt_ad2_plugin_id")
                    ));
                }

                int weightTtNew = ConfigManager.getInstance().getInt("plugin_ad_tt_new", 0);
                if (weightTtNew > 0) {
                    // 添加 tt_new 广告
                    mix.addSegment(weightTtNew, createTtNewLoader(
                            ConfigManager.getInstance().getString("tt_ad2_plugin_new_id")
                    ));
                }

                int weightGdt = ConfigManager.getInstance().getInt("plugin_ad_gdt", 0);
                if (weightGdt > 0) {
                    // 添加 gdt 广告
                    String codeId = ConfigManager.getInstance().getString("gdt_ad2_plugin_ad_id");
                    String appId = ConfigManager.getInstance().getString("gdt_ad2_app_id");
                    mix.addSegment(weightGdt, createGdtLoader(appId, codeId));
                }

                // Overrides the loop default: tt weight 1 and gdt weight 2 give each load a one in
                // three and two in three chance. With every weight at zero the mix has no
                // segments, so its load returns without calling the listener.
                mix.setStrategy(MixAdLoader.STRATEGY_RANDOM); // 混合策略使用随机策略
                loader = mix;
            }

        }

        if (loader == null) {
            loader = new NoOpAdLoader();
        }

        return loader;
    }

    public static AdLoader createAd2Loader() {
        AdLoader loader = null;
        if (ConfigManager.getInstance().getBoolean("plugin_ad2_enable")) {
            loader = new Ad2PluginLoader();
        }

        if (loader == null) {
            loader = new NoOpAdLoader();
        }

        return loader;
    }
}
