package com.soldaren.util.carrier.unicom;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

/**
 * 联通彩铃业务：通过自有代理（ApiConfig.cuUrl，由 HttpHelper 签名请求）登录、查询与订购，
 * 代理返回的 JSON 解析为 CailingResponse 中对应的结果，交给 ResultDispatcher 分发。
 * 代理的命令字 cmd 即本类的方法名；手机号对应的登录 token 保存在首选项中。
 */
public class ChinaUnicomManager {
    private static final String TAG = "ChinaUnicomManager";
    private static final String PREF_TOKEN_PREFIX = "cucc_token_";
    private static final String PREF_AREA_SUPPORT = "cucc_area_support";
    private static final String PREF_PROVINCE_ID = "cucc_province_id";
    private static final String PREF_PROVINCE_NAME = "cucc_province_name";

    private static final ChinaUnicomManager instance = new ChinaUnicomManager();

    private String phone = "";
    private String token = "";

    private ChinaUnicomManager() {
    }

    public static ChinaUnicomManager getInstance() {
        return instance;
    }

    private static Context context() {
        return RingDDApp.getAppContext();
    }

    // ---------------- 登录状态 ----------------

    public synchronized void saveLoginInfo(String phone, String token) {
        this.phone = phone == null ? "" : phone;
        this.token = token == null ? "" : token;
        PrefsHelper.putString(context(), PREF_TOKEN_PREFIX + this.phone, this.token);
    }

    public void saveToken(String phone, String token) {
        saveLoginInfo(phone, token);
    }

    public boolean hasLoginToken(String phone) {
        return !StringUtils.isEmpty(PrefsHelper.getStringOrDefault(context(), PREF_TOKEN_PREFIX + phone, ""));
    }

    /** 从首选项恢复该手机号的 token，有 token 时返回 true */
    public synchronized boolean restoreLoginState(String phone) {
        String saved = PrefsHelper.getStringOrDefault(context(), PREF_TOKEN_PREFIX + phone, "");
        if (StringUtils.isEmpty(saved)) {
            return false;
        }
        this.phone = phone;
        this.token = saved;
        return true;
    }

    public synchronized boolean isAvailable() {
        return !StringUtils.isEmpty(token);
    }

    public void setAreaSupport(boolean supported, String provinceId, String provinceName) {
        PrefsHelper.putBoolean(context(), PREF_AREA_SUPPORT, supported);
        PrefsHelper.putString(context(), PREF_PROVINCE_ID, provinceId);
        PrefsHelper.putString(context(), PREF_PROVINCE_NAME, provinceName);
    }

    /** 查到了归属省份即在业务范围内 */
    public boolean isProvinceSupported(String provinceId) {
        return !StringUtils.isEmpty(provinceId);
    }

    // ---------------- 登录 ----------------

    public void requestLoginCode(String phone, ResultDispatcher dispatcher) {
        request("requestLoginCode", params(phone, "", new String[0]), CailingResponse.BaseResult.class, dispatcher);
    }

    public void requestSmsCode(String phone, ResultDispatcher dispatcher) {
        request("requestSmsCode", params(phone, "", new String[0]), CailingResponse.BaseResult.class, dispatcher);
    }

    public void requestAuthToken(String phone, String code, ResultDispatcher dispatcher) {
        request("requestAuthToken", params(phone, "", "code", code), CailingResponse.CodeResult.class, dispatcher);
    }

    public void requestToken(String phone, String code, ResultDispatcher dispatcher) {
        request("requestToken", params(phone, "", "code", code), CailingResponse.CodeResult.class, dispatcher);
    }

    public void requestGenUnikey(ResultDispatcher dispatcher) {
        request("requestGenUnikey", new ArrayList<NameValuePair>(), CailingResponse.KeyResult.class, dispatcher);
    }

    /** 结果的 ringName 为手机号 */
    public void requestUserMobile(String key, ResultDispatcher dispatcher) {
        request("requestUserMobile", params("", "", "key", key), CailingResponse.DetailResult.class, dispatcher);
    }

