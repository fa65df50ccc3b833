/*
 * Static front for the analytics backend. Each call fetches the service registered in
 * AppConfigHolder and does nothing when none is registered; otherwise it forwards the call after
 * normalizing nulls. Parameter maps are copied without null keys or values, null strings become
 * empty and null list entries are dropped, so the backend never receives those nulls from here.
 * Because the lookup depends on AppConfigHolder.setup, calls made before setup are lost rather
 * than queued.
 */
package com.soldaren.ringtone.config.analytics;

import android.content.Context;

import com.soldaren.ringtone.config.AppConfigHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsFacade {
    /**
     * Cached backend. It stays null, and is fetched again on every call, until setup has supplied
     * one. Once set it is never refreshed, so a later setup call with a different service is not
     * picked up here.
     */
    private static AnalyticsService service;

    private static AnalyticsService getService() {
        if (service == null) {
            service = AppConfigHolder.getInstance().getAnalyticsService();
        }
        return service;
    }

    /**
     * Returns a fresh HashMap, never null, so the backend gets its own mutable copy and the
     * caller's map is untouched. For example, {a=1, b=null} becomes {a=1}, and a null input gives
     * an empty map.
     */
    private static HashMap<String, String> copyNonNull(Map<String, String> paramsOrigin) {
        HashMap<String, String> paramsNonNULL = new HashMap();
        if (paramsOrigin == null) {
            return paramsNonNULL;
        }

        for (Map.Entry<String, String> entry : paramsOrigin.entrySet()) {
            if (entry.getValue() == null || entry.getKey() == null) {
                continue; // skip it
            }

            paramsNonNULL.put(entry.getKey(), entry.getValue());
        }

        return paramsNonNULL;
    }


    public static void init(Context context) {
        AnalyticsService service = getService();
        if (service != null) {
            service.init(context);
        }
    }

    public static void setChannel(String channel) {
        AnalyticsService service = getService();
        if (service != null) {
            service.setChannel(channel);
        }
    }

    public static void setUserIdentity(String userID) {
        AnalyticsService service = getService();
        if (service != null) {
            service.setUserIdentity(userID);
        }
    }

    public static void onStart(Context context) {
        AnalyticsService service = getService();
        if (service != null) {
            service.onStart(context);
        }
    }

    public static void onResume(Context context) {
        AnalyticsService service = getService();
        if (service != null) {
            service.onResume(context);
        }
    }

    public static void setUploadEnabled(boolean bUpload) {
        AnalyticsService service = getService();
        if (service != null) {
            service.setUploadEnabled(bUpload);
        }
    }

    public static void flush() {
        AnalyticsService service = getService();
        if (service != null) {
            service.flush();
        }
    }

    public static void logEvent(Context context, String eventId) {
        AnalyticsService service = AnalyticsFacade.getService();
        if (service != null) {
            service.logEvent(context, eventId);
        }
    }

    public static void logEventList(Context context, List<String> eventList, int count, String originParams) {
        // A null list becomes an empty one, so the backend still receives the call.
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
        // Removes null entries in place from the caller's own list. Stepping i back after a
        // removal keeps the index on the element that shifted down into that slot, so [x, null,
        // null, y] ends as [x, y].
        for (int i = 0; i < eventList.size(); i++) {
            if (eventList.get(i) == null) {
                eventList.remove(i);
                i--;
                continue;
            }
        }
        if (originParams == null) {
            originParams = "";
        }
        AnalyticsService service = AnalyticsFacade.getService();
        if (service != null) {
            service.logEventList(context, eventList, count, originParams);
        }
    }

    public static void setDebugMode(boolean isDebug) {
        AnalyticsService service = getService();
        if (service != null) {
            service.setDebugMode(isDebug);
        }
    }

    public static void onStop(Context context) {
        AnalyticsService service = getService();
        if (service != null) {
            service.onStop(context);
        }
    }

    public static void logEventWithValue(Context context, String eventId, String value) {
        if (value == null) {
            value = "";
        }
        AnalyticsService service = getService();
        if (service != null) {
            service.logEventWithValue(context, eventId, value);
        }
    }

    /**
     * @param eventId    事件的ID
     * @param paramsOrig 带的参数，将过滤 null 的 key 和 value，有点消耗性能，但方便统一处理
     *                   若不想过滤，可以直接调用未封装的 {@code AnalyticsService service.logEventWithParams}
     */
    public static void logEventWithParams(Context context, String eventId, Map<String, String> paramsOrig) {
        AnalyticsService service = getService();
        if (service != null) {
            service.logEventWithParams(context, eventId, copyNonNull(paramsOrig));
        }
    }

    public static void onEventEnd(Context context, String eventId) {
        AnalyticsService service = getService();
        if (service != null) {
            service.onEventEnd(context, eventId);
        }
    }

    public static void logEventWithParamsCount(Context context, String eventId, Map<String, String> paramsOrig, int count) {
        AnalyticsService service = getService();
        if (service != null) {
            service.logEventWithParamsCount(context, eventId, copyNonNull(paramsOrig), count);
        }
    }

    public static String getConfigValue(Context context, String key) {
        AnalyticsService service = getService();
        if (service != null) {
            return service.getConfigValue(context, key);
        }
        // Returns an empty string, not null, when no backend is registered; a backend's own result
        // is passed through unchanged.
        return "";
    }
}
