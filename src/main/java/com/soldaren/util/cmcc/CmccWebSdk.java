package com.soldaren.util.cmcc;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.soldaren.base.bean.RingData;
import com.soldaren.util.cailing.ResultDispatcher;

/**
 * 移动彩铃网页业务的实现：CmccWebUtils（网页SDK，配置 cmcc_web_switch 打开时）或
 * ChinaMobileWebUtils（原网页）。两个实现对同一步骤用了不同的方法名，成对的默认方法把一个名字转到另一个，
 * 每个实现覆盖其中之一。
 */
public interface CmccWebSdk {
    /** 初始化（登录、查询用户状态），结果交给 dispatcher */
    void initWebSdk(ResultDispatcher dispatcher, String phoneNum, boolean checkUserState);

    /** 查询默认彩铃 */
    void queryDefaultRing(ResultDispatcher dispatcher);

    void reset();

    void destroy();

    RingData getDefaultRing();

    WebView getWebView(Activity activity);

    /** 订购铃音 */
    default void orderRingWithList(Context context, String phoneNum, RingData ringData, String listId) {
        init(context, phoneNum, ringData, listId);
    }

    default void init(Context context, String phoneNum, RingData ringData, String source) {
        orderRingWithList(context, phoneNum, ringData, source);
    }

    /** 是否已可办理业务 */
    default boolean isReady() {
        return isBoundPhone();
    }

    default boolean isBoundPhone() {
        return isReady();
    }

    /** 打开指定铃音的设置（订购）页 */
    default void openOrderRing(Context context, RingData ringData, String listId) {
        showCailingDialog(context, ringData, listId);
    }

    default void showCailingDialog(Context context, RingData ringData, String source) {
        openOrderRing(context, ringData, source);
    }

    /** 打开彩铃管理页 */
    default void openRingMgr() {
        openCommonWeb();
    }

    default void openCommonWeb() {
        openRingMgr();
    }

    /** 打开会员订购页 */
    default void openOrderPage() {
        orderAndOpenSet();
    }

    default void orderAndOpenSet() {
        openOrderPage();
    }
}
