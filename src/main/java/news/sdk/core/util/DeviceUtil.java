/*
 * String resources filled with arguments, for the news rows.
 */
package news.sdk.core.util;

import android.content.Context;

public class DeviceUtil {
    public static String getString(Context context, int resId, String arg) {
        return context.getString(resId, arg);
    }

    public static String getFormattedString(Context context, int resId, String first, String second) {
        return context.getString(resId, first, second);
    }
}
