package com.melnodex.duonewslib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.soldaren.util.CacheBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;
import lib.core.module.manager.UserManager;
import news.sdk.core.R;

/**
 * The news list (the rows and the tap on a word: NewsScreenTest.tappingAHotWordListsTheNewsFoundForIt; the feed's row types and
 * footer: NewsScreenTest.feedRowsTakeAViewTypePerKindOfNewsAndEndInAFooter): the hot-word row without hot words.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRowsTest {

	@After
	public void restartBackend() {
		BackendServer.start().reset();
		// the next test loads its hot words anew
		UserManager.releaseAll();
	}

	/** No hot words to be had (none cached, the server unreachable) -> the app's AdManager gives none and the row stays empty. */
	@Test
	public void hotWordRowHasNoRowsWithoutHotWords() throws Exception {
		UserManager.releaseAll();
		new File(CacheBase.getCacheDir() + "hotkey.tmp").delete();
		BackendServer.stop();

		DuoNewsMainActivity activity = NewsScreenTest.startNews().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView words = activity.findViewById(R.id.news_hot_words);
		assertFalse(UserManager.getHotKeywordProvider().hasKeywords());
		assertEquals(0, words.getAdapter().getItemCount());
	}
}
