package com.melnodex.duonewslib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnodex.duonewslib.bean.NewsBean;
import com.melnodex.duonewslib.bean.SearchBean;
import com.melnodex.duonewslib.ui.fragment.DuoNewsFragment;
import com.melnodex.duonewslib.ui.news.NewsAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import lib.core.module.manager.UserManager;
import news.sdk.core.R;
import news.sdk.core.SdkCore;

/**
 * The news library. DuoNewsMainActivity hosts one DuoNewsFragment, whose list is the news feed that
 * SdkCore fetches from the news API (/news/token, /news/feed, /news/search of the backend replacement), shown
 * by NewsAdapter with a row type per kind of news; the hot-word row comes from the app's NewsAppProxy.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreenTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Test
	public void newsScreenAddsItsFragmentOnceAndShowsTheFeed() throws Exception {
		ActivityController<DuoNewsMainActivity> controller = startNews();
		RecyclerView list = newsList(controller.get());
		waitFor(() -> list.getAdapter().getItemCount() == 5);
		assertEquals(1, newsFragments(controller.get()));
		assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.root_view) instanceof DuoNewsFragment);

		controller.recreate();
		idle();

		assertEquals(1, newsFragments(controller.get()));
		assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("main_duo_news_fragment"));
	}

	@Test
	public void feedRowsTakeAViewTypePerKindOfNewsAndEndInAFooter() throws Exception {
		DuoNewsMainActivity activity = startNews().get();
		RecyclerView list = newsList(activity);
		waitFor(() -> list.getAdapter().getItemCount() == 5);
		layOut(list);

		NewsAdapter adapter = (NewsAdapter) list.getAdapter();
		// newest first: a video, three pictures, one picture, text only; then the footer
		int[] types = new int[5];
		for (int i = 0; i < 5; i++) {
			types[i] = adapter.getItemViewType(i);
		}
		assertEquals("[3, 2, 1, 0, 6]", java.util.Arrays.toString(types));
		assertEquals("Robot dance goes viral", text(list, 0, R.id.news_title));
		assertEquals("01:15", text(list, 0, R.id.video_duration));
		assertEquals("12评论", text(list, 1, R.id.news_comment));
		assertEquals("Morning markets open higher", text(list, 3, R.id.news_title));
		assertEquals("热 置顶", text(list, 3, R.id.news_label));
		waitFor(() -> "没有更多数据了".equals(text(list, 4, R.id.footer_message)));
	}

	@Test
	public void tappingAHotWordListsTheNewsFoundForIt() throws Exception {
		UserManager.getHotKeywordProvider();
		waitFor(() -> UserManager.getHotKeywordProvider().hasKeywords());
		DuoNewsMainActivity activity = startNews().get();
		RecyclerView list = newsList(activity);
		waitFor(() -> list.getAdapter().getItemCount() == 5);
		RecyclerView words = activity.findViewById(R.id.news_hot_words);
		assertEquals(3, words.getAdapter().getItemCount());
		layOut(words);

		assertEquals("2", text(words, 1, R.id.info_rank_tv));
		assertEquals("Cat", text(words, 1, R.id.keyword_tv));
		words.findViewHolderForAdapterPosition(1).itemView.performClick();

		waitFor(() -> list.getAdapter().getItemCount() == 2);
		layOut(list);
		assertEquals("Cat cafe opens downtown", text(list, 0, R.id.news_title));
	}

	@Test
	public void noAppAdWhileAdsAreNotSupported() {
		// NewsAppProxy asks the feed-ad store, whose loader never starts while AdUtils.isAdSupported() is false
		assertNull(SdkCore.getInstance().getAdManager().getAdData());
		assertNull(SdkCore.getInstance().getAdManager().getAdData());
	}

	@Test
	public void feedAndSearchJsonParseIntoBeansWithOneToken() throws Exception {
		List<Object> results = new ArrayList<>();
		int seen = BackendServer.start().requests().size();

		SdkCore.getInstance().loadNews("__all__", 1766002000, 0, results::add);
		waitFor(() -> results.size() == 1);
		SdkCore.getInstance().search("piano", 0, results::add);
		waitFor(() -> results.size() == 2);

		NewsBean feed = (NewsBean) results.get(0);
		assertEquals(2, feed.getData().size());
		assertEquals(false, feed.isHasMore());
		NewsBean.NewsItem pictures = feed.getData().get(1);
		assertEquals("Piano festival in the park", pictures.getTitle());
		assertEquals(1766003000, pictures.getBehotTime());
		assertEquals(3, pictures.getImageList().size());
		assertEquals("http://www.ringtone.example/img/news/5003_2.jpg", pictures.getImageList().get(1).getUrl());
		assertEquals(2, pictures.getContentType());
		assertTrue(feed.getData().get(0).hasVideo());
		SearchBean found = (SearchBean) results.get(1);
		assertEquals(1, found.getCount());
		assertEquals("Three days of music", found.getData().get(0).getAbstractText());
		assertEquals("http://www.ringtone.example/img/news/5003_1.jpg", found.getData().get(0).getMiddleImage().getUrl());

		List<String> tokens = new ArrayList<>();
		for (String r : BackendServer.start().requests().subList(seen, BackendServer.start().requests().size())) {
			if (r.contains("/news/feed") || r.contains("/news/search")) {
				tokens.add(r.substring(r.indexOf("access_token=")).split("&")[0]);
			}
		}
		assertEquals(2, tokens.size());
		assertEquals(tokens.get(0), tokens.get(1));
	}

	/** The news screen as a host starts it (README): its intent, resolved by the package manager from the manifest. */
	static ActivityController<DuoNewsMainActivity> startNews() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent().setClassName(app, "com.melnodex.duonewslib.ui.DuoNewsMainActivity");
		ResolveInfo screen = app.getPackageManager().resolveActivity(intent, 0);
		assertNotNull("the manifest declares the news screen", screen);
		assertEquals(DuoNewsMainActivity.class.getName(), screen.activityInfo.name);
		return Robolectric.buildActivity(DuoNewsMainActivity.class, intent).setup();
	}

	private static RecyclerView newsList(DuoNewsMainActivity activity) {
		idle();
		return activity.findViewById(R.id.news_list);
	}

	private static int newsFragments(DuoNewsMainActivity activity) {
		int n = 0;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof DuoNewsFragment) {
				n++;
			}
		}
		return n;
	}

	private static void layOut(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		idle();
	}

	private static String text(RecyclerView list, int position, int id) {
		// a row bound again (an image loaded, the footer changed) has no holder until the next layout
		layOut(list);
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		return ((TextView) holder.itemView.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("condition not reached", condition.call());
	}
}
