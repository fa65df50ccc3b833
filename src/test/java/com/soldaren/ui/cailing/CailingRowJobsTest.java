package com.soldaren.ui.cailing;

import static com.soldaren.ui.cailing.CailingJobsTest.dialogText;
import static com.soldaren.ui.cailing.CailingJobsTest.sim;
import static com.soldaren.ui.cailing.CailingJobsTest.waitFor;
import static com.soldaren.ui.cailing.CailingJobsTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.user.RingListActivity;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.cmcc.ChinaMobileWebManager;
import com.soldaren.util.cmcc.ChinaMobileWebUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import lib.core.module.manager.UserManager;

/**
 * The ring row's ring-back button on each carrier's SIM, through the phone check to the carrier's
 * answer (stand-ins: an unsubscribed, unpaid user).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CailingJobsTest.CarrierAnswers.class)
public class CailingRowJobsTest {
	private Application app;
	private PlayerService player;

	@Before
	public void setUp() {
		BackendServer.start().reset();
		CailingJobsTest.CarrierAnswers.answers.clear();
		CailingJobsTest.CarrierAnswers.asked.clear();
		UserManager.getInstance().saveUserInfo(new com.soldaren.base.bean.UserInfo());
		// the prefs are held statically from the first test on: no phone from an earlier test
		PrefsHelper.putString(RuntimeEnvironment.getApplication(), "pref_phone_num", "");
		Map<String, String> ring = new LinkedHashMap<>();
		ring.put("rid", "1901");
		ring.put("name", "Carrier Song");
		ring.put("artist", "Sun Band");
		ring.put("duration", "20");
		ring.put("lists", "77");
		ring.put("cid", "c1");
		ring.put("ctcid", "810001");
		ring.put("ctvip", "1");
		ring.put("cucid", "cu1");
		ring.put("hasmedia", "1");
		ring.put("cthasmedia", "1");
		BackendServer.start().store().putRing(ring);

		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		Robolectric.buildActivity(RingToneMelnodexActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list holding the carrier ring: its row played and expanded; taps its ring-back button. */
	private RingListActivity tapRingBack() throws Exception {
		Intent intent = new Intent(app, RingListActivity.class).putExtra("list_id", "77").putExtra("title", "77");
		RingListActivity screen = Robolectric.buildActivity(RingListActivity.class, intent).setup().get();
		ListView rows = screen.findViewById(R.id.list_view);
		waitFor("the ring row", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		waitFor("playing", () -> PlayerManager.getInstance().getService() != null
				&& PlayerManager.getInstance().getService().getStatus() == PlayerService.STATUS_PLAYING);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View button = rows.getChildAt(0).findViewById(R.id.ring_item_button3);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String prefPhone() {
		return PrefsHelper.getStringOrDefault(RuntimeEnvironment.getApplication(), "pref_phone_num", "");
	}

	/** Types a phone into the phone dialog shown last and asks for the code. */
	private static PhoneNumDialog askCode(String phone) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(d), d instanceof PhoneNumDialog);
		((EditText) d.findViewById(R.id.et_phone_no)).setText(phone);
		d.findViewById(R.id.reget_sms_code).performClick();
		return (PhoneNumDialog) d;
	}

	private static void enterCode(Dialog d, String code) {
		((EditText) d.findViewById(R.id.et_random_key)).setText(code);
		d.findViewById(R.id.positiveButton).performClick();
	}

	/**
	 * (cm) Not logged in -> the phone dialog; the SMS code goes out ("已成功发送验证码，请注意查收"); a
	 * wrong code is refused, the right one saves pref_phone_num; the hidden carrier page loads
	 * (cmcc_web_new_order_url) and the set page opens; the page's bridge says initialised (not open, no VIP)
	 * -> the ring is handed to the page; its updateUserState actionResult false -> its message, no VIP.
	 */
	@Test
	public void mobileRingBackChecksPhoneThenCarrierPageRefuses() throws Exception {
		sim("46000");
		assertTrue(ChinaMobileWebManager.getInstance().isCmccSwitchOn());
		tapRingBack();
		PhoneNumDialog dialog = askCode("13812345678");
		waitForToast("已成功发送验证码，请注意查收");
		String code = BackendServer.start().store().verifyCode("13812345678");
		assertNotNull(code);

		enterCode(dialog, code.equals("000000") ? "111111" : "000000");
		waitForDialog("输入验证码不对，请重试！");
		assertEquals("", prefPhone());

		enterCode(dialog, code);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13812345678", prefPhone());
		assertFalse(dialog.isShowing());

		Intent set = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && CailingSetActivity.class.getName().equals(i.getComponent().getClassName())) {
				set = i;
			}
		}
		assertNotNull("the set page opened", set);
		CailingSetActivity page = Robolectric.buildActivity(CailingSetActivity.class, set).setup().get();
		WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.web_view_contain)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://vip.ringapp.example/cailing/vip/smartvip/vip.html?data=")
				&& url.contains("13812345678"));

		Object bridge = shadowOf(web).getJavascriptInterface("app");
		Method call = bridge.getClass().getMethod("callNativeMethod", String.class);
		call.setAccessible(true);
		call.invoke(bridge, "{\"action\":\"initAndCheckState\",\"data\":{\"actionResult\":true,\"vipState\":0,\"cailingState\":0}}");
		shadowOf(Looper.getMainLooper()).idle();
		String js = shadowOf(web).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:callWebMethod(") && js.contains("orderRing") && js.contains("c1"));

		call.invoke(bridge, "{\"action\":\"updateUserState\",\"data\":{\"actionResult\":false,\"closeWindow\":true,"
				+ "\"vipState\":0,\"cailingState\":0,\"message\":\"您尚未开通彩铃业务\"}}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您尚未开通彩铃业务", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		assertFalse(UserManager.getInstance().isVip());
	}

	/** (cm, legacy page) "opened" reads as success both from the status query and from the user info. */
	@Test
	public void legacyPageOpenedStateReadsAsOpen() {
		AtomicReference<CailingResponse.BaseResult> got = new AtomicReference<>();
		ChinaMobileWebUtils.getInstance().queryOpenRing(new ResultDispatcher() {
			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				got.set(result);
			}
		});
		WebView web = ChinaMobileWebUtils.getInstance().getWebView(null);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ddip://ddbb/w2c_cailing_status?param={\"status\":1}");
		assertTrue(got.get().getMsg(), got.get().isSuccess());

		ChinaMobileWebUtils.getInstance().initWebSdk(new ResultDispatcher() {
			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				got.set(((CailingResponse.ResultPair) result).first);
			}
		}, "13812345678", false);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"ddip://ddbb/w2c_user_status?param={\"sdkinit\":\"success\",\"cailing_status\":1}");
		assertTrue(got.get().getMsg(), got.get().isSuccess());
	}

	/**
	 * (ct) The phone dialog sends the 6 digits through the carrier's SMS template; typing them accepts the
	 * phone; the carrier then finds neither ring-back nor package open -> the one-key open offer (OpenVipDialog),
	 * whose order (ct) the pay SDK refuses -> "未成功开通会员", no VIP.
	 */
	@Test
	public void telecomRingBackAcceptsPhoneBySmsDigits() throws Exception {
		sim("46003");
		tapRingBack();
		PhoneNumDialog dialog = askCode("13312345678");
		waitForToast("已成功发送验证码，请注意查收");
		String digits = CailingJobsTest.CarrierAnswers.param(ChinaTelecomUtils.URL_SEND_SMS_TEMPLATE, "template_params");
		assertTrue(String.valueOf(digits), digits != null && digits.matches("\\d{6}"));
		assertEquals("13312345678", CailingJobsTest.CarrierAnswers.param(ChinaTelecomUtils.URL_SEND_SMS_TEMPLATE, "mdn"));

		enterCode(dialog, digits);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13312345678", prefPhone());
		waitFor("the open offer", () -> ShadowDialog.getLatestDialog() instanceof OpenVipDialog);

		// (ct) The offer's order goes to the pay SDK, whose stand-in refuses it -> no VIP
		Dialog offer = ShadowDialog.getLatestDialog();
		((EditText) offer.findViewById(R.id.et_random_key)).setText("123456");
		offer.findViewById(R.id.open).performClick();
		waitForDialog("未成功开通会员");
		assertFalse(UserManager.getInstance().isVip());
	}

	/**
	 * (cu) The cu proxy sends a login code; the right code gets a token, saved for the phone
	 * (saveLoginInfo); the proxy then cannot place the number -> "获取当前手机号信息失败，请稍候再试试。".
	 */
	@Test
	public void unicomRingBackSavesLoginToken() throws Exception {
		sim("46001");
		tapRingBack();
		PhoneNumDialog dialog = askCode("18612345678");
		waitForToast("已成功发送验证码，请注意查收");
		String code = BackendServer.start().store().verifyCode("18612345678");
		assertNotNull(code);
		assertFalse(ChinaUnicomManager.getInstance().hasLoginToken("18612345678"));

		enterCode(dialog, code);
		waitFor("the token", () -> ChinaUnicomManager.getInstance().hasLoginToken("18612345678"));
		assertTrue(ChinaUnicomManager.getInstance().isAvailable());
		waitFor("pref", () -> "18612345678".equals(prefPhone()));
		waitForDialog("获取当前手机号信息失败，请稍候再试试。");
		assertFalse(dialogText(), UserManager.getInstance().isVip());
	}

	/**
	 * (ct, logged in) The rows: 设置彩铃 stands on the playing row only and orders that row's ring (B: no ct
	 * ring-back -> its toast; C, ctvip 1 -> the carrier's open offer); playing C takes it off B's row.
	 */
	@Test
	public void ringBackButtonOrdersItsOwnRow() throws Exception {
		sim("46003");
		CailingJobsTest.logIn("13312345678", 0);
		for (String rid : new String[] {"1902", "1903"}) {
			Map<String, String> ring = new LinkedHashMap<>(BackendServer.start().store().ring("1901"));
			ring.put("rid", rid);
			ring.put("ctvip", "0");
			BackendServer.start().store().putRing(ring);
		}
		Intent intent = new Intent(app, RingListActivity.class).putExtra("list_id", "77").putExtra("title", "77");
		ListView rows = Robolectric.buildActivity(RingListActivity.class, intent).setup().get().findViewById(R.id.list_view);
		waitFor("the rows", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			assertFalse(rows.getChildAt(i).findViewById(R.id.ring_item_button3).isShown());
		}
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		waitFor("B's button", () -> rows.getChildAt(1).findViewById(R.id.ring_item_button3).isShown());
		rows.getChildAt(1).findViewById(R.id.ring_item_button3).performClick();
		waitForToast("这首铃声暂时不能设为电信彩铃");
		assertFalse(ShadowDialog.getLatestDialog() instanceof OpenVipDialog);

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		waitFor("C's button", () -> rows.getChildAt(0).findViewById(R.id.ring_item_button3).isShown());
		assertFalse(rows.getChildAt(1).findViewById(R.id.ring_item_button3).isShown());
		rows.getChildAt(0).findViewById(R.id.ring_item_button3).performClick();
		waitFor("the open offer", () -> ShadowDialog.getLatestDialog() instanceof OpenVipDialog);
	}

	/** The manage screen on a ct SIM listing the user's ring box (test code: a subscribed box of one ring), its row played. */
	private View manageRow() throws Exception {
		sim("46003");
		PrefsHelper.putString(app, "pref_phone_num", "13312345678");
		CailingJobsTest.CarrierAnswers.answers.put(ChinaTelecomUtils.URL_QUERY_RING, "{\"queryRingResponse\":{\"res_code\":\"0000\","
				+ "\"res_message\":\"ok\",\"ring_item\":[{\"ringId\":\"810001\",\"ringName\":\"Carrier Song\","
				+ "\"author\":\"Sun Band\",\"validDate\":\"2027-12-31 00:00:00\"}]}}");
		CailingManageActivity screen = Robolectric.buildActivity(CailingManageActivity.class).setup().get();
		ListView rows = screen.findViewById(R.id.list_view);
		waitFor("the ring box", () -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.cailing_item_song_name) != null);
		assertEquals("Carrier Song", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.cailing_item_song_name)).getText().toString());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		waitFor("expanded", () -> rows.getChildAt(0).findViewById(R.id.cailing_item_set_default).getVisibility() == View.VISIBLE);
		return rows.getChildAt(0);
	}

	/** 设为默认 -> the carrier sets it -> "已设置为默认彩铃" and the default id kept; 999018 -> the phone dialog. */
	@Test
	public void setDefaultRingBack() throws Exception {
		View row = manageRow();
		CailingJobsTest.CarrierAnswers.answers.put(ChinaTelecomUtils.URL_SET_RING, CailingJobsTest.CarrierAnswers.basic("0000", "ok"));
		row.findViewById(R.id.cailing_item_set_default).performClick();
		waitForToast("已设置为默认彩铃");
		assertEquals("810001", PrefsHelper.getString(app, "DEFAULT_CAILING_ID"));
		assertEquals("810001", CailingJobsTest.CarrierAnswers.param(ChinaTelecomUtils.URL_SET_RING, "crbt_id"));

		CailingJobsTest.CarrierAnswers.answers.put(ChinaTelecomUtils.URL_SET_RING, CailingJobsTest.CarrierAnswers.basic("999018", "need phone"));
		row.findViewById(R.id.cailing_item_set_default).performClick();
		waitFor("the phone dialog", () -> ShadowDialog.getLatestDialog() instanceof InputPhoneNumDialog);
	}

	/** A ring paused -> the ring box row's play button resumes the playback. */
	@Test
	public void playButtonResumesPausedRing() throws Exception {
		View row = manageRow();
		Intent intent = new Intent(app, RingListActivity.class).putExtra("list_id", "77").putExtra("title", "77");
		ListView rings = Robolectric.buildActivity(RingListActivity.class, intent).setup().get().findViewById(R.id.list_view);
		waitFor("the ring row", () -> rings.getAdapter().getCount() - rings.getHeaderViewsCount() - rings.getFooterViewsCount() == 1);
		rings.performItemClick(rings.getChildAt(0), 0, 0);
		PlayerService service = PlayerManager.getInstance().getService();
		waitFor("playing", () -> service.getStatus() == PlayerService.STATUS_PLAYING);
		service.pause();
		row.findViewById(R.id.cailing_item_play).performClick();
		assertEquals(PlayerService.STATUS_PLAYING, service.getStatus());
	}

	/** 删除 -> confirm -> the carrier deletes -> pref NeedUpdateCaiLingLib=1 and the ring box is asked again. */
	@Test
	public void deleteRingBack() throws Exception {
		View row = manageRow();
		long asked = CailingJobsTest.CarrierAnswers.count(ChinaTelecomUtils.URL_QUERY_RING);
		CailingJobsTest.CarrierAnswers.answers.put(ChinaTelecomUtils.URL_DELETE_CRBT_RING, CailingJobsTest.CarrierAnswers.basic("0000", "ok"));
		// the box is empty now: the stand-in answers again
		CailingJobsTest.CarrierAnswers.answers.remove(ChinaTelecomUtils.URL_QUERY_RING);
		row.findViewById(R.id.cailing_item_delete).performClick();
		android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除后将无法使用该彩铃，确定删除吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the reload", () -> CailingJobsTest.CarrierAnswers.count(ChinaTelecomUtils.URL_QUERY_RING) > asked);
		assertEquals("810001", CailingJobsTest.CarrierAnswers.param(ChinaTelecomUtils.URL_DELETE_CRBT_RING, "crbt_id"));
		assertEquals(1, PrefsHelper.getInt(app, "NeedUpdateCaiLingLib", 0));
	}

	/** User centre's 管理彩铃 (ct phone) -> the manage screen; ct SIM -> ctcc_manage_hint; the carrier is asked for the ring box. */
	@Test
	public void userCentreOpensRingBackManager() throws Exception {
		sim("46003");
		CailingJobsTest.logIn("13312345678", 0);
		com.soldaren.util.PrefsHelper.putString(app, "pref_phone_num", "13312345678");
		com.soldaren.ui.user.UserCenterActivity centre =
				Robolectric.buildActivity(com.soldaren.ui.user.UserCenterActivity.class).setup().get();
		centre.findViewById(R.id.btn_manage_cailing).performClick();
		Intent started = shadowOf(centre).getNextStartedActivity();
		assertEquals(CailingManageActivity.class.getName(), started.getComponent().getClassName());
		CailingManageActivity manage = Robolectric.buildActivity(CailingManageActivity.class, started).setup().get();
		assertEquals(app.getString(R.string.ctcc_manage_hint),
				((android.widget.TextView) manage.findViewById(R.id.cailing_bottom_tips)).getText().toString());
		waitFor("the ring box query", () -> CailingJobsTest.CarrierAnswers.count(ChinaTelecomUtils.URL_QUERY_RING) >= 1);
		assertEquals("13312345678", CailingJobsTest.CarrierAnswers.param(ChinaTelecomUtils.URL_QUERY_RING, "mdn"));
	}
}
