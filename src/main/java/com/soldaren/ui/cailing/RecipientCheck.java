/*
 * Handles the answer to the sender's open-state query, the first step of the ct gift chain. It
 * holds the activity and the three inputs the later steps need. On error it closes the progress
 * dialog and offers to open the service through `OpenServiceListener`. On success it queries the
 * recipient with `EnableCallback` and leaves the progress dialog up.
 */
package com.soldaren.ui.cailing;

import android.app.AlertDialog;

import app.log.Logger;

import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;

class RecipientCheck extends ResultDispatcher {
	final GiveCailingActivity activity;
    final String recipientPhone;
    final String senderPhone;
    final String verifyCode;

    RecipientCheck(GiveCailingActivity activity,
                          String recipientPhone, String senderPhone, String verifyCode) {
	    this.activity = activity;
        this.recipientPhone = recipientPhone;
        this.senderPhone = senderPhone;
        this.verifyCode = verifyCode;
    }

    @Override
    public void onError(CailingResponse.BaseResult result) {
        super.onError(result);
        activity.dismissProgress();
        Logger.debug("GiveCailingActivity", "本机号码没有开通彩铃功能");
        // Choosing "否" just closes the dialog, which ends the gift attempt.
        new AlertDialog.Builder(activity)
                .setTitle("订购彩铃")
                .setMessage("对不起，您还未开通彩铃功能，是否立即开通？")
                .setPositiveButton("是", new OpenServiceListener(this))
                .setNegativeButton("否", null)
                .show();
    }

    @Override
    public void onSuccess(CailingResponse.BaseResult result) {
        super.onSuccess(result);
        Logger.debug("GiveCailingActivity", "本机号码已开通彩铃功能");
        // 检测被赠送号码是否开通彩铃功能
        ChinaTelecomUtils.getInstance().queryCailingOpenState(recipientPhone, new EnableCallback(this));
    }

}
