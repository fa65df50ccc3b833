/*
 * Stand-in for the China Telecom in-app pay SDK (com.ffcs.inapppaylib, not on Maven Central). The
 * carrier's billing service cannot be reached, so every request is refused: no trade id, no
 * verification code, and every order or payment answers failure (code REFUSED) through the handler
 * given to init or the listener given to the call. Nothing is ever charged or subscribed.
 */
package com.ffcs.inapppaylib;

import android.content.Context;
import android.os.Handler;

import com.ffcs.inapppaylib.bean.response.BaseResponse;
import com.ffcs.inapppaylib.bean.response.EmpRandomKeyResponse;
import com.ffcs.inapppaylib.bean.response.EmpResponse;
import com.ffcs.inapppaylib.bean.response.VerifyResponse;
import com.ffcs.inapppaylib.impl.OnRandomKeyListener;
import com.ffcs.inapppaylib.impl.OnVCodeListener;

public class EMPHelper {
    public static final int RESULT_GET_TRADEID_FAILURE = 901;
    public static final int RESULT_RANDOM_KEY_FAILURE = 962;
    public static final int RESULT_EMP_ORDER_FAILURE = 972;
    public static final int RESULT_PAY_FAILURE = 293;
    public static final String REFUSED = "-2";
    private static final String REFUSED_MESSAGE = "China Telecom pay service is not available";

    private static EMPHelper instance;
    private Handler handler;

    public static synchronized EMPHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EMPHelper();
        }
        return instance;
    }

    public void init(String appId, String channelId, String appSecret, Handler handler, int timeout) {
        this.handler = handler;
    }

    public void getTradeId(String phone, String productId, String contentId) {
        send(RESULT_GET_TRADEID_FAILURE, new BaseResponse(REFUSED, REFUSED_MESSAGE));
    }

    public void refreshVCode(String tradeId, String productId, OnVCodeListener listener) {
        if (listener != null) {
            listener.onRefreshVcoBtnFailure(new VerifyResponse(Integer.parseInt(REFUSED), REFUSED_MESSAGE));
        }
    }

    public void confirmPayment(String tradeId, String code, boolean lowTariff) {
        send(RESULT_PAY_FAILURE, new BaseResponse(REFUSED, REFUSED_MESSAGE));
    }

    public void colorRing_empRandomKey(String phone, String productId, String a, String b, String c,
                                       OnRandomKeyListener listener) {
        EmpRandomKeyResponse response = new EmpRandomKeyResponse(REFUSED, REFUSED_MESSAGE, null);
        if (listener != null) {
            listener.onRefreshVcoBtnFailure(response);
        } else {
            send(RESULT_RANDOM_KEY_FAILURE, response);
        }
    }

    public void colorRing_subscribebyemp(String phone, String code, String extra, int type) {
        send(RESULT_EMP_ORDER_FAILURE, new EmpResponse(REFUSED, REFUSED_MESSAGE));
    }

    private void send(int what, Object response) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, response));
        }
    }
}
