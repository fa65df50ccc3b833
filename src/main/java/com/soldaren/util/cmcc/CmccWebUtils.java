/*
 * Drives a hidden, shared WebView that hosts a configured web page and talks to it both ways.
 * Native code calls into the page through callJs, which passes a JSON action string to the page's
 * callWebMethod. The page answers through the "app" JavaScript interface, whose callNativeMethod
 * hands each message to the main thread. There it is parsed into a JsMessage and dispatched to the
 * init, default-ring, user-update or VIP handlers. Callers wait on ResultDispatcher objects kept
 * in the callbacks map under a fixed key per request. The ready flag is set only after a
 * successful init result, and queryDefaultRing and the dialog confirm path refuse to run until it
 * is set.
 */
package com.soldaren.util.cmcc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.ui.cailing.CailingSetActivity;
import com.soldaren.ui.cailing.SetCailingDialog;
import com.soldaren.ui.cailing.SetCailingSuccessDialog;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.TaskExecutor;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.widget.ToastUtils;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.UserCenterListener;
import app.ui.view.VipListener;
import lib.core.module.manager.UserManager;
import app.log.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：详见{@link CmccWebSdk}
 * 详细说明：详见{@link CmccWebSdk}
 */
public class CmccWebUtils implements CmccWebSdk {

    /**
     * Weak reference to the activity showing the shared WebView, set in getWebView; it lets a
     * message with closeWindow finish that screen without keeping it alive.
     */
    private WeakReference<CailingSetActivity> activityRef;
    private WebView webView; // 中间层webView（隐藏）
    /**
     * Weak reference to the caller's context, used later to show the success dialog; it is cleared
     * whenever the flow ends or the set action fails.
     */
    private WeakReference<Context> contextRef;
    /**
     * Map key for the dispatcher waiting on initSuccess or initAndCheckState messages.
     */
    private final String initCallbackKey = "init_web_sdk";
    /**
     * Map key for the dispatcher waiting on a defaultRing message.
     */
    private final String queryCallbackKey = "query_default_ring";
    private RingData ringData;
    private String phoneNum;
    private String source = "";
    /**
     * Application context taken in the constructor; used to build the WebView and to start
     * activities, which is why those intents add FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Never null: the constructor creates an empty RingData, and handleDefaultRing replaces it
     * only with a parsed ring.
     */
    private RingData defaultRing;
    /**
     * Holds at most one dispatcher per key, because a later put replaces an earlier one.
     */
    private HashMap<String, ResultDispatcher> callbacks;
    /**
     * Shared error result with code "-1", given to every onError call in this class.
     */
    private final CailingResponse.BaseResult errorResult =
            new CailingResponse.BaseResult("-1", "对不起，中国移动的彩铃服务正在进行系统维护，请谅解");

    private static final String TAG = "CmccWebUtils";

    /**
     * Reset to false at each initWebSdk load and set to true only in handleInitResult on success.
     */
    private boolean ready = false;

    /**
     * 执行js方法
     */
    private void callJs(String method) {
        // Calls made before the view exists are dropped silently.
        if (webView != null) {
            // 转义后放入js单引号字符串
            String escaped = method.replace("\\", "\\\\").replace("'", "\\'");
            webView.loadUrl("javascript:callWebMethod('" + escaped + "')");
        }
    }

