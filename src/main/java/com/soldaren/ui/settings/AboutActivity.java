/*
 * Fills the about screen with the app name and version, a release text and an intro joined from
 * five string resources. It also sets click handlers for back, a market install page and a privacy
 * policy web page. Tapping the app name five times within two seconds turns on debug logging and
 * saves that choice in preferences.
 */
package com.soldaren.ui.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.SlidingActivity;
import com.soldaren.util.AppInstaller;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.ringtone.activity.CommonWebActivity;

import app.log.Logger;
import app.log.ThrowableUtil;

public class AboutActivity extends SlidingActivity {
	/**
	 * Holds the uptimes of the last five taps on the app name, oldest first; all slots start at 0.
	 */
	private long[] clickTimes = new long[5];

	@Override
	public void exitPage() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		com.jaeger.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.bkg_green), 0);

		/** 版本号 */
		String version;
		try {
			// If the package lookup fails, the version falls back to empty and the title shows the
			// app name followed by a space.
			version = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "";
		}

		TextView about_app_name = (TextView) findViewById(R.id.about_activity_app_name);
		if (about_app_name != null) {
			String name1 = getResources().getText(com.soldaren.duoshow.R.string.app_name)
					.toString();
			about_app_name.setText(name1 + " " + version);
		}
		about_app_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shifts the window left by one and stores the new tap last. For example, taps at
				// 1000, 1300, 1600, 1900 and 2200 give 2200 - 1000 = 1200, which is under 2000 ms,
				// so debug mode turns on; each further quick tap fires again.
				System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
				clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
				if (clickTimes[clickTimes.length - 1] - clickTimes[0] < 2 * DateUtils.SECOND_IN_MILLIS) {
					Logger.debug("about", "five click open debug mode");
					Logger.enabled = true;
					// Logger is switched on while ThrowableUtil is switched off. Mode 1 is saved
					// under a key built from PhoneUtils.getKeySuffix() so it outlasts this screen.
					ThrowableUtil.enabled = false;
					int logMode = 1;
					PrefsHelper.putInt(RingDDApp.getAppContext(), "pref_debug_mode_" + PhoneUtils.getKeySuffix(), logMode);
					ToastUtils.showToast("已开启调试模式， 日志文件路径：/sdcard/sampleapp/Ring/ddlog.txt");
				}
			}
		});

		findViewById(R.id.migu_install).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppInstaller.openMarketDetail("cmccwm.mobilemusic");
			}
		});

		TextView about_release_date = (TextView) findViewById(R.id.about_activity_release_date);
		about_release_date.setText("2024-07-03");

		TextView about_activity_app_intro = (TextView) findViewById(R.id.about_activity_app_intro);
		String appIntro = getResources().getString(R.string.app_intro1) + "\n" +
				getResources().getString(R.string.app_intro2) + "\n" +
				getResources().getString(R.string.app_intro3) + "\n" +
				getResources().getString(R.string.app_intro4) + "\n" +
				getResources().getString(R.string.app_intro5);
		about_activity_app_intro.setText(appIntro);

		findViewById(R.id.about_activity_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});

		findViewById(R.id.tv_private_policy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries the page address and title as the url and title extras. It is
				// started from the activity, so no new-task flag is needed.
				Intent intent = new Intent(RingDDApp.getAppContext(), CommonWebActivity.class);
				String url = "http://www.sampleapp.example/ringv1/xmldata/private_policy_callshow.html";
				intent.putExtra("url", url);
				String title = "隐私政策";
				intent.putExtra("title", title);
				AboutActivity.this.startActivity(intent);
			}
		});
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
	public void onSlideClose() {
	}
}
