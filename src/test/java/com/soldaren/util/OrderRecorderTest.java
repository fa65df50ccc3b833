package com.soldaren.util;

import static com.soldaren.player.PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldaren.base.bean.ListType;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.list.RingList;
import backend.BackendServer;

/**
 * User actions reported to the server log; video actions on the tracked pages also kept as a
 * local history (newest first, at most 20) that the next recommended video list carries.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRecorderTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	/** The app keeps its preferences in statics across the tests of this class: each starts with no history. */
	@Before
	public void clearHistory() {
		PrefsHelper.removePref(null, "video_action_record");
	}

	private static boolean logged(String event) {
		return BackendServer.start().store().events().contains(event);
	}

	@Test
	public void videoActionsAreKeptNewestFirstAndSentWithTheNextVideoList() throws Exception {
		OrderRecorder.logVideoAction("2001", 4, "&from=call_show_list");
		OrderRecorder.logVideoAction("2002", 5, "&from=call_show_list");
		OrderRecorder.logVideoAction("2003", 0, "&from=home_list");

		assertEquals("2003,0,2002,5,2001,4", UsageRecordUtil.getRecordedActions());
		waitFor(() -> logged("ringDD_ar:setvideo|4|2001") && logged("ringDD_ar:setvideo|5|2002")
				&& logged("ringDD_ar:setvideo|0|2003"));

		RingList callShows = new RingList(ListType.LIST_TYPE.list_call_show_video, "call_show_list", false);
		callShows.retrieveData();
		waitFor(() -> callShows.size() > 0);
		assertTrue(BackendServer.start().requests().stream().anyMatch(r -> r.contains("type=getcallshowlist&")
				&& r.contains("&behavior=2003%2C0%2C2002%2C5%2C2001%2C4&")));
	}

	@Test
	public void otherPagesAreOnlyLoggedAndTheHistoryKeepsTwenty() throws Exception {
		OrderRecorder.logVideoAction("9", 4, "&from=local");
		assertEquals("", UsageRecordUtil.getRecordedActions());
		waitFor(() -> logged("ringDD_ar:setvideo|4|9"));

		for (int i = 1; i <= 21; i++) {
			OrderRecorder.logVideoAction(String.valueOf(i), 5, "&from=wallpaper");
		}
		String[] history = UsageRecordUtil.getRecordedActions().split(",");
		assertEquals(40, history.length);
		assertEquals("21", history[0]);
		assertEquals("2", history[38]);
	}

	@Test
	public void ringActionGoesToTheFavouriteStatsAndTheLog() throws Exception {
		OrderRecorder.logUserRingAction("1001", 21, "&from=2");

		waitFor(() -> logged("ringDD_ar:setring|21|1001"));
		assertTrue(BackendServer.start().requests().stream().anyMatch(r -> r.startsWith("GET www.ringtone-service.example/ring.php?")
				&& r.contains("&type=favorite&rid=1001&setring=21&")));
	}
}
