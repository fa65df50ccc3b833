package com.soldaren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soldaren.ringtone.RingDDApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.feedad.AdConfigItem;
import app.feedad.AdPlatform;

/** A server config whose splash_ad2 item holds one tt slot gives one splash slot of type tt. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerAdSlotTest {

	@Test
	public void splashItemGivesOneTtSlot() {
		String xml = "<root>"
				+ "<item name=\"splash_ad2\" enable=\"true\" duration=\"5000\">"
				+ "<item posid=\"887000001\" type=\"tt\" price=\"30\" bidding=\"0\"/>"
				+ "</item>"
				+ "</root>";
		File cache = new File(PathUtil.getFilePath(0));
		cache.getParentFile().mkdirs();
		assertTrue(FileUtils.writeTextFile(cache.getAbsolutePath(), xml));
		PrefsHelper.putLong(RingDDApp.getContext(), ConfigManager.PREF_UPDATE_CONFIG_TIME, System.currentTimeMillis());

		final List<Integer> results = new ArrayList<>();
		ConfigManager.getInstance().loadServerConfig(new ConfigManager.LoadCallback() {
			@Override
			public void onLoaded(int result) {
				results.add(result);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, results.size());
		assertEquals(ConfigManager.LoadCallback.STATUS_CACHE_LOADED, (int) results.get(0));
		List<AdConfigItem> slots = ConfigManager.getInstance().getPluginAds1();
		assertEquals(1, slots.size());
		assertEquals(AdPlatform.TOUTIAO, slots.get(0).getPlatform());
		assertEquals("887000001", slots.get(0).getPosId());
		assertEquals(30, slots.get(0).getPrice());
	}
}
