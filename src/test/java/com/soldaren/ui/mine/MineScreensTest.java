package com.soldaren.ui.mine;

import static com.soldaren.ui.user.UserScreensTest.savedLogin;
import static com.soldaren.ui.user.UserScreensTest.requested;
import static com.soldaren.wallpaper.WallpaperScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.ChatData;
import com.soldaren.base.bean.SessionData;
import com.soldaren.base.bean.UserData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.user.RingListActivity;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import backend.BackendServer;
import lib.core.module.manager.UserManager;
import host.FreshProcess;

/** A user's page, private chat, message sessions, fans/following and the collect list, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void freshState() throws Exception {
		BackendServer.start().reset();
		FreshProcess.prefs();
		UserManager.releaseAll();
	}

	/** Rows of data of type T in a DDListFragment list (state rows and headers left out). */
	static int rows(ListView list, Class<?> type) {
		ListAdapter adapter = list.getAdapter();
		int n = 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (type.isInstance(adapter.getItem(i))) {
				n++;
			}
		}
		return n;
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The main screen's "mine" tab, as the user opens it. */
	static MyRingtoneFrag openMineTab() {
		Application app = RuntimeEnvironment.getApplication();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		RingToneMelnodexActivity main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		main.findViewById(R.id.buttonFour).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyRingtoneFrag) {
				while (nextStarted() != null) {
					// drop what the main screen started on its own
				}
				return (MyRingtoneFrag) f;
			}
		}
		throw new AssertionError("no mine tab");
	}

	/** The user row (row 0) of the mine tab, as its adapter draws it. */
	static View userRow(MyRingtoneFrag mine) {
		ListView list = mine.getView().findViewById(R.id.lv_mine_item);
		return list.getAdapter().getView(0, null, list);
	}

	/** The page of tuid=u3 shows "Tom"; follow ok -> the server has the follow, the button turns to 取消关注. */
	@Test
	public void userPageShowsNameAndFollows() throws Exception {
		savedLogin("u1", "Mia");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMainPageActivity.class).putExtra("tuid", "u3");
		UserMainPageActivity page = Robolectric.buildActivity(UserMainPageActivity.class, intent).setup().get();
		View root = page.getWindow().getDecorView();
		final TextView name = root.findViewById(R.id.user_name);
		waitFor("user info", () -> "Tom".equals(name.getText().toString()));
		final Button follow = root.findViewById(R.id.btn_follow);
		assertEquals("关注TA", follow.getText().toString());

		follow.performClick();
		waitFor("follow reply", () -> "取消关注".equals(follow.getText().toString()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.btn_send_letters).getVisibility());
		assertTrue(BackendServer.start().store().followings("u1").contains("u3"));
		assertTrue(UserManager.getInstance().getFollowings().contains("u3"));
	}

	/** u1 also follows u33; follow u3, then unfollow it -> only u3 leaves the followings, u33 stays. */
	@Test
	public void userPageUnfollowKeepsOtherFollowings() throws Exception {
		savedLogin("u1", "Mia");
		UserManager.getInstance().setFollowings("u33");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMainPageActivity.class).putExtra("tuid", "u3");
		UserMainPageActivity page = Robolectric.buildActivity(UserMainPageActivity.class, intent).setup().get();
		View root = page.getWindow().getDecorView();
		final TextView name = root.findViewById(R.id.user_name);
		waitFor("user info", () -> "Tom".equals(name.getText().toString()));
		final Button follow = root.findViewById(R.id.btn_follow);
		follow.performClick();
		waitFor("follow reply", () -> "取消关注".equals(follow.getText().toString()));
		assertEquals("u33|u3", UserManager.getInstance().getFollowings());

		follow.performClick();
		waitFor("unfollow reply", () -> "关注TA".equals(follow.getText().toString()));
		assertEquals("u33", UserManager.getInstance().getFollowings());
	}

	/** "hi" -> setmessage POST, the row appended after the earlier message, the input cleared. */
	@Test
	public void chatSendsMessage() throws Exception {
		savedLogin("u1", "Mia");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("tuid", "u2").putExtra("username", "Lily");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		final ListView list = chat.findViewById(R.id.list_view);
		waitFor("earlier messages", () -> rows(list, ChatData.class) == 1);

		EditText input = chat.findViewById(R.id.et_write_letters);
		input.setText("hi");
		chat.findViewById(R.id.btn_commit).performClick();
		waitFor("sent message", () -> rows(list, ChatData.class) == 2);

		assertEquals("", input.getText().toString());
		ChatData last = (ChatData) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
		assertEquals("hi", last.msg);
		assertTrue(requested("POST ", "type=setmessage"));
		Map<String, String> sent = BackendServer.start().store().messages().get(2);
		assertEquals("u1", sent.get("uid"));
		assertEquals("u2", sent.get("tuid"));
		assertEquals("hi", sent.get("msg"));
	}

	/** Mine tab -> private letters -> SessionActivity; u1 has 2 sessions (Lily, Tom) -> 2 rows. */
	@Test
	public void sessionsListedFromMineTab() throws Exception {
		savedLogin("u1", "Mia");
		MyRingtoneFrag mine = openMineTab();
		userRow(mine).findViewById(R.id.private_letters_layout).performClick();
		Intent next = nextStarted();
		assertEquals(SessionActivity.class.getName(), next.getComponent().getClassName());

		SessionActivity sessions = Robolectric.buildActivity(SessionActivity.class, next).setup().get();
		final ListView list = sessions.findViewById(R.id.list_view);
		waitFor("sessions", () -> rows(list, SessionData.class) > 0);
		assertEquals(2, rows(list, SessionData.class));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Tom", ((TextView) first.findViewById(R.id.widget_item_title)).getText().toString());
	}

	/** Mine tab -> fans -> FollowAndFansActivity; u2's 2 fans -> 2 rows; follow one back -> sent. */
	@Test
	public void fansListedAndFollowedBack() throws Exception {
		savedLogin("u2", "Lily");
		MyRingtoneFrag mine = openMineTab();
		userRow(mine).findViewById(R.id.fans_layout).performClick();
		Intent next = nextStarted();
		assertEquals(FollowAndFansActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("fans", next.getStringExtra("type"));

		FollowAndFansActivity fans = Robolectric.buildActivity(FollowAndFansActivity.class, next).setup().get();
		final ListView list = fans.findViewById(R.id.list_view);
		waitFor("fans", () -> rows(list, UserData.class) > 0);
		assertEquals(2, rows(list, UserData.class));
		UserData mia = (UserData) list.getAdapter().getItem(0);
		assertEquals("u1", mia.uid);

		Button follow = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_follow);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		waitFor("follow reply", () -> "取消关注".equals(follow.getText().toString()));
		assertTrue(BackendServer.start().store().followings("u2").contains("u1"));
	}

	/** The collect list saved earlier holds 2 collects -> RingListActivity user_collect shows 2 rows. */
	@Test
	public void collectListShowsSavedCollects() throws Exception {
		File file = new File(PathUtil.getFilePath(PathUtil.COLLECT_RING_FILE_ID));
		file.getParentFile().mkdirs();
		FileUtils.writeTextFile(file.getPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><list num=\"2\">"
				+ "<collect title=\"Wake-up rings\" content=\"Soft rings\" artist=\"Editor\" time=\"2026-12-01\" pic=\"\" id=\"c1\" isnew=\"1\" fav=\"120\"/>"
				+ "<collect title=\"Funny rings\" content=\"Laugh\" artist=\"Editor\" time=\"2026-12-03\" pic=\"\" id=\"c2\" isnew=\"0\" fav=\"12345\"/>"
				+ "</list>");
		waitFor("user lists loaded", () -> UserManager.getUserList().isReady());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingListActivity.class)
				.putExtra("list_id", "user_collect").putExtra("title", "我的精选集");
		Activity screen = Robolectric.buildActivity(RingListActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.findViewById(R.id.screens_list);
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Funny rings", ((TextView) second.findViewById(R.id.title)).getText().toString());
		assertEquals("1.23万", ((TextView) second.findViewById(R.id.fav_num)).getText().toString());
	}
}
