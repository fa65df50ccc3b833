package com.soldaren.ad;

import static com.soldaren.ad.AdJobsTest.item;
import static com.soldaren.ad.AdJobsTest.serveConfig;
import static com.soldaren.ad.AdJobsTest.withAd;
import static com.soldaren.ui.video.VideoPlayerJobsTest.openPlayer;
import static com.soldaren.ui.video.VideoPlayerJobsTest.video;
import static com.soldaren.wallpaper.WallpaperScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.ui.user.CommentActivity;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.ad.AdManager;
import com.soldaren.ui.ad.AdShowPolicy;
import com.soldaren.ui.ad.PluginAdActivity;
import com.soldaren.ui.ad.PlusplAdActivity;
import com.soldaren.ui.adwall.AdWallFrag;
import com.soldaren.ui.adwall.MoreOptionFrag;
import com.soldaren.ui.aichang.AiChangFrag;
import com.soldaren.ui.search.SearchActivity;
import com.soldaren.ui.settings.UserFeedbackActivity;
import com.soldaren.ui.utils.AsyncImageLoader;
import com.soldaren.ui.utils.RewardAdDialog;
import com.soldaren.ui.video.VideoPlayActivity;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.PathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.BackendServer;
import lib.core.module.manager.UserManager;
import host.FreshProcess;

/** Ads in their other places: the parts with no caller, draw ads in the player, the video download reward, the search ad, the unused pages. */
@RunWith(RobolectricTestRunner.class)
public class AdPlacesTest {
	private Application app;

