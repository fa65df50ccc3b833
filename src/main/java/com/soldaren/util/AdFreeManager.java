/*
 * Decides whether the user currently goes without ads and whether the ad-free offer may be shown,
 * keeping its state in preferences behind lazily loaded static caches. A user counts as ad-free
 * when logged in with a nonzero VIP type, or after accepting the offer once the recorded target
 * package is found installed. That first detection stores the current time, Base64-encoded, and
 * the benefit lasts 30 days from that stamp. showFreeAdFloatButton is the entry point: a remote
 * switch picks either a dialog posted after three seconds or a floating button that opens it, and
 * each path raises a persisted show counter checked against MAX_SHOW_TIMES. Writes go to
 * preferences without refreshing the cached receipt flag, counter or ad-free result, so values
 * read earlier stay fixed for the process.
 */
package com.soldaren.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.FreeAdStepDialog;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;

/**
 * 免广告功能的管理
 */
public class AdFreeManager {
    private static final String TAG = "AdFreeManager";

    // 已经领取过免广告的标志
    private static final String RECEIVE_KEY = "ad_free_receive";
    // 已经显示领取广告次数标志
    public static final String SHOW_TIMES_KEY = "ad_free_show_times";
    // app安装时间key
    private static final String INSTALL_TIME_KEY = "ad_free_install_time";
    // 安装的app package key
    private static final String INSTALL_PACKAGE_KEY = "ad_free_install_package_name";
    // 免广告时长（秒）
    private static final long AD_FREE_DURATION_SECONDS = 30 * 24 * 60 * 60;
    // 免广告对话框最大出现次数
    public static final int MAX_SHOW_TIMES = 3;


    // 是否已经领取过免广告
    private static int receiveState = -1;
    // app安装的时间（毫秒）
    private static long installTime = -1;
    // 安装的app package
    private static String installPackage;
    // 免广告对话框已经显示的次数
    private static int showTimes = -1;
    // 是否是免广告用户（缓存，减少重复计算）
    private static Boolean cachedAdFree;
    private static String appType = "ring_tone";

    private AdFreeManager() {}

    // 是否可以显示免广告按钮
    public static boolean canShowFreeAd() {
        // Passing the gate also counts one display, because the counter is written here rather
        // than when the dialog opens.
        boolean can = canShowFreeAdDialog();
        if (can) {
            int t = getShowTimes();
            // Only preferences receive the new count; the cached showTimes keeps its first-read
            // value, so repeated calls in one process each write that value plus one (cached 1
            // writes 2, then 2 again).
            PrefsHelper.putInt(RingDDApp.getInstance(), prefKey(SHOW_TIMES_KEY), ++t);
        }
        return can;
    }

    // 是否可以显示免广告对话框
    private static boolean canShowFreeAdDialog() {
        // 已安装儿歌多多则不显示
        if (PhoneUtils.isAppInstalled("com.melnodex.child.story")) {
            return false;
        }
        // 远程配置没有开启未显示
        if (!isPopupListConfigured()) {
            return false;
        }
        // 是免广告用户不显示
        if (isAdFree()) {
            return false;
        }
        // 安装对应App后，如果时长已经超过免广告限制，不显示
        if (!isInstallTimeUnset() && isInstallExpired()){
            // Only a stored stamp above zero can expire; an accepted offer still waiting for the
            // install is not blocked here. A stamp 31 days old is expired and blocks the offer.
            return false;
        }
        // 已经显示3次及以上了，不显示
        boolean isOverLimit = isOverShowLimit();
        boolean containsApp = containsApp();
        Logger.debug(TAG, "canShowFreeAdDialog: containsApp:" + containsApp + ", over show times:" + isOverLimit);
        // Both conditions must hold: a counter of 0, 1 or 2 is under the limit, and 3 or more is
        // over it.
        return !isOverLimit && containsApp;
    }

    // 是否是免广告用户
    public static boolean isAdFree() {
        // The answer is memoized for the process, so a later login, acceptance or expiry is not
        // reflected until the app restarts.
        if (cachedAdFree != null) {
            return cachedAdFree;
        }
        // vip用户一定是免广告用户
        if (isVipUser()) {
            cachedAdFree = true;
            return cachedAdFree;
        }
        // 没领取不是免广告用户
        // 是否仍在免广告期（超过30天是非免广告用户）
        cachedAdFree = isReceived() && isFreeAdEffective();
        return cachedAdFree;
    }

