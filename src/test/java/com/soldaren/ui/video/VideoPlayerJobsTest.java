package com.soldaren.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.like.LikeButton;
import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.search.SearchActivity;
import com.soldaren.ui.user.UserLoginActivity;
import com.soldaren.ui.utils.RewardAdDialog;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PrefsHelper;
import com.soldaren.wallpaper.WallpaperScreensTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.list.RingList;
import backend.BackendServer;
import lib.core.module.manager.UserManager;
import host.FreshProcess;

/** The super user's video admin, search's video part, and the player's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobsTest {

	private Application app;

	@Before
	public void start() throws Exception {
		BackendServer.start().reset();
		app = RuntimeEnvironment.getApplication();
		FreshProcess.prefs();
		UserManager.releaseAll();
	}

	private static void waitFor(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
		WallpaperScreensTest.waitFor(what, done::getAsBoolean);
	}

	/** A login the app saved earlier (what UserInfoManagerImpl.saveUserInfo writes), read back as at a start. */
	private void login(String uid, String name) {
		PrefsHelper.putInt(app, "user_loginStatus", UserInfo.login_status_login);
		PrefsHelper.putString(app, "user_uid", uid);
		PrefsHelper.putString(app, "user_name", name);
		UserManager.releaseAll();
		assertTrue(UserManager.getInstance().isLogin());
	}

	/** u4 logged in; the app's user-info refresh (getuserinfo) learns from the backend that u4 is a super user. */
	private void superUser() throws Exception {
		login("u4", "Ann");
		UserManager.getUserCenterManager().refreshUserInfo();
		waitFor("super user", () -> UserManager.getInstance().getUserInfo().isSuperUser());
	}

	private static boolean requested(String part) {
		for (String r : BackendServer.start().requests()) {
			if (r.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** The main screen, which opens on its video tab. */
	private RingToneMelnodexActivity openMain() {
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		RingToneMelnodexActivity main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static <T extends VideoHomeFragment> T videoPage(RingToneMelnodexActivity main, Class<T> type, String from) {
		DuoVideoFragment duo = WallpaperScreensTest.fragments(main, DuoVideoFragment.class).get(0);
		for (Fragment f : duo.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f) && from.equals(((VideoHomeFragment) f).getFromSource())) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no page " + from);
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 1920);
	}

	/** A server video (data.json) as the lists hand it to the player; the backend serves /v/<rid>.mp4. */
	public static RingData video(String rid, String name) {
		RingData rd = new RingData();
		rd.rid = rid;
		rd.name = name;
		rd.artist = "Lily";
		rd.uid = "u2";
		rd.vurl = "/v/" + rid + ".mp4";
		rd.aspect = 1.778;
		return rd;
	}

	/** The player opened from the call-show grid on these videos, at 0 (the list handed over as the grid does). */
	public static VideoPlayActivity openPlayer(RingData... videos) {
		RingList list = new RingList(ListType.LIST_TYPE.list_call_show_video, "call_show_list", false);
		for (RingData rd : videos) {
			list.addRing(rd);
		}
		RingDDApp.getInstance().setAttribute("video_list", list);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
				.putExtra("select_pos", 0).putExtra("from", "call_show_list");
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	private static View page(VideoPlayActivity player, int position) {
		RecyclerView pages = player.findViewById(R.id.video_play_rv);
		return pages.findViewHolderForAdapterPosition(position).itemView;
	}

	private static TextureView surfaceOf(View page) {
		ViewGroup container = page.findViewById(R.id.video_texture_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof TextureView) {
				return (TextureView) container.getChildAt(i);
			}
		}
		return null;
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The super user's delete on a call-show cell -> confirm -> delvideo; the cell is gone, "删除成功". */
	@Test
	public void superUserDeletesAVideo() throws Exception {
		superUser();
		RingToneMelnodexActivity main = openMain();
		VideoHomeFragment callShow = videoPage(main, VideoHomeFragment.class, "call_show_list");
		RecyclerView grid = callShow.getView().findViewById(R.id.fragment_video_home_rv);
		waitFor("call-show videos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
		layout(grid);
		String first = ((RingData) callShow.dataList.get(0)).rid;
		View delete = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_video_home_del);
		assertEquals(View.VISIBLE, delete.getVisibility());

		delete.performClick();
		android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, grid.getAdapter().getItemCount());
		assertNull(BackendServer.start().store().ring(first));
	}

	/** The second cell's delete is opened before the first delete's reply: each reply removes its own cell, the third stays. */
	@Test
	public void superUserDeletesTwoVideosBeforeTheReplies() throws Exception {
		superUser();
		VideoHomeFragment callShow = videoPage(openMain(), VideoHomeFragment.class, "call_show_list");
		RecyclerView grid = callShow.getView().findViewById(R.id.fragment_video_home_rv);
		waitFor("call-show videos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
		layout(grid);
		String third = ((RingData) callShow.dataList.get(2)).rid;

		grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_video_home_del).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_video_home_del).performClick();
		android.support.v7.app.AlertDialog second = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		waitFor("first reply", () -> grid.getAdapter().getItemCount() == 2);
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("second reply", () -> grid.getAdapter().getItemCount() == 1);
		assertEquals(third, ((RingData) callShow.dataList.get(0)).rid);
	}

	/** A super user sees 7 tabs; 来2 -> the user-type page with list admin_usertype_video_list1, filled by the server. */
	@Test
	public void superUserTypeTabListsItsVideos() throws Exception {
		superUser();
		RingToneMelnodexActivity main = openMain();
		DuoVideoFragment duo = WallpaperScreensTest.fragments(main, DuoVideoFragment.class).get(0);
		List<TextView> titles = WallpaperScreensTest.texts(duo.getView().findViewById(R.id.duo_video_tab));
		assertEquals(Arrays.asList("来电秀", "动态壁纸", "铃声", "最新", "来1", "来2", "来3"), WallpaperScreensTest.strings(titles));

		titles.get(5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, ((ViewPager) duo.getView().findViewById(R.id.duo_video_view_pager)).getCurrentItem());
		AdminUserTypeVideoFragment userType = videoPage(main, AdminUserTypeVideoFragment.class, "usertype_video_1");
		assertEquals("admin_usertype_video_list1", userType.dataList.getListId());
		RecyclerView grid = userType.getView().findViewById(R.id.fragment_video_home_rv);
		waitFor("user-type videos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
		assertTrue(requested("fixed_usertype=1"));
	}

	/** A new search on the results screen -> the video part reloads with the new keyword's videos, back at the top. */
	@Test
	public void newSearchReloadsTheVideoPartAtTheTop() throws Exception {
		for (int i = 0; i < 30; i++) {
			for (String word : new String[] {"Wave", "Tide"}) {
				Map<String, String> v = new LinkedHashMap<>();
				v.put("rid", String.valueOf(("Wave".equals(word) ? 4000 : 5000) + i));
				v.put("kind", "video");
				v.put("name", word + " " + i);
				v.put("artist", "Lily");
				v.put("uid", "u2");
				v.put("aspect", "1.778");
				BackendServer.start().store().putRing(v);
			}
		}
		Intent intent = new Intent(app, SearchActivity.class).putExtra("from", "video_search").putExtra("key", "Wave");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SearchVideoFragment videos = null;
		for (Fragment page : search.getSupportFragmentManager().getFragments()) {
			for (Fragment f : page.getChildFragmentManager().getFragments()) {
				if (f instanceof SearchVideoFragment) {
					videos = (SearchVideoFragment) f;
				}
			}
		}
		RecyclerView grid = videos.getView().findViewById(R.id.fragment_video_home_rv);
		waitFor("Wave videos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 20);
		layout(grid);
		grid.scrollToPosition(20);
		layout(grid);
		StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) grid.getLayoutManager();
		assertTrue(lm.findFirstVisibleItemPositions(null)[0] > 0);

		((AutoCompleteTextView) search.findViewById(R.id.search_input)).setText("Tide");
		search.findViewById(R.id.search_button).performClick();
		final SearchVideoFragment page = videos;
		waitFor("Tide videos", () -> page.dataList.size() > 0 && ((RingData) page.dataList.get(0)).name.startsWith("Tide"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		layout(grid);
		assertEquals(0, lm.findFirstVisibleItemPositions(null)[0]);
		TextView title = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_video_home_title);
		assertTrue(title.getText().toString(), title.getText().toString().startsWith("Tide"));
	}

	/** Playback of page 0 completes -> the player moves on to page 1; the first time a toast says so. */
	@Test
	public void completionMovesOnToTheNextVideo() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		VideoPlayActivity player = openPlayer(video("2001", "Sunset Clip"), video("2002", "Cat Jump"));
		// the system hands page 0's texture view its surface; the video plays to its end
		surfaceOf(page(player, 0)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
		runTasksUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.video_auto_switch_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(PrefsHelper.getBoolean(app, "showed_auto_switch_tip", false));
		RecyclerView pages = player.findViewById(R.id.video_play_rv);
		runTasksUntil(() -> pages.findViewHolderForAdapterPosition(1) != null
				&& surfaceOf(pages.findViewHolderForAdapterPosition(1).itemView) != null);
		player.finish();
		assertEquals(1, shadowOf(player).getResultIntent().getIntExtra("select_pos", -1));
	}

	/**
	 * Runs the main looper's tasks one by one, the clock moving to each, until done (at most 2000 tasks):
	 * the playing page redraws every frame, so the looper never runs dry.
	 */
	private static void runTasksUntil(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Logged out, the heart opens the login screen and stays empty; logged in, it fills and counts +1. */
	@Test
	public void likeNeedsLoginThenFillsTheHeart() throws Exception {
		VideoPlayActivity player = openPlayer(video("2001", "Sunset Clip"));
		LikeButton heart = page(player, 0).findViewById(R.id.item_video_fav_btn);
		heart.performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertFalse(heart.isLiked());

		login("u1", "Mia");
		heart.performClick();
		TextView count = page(player, 0).findViewById(R.id.item_video_fav_text);
		waitFor("liked", () -> "1".equals(count.getText().toString()));
		assertTrue(heart.isLiked());
		assertTrue(BackendServer.start().store().videoFavorites("u1").contains("2001"));
	}

	/** Logged in, "nice" in the comment panel -> posted, "发表成功"; the same text again -> refused. */
	@Test
	public void commentIsPostedOnceForTheSameText() throws Exception {
		login("u1", "Mia");
		VideoPlayActivity player = openPlayer(video("2001", "Sunset Clip"));
		page(player, 0).findViewById(R.id.item_video_comm_btn).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_comment_layout).getVisibility());

		EditText edit = player.findViewById(R.id.video_comment_edit);
		edit.setText("nice");
		player.findViewById(R.id.video_comment_send).performClick();
		waitFor("posted", () -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		boolean stored = false;
		for (Map<String, String> c : BackendServer.start().store().comments("2001")) {
			stored |= "nice".equals(c.get("comment")) && "u1".equals(c.get("uid"));
		}
		assertTrue(stored);

		edit.setText("nice");
		player.findViewById(R.id.video_comment_send).performClick();
		assertEquals("相同的评论不能多次提交哈！", ShadowToast.getTextOfLatestToast());
	}

	/** A tapped comment opens its menu; copy -> clipboard; complain -> sent once, the second refused. */
	@Test
	public void commentMenuCopiesAndComplainsOnce() throws Exception {
		login("u3", "Tom");
		VideoPlayActivity player = openPlayer(video("2001", "Sunset Clip"));
		page(player, 0).findViewById(R.id.item_video_comm_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView comments = find(player.findViewById(R.id.video_comment_contain_fv), ListView.class);
		waitFor("comments", () -> row(comments, "What a sunset") >= 0);

		tap(comments, "What a sunset");
		ShadowDialog.getLatestDialog().findViewById(R.id.copy_comment).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("What a sunset", clipboard.getText().toString());

		tap(comments, "What a sunset");
		ShadowDialog.getLatestDialog().findViewById(R.id.complain).performClick();
		waitFor("complaint", () -> BackendServer.start().store().complaints().size() == 1);
		tap(comments, "What a sunset");
		ShadowDialog.getLatestDialog().findViewById(R.id.complain).performClick();
		assertEquals("您已经投诉过，请勿重复投诉", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BackendServer.start().store().complaints().size());
	}

	private static int row(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CommentData && text.equals(((CommentData) item).comment)) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(ListView list, String text) {
		int i = row(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The share button opens the share board; picking WeChat hands the video on, "分享成功!", and the share is logged. */
	@Test
	public void shareOpensTheBoardAndIsLogged() throws Exception {
		VideoPlayActivity player = openPlayer(video("2001", "Sunset Clip"));
		View share = page(player, 0).findViewById(R.id.item_video_share_btn);
		assertEquals(View.VISIBLE, share.getVisibility());

		share.performClick();
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("WEIXIN", board.getItems()[0].toString());
		board.clickOnItem(0);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(player).getNextStartedActivity().getAction());
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
		waitFor("share logged", () -> requested("key=ringDD_ar:setvideo&param=2&") && requested("&rid=2001&from=call_show_list"));
	}

	/** The first save shows progress and ends in the album, "视频已保存至手机相册"; past the free count (1) -> RewardAdDialog. */
	@Test
	public void saveVideoThenTheRewardAdGate() throws Exception {
		JsonObject gate = new JsonObject();
		gate.addProperty("name", "down_reward_ad");
		gate.addProperty("enable", "true");
		BackendServer.start().store().putConfig(gate);
		JsonObject free = new JsonObject();
		free.addProperty("name", "reward_ad");
		free.addProperty("down_initial", "1");
		BackendServer.start().store().putConfig(free);

		VideoPlayActivity player = VideoSetJobsTest.playerFromGrid(0);
		waitFor("server config", () -> ConfigManager.getInstance().getInt("reward_ad_down_initial", 2) == 1
				&& ConfigManager.getInstance().getBoolean("down_reward_ad_enable"));
		page(player, 0).findViewById(R.id.item_video_download_btn).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.progress_view).getVisibility());
		// the download library posts its progress with delays: the main clock runs while waiting
		long end = System.currentTimeMillis() + 20000;
		while (!ShadowToast.showedToast("视频已保存至手机相册") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertEquals("视频已保存至手机相册", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(PathUtil.getDir2(PathUtil.SOFT_DOWNLOAD_VIDEO_DIR_ID) + "2001.mp4").exists());
		assertEquals(View.GONE, player.findViewById(R.id.progress_view).getVisibility());

		RecyclerView pages = player.findViewById(R.id.video_play_rv);
		pages.scrollToPosition(1);
		shadowOf(Looper.getMainLooper()).idle();
		page(player, 1).findViewById(R.id.item_video_download_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof RewardAdDialog);
		assertFalse(new File(PathUtil.getDir2(PathUtil.SOFT_DOWNLOAD_VIDEO_DIR_ID) + "2002.mp4").exists());
	}
}
