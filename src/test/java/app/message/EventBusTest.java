package app.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.soldaren.base.bean.DDList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.ui.view.FeedAdObserver;
import app.ui.view.ListObserver;
import app.ui.view.VipListener;

/** The bus calls a notification once for each observer of its own type, whatever name each observer implements. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

	@After
	public void tearDown() {
		EventBus.getInstance().release();
	}

	@Test
	public void notificationReachesEachObserverOfItsTypeOnly() {
		final List<String> calls = new ArrayList<>();
		EventBus bus = EventBus.getInstance();
		bus.addObserver(EventType.OBSERVER_LIST_DATA, new ListObserver() {
			@Override
			public void onDataUpdate(DDList list, int what) {
				calls.add("a" + what);
			}
		});
		bus.registerObserver(EventType.OBSERVER_LIST_DATA, new ListObserver() {
			@Override
			public void onDataChanged(DDList list, int what) {
				calls.add("b" + what);
			}
		});
		bus.register(EventType.OBSERVER_VIP, new VipListener() {
			@Override
			public void onVipStateChanged(int vipType) {
				calls.add("vip");
			}
		});

		MessageManager.getInstance().notifyObservers(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
			@Override
			public void onNotify() {
				observer.onListChanged(null, 3);
			}
		});

		assertEquals("[a3, b3]", calls.toString());
	}

	@Test
	public void callbackHandedToRegisterIsRunForTheObservers() {
		final List<String> calls = new ArrayList<>();
		EventBus.getInstance().register(EventType.OBSERVER_FEED_AD, new FeedAdObserver() {
			@Override
			public void onAdSuccess(int adSlot, int adType) {
				calls.add(adSlot + ":" + adType);
			}
		});

		EventBus.getInstance().register(EventType.OBSERVER_FEED_AD, new EventBus.ObserverCallback<FeedAdObserver>() {
			@Override
			public void onObserver() {
				observer.onAdsReady(2, 1);
			}
		});

		assertEquals("[2:1]", calls.toString());
	}
}