    // 是否有免广告功能
    private static boolean isPopupListConfigured() {
        // Either config list being non-empty enables the feature; the lists are only tested for
        // emptiness, not parsed, and only the first one is logged.
        String pkgs = ConfigManager.getInstance().getString("child_app_popup_list");
        String pkgs2 = ConfigManager.getInstance().getString("child_app_popup_list2");
        Logger.debug(TAG, "freeAdActiveEnable: " + pkgs);
        return !StringUtils.isEmpty(pkgs) || !StringUtils.isEmpty(pkgs2);
    }

    private static boolean containsApp() {
        return false;
    }

    @Nullable
    private static String getInstallPackage() {
        // An empty value counts as unloaded, so preferences are re-read on each call until a
        // non-empty package is found; onConfirm assigns the field directly and so updates the
        // cache.
        if (StringUtils.isEmpty(installPackage)) {
            installPackage = PrefsHelper.getString(RingDDApp.getContext(), prefKey(INSTALL_PACKAGE_KEY));
            Logger.debug(TAG, "getInstallPackage: " + installPackage);
        }
        return installPackage;
    }

    // 安装app的时间，0或者null表示未配置或者未安装
    private static long getInstallTime() {
        // -1 means not loaded. If the preference is absent or fails to decode or parse, the field
        // stays -1 and the next call reads preferences again, which lets a stamp written later by
        // isFreeAdEffective be picked up.
        if (installTime == -1) {
            String timeEncode = PrefsHelper.getString(RingDDApp.getInstance(), prefKey(INSTALL_TIME_KEY));
            // 安装时间以Base64编码的字符串形式存储
            if (timeEncode != null) {
                try {
                    byte[] decode = Base64.decode(timeEncode, Base64.DEFAULT);
                    if (decode != null) {
                        // The decoded bytes must be the decimal text of a millisecond count; any
                        // other content throws NumberFormatException, which is caught below and
                        // leaves -1.
                        installTime = Long.parseLong(new String(decode));
                        Log.d(TAG, "getInstallTime: encode:" + timeEncode + ", time:" + installTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return installTime;
    }

    private static int getShowTimes() {
        if (showTimes == -1) {
            // A missing counter reads as 0.
            showTimes = PrefsHelper.getInt(RingDDApp.getInstance(), prefKey(SHOW_TIMES_KEY), 0);
            Logger.debug(TAG, "overLimitShowTimes: " + showTimes);
        }
        return showTimes;
    }

    // 是否安装时间未设置
    private static boolean isInstallTimeUnset() {
        // Both -1 (absent or unreadable) and 0 count as unset.
        return getInstallTime() <= 0;
    }

    // 免广告是否有效（false是免广告无效）
    private static boolean isFreeAdEffective() {
        // Two phases: before a stamp exists, the benefit starts the first time the recorded
        // package is seen installed; after that only the 30-day window from the stamp decides.
        if (isInstallTimeUnset()) {
            String installPkg = getInstallPackage();
            if (StringUtils.isEmpty(installPkg)) {
                return false;
            }
            // Detection happens lazily at query time, so the stamp marks when this check first saw
            // the package, not when it was installed.
            if (PhoneUtils.isAppInstalled(installPkg)) {
                String prefInstallTimeKey = prefKey(INSTALL_TIME_KEY);
                long curr = System.currentTimeMillis(); // 毫秒数
                try {
                    String time = String.valueOf(curr);
                    // Encoded the same way getInstallTime decodes: Base64 of the decimal
                    // millisecond text.
                    String encode = Base64.encodeToString(time.getBytes(), Base64.DEFAULT);
                    PrefsHelper.putString(RingDDApp.getInstance(), prefInstallTimeKey, encode);
                    Logger.debug(TAG, "isFreeAdEffective: " + time + ", encode:" + encode);

                    MobclickAgent.onEvent(RingDDApp.getInstance(), "user_ad_free");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even if writing the stamp threw, since that exception is caught
                // above.
                return true;
            } else {
                return false;
            }
        } else {
            // 安装时间已记录，判断是否仍在免广告期内
            return !isInstallExpired();
        }
    }

    // 免广告的时效是否已经过期
    private static boolean isInstallExpired() {
        long installTime = getInstallTime();
        // The window is 2,592,000 s × 1000 = 2,592,000,000 ms. A stamp 31 days old gives
        // 2,678,400,000 ms elapsed, which is larger, so it has expired; exactly 30 days is not yet
        // expired because the test is strict.
        return (System.currentTimeMillis() - installTime) > AD_FREE_DURATION_SECONDS * 1000L;
    }

    // 是否领取过的
    private static boolean isReceived() {
        if (receiveState == -1) {
            // 1 means accepted, and 0 means cancelled or never asked; the value is cached, so
            // later writes by onConfirm or onCancel are not seen in the same process.
            receiveState = PrefsHelper.getInt(RingDDApp.getContext(), prefKey(RECEIVE_KEY), 0);
            Logger.debug(TAG, "isReceive: " + receiveState);
        }
        return receiveState == 1;
    }

    private static boolean isLoggedIn() {
        int status = PrefsHelper.getInt(RingDDApp.getContext(), "user_loginStatus", 0);
        return status == 1;
    }

    private static boolean isVipUser() {
        int type = PrefsHelper.getInt(RingDDApp.getContext(), "user_vip_type", 0);
        // Both conditions are needed: a nonzero VIP type stored while the login flag is not 1 does
        // not count.
        return isLoggedIn() && type != 0;
    }

    // 免广告对话框是否已达到最大显示次数
    private static boolean isOverShowLimit() {
        return getShowTimes() >= MAX_SHOW_TIMES;
    }

    private static boolean isFreeAdDialogEnabled () {
        // Remote switch choosing between opening the dialog automatically and showing the floating
        // button.
        return ConfigManager.getInstance().getBoolean("child_app_freead_dialg");
    }

    public static void showFreeAdFloatButton(@NonNull final Activity activity) {
        ImageView imageView = activity.findViewById(R.id.free_ad_float_btn);
        // Layouts without the button view get neither the button nor the automatic dialog.
        if (imageView == null) {
            return;
        }
        if (isFreeAdDialogEnabled()) { // 直接显示对话框
            // With the switch on, the button is hidden even when the dialog is not allowed,
            // because scheduleFreeAdDialog applies its own gate.
            imageView.setVisibility(View.GONE);
            scheduleFreeAdDialog(activity);
        } else if (AdFreeManager.canShowFreeAd()) { // 需要显示浮窗，用户点击后显示对话框
            imageView.setVisibility(View.VISIBLE);
            // The click opens the dialog without rechecking the gate or counting again;
            // canShowFreeAd already counted when the button appeared.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFreeAdDialog(activity);
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private static void scheduleFreeAdDialog(@NonNull final Activity activity) {
        // The gate is checked at scheduling time, but the counter is raised only when the delayed
        // task actually runs.
        if (canShowFreeAdDialog()) {
            RingDDApp.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may finish during the three-second delay; in that case neither
                    // the count nor the dialog happens.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // As in canShowFreeAd, only preferences get the new count, based on the cached
                    // value.
                    PrefsHelper.putInt(activity, prefKey(SHOW_TIMES_KEY), getShowTimes() + 1);
                    showFreeAdDialog(activity);
                }
            }, 3_000);
        }
    }

    private static void showFreeAdDialog(@NonNull final Activity activity) {
        // Logged each time the dialog opens, whether from the button or the scheduled task.
        MobclickAgent.onEvent(activity, "show_ad_free_dlg");
        new FreeAdStepDialog(activity, new FreeAdStepDialog.FreeAdStepDialogListener() {
            @Override
            public void onConfirm() {
                Logger.debug(TAG, "onReceive: ");
                // 标记已领取免广告
                PrefsHelper.putInt(activity, prefKey(RECEIVE_KEY), 1);
                // Accepting fixes the target package in memory and preferences so that
                // isFreeAdEffective can watch for its install; the 30-day clock starts only when
                // that install is detected, not here.
                installPackage = "com.melnodex.child.story";
                PrefsHelper.putString(activity, prefKey(INSTALL_PACKAGE_KEY), installPackage);
                // The download URL comes from remote config and is handed to the installer
                // together with the package.
                String url = ConfigManager.getInstance().getString("child_app_down_url");
                AppInstaller.prepareAdCacheDir(installPackage, AppInstaller.PopupAdType.popupad);
                AppInstaller.openMarketOrDownload(installPackage, url, "儿歌多多");

                // The same event name is used for both buttons, and the "ok" or "cancel" label
                // tells them apart.
                MobclickAgent.onEvent(activity, "click_ad_free_dlg", "ok");
                // 领取后隐藏浮动按钮
                View imageView = activity.findViewById(R.id.free_ad_float_btn);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel() {
                Logger.debug(TAG, "onCancel: ");
                // Cancelling writes 0 explicitly, which overwrites any earlier acceptance stored
                // in preferences.
                PrefsHelper.putInt(activity, prefKey(RECEIVE_KEY), 0);

                MobclickAgent.onEvent(activity, "click_ad_free_dlg", "cancel");
            }
        }).show();
    }

    private static String prefKey(@NonNull String key) {
        // Keys are returned unchanged, and every read and write goes through here, so changing
        // this changes every stored key at once.
        return key;
    }
}
