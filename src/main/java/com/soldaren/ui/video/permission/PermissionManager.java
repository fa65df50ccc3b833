package com.soldaren.ui.video.permission;

import android.content.Context;
import android.support.annotation.NonNull;

import com.soldaren.ringtone.RingDDApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 来电秀所需权限的当前状态。refresh 按 PermissionConfig 列出本机适用的权限项并逐项检查是否已开启。
 * 悬浮窗、通知使用权、修改系统设置、默认通话应用可由系统页面（一键修复）开启；自启动、锁屏显示、
 * 后台弹出界面只能由用户在厂商页面手动设置。
 */
public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();

    private List<PermissionItem> permissions = new ArrayList<>();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return instance;
    }

    public synchronized void refresh() {
        Context context = RingDDApp.getContext();
        List<PermissionItem> items = PermissionConfig.getPermissionItems();
        for (PermissionItem item : items) {
            item.setEnabled(isGranted(context, item.getKey()));
        }
        permissions = items;
    }

    @NonNull
    public synchronized List<PermissionItem> getPermissions() {
        return new ArrayList<>(permissions);
    }

    /**
     * 重新检查后，所有权限项均已开启
     */
    public boolean isAllPermissionGranted() {
        refresh();
        for (PermissionItem item : getPermissions()) {
            if (!item.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 重新检查后，尚未开启的只剩需要用户手动设置的权限项
     */
    public boolean isManualFixRequired() {
        refresh();
        boolean pending = false;
        for (PermissionItem item : getPermissions()) {
            if (item.isEnabled()) {
                continue;
            }
            if (!isManualOnly(item.getKey())) {
                return false;
            }
            pending = true;
        }
        return pending;
    }

    private static boolean isManualOnly(String key) {
        return PermissionConfig.AUTO_START.equals(key)
                || PermissionConfig.SHOW_ACTIVITY_WHEN_LOCK.equals(key)
                || PermissionConfig.SHOW_ACTIVITY_FROM_BACKGROUND.equals(key);
    }

    private static boolean isGranted(Context context, String key) {
        if (context == null) {
            return false;
        }
        switch (key) {
            case PermissionConfig.DRAW_OVERLAY:
                return PermissionUtils.canDrawOverlay(context);
            case PermissionConfig.USE_SYSTEM_NOTIFICATION:
                return PermissionUtils.isNotificationListenerEnabled(context);
            case PermissionConfig.WRITE_SETTINGS:
                return PermissionUtils.canWriteSettings(context);
            case PermissionConfig.DEFAULT_CALL_APP:
                return PermissionUtils.isDefaultDialer(context);
            default:
                // 0 表示已允许
                return PermissionUtils.getPermissionStatus(context, key) == 0;
        }
    }
}
