/*
 * Wraps the storage permission flow. The entry point is requestStoragePermission, which may first
 * show PermissionTipDialog and then requests through the yanzhenjie builder. A grant runs
 * notifyStorageGranted, which informs every IPermissionObserver, and then runs callback.onGranted.
 * Refusal goes to PermissionDeniedListener, and its "开启" button goes to OpenSettingsClickListener.
 * That listener either opens the settings page, whose result comes back to handlePermissionResult
 * through STORAGE_REQUEST_CODE, or requests again without the tip.
 */
package com.soldaren.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import app.log.Logger;
import app.ui.view.IPermissionObserver;

import com.soldaren.ui.utils.PermissionTipDialog;

import app.message.EventBus;
import app.message.EventType;

import java.util.List;

/**
 * 运行时权限统一管理工具类
 *
 */
public class PermissionHelper {

    /**
     * 存储权限请求 requestCode
     */
    public static final int STORAGE_REQUEST_CODE = 1001;
    /**
     * 缓存引导页是否显示的结果，避免多个Activity重复查询
     */
    private static Boolean cachedTipResult = null;

    private PermissionHelper() {}

    /**
     * 预留接口
     */
    public static void init(Context context) {
    }

    // ——————————————————————————————————————
    // 引导提示相关
    // ——————————————————————————————————————

    /**
     * 判断是否应该提示权限弹框。结果会缓存在内存中，避免多个Activity重复查询。
     *
     * @param context 上下文
     * @return true 表示还需要显示提示
     */
    public static boolean shouldShowPermissionTip(Context context) {
        // Cached for the rest of the process, so only the first call per process can raise the
        // stored count.
        if (cachedTipResult != null) {
            return cachedTipResult;
        }
        int maxTimes = ConfigManager.getInstance().getInt("permission_cfg_tip_count", 0);
        // A server value of 0 means always show, and nothing is counted.
        if (maxTimes == 0) {
            cachedTipResult = true;
            return true;
        }
        int showedTimes = PrefsHelper.getInt(context, "welcome_dialog_showed", 0);
        // Counts process runs that showed the tip. With maxTimes 3, the first three runs return
        // true and raise the stored count to 3, and every later run caches false.
        if (showedTimes < maxTimes) {
            PrefsHelper.putInt(context, "welcome_dialog_showed", showedTimes + 1);
            cachedTipResult = true;
            return true;
        }
        cachedTipResult = false;
        return false;
    }

    /**
     * 处理权限请求的回调结果
     *
     * @param context     上下文
     * @param requestCode 请求码
     * @return true 表示在 OnActivityResult 流程里处理了
     */
    public static boolean handlePermissionResult(Context context, int requestCode) {
        if (requestCode != STORAGE_REQUEST_CODE) {
            return false;
        }
        if (context == null) {
            return false;
        }
        // Returns true, and broadcasts the grant, only when
        // AndPermission.hasPermissions(context, Permission.Group.STORAGE) returns true after the
        // settings page comes back. Otherwise the caller keeps handling the result.
        if (com.yanzhenjie.permission.AndPermission.hasPermissions(context, com.yanzhenjie.permission.Permission.Group.STORAGE)) {
            notifyStorageGranted();
            return true;
        }
        return false;
    }

    // ——————————————————————————————————————
    // 存储权限相关
    // ——————————————————————————————————————

    /** 请求存储权限，showTip 为 false 时不弹引导 */
    static void requestStoragePermissionInternal(Context context,
                                                 @NonNull final PermissionCallback callback,
                                                 boolean showTip) {
        if (context == null) {
            return;
        }
        // When AndPermission.hasPermissions already returns true, onGranted runs immediately and no
        // dialog or request happens.
        if (com.yanzhenjie.permission.AndPermission.hasPermissions(context, com.yanzhenjie.permission.Permission.Group.STORAGE)) {
            callback.onGranted();
            return;
        }
        // 如果当前Activity已销毁，则无法显示Dialog，直接请求权限
        if (!(context instanceof Activity) || !showTip
                || ((Activity) context).isFinishing()
                || ((Activity) context).isDestroyed()) {
            // The tip dialog needs a live Activity, so a non-Activity context, a finishing or
            // destroyed Activity, or showTip false all skip straight to the request.
            requestStoragePermissionDirect(context, callback);
            return;
        }
        // The request starts only after the user confirms. The dialog highlights "存储" and shows
        // callback.getRationaleMessage().
        new PermissionTipDialog(context, new PermissionTipDialog.OnOkListener() {
            @Override
            public void onOk() {
                requestStoragePermissionDirect(context, callback);
            }
        })
                .highlight("存储", callback.getRationaleMessage())
                .show();
    }

    private static void requestStoragePermissionDirect(Context context,
                                                       @NonNull final PermissionCallback callback) {
        // The listener given to onGranted(...) broadcasts with notifyStorageGranted before calling
        // onGranted, so observers hear of the grant before this caller does. onDenied(...)
        // receives PermissionDeniedListener, which owns the follow-up dialog.
        com.yanzhenjie.permission.AndPermission.with(context)
                .runtime()
                .permission(com.yanzhenjie.permission.Permission.Group.STORAGE)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        notifyStorageGranted();
                        callback.onGranted();
                    }
                })
                .onDenied(new PermissionDeniedListener(context, callback))
                .start();
    }

    /**
     * 请求存储权限，授权后回调 onGranted()。
     * 被拒绝时弹框提示，如果用户点击了取消，则回调 onCancel()；
     * 如果用户点击了开启，则跳转到系统设置页面或重新请求权限。
     *
     * @param context  Activity/Fragment（用于 context）
     * @param callback 回调
     */
    public static void requestStoragePermission(Context context,
            @NonNull PermissionCallback callback) {
        requestStoragePermissionInternal(context, callback, true);
    }

    /**
     * 通知存储权限已授予
     */
    public static void notifyStorageGranted() {
        Logger.debug("UserPermUtil", "sendStorageGrantedMessage : ");
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_PERMISSION, new EventBus.ObserverCallback<IPermissionObserver>() {
            @Override
            public void notifyObserver() {
                // observer is supplied by EventBus.ObserverCallback. It is called once for each
                // registered IPermissionObserver.
                observer.onStoragePermissionGranted();
            }
        });
    }

    /**
     * 存储权限请求的回调接口
     */
    public interface PermissionCallback {
        void onGranted();
        void onCancel();
        /** 提供权限请求拒绝弹框的内容 */
        String getRationaleMessage();
        /** 用户点击取消后的提示 */
        default String getDeniedMessage() { return ""; }
    }
}
