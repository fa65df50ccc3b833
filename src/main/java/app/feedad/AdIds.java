/*
 * Holds ad source and position codes, fixed ad ids, and getters that choose between a
 * remote-config id and a built-in default. The choice rests on cachedAppId: getAppId stores the
 * config's app id on its first successful call. Every id getter returns the config value only
 * while the config's current app id equals that cached one, and otherwise returns the matching
 * _DEFAULT constant. Until getAppId has run, cachedAppId is null, the equals tests fail and all
 * getters give defaults. isFeedAdListEnabled computes its answer once and keeps it.
 */
package app.feedad;

import com.soldaren.util.AdUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告位id配置
 */
public class AdIds {

	/**
	 * SOURCE retention means these annotations only mark int parameters as source or position
	 * codes and are gone after compilation, so they add no runtime check.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface AdSourceType {

	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface AdPositionType {

	}

	public static final int SOURCE_TYPE_1 = 1;

	public static final int SOURCE_TYPE_2 = 2;

	/**
	 * Same value as SOURCE_TYPE_2, so a stored 2 compares equal to either name.
	 */
	public static final int SOURCE_TYPE_GDT = 2;

	public static final int SOURCE_TYPE_BAIDU = 3;

	public static final int SOURCE_TYPE_UM = 4;

	public static final int SOURCE_TYPE_NONE = 5;

	/**
	 * -1 marks no position and lies below every real position code.
	 */
	public static final int POSITION_TYPE_NONE = -1;

	public static final int POSITION_TYPE_1 = 1;

	/**
	 * AdManagerImpl.getAdAt tests POSITION_TYPE_3 by name and 1 and 5 as literals, so this value 2
	 * returns null there.
	 */
	public static final int POSITION_TYPE_MAIN = 2;

	public static final int POSITION_TYPE_3 = 3;

	public static final int POSITION_TYPE_4 = 4;

	public static final String APP_ID_1 = "YOUR_APP_ID_1";

	/**
	 * position type 1
	 */
	public static final String SLOT_ID_1 = "YOUR_SLOT_ID_1";

	/**
	 * position type main
	 */
	public static final String SLOT_ID_MAIN = "YOUR_SLOT_ID_MAIN";

	/**
	 * position type 3
	 */
	public static final String SLOT_ID_3 = "YOUR_SLOT_ID_3";

	/**
	 * position type 4
	 */
	public static final String SLOT_ID_4 = "";

	/**
	 * position type LIST ITEM
	 */
	public static final String SLOT_ID_5 = "YOUR_SLOT_ID_5";

	public static final String SLOT_ID_6 = "YOUR_SLOT_ID_6";

	public static final String SLOT_ID_7 = "YOUR_SLOT_ID_7";

	public static final String SLOT_ID_8 = "YOUR_SLOT_ID_8";

	public static final String SLOT_ID_9 = "YOUR_SLOT_ID_9";

	public static final String SLOT_ID_10 = "YOUR_SLOT_ID_10";

	public static final String BAIDU_APP_ID = "YOUR_BAIDU_APP_ID";

	public static final String BAIDU_SLOT_ID_1 = "YOUR_BAIDU_SLOT_ID_1";

	public static final String BAIDU_SLOT_ID_MAIN = "YOUR_BAIDU_SLOT_ID_MAIN";

	public static final String BAIDU_SLOT_ID_3 = "YOUR_BAIDU_SLOT_ID_3";

	public static final String BAIDU_SLOT_ID_4 = "";

	public static final String BAIDU_SLOT_ID_5 = "YOUR_BAIDU_SLOT_ID_5";

	public static final String BAIDU_SLOT_ID_6 = "YOUR_BAIDU_SLOT_ID_6";

	public static final String BAIDU_SLOT_ID_7 = "YOUR_BAIDU_SLOT_ID_7";

	public static final String BAIDU_SLOT_ID_8 = "YOUR_BAIDU_SLOT_ID_8";

	public static final String BAIDU_SLOT_ID_9 = "YOUR_BAIDU_SLOT_ID_9";

	public static final String BAIDU_SLOT_ID_10 = "YOUR_BAIDU_SLOT_ID_10";

	public static final String BAIDU_SLOT_ID_EXTRA = "YOUR_BAIDU_SLOT_ID_EXTRA";

	/**
	 * The _DEFAULT constants are returned by the matching getters whenever the config app id
	 * differs from cachedAppId.
	 */
	public static final String QUIT_AD_ID_DEFAULT = "YOUR_TT_QUIT_AD_ID";

	public static final String SPLASH_AD_ID_DEFAULT = "YOUR_TT_SPLASH_AD_ID";

	public static final String VIDEO_DRAW_AD_ID_DEFAULT = "YOUR_TT_VIDEO_DRAW_AD_ID";

	public static final String VIDEO_DOWN_REWARD_AD_ID_DEFAULT = "YOUR_TT_VIDEO_DOWN_REWARD_AD_ID";

	public static final String DOWN_REWARD_AD_ID_DEFAULT = "YOUR_TT_DOWN_REWARD_AD_ID";

	public static final String LISTITEM_FEED_AD_ID_DEFAULT = "YOUR_TT_LISTITEM_FEED_AD_ID";

	public static final String PLAYER_AD_ID_DEFAULT = "YOUR_TT_PLAYER_AD_ID";

