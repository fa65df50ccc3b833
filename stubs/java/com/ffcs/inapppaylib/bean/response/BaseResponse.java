/*
 * Stand-in for the China Telecom in-app pay SDK's response (com.ffcs.inapppaylib, not on Maven
 * Central): a result code and message.
 */
package com.ffcs.inapppaylib.bean.response;

public class BaseResponse {
    private final String res_code;
    private final String res_message;

    public BaseResponse(String resCode, String resMessage) {
        this.res_code = resCode;
        this.res_message = resMessage;
    }

    public String getRes_code() {
        return res_code;
    }

    public String getRes_message() {
        return res_message;
    }
}
