package com.soldaren.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telecom.TelecomManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.player.PlayerService;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.ui.mine.MyRingtoneFrag;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.util.AppUtils;
import com.soldaren.util.DownloadManager;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.widget.LoadingDialog;
import com.soldaren.util.widget.SwitchButton;
import com.soldaren.wallpaper.parser.WallpaperUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.list.SimpleRingList;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.UserCenterListener;
import backend.BackendServer;
import lib.core.module.manager.UserManager;

/** The settings list, its switches, its clear-cache task, its web pages and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	/** Mine "设置" opens the settings; logged out and without call show its rows are the nine fixed ones. */
	@Test
	public void mineSettingsListsTheFixedRowsWhenLoggedOut() {
		// a model on the call-show blacklist: no call-show rows
		ShadowBuild.setManufacturer("vivo");
		ShadowBuild.setModel("vivo X9");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyRingtoneFrag mine = new MyRingtoneFrag();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
		idle();
		ListView mineList = mine.getView().findViewById(R.id.lv_mine_item);
		int settingsRow = rowWithText(mineList, "设置");
		mineList.performItemClick(mineList.getAdapter().getView(settingsRow, null, mineList), settingsRow, settingsRow);

		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();

		assertEquals(Arrays.asList("桌面声音开关", "清空播放缓存", "连续播放开关", "定时停止播放", "个性化推荐开关",
				"退出登录", "隐私政策", "用户协议", "备案号: 津ICP备2021007260号-7A"), titles(list(settings)));
	}

	/** Clearing the play cache shows progress, ignores a second tap while running, then drops unused cache. */
	@Test
	public void clearCacheRemovesUnusedRingsOnce() throws Exception {
		DownloadManager cache = DownloadManager.getInstance(app());
		com.soldaren.base.bean.RingCacheData cached = cache.addDownloadInfo(7001, "Old", "Band", "", 10, 10, 128000, "mp3", "http://x/7001.mp3");
		File file = new File(cached.getSongPath());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[10]);
		}
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = list(settings);

		tap(list, "清空播放缓存");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());
		tap(list, "清空播放缓存");
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		waitFor(() -> "清空缓存已完成!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
		assertNull(cache.searchSongById(7001));
		assertFalse(file.exists());
	}

	/** Turning continuous play on says so and stores it; the player then moves on at the end of a ring. */
	@Test
	public void continuousPlaySwitchMovesThePlayerOn() throws Exception {
		AppUtils.setContinuousPlayEnabled(false);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SwitchButton sw = switchOf(list(settings), "连续播放开关");
		assertFalse(isOn(sw));

		sw.performClick();
		idle();

		assertEquals("连续播放已打开", ShadowToast.getTextOfLatestToast());
		assertTrue(PrefsHelper.getBoolean(app(), "continuous_play", false));
		assertTrue(isOn(switchOf(list(settings), "连续播放开关")));

		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		SimpleRingList rings = new SimpleRingList("local_music_folder");
		rings.add(localRing("First"));
		rings.add(localRing("Second"));
		player.playList(rings, 0);
		idle();
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(1, player.getCurrentIndex());
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());

		// switched off again: at the end of this ring the player stops
		switchOf(list(settings), "连续播放开关").performClick();
		assertEquals("连续播放已关闭", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(1, player.getCurrentIndex());
		assertFalse(player.isPlaying());
	}

	/** A ring file in shared storage that the host's media player knows to last one second. */
	private static RingData localRing(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name + ".mp3");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[4096]);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		RingData ring = new RingData();
		ring.name = name;
		ring.artist = "Me";
		ring.localPath = file.getAbsolutePath();
		return ring;
	}

	/** The server's "success" turns recommendation off, shown 500 ms later; a failed call changes nothing. */
	@Test
	public void recommendationToggleFollowsTheServer() {
		PrefsHelper.putInt(app(), SettingActivity.PREF_RECOMMEND_SWITCH, 1);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = list(settings);
		View shown = shownRow(list, "个性化推荐开关");
		assertTrue(isOn((SwitchButton) shown.findViewById(R.id.switch_btn)));

		tap(list, "个性化推荐开关");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog);
		waitFor(() -> PrefsHelper.getInt(app(), SettingActivity.PREF_RECOMMEND_SWITCH, 1) == 0);
		assertTrue(loading.isShowing());
		assertTrue(isOn((SwitchButton) shownRow(list, "个性化推荐开关").findViewById(R.id.switch_btn)));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		layout(list);
		assertFalse(loading.isShowing());
		assertFalse(isOn((SwitchButton) shownRow(list, "个性化推荐开关").findViewById(R.id.switch_btn)));

		// no answer from the server: the switch and the stored value stay as they are
		BackendServer.stop();
		try {
			tap(list, "个性化推荐开关");
			Dialog second = ShadowDialog.getLatestDialog();
			waitFor(() -> !second.isShowing());
			assertEquals(0, PrefsHelper.getInt(app(), SettingActivity.PREF_RECOMMEND_SWITCH, 1));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			layout(list);
			assertFalse(isOn((SwitchButton) shownRow(list, "个性化推荐开关").findViewById(R.id.switch_btn)));
		} finally {
			BackendServer.start();
		}
	}

	/** The desktop sound switch writes wp_mute to the wallpaper provider: on -> "false", off -> "true". */
	@Test
	public void desktopSoundSwitchWritesWallpaperMute() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SwitchButton sw = switchOf(list(settings), "桌面声音开关");
		assertFalse(isOn(sw));

		sw.performClick();
		assertEquals("false", WallpaperUtil.getWallpaperSetting(settings, "wp_mute"));
		sw.performClick();
		assertEquals("true", WallpaperUtil.getWallpaperSetting(settings, "wp_mute"));
		assertFalse(isOn(switchOf(list(settings), "桌面声音开关")));
	}

	/**
	 * With call show available the two call-show rows come first; turning "replace the call screen"
	 * off asks first, and "继续关闭" hands the dialer role back to the system dialer.
	 */
	@Test
	public void replaceCallPageOffAsksThenHandsTheDialerBack() {
		shadowOf(app().getSystemService(TelecomManager.class)).setDefaultDialerPackage(app().getPackageName());
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = controller.get();
		ListView list = list(settings);
		assertEquals(Arrays.asList("来电秀开关", "替换来电页面"), titles(list).subList(0, 2));

		switchOf(list, "来电秀开关").performClick();
		assertTrue(CallShowManager.getInstance().isCallShowEnabled());

		SwitchButton replace = switchOf(list, "替换来电页面");
		assertTrue(isOn(replace));
		replace.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals("建议您保持开启该权限，关闭后可能会导致来电秀失效",
				((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		((android.support.v7.app.AlertDialog) confirm).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(confirm.isShowing());

		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, request.intent.getAction());
		assertFalse(app().getPackageName().equals(
				request.intent.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME)));
		// the system gives the role away and reports back
		shadowOf(app().getSystemService(TelecomManager.class)).setDefaultDialerPackage("com.android.dialer");
		shadowOf(settings).receiveResult(request.intent, android.app.Activity.RESULT_OK, null);
		assertFalse(isOn(switchOf(list, "替换来电页面")));
	}

	/** The privacy and agreement rows and the ICP link open the web page with their URLs. */
	@Test
	public void privacyAndAgreementRowsOpenTheirPages() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = list(settings);

		tap(list, "隐私政策");
		Intent privacy = shadowOf(settings).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), privacy.getComponent().getClassName());
		assertEquals("http://www.app-host.example/ringv1/xmldata/private_policy_callshow.html", privacy.getStringExtra("url"));

		tap(list, "用户协议");
		Intent agreement = shadowOf(settings).getNextStartedActivity();
		assertEquals("http://www.app-host.example/ringv1/xmldata/user_protocol_callshow.html", agreement.getStringExtra("url"));

		// the ICP row's record number is a link to the record page
		int icpRow = titles(list).size() - 1;
		TextView icp = list.getAdapter().getView(icpRow, null, list).findViewById(R.id.settting_title);
		Spanned text = (Spanned) icp.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		assertEquals("津ICP备2021007260号-7A", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		links[0].onClick(icp);
		Intent record = shadowOf(settings).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("https://beian.miit.gov.cn/", record.getStringExtra("url"));
	}

	/** "退出登录" asks, and "确定" logs the user out, tells the user-centre observers and closes. */
	@Test
	public void logoutAfterConfirmTellsObservers() {
		UserInfo user = new UserInfo();
		user.setUid("u1");
		user.setLoginType(2);
		user.setLoginStatus(1);
		UserManager.getInstance().saveUserInfo(user);
		final List<Integer> told = new ArrayList<>();
		UserCenterListener observer = new UserCenterListener() {
			@Override
			public void setProgress(int type) {
				told.add(type);
			}
		};
		EventBus.getInstance().addObserver(EventType.OBSERVER_USER_CENTER, observer);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = list(settings);
		assertEquals("账号与绑定设置", titles(list).get(0));

		tap(list, "退出登录");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定退出当前账号吗？",
				((TextView) confirm.findViewById(R.id.widget_dialog_message)).getText().toString());
		confirm.findViewById(R.id.widget_dialog_positive).performClick();
		idle();

		assertFalse(UserManager.getInstance().isLogin());
		assertEquals(Arrays.asList(2), told);
		assertTrue(settings.isFinishing());
		EventBus.getInstance().removeObserver(EventType.OBSERVER_USER_CENTER, observer);
	}

	// ------------------------------------------------------------------ helpers

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in 10 s");
				}
				Thread.sleep(20);
				idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static ListView list(SettingActivity settings) {
		ListView list = settings.findViewById(R.id.lv_setting);
		layout(list);
		return list;
	}

	private static void layout(ListView list) {
		idle();
		View root = list.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView title = adapter.getView(i, null, list).findViewById(R.id.settting_title);
			titles.add(title.getText().toString());
		}
		return titles;
	}

	private static int rowWithText(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (hasText(adapter.getView(i, null, list), text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The row the list shows on screen now (not a fresh one from the adapter). */
	private static View shownRow(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			TextView text = child.findViewById(R.id.settting_title);
			if (text != null && title.contentEquals(text.getText())) {
				return child;
			}
		}
		throw new AssertionError("row not shown: " + title);
	}

	private static SwitchButton switchOf(ListView list, String title) {
		layout(list);
		return shownRow(list, title).findViewById(R.id.switch_btn);
	}

	private static void tap(ListView list, String title) {
		int position = rowWithText(list, title);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static boolean isOn(SwitchButton sw) {
		try {
			Field checked = SwitchButton.class.getDeclaredField("checked");
			checked.setAccessible(true);
			return checked.getBoolean(sw);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
