/*
 * Sends the user to an app's detail page in a preinstalled app store, or starts a direct download
 * when no suitable store is found. openMarketOrDownloadByChannel calls openMarketDetailByChannel,
 * and a false result triggers startAdDownload. Each attempt also reports which store was picked,
 * or which brand and second-tier store the device had instead, to MobclickAgent. prepareAdCacheDir
 * is separate: it rebuilds an ad cache directory that holds a single zero-length file.
 */
package com.soldaren.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import app.log.Logger;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AppInstaller {
	private static final String OPPO_PKG = "com.oppo.market";
	private static final String VIVO_PKG = "com.bbk.appstore";
	private static final String HUAWEI_PKG = "com.huawei.appmarket";
	private static final String XIAOMI_PKG = "com.xiaomi.market";
	private static final String LENOVO_PKG = "com.lenovo.leos.appstore";
	private static final String JINLI_PKG = "com.gionee.aora.market";
	private static final String MEIZU_PKG = "com.meizu.mstore";
	private static final String LETV_PKG = "com.letv.app.appstore";
	private static final String TENCENT_PKG = "com.tencent.android.qqdownloader";	// 应用宝

	private static final String BAIDU_PKG = "com.baidu.appsearch";
	private static final String QIHOO_PKG = "com.qihoo.appstore";
	private static final String WANDOUJIA_PKG = "com.wandoujia.phoenix2";
	private static final String PP_PKG = "com.pp.assistant";
	private static final String ANZHI_PKG = "cn.goapk.market";

	private final static String LOG_TAG = "MarketInstall";

	/**
	 * Shows a toast, queues the URL on DownloadManager2 with immediatelly priority, then records a
	 * CLICK_SEARCH_AD_DOWN event whose "app" value is the title.
	 */
	public static void startAdDownload(String downUrl, String title) {
		ToastUtils.show("开始下载\"" + title + "\"");
		DownloadManager2.getInstance(RingDDApp.getAppContext()).startDownload(downUrl, title, DownloadManager2.DownloadPriority.immediatelly, true);
		Map<String, String> map = new HashMap<>();
		map.put("app", title);
		MobclickAgent.onEvent(RingDDApp.getAppContext(), "CLICK_SEARCH_AD_DOWN", map);
	}

	/**
	 * A null, empty or "all" brand matches every store. Anything else is a substring test, so
	 * "oppo,vivo" lets both the oppo and vivo stores through, and "huawei" blocks the rest.
	 * curBrand must not be null, because String.contains throws on null.
	 */
	private static boolean isBrandMatch(String brand, @NonNull String curBrand) {
		return StringUtils.isEmpty(brand) || "all".equals(brand) || brand.contains(curBrand);
	}

	public static void openMarketOrDownload(String packageName, String downUrl ,String title) {
		openMarketOrDownloadByChannel(packageName, downUrl, title, null);
	}

	/**
	 * A null brandChannel accepts any store. This is the path openMarketOrDownload takes.
	 */
	public static void openMarketOrDownloadByChannel(String packageName, String downUrl ,String title, String brandChannel) {
		if (!openMarketDetailByChannel(packageName, brandChannel)){
			startAdDownload(downUrl, title);
		}
	}

	/**
	 * 调用系统市场打开指定应用
	 */
	public static boolean openMarketDetail(String packageName) {
		return openMarketDetailByChannel(packageName, null);
	}

	public static boolean openMarketDetailByChannel(String packageName, String brandChannel) {
		boolean ok = false;
		String sysMarket = "";
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("market://details?id=" + packageName));
			Map<String, String> map = new HashMap<>();

			// Each branch sets ok, the store package for setPackage and the "market" label for the
			// analytics event. Only one branch can run.
			if (PhoneUtils.isAppInstalled(OPPO_PKG) && isBrandMatch(brandChannel, "oppo")) {
				ok = true;
				map.put("market", "oppo");
				sysMarket = OPPO_PKG;
				intent.setPackage(sysMarket);
				Logger.debug(LOG_TAG, "oppo market installed");
			} else if (PhoneUtils.isAppInstalled(VIVO_PKG) && isBrandMatch(brandChannel, "vivo")) {
				ok = true;
				sysMarket = VIVO_PKG;
				map.put("market", "vivo");
				intent.setPackage(sysMarket);
				Logger.debug(LOG_TAG, "vivo market installed");
			} else if (PhoneUtils.isAppInstalled(HUAWEI_PKG) && isBrandMatch(brandChannel, "huawei")) {
				ok = true;
				sysMarket = HUAWEI_PKG;
				map.put("market", "huawei");
				intent.setPackage(sysMarket);
				Logger.debug(LOG_TAG, "huawei market installed");
			} else if (PhoneUtils.isAppInstalled(XIAOMI_PKG) && isBrandMatch(brandChannel, "xiaomi")) {
				ok = true;
				sysMarket = XIAOMI_PKG;
				map.put("market", "xiaomi");
				intent.setPackage(sysMarket);
				Logger.debug(LOG_TAG, "xiaomi market installed");
			} else if (PhoneUtils.isAppInstalled(LENOVO_PKG) && isBrandMatch(brandChannel, "lenovo")) {
				ok = true;
				sysMarket = LENOVO_PKG;
				map.put("market", "lenovo");
				intent.setPackage(sysMarket);
				Logger.debug(LOG_TAG, "lenovo market installed");
			} else if (PhoneUtils.isAppInstalled(LETV_PKG) && isBrandMatch(brandChannel, "letv")) {
				ok = true;
				sysMarket = LETV_PKG;
				map.put("market", "letv");
				intent.setPackage(sysMarket);
				Logger.debug(LOG_TAG, "letv market installed");
			} else if (PhoneUtils.isAppInstalled(JINLI_PKG) && isBrandMatch(brandChannel, "jinli")) {
				ok = true;
				sysMarket = JINLI_PKG;
				map.put("market", "jinli");
				intent.setPackage(sysMarket);
				Logger.debug(LOG_TAG, "jinli market installed");
			} else if (PhoneUtils.isAppInstalled(MEIZU_PKG) && isBrandMatch(brandChannel, "meizu")) {
				ok = true;
				sysMarket = MEIZU_PKG;
				map.put("market", "meizu");
				intent.setPackage(sysMarket);
				Logger.debug(LOG_TAG, "meizu market installed");
			} else if (PhoneUtils.isAppInstalled(TENCENT_PKG) && isBrandMatch(brandChannel, "gdt")) {
				// 注意：这里的品牌参数不是oppo，vivo等，而是gdt
				ok = true;
				sysMarket = TENCENT_PKG;
				map.put("market", "gdt");
				intent.setPackage(sysMarket);
				Logger.debug(LOG_TAG, "gdt market installed");
			} else {
				// 检查其他非必要的市场
				Logger.debug(LOG_TAG, "no market installed");
				// ok stays false here, so no intent is started and the caller falls back. The
				// baidu, 360, wandoujia, pp and anzhi stores are only detected and reported, never
				// opened. The first one found wins, and "other" is reported when none is
				// installed.
				map.put("market", "others");
                Map<String, String> map_brand = new HashMap<>();
                map_brand.put("brand", Build.BRAND);
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "market_install_not_match_brand", map_brand);

                Map<String, String> map_market = new HashMap<>();
                if (PhoneUtils.isAppInstalled(BAIDU_PKG)) {
                    map_market.put("market", "baidu");
                } else if (PhoneUtils.isAppInstalled(QIHOO_PKG)) {
                    map_market.put("market", "qh360");
                } else if (PhoneUtils.isAppInstalled(WANDOUJIA_PKG)) {
                    map_market.put("market", "wdj");
                } else if (PhoneUtils.isAppInstalled(PP_PKG)) {
                    map_market.put("market", "pp");
                } else if (PhoneUtils.isAppInstalled(ANZHI_PKG)) {
                    map_market.put("market", "anzhi");
                } else {
                    map_market.put("market", "other");
                }
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "market_install_not_match_market", map_market);
            }

			// Sent on every call, including "others" when nothing matched, so the event counts
			// every attempt and not only the launches.
			MobclickAgent.onEvent(RingDDApp.getAppContext(), "market_install_market", map);

			// Started from the RingToneMelnodexActivity instance, not from the application context.
			if (ok) {
				RingToneMelnodexActivity activity = RingToneMelnodexActivity.getInstance();
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one from startActivity, returns false so the caller falls
			// back to a direct download.
			return false;
		}
		return ok;
	}

	/**
	 * Selects the marker file suffix in prepareAdCacheDir. child_learn has no case there, so its
	 * file gets no suffix.
	 */
	public enum PopupAdType {
		search,
		feedad, // 信息流广告
		popupad,
		child_learn,
	}

	/**
	 * 重新创建广告缓存目录，并在其中生成一个空文件
	 */
	public static void prepareAdCacheDir(String filePrefix, PopupAdType type) {
		// 删除广告目录，重新生成文件
		String adDir = PathUtil.getDir2(PathUtil.ACTIVE_GAME_DIR_ID) + filePrefix;
		// Deleting before creating wipes every earlier file under this prefix. Afterwards the
		// directory holds only the new marker file.
		FileUtils.deleteRecursively(adDir);
		FileUtils.createDirectory(adDir);

		String suffix = "";
		switch (type) {
			case search: {
				suffix = ".search";
			}
			break;
			case feedad: {
				suffix = ".feedad";
			}
			break;
			case popupad: {
				suffix = ".popupad";
			}
			break;
			// child_learn comes here and leaves suffix empty.
			default:
				break;
		}
		// Creates a zero-length file named PhoneUtils.getAdFileName() plus the type suffix, for
		// example name + ".feedad".
		FileUtils.preallocateFile(adDir + "/" + PhoneUtils.getAdFileName() + suffix, 0);
	}
}