	@Before
	public void start() throws Exception {
		BackendServer.start().reset();
		app = RuntimeEnvironment.getApplication();
		FreshProcess.prefs();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static Dialog shownDialog(String simpleName) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getClass().getSimpleName().equals(simpleName)) {
				return d;
			}
		}
		return null;
	}

	private static View page(VideoPlayActivity player, int position) {
		RecyclerView pages = player.findViewById(R.id.video_play_rv);
		pages.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return pages.findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * No caller: with plugin_ad2 on, timing "1|12" -> showPluginAd preloads the ad and hands it to the interstitial,
	 * shown at once; after more than video_gap (2) videos addVideoCount starts the interstitial; showPlusPluginAd starts
	 * the delayed ad, shown with its click tip.
	 */
	@Test
	public void preloadedDelayedAndAfterVideosAds() throws Exception {
		serveConfig(item("plugin_ad2", "enable", "true", "timing", "1|12", "interval", "0", "video_gap", "2"),
				item("plugin_ad", "enable", "true", "type", "tt"));
		Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

		AdShowPolicy.showPluginAd(screen, "1");
		waitFor("preloaded ad", () -> shadowOf(app).peekNextStartedActivity() != null);
		ActivityController<PluginAdActivity> preloaded = Robolectric.buildActivity(PluginAdActivity.class, nextStarted()).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		preloaded.destroy();
		Thread.sleep(2);

		AdManager.getInstance().addVideoCount();
		AdManager.getInstance().addVideoCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNull(nextStarted());
		AdManager.getInstance().addVideoCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ActivityController<PluginAdActivity> afterVideos = Robolectric.buildActivity(PluginAdActivity.class, nextStarted()).setup();
		waitFor("ad after videos", () -> ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		afterVideos.destroy();
		Thread.sleep(2);

		AdShowPolicy.showPlusPluginAd("1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent delayed = nextStarted();
		assertEquals(PlusplAdActivity.class.getName(), delayed.getComponent().getClassName());
		Robolectric.buildActivity(PlusplAdActivity.class, delayed).setup();
		waitFor("click tip", () -> shownDialog("ClickTipDialog") != null);
	}

	/** Draw ads on (video_count 0, start 2, gap 3) -> page 1 of the player is the SDK's draw ad; the pool holds 3 and refills. */
	@Test
	public void drawAdPageInThePlayer() throws Exception {
		serveConfig(item("draw_ad", "video_enable", "true", "video_count", "0", "video_startpos", "2", "video_gap", "3"));
		VideoPlayActivity player = openPlayer(video("2001", "Sunset Clip"), video("2002", "Cat Jump"), video("2004", "Dance"));
		RecyclerView pages = player.findViewById(R.id.video_play_rv);
		assertEquals(4, pages.getAdapter().getItemCount());
		View ad = page(player, 1);
		waitFor("draw ad bound", () -> "Ad".contentEquals(((TextView) ad.findViewById(R.id.item_video_user_name)).getText()));
		assertEquals("Placeholder ad", ((TextView) ad.findViewById(R.id.item_video_desc)).getText().toString());

		// the page took one; the pool has refilled to 3
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			assertNotNull(UserManager.getAdModule().getConfig());
		}
		assertNull(UserManager.getAdModule().getConfig());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(UserManager.getAdModule().getConfig());

		// a logged-in super user gets no ad pages
		UserInfo superUser = new UserInfo();
		superUser.setUid("u1");
		superUser.setLoginType(1);
		superUser.setLoginStatus(1);
		superUser.setIsSuperuser(1);
		UserManager.getUserCenter().saveUserInfo(superUser);
		VideoPlayActivity again = openPlayer(video("2001", "Sunset Clip"), video("2002", "Cat Jump"), video("2004", "Dance"));
		assertEquals(3, ((RecyclerView) again.findViewById(R.id.video_play_rv)).getAdapter().getItemCount());
	}

	/** Draw ads on (start 2) with just two videos -> the ad takes page 1 and the second video still has page 2. */
	@Test
	public void drawAdKeepsTheLastVideo() throws Exception {
		serveConfig(item("draw_ad", "video_enable", "true", "video_count", "0", "video_startpos", "2", "video_gap", "3"));
		VideoPlayActivity player = openPlayer(video("2001", "Sunset Clip"), video("2002", "Cat Jump"));
		RecyclerView pages = player.findViewById(R.id.video_play_rv);
		assertEquals(3, pages.getAdapter().getItemCount());
		assertEquals("Cat Jump", ((TextView) page(player, 2).findViewById(R.id.item_video_desc)).getText().toString());
	}

	/**
	 * Feed ads on (feed_ad_v3, all channels) -> the comment list has an ad row at the 3rd place; no SDK feed ad fills
	 * it, since ads are not supported in this version (AdUtils.isAdSupported() keeps FeedAdManager unstarted), so the
	 * row shows its hint.
	 */
	@Test
	public void commentListAdRow() throws Exception {
		serveConfig(item("feed_ad_v3", "enable", "true", "channel", "all"));
		Intent intent = new Intent(app, CommentActivity.class).putExtra("rid", "1001").putExtra("tuid", "u2").putExtra("name", "Morning");
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		ListView list = comments.findViewById(R.id.comment_layout).findViewById(R.id.list_view);
		waitFor("comments", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		android.widget.ListAdapter rows = list.getAdapter();
		int headers = rows instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) rows).getHeadersCount() : 0;
		int ads = 0;
		for (int i = headers; i < rows.getCount(); i++) {
			if (rows.getItemViewType(i) == 3) {
				ads++;
				assertEquals(2, i - headers);
				View row = rows.getView(i, null, list);
				assertEquals(View.VISIBLE, row.findViewById(R.id.ad_hint).getVisibility());
			}
		}
		assertEquals(1, ads);
	}

	/**
	 * Rule (and the tap on a comment): around the ad slot every comment keeps its row. Ring 1012's three entries (the lyric
	 * row and two comments): both comments are drawn. Ten more: the comment the list gives for a row below the slots
	 * is the one that row shows, and a tap on it acts on it (copy -> that comment on the clipboard).
	 */
	@Test
	public void commentListAdSlotKeepsEveryComment() throws Exception {
		serveConfig(item("feed_ad_v3", "enable", "true", "channel", "all"));
		postComments(1, 2);
		ListView list = commentList("1012", "Comment 2");
		List<String> drawn = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemViewType(i) == 0) {
				drawn.add(commentText(list.getAdapter().getView(i, null, list)));
			}
		}
		assertTrue(drawn.toString(), drawn.contains("Comment 1") && drawn.contains("Comment 2"));

		postComments(3, 12);
		list = commentList("1012", "Comment 12");
		int pos = rowOf(list, "Comment 5");
		View row = list.getAdapter().getView(pos, null, list);
		assertEquals("Comment 5", commentText(row));
		list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.copy_comment).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Comment 5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** Posts "Comment from" .. "Comment to" on ring 1012 (which has none) to the backend, as u3. */
	private static void postComments(int from, int to) {
		for (int i = from; i <= to; i++) {
			BackendServer.start().store().api("comment", new java.util.HashMap<>(),
					"{\"uid\":\"u3\",\"rid\":\"1012\",\"comment\":\"Comment " + i + "\"}");
		}
	}

	/** The comment screen's list of a ring, once the list gives the comment of the given text. */
	private ListView commentList(String rid, String text) throws Exception {
		Intent intent = new Intent(app, CommentActivity.class).putExtra("rid", rid).putExtra("tuid", "u3").putExtra("name", "Hum of u3");
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		ListView list = comments.findViewById(R.id.comment_layout).findViewById(R.id.list_view);
		waitFor("comments", () -> list.getAdapter() != null && rowOf(list, text) >= 0);
		return list;
	}

	/** The list position (headers counted) whose item is the comment of the given text, or -1. */
	private static int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CommentData && text.equals(((CommentData) item).comment)) {
				return i;
			}
		}
		return -1;
	}

	private static String commentText(View row) {
		return ((TextView) row.findViewById(R.id.comment_expand_text_view).findViewById(R.id.expandable_text)).getText().toString();
	}

	/**
	 * With the reward flag off a save starts with no ad even past the free count (0); with it on, the reward
	 * dialog, the reward video watched to the end grants saves ("恭喜您已经获取2次下载机会。") and the next save starts.
	 */
	@Test
	public void videoSaveRewardGate() throws Exception {
		Class<?> cls = FileDownloadService.SeparateProcessService.class;
		@SuppressWarnings("unchecked")
		FileDownloadService service = Robolectric.buildService((Class<FileDownloadService>) cls).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.onBind(new Intent(app, cls)));

		serveConfig(item("down_reward_ad", "enable", "false"), item("reward_ad", "down_initial", "0", "down_skip", "2"));
		VideoPlayActivity player = openPlayer(video("2001", "Sunset Clip"), video("2002", "Cat Jump"));
		page(player, 0).findViewById(R.id.item_video_download_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof RewardAdDialog);
		assertEquals(View.VISIBLE, player.findViewById(R.id.progress_view).getVisibility());
		assertEquals("保存到本地 0%", ((TextView) player.findViewById(R.id.download_progress_text)).getText().toString());
		player.finish();

		serveConfig(withAd(item("down_reward_ad", "enable", "true"), "945000001", "tt", "100"),
				item("reward_ad", "down_initial", "0", "down_skip", "2"));
		player = openPlayer(video("2001", "Sunset Clip"), video("2002", "Cat Jump"));
		page(player, 1).findViewById(R.id.item_video_download_btn).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof RewardAdDialog);
		assertEquals(View.GONE, player.findViewById(R.id.progress_view).getVisibility());
		tip.findViewById(R.id.down_tip_ok).performClick();
		waitFor("reward video", () -> ShadowDialog.getLatestDialog() != tip && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getClass() == Dialog.class);
		ShadowDialog.getLatestDialog().dismiss(); // watched to the end
		waitFor("reward", () -> "恭喜您已经获取2次下载机会。".equals(ShadowToast.getTextOfLatestToast()));

		page(player, 1).findViewById(R.id.item_video_download_btn).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.progress_view).getVisibility());
	}

	/** Search ads of weights 1 and 3 -> four searches bind A, B, B, B in the result header. */
	@Test
	public void searchAdsRotateByWeight() throws Exception {
		JsonArray ads = new JsonArray();
		for (String[] a : new String[][] {{"App A", "com.sample.a", "1"}, {"App B", "com.sample.b", "3"}}) {
			JsonObject ad = new JsonObject();
			ad.addProperty("app", a[0]);
			ad.addProperty("packagename", a[1]);
			ad.addProperty("des", a[0] + " for you");
			ad.addProperty("weight", a[2]);
			ads.add(ad);
		}
		BackendServer.start().store().setSearchAds(ads);
		// the store the main screen starts where ads are supported
		UserManager.getBlockManager().init();
		waitFor("search ads", () -> UserManager.getAdService().isBidding());

		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity search = screen.get();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			((AutoCompleteTextView) search.findViewById(R.id.search_input)).setText("love");
			search.findViewById(R.id.search_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			shown.add(((TextView) search.getWindow().getDecorView().findViewById(R.id.app_name)).getText().toString());
		}
		assertEquals("[App A, App B, App B, App B]", shown.toString());
		// closed, so late answers to the typed text lay out nothing in the next test
		screen.pause().stop().destroy();
	}

	/** No caller (the home ad view): with no cache folder the save path is empty and the picture is decoded from the download itself. */
	@Test
	public void adPictureWithoutCacheFolder() throws Exception {
		// a 1x1 BMP: the JVM, unlike Android, hands a PNG or JPEG URL's content over as an AWT image source
		File picture = new File(app.getCacheDir(), "ad.bmp");
		Files.write(picture.toPath(), Base64.getDecoder().decode("Qk06AAAAAAAAADYAAAAoAAAAAQAAAAEAAAABABgAAAAAAAQAAAATCwAAEwsAAAAAAAAAAAAAAAD/AA=="));
		assertNotNull(AsyncImageLoader.downloadImage(picture.toURI().toString(), ""));
	}

	/** Never added as tabs: the ad wall pages its channels, more-options lists 3 entries (the first opens feedback), the sing-along page shows. */
	@Test
	public void unusedAdPagesBuild() {
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		AdWallFrag wall = new AdWallFrag();
		MoreOptionFrag more = new MoreOptionFrag();
		AiChangFrag sing = new AiChangFrag();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wall).commitNow();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sing).commitNow();
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager wallPages = wall.getView().findViewById(R.id.ad_vPager);
		assertEquals(ConfigManager.getInstance().getNavItems().size(), wallPages.getAdapter().getCount());
		assertEquals(View.VISIBLE, wall.getView().findViewById(R.id.ad_home_lists).getVisibility());

		ListView options = more.getView().findViewById(R.id.more_options_list);
		assertEquals(3, options.getAdapter().getCount());
		options.performItemClick(null, 0, 0);
		assertEquals(UserFeedbackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		assertNotNull(sing.getView());
	}
}
