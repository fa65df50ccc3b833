/*
 * Stand-in for the China Telecom ring-back-tone open API transport (TelecomHttp, the carrier's
 * service, which cannot be reached here). It answers every request as the carrier would for a
 * number that has not subscribed: queries report the service as not opened, and every order,
 * open, set or delete is refused. Sending a verification SMS is no order: it is accepted (the text goes
 * nowhere; the code is in the request). Answers use the carrier's JSON envelope that
 * ChinaTelecomUtils.parseResponse reads ("BasicJTResponse" with res_code and res_message).
 */
package com.soldaren.util.carrier.telecom;

import org.apache.http.NameValuePair;

import java.util.List;

public class TelecomHttp {
    /** 非成功的结果码：未开通 / 拒绝办理 */
    static final String CODE_NOT_SUBSCRIBED = "0002";
    static final String CODE_REFUSED = "0003";

    public static String get(List<NameValuePair> params, String path, String format) {
        return answer(CODE_NOT_SUBSCRIBED, "用户未开通彩铃业务");
    }

    public static String post(List<NameValuePair> params, String path, String format) {
        if (path.endsWith("/sendsmstemplatewithport") || path.endsWith("/sendrandom")) {
            return answer("0000", "短信已发送");
        }
        return answer(CODE_REFUSED, "业务办理失败");
    }

    private static String answer(String code, String message) {
        return "{\"BasicJTResponse\":{\"res_code\":\"" + code + "\",\"res_message\":\"" + message + "\"}}";
    }
}
