/*
 * Maps permission keys to user-facing Chinese titles and descriptions, and builds the list of
 * permission entries that apply to the running device. getPermissions chooses entries by OS level
 * and ROM, asks PermissionUtils which vendor settings exist, and fills each item's description
 * from getDescription. Every item starts disabled, so callers must check the real state and set it
 * themselves.
 */
package com.soldaren.ringtone.permission;

import android.os.Build;
import android.support.annotation.NonNull;

import com.soldaren.ringtone.config.AppConfigHolder;
import com.soldaren.ringtone.util.RomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有权限项的列表。各个 rom 的限制权限不尽相同，建议使用 {@link #getPermissions()} 尽可能减少错误。
 */

public class PermissionRegistry {

    /**
     * 获取通知权限
     */
    public static final String USE_SYSTEM_NOTIFICATION = "use_system_notification";

    /**
     * 设置为默认电话权限
     */
    public static final String DEFAULT_CALL_APP = "default_call_app";

    /**
     * 允许来电悬浮窗口显示的权限 SYSTEM_ALERT_WINDOW
     */
    public static final String DRAW_OVERLAY = "draw_overlay";

    /**
     * 允许修改铃声
     */
    public static final String WRITE_SETTINGS = "write_settings";

    /**
     * 允许弹出 Activity OP_BACKGROUND_START_ACTIVITY
     */
    public static final String SHOW_ACTIVITY_FROM_BACKGROUND = "show_activity_from_background";

    /**
     * 允许锁屏显示来电界面 OP_SHOW_WHEN_LOCKED
     */
    public static final String SHOW_ACTIVITY_WHEN_LOCK = "show_activity_when_lock";

	/**
	 * 允许开机自动启动
	 */
	public static final String AUTO_START = "auto_start";

	/**
	 * Private constructor: the class has only static members and is never instantiated.
	 */
	private PermissionRegistry() {
    }

    @NonNull
    public static String getDescription(String key) {
        String desc;
        // Switching on a String throws NullPointerException when key is null; any unknown non-null
        // key falls to the default text instead.
        switch (key) {
            case DRAW_OVERLAY:
                desc = "来电秀正常显示视频。";
                break;
			case WRITE_SETTINGS:
				desc = "修改手机铃声。";
				break;
			case SHOW_ACTIVITY_FROM_BACKGROUND:
				desc = "保证通话界面正常显示。";
				break;
			case SHOW_ACTIVITY_WHEN_LOCK:
				desc = "保证锁屏时通话界面正常显示。";
				break;
			case AUTO_START:
				desc = "来电秀正常启动。";
				break;
			case DEFAULT_CALL_APP:
				desc = "保证来电秀正常使用。";
				break;
			case USE_SYSTEM_NOTIFICATION:
				desc = "读取来电时的通知";
				break;
			default:
				desc = "未知权限";
				break;
        }

        return desc;
    }

    @NonNull
    public static String getTitle(String key) {
        String desc;
        // Covers the same keys as getDescription; an unknown key yields the literal "UNKNOW"
        // rather than a localized fallback.
        switch (key) {
        	case DRAW_OVERLAY:
        		desc = "显示悬浮窗";
        		break;
			case WRITE_SETTINGS:
				desc = "修改系统设置";
				break;
			case SHOW_ACTIVITY_FROM_BACKGROUND:
				desc = "后台弹出界面权限";
				break;
			case SHOW_ACTIVITY_WHEN_LOCK:
				desc = "锁屏显示权限";
				break;
			case AUTO_START:
				desc = "自启动";
				break;
			case DEFAULT_CALL_APP:
				desc = "替换默认通话页面";
				break;
			case USE_SYSTEM_NOTIFICATION:
				desc = "使用系统通知";
				break;
			default:
				desc = "UNKNOW";
				break;
        }

        return desc;
    }


    /**
     * 获取所有权限的项目列表，不同的 ROM 返回的权限项目不同，注意确保每个新增项目都被定义到
     * key list 中
     * @return 当前平台支持的权限列表
     */
    @NonNull
    public static List<PermissionItem> getPermissions() {
		List<PermissionItem> list = new ArrayList<>();

		// Below Lollipop the list comes back empty, so callers see no permissions to manage at
		// all.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return list;
		}

		// The overlay entry is offered on every Lollipop-or-later device, whatever the ROM.
		list.add(new PermissionItem(false, DRAW_OVERLAY, getDescription(DRAW_OVERLAY)));
		// Background-start, lock-screen and auto-start entries are listed only on MIUI or Vivo. On
		// MIUI both checks always return true; on Vivo they depend on whether the vendor settings
		// entry exists.
		if (RomUtil.isMiui() || RomUtil.isVivo()) {
			if (PermissionUtils.canStartActivityFromBackground(AppConfigHolder.getAppContext())) {
				list.add(new PermissionItem(false, SHOW_ACTIVITY_FROM_BACKGROUND, getDescription(SHOW_ACTIVITY_FROM_BACKGROUND)));
			}

			if (PermissionUtils.canShowWhenLocked(AppConfigHolder.getAppContext())) {
				list.add(new PermissionItem(false, SHOW_ACTIVITY_WHEN_LOCK, getDescription(SHOW_ACTIVITY_WHEN_LOCK)));
			}
			list.add(new PermissionItem(false, AUTO_START, getDescription(AUTO_START)));
		}

		// The write-settings entry is listed on every Lollipop-or-later device.
		list.add(new PermissionItem(false, WRITE_SETTINGS, getDescription(WRITE_SETTINGS)));

		// The default-dialer entry needs M or later and an activity that answers
		// ACTION_CHANGE_DEFAULT_DIALER. For example, a Lollipop MIUI device yields overlay,
		// background-start, lock-screen, auto-start and write-settings: five items.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				PermissionUtils.hasDefaultDialerApp(AppConfigHolder.getAppContext())) {
			list.add(new PermissionItem(false, DEFAULT_CALL_APP, getDescription(DEFAULT_CALL_APP)));
		}

		return list;
    }

}
