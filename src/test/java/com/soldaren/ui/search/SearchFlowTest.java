package com.soldaren.ui.search;

import static com.soldaren.wallpaper.WallpaperScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.video.SearchVideoFragment;
import com.soldaren.util.CacheBase;
import com.soldaren.util.FileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;
import lib.core.module.manager.UserManager;

/** The search screen, its results, hot words and suggestions, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void freshState() {
		BackendServer.start().reset();
		// the app's modules (hot words among them) are process-wide: start each test as a new process would
		UserManager.releaseAll();
	}

	static boolean requested(String part) {
		for (String r : BackendServer.start().requests()) {
			if (r.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** Ring rows of a result list (headers, footers and loading/failure rows left out). */
	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		int n = 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof RingData) {
				n++;
			}
		}
		return n;
	}

	static <T extends Fragment> T fragment(SearchActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			for (Fragment child : f.getChildFragmentManager().getFragments()) {
				if (type.isInstance(child)) {
					return type.cast(child);
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Main search bar -> SearchActivity; "City" typed -> history starts with it, results page shown. */
	@Test
	public void searchFromMainBarKeepsHistoryAndShowsResults() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		RingToneMelnodexActivity main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		main.findViewById(R.id.search_entrance).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((AutoCompleteTextView) search.findViewById(R.id.search_input)).setText("City");
		search.findViewById(R.id.search_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String history = app.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("history", "");
		assertTrue(history, history.startsWith("City,"));
		assertTrue(fragment(search, SearchResultFrag.class).isVisible());
		assertFalse(fragment(search, HotWordFrag.class).isVisible());
		final ListView list = search.getWindow().getDecorView().findViewById(R.id.list_view);
		waitFor("search results", () -> rows(list) > 0);
		assertTrue(requested("type=search"));
	}

	/** A search handed in by the video tab -> the server's rings listed, the videos part filled, the ad header in the list. */
	@Test
	public void resultsListServerRingsVideosAndAdHeader() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("from", "video_search").putExtra("key", "City");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		final ListView list = search.getWindow().getDecorView().findViewById(R.id.list_view);
		waitFor("ring results", () -> rows(list) > 0);
		// data.json: only ring 1007 "City Night" (audio) and video 2003 "City Lights" match
		assertEquals(1, rows(list));
		assertEquals("1007", ((RingData) list.getAdapter().getItem(list.getHeaderViewsCount())).rid);

		final RecyclerView videos = fragment(search, SearchVideoFragment.class).getView().findViewById(R.id.fragment_video_home_rv);
		waitFor("video results", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
		assertEquals(1, videos.getAdapter().getItemCount());

		// the search ad header is the list's header; no search ad is loaded (ads unsupported), so it stays hidden
		View adHeader = list.findViewById(R.id.header_layout);
		assertNotNull(adHeader);
		assertEquals(View.GONE, adHeader.getVisibility());
	}

	/** The hot word page lists the server's hot keywords and writes them to the cache. */
	@Test
	public void hotWordsLoadedFromServerAndCached() throws Exception {
		File cache = new File(CacheBase.getCacheDir() + "hotkey.tmp");
		cache.delete();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ListView words = search.findViewById(R.id.hot_word_list);
		waitFor("hot words", () -> words.getAdapter().getCount() > 0);

		assertEquals(3, words.getAdapter().getCount());
		assertEquals("Morning", words.getAdapter().getItem(0));
		assertTrue(requested("type=gethotkeyword"));
		assertTrue(cache.exists());
		String saved = new String(java.nio.file.Files.readAllBytes(cache.toPath()), "UTF-8");
		assertTrue(saved, saved.contains("txt=\"Piano\""));
		assertTrue(saved, saved.contains("trend=\"-1\""));
	}

	/** Cached suggestions ["love","lonely"] for "lo" -> 2 items offered, no request. */
	@Test
	public void cachedSuggestionsNeedNoRequest() throws Exception {
		File dir = new File(CacheBase.getCacheDir());
		dir.mkdirs();
		FileUtils.writeTextFile(dir.getPath() + "/suggest_" + "lo".hashCode() + ".tmp", "[\"love\",\"lonely\"]");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final AutoCompleteTextView input = search.findViewById(R.id.search_input);

		input.setText("lo");
		shadowOf(Looper.getMainLooper()).idle();

		ListAdapter offered = input.getAdapter();
		assertEquals(2, offered.getCount());
		assertEquals("love", offered.getItem(0));
		assertEquals("lonely", offered.getItem(1));
		assertFalse(requested("suggest.php"));
	}
}
