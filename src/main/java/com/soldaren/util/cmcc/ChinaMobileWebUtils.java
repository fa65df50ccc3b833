package com.soldaren.util.cmcc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中国移动运营商相关的SDK接口
 */
public class ChinaMobileWebUtils implements CmccWebSdk {

    private final static String TAG = "ChinaMobileWebUtils";
    /**
     * The single instance keeps the application context and the hidden WebView for the life of the
     * process; the WebView is built from that context, not from an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static ChinaMobileWebUtils sInstance;
    private final int timeoutSeconds = 600;
    private Context context;
    private WebView webView;      // 加载网页的webview。
    private String currentPhone;  // 当前进行会话的手机号码
    /**
     * Set to currentPhone only when a user-status answer reports sdkinit success; isBoundPhone
     * compares it with the logged-in user's number.
     */
    private String boundPhone;
    /**
     * Starts as an empty RingData and is replaced whenever a user-status or default-ring answer
     * carries ring data; getDefaultRing hands out this shared object.
     */
    private RingData defaultRing;
    private JsBridgeClient webViewClient;

    /**
     * Shared failure result with code -1, sent when a default-ring or cailing answer has no
     * payload or malformed JSON.
     */
    private final static CailingResponse.BaseResult errorResult =
            new CailingResponse.BaseResult("-1",
                    "对不起，中国移动的彩铃服务正在进行系统维护，请谅解");

    /**
     * Query string shared by every page URL; the install source is read once, when the singleton
     * is built.
     */
    private final String commonParams = "ddsrc=ring_ar&sp=cm&isrc=" + PhoneUtils.getInstallSource();
    private final String getInfoUrl = "getinfo.php?" + commonParams;
    private final String orderUrl = "order.php?" + commonParams;
    private final String ringMgrUrl = "ringmgr.php?" + commonParams;   // 手机端彩铃管理界面


    private ChinaMobileWebUtils() {
        context = RingDDApp.getAppContext();
        defaultRing = new RingData();
    }

    /**
     * Both checks run under the same class lock, so the instance is created at most once.
     */
    public static ChinaMobileWebUtils getInstance() {
        synchronized (ChinaMobileWebUtils.class) {
            if (sInstance == null) {
                synchronized (ChinaMobileWebUtils.class) {
                    if (sInstance == null) {
                        sInstance = new ChinaMobileWebUtils();
                    }
                }

            }
        }
        return sInstance;
    }

    @Override
    public void initWebSdk(ResultDispatcher resultDispatcher,
                           String phoneNum, boolean forceInit) {
        // A null argument falls back to the logged-in user's number; an empty number skips the
        // carrier test below and still loads the page.
        if (phoneNum == null) {
            this.currentPhone = UserManager.getInstance().getUserInfo().getPhoneNum();
        } else {
            currentPhone = phoneNum;
        }
        PhoneUtils.Carrier carrier = PhoneUtils.getCarrier(currentPhone);

        if (!StringUtils.isEmpty(currentPhone) && carrier != PhoneUtils.Carrier.cm) {
            Logger.d(TAG, currentPhone + ": 不是移动用户");
            return;
        }
        // Registering first also creates the WebView and client when none exist, so the loadUrl
        // below has a view and the answer finds a dispatcher under get_info.
        registerCallback(JsBridgeClient.KEY_GET_INFO, resultDispatcher);

        // With a base ending in cmcc/ this gives
        // cmcc/getinfo.php?ddsrc=ring_ar&sp=cm&isrc=<source>&pn=<phone>; the page answers later
        // with a w2c_user_status navigation.
        String url = getCmccWebUrl() + getInfoUrl + "&pn=" + currentPhone;
        Logger.d(TAG, "initWebSdk, url:" + url);
        webView.loadUrl(url);
    }

    /**
     * The client keeps one dispatcher per key in a map, so registering again replaces any earlier
     * dispatcher under the same key.
     */
    private void registerCallback(String key, ResultDispatcher resultDispatcher) {
        if(webView == null) {
            initWebView();
        }
        webViewClient.putCallback(key, resultDispatcher);
    }

