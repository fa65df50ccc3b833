package com.soldaren.ringtone.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.activity.simple.YoungAgeActivity;
import com.soldaren.ui.utils.PermissionWelcomeDialog;
import com.soldaren.ui.utils.PrivacyDialog;
import com.soldaren.util.AdConfig;
import com.soldaren.util.AppInitializer;
import com.yanzhenjie.permission.AndPermission;

import ad.splash.SplashAdManager;
import app.log.Logger;

/**
 * 启动页：首次启动先征得隐私政策同意并说明所需权限；青少年模式下进入 YoungAgeActivity；
 * 否则展示开屏广告，广告结束（或没有广告）后进入主界面 RingToneMelnodexActivity。
 */
public class WelcomeActivity extends Activity implements SplashAdManager.SplashCallback {
	private static final String TAG = "WelcomeActivity";
	// 开屏广告最长等待时间
	private static final int SPLASH_TIMEOUT = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private SplashAdManager splashAdManager;
	private TextView skipView;
	private boolean paused;
	private boolean mainStarted;

	private final Runnable overTime = new Runnable() {
		@Override
		public void run() {
			if (!splashAdManager.handleOverTime()) {
				goMain();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		skipView = (TextView) findViewById(R.id.splash_skip);
		if (AppInitializer.isFirstStart()) {
			showPrivacyDialog();
		} else {
			start();
		}
	}

	private void showPrivacyDialog() {
		new PrivacyDialog(this, new PrivacyDialog.PrivacyCallback() {
			@Override
			public void onAgree() {
				AppInitializer.getInstance().init();
				showPermissionDialog();
			}

			@Override
			public void onRefuse() {
				finish();
			}
		}).show();
	}

	private void showPermissionDialog() {
		new PermissionWelcomeDialog(this, new PermissionWelcomeDialog.PermissionConfirmListener() {
			@Override
			public void onPermissionConfirmed(Dialog dialog) {
				dialog.dismiss();
				AndPermission.with(WelcomeActivity.this).runtime()
						.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
						.onGranted(permissions -> start())
						.onDenied(permissions -> start())
						.start();
			}
		}).show();
	}

	private void start() {
		if (YoungAgeActivity.isYoungAgeMode()) {
			YoungAgeActivity.start(this);
			finish();
			return;
		}
		splashAdManager = new SplashAdManager();
		int count = splashAdManager.showAds((ViewGroup) findViewById(R.id.splash_container),
				(ImageView) findViewById(R.id.splash_image), skipView, this, this);
		Logger.debug(TAG, "splash ads: " + count);
		if (count == 0) {
			goMain();
		} else {
			handler.postDelayed(overTime, SPLASH_TIMEOUT);
		}
	}

	private void goMain() {
		if (mainStarted || isFinishing()) {
			return;
		}
		mainStarted = true;
		startActivity(new Intent(this, RingToneMelnodexActivity.class));
		finish();
	}

	@Override
	public void onShow() {
		handler.removeCallbacks(overTime);
	}

	@Override
	public void onShowOwnAd(AdConfig cfg) {
		handler.removeCallbacks(overTime);
		skipView.setVisibility(View.VISIBLE);
		skipView.setText(getString(R.string.click_to_skip, cfg.getDuration()));
		skipView.setOnClickListener(v -> goMain());
		handler.postDelayed(this::goMain, cfg.getDuration() * 1000L);
	}

	@Override
	public void onDismiss(boolean normal) {
		// 点击了广告的，等用户从广告页回来再进入主界面
		if (!splashAdManager.isClicked()) {
			goMain();
		}
	}

	@Override
	public void onAllFailed() {
		handler.removeCallbacks(overTime);
		goMain();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paused && splashAdManager != null && splashAdManager.isClicked()) {
			goMain();
		}
		paused = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (splashAdManager != null) {
			splashAdManager.destroyAds();
		}
	}
}
