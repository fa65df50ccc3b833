package com.soldaren.ui.user;

import static com.soldaren.wallpaper.WallpaperScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.UserData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.util.PrefsHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import lib.core.module.manager.UserManager;
import host.FreshProcess;

/** Log in, edit the profile, a ring's comments (post, menu, upvote) and lyrics, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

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

	/** A login the app saved earlier (what UserInfoManagerImpl.saveUserInfo writes), read back as at a start. */
	public static void savedLogin(String uid, String name) {
		Application app = RuntimeEnvironment.getApplication();
		PrefsHelper.putInt(app, "user_loginStatus", UserInfo.login_status_login);
		PrefsHelper.putString(app, "user_uid", uid);
		PrefsHelper.putString(app, "user_name", name);
		UserManager.releaseAll();
		assertTrue(UserManager.getInstance().isLogin());
	}

	/** Whether one request seen by the backend contains every part. */
	public static boolean requested(String... parts) {
		for (String r : BackendServer.start().requests()) {
			boolean all = true;
			for (String part : parts) {
				all &= r.contains(part);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	static Intent nextStarted() {
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** List position (headers counted) of the first comment whose text is the given one, or -1 (for lists short of the first feed-ad slot, where rows and comments line up). */
	static int positionOf(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof CommentData && text.equals(((CommentData) item).comment)) {
				return i;
			}
		}
		return -1;
	}

	/** The comment screen of a ring, as a ring row's comment button opens it. */
	static CommentActivity openComments(String rid, String uploader, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("rid", rid).putExtra("tuid", uploader).putExtra("name", name);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}

	/** A "needs login" tap -> UserLoginActivity; unticked agreement -> hint; number + the code the SMS brought -> 登录成功. */
	@Test
	public void phoneLogin() throws Exception {
		CommentActivity comments = openComments("1011", "u2", "Song of u2");
		comments.findViewById(R.id.comment_layout).getRootView().findViewById(R.id.btn_follow).performClick();
		Intent next = nextStarted();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class, next).setup();
		UserLoginActivity login = controller.get();
		login.findViewById(R.id.phone_login).performClick();
		((EditText) login.findViewById(R.id.et_phone_no)).setText("13800000001");
		login.findViewById(R.id.get_sms_code).performClick();
		assertEquals("请先勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
		assertFalse(requested("type=send"));

		((CheckBox) login.findViewById(R.id.agreeCb)).setChecked(true);
		login.findViewById(R.id.get_sms_code).performClick();
		waitFor("code sent", () -> "已成功发送验证码，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		String code = BackendServer.start().store().verifyCode("13800000001");
		((EditText) login.findViewById(R.id.et_auth_code)).setText(code);
		login.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertTrue(UserManager.getInstance().isLogin());
		assertEquals("phone_13800000001", UserManager.getInstance().getUid());
	}

	/** Own page -> 编辑资料 -> new name, save -> setuserinfo with usernamev1, page shows it; no change -> nothing sent. */
	@Test
	public void editProfile() throws Exception {
		savedLogin("u1", "Mia");
		Intent pageIntent = new Intent(RuntimeEnvironment.getApplication(), UserMainPageActivity.class).putExtra("tuid", "u1");
		UserMainPageActivity page = Robolectric.buildActivity(UserMainPageActivity.class, pageIntent).setup().get();
		View root = page.getWindow().getDecorView();
		final TextView name = root.findViewById(R.id.user_name);
		waitFor("own user info", () -> "Mia".equals(name.getText().toString()));
		TextView edit = root.findViewById(R.id.btn_follow);
		assertEquals("编辑资料", edit.getText().toString());
		edit.performClick();
		Intent editIntent = nextStarted();
		assertEquals(UserInfoEditActivity.class.getName(), editIntent.getComponent().getClassName());

		// no change: closes without a request
		UserInfoEditActivity unchanged = Robolectric.buildActivity(UserInfoEditActivity.class, editIntent).setup().get();
		unchanged.findViewById(R.id.btn_save).performClick();
		waitFor("unchanged editor closes", unchanged::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
		assertFalse(requested("type=setuserinfo"));

		UserInfoEditActivity editor = Robolectric.buildActivity(UserInfoEditActivity.class, editIntent).setup().get();
		((EditText) editor.findViewById(R.id.et_user_name)).setText("Mia Rose");
		editor.findViewById(R.id.btn_save).performClick();
		waitFor("profile saved", editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(requested("POST ", "type=setuserinfo"));
		assertEquals("Mia Rose", BackendServer.start().store().user("u1").get("name"));
		assertEquals("Mia Rose", UserManager.getInstance().getUserInfo().getUserName());

		shadowOf(page).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals("Mia Rose", name.getText().toString());
	}

	/** Ring 1011's comment shown; "nice" posted -> POST, 发表成功, the list reloads with it. */
	/** A phone bind the server does not answer leaves the phone unbound and says so. */
	@Test
	public void failedPhoneBindKeepsNoPhone() throws Exception {
		savedLogin("u1", "Tester");
		UserInfoEditActivity2 editor = Robolectric.buildActivity(UserInfoEditActivity2.class).setup().get();
		BackendServer.stop();
		try {
			editor.bindPhone("13800000000", "qq", UserManager.getInstance().getUserInfo());
		} finally {
			BackendServer.start();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("手机号绑定失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(android.text.TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getPhoneNum()));
	}

	@Test
	public void postComment() throws Exception {
		savedLogin("u1", "Mia");
		CommentActivity comments = openComments("1011", "u2", "Song of u2");
		final ListView list = comments.findViewById(R.id.list_view);
		waitFor("comments", () -> positionOf(list, "Nice song, Lily") >= 0);
		final TextView uploader = list.findViewById(R.id.user_name);
		waitFor("uploader", () -> "Lily".equals(uploader.getText().toString()));

		EditText input = comments.findViewById(R.id.et_write_comment);
		input.setText("nice");
		comments.findViewById(R.id.btn_commit).performClick();
		waitFor("reloaded list", () -> positionOf(list, "nice") >= 0);

		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", input.getText().toString());
		assertTrue(requested("POST ", "type=comment", "rid=1011"));
		List<Map<String, String>> stored = BackendServer.start().store().comments("1011");
		assertEquals(2, stored.size());
		assertEquals("u1", stored.get(1).get("uid"));
		assertTrue(positionOf(list, "Nice song, Lily") >= 0);
	}

	/** Tap a comment -> menu; a non-admin sees no blacklist item; copy -> clipboard holds the comment. */
	@Test
	public void commentMenuCopies() throws Exception {
		savedLogin("u1", "Mia");
		CommentActivity comments = openComments("1011", "u2", "Song of u2");
		final ListView list = comments.findViewById(R.id.list_view);
		waitFor("comments", () -> positionOf(list, "Nice song, Lily") >= 0);
		final TextView uploader = list.findViewById(R.id.user_name);
		waitFor("uploader", () -> "Lily".equals(uploader.getText().toString()));

		int pos = positionOf(list, "Nice song, Lily");
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		assertEquals(View.GONE, menu.findViewById(R.id.blacklist).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.del_all_comment).getVisibility());
		// u3 wrote it: u1 may not delete it either
		assertEquals(View.GONE, menu.findViewById(R.id.del_comment).getVisibility());

		menu.findViewById(R.id.copy_comment).performClick();
		ClipboardManager clipboard = (ClipboardManager) comments.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Nice song, Lily", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isShowing());
	}

	/** Upvote a comment -> its count +1 on screen and on the server. */
	@Test
	public void upvoteComment() throws Exception {
		savedLogin("u1", "Mia");
		CommentActivity comments = openComments("1011", "u2", "Song of u2");
		final ListView list = comments.findViewById(R.id.list_view);
		waitFor("comments", () -> positionOf(list, "Nice song, Lily") >= 0);
		int pos = positionOf(list, "Nice song, Lily");
		View row = list.getAdapter().getView(pos, null, list);
		// no votes yet: the "赞" label instead of a count
		assertEquals("", ((TextView) row.findViewById(R.id.vote_num)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_zan).getVisibility());

		row.findViewById(R.id.vote_layout).performClick();
		row = list.getAdapter().getView(pos, row, list);
		assertEquals("1", ((TextView) row.findViewById(R.id.vote_num)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.tv_zan).getVisibility());
		waitFor("upvote sent", () -> "1".equals(BackendServer.start().store().comments("1011").get(0).get("upvote")));
		assertTrue(requested("type=upvote", "cid=3"));
	}

	/** Ring 1001's lyric row -> more lyrics (LyricActivity) -> upload; empty artist -> hint, no request; all fields -> sent, closes. */
	@Test
	public void lyricsListedAndUploaded() throws Exception {
		savedLogin("u1", "Mia");
		CommentActivity comments = openComments("1001", "", "Morning Light");
		final ListView list = comments.findViewById(R.id.list_view);
		waitFor("lyric row", () -> positionOf(list, "Morning light, wake me up") >= 0);
		int pos = positionOf(list, "Morning light, wake me up");
		View lyricRow = list.getAdapter().getView(pos, null, list);
		View more = lyricRow.findViewById(R.id.tv_more_lyric);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Intent next = nextStarted();
		assertEquals(LyricActivity.class.getName(), next.getComponent().getClassName());

		LyricActivity lyrics = Robolectric.buildActivity(LyricActivity.class, next).setup().get();
		final ListView lyricList = lyrics.findViewById(R.id.list_view);
		waitFor("lyric list", () -> positionOf(lyricList, "Light of the morning") >= 0);
		assertTrue(positionOf(lyricList, "Morning light, wake me up") >= 0);
		assertTrue(requested("type=lyriclist", "rid=1001"));

		lyrics.findViewById(R.id.upload_lyric).performClick();
		next = nextStarted();
		assertEquals(LyricUploadActivity.class.getName(), next.getComponent().getClassName());
		LyricUploadActivity upload = Robolectric.buildActivity(LyricUploadActivity.class, next).setup().get();
		((EditText) upload.findViewById(R.id.et_lyric)).setText("Morning comes, the light is on");
		((EditText) upload.findViewById(R.id.et_song_name)).setText("Morning Light");
		upload.findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("歌词、歌名、歌手都要输入哦！", ShadowToast.getTextOfLatestToast());
		assertFalse(requested("type=ringlyric"));

		((EditText) upload.findViewById(R.id.et_artist)).setText("Sun Band");
		upload.findViewById(R.id.positiveButton).performClick();
		waitFor("lyric sent", upload::isFinishing);
		assertEquals("歌词提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(requested("POST ", "type=ringlyric", "rid=1001"));
		List<Map<String, String>> stored = BackendServer.start().store().lyrics("1001");
		assertEquals(3, stored.size());
		assertEquals("Morning comes, the light is on", stored.get(2).get("comment"));
	}
}
