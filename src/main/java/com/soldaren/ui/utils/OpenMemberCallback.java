/*
 * What RingListAdapter does when the dialog opening the basic ring-back service ends with the
 * service open: with the VIP plan already open (vipOpen) the pending ring is ordered at once,
 * otherwise the VIP dialog comes next.
 */
package com.soldaren.ui.utils;

import com.soldaren.base.bean.RingData;
import com.soldaren.ui.cailing.OpenMemberDialog;
import com.soldaren.util.PhoneUtils;

class OpenMemberCallback implements OpenMemberDialog.OpenListener {
	private final RingListAdapter adapter;
	private final boolean vipOpen;
	private final RingData data;
	private final PhoneUtils.Carrier type;
	private final String phoneNum;

	OpenMemberCallback(RingListAdapter adapter, boolean vipOpen, RingData data, PhoneUtils.Carrier type, String phoneNum) {
		this.adapter = adapter;
		this.vipOpen = vipOpen;
		this.data = data;
		this.type = type;
		this.phoneNum = phoneNum;
	}

	@Override
	public void onStateChanged(OpenState state) {
		if (state != OpenState.open) {
			return;
		}
		if (!vipOpen) {
			adapter.showOrderDialog(data, phoneNum, type, false);
		} else if (type.equals(PhoneUtils.Carrier.ct)) {
			adapter.orderTelecomVip(data, phoneNum, false);
		} else if (type.equals(PhoneUtils.Carrier.cu)) {
			adapter.orderUnicomConfirm(data, phoneNum, false);
		}
	}
}
