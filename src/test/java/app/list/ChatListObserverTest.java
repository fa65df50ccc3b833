package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soldaren.base.bean.ChatData;
import com.soldaren.base.bean.DDList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ListObserver;

/** A chat list posts its change to the list observers on the main thread, under the name each observer implements. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatListObserverTest {

	@After
	public void tearDown() {
		EventBus.getInstance().release();
	}

	@Test
	public void addedMessageIsPostedToListObservers() {
		final List<DDList> seen = new ArrayList<>();
		EventBus.getInstance().addObserver(EventType.OBSERVER_LIST_DATA, new ListObserver() {
			@Override
			public void onDataChanged(DDList list, int what) {
				seen.add(list);
			}
		});
		ChatList chats = new ChatList();
		ChatData message = new ChatData();
		message.msg = "hi";

		chats.addChat(message);
		assertEquals(0, seen.size());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, seen.size());
		assertSame(chats, seen.get(0));
		assertEquals(1, chats.size());
	}
}