    public void requestUserLocation(String phone, ResultDispatcher dispatcher) {
        request("requestUserLocation", params(phone, "", new String[0]), CailingResponse.ProvinceResult.class, dispatcher);
    }

    public void queryUserLocation(String phone, ResultDispatcher dispatcher) {
        requestUserLocation(phone, dispatcher);
    }

    // ---------------- 业务状态 ----------------

    /** 彩铃功能免费状态、会员标志、网络制式和归属省份，合为 CuccResult */
    public void checkCailingAndVip(final ResultDispatcher dispatcher) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                dispatcher.handleResult(queryCuccSync());
            }
        });
    }

    public void queryUserInfo(ResultDispatcher dispatcher) {
        checkCailingAndVip(dispatcher);
    }

    private CailingResponse.CuccResult queryCuccSync() {
        String phone = currentPhone();
        String token = currentToken();
        CailingResponse.CuccResult result = new CailingResponse.CuccResult();
        result.freeStatus = requestSync("queryFreeStatus", params(phone, token, new String[0]), CailingResponse.FreeResult.class);
        result.vipFlag = requestSync("queryVipFlag", params(phone, token, new String[0]), CailingResponse.BooleanResult.class);
        result.fourGInfo = requestSync("queryNetType", params(phone, token, new String[0]), CailingResponse.FourGResult.class);
        result.provinceInfo = requestSync("requestUserLocation", params(phone, "", new String[0]), CailingResponse.ProvinceResult.class);
        result.code = result.freeStatus.code;
        result.msg = result.freeStatus.msg;
        return result;
    }

    public void requestUserBasicInfo(ResultDispatcher dispatcher) {
        request("requestUserBasicInfo", userParams(), CailingResponse.BaseResult.class, dispatcher);
    }

    /** extra 为查询串形式的参数，如 "&phone=186..." */
    public void requestOpenAccount(String extra, ResultDispatcher dispatcher) {
        List<NameValuePair> params = userParams();
        if (extra != null) {
            for (String pair : extra.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.add(new BasicNameValuePair(pair.substring(0, eq), pair.substring(eq + 1)));
                }
            }
        }
        request("requestOpenAccount", params, CailingResponse.BaseResult.class, dispatcher);
    }

    // ---------------- 铃音 ----------------

    public void requestUserTones(ResultDispatcher dispatcher) {
        request("requestUserTones", userParams(), CailingResponse.OrderItemsResult.class, dispatcher);
    }

    public CailingResponse.BaseResult getUserTonesSync() {
        return requestSync("requestUserTones", userParams(), CailingResponse.OrderItemsResult.class);
    }

    public void requestToneSettings(ResultDispatcher dispatcher) {
        request("requestToneSettings", userParams(), CailingResponse.CailingItemsResult.class, dispatcher);
    }

    public CailingResponse.BaseResult getToneSettingsSync() {
        return requestSync("requestToneSettings", userParams(), CailingResponse.CailingItemsResult.class);
    }

    public void queryRingStatus(ResultDispatcher dispatcher) {
        requestToneSettings(dispatcher);
    }

    /** 铃音详情，查询失败返回 null */
    public CailingResponse.RingDetailResult getRingByIdSync(String ringId) {
        CailingResponse.RingDetailResult result = requestSync("getRingById", params(currentPhone(), currentToken(), "ringId", ringId),
                CailingResponse.RingDetailResult.class);
        return result.isSuccess() && result.detail != null ? result : null;
    }

    public void requestDelTone(String ringId, ResultDispatcher dispatcher) {
        request("requestDelTone", params(currentPhone(), currentToken(), "ringId", ringId), CailingResponse.BaseResult.class, dispatcher);
    }

    public void requestSetTone(String ringId, boolean open, String itemId, ResultDispatcher dispatcher) {
        request("requestSetTone", params(currentPhone(), currentToken(), "ringId", ringId, "open", String.valueOf(open), "itemId", itemId),
                CailingResponse.BaseResult.class, dispatcher);
    }

    public void setTone(String phone, boolean hasDefault, String defaultId, ResultDispatcher dispatcher) {
        request("setTone", params(phone, currentToken(), "hasDefault", String.valueOf(hasDefault), "defaultId", defaultId),
                CailingResponse.BaseResult.class, dispatcher);
    }

    // ---------------- 订购 ----------------

    public void requestBuyVipTone(String ringId, String songId, String param, ResultDispatcher dispatcher) {
        request("requestBuyVipTone", params(currentPhone(), currentToken(), "ringId", ringId, "songId", songId, "log", param),
                CailingResponse.BaseResult.class, dispatcher);
    }

    /** 包月会员订购的二次确认 */
    public void requestSecondConfirmOrder(String logParams, ResultDispatcher dispatcher) {
        request("requestSecondConfirmOrder", params(currentPhone(), currentToken(), "serviceId", ApiConfig.serviceId, "log", logParams),
                CailingResponse.SubscribeResult.class, dispatcher);
    }

    /** 单首铃音订购的二次确认：返回订单号和确认页地址 */
    public void requestSecondConfirmOrder(String ringId, String param, ResultDispatcher dispatcher) {
        request("requestSecondConfirmOrder", params(currentPhone(), currentToken(), "ringId", ringId, "log", param),
                CailingResponse.SecondConfirmResult.class, dispatcher);
    }

    public void requestSubscribeProduct(String logParams, ResultDispatcher dispatcher) {
        request("requestSubscribeProduct", params(currentPhone(), currentToken(), "serviceId", ApiConfig.serviceId, "log", logParams),
                CailingResponse.BaseResult.class, dispatcher);
    }

    /** 确认页完成后提交订单（同步，在后台线程调用） */
    public void subscribeOrder(String orderId, int orderType, String ringId, String logParams) {
        CailingResponse.BaseResult result = requestSync("subscribeOrder", params(currentPhone(), currentToken(),
                "orderId", orderId, "orderType", String.valueOf(orderType), "ringId", ringId, "log", logParams),
                CailingResponse.BaseResult.class);
        Logger.debug(TAG, "subscribeOrder, orderId:" + orderId + ", result:" + result);
    }

    // ---------------- 请求 ----------------

    private synchronized String currentPhone() {
        return phone;
    }

    private synchronized String currentToken() {
        return token;
    }

    private List<NameValuePair> userParams() {
        return params(currentPhone(), currentToken(), new String[0]);
    }

    /** phone、token（非空时）、渠道号，以及成对的其余参数 */
    private static List<NameValuePair> params(String phone, String token, String... pairs) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channelId", ApiConfig.channelId));
        if (!StringUtils.isEmpty(phone)) {
            params.add(new BasicNameValuePair("phone", phone));
        }
        if (!StringUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]));
        }
        return params;
    }

    private void request(final String method, final List<NameValuePair> params,
                         final Class<? extends CailingResponse.BaseResult> type, final ResultDispatcher dispatcher) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                CailingResponse.BaseResult result = requestSync(method, params, type);
                if (dispatcher != null) {
                    dispatcher.handleResult(result);
                }
            }
        });
    }

    /** 不返回 null：网络失败或数据无法解析时返回带错误码的同类型结果 */
    private static <T extends CailingResponse.BaseResult> T requestSync(String method, List<NameValuePair> params, Class<T> type) {
        String content = HttpHelper.httpGet(params, method);
        Logger.debug(TAG, method + " response:" + content);
        if (content != null) {
            try {
                T result = new Gson().fromJson(content, type);
                if (result != null) {
                    return result;
                }
            } catch (JsonSyntaxException e) {
                Logger.error(TAG, method + " parse error: " + e.getMessage());
            }
        }
        try {
            T failed = type.newInstance();
            failed.setCode(content == null ? "-1" : "-2");
            failed.setMsg(content == null ? "网络连接失败" : "数据格式错误");
            return failed;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
