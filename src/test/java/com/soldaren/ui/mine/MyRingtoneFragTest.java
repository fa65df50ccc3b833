package com.soldaren.ui.mine;

import static com.soldaren.wallpaper.WallpaperScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ui.settings.SettingActivity;
import com.soldaren.util.PrefsHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;
import lib.core.module.manager.UserManager;
import host.FreshProcess;

/** The Mine tab, logged out (login row, settings, pull) and logged in (the server's user info and feeds). */
@RunWith(RobolectricTestRunner.class)
public class MyRingtoneFragTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void freshState() throws Exception {
		BackendServer.start().reset();
		FreshProcess.prefs();
		UserManager.releaseAll();
	}

	static MyRingtoneFrag showMine() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyRingtoneFrag frag = new MyRingtoneFrag();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
		ShadowLooper.idleMainLooper();
		return frag;
	}

	/** A finger pulling the list down by 400 px, as the user refreshes. */
	static void pullDown(View layout) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 420; y += 40) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loggedOutUserRowSaysLogin() {
		MyRingtoneFrag frag = showMine();

		ListView list = frag.getView().findViewById(R.id.lv_mine_item);
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
		assertEquals("点击登录", title.getText().toString());

		// the last row, "设置", opens the settings screen
		int last = list.getAdapter().getCount() - 1;
		View settingRow = list.getAdapter().getView(last, null, list);
		assertEquals("设置", ((TextView) settingRow.findViewById(R.id.tv_title)).getText().toString());
		list.performItemClick(settingRow, last, last);
		Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

		// pulling to refresh asks a logged-out user to log in
		PullRefreshLayout refresh = frag.getView().findViewById(R.id.swipeRefreshLayout);
		pullDown(refresh);
		assertTrue(refresh.isRefreshing());
		// the layout calls its listener once the spinner's settle animation ends (no frames are drawn here)
		frag.onRefresh();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(false, refresh.isRefreshing());
	}

	/** Logged in (a saved login of u1): getuserinfo and getfeeds light the follow and message dots, getvideofavorite fills the video favourites. */
	@Test
	public void loggedInLoadsUserInfoAndFeeds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PrefsHelper.putInt(app, "user_loginStatus", UserInfo.login_status_login);
		PrefsHelper.putString(app, "user_uid", "u1");
		PrefsHelper.putString(app, "user_name", "Mia");
		UserManager.releaseAll();

		MyRingtoneFrag frag = showMine();
		final ListView list = frag.getView().findViewById(R.id.lv_mine_item);
		waitFor("feeds and user info", () -> {
			View row = list.getAdapter().getView(0, null, list);
			return row.findViewById(R.id.iv_red_point_notification).getVisibility() == View.VISIBLE
					&& row.findViewById(R.id.iv_red_point_follow).getVisibility() == View.VISIBLE;
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Mia", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// data.json: u1 follows u2, and u2 uploaded ring 1011 (a feed); u1 follows nobody back
		assertEquals(1, UserManager.getInstance().getUserInfo().getFollowNum());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_red_point_fans).getVisibility());
		waitFor("video favourites", () -> UserManager.getInstance().getUserInfo().isVideoFavorited("2002"));
	}
}