	public static final String TT_REWARD_AD_ID = "YOUR_TT_REWARD_AD_ID";

	public static final String TT_INTERSTITIAL_AD_ID = "YOUR_TT_INTERSTITIAL_AD_ID";

	public static final String TT_FULL_VIDEO_AD_ID = "YOUR_TT_FULL_VIDEO_AD_ID";

	public static final String TT_BANNER_AD_ID = "YOUR_TT_BANNER_AD_ID";

	public static final String TT_EXPRESS_AD_ID = "";

	public static final String TT_NATIVE_AD_ID = "YOUR_TT_NATIVE_AD_ID";

	public static final String TT_DRAW_AD_ID = "";

	/**
	 * Set once by getAppId and never reset, so a later change of the configured app id makes every
	 * getter below fall back to its default.
	 */
	private static String cachedAppId;

	private static Boolean cachedFeedEnabled;

	public static String getAppId(){
		// If the config returns null the cache stays null, and the next call reads the config
		// again.
		if (cachedAppId == null){
			cachedAppId = ConfigManager.getInstance().getString("tt_ad2_app_id");
		}
		return cachedAppId;
	}

	public static String getQuitId(){
		// Re-reads the app id on every call, and equals is called on the config result, so it must
		// not be null. Example: with cache "X", config "X" yields the tt_ad2_quit_id value, and
		// config "Y" yields QUIT_AD_ID_DEFAULT.
		if (ConfigManager.getInstance().getString("tt_ad2_app_id").equals(cachedAppId)){
			return ConfigManager.getInstance().getString("tt_ad2_quit_id");
		}
		return QUIT_AD_ID_DEFAULT;
	}

	public static String getSplashId(){
		if (ConfigManager.getInstance().getString("tt_ad2_app_id").equals(cachedAppId)){
			return ConfigManager.getInstance().getString("tt_ad2_splash_id");
		}
		return SPLASH_AD_ID_DEFAULT;
	}

	public static String getVideoDrawAdId(){
		if (ConfigManager.getInstance().getString("tt_ad2_app_id").equals(cachedAppId)){
			return ConfigManager.getInstance().getString("tt_ad2_video_draw_ad_id");
		}
		return VIDEO_DRAW_AD_ID_DEFAULT;
	}

	public static String getDownRewardId(){
		if (ConfigManager.getInstance().getString("tt_ad2_app_id").equals(cachedAppId)){
			return ConfigManager.getInstance().getString("tt_ad2_down_reward_id");
		}
		return DOWN_REWARD_AD_ID_DEFAULT;
	}

	public static String getVideoDownRewardId(){
		if (ConfigManager.getInstance().getString("tt_ad2_app_id").equals(cachedAppId)){
			return ConfigManager.getInstance().getString("tt_ad2_video_down_reward_id");
		}
		return VIDEO_DOWN_REWARD_AD_ID_DEFAULT;
	}

	public static String getListItemFeedAdId(){
		if (ConfigManager.getInstance().getString("tt_ad2_app_id").equals(cachedAppId)){
			return ConfigManager.getInstance().getString("tt_ad2_listitem_feed_ad_id");
		}
		return LISTITEM_FEED_AD_ID_DEFAULT;
	}

	public static String getPlayerId(){
		if (ConfigManager.getInstance().getString("tt_ad2_app_id").equals(cachedAppId)){
			return ConfigManager.getInstance().getString("tt_ad2_player_id");
		}
		return PLAYER_AD_ID_DEFAULT;
	}

	public static final String FEED_AD_ID_DEFAULT = "YOUR_TT_FEED_AD_ID";

	public static String getFeedAdId(){
		if (ConfigManager.getInstance().getString("tt_ad2_app_id").equals(cachedAppId)){
			return ConfigManager.getInstance().getString("tt_ad2_feed_ad_id");
		}
		return FEED_AD_ID_DEFAULT;
	}

	public static String getCommentFeedAdId(){
		if (ConfigManager.getInstance().getString("tt_ad2_app_id").equals(cachedAppId)){
			return ConfigManager.getInstance().getString("tt_ad2_comment_feed_ad_id");
		}
		return "";
	}
	public static String getUmAdPluginId(){
		String id = ConfigManager.getInstance().getString("um_ad_plugin_id");
		return StringUtils.isEmpty(id)?"":id;
	}
	public static boolean isFeedAdListEnabled(){
		// The first call fixes the answer for the process, even if the config or
		// AdUtils.isNewAdUser changes later. A mismatched or unset app id gives false. Otherwise
		// the feed_ad_list_enable flag must be true and the user must not be a new ad user.
		if (cachedFeedEnabled == null) {
			if (ConfigManager.getInstance().getString("tt_ad2_app_id").equals(cachedAppId)){
				cachedFeedEnabled = ConfigManager.getInstance().getBoolean("feed_ad_list_enable") && !AdUtils.isNewAdUser();
			} else {
				cachedFeedEnabled = false;
			}
		}
		// Auto-unboxes the cached Boolean, which every path above has set.
		return cachedFeedEnabled;
	}

	/**
	 * Whether FeedAdManager reports its feed ad events to Umeng: while the feed ad list is on.
	 */
	public static boolean isReportEnabled(){
		return isFeedAdListEnabled();
	}

	public static final String SLOT_ID_23 = "";

	public static final String SLOT_ID_24 = "";
}
