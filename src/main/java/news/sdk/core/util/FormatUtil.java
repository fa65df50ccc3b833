/*
 * Texts of the news rows: how long ago a time (in seconds) was, a video length and a play count.
 */
package news.sdk.core.util;

import com.soldaren.util.NumberUtils;
import com.soldaren.util.PhoneUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {
    // 一分钟内"刚刚"，一小时内"N分钟前"，一天内"N小时前"，更早为月-日 时:分
    public static String formatTime(long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        }
        if (ago < 3600) {
            return ago / 60 + "分钟前";
        }
        if (ago < 86400) {
            return ago / 3600 + "小时前";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static String formatDuration(int seconds) {
        return PhoneUtils.formatDuration(seconds);
    }

    public static String formatCount(int count) {
        return NumberUtils.formatWan(count);
    }
}
