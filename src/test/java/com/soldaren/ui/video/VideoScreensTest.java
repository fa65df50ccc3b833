package com.soldaren.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.video.local.LocalVideoActivity;
import com.soldaren.wallpaper.WallpaperScreensTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** The video tab, its grids and the player they open; local videos; the call-show helper's feedback. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

	@Before
	public void startBackend() {
		BackendServer.start().reset();
	}

	/** The main screen, which opens on its video tab (buttonOne). */
	private static RingToneMelnodexActivity openMain() {
		Application app = RuntimeEnvironment.getApplication();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		RingToneMelnodexActivity main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Tabs 来电秀/动态壁纸/铃声/最新; the call-show page lists the server's 3 call-show videos; a tap opens the player there, the uploader's head shown. */
	@Test
	public void videoTabListsServerVideosAndOpensPlayer() throws Exception {
		RingToneMelnodexActivity main = openMain();
		DuoVideoFragment duo = WallpaperScreensTest.fragments(main, DuoVideoFragment.class).get(0);
		assertEquals(Arrays.asList("来电秀", "动态壁纸", "铃声", "最新"),
				WallpaperScreensTest.strings(WallpaperScreensTest.texts(duo.getView().findViewById(R.id.duo_video_tab))));

		VideoHomeFragment callShow = null;
		for (android.support.v4.app.Fragment f : duo.getChildFragmentManager().getFragments()) {
			if (f instanceof VideoHomeFragment && "call_show_list".equals(((VideoHomeFragment) f).getFromSource())) {
				callShow = (VideoHomeFragment) f;
			}
		}
		RecyclerView grid = callShow.getView().findViewById(R.id.fragment_video_home_rv);
		// data.json: 2001, 2002 and 2004 are call-show videos
		WallpaperScreensTest.waitFor("call-show videos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 5000);
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("select_pos", -1));
		assertEquals("call_show_list", started.getStringExtra("from"));

		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View page = ((RecyclerView) player.findViewById(R.id.video_play_rv)).findViewHolderForAdapterPosition(1).itemView;
		assertEquals("Cat Jump", ((TextView) page.findViewById(R.id.item_video_desc)).getText().toString());
		// the uploader's head picture from the server is drawn round in the icon's own size
		ImageView head = page.findViewById(R.id.item_video_user_icon);
		WallpaperScreensTest.waitFor("uploader's head", () -> head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		assertTrue(head.getWidth() > 0 && head.getHeight() > 0);
	}

	/** A list of 2 videos opened at 0 -> page 0 shows the first video and the player's surface is on it. */
	@Test
	public void playerBindsTheSelectedPage() throws Exception {
		app.list.RingList list = new app.list.RingList(com.soldaren.base.bean.ListType.LIST_TYPE.list_call_show_video, "call_show_list", false);
		for (String name : new String[] {"Sunset Clip", "Cat Jump"}) {
			com.soldaren.base.bean.RingData rd = new com.soldaren.base.bean.RingData();
			rd.rid = name.substring(0, 3);
			rd.name = name;
			rd.artist = "Lily";
			list.addRing(rd);
		}
		com.soldaren.ringtone.RingDDApp.getInstance().setAttribute("video_list", list);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
				.putExtra("select_pos", 0).putExtra("from", "call_show_list");
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView pages = player.findViewById(R.id.video_play_rv);
		View page0 = pages.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("Sunset Clip", ((TextView) page0.findViewById(R.id.item_video_desc)).getText().toString());
		android.view.ViewGroup surface = page0.findViewById(R.id.video_texture_container);
		boolean bound = false;
		for (int i = 0; i < surface.getChildCount(); i++) {
			bound |= surface.getChildAt(i) instanceof android.view.TextureView;
		}
		org.junit.Assert.assertTrue("page 0 holds the player's surface", bound);
	}

	/** No videos in the media store -> the empty view says so. */
	@Test
	public void localVideosWithNoneShowsEmptyText() throws Exception {
		LocalVideoActivity screen = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
		WallpaperScreensTest.waitFor("empty view", () -> screen.findViewById(R.id.list_failed_text) != null);
		assertEquals("没有扫描到本地视频", ((TextView) screen.findViewById(R.id.list_failed_text)).getText().toString());
	}

	/** Submitting empty feedback is refused with a toast. */
	@Test
	public void emptyFeedbackIsRefused() {
		CallShowHelperActivity screen = Robolectric.buildActivity(CallShowHelperActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edit_contain)).setText("   ");
		screen.findViewById(R.id.commit_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
	}
}
