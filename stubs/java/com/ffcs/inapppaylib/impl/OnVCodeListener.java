/*
 * Stand-in for the China Telecom pay SDK's code-refresh callback (com.ffcs.inapppaylib, not on
 * Maven Central).
 */
package com.ffcs.inapppaylib.impl;

import com.ffcs.inapppaylib.bean.response.VerifyResponse;

public interface OnVCodeListener {
    void onRefreshVcoBtnSuccess(VerifyResponse response);

    void onRefreshVcoBtnFailure(VerifyResponse response);
}
