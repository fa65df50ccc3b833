/*
 * Fronts the China Mobile cailing features through a lazily created singleton. Most calls are
 * forwarded to a backend chosen once, at construction, from the cmcc_web_switch config flag. It
 * also runs its own phone verification. requestValidateCode makes a six-character code, sends it
 * by an HTTP user action on a background thread and, on success, stores it per phone with a
 * timestamp. checkValidateCode later compares the user's input with that stored code within a
 * ten-minute window. The outcome of each send is reported through the caller's ResultDispatcher.
 */
package com.soldaren.util.cmcc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.soldaren.base.bean.RingData;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.cailing.CailingSetActivity;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.log.Logger;

public class ChinaMobileWebManager {
    private static final String TAG = "ChinaMobileWebMgr";
    /**
     * 手机认证验证码有效期
     */
    private final int VALIDITY_SECONDS = 10 * 60;
    /**
     * Shared failure result with code "-1", dispatched on every failing path of
     * requestValidateCode.
     */
    private static final CailingResponse.BaseResult ERROR_RESULT
            = new CailingResponse.BaseResult("-1", "对不起，中国移动的彩铃服务正在进行系统维护，请谅解");

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization runs only once.
     */
    private static class InstanceHolder {
        private static ChinaMobileWebManager instance = new ChinaMobileWebManager();
    }

    public static ChinaMobileWebManager getInstance() {
        return InstanceHolder.instance;
    }

    private CmccWebSdk impl;
    private boolean cmccSwitchOn = true;

    /**
     * Called only from the constructor, so the chosen backend and cmccSwitchOn stay fixed for the
     * singleton's lifetime: true selects CmccWebUtils and false selects ChinaMobileWebUtils.
     */
    private void initImpl() {
        cmccSwitchOn = ConfigManager.getInstance().getBoolean("cmcc_web_switch");
        if (cmccSwitchOn) {
            impl = CmccWebUtils.getInstance();
        } else {
            impl = ChinaMobileWebUtils.getInstance();
        }
    }

    public void destroy() {
        impl.destroy();
    }

    public RingData getRingData() {
        return impl.getDefaultRing();
    }

    public String getPhoneNumber(){
        return PhoneUtils.getPhoneNum();
    }

    public void requestValidateCode(final String phone, final ResultDispatcher dispatcher) {
        // The code is generated on the calling thread and captured by the task, so the same value
        // is sent to the server and stored on success.
        final String code = PhoneUtils.getRandomCode(6);
        Logger.debug(TAG, "getValidateCode");

        ThreadUtils.runInBackground(() -> {
            CailingResponse.BaseResult result = new CailingResponse.BaseResult();
            final String URL_USERACTION = "send";
            String params = "&phone=" + phone + "&code=" + code + "&type=send";
            String response = HttpRequestHelper.requestUserAction(URL_USERACTION, params);
            if (StringUtils.isEmpty(response)) {
                dispatcher.handleResult(ERROR_RESULT);
                return;
            }
            JSONTokener jsonParser = new JSONTokener(response);
            try {
                JSONObject outerInfo = (JSONObject) jsonParser.nextValue();
                String msg = outerInfo.optString("Message");
                // Only a "Message" equal to "OK", ignoring case, counts as success. Storing the
                // code replaces any earlier code for the same phone, so only the latest one is
                // accepted.
                if ("OK".equalsIgnoreCase(msg)) {
                    result.code = "0000";
                    result.msg = "发送验证码成功";
                    
                    ValidateCode verifyCode = new ValidateCode(code, System.currentTimeMillis());
                    validateCodes.put(phone, verifyCode);

                    dispatcher.handleResult(result);
                    Logger.debug(TAG, "getValidateCode, success");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for a non-OK message or a parse failure. A top-level value that is not a
            // JSON object fails the cast and is caught by the generic handler.
            dispatcher.handleResult(ERROR_RESULT);
            Logger.debug(TAG, "getValidateCode, failed");
        });
    }

    public WebView getWebView(final @NonNull CailingSetActivity activity) {
        return impl.getWebView(activity);
    }

    public void startCailingOrder(final ResultDispatcher dispatcher, final String validateMsg,
                                  final boolean cancel)
    {
        impl.initWebSdk(dispatcher, validateMsg, cancel);
    }

    public boolean isReady(){
        return impl.isReady();
    }

    /**
     * Forwards to the backend's queryDefaultRing, with the dispatcher receiving its result.
     */
    public void cancelOrder(final ResultDispatcher resultDispatcher) {
        impl.queryDefaultRing(resultDispatcher);
    }

    public void resetSession() {
        impl.reset();
    }

    /**
     * Returns false if no code was stored for the phone, if it has expired, or if smsCode is empty
     * or differs. Analytics events are sent only for a mismatch and for success.
     */
    public boolean checkValidateCode(final String phone, final String smsCode){
        Logger.debug(TAG, "smsLoginAuth");
        ValidateCode verifyCode = validateCodes.get(phone);
        if (verifyCode == null) {
            return false;
        }
        if (!verifyCode.isValid()) {
            return false;
        }

        // verifyCode.phone holds the generated code, not a phone number, because
        // requestValidateCode passes the code as the first constructor argument.
        if (StringUtils.isEmpty(smsCode) || !smsCode.equals(verifyCode.phone)) {
            Logger.debug(TAG, "smsLoginAuth failed");
            MobclickAgent.onEvent(context, "CM_SDK_INIT_PHONE_NUM_FAIL");
            Logger.debug(TAG, "smsLoginAuth, failed");
            return false;
        }

        MobclickAgent.onEvent(context, "CM_SDK_INIT_PHONE_NUM_SUC");
        Logger.debug(TAG, "smsLoginAuth, success");
        return true;
    }

    public void orderRing(final Context context, final String cailingId,
                          final @NonNull RingData ringData, final String contentId)
    {
        impl.orderRingWithList(context, cailingId, ringData, contentId);
    }

    public void refreshSession() {
        impl.openOrderPage();
    }

    public void openSetPage(Context context,
                            final @NonNull RingData ringData,
                            final @NonNull String cailingId) {
        impl.openOrderRing(context, ringData, cailingId);
    }


    public void openRingbackManager(){
        impl.openRingMgr();
    }

    public boolean isCmccSwitchOn() {
        return cmccSwitchOn;
    }

    /**
     * The fields must be set before initImpl runs, and the context comes from the application
     * rather than from a caller.
     */
    private ChinaMobileWebManager(){
        context = RingDDApp.getContext();
        validateCodes = new HashMap<String, ValidateCode>();
        initImpl();
    }

    private Context context;
    private HashMap<String, ValidateCode> validateCodes;

    /**
     * Pairs a stored value with its creation time in milliseconds. The first field receives
     * whatever the caller passes, which here is the verification code.
     */
    private class ValidateCode{
        String phone;
        long timestamp;

        ValidateCode(String _phone, long _timestamp) {
            phone = _phone;
            timestamp = _timestamp;
        }

        public boolean isValid() {
            // A code stored at time t passes up to t+599999 ms: VALIDITY_SECONDS*1000 is 600000,
            // and an elapsed time equal to that already fails.
            return System.currentTimeMillis() - timestamp < VALIDITY_SECONDS * 1000;
        }
    }
}
