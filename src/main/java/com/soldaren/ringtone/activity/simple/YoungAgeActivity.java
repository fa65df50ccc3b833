/*
 * Hosts a restricted-mode screen. When the stored young_age_mode flag is 1 it shows the ring list;
 * otherwise it first asks for a code through YoungPasswordFragment and acts on the result.
 * showContent wires the pieces in order: the player gets the adapter as its listener, the list
 * gets the adapter, clicks are routed to the player, and the fetch posts its results to the main
 * looper. Leaving the mode requires the password again, after which the flag is cleared and the
 * main ringtone screen opens.
 */
package com.soldaren.ringtone.activity.simple;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melnodex.duonewslib.widget.swipeback.app.SwipeBackActivity;
import com.soldaren.base.bean.SimpleRing;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.PrefsHelper;

import java.util.List;

public class YoungAgeActivity extends SwipeBackActivity implements YoungPasswordFragment.PasswordResultListener {
	private static final String TAG = "YoungAgeActivity";
	private static final String YOUNG_AGE_MODE_KEY = "young_age_mode";
	private final RingListAdapter adapter = new RingListAdapter();
	/**
	 * Main-looper handler, so fetch results posted here reach the adapter on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RingPlayer player;

	/**
	 * Any stored value other than 1, including the default 0, means the mode is off.
	 */
	public static boolean isYoungAgeMode() {
		return PrefsHelper.getInt(RingDDApp.getAppContext(), YOUNG_AGE_MODE_KEY, 0) == 1;
	}

	private void showContent() {
		Window window = getWindow();
		if (window != null) {
			window.setStatusBarColor(Color.parseColor("#3dcc79"));
		}
		setContentView(R.layout.activity_ringtone_simple);
		setSwipeBackEnable(false);
		// The player is created before bindViews routes list clicks to playRing, which calls into
		// it.
		initPlayer();
		initRecyclerView();
		bindViews();
		loadRings();

		//进入时停止铃声的播放,
		stopGlobalPlayer();
	}

	private void initRecyclerView() {
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setAdapter(adapter);
		// With no item animator, the notifyItemChanged calls from play state updates rebind rows
		// without a change animation.
		recyclerView.setItemAnimator(null);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	private void showRings(List<SimpleRing> rings) {
		// A null list means the fetch failed, and the list stays as it was.
		if (rings != null) {
			adapter.addRings(rings);
		}
	}

	private void showPasswordDialog(View view) {
		new YoungPasswordFragment().show(getSupportFragmentManager(), TAG);
	}

	private void playRing(SimpleRing ring) {
		player.togglePlay(ring);
	}

	private void openRingToneActivity() {
		Intent intent = new Intent(this, RingToneMelnodexActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		//去掉启动时和关闭时的动画。
		overridePendingTransition(0, 0);
	}

	private void loadRings() {
		RingListFetcher.fetchRings(handler, this::showRings);
	}

	private void bindViews() {
		TextView exitButton = (TextView) findViewById(R.id.enterButton);
		exitButton.setText("退出青少年模式");
		exitButton.setOnClickListener(this::showPasswordDialog);
		adapter.setItemClickListener(this::playRing);
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, YoungAgeActivity.class);
		activity.startActivity(intent);
	}

	private void exitToMain() {
		// Posted, so the main screen is started on a later pass of the main loop rather than
		// inside the dialog's dismiss callback.
		handler.post(() -> openRingToneActivity());
	}

	private void stopGlobalPlayer(){
		PlayerService playerService = PlayerManager.getInstance().getPlayerService();
		// Checks for both a missing service and idle playback, so entering the mode only stops
		// something that is actually playing.
		if (playerService != null && playerService.isPlaying()) {
			playerService.stopPlayback();
		}
	}

	@Override
	public void onPasswordResult(boolean verified) {
		// Verified while the mode is on clears the flag and leaves; verified while off sets the
		// flag and shows the list. Not verified means the dialog was dismissed without an accepted
		// code: while off the screen closes, while on the list stays.
		if (verified) {
			if (isYoungAgeMode()) {
				PrefsHelper.putInt(this, YOUNG_AGE_MODE_KEY, 0);
				exitToMain();
				finish();
			} else {
				PrefsHelper.putInt(this, YOUNG_AGE_MODE_KEY, 1);
				showContent();
			}
		} else {
			if (!isYoungAgeMode()) {
				finish();
			}
		}
	}

	void initPlayer() {
		player = new RingPlayer();
		// The adapter receives every player state change and redraws the affected rows.
		player.setListener(adapter);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isYoungAgeMode()) {
			showContent();
		} else if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			new YoungPasswordFragment().show(getSupportFragmentManager(), TAG);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// player stays null when the content was never shown, for example when the first password
		// dialog was cancelled.
		if (player != null) {
			player.release();
		}
	}

	@Override
	public void onBackPressed() {
		//什么都不做，禁用掉back键。
	}
}