    /**
     * 初始化中间层webView
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        // Runs on the main thread only, through initWebViewOnMain, because a WebView has to be
        // created on the UI thread.
        webView = new WebView(context);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);

        ws.setDatabaseEnabled(true);
        // Database storage is kept in the app-private "database" directory of the application
        // context.
        String dir = context.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        ws.setDatabasePath(dir);
        ws.setGeolocationEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ws.setAllowContentAccess(true);
        }
        ws.setBlockNetworkLoads(false);
        ws.setBlockNetworkImage(false);
        ws.setAllowFileAccess(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes every page load fetch fresh content instead of reusing cached
        // responses.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug(TAG, "set mix content");
            // On Lollipop and later, compatibility mode lets the page load some HTTP resources
            // while the page itself uses HTTPS.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ws.setDefaultTextEncodingName("UTF-8");
        // The page reaches native code by calling app.callNativeMethod(json); only methods
        // annotated with JavascriptInterface are exposed.
        webView.addJavascriptInterface(new JsBridge(), "app");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // A background color of 0 is fully transparent, so the view shows nothing while it works
        // in the background.
        webView.setBackgroundColor(0);
    }

    /**
     * 获取初始化参数
     */
    private String buildBaseParams(UserInfo userInfo, String phoneNum, boolean checkUserState) {
        // Produces the JSON sent as the data query value; vipState and cailingState are added only
        // when checkUserState is true and a user is known.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("phone", phoneNum);
            if (checkUserState && userInfo != null) {
                jsonObject.put("vipState", userInfo.isVip() ? 1 : 0);
                jsonObject.put("cailingState", getCailingState(userInfo));
            }

            jsonObject.put("from", "ringDD_ar");
            jsonObject.put("version", "2.0.5.9");
            Logger.debug(TAG, "getBaseUrlParams: " + jsonObject.toString());

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Manual string form, reached only when building the JSONObject throws.
        StringBuilder sBuffer = new StringBuilder();

        if (checkUserState && userInfo != null) {
            int cailingState = getCailingState(userInfo);

            sBuffer.append("{\"phone\":");
            sBuffer.append("\"" + phoneNum + "\"");

            sBuffer.append(",\"vipState\":");
            sBuffer.append(userInfo.isVip() ? 1 : 0);

            sBuffer.append(",\"cailingState\":");
            sBuffer.append(cailingState);
        } else {
            sBuffer.append("{\"+phone\":");
            sBuffer.append("\"" + phoneNum + "\"");
        }

        sBuffer.append(",\"from\":");
        sBuffer.append("\"ringDD_ar\"");

        sBuffer.append(",\"version\":");
        sBuffer.append("\"2.0.5.9\"");
        sBuffer.append("}");

        Logger.debug(TAG, "getBaseUrlParams: " + sBuffer.toString());
        return sBuffer.toString();
    }

    /**
     * Maps the user to the page's three-state code: 1 when isCailingUser is true, else 0 when
     * getCailingType is not -1, else -1. For example, a non-cailing user with type 0 gives 0.
     */
    private int getCailingState(@NonNull UserInfo userInfo) {
        int cailingState;

        // 1：设置了彩铃
        // 0：开通了彩铃未设置
        // -1：未开通彩铃
        if (userInfo.isCailingUser()) {
            cailingState = 1;
        } else if (userInfo.getCailingType() != -1) {
            cailingState = 0;
        } else {
            cailingState = -1;
        }

        return cailingState;
    }

    /**
     * Builds query pairs that each start with '&', so they can be appended after an existing query
     * string, as in buildRingUrl.
     */
    private String buildUserParams() {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        StringBuilder params = new StringBuilder();

        // 是否会员
        params.append("&vipstate=");
        params.append(userInfo.isVip() ? 1 : 0);

        // 是否开通 CRBT
        params.append("&crbt=");
        params.append(userInfo.isCailingUser() ? 1 : 0);

        params.append("&pn=");
        params.append(userInfo.getPhoneNum());

        return params.toString();
    }

