/*
 * Screen for managing the user's ring-back list. onCreate picks the carrier from the PhoneUtils
 * checks, builds a RingList of the matching type, hosts it in a DDListFragment and stops any
 * playing audio. A RingOperationView observer, registered in onCreate and removed in onDestroy,
 * listens for ring results. A failed result raises a dialog offering to open the service, and its
 * confirm button shows OpenMemberDialog for the carrier chosen in onCreate. The header back button
 * and the back key both leave through exitAndStopPlayer.
 */
package com.soldaren.ui.cailing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.ListType;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import app.list.RingList;
import app.message.EventType;
import app.message.MessageManager;
import app.ui.view.RingOperationView;

public class CailingManageActivity extends BaseFragmentActivity {
	private PhoneUtils.Carrier carrier;
	private DDListFragment listFragment;
	private TextView bottomTips = null;
	/**
	 * Only onRingResult acts: a false result means the user is not yet subscribed, so it names the
	 * reporting carrier in the prompt. The set and delete callbacks are ignored.
	 */
	private RingOperationView carrierListener = new RingOperationView() {
		
		@Override
		public void onRingResult(boolean success, PhoneUtils.Carrier curCarrier) {
			if (!success) {
				// 不是彩铃用户
				try {
					String carrierStr = "";
					switch (curCarrier) {
						case cu:
							carrierStr = "中国联通";
							break;
						case cm:
							carrierStr = "中国移动";
							break;
						case ct:
							carrierStr = "中国电信";
							break;
						default:
							break;
					}
					// Any exception while building or showing the prompt is swallowed, so the
					// observer callback never throws from here.
					new AlertDialog.Builder(CailingManageActivity.this).setTitle("")
							.setMessage("尊敬的用户，您好！您还不是" + carrierStr + "彩铃用户，是否立即开通彩铃业务？")
							.setPositiveButton("确认", confirmListener)
							.setNegativeButton("取消", dismissListener).show();
				} catch (Exception e) {
				}
			}
		}
		
		@Override
		public void onSetRing(PhoneUtils.Carrier carrier) {
		
		}
		
		@Override
		public void onDeleteRing(PhoneUtils.Carrier carrier) { }
	};
	
	private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Uses the carrier field set in onCreate, not the curCarrier passed to onRingResult.
			new OpenMemberDialog(CailingManageActivity.this, R.style.MelnoDexDialog, carrier, null).show();
		}
	};
	
	
	/**
	 * Marks the result as cancelled and stops playback only when the player service exists and is
	 * playing, then finishes.
	 */
	private void exitAndStopPlayer() {
		setResult(Activity.RESULT_CANCELED);
		PlayerService service = PlayerManager.getInstance().getPlayerService();
		if (service != null && service.isPlaying()) {
			service.stopPlayback();
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cailing_manage);
		
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bkg_green), 0);
		findViewById(R.id.cailing_manage_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAndStopPlayer();
			}
		});
		// Registered here and removed in onDestroy, so the observer stays attached for as long as
		// this activity lives.
		MessageManager.getInstance().addObserver(EventType.OBSERVER_CAILING, carrierListener);
		
		// 构造列表fragment
		listFragment = new DDListFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		bottomTips = findViewById(R.id.cailing_bottom_tips);
		RingList myCailingList = null;
		// The checks run in the order isCmcc, isCtcc, isCucc, and the first match fixes the
		// carrier, list type and hint text. If none matches, carrier stays null and setRingList
		// receives null.
		if (PhoneUtils.isCmcc()) {
			carrier = PhoneUtils.Carrier.cm;
			myCailingList = new RingList(ListType.LIST_TYPE.list_ring_cmcc, "", false, "");
			bottomTips.setText(R.string.cmcc_manage_hint);
		} else if (PhoneUtils.isCtcc()) {
			carrier = PhoneUtils.Carrier.ct;
			myCailingList = new RingList(ListType.LIST_TYPE.list_ring_ctcc, "", false, "");
			bottomTips.setText(R.string.ctcc_manage_hint);
		} else if (PhoneUtils.isCucc()) {
			carrier = PhoneUtils.Carrier.cu;
			myCailingList = new RingList(ListType.LIST_TYPE.list_ring_cucc, "", false, "");
			bottomTips.setText(R.string.cucc_manage_hint);
		}
		Bundle b = new Bundle();
		// Arguments and the ring list are attached before the transaction adds the fragment, so
		// the fragment has them when it is created.
		b.putString("adapter_type", "cailing_list_adapter");
		listFragment.setArguments(b);
		listFragment.setRingList(myCailingList);
		transaction.add(R.id.list_content, listFragment);
		transaction.commit();
		// Any track still playing from an earlier screen is stopped when this screen opens.
		PlayerService service = PlayerManager.getInstance().getPlayerService();
		if (service != null) {
			if (service.isPlaying()) {
				service.stopPlayback();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeObserver(EventType.OBSERVER_CAILING, carrierListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key leaves through the same path as the header back button, then still passes
		// the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitAndStopPlayer();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
