package com.soldaren.ad;

import static com.soldaren.ad.AdJobsTest.item;
import static com.soldaren.ad.AdJobsTest.serveConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soldaren.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.feedad.AdIds;
import app.feedad.AdService;
import backend.BackendServer;
import lib.core.module.manager.UserManager;

/** The multi-source bidding pool behind the feed rows (AdManagerImpl -> ad.feed.FeedAdManager -> ad.feed.AdManager). */
@RunWith(RobolectricTestRunner.class)
public class AdBiddingPoolTest {

	@Before
	public void startBackend() throws Exception {
		BackendServer.start().reset();
	}

	/**
	 * The server's feed_ad_list2 gives layers CSJ at 30, GDT at 50, Baidu at 20 and a CSJ bidding track (limit 40),
	 * the user is past the new-user grace; the store the main screen starts where ads are supported builds the layers
	 * and the pool, so the feed row's getAdAt(1) asks the bidding pool. Ads are not supported in this version
	 * (AdUtils.isAdSupported() false keeps every layer's and track's SDK unstarted), so no ad is above any
	 * price: the row gets none.
	 */
	@Test
	public void feedRowAsksTheBiddingPool() throws Exception {
		String ads = "["
				+ "{\"cmd\":\"1|5001001|901000001|2|2|4\",\"p\":\"30\"},"
				+ "{\"cmd\":\"2|1101001|902000001|2|2|4\",\"p\":\"50\"},"
				+ "{\"cmd\":\"3|b10001|903000001|2|2|4\",\"p\":\"20\"},"
				+ "{\"cmd\":\"1|5001001|904000001|2|2|4\",\"bidding\":\"1\",\"limit\":\"40\"}]";
		serveConfig(item("feed_ad_list2", "enable_v2", "true", "ads", ads),
				item("new_version", "param", String.valueOf(72 * 3600)));
		assertEquals(3, ConfigManager.getInstance().getAdItems().size());
		assertEquals(1, ConfigManager.getInstance().getBiddingItems().size());

		AdService store = UserManager.getBlockManager();
		store.init();
		// list mode: the feed row's ad comes from the layers and the bidding pool
		assertTrue(AdIds.isFeedAdListEnabled());
		// where the SDKs are started, the second ask (after their answer) gets the CSJ layer's ad at 30
		for (int row = 0; row < 2; row++) {
			assertNull(store.getAdAt(1));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}
}
