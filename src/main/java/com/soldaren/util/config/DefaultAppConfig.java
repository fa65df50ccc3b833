package com.soldaren.util.config;

import android.content.Context;

import com.soldaren.ringtone.config.analytics.AnalyticsService;
import com.soldaren.util.PhoneUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 子进程（来电秀、服务进程）使用的统计配置：统计事件交给友盟统计
 */
public class DefaultAppConfig implements AnalyticsService {
    private String channel = PhoneUtils.getChannel();
    private boolean uploadEnabled = true;

    @Override
    public void init(Context context) {
        // appkey 为 null 时友盟从清单的 UMENG_APPKEY 读取
        UMConfigure.init(context, null, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    @Override
    public void flush() {
        // 友盟自行上报缓存的事件
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        UMConfigure.setLogEnabled(isDebug);
    }

    @Override
    public void logEvent(Context context, String eventId) {
        if (uploadEnabled) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    @Override
    public void logEventList(Context context, List<String> eventList, int count, String originParams) {
        if (eventList == null || eventList.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("params", originParams);
        for (int i = 1; i < eventList.size(); i++) {
            params.put("p" + i, eventList.get(i));
        }
        logEventWithParamsCount(context, eventList.get(0), params, count);
    }

    @Override
    public void setUploadEnabled(boolean bUpload) {
        uploadEnabled = bUpload;
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onStart(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onStop(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public String getConfigValue(Context context, String key) {
        return OnlineConfigAgent.getInstance().getConfigParams(context, key);
    }

    @Override
    public void setUserIdentity(String userID) {
        MobclickAgent.onProfileSignIn(userID);
    }

    @Override
    public void logEventWithValue(Context context, String eventId, String value) {
        if (uploadEnabled) {
            MobclickAgent.onEvent(context, eventId, value);
        }
    }

    @Override
    public void onEventEnd(Context context, String eventId) {
        logEvent(context, eventId);
    }

    @Override
    public void logEventWithParams(Context context, String eventID, HashMap<String, String> params) {
        if (uploadEnabled) {
            MobclickAgent.onEvent(context, eventID, params);
        }
    }

    @Override
    public void logEventWithParamsCount(Context context, String eventId, Map<String, String> params, int count) {
        if (uploadEnabled) {
            MobclickAgent.onEventValue(context, eventId, params, count);
        }
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }
}
