package com.soldaren.util;

import static com.soldaren.player.PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.melnodex.duonewslib.bean.HotWordBean;
import com.soldaren.player.PlayerService;
import com.soldaren.player.PlayerServiceTest;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import lib.core.module.manager.UserManager;

/** What the news library asks of the app through NewsAppProxy. */
@RunWith(RobolectricTestRunner.class)
public class NewsAppProxyTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Test
	public void reportLandingLogsTheLandingPage() throws Exception {
		new NewsAppProxy().reportLanding("Big news", "https://news.example/a?b=1", "tech");

		waitFor(() -> BackendServer.start().requests().stream().anyMatch(r -> r.contains("key=ringDD_ar:news_landing_page")
				&& r.contains("&title=Big+news&url=https%3A%2F%2Fnews.example%2Fa%3Fb%3D1&category=tech")));
	}

	@Test
	public void hotWordsComeFromTheServersHotKeywords() throws Exception {
		UserManager.getHotKeywordProvider();
		waitFor(() -> UserManager.getHotKeywordProvider().getKeywords() != null);

		List<HotWordBean> words = new NewsAppProxy().getHotWords();
		assertEquals(3, words.size());
		assertEquals("Morning", words.get(0).getKeyWord());
		assertEquals(1, words.get(0).getNewX());
		assertEquals("Piano", words.get(2).getKeyWord());
	}

	@Test
	public void pauseServicePausesTheMainScreensPlayer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		Robolectric.buildActivity(RingToneMelnodexActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		player.play(PlayerServiceTest.localRing("news_pause", 20000), "local_music_folder");
		waitFor(() -> player.getStatus() == PlayerService.STATUS_PLAYING);

		new NewsAppProxy().pauseService();
		assertEquals(PlayerService.STATUS_PAUSED, player.getStatus());
	}
}
