/*
 * Stand-in for the China Telecom pay SDK's order response (com.ffcs.inapppaylib, not on Maven
 * Central).
 */
package com.ffcs.inapppaylib.bean.response;

public class EmpResponse extends BaseResponse {

    public EmpResponse(String resCode, String resMessage) {
        super(resCode, resMessage);
    }
}
