/*
 * Stand-in for the GDT (Tencent union) ad SDK, com.qq.e, used instead of the com.qq.e.union:union
 * AAR (its API version and Robolectric loading could not be matched here). Base of the full-screen
 * ads: bidding price and reports. The placeholder ads take part in no auction: their eCPM is 0 and
 * win/loss reports are only kept.
 */
package com.qq.e.ads;

import com.qq.e.comm.compliance.ApkDownloadComplianceInterface;
import com.qq.e.comm.compliance.DownloadConfirmListener;

public abstract class LiteAbstractAD implements ApkDownloadComplianceInterface {
    protected DownloadConfirmListener downloadConfirmListener;
    private int winPrice;
    private int lossReason;

    public int getECPM() {
        return 0;
    }

    public void sendWinNotification(int price) {
        this.winPrice = price;
    }

    public void sendLossNotification(int price, int reason, String winAdnId) {
        this.lossReason = reason;
    }

    @Override
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }
}
