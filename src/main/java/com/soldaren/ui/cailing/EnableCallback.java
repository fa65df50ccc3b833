/*
 * Handles the answer to the recipient's open-state query, the second step of the ct gift chain. An
 * error closes the progress dialog and shows a toast, which ends the attempt. Success reuses the
 * inputs stored in `RecipientCheck` to send the gift itself.
 */
package com.soldaren.ui.cailing;

import app.log.Logger;

import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;

class EnableCallback extends ResultDispatcher {
    final RecipientCheck recipientCheck;

    EnableCallback(RecipientCheck recipientCheck) {
        this.recipientCheck = recipientCheck;
    }

    @Override
    public void onError(CailingResponse.BaseResult result) {
        super.onError(result);
        recipientCheck.activity.dismissProgress();
        Logger.debug("GiveCailingActivity", "被赠送号码尚未开通彩铃功能，无法赠送！");
        recipientCheck.activity.showToast("被赠送号码尚未开通彩铃功能，无法赠送！");
    }

    @Override
    public void onSuccess(CailingResponse.BaseResult result) {
        super.onSuccess(result);
        // 发起赠送彩铃请求
        recipientCheck.activity.sendGiftRequest(recipientCheck.senderPhone,
                recipientCheck.recipientPhone,
                recipientCheck.verifyCode);
    }
}
