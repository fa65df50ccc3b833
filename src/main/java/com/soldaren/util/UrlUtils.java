package com.soldaren.util;

import com.soldaren.base.bean.UserInfo;

import lib.core.module.manager.UserManager;

/**
 * 网页地址处理
 */
public class UrlUtils {

    /** 补全协议头，并带上当前用户的 uid */
    public static String resolveUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String uid = userInfo == null ? "" : userInfo.getUid();
        if (StringUtils.isEmpty(uid)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "uid=" + NumberUtils.urlEncode(uid);
    }
}
