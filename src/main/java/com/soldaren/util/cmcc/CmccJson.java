/*
 * Builds the JSON string the ringtone SDK pages take: an action name plus a data object holding
 * the logged-in user's phone, VIP and cailing flags as 1 or 0, and, when a ring is given, its
 * artist, valid, name and cid under ringInfo.
 */
package com.soldaren.util.cmcc;

import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.util.StringUtils;

import app.log.Logger;
import lib.core.module.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建彩铃sdk使用的json的工具类
 */
public class CmccJson {
    private final static String LOG_TAG = "CmccJsonUtils";

    private CmccJson() {
    }

    public static String buildActionJson(String action, RingData ring) {
        UserManager um = UserManager.getInstance();
        UserInfo user = um.getUserInfo();
        // Returns null when there is no user or phone number, and also when JSON building fails.
        if (user == null || StringUtils.isEmpty(user.getPhoneNum())) {
            return null;
        }

        try {
            JSONObject userJson = new JSONObject();
            userJson.put("phone", user.getPhoneNum());
            userJson.put("vipState", user.isVip() ? 1 : 0);
            userJson.put("cailingState", user.isCailingUser() ? 1 : 0);
            if (ring != null) {
                JSONObject json2 = new JSONObject();
                json2.put("artist", ring.artist);
                json2.put("valid", ring.valid);
                json2.put("name", ring.name);
                json2.put("cid", ring.cid);
                userJson.put("ringInfo", json2);
            }

            // An action query with no ring gives
            // {"action":"query","data":{"phone":...,"vipState":1,"cailingState":0}} for a VIP user
            // without cailing.
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("data", userJson);

            Logger.d(LOG_TAG, "queryDefaultRingByApp: " + json.toString());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
