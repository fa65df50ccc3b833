package com.soldaren.ui.home;

import static com.soldaren.player.PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.CollectData;
import com.soldaren.base.bean.TopListData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.user.RingListActivity;
import com.soldaren.ui.utils.ArtistListAdapter;
import com.soldaren.ui.utils.CollectListAdapter;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.util.CacheBase;
import com.soldaren.util.PathUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.collect.RingCollectList;
import app.list.TopListManagerImpl;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.TopListObserver;
import backend.BackendServer;
import lib.core.module.manager.UserManager;

/**
 * The ring home page of the main screen: its tabs from the server (top lists), the hot
 * artists tab leading to an artist's rings, the collections tab leading to a collection's rings, and the
 * user's saved collections.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragTest {
	private Application app;
	private RingToneMelnodexActivity main;
	private HomepageFrag home;

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void startMainScreen() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomepageFrag) {
				home = (HomepageFrag) f;
			}
		}
		assertNotNull(home);
		waitFor(() -> ((ViewPager) home.getView().findViewById(R.id.home_pager)).getAdapter() != null);
	}

	private static List<String> requests(String action) {
		List<String> found = new ArrayList<>();
		for (String r : BackendServer.start().requests()) {
			if (r.contains("type=" + action + "&")) {
				found.add(r);
			}
		}
		return found;
	}

	/** Shows page index of the home pager and returns the list of the page whose adapter is of the given class. */
	private ListView page(int index, Class<?> adapterClass) throws Exception {
		((ViewPager) home.getView().findViewById(R.id.home_pager)).setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (f instanceof DDListFragment && f.getView() != null) {
				ListView list = f.getView().findViewById(R.id.list_view);
				ListAdapter adapter = list.getAdapter();
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				if (adapterClass.isInstance(adapter)) {
					return list;
				}
			}
		}
		throw new AssertionError("no page with " + adapterClass.getSimpleName());
	}

	private static int rowCount(ListView rows) {
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	private static String text(ListView rows, int position, int id) {
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Activity startedActivity(Class<? extends Activity> type) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void serverTabsBecomeTheHomePagesAndAreCached() throws Exception {
		List<TopListData> lists = UserManager.getTopListManager().getReadyTopLists();
		List<String> names = new ArrayList<>();
		for (TopListData data : lists) {
			names.add(data.name + ":" + data.type);
		}
		// the html tab is dropped while ads are not supported
		assertEquals("[新歌榜:list, 热歌榜:list, 歌手:artist, 铃单:collect]", names.toString());
		TabLayout tabs = home.getView().findViewById(R.id.home_tabs);
		assertEquals(5, tabs.getTabCount());
		assertEquals("歌手", tabs.getTabAt(2).getText().toString());
		assertEquals("分类", tabs.getTabAt(4).getText().toString());
		assertEquals(1, requests("gettabs").size());
		assertTrue(new File(CacheBase.getCacheDir() + "toplist.tmp").exists());

		// within 6 h another manager takes the tabs from its cache, without asking the server
		List<Integer> told = new ArrayList<>();
		TopListObserver observer = told::add;
		EventBus.getInstance().register(EventType.OBSERVER_TOP_LIST, observer);
		TopListManagerImpl again = new TopListManagerImpl();
		again.init();
		waitFor(again::isLoaded);
		assertEquals(4, again.getReadyTopLists().size());
		assertEquals("[1]", told.toString());
		assertEquals(1, requests("gettabs").size());
	}

	@Test
	public void hotArtistTappedOpensTheArtistsRings() throws Exception {
		ListView artists = page(2, ArtistListAdapter.class);
		waitFor(() -> rowCount(artists) == 4);
		assertEquals("Sun Band", text(artists, 0, R.id.title));
		assertEquals(1, requests("hotartist").size());

		artists.performItemClick(null, 0, 0);
		Activity artistScreen = startedActivity(ArtistRingActivity.class);
		assertEquals("Sun Band", ((TextView) artistScreen.findViewById(R.id.title)).getText().toString());
		ListView rings = artistScreen.findViewById(R.id.list_view);
		waitFor(() -> rowCount(rings) == 2);
		assertEquals("Morning Light", text(rings, 0, R.id.item_song_name));
		assertTrue(requests("getlist").stream().anyMatch(r -> r.contains("&artistid=a1&")));
	}

	@Test
	public void collectionTappedOpensItsRingsAndSavedCollectionsReload() throws Exception {
		ListView collects = page(3, CollectListAdapter.class);
		waitFor(() -> rowCount(collects) == 2);
		assertEquals("Wake-up rings", text(collects, 0, R.id.widget_item_title));

		collects.performItemClick(null, 0, 0);
		Activity collectScreen = startedActivity(CollectRingActivity.class);
		ListView rings = collectScreen.findViewById(R.id.list_view);
		waitFor(() -> rowCount(rings) == 3);
		assertEquals("Morning Light", text(rings, 0, R.id.item_song_name));
		assertTrue(requests("getlist&iscol=1").stream().anyMatch(r -> r.contains("&listid=c1&")));

		// the user keeps the collection: it is written to storage and read back by a fresh list
		CollectData collect = (CollectData) RingDDApp.getInstance().getAttribute("collectdata");
		UserManager.getUserList().addCollect(collect);
		File xml = new File(PathUtil.getFilePath(PathUtil.COLLECT_RING_FILE_ID));
		waitFor(() -> xml.length() > 0);
		RingCollectList reloaded = new RingCollectList();
		reloaded.loadCollects();
		waitFor(reloaded::isLoaded);
		assertEquals(1, reloaded.size());
		assertEquals("c1", reloaded.get(0).id);

		// one kept before a fresh list has read the file joins the saved ones, and the file keeps both
		long savedLength = xml.length();
		RingCollectList early = new RingCollectList();
		CollectData other = new CollectData();
		other.id = "c2";
		other.title = other.content = other.artist = other.time = other.pic = other.favNum = "";
		early.addCollect(other);
		early.loadCollects();
		waitFor(() -> early.isLoaded() && early.size() == 2);
		waitFor(() -> xml.length() > savedLength);
		RingCollectList both = new RingCollectList();
		both.loadCollects();
		waitFor(both::isLoaded);
		assertEquals(2, both.size());

		Intent intent = new Intent(app, RingListActivity.class).putExtra("list_id", "user_collect").putExtra("title", "收藏");
		RingListActivity mine = Robolectric.buildActivity(RingListActivity.class, intent).setup().get();
		ListView saved = mine.findViewById(R.id.screens_list);
		assertEquals(1, saved.getAdapter().getCount());
		assertEquals("Wake-up rings", text(saved, 0, R.id.title));
	}
}
