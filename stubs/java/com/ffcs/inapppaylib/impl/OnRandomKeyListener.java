/*
 * Stand-in for the China Telecom pay SDK's verification-code callback (com.ffcs.inapppaylib, not
 * on Maven Central).
 */
package com.ffcs.inapppaylib.impl;

import com.ffcs.inapppaylib.bean.response.EmpResponse;

public interface OnRandomKeyListener {
    void onRefreshVcoBtnSuccess(EmpResponse response);

    void onRefreshVcoBtnFailure(EmpResponse response);
}
