/*
 * Stand-in for the China Telecom pay SDK's code-refresh response (com.ffcs.inapppaylib, not on
 * Maven Central): a numeric result code.
 */
package com.ffcs.inapppaylib.bean.response;

public class VerifyResponse {
    private final int res_code;
    private final String res_message;

    public VerifyResponse(int resCode, String resMessage) {
        this.res_code = resCode;
        this.res_message = resMessage;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_message() {
        return res_message;
    }
}
