package com.soldaren.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldaren.ringtone.R;
import com.soldaren.ringtone.RingDDApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The common web page loads its url, follows ordinary links itself and closes on the page's close link. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

	private static final String PRIVACY = "http://www.app-host.example/ringv1/xmldata/private_policy_callshow.html";

	@Test
	public void closeWindowLinkFinishesThePage() {
		Intent intent = new Intent(RingDDApp.getAppContext(), CommonWebActivity.class).putExtra("url", PRIVACY);
		CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = page.findViewById(R.id.web_view);
		assertEquals(PRIVACY, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();

		String link = "http://www.app-host.example/ringv1/xmldata/user_protocol_callshow.html";
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertFalse(page.isFinishing());

		assertTrue(client.shouldOverrideUrlLoading(web, "ddip://ddbb/w2c_close_window?from=page"));
		assertTrue(page.isFinishing());
	}
}
