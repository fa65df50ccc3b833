/*
 * Stand-in for the China Telecom pay SDK's verification-code response (com.ffcs.inapppaylib, not
 * on Maven Central); fee_type is null when no code was sent and nothing was charged.
 */
package com.ffcs.inapppaylib.bean.response;

public class EmpRandomKeyResponse extends EmpResponse {
    private final String fee_type;

    public EmpRandomKeyResponse(String resCode, String resMessage, String feeType) {
        super(resCode, resMessage);
        this.fee_type = feeType;
    }

    public String getFee_type() {
        return fee_type;
    }
}
