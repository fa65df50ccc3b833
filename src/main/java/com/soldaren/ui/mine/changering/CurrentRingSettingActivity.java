/*
 * Hosts the ring setting flow. On first creation it shows RingSettingFragment. When that fragment
 * reports a chosen type through onRingTypeSelected, the activity retitles its header and pushes a
 * ChangeRingFragment for that type onto the back stack. For type 3 on the cm carrier it instead
 * stops playback and opens the carrier's ringback manager. The destroyed flag stops callbacks that
 * arrive after onDestroy from touching the views.
 */
package com.soldaren.ui.mine.changering;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.cmcc.ChinaMobileWebManager;

public class CurrentRingSettingActivity extends BaseFragmentActivity implements RingSettingFragment.RingSettingListener {
	private TextView titleView;
	/**
	 * Set in onDestroy and checked first in onRingTypeSelected, so a late callback leaves the
	 * views of a finished activity alone.
	 */
	private boolean destroyed;

	private void initView() {
		destroyed = false;
		titleView = (TextView) findViewById(R.id.header_title);

		ImageButton mBackButton = (ImageButton) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onRingTypeSelected(int type) {
		if (destroyed) {
			return;
		}
		switch (type) {
			case 0:
				titleView.setText(R.string.set_ringtone);
				break;
			case 1:
				titleView.setText(R.string.set_notification);
				break;
			case 2:
				titleView.setText(R.string.set_alarm);
				break;
			case 3: {
				titleView.setText(R.string.set_coloring);
				break;
			}
			default:
				break;
		}

		// Type 3 on the cm carrier skips the fragment entirely; playback is stopped first so a
		// preview does not keep playing while the carrier page is open.
		if (type == 3 && PhoneUtils.getCarrier().equals(PhoneUtils.Carrier.cm)) {
			// 设置彩铃且为中国移动用户时，直接交由移动彩铃处理
			PlayerService ps = PlayerManager.getInstance().getPlayerService();
			if (ps != null && ps.isPlaying()) {
				ps.stop();
			}
			ChinaMobileWebManager.getInstance().openRingbackManager();
		} else {
			Fragment fragment = new ChangeRingFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			fragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.frag, fragment);
			// Kept on the back stack so Back returns to the type list instead of finishing the
			// activity.
			transaction.addToBackStack("changering");
			// Lets the transaction go ahead even after state has been saved, at the cost of it
			// possibly being missing when the activity is restored.
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_current_ring);

		StatusBarUtil.setColor(this, getResources().getColor(R.color.bkg_green), 0);

		initView();

		// On recreation the fragment manager restores the earlier fragments itself, so adding a
		// new RingSettingFragment here would stack a duplicate.
		if (savedInstanceState != null) {
			return;
		}

		Fragment fragment = new RingSettingFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frag, fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