    /**
     * Lazily created through SingletonHolder, so the WebView is built on the first call.
     */
    public static CmccWebUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context, String phoneNum, @NonNull RingData ringData, String source) {
        this.source = source;
        this.ringData = ringData;

        // Replaces any earlier context, so a success dialog from a newer call shows in the newest
        // caller.
        if (this.contextRef != null) {
            this.contextRef = null;
        }
        this.contextRef = new WeakReference<>(context);

        // Runs initWebSdk with checkUserState false; its success callback then orders ringData.
        checkUserState(phoneNum, ringData);
        // 开始加载的同时就打开彩铃设置页面
        openCailingSet();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void initWebSdk(ResultDispatcher dispatcher, String phoneNum, boolean checkUserState) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        String phone;
        if (phoneNum == null && userInfo != null) {
            phone = userInfo.getPhoneNum();
        } else {
            phone = phoneNum;
        }

        PhoneUtils.Carrier carrier = PhoneUtils.getCarrier(phoneNum);

        if (!StringUtils.isEmpty(phoneNum) && carrier != PhoneUtils.Carrier.cm) {
            // 有传入的手机号，却不是移动用户，直接回调失败
            Logger.debug(TAG, phoneNum + ": 不是移动用户");
            if (dispatcher != null) {
                dispatcher.onError(errorResult);
            }
            return;
        }

        // Registered before the load so that the page's init message finds it; an earlier init
        // dispatcher under the same key is replaced.
        addCallback(initCallbackKey, dispatcher);

        this.phoneNum = phone;
        // The JSON from buildBaseParams is appended as is after "?data=".
        final String url = ConfigManager.getInstance().getString("cmcc_web_new_order_url")
                + "?data=" + buildBaseParams(userInfo, phone, checkUserState);

        Logger.debug(TAG, "initWebSDK: " + url + ", startTime: " + System.currentTimeMillis());

        // Cleared before loading, so queries and dialog confirms are refused until the new page
        // reports success.
        ready = false;
        webView.loadUrl(url);
    }

    @Override
    public void queryDefaultRing(ResultDispatcher dispatcher) {
        if (!ready) {
            if (dispatcher != null) {
                dispatcher.onError(errorResult);
            }
            return;
        }

        final String method = CmccJson.buildActionJson("queryDefaultRing", null);

        // If the action JSON comes back empty, nothing is sent and the dispatcher is neither
        // stored nor called.
        if (!StringUtils.isEmpty(method)) {
            addCallback(queryCallbackKey, dispatcher);
            callJs(method);
        }
    }

    @Override
    public void destroy() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) parent;
                container.removeView(webView);
                Context context = container.getContext();
                if (context != null && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }
    }

    @Override
    public void openCommonWeb() {
        if (context != null) {
            Intent intent = new Intent(context, CommonWebActivity.class);
            intent.putExtra("url", buildRingUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private String buildRingUrl() {
        return ConfigManager.getInstance().getString("cmccweb_url")
                + "ringmgr.php?ddsrc=ring_ar&sp=cm" + buildUserParams();
    }

    @Override
    public RingData getDefaultRing() {
        return defaultRing;
    }

    @Override
    public WebView getWebView(Activity webActivity) {
        if (webActivity instanceof CailingSetActivity) {
            activityRef = new WeakReference<>((CailingSetActivity) webActivity);
            return webView;
        }

        return null;
    }

    @Override
    public void orderAndOpenSet() {
        // 开通彩铃，并直接打开彩铃设置页
        orderCailingAndVip();
        openCailingSet();
    }

    @Override
    public void showCailingDialog(@NonNull final Context context, @NonNull final RingData ringData,
                                  @NonNull final String source) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            SetCailingDialog dialog = new SetCailingDialog(context, ringData, R.style.MelnoDexDialog, new SetCailingDialog.SetCailingListener() {
                @Override
                public void onConfirm(RingData ringData) {
                    if (!ready) {
                        ToastUtils.showToast("彩铃设置失败，请稍后再试");
                        return;
                    }

                    CmccWebUtils.this.source = source;
                    CmccWebUtils.this.ringData = ringData;

                    if (CmccWebUtils.this.contextRef != null) {
                        CmccWebUtils.this.contextRef = null;
                    }
                    CmccWebUtils.this.contextRef = new WeakReference<>(context);

                    orderRing(ringData);
                    openCailingSet();
                }
            });
            dialog.show();
        }
    }

    /**
     * 开通彩铃
     */
    private void orderCailingAndVip() {
        final String method = CmccJson.buildActionJson("orderCailingAndVip", null);

        if (method != null) {
            callJs(method);
        }
    }

    /**
     * 调用h5设置彩铃方法
     */
    private void orderRing(@NonNull RingData ringData) {
        final String method = CmccJson.buildActionJson("orderRing", ringData);

        if (method != null) {
            callJs(method);
        }
    }

    @Override
    public void reset() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
        }

        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * 移除回调
     */
    private void removeCallback(String method) {
        if (callbacks != null) {
            callbacks.remove(method);
        }
    }

    private void addCallback(String method, ResultDispatcher dispatcher) {
        // A null dispatcher is not stored, so any dispatcher already under that key stays
        // registered.
        if (callbacks != null && dispatcher != null) {
            callbacks.put(method, dispatcher);
        }
    }

    /**
     * 查询user状态并更新
     */
    private void checkUserState(String phoneNum, @NonNull final RingData ringData) {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        initWebSdk(new ResultDispatcher() {
            @Override
            public void onError(CailingResponse.BaseResult errorResult) {
                ToastUtils.showToast("检查用户信息失败");

                userInfo.setVipType(0);
                UserManager.getInstance().updateUserInfo(userInfo);
                // 通知vip状态更新
                EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipListener>() {
                    @Override
                    public void call() {
                        observer.onVipChanged(0);
                    }
                });
            }

            @Override
            public void onSuccess(CailingResponse.BaseResult result) {
                // orderRing runs after any success result, even one that is not a ResultPair.
                if (result instanceof CailingResponse.ResultPair) {
                    CailingResponse.ResultPair resultPair = (CailingResponse.ResultPair) result;

                    if (resultPair.second.isSuccess()) {
                        updateVipState(true);
                    } else {
                        updateVipState(false);
                    }

                    if (resultPair.first.isSuccess()) {
                        userInfo.setCailingType(1);
                    } else {
                        userInfo.setCailingType(0);
                    }

                    userInfo.setLoginType(1);
                    UserManager.getInstance().updateUserInfo(userInfo);

                    // 通知User状态更新
                    EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>() {
                        @Override
                        public void call() {
                            observer.onLoginStateChanged(1, true, "", "");
                        }
                    });
                }

                // 查询成功之后直接设置彩铃
                orderRing(ringData);
            }
        }, phoneNum, false);
    }

    /**
     * Stores the VIP type and always notifies VIP observers. A user who is not logged in also gets
     * a name, a uid of "phone_" plus the phone number and login status 1, and user-center
     * observers are told that login changed.
     */
    private void updateVipState(final boolean vip) {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        userInfo.setVipType(vip ? 1 : 0);

        if (!userInfo.isLogin()) {
            // When the phone number is empty, the name is set to a fixed label.
            if (StringUtils.isEmpty(userInfo.getPhoneNum())) {
                userInfo.setUserName("多多VIP");
                userInfo.setUid("phone_" + userInfo.getPhoneNum());
            } else {
                userInfo.setUserName(userInfo.getPhoneNum());
                userInfo.setUid("phone_" + userInfo.getPhoneNum());
            }

            userInfo.setLoginStatus(1);
            UserManager.getInstance().updateUserInfo(userInfo);
            // 通知User状态更新
            EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>() {
                @Override
                public void call() {
                    observer.onLoginStateChanged(1, true, "", "");
                }
            });
        } else {
            UserManager.getInstance().updateUserInfo(userInfo);
        }

        // 通知vip状态更新
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipListener>() {
            @Override
            public void call() {
                observer.onVipChanged(vip ? 1 : 0);
            }
        });
    }

    /**
     * 打开彩铃设置页面
     */
    private void openCailingSet() {
        // Uses the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK; without it
        // startActivity fails from a non-activity context.
        if (context != null) {
            Intent intent = new Intent(context, CailingSetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Parsed form of one page message: an action name plus an optional data object.
     */
    private class JsMessage {

        public static final String ACTION_INIT_CHECK = "initAndCheckState";
        // 初始化成功
        public static final String ACTION_INIT_SUCCESS = "initSuccess";
        public static final String ACTION_DEFAULT_RING = "defaultRing";
        public static final String ACTION_UPDATE_USER = "updateUserState";
        public static final String ACTION_ORDER_VIP_SUCCESS = "orderVipSuccess";
        private String action;
        private JsPayload payload;

        /**
         * Expects {"action":..., "data":{...}}. If action is missing, or data is missing or not an
         * object, payload stays null; malformed JSON is caught and leaves action unset.
         */
        private void parse(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                action = jsonObject.optString("action");

                if (StringUtils.isEmpty(action)) {
                    return;
                }

                JSONObject dataObject = jsonObject.optJSONObject("data");

                if (dataObject != null) {
                    payload = new JsPayload();
                    JSONObject ringInfo = dataObject.optJSONObject("ringInfo");
                    if (ringInfo != null) {
                        RingData ringData = new RingData();

                        ringData.name = ringInfo.optString("name", "");
                        ringData.artist = ringInfo.optString("singer", "");
                        ringData.cid = ringInfo.optString("id", "");
                        // The ring id is derived from the page's id string; for example, id "a"
                        // has hashCode 97 and gives rid "97".
                        ringData.rid = "" + ringData.cid.hashCode();
                        Logger.debug(TAG, "getDefaultRing: " + ringData.cid);
                        ringData.hasmedia = 0;
                        // The page gives no media or duration, so fixed values are used: no media
                        // and 48.
                        ringData.duration = 48;
                        payload.ringData = ringData;
                    }

                    // 1 有彩铃态 0：无彩铃态
                    payload.cailingState = dataObject.optInt("cailingState") == 1;
                    // vip状态，整型。 1-vip, 0-非vip
                    payload.vipState = dataObject.optInt("vipState") == 1;

                    // optBoolean returns false for a missing field, so a message without
                    // actionResult counts as a failure in the handlers.
                    payload.closeWindow = dataObject.optBoolean("closeWindow");
                    payload.actionResult = dataObject.optBoolean("actionResult");
                    payload.message = dataObject.optString("message");
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

        private JsMessage(String data) {
            parse(data);
        }

        /**
         * Holds the fields read from data; they keep their defaults (null or false) when absent.
         */
        private class JsPayload {
            private RingData ringData;
            private boolean cailingState; // 是否开通彩铃：cailingState： 1：设置了彩铃, 0：开通了彩铃未设置， -1：未开通彩铃
            private boolean vipState;
            private boolean closeWindow; // 是否关闭当前 webview 窗口
            private boolean actionResult; // 具体操作（加入或修改彩铃），结果保存在字段 actionResult 中（取值：true/false/null-没有异步操作操作，或操作中）
            private String message;
        }
    }

    /**
     * Receives page messages through callNativeMethod and applies them on the main thread: it
     * completes stored dispatchers, updates the stored user and shows the result to the user.
     */
    private class JsBridge {

        /**
         * Handles one page message in four steps: parse it, ignore it if it has no action, run the
         * action's handler, then close the attached activity if the message asks for it.
         */
        private void handleMessage(@NonNull String jsonData) {
            Logger.debug(TAG, "endTime : " + System.currentTimeMillis() + ", data = " + jsonData);
            final JsMessage jsMessage = new JsMessage(jsonData);

            if (StringUtils.isEmpty(jsMessage.action)) {
                // 错误的数据
                return;
            }

            if (jsMessage.action.equals(JsMessage.ACTION_ORDER_VIP_SUCCESS)) {
                // 提示成功，上报开通vip
                ToastUtils.showToast("开通多多VIP成功");
                sendOpenVipLog();
            } else if (jsMessage.action.equals(JsMessage.ACTION_INIT_SUCCESS)) {
                // 初始化完成
                handleInitResult(jsMessage.payload, false);
            } else if (jsMessage.action.equals(JsMessage.ACTION_INIT_CHECK)) {
                handleInitResult(jsMessage.payload, true);
            } else if (jsMessage.action.equals(JsMessage.ACTION_DEFAULT_RING)) {
                // 获取中间层保存的默认彩铃
                handleDefaultRing(jsMessage.payload);
            } else if (jsMessage.action.equals(JsMessage.ACTION_UPDATE_USER)) {
                // 彩铃、vip结果，并更新彩铃状态，vip状态
                if (jsMessage.payload != null && jsMessage.payload.actionResult) {
                    showSetSuccess();
                } else {
                    // The set flow ends on failure, so a later success cannot show a dialog in
                    // this old context.
                    CmccWebUtils.this.contextRef = null;

                    if (jsMessage.payload != null) {
                        ToastUtils.showToast(jsMessage.payload.message);
                    } else {
                        ToastUtils.showToast("彩铃设置失败");
                    }
                }
                // Runs whether the set action succeeded or failed, so local state follows the page
                // even after a failure.
                syncUserState(jsMessage.payload);
            }

            // 除了初始化成功的消息之外，其余消息按需关闭页面
            if (!jsMessage.action.equals(JsMessage.ACTION_INIT_SUCCESS) && jsMessage.payload != null && jsMessage.payload.closeWindow) {
                // The activity is finished only when it is still referenced and not already
                // finishing.
                if (CmccWebUtils.this.activityRef != null && CmccWebUtils.this.activityRef.get() != null
                        && !CmccWebUtils.this.activityRef.get().isFinishing()) {
                    CmccWebUtils.this.activityRef
                            .get().finish();
                }
            }
        }

        /**
         * Answers the init dispatcher. Success needs actionResult true. With checkState the codes
         * come from the payload; otherwise they come from UserManager. For example, a stored
         * cailing user who is not VIP gives caling "0" and vip "1".
         */
        private void handleInitResult(JsMessage.JsPayload jsPayload, boolean checkState) {
            final ResultDispatcher dispatcher = getCallback(initCallbackKey);
            final boolean success = (jsPayload != null && jsPayload.actionResult);

            if (success) {
                if (dispatcher != null) {
                    String vip = "1";
                    String caling;
                    if (checkState) {
                        if (!jsPayload.cailingState) {
                            caling = "1";
                        } else {
                            caling = "0";
                        }

                        if (jsPayload.vipState) {
                            vip = "0";
                        }
                    } else {
                        if (UserManager.getInstance().isCailingUser()) {
                            caling = "0";
                        } else {
                            caling = "1";
                        }

                        if (UserManager.getInstance().isVip()) {
                            vip = "0";
                        }
                    }

                    // The message text includes the current defaultRing, which is never null
                    // because the constructor creates one.
                    CailingResponse.ResultPair result = new CailingResponse.ResultPair();
                    result.setCode("0");
                    result.setMsg("caling: " + caling
                            + "\nvip: " + vip
                            + "\n默认彩铃：" + "\ncid：" + defaultRing.cid
                            + "\nname：" + defaultRing.name
                            + "\nsinger：" + defaultRing.artist);

                    result.second = new CailingResponse.BaseResult(vip, "查询vip状态成功");

                    // first保存彩铃信息，彩铃状态信息
                    result.first = new CailingResponse.BaseResult(caling, "查询彩铃状态成功");

                    dispatcher.onSuccess(result);
                }

                // ready becomes true and the callback is removed only on success; after a failure
                // the dispatcher stays registered under initCallbackKey.
                ready = true;
                removeCallback(initCallbackKey);
            } else {
                if (dispatcher != null) {
                    dispatcher.onError(errorResult);
                }
            }
        }

        private void handleDefaultRing(JsMessage.JsPayload payload) {
            // Reads the map directly; callbacks is never null because the constructor creates it.
            ResultDispatcher dispatcher = callbacks.get(queryCallbackKey);
            boolean success = (payload != null && payload.actionResult);

            // Success needs both actionResult and a parsed ringInfo; only then is the cached
            // defaultRing replaced.
            if (success && payload.ringData != null) {
                defaultRing = payload.ringData;

                if (dispatcher != null) {
                    CailingResponse.RingDataResult result = new CailingResponse.RingDataResult();
                    result.ringData = defaultRing;
                    result.code = "0";
                    result.msg = "获取默认彩铃成功";
                    dispatcher.onSuccess(result);
                    removeCallback(queryCallbackKey);
                }
            } else {
                if (dispatcher != null) {
                    dispatcher.onError(errorResult);
                }
                // On failure the query callback is always removed, so the next queryDefaultRing
                // registers a fresh dispatcher.
                removeCallback(queryCallbackKey);
            }
        }

        /**
         * Shows the success dialog when the stored context is a live activity and a ring is known,
         * and clears contextRef when the dialog is dismissed. In every other case it shows a toast
         * and clears contextRef at once.
         */
        private void showSetSuccess() {
            if (contextRef != null) {
                if (ringData != null) {
                    Context context = contextRef.get();
                    if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                        SetCailingSuccessDialog setCailingSuccessDialog = new SetCailingSuccessDialog(context, ringData.name, new SetCailingSuccessDialog.DismissListener() {
                            @Override
                            public void onDismiss() {
                                Logger.debug(TAG, "onDismiss: ");
                                contextRef = null;
                            }
                        });
                        setCailingSuccessDialog.show();
                        return;
                    }
                }
            }
            // 意外结束流程兜底
            ToastUtils.showToast("彩铃设置成功");
            contextRef = null;
        }

        /**
         * 更新会员与彩铃状态
         */
        private void syncUserState(JsMessage.JsPayload payload) {
            // Writes only when the VIP flag or the cailing flag differs from the stored user. Both
            // fields are then rewritten, and VIP observers are notified even when only the cailing
            // flag changed. For example, stored VIP true and cailing false with payload true and
            // true gives vipType 1, onVipChanged(1) and cailingType 1.
            if (payload == null) {
                return;
            }

            UserInfo userInfo = UserManager.getInstance().getUserInfo();

            if ((payload.vipState != userInfo.isVip())
                    || (payload.cailingState != userInfo.isCailingUser())) {

                if (payload.vipState) {
                    userInfo.setVipType(1);
                    // 通知vip状态更新
                    EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipListener>() {
                        @Override
                        public void call() {
                            observer.onVipChanged(1);
                        }
                    });
                } else {
                    userInfo.setVipType(0);
                    // 通知vip状态更新
                    EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipListener>() {
                        @Override
                        public void call() {
                            observer.onVipChanged(0);
                        }
                    });
                }

                if (payload.cailingState) {
                    userInfo.setCailingType(1);
                } else {
                    userInfo.setCailingType(0);
                }

                UserManager.getInstance().updateUserInfo(userInfo);
            }
        }

        /**
         * 上报开通vip
         */
        private void sendOpenVipLog() {
            final UserInfo userInfo = UserManager.getInstance().getUserInfo();
            String newImsi = PhoneUtils.getImsi();
            String st = PhoneUtils.getStatus().toString();
            int loginType = userInfo.getLoginType();
            String loginTypeStr = "";
            // Login types 1, 2, 3 and 5 map to names; any other value sends an empty 3rd field.
            switch (loginType) {
                case 1:
                    loginTypeStr = "phone";
                    break;
                case 2:
                    loginTypeStr = "qq";
                    break;
                case 3:
                    loginTypeStr = "weibo";
                    break;
                case 5:
                    loginTypeStr = "weixin";
                    break;
                default:
                    break;
            }

            StringBuffer params = new StringBuffer();

            // Uses "0" as the rid when no ring has been set.
            String rid = (ringData == null ? "0" : ringData.rid);

            params.append("&newimsi=")
                    .append(newImsi)
                    .append("&phone=")
                    .append(userInfo.getPhoneNum())
                    .append("&st=")
                    .append(st)
                    .append("&uid=").append(userInfo.getUid())
                    .append("&3rd=").append(loginTypeStr)
                    .append("&rid=").append(rid)
                    .append("&viptype=").append("cm_open_vip")
                    .append("&cm_uid=").append(PhoneUtils.getCmUid());

            // The HTTP report runs off the main thread; its response is only logged.
            TaskExecutor.runInBackground(new Runnable() {
                @Override
                public void run() {
                    String result = HttpRequestHelper.requestUserAction("openvip", params.toString());
                    Logger.debug(TAG, "res:" + result);
                }
            });
        }

        @JavascriptInterface
        public void callNativeMethod(final String data) {
            if (StringUtils.isEmpty(data)) {
                return;
            }

            EventBus.getInstance().runOnMain(new EventBus.ObserverTask() {
                @Override
                public void run() {
                    handleMessage(data);
                }
            });
        }
    }

    /**
     * Creates the map and the empty default ring before the WebView, which is built at once on the
     * main thread or posted there otherwise; until the posted task runs, webView is null.
     */
    private CmccWebUtils() {
        context = RingDDApp.getContext();
        defaultRing = new RingData();
        callbacks = new HashMap<>();
        initWebViewOnMain();
    }

    private void initWebViewOnMain() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Compares thread ids to decide whether the current thread is the main looper's thread.
        if (handler.getLooper().getThread().getId() == Thread.currentThread().getId()) {
            initWebView();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initWebView();
                }
            });
        }
    }

    private ResultDispatcher getCallback(String method) {
        if (callbacks != null) {
            return callbacks.get(method);
        }
        return null;
    }

    /**
     * Holder class: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final CmccWebUtils INSTANCE = new CmccWebUtils();
    }

}
