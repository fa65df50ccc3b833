/*
 * What RingListAdapter does when the VIP (ring-back monthly plan) dialog ends: once the plan is
 * open, the pending ring is ordered with the carrier of the dialog (telecom or unicom).
 */
package com.soldaren.ui.utils;

import com.soldaren.base.bean.RingData;
import com.soldaren.ui.cailing.OpenVipDialog;
import com.soldaren.util.PhoneUtils;

class OpenVipCallback implements OpenVipDialog.OnVipResultListener {
	private final RingListAdapter adapter;
	private final PhoneUtils.Carrier type;
	private final RingData data;
	private final String phoneNum;

	OpenVipCallback(RingListAdapter adapter, PhoneUtils.Carrier type, RingData data, String phoneNum) {
		this.adapter = adapter;
		this.type = type;
		this.data = data;
		this.phoneNum = phoneNum;
	}

	@Override
	public void onResult(boolean isSuccess) {
		if (!isSuccess) {
			return;
		}
		if (type.equals(PhoneUtils.Carrier.ct)) {
			adapter.orderTelecomVip(data, phoneNum, false);
		} else if (type.equals(PhoneUtils.Carrier.cu)) {
			adapter.orderUnicomConfirm(data, phoneNum, false);
		}
	}
}
