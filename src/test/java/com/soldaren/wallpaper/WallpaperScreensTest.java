package com.soldaren.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.video.VideoHomeFragment;
import com.soldaren.wallpaper.home.WallpaperHomeFragment;
import com.soldaren.wallpaper.list.WallpaperListFragment;
import com.soldaren.wallpaper.parser.WallpaperUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The wallpaper tab of the main screen, its picture categories and lists; the debug test screen. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {

	@Before
	public void startBackend() {
		BackendServer.start().reset();
	}

	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen (the host binds the player service it asks for), on its wallpaper tab. */
	public static RingToneMelnodexActivity openWallpaperTab() {
		Application app = RuntimeEnvironment.getApplication();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		RingToneMelnodexActivity main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((RadioGroup) main.findViewById(R.id.navi_group)).check(R.id.buttonTwo);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	public static <T extends Fragment> List<T> fragments(RingToneMelnodexActivity main, Class<T> type) {
		List<T> out = new ArrayList<>();
		collect(main.getSupportFragmentManager().getFragments(), type, out);
		return out;
	}

	/** Pages sit in their parent's child fragment manager. */
	private static <T extends Fragment> void collect(List<Fragment> fragments, Class<T> type, List<T> out) {
		for (Fragment f : fragments) {
			if (type.isInstance(f)) {
				out.add(type.cast(f));
			}
			if (f.isAdded()) {
				collect(f.getChildFragmentManager().getFragments(), type, out);
			}
		}
	}

	public static List<TextView> texts(View v) {
		List<TextView> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add((TextView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	public static List<String> strings(List<TextView> views) {
		List<String> out = new ArrayList<>();
		for (TextView t : views) {
			out.add(t.getText().toString());
		}
		return out;
	}

	/** Wallpaper tab -> 静态壁纸: the picture categories page. */
	public static WallpaperHomeFragment openPictures(RingToneMelnodexActivity main) {
		DuoWallpaperFragment duo = fragments(main, DuoWallpaperFragment.class).get(0);
		for (TextView t : texts(duo.getView().findViewById(R.id.duo_wallpaper_tab))) {
			if ("静态壁纸".contentEquals(t.getText())) {
				t.performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return fragments(main, WallpaperHomeFragment.class).get(0);
	}

	public static WallpaperListFragment list(RingToneMelnodexActivity main, int listId) {
		for (WallpaperListFragment f : fragments(main, WallpaperListFragment.class)) {
			if (f.getArguments().getInt("list_id") == listId) {
				return f;
			}
		}
		throw new AssertionError("no list " + listId);
	}

	public static RecyclerView grid(WallpaperListFragment f) {
		return f.getView().findViewById(R.id.wallpaper_list);
	}

	public static int wplistRequests() {
		int n = 0;
		for (String r : BackendServer.start().requests()) {
			n += r.contains("/wallpaper/wplist.php") ? 1 : 0;
		}
		return n;
	}

	/** The wallpaper tab shows 动态壁纸 (the server's wallpaper videos in a grid) and 静态壁纸. */
	@Test
	public void wallpaperTabShowsVideoAndPictureTabs() throws Exception {
		RingToneMelnodexActivity main = openWallpaperTab();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
		DuoWallpaperFragment duo = fragments(main, DuoWallpaperFragment.class).get(0);
		assertEquals(java.util.Arrays.asList("动态壁纸", "静态壁纸"), strings(texts(duo.getView().findViewById(R.id.duo_wallpaper_tab))));

		ViewPager pages = duo.getView().findViewById(R.id.duo_wallpaper_vp);
		assertEquals(0, pages.getCurrentItem());
		VideoHomeFragment videos = fragments(main, VideoHomeFragment.class).get(0);
		RecyclerView grid = videos.getView().findViewById(R.id.fragment_video_home_rv);
		waitFor("wallpaper videos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
	}

	/** 静态壁纸 -> tabs 最热/高清/最新/原创 (lists 0, 3, 1, 90001); each server img one cell (XML and JSON lists). */
	@Test
	public void pictureCategoriesListTheServerPictures() throws Exception {
		RingToneMelnodexActivity main = openWallpaperTab();
		WallpaperHomeFragment home = openPictures(main);
		TabLayout tabs = home.getView().findViewById(R.id.wallpaper_home_tab);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			names.add(tabs.getTabAt(i).getText().toString());
		}
		assertEquals(java.util.Arrays.asList("最热", "高清", "最新", "原创"), names);
		for (int id : new int[] {0, 3, 1, 90001}) {
			list(main, id);
		}

		// 最热 (list 0, XML): data.json has 501, 502, 503 in list 0
		RecyclerView hot = grid(list(main, 0));
		waitFor("hot list", () -> hot.getAdapter().getItemCount() > 0);
		assertEquals(3, hot.getAdapter().getItemCount());

		// 原创 (list 90001, JSON getlistv2): 501 and 503
		tabs.getTabAt(3).select();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView original = grid(list(main, 90001));
		waitFor("original list", () -> original.getAdapter().getItemCount() > 0);
		assertEquals(2, original.getAdapter().getItemCount());
	}

	/** Offline, a list with a cached page shows it without asking the server; without cache an error shows the failed view. */
	@Test
	public void offlineListShowsCachedPageAndFailureShowsFailedView() throws Exception {
		RingToneMelnodexActivity first = openWallpaperTab();
		openPictures(first);
		RecyclerView hot = grid(list(first, 0));
		waitFor("hot list", () -> hot.getAdapter().getItemCount() == 3);

		// the phone goes offline
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		int asked = wplistRequests();

		RingToneMelnodexActivity again = openWallpaperTab();
		openPictures(again);
		RecyclerView cached = grid(list(again, 0));
		waitFor("cached list", () -> cached.getAdapter().getItemCount() > 0);
		assertEquals(3, cached.getAdapter().getItemCount());
		assertEquals(asked, wplistRequests());

		// 高清 has no cache and the server cannot be reached: the failed view shows
		BackendServer.stop();
		TabLayout tabs = fragments(again, WallpaperHomeFragment.class).get(0).getView().findViewById(R.id.wallpaper_home_tab);
		tabs.getTabAt(1).select();
		shadowOf(Looper.getMainLooper()).idle();
		View failed = list(again, 3).getView().findViewById(R.id.list_failed_view);
		waitFor("failed view", () -> failed.getVisibility() == View.VISIBLE);
		assertEquals(0, grid(list(again, 3)).getAdapter().getItemCount());

		// back online, a tap on the failed view loads the list
		BackendServer.start();
		shadowOf(cm).setActiveNetworkInfo(online);
		failed.performClick();
		waitFor("list after retry", () -> grid(list(again, 3)).getAdapter().getItemCount() > 0);
	}

	/** The debug test screen's mute button flips wp_mute. */
	@Test
	public void testScreenMuteButtonFlipsMute() {
		Context app = RuntimeEnvironment.getApplication();
		WallpaperTestActivity screen = Robolectric.buildActivity(WallpaperTestActivity.class).setup().get();
		screen.findViewById(R.id.mute_btn).performClick();
		assertEquals("true", WallpaperUtil.getWallpaperSetting(app, "wp_mute"));
		screen.findViewById(R.id.mute_btn).performClick();
		assertEquals("false", WallpaperUtil.getWallpaperSetting(app, "wp_mute"));
		assertTrue(!WallpaperUtil.isMuted(app));
	}
}
