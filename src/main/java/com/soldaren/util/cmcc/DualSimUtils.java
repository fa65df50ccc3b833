package com.soldaren.util.cmcc;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.soldaren.ringtone.RingDDApp;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

/**
 * 双卡信息：主界面创建时读取当前可用的SIM卡（运营商名称），界面销毁时释放
 */
public class DualSimUtils {
    private static final String TAG = "DualSimUtils";
    private static DualSimUtils instance;

    private final List<String> simCarriers = new ArrayList<>();

    private DualSimUtils(Context context) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> infos = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    simCarriers.add(String.valueOf(info.getCarrierName()));
                }
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "read sim info fail: " + e.getMessage());
        }
        Logger.debug(TAG, "sim cards:" + simCarriers);
    }

    public static synchronized DualSimUtils getInstance() {
        if (instance == null) {
            instance = new DualSimUtils(RingDDApp.getAppContext());
        }
        return instance;
    }

    public synchronized void release() {
        simCarriers.clear();
        synchronized (DualSimUtils.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
