package com.soldaren.util;

import static com.soldaren.player.PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.duoshow.wxapi.WXEntryActivity;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.user.CommentActivity;
import com.soldaren.ui.user.RingListActivity;
import com.soldaren.ui.user.UserCenterActivity;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import lib.core.module.manager.UserManager;

/** Sharing through the Umeng share stand-in (board -> pick -> share), third-party logout, the WeChat callback. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the comment share first: the share helper holds no ring yet
public class ShareJobsTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start().reset();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the board item at the given row and returns the text the share hands to the system share sheet. */
	private static String pick(AlertDialog board, int row) {
		ListView items = board.getListView();
		items.performItemClick(items.getAdapter().getView(row, null, items), row, row);
		idle();
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
				return ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
			}
		}
		throw new AssertionError("nothing was shared");
	}

	/** A playing row's share button -> board of 4 platforms -> QQ: the ring's link for QQ, "分享成功!". */
	@Test
	public void ringRowShareSendsTheRingLinkForThePickedPlatform() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		Robolectric.buildActivity(RingToneMelnodexActivity.class).setup();
		idle();
		Intent open = new Intent(app, RingListActivity.class).putExtra("list_id", "2").putExtra("title", "2");
		ListView rows = Robolectric.buildActivity(RingListActivity.class, open).setup().get().findViewById(R.id.list_view);
		waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		waitFor(() -> player.getStatus() == PlayerService.STATUS_PLAYING);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View share = rows.getChildAt(0).findViewById(R.id.ring_item_button0);
		assertEquals(View.VISIBLE, share.getVisibility());

		share.performClick();
		idle();
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, board.getListView().getAdapter().getCount());
		String sent = pick(board, 2);

		assertTrue(sent, sent.contains("快乐的猫 Happy Cat"));
		assertTrue(sent, sent.endsWith(ConfigManager.URL_SHARE_INDEX + "?ddsid=1003&ddsrc=QQ"));
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
	}

	/** The comment screen: a comment's menu -> share -> board -> WeChat: the comment's link, "分享成功!". */
	@Test
	public void commentShareSendsTheCommentLink() throws Exception {
		// the server config, as a start after the first loads it
		java.util.List<Integer> loaded = new java.util.ArrayList<>();
		ConfigManager.getInstance().loadServerConfig(loaded::add);
		waitFor(() -> !loaded.isEmpty());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("rid", "1011").putExtra("tuid", "u2").putExtra("name", "Song of u2");
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		ListView list = comments.findViewById(R.id.list_view);
		int[] at = {-1};
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItem(i) instanceof CommentData && !((CommentData) list.getAdapter().getItem(i)).cid.isEmpty()) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], list.getAdapter().getItemId(at[0]));
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_comment).performClick();
		idle();

		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(board.isShowing());
		String sent = pick(board, 0);

		// the link on the share host the server config names
		assertTrue(sent, sent.contains("http://share.appshare.example/share/comment.php?ddsid=1011&ddsrc=WEIXIN&ddcid=3&dduid=u3"));
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
	}

	/** A WeChat user logs out on the account screen: signed out of WeChat ("成功退出登录！") and locally. */
	@Test
	public void wechatUserLogsOutOfThePlatform() throws Exception {
		UserInfo user = new UserInfo();
		user.setUid("u1");
		user.setLoginType(5);
		user.setLoginStatus(1);
		UserManager.getInstance().saveUserInfo(user);
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		idle();

		centre.findViewById(R.id.user_logout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.widget_dialog_positive).performClick();
		idle();

		assertEquals("成功退出登录！", ShadowToast.getTextOfLatestToast());
		assertFalse(UserManager.getInstance().isLogin());
		assertTrue(centre.isFinishing());
	}

	/** WeChat starts <application id>.wxapi.WXEntryActivity: the manifest has it, it opens and closes. */
	@Test
	public void wechatCallbackScreenOpensAndCloses() {
		Application app = RuntimeEnvironment.getApplication();
		Intent callback = new Intent().setComponent(new ComponentName(app.getPackageName(),
				app.getPackageName() + ".wxapi.WXEntryActivity")).putExtra("_wxapi_command_type", 2);
		ResolveInfo found = app.getPackageManager().resolveActivity(callback, 0);
		assertNotNull(found);
		assertTrue(found.activityInfo.exported);

		Activity screen = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
		assertTrue(screen.isFinishing());
	}
}
