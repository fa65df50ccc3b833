/*
 * Asks the user to confirm setting a ring as the newest ringback, and passes the RingData back
 * through SetCailingListener.onConfirm before closing. onCreate shows the ring's shortened name
 * and picks the VIP or regular tip by UserManager.isVip(). onStart and onStop tell PlayerService
 * whether this dialog is visible.
 */
package com.soldaren.ui.cailing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import lib.core.module.manager.UserManager;

public class SetCailingDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "InputPhoneNumDialog";
	private Context context;
	private SetCailingListener listener;
	private RingData ringData;

	public SetCailingDialog(Context context, RingData rData, int themeResId, SetCailingListener listener) {
		super(context, themeResId);
		this.context = context;
		this.listener = listener;
		ringData = rData;
	}

	public interface SetCailingListener {
		void onConfirm(RingData ringData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.positiveButton:
				// The listener runs before dismiss, so it gets ringData, possibly null, while the
				// dialog is still showing.
				if (listener != null)
					listener.onConfirm(ringData);
				dismiss();
				break;
			case R.id.negativeButton:
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_set_cailing);
		// Back still cancels the dialog, but outside touches do not.
		setCanceledOnTouchOutside(false);

		findViewById(R.id.positiveButton).setOnClickListener(this);
		findViewById(R.id.negativeButton).setOnClickListener(this);

		TextView tvInputPhoneNo = findViewById(R.id.tv_input_phone_no);

		if (ringData == null) {
			tvInputPhoneNo.setVisibility(View.GONE);
		} else {
			tvInputPhoneNo.setVisibility(View.VISIBLE);
			String name = ringData.name;
			// Names over 20 characters keep the first 20 plus "...", so a 25-character name shows
			// as 23 characters; ringData.name must be non-null.
			if(name.length() > 20){
				name = name.substring(0,20) + "...";
			}
			tvInputPhoneNo.setText("确定将 “" + name + "” 设置为最新彩铃吗？");
		}

		View setCailingTipsVip = findViewById(R.id.set_cailing_tips_vip);
		View setCailingTips = findViewById(R.id.set_cailing_tips);
		boolean vipFlag = UserManager.getInstance().isVip();
		if (vipFlag) {
			setCailingTipsVip.setVisibility(View.VISIBLE);
			setCailingTips.setVisibility(View.GONE);
		} else {
			setCailingTipsVip.setVisibility(View.GONE);
			setCailingTips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onStop so that PlayerService's flag follows this dialog's visibility.
		PlayerService.setDialogShowing(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlayerService.setDialogShowing(false);
	}
}