    /**
     * 获取彩铃接口的网站url
     *
     * @return cmcc url
     */
    private String getCmccWebUrl() {
        ConfigManager cm = ConfigManager.getInstance();
        String url = cm.getString("cmccweb_url");

        // Appends a slash when one is missing so relative page names join as a path child; a value
        // already ending in a slash is used unchanged.
        if (url.endsWith("/")) {
            return url;
        } else {
            return url + "/";
        }
    }

    /**
     * 返回一些用户信息，在有些url后面要追加这些参数
     */
    private String buildUserParams() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Flags become 1 or 0, so a VIP user without cailing gives &vipstate=1&crbt=0&pn= followed
        // by the number.
        int isVipUser = userInfo.isVip() ? 1 : 0;
        int isCailingUser = userInfo.isCailingUser() ? 1 : 0;
        return "&vipstate=" + isVipUser + "&crbt=" + isCailingUser + "&pn=" + userInfo.getPhoneNum();
    }

    /**
     * 查询用户信息，包括包月标记、彩铃标记和默认彩铃
     */
    public void queryUserStatus(ResultDispatcher resultDispatcher) {
        registerCallback(JsBridgeClient.KEY_GET_INFO, resultDispatcher);


        // The JavaScript runs against the vipMgr of the page currently loaded, so initWebSdk must
        // have loaded it first; the answer returns as w2c_user_status and is handled like the
        // initial load.
        if (webView != null) {
            webView.loadUrl("javascript:vipMgr.queryUserStatus()");
        }
    }


    /**
     * 查询包月用户
     */
    public void queryMonthRing(ResultDispatcher resultDispatcher) {
        // The answer arrives as w2c_vip_status and is routed to handleVipStatus.
        registerCallback(JsBridgeClient.KEY_VIP_STATUS, resultDispatcher);

        if (webView != null) {
            webView.loadUrl("javascript:vipMgr.queryMonthRing()");
        }

    }

    /**
     * 查询彩铃订购状态
     *
     * @param resultDispatcher 回调接口
     */
    public void queryOpenRing(ResultDispatcher resultDispatcher) {
        // The answer arrives as w2c_cailing_status and is routed to handleCailingStatus.
        registerCallback(JsBridgeClient.KEY_CAILING_STATUS, resultDispatcher);
        if (webView != null) {
            webView.loadUrl("javascript:vipMgr.queryOpenRing()");
        }
    }


    @Override
    public void orderRingWithList(final Context context, String userAccount, @NonNull final RingData ringData, String listId) {
        // context and userAccount are not used; openOrderRing starts the activity from the stored
        // application context.
        openOrderRing(null, ringData, listId);
    }

    /**
     * 查询默认彩铃
     */
    @Override
    public void queryDefaultRing(ResultDispatcher resultDispatcher) {
        // The answer arrives as w2c_default_ring and, when it parses, also replaces the shared
        // defaultRing.
        registerCallback(JsBridgeClient.KEY_DEFAULT_RING, resultDispatcher);
        if (webView != null) {
            webView.loadUrl("javascript:vipMgr.queryDefaultRingByApp()");
        }
    }


    @Override
    public void reset() {
    }


    /**
     * 没有webview时，调用这个方法初始化webview。
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        webView = new WebView(context);
        // JavaScript must be on because every query runs a vipMgr function and the page reports
        // back by navigating.
        webView.getSettings().setJavaScriptEnabled(true);
        // 不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用DomStorage，否则localStorage和sessionStorage无效
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // The client must be set before any page loads, or the ddip answer URLs would not reach
        // the handlers.
        webViewClient = new JsBridgeClient();
        webView.setWebViewClient(webViewClient);

        // Mixed-content mode exists only from API 21; this setting lets an HTTPS page load HTTP
        // resources.
        if (Build.VERSION.SDK_INT >= 21) {
            Logger.d(TAG, "set mix content");
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * 清理webview资源。
     */
    @Override
    public void destroy() {
        if (webView == null) {
            return;
        }
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        webView.destroy();
        // Nulling both makes the next registerCallback build a new WebView and client; dispatchers
        // registered on the old client are dropped with it.
        webView = null;
        webViewClient = null;
    }

    @Override
    public void openRingMgr() {
        if (context == null) {
            return;
        }

        Intent it = new Intent(context, CommonWebActivity.class);
        it.putExtra("url", getRingMgrUrl());
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    public RingData getDefaultRing() {
        return defaultRing;
    }

    @Override
    public boolean isBoundPhone() {
        String phoneNum = UserManager.getInstance().getUserInfo().getPhoneNum();

        // True only after a successful user-status answer for the number the logged-in user has
        // now; either side empty gives false.
        return !StringUtils.isEmpty(boundPhone) && !StringUtils.isEmpty(phoneNum) &&
                boundPhone.equals(phoneNum);
    }

    @Override
    public WebView getWebView(Activity context) {
        // Returns the hidden view whatever the argument; it is null before the first registration
        // and after destroy.
        return webView;
    }


    /**
     * 打开彩铃订购界面
     */
    @Override
    public void openOrderPage() {
        if (context == null) {
            return;
        }

        Intent it = new Intent(context, CommonWebActivity.class);
        it.putExtra("url", getOrderPageUrl());
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    /**
     * 打开指定彩铃的订购界面
     * @param listId 彩铃的列表id
     */
    @Override
    public void openOrderRing(Context context, @NonNull RingData ring, @NonNull String listId) {
        // The stored application context is used; the context parameter is ignored.
        if (this.context == null) {
            return;
        }

        String url = buildOrderRingUrl(ring);
        Intent it = new Intent(this.context, CommonWebActivity.class);
        it.putExtra("url", url);
        // Ring and list ids travel as extras beside the URL, whose rinfo carries only artist,
        // valid, name and cid.
        it.putExtra("ring_id", ring.rid);
        it.putExtra("list_id", listId);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(it);
    }


    private String getOrderPageUrl() {
        return getCmccWebUrl() + orderUrl + buildUserParams();
    }

    private String buildOrderRingUrl(@NonNull RingData ring) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(getCmccWebUrl());
        strBuilder.append(orderUrl);
        strBuilder.append(buildUserParams());

        // rinfo holds the ring as URL-encoded JSON; if building the JSON fails, the URL is
        // returned without rinfo.
        try {
            JSONObject json = new JSONObject();
            json.put("artist", ring.artist);
            json.put("valid", ring.valid);
            json.put("name", ring.name);
            json.put("cid", ring.cid);
            strBuilder.append("&rinfo=");
            strBuilder.append(URLEncoder.encode(json.toString(), "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        Logger.d(TAG, "getOrderRingUrl: " + strBuilder.toString());
        return strBuilder.toString();
    }

    private String getRingMgrUrl() {
        return getCmccWebUrl() + ringMgrUrl + buildUserParams();
    }

    /**
     * webview在加载js时，js向app发送的消息匹配
     */
    class JsBridgeClient extends WebViewClient {
        /**
         * Handlers look up the dispatcher by key when the matching answer URL arrives.
         */
        private Map<String, ResultDispatcher> callbacks = new HashMap<>();
        private ResultDispatcher pendingCallback;

        /**
         * Each key ties query methods to the handler that answers them; initWebSdk and
         * queryUserStatus share get_info.
         */
        public static final String KEY_GET_INFO = "get_info";             // 获取全部用户信息
        public static final String KEY_DEFAULT_RING = "default_ring";     // 获取默认彩铃
        public static final String KEY_VIP_STATUS = "vip_status";         // 查询包月状态
        public static final String KEY_CAILING_STATUS = "cailing_status"; // 查询彩铃

        /**
         * 向队列中放加一个callback，指定关键字
         * @param key key
         * @param callback callback
         */
        private void putCallback(String key, ResultDispatcher callback) {
            callbacks.put(key, callback);
        }

        /**
         * 处理用户信息的返回值，并且调用了callback
         *
         * @param url 返回的数据
         */
        private void handleUserInfo(String url) {
            Logger.d(TAG, "处理初始化返回的数据");
            // A URL without param= yields null and ends in the failure result further down.
            String jsonStr = extractParam(url);

            ResultDispatcher callback = callbacks.get(JsBridgeClient.KEY_GET_INFO);

            CailingResponse.ResultPair result = new CailingResponse.ResultPair();
            if (jsonStr != null) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    String sdkInit = json.optString("sdkinit");
                    // Only the exact value success counts; a missing sdkinit field reads as an
                    // empty string and takes this failure branch.
                    if (StringUtils.isEmpty(sdkInit) || !sdkInit.equals("success")) {
                        // 没有获取到sdk初始化信息，直接使用fallback
                        if (callback != null) {
                            result.setCode("1");
                            result.setMsg("Init 获取全部用户信息失败");
                            result.first = new CailingResponse.BaseResult("1", "检查用户彩铃状态失败");
                            result.second = new CailingResponse.BaseResult("1", "检查用户VIP状态失败");
                            callback.onError(result);
                        }
                        callbacks.remove(KEY_GET_INFO);
                        return;
                    }

                    // 已经获取到了sdk的初始化信息，可以继续后面的流程
                    String cailingState = json.optInt("cailing_status", 0) == 1 ? "0" : "1";
                    String vipState = json.optInt("vip_status", 0) == 1 ? "0" : "1";
                    // Ring data is read from the field named defalutring; when it is absent, the
                    // previous defaultRing is kept and reported.
                    JSONObject defaultRingJson = json.optJSONObject("defalutring");
                    if (defaultRingJson != null) {
                        defaultRing = parseRingData(defaultRingJson);
                    }

                    Logger.d(TAG, "cailing_status:" + cailingState + ", vipStatus:" + vipState);
                    // 查询用户信息成功
                    boundPhone = currentPhone;
                    if (callback != null) {
                        result.setCode("0");
                        result.setMsg("caling: " + cailingState + "\n" +
                                "vip: " + vipState + "\n" +
                                "默认彩铃：\n" +
                                "cid：" + defaultRing.cid + "\n" +
                                "name：" + defaultRing.name + "\n" +
                                "singer：" + defaultRing.artist);
                        result.second = new CailingResponse.BaseResult(vipState, "查询vip状态成功");
                        result.first = new CailingResponse.BaseResult(cailingState, "查询彩铃状态成功");

                        callback.onSuccess(result);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.e(TAG, "json str is null");
            }
            // Reached on a null payload or malformed JSON; on the success path with no dispatcher
            // it only removes the key.
            if (callback != null) {
                result.setCode("1");
                result.setMsg("Init 获取全部用户信息失败");
                result.first = new CailingResponse.BaseResult("1", "检查用户彩铃状态失败");
                result.second = new CailingResponse.BaseResult("1", "检查用户VIP状态失败");
                callback.onError(result);
            }
            callbacks.remove(KEY_GET_INFO);
        }

        /**
         * 处理默认彩铃的返回值
         *
         * @param url 默认彩铃
         */
        private void handleDefaultRingStatus(String url) {
            String jsonStr = extractParam(url);

            ResultDispatcher callback = callbacks.get(JsBridgeClient.KEY_DEFAULT_RING);
            if (jsonStr != null) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // The whole payload is the ring object, unlike the user-status answer where it
                    // is nested.
                    defaultRing = parseRingData(json);

                    if (callback != null) {
                        CailingResponse.RingDataResult dataResult =
                                new CailingResponse.RingDataResult();
                        dataResult.ringData = defaultRing;
                        dataResult.code = "0";
                        dataResult.msg = "获取默认彩铃成功";
                        callback.onSuccess(dataResult);
                    }

                    Logger.d(TAG, "dealDefaultRingData" + defaultRing.toString());
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A missing param or malformed JSON reports the shared -1 error result.
            if (callback != null) {
                callback.onError(errorResult);
            }
            callbacks.remove(JsBridgeClient.KEY_DEFAULT_RING);
        }

        /**
         * 处理vip查询的返回值
         *
         * @param url vip 状态
         */
        private void handleVipStatus(String url) {
            String jsonStr = extractParam(url);

            ResultDispatcher callback = callbacks.get(JsBridgeClient.KEY_VIP_STATUS);
            // Without a payload the method returns early; no dispatcher is notified and the
            // vip_status entry stays registered.
            if (jsonStr == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(jsonStr);
                // optInt yields 0 for a missing status, so only an explicit 1 counts as VIP; both
                // outcomes go through onSuccess, with code 0 or 1.
                int vipStatus = json.optInt("status");
                if (vipStatus == 1) {
                    if (callback != null) {
                        callback.onSuccess(new CailingResponse.BaseResult("0", "开通vip"));
                    }

                    Logger.d(TAG, "vip success 1");
                } else {
                    if (callback != null) {
                        callback.onSuccess(new CailingResponse.BaseResult("1", "没有开通vip"));
                    }

                    Logger.d(TAG, "vip Fail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callbacks.remove(JsBridgeClient.KEY_VIP_STATUS);
        }

        /**
         * 处理彩铃查询的返回值
         *
         * @param url 彩铃状态
         */
        private void handleCailingStatus(String url) {
            String jsonStr = extractParam(url);

            ResultDispatcher callback = callbacks.get(JsBridgeClient.KEY_CAILING_STATUS);
            if (jsonStr != null) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // As with VIP, only status 1 means cailing is open, and both outcomes report
                    // through onSuccess.
                    int tmp = json.optInt("status");
                    if (tmp == 1) {
                        if (callback != null) {
                            callback.onSuccess(new CailingResponse.BaseResult("0", "开通了彩铃"));
                        }

                        Logger.d(TAG, "cailing success 1");
                    } else {
                        if (callback != null) {
                            callback.onSuccess(new CailingResponse.BaseResult("1", "没有开通彩铃"));
                        }
                        Logger.d(TAG, "cailing success 0");
                    }
                    // Returning here leaves the cailing_status entry registered; only the failure
                    // path removes it.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                callback.onError(errorResult);
            }
            callbacks.remove(JsBridgeClient.KEY_CAILING_STATUS);
        }

        /**
         * 将json串，转换成RingData对象
         *
         * @param json json
         * @return RingData
         */
        private RingData parseRingData(@NonNull JSONObject json) {
            RingData ring = new RingData();

            String name = json.optString("name", "");
            ring.name = name;
            String singer = json.optString("singer", "");
            ring.artist = singer;
            // name is rewritten as the name-singer pair: name Hello and singer Ann give name
            // Hello-Ann and artist Ann.
            name = name + "-" + singer;
            ring.name = name;
            String id = json.optString("id", "");
            ring.cid = id;
            Logger.d(TAG, "getDefaultRing, cid:" + ring.cid + ", name:" + ring.name + ", artist:" + ring.artist);
            // hasmedia and duration are fixed values, not read from the payload.
            ring.hasmedia = 0;
            ring.duration = 48;
            return ring;
        }

        private String extractParam(@NonNull String url) {
            if (!url.contains("param=")) {
                return null;
            }
            // Takes everything after the first param= (6 characters) and URL-decodes it, so
            // param=%7B%22status%22%3A1%7D becomes {"status":1}; if decoding fails, the raw text
            // is returned.
            String result = url.substring(url.indexOf("param=") + 6);
            try {
                result = URLDecoder.decode(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Logger.d(TAG, "getStringData: " + "UrlDecode fail");
            }
            return result;
        }

        private void setPendingCallback(ResultDispatcher callback) {
            pendingCallback = callback;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, url);
            // A null URL is consumed without loading anything.
            if (url == null) {
                return true;
            }

            // Matching is by substring in this order, and each ddip answer is consumed so the
            // WebView never tries to load the custom scheme.
            if (url.contains("ddip://ddbb/w2c_user_status")) {
                // 初始化的时候返回
                handleUserInfo(url);
                return true;
            } else if (url.contains("ddip://ddbb/w2c_cailing_status")) {
                handleCailingStatus(url);
                return true;
            } else if (url.contains("ddip://ddbb/w2c_vip_status")) {
                handleVipStatus(url);
                return true;
            } else if (url.contains("ddip://ddbb/w2c_default_ring")) {
                handleDefaultRingStatus(url);
                return true;
            }

            // Any other URL is logged as a JS error and analytics event, then left to the default
            // WebViewClient behaviour.
            HttpRequestHelper.logAction("JS:error", url);
            MobclickAgent.onEvent(RingDDApp.getAppContext(), "js_sdk_error_url", url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
