/*
 * Derives an integer version code from Build.DISPLAY when the display string carries the flyme
 * marker, and offers threshold checks on that code. The code is the major digit times ten plus the
 * first minor digit. getFlymeVersion is the single source: every other method reads it again on
 * each call, and -1 means the version is absent or could not be parsed.
 */
package com.dalvevik.accessibility.utils.rom;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class FlymeVersion {
    public static final int VERSION_CODE_30 = 30;
    public static final int VERSION_CODE_40 = 40;
    private static final int VERSION_CODE_INVALID = -1;
    private static final String MEIZU_KEY_SECURITY = "MeizuSecurity";

    public static boolean isFlymeAtLeast(int version) {
        int flymeVer = getFlymeVersion();
        // The -1 check keeps an unreadable version from passing a threshold of -1 or lower.
        return -1 != flymeVer && flymeVer >= version;
    }

    public static int getFlymeVersion() {
        String display = Build.DISPLAY.toLowerCase();

        if (!TextUtils.isEmpty(display) && display.contains("flyme")) {
            display = display.replace(" ", "");
            try {
                // major digit before the first dot times ten, plus the first digit after it
                int start = 0;
                int end = 1;
                String version = display;

                // With spaces removed, "flymeos5.1.2a" splits into "flymeos5", "1" and "2a". The
                // major value is the last character of the first part (5 becomes 50) and the minor
                // value is the first character of the second part (1), giving 51. Only one digit
                // is read on each side.
                String[] split = version.split("\\.");
                if (2 > split.length) {
                    return VERSION_CODE_INVALID;
                }

                int major = Integer.valueOf(split[start].substring(split[start].length() - end)) * 10;
                int minor = Integer.valueOf(split[1].substring(0, end));
                return major + minor;
            } catch (Exception e) {
                e.printStackTrace();
                return VERSION_CODE_INVALID;
            }
        }

        return VERSION_CODE_INVALID;
    }

    private boolean isFlymeVersion3To4() {
        int version = getFlymeVersion();
        return VERSION_CODE_30 <= version && VERSION_CODE_40 >= version;
    }

    /**
     * A negative argument means the current version is looked up; any other value is compared as
     * given.
     */
    public static boolean isFlymeVersionAtLeast4(int version) {
        if (version < 0) {
            version = getFlymeVersion();
        }
        return version >= VERSION_CODE_40;
    }

    public static boolean isCurrentFlymeAtLeast4() {
        // Checking -1 here avoids a second lookup inside isFlymeVersionAtLeast4.
        int version = getFlymeVersion();
        return -1 != version && isFlymeVersionAtLeast4(version);
    }

    /**
     * Only codes 30 to 40 inclusive are considered. It reports true when Build declares a public
     * field named by MEIZU_KEY_SECURITY and reading it succeeds; a missing field throws, which
     * prints the trace and gives false.
     */
    public boolean hasMeizuSecurity() {
        if (!this.isFlymeVersion3To4()) {
            return false;
        } else {
            try {
                Class e = Class.forName("android.os.Build");
                Field field = e.getField(MEIZU_KEY_SECURITY);
                field.setAccessible(true);
                field.get(e);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }

    private PackageInfo getPackageInfo(Context ctx) {
        return null;
    }
}
