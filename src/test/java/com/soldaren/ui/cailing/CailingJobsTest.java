package com.soldaren.ui.cailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.telecom.TelecomHttp;
import com.soldaren.util.cmcc.ChinaMobileWebUtils;
import com.soldaren.wallpaper.WallpaperScreensTest;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.CailingListener;
import backend.BackendServer;
import lib.core.module.manager.UserManager;

/**
 * Carrier ring-back dialogs and the telecom state rules, against the
 * carriers' stand-ins (an unsubscribed, unpaid user). Where a job needs another carrier answer, the test
 * sets it through {@link CarrierAnswers} (test code only).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CailingJobsTest.CarrierAnswers.class)
public class CailingJobsTest {

	/** The telecom API stand-in, answering from a path -> JSON table a test fills; else the stand-in itself. */
	@Implements(TelecomHttp.class)
	public static class CarrierAnswers {
		static final Map<String, String> answers = new ConcurrentHashMap<>();
		static final List<String> asked = Collections.synchronizedList(new ArrayList<>());

		@Implementation
		protected static String get(List<NameValuePair> params, String path, String format) {
			asked.add("GET " + path + " " + params);
			String a = answers.get(path);
			return a != null ? a : reflector(Direct_.class).get(params, path, format);
		}

		@Implementation
		protected static String post(List<NameValuePair> params, String path, String format) {
			asked.add("POST " + path + " " + params);
			String a = answers.get(path);
			return a != null ? a : reflector(Direct_.class).post(params, path, format);
		}

		static String basic(String code, String msg) {
			return "{\"BasicJTResponse\":{\"res_code\":\"" + code + "\",\"res_message\":\"" + msg + "\"}}";
		}

		static long count(String path) {
			synchronized (asked) {
				return asked.stream().filter(a -> a.contains(" " + path + " ")).count();
			}
		}

		static String param(String path, String name) {
			synchronized (asked) {
				for (int i = asked.size() - 1; i >= 0; i--) {
					String a = asked.get(i);
					if (a.contains(" " + path + " ")) {
						java.util.regex.Matcher m = java.util.regex.Pattern.compile("[\\[ ]" + name + "=([^,\\]]*)").matcher(a);
						if (m.find()) {
							return m.group(1);
						}
					}
				}
			}
			return null;
		}
	}

	@ForType(TelecomHttp.class)
	interface Direct_ {
		@Static @Direct
		String get(List<NameValuePair> params, String path, String format);

		@Static @Direct
		String post(List<NameValuePair> params, String path, String format);
	}

	private Application app;

	@Before
	public void setUp() {
		BackendServer.start().reset();
		CarrierAnswers.answers.clear();
		CarrierAnswers.asked.clear();
		app = RuntimeEnvironment.getApplication();
	}

	static void sim(String mccmnc) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimOperator(mccmnc);
	}

	static void waitFor(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
		WallpaperScreensTest.waitFor(what, done::getAsBoolean);
	}

	/** Every text of the dialog shown last, joined by '|'. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || d.getWindow() == null ? ""
				: String.join("|", WallpaperScreensTest.strings(WallpaperScreensTest.texts(d.getWindow().getDecorView())));
	}

	static void waitForDialog(String text) throws InterruptedException {
		waitFor("a dialog saying " + text, () -> dialogText().contains(text));
	}

	/** Switch off -> the legacy page for ring cid c1 of list l1 opens with order.php?ddsrc=ring_ar&sp=cm and &rinfo=. */
	@Test
	public void legacyOrderPageCarriesTheRing() {
		RingData ring = new RingData();
		ring.rid = "1001";
		ring.name = "Morning Light";
		ring.cid = "c1";
		ChinaMobileWebUtils.getInstance().openOrderRing(app, ring, "l1");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
		String url = started.getStringExtra("url");
		assertTrue(url, url.contains("order.php?ddsrc=ring_ar&sp=cm"));
		assertTrue(url, url.contains("&rinfo=") && url.contains("%22cid%22%3A%22c1%22"));
		assertEquals("l1", started.getStringExtra("list_id"));
	}

	/** (cu) A signed post names its command by cmd on the proxy's URL: the proxy answers that command. */
	@Test
	public void unicomPostNamesItsCommand() {
		String answer = com.soldaren.util.carrier.unicom.HttpHelper.httpPost(new ArrayList<>(), "requestSubscribeProduct");
		assertTrue(answer, answer.contains("\"2100\""));
	}

	/**
	 * The manage screen on a ct SIM hints ctcc_manage_hint; "not subscribed" from the
	 * observer -> the prompt naming 中国电信; confirm -> OpenMemberDialog; opening is refused by the carrier ->
	 * its message; then the carrier saying 0501 -> "该手机号的彩铃业务已经是开通状态".
	 */
	@Test
	public void notSubscribedPromptOpensMemberDialogAndShowsCarrierAnswer() throws Exception {
		sim("46003");
		CailingManageActivity screen = Robolectric.buildActivity(CailingManageActivity.class).setup().get();
		assertEquals(app.getString(R.string.ctcc_manage_hint),
				((TextView) screen.findViewById(R.id.cailing_bottom_tips)).getText().toString());

		EventBus.getInstance().notifyObservers(EventType.OBSERVER_CAILING, new EventBus.ObserverCallback<CailingListener>() {
			@Override
			public void onNotify() {
				observer.onRingResult(false, PhoneUtils.Carrier.ct);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("尊敬的用户，您好！您还不是中国电信彩铃用户，是否立即开通彩铃业务？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog open = ShadowDialog.getLatestDialog();
		assertTrue(open instanceof OpenMemberDialog);

		((EditText) open.findViewById(R.id.et_phone_no)).setText("13312345678");
		((EditText) open.findViewById(R.id.et_phone_code)).setText("123456");
		open.findViewById(R.id.open_migu_member).performClick();
		waitForDialog("业务办理失败");
		assertFalse(open.isShowing());

		CarrierAnswers.answers.put(ChinaTelecomUtils.URL_OPEN_CRBT, CarrierAnswers.basic("0501", "already open"));
		OpenMemberDialog again = new OpenMemberDialog(screen, R.style.MelnoDexDialog, PhoneUtils.Carrier.ct, null);
		again.show();
		((EditText) again.findViewById(R.id.et_phone_no)).setText("13312345678");
		again.findViewById(R.id.open_migu_member).performClick();
		waitForDialog("该手机号的彩铃业务已经是开通状态");
	}

	/** A ring priced 150 shows "1.5元"; the sender not open (stand-in) -> the offer to open -> OpenMemberDialog. */
	@Test
	public void giftShowsPriceAndOffersToOpen() throws Exception {
		sim("46003");
		RingData ring = new RingData();
		ring.rid = "1001";
		ring.name = "Morning Light";
		ring.ctcid = "810000";
		ring.price = 150;
		Intent intent = new Intent(app, GiveCailingActivity.class).putExtra("ringdata", ring)
				.putExtra("operator_type", 1).putExtra("listid", "cailingmanage");
		GiveCailingActivity screen = Robolectric.buildActivity(GiveCailingActivity.class, intent).setup().get();
		ListView info = screen.findViewById(R.id.cailing_info_list);
		TextView price = info.getAdapter().getView(2, null, info).findViewById(R.id.cailing_info_content);
		assertEquals("1.5元", price.getText().toString());

		((EditText) screen.findViewById(R.id.et_phone_no)).setText("13312345678");
		((EditText) screen.findViewById(R.id.give_cailing_phone_num)).setText("18912345678");
		((EditText) screen.findViewById(R.id.et_phone_code)).setText("123456");
		screen.findViewById(R.id.buy_cailing).performClick();
		waitFor("the offer to open", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "对不起，您还未开通彩铃功能，是否立即开通？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof OpenMemberDialog);
		assertEquals(1, CarrierAnswers.count(ChinaTelecomUtils.URL_IS_CRBT_USER));
	}

	/** Monthly-package info for a vipType 3 user -> header "炫铃包月(已订购)". */
	@Test
	public void memberInfoMarksSubscribedPackage() {
		// test code only: a user with the unicom monthly package
		UserManager.getInstance().getUserInfo().setVipType(3);
		CuccMemInfoActivity screen = Robolectric.buildActivity(CuccMemInfoActivity.class).setup().get();
		assertEquals("炫铃包月(已订购)", ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
	}

	/** The ct state check goes to the carrier once; an open answer is cached and the second check is served from it. */
	@Test
	public void telecomOpenStateIsCached() throws Exception {
		ChinaTelecomUtils ct = ChinaTelecomUtils.getInstance();
		String phone = "13312340000";
		// stand-in: not subscribed -> nothing cached, asked again
		AtomicReference<CailingResponse.BaseResult> got = new AtomicReference<>();
		ct.queryCailingOpenState(phone, dispatcher(got));
		waitFor("first answer", () -> got.get() != null);
		assertEquals("0002", got.get().getCode());
		assertEquals(ChinaTelecomUtils.CailingState.unknown, ct.getCailingState(phone));

		// test code: the carrier says open
		CarrierAnswers.answers.put(ChinaTelecomUtils.URL_IS_CRBT_USER, CarrierAnswers.basic("0000", "ok"));
		got.set(null);
		ct.checkVipStatus(phone, dispatcher(got));
		waitFor("check", () -> got.get() != null);
		assertTrue(((CailingResponse.ConfirmResult) got.get()).isOk());
		assertFalse(((CailingResponse.ConfirmResult) got.get()).hasFlagD());
		assertEquals(ChinaTelecomUtils.CailingState.open, ct.getCailingState(phone));
		assertEquals(2, CarrierAnswers.count(ChinaTelecomUtils.URL_IS_CRBT_USER));

		got.set(null);
		ct.checkVipStatus(phone, dispatcher(got));
		waitFor("second check", () -> got.get() != null);
		assertTrue(((CailingResponse.ConfirmResult) got.get()).isOk());
		assertEquals("served from the cache", 2, CarrierAnswers.count(ChinaTelecomUtils.URL_IS_CRBT_USER));
	}

	private static ResultDispatcher dispatcher(AtomicReference<CailingResponse.BaseResult> got) {
		return new ResultDispatcher() {
			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				got.set(result);
			}

			@Override
			public void onFailure(CailingResponse.BaseResult result) {
				got.set(result);
			}
		};
	}

	/** The server's bad-word list (badword|spamword) is fetched once and filtered out of a DIY ring name. */
	@Test
	public void badWordsAreFilteredFromServerList() throws Exception {
		AtomicReference<CailingResponse.BaseResult> got = new AtomicReference<>();
		ChinaTelecomUtils.getInstance().filterBadWords("my badword ring", dispatcher(got));
		waitFor("filtered", () -> got.get() != null);
		assertEquals("my  ring", got.get().getMsg());
		got.set(null);
		ChinaTelecomUtils.getInstance().filterBadWords("spamwordabc", dispatcher(got));
		waitFor("filtered again", () -> got.get() != null);
		assertEquals("abc", got.get().getMsg());
		assertEquals(1, BackendServer.start().requests().stream().filter(r -> r.contains("/ringv1/sens.txt")).count());
	}

	/** Closing the ct monthly-package dialog (config ctcc_free) offers the free month; accepting adds "(首月免费)". */
	@Test
	public void closingCtVipDialogOffersFreeMonth() throws Exception {
		sim("46003");
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		OpenVipDialog dialog = new OpenVipDialog(host, PhoneUtils.Carrier.ct, null, "ringlist", false, false, null);
		dialog.show();
		TextView tips = dialog.findViewById(R.id.open_tips);
		assertFalse(tips.getText().toString().contains("首月免费"));
		dialog.findViewById(R.id.close).performClick();
		Dialog free = ShadowDialog.getLatestDialog();
		assertTrue(dialogText(), dialogText().contains("首月免费优惠"));
		free.findViewById(R.id.positiveButton).performClick();
		assertTrue(tips.getText().toString().endsWith("(首月免费)"));
		assertTrue(dialog.isShowing());
	}

	/** (cu) The cu proxy answers 2100 to the monthly order -> "当前区域尚未开通包月业务…"; no VIP. */
	@Test
	public void cuVipOrderInClosedAreaIsExplained() throws Exception {
		sim("46001");
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		OpenVipDialog dialog = new OpenVipDialog(host, PhoneUtils.Carrier.cu, null, "ringlist", false, false, null);
		dialog.show();
		dialog.findViewById(R.id.open).performClick();
		waitForDialog("确认开通");
		Dialog confirm = ShadowDialog.getLatestDialog();
		clickText(confirm, "确认开通");
		waitForDialog("当前区域尚未开通包月业务，请耐心等待，本次开通不扣费.");
		assertFalse(UserManager.getInstance().isVip());
	}

	static void logIn(String phone, int vipType) {
		com.soldaren.base.bean.UserInfo user = new com.soldaren.base.bean.UserInfo();
		user.setUid("phone_" + phone);
		user.setUserName(phone);
		user.setPhoneNum(phone);
		user.setLoginType(1);
		user.setLoginStatus(1);
		// test code only: vipType > 0 makes this user VIP
		user.setVipType(vipType);
		UserManager.getInstance().saveUserInfo(user);
	}

	/** The user centre looks up the current ring-back of a VIP (test code) on ct; not subscribed -> none found. */
	@Test
	public void userCentreFindsNoRingBackWhenNotSubscribed() throws Exception {
		sim("46003");
		logIn("13312345678", 2);
		com.soldaren.ui.user.UserCenterActivity centre =
				Robolectric.buildActivity(com.soldaren.ui.user.UserCenterActivity.class).setup().get();
		TextView name = centre.findViewById(R.id.cailing_name);
		waitFor("the lookup", () -> "当前彩铃查询失败".equals(name.getText().toString()));
		assertEquals("13312345678", CarrierAnswers.param(ChinaTelecomUtils.URL_QUERY_DEFAULT_RING, "mdn"));

		logIn("13312345678", 0);
		TextView none = Robolectric.buildActivity(com.soldaren.ui.user.UserCenterActivity.class).setup().get()
				.findViewById(R.id.cailing_name);
		assertEquals("尚未设置，开通VIP可设置彩铃", none.getText().toString());
	}

	/**
	 * The account screen of a user with a bound phone: 注销 asks for the phone's SMS code; a wrong code is
	 * refused; the right one hands the phone to the callback, which opens the account-deletion page.
	 */
	@Test
	public void boundPhoneIsCheckedBySmsCode() throws Exception {
		logIn("13812345678", 0);
		UserManager.getInstance().getUserInfo().setBindedPhoneNum("13812345678");
		com.soldaren.ui.settings.AccountSetting account =
				Robolectric.buildActivity(com.soldaren.ui.settings.AccountSetting.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		account.findViewById(R.id.destroy_user).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		assertTrue(check instanceof InputPhoneNumDialog2);
		assertEquals("13812345678", ((EditText) check.findViewById(R.id.et_phone_no)).getText().toString());
		check.findViewById(R.id.reget_sms_code).performClick();
		waitFor("the code", () -> BackendServer.start().store().verifyCode("13812345678") != null);
		String code = BackendServer.start().store().verifyCode("13812345678");

		((EditText) check.findViewById(R.id.et_random_key)).setText(code.equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.positiveButton).performClick();
		waitFor("refused", () -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("校验验证码失败"));
		assertTrue(check.isShowing());

		((EditText) check.findViewById(R.id.et_random_key)).setText(code);
		check.findViewById(R.id.positiveButton).performClick();
		waitFor("the deletion page", () -> account.getSupportFragmentManager().findFragmentById(R.id.content_layout)
				instanceof com.soldaren.ui.settings.FragDestroyUser);
		assertFalse(check.isShowing());
	}

	/** On API 29+ a ring is saved as one audio row "<name>.mp3" in Music; saving the same name again is skipped. */
	@Test
	public void ringIsSavedOnceToSharedMusic() throws Exception {
		host.MediaStoreProvider.install();
		java.io.File file = new java.io.File(app.getCacheDir(), "1901.aac");
		java.nio.file.Files.write(file.toPath(), new byte[] {1, 2, 3, 4, 5});
		RingData ring = new RingData();
		ring.rid = "1901";
		ring.name = "Carrier Song";
		assertTrue(com.soldaren.util.ringxml.MediaScanUtils.saveRingToDownload(ring, file.getPath()));
		android.net.Uri audio = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] cols = {"_id", "relative_path", "is_pending", "mime_type"};
		waitFor("the row", () -> {
			try (android.database.Cursor c = app.getContentResolver().query(audio, cols, "_display_name=?", new String[] {"Carrier Song.mp3"}, null)) {
				return c.moveToFirst() && c.getInt(2) == 0;
			}
		});
		assertTrue(com.soldaren.util.ringxml.MediaScanUtils.saveRingToDownload(ring, file.getPath()));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		try (android.database.Cursor c = app.getContentResolver().query(audio, cols, "_display_name=?", new String[] {"Carrier Song.mp3"}, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(android.os.Environment.DIRECTORY_MUSIC, c.getString(1));
			assertEquals("audio/mpeg", c.getString(3));
		}
	}

	static void clickText(Dialog d, String text) {
		for (TextView t : WallpaperScreensTest.texts(d.getWindow().getDecorView())) {
			if (text.contentEquals(t.getText())) {
				t.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + dialogText());
	}
}
