/*
 * Debounces actions by key. A call passes only if no earlier call with the same key passed within
 * the interval. State is static and process-wide, and it is keyed by key.hashCode(), so two
 * strings with equal hashes share one slot. A null key throws.
 */
package com.soldaren.util;

import java.util.Dictionary;
import java.util.Hashtable;

public class ActionThrottle {
    private static long MIN_INTERVAL_MS = 500;
    private static Dictionary<Integer, Long> lastCallTimes = new Hashtable<Integer, Long>();

    /**
     * 判断过去的一段时间里是否有调用过，以按钮等控件 id 为 key
     *
     * @param key 智能去抖，确保点击过去一段时间（MIN_INTERVAL_MS）内未点击（调用次方法，建议在 OnClickListener 的事前调用）
     */
    public static Boolean isClickAllowed(String key) {
        return isClickAllowed(key, MIN_INTERVAL_MS);
    }

    public static Boolean isClickAllowed(String key, long interval) {
        int skey = key.hashCode();
        long now = System.currentTimeMillis();
        if (lastCallTimes.get(skey) != null) {
            // Rejected calls do not update the timestamp, so the window counts from the last
            // accepted call. With calls at 0, 300 and 600 ms and a 500 ms interval, the results
            // are true, false, true.
            if (now - lastCallTimes.get(skey) < interval) {
                return false;
            } else {
                lastCallTimes.put(skey, now);
                return true;
            }
        } else {
            lastCallTimes.put(skey, now);
        }
        return true;
    }
}
