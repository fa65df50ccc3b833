/*
 * Contract for a pluggable analytics backend: lifecycle hooks, event logging with a value, a
 * parameter map or a count, upload and debug switches, user and channel tagging, and config lookup
 * by key. AnalyticsFacade is the caller that guards against a missing implementation and strips
 * nulls before forwarding.
 */
package com.soldaren.ringtone.config.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface AnalyticsService {
    void init(Context context);

    void flush();

    void setDebugMode(boolean isDebug);

    void logEvent(Context context, String eventId);

    void logEventList(Context context, List<String> eventList, int count, String originParams);

    void setUploadEnabled(boolean bUpload);

    void onResume(Context context);

    void onStart(Context context);

    void onStop(Context context);

    String getConfigValue(Context context, String key);

    void setUserIdentity(String userID);

    void logEventWithValue(Context context, String eventId, String value);

    void onEventEnd(Context context, String eventId);

    void logEventWithParams(Context context, String eventID, HashMap<String, String> params);

    void logEventWithParamsCount(Context context, String eventId, Map<String, String> params, int count);

    void setChannel(String channel);
}
