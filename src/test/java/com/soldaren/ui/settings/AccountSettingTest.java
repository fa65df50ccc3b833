package com.soldaren.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.cailing.InputPhoneNumDialog2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import lib.core.module.manager.UserManager;

/** The account screen of a logged-in user: binding a phone number and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	private static void logIn(String uid) {
		UserInfo user = new UserInfo();
		user.setUid(uid);
		user.setLoginType(1);
		user.setLoginStatus(1);
		UserManager.getInstance().saveUserInfo(user);
	}

	/** "账号与绑定设置" shows no number, then the number bound through the SMS code. */
	@Test
	public void accountRowShowsTheNumberOnceBound() {
		logIn("u3");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView rows = settings.findViewById(R.id.lv_setting);
		ListAdapter adapter = rows.getAdapter();
		assertEquals("账号与绑定设置",
				((TextView) adapter.getView(0, null, rows).findViewById(R.id.settting_title)).getText().toString());
		rows.performItemClick(adapter.getView(0, null, rows), 0, 0);
		Intent opened = shadowOf(settings).getNextStartedActivity();
		assertEquals(AccountSetting.class.getName(), opened.getComponent().getClassName());
		AccountSetting account = Robolectric.buildActivity(AccountSetting.class, opened).setup().get();
		idle();
		TextView phone = account.findViewById(R.id.tv_phone_num);
		assertEquals("尚未绑定手机号", phone.getText().toString());

		account.findViewById(R.id.phone_layout).performClick();
		Dialog bind = ShadowDialog.getLatestDialog();
		assertTrue(bind instanceof InputPhoneNumDialog2);
		assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.title)).getText().toString());
		((EditText) bind.findViewById(R.id.et_phone_no)).setText("13812345678");
		bind.findViewById(R.id.reget_sms_code).performClick();
		waitFor(() -> BackendServer.start().store().verifyCode("13812345678") != null);
		((EditText) bind.findViewById(R.id.et_random_key)).setText(BackendServer.start().store().verifyCode("13812345678"));
		bind.findViewById(R.id.positiveButton).performClick();

		waitFor(() -> !bind.isShowing());
		assertEquals("13812345678", phone.getText().toString());
		assertEquals("13812345678", BackendServer.start().store().user("u3").get("phone"));
		assertEquals("13812345678", UserManager.getInstance().getUserInfo().getBindedPhoneNum());
	}

	/** No balance -> the warning page counts down 10 s; confirming deletes the account and opens the main screen. */
	@Test
	public void accountWithoutBalanceIsDeleted() {
		logIn("u1");
		AccountSetting account = Robolectric.buildActivity(AccountSetting.class).setup().get();
		idle();
		account.findViewById(R.id.destroy_user).performClick();
		waitFor(() -> current(account) instanceof FragDestroyUser);

		Button confirm = account.findViewById(R.id.btn_right);
		assertEquals("确认注销(10)", confirm.getText().toString());
		assertFalse(confirm.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("确认注销", confirm.getText().toString());
		assertTrue(confirm.isClickable());

		confirm.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("账号注销", ((TextView) ask.findViewById(R.id.widget_dialog_title)).getText().toString());
		ask.findViewById(R.id.widget_dialog_positive).performClick();

		waitFor(() -> "注销账号成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent main = shadowOf(account).getNextStartedActivity();
		assertEquals(RingToneMelnodexActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(UserManager.getInstance().isLogin());
		assertNull(BackendServer.start().store().user("u1"));
	}

	/** Rule: with a balance and no bound number the account is kept and a number is asked for. */
	@Test
	public void accountWithBalanceMustBindFirst() {
		logIn("u2");
		AccountSetting account = Robolectric.buildActivity(AccountSetting.class).setup().get();
		idle();
		account.findViewById(R.id.destroy_user).performClick();

		waitFor(() -> "绑定手机号之后才可以注销账号！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getLatestDialog() instanceof InputPhoneNumDialog2);
		assertTrue(current(account) instanceof FragAccountSetting);
		assertNotNull(BackendServer.start().store().user("u2"));
	}

	private static Fragment current(AccountSetting account) {
		return account.getSupportFragmentManager().findFragmentById(R.id.content_layout);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in 10 s");
				}
				Thread.sleep(20);
				idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
