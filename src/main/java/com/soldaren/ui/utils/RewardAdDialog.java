/*
 * Offers the user a reward ad before a download. The message shows a configured count, and the
 * watch button calls the listener. Every click logs an analytics event with the choice, then
 * cancels the dialog.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.ConfigManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RewardAdDialog extends Dialog implements View.OnClickListener {
	public interface RewardListener {
		void onWatch();
	}

	private RewardListener listener;
	
	public RewardAdDialog(Context context) {
		// Both short constructors use the MelnoDexDialog style. Without a listener, the watch button
		// only logs the event and closes the dialog.
		this(context, R.style.MelnoDexDialog);
	}

	public RewardAdDialog(Context context, RewardListener listener) {
		this(context, R.style.MelnoDexDialog);
		this.listener = listener;
	}

	public RewardAdDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onClick(View v) {
		// Ids other than watch and cancel still log the event, with an empty map.
		HashMap<String, String> map = new HashMap<>();
		switch (v.getId()) {
		case R.id.down_tip_ok:
			map.put("click", "watch");
			if (listener != null) {
				listener.onWatch();
			}
			break;
		
		case R.id.down_tip_cancel:
			map.put("click", "cancel");
			break;
		
		default:
			break;
		}
		
		MobclickAgent.onEvent(RingDDApp.getAppContext(), "user_click_reward_dlg", map);
		cancel();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reward_tip);
		findViewById(R.id.down_tip_cancel).setOnClickListener(this);
		findViewById(R.id.down_tip_ok).setOnClickListener(this);

		TextView tipText = findViewById(R.id.down_tip_message);
		String passedTimeStrFmt = getContext().getResources().getString(R.string.download_reward_message);
		// The count comes from config key reward_ad_down_skip and defaults to 5. The string
		// resource must hold one format specifier that accepts an int, or String.format throws.
		String passedTimeStr = String.format(passedTimeStrFmt,
				ConfigManager.getInstance().getInt("reward_ad_down_skip", 5));
		tipText.setText(passedTimeStr);
	}
}
