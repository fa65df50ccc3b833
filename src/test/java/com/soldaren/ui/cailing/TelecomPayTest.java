package com.soldaren.ui.cailing;

import static com.soldaren.ui.cailing.CailingJobsTest.logIn;
import static com.soldaren.ui.cailing.CailingJobsTest.waitFor;
import static com.soldaren.ui.cailing.CailingJobsTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.soldaren.duoshow.R;
import com.soldaren.ui.user.UserCenterActivity;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import lib.core.module.manager.UserManager;

/** (ct, monthly package) The open-VIP dialog's verify-code step against the telecom pay SDK's stand-in (refuses). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CailingJobsTest.CarrierAnswers.class)
public class TelecomPayTest {

	@Before
	public void setUp() {
		BackendServer.start().reset();
		CailingJobsTest.CarrierAnswers.answers.clear();
		CailingJobsTest.CarrierAnswers.asked.clear();
	}

	/**
	 * (ct) User centre's 开通VIP for a ct phone whose ring-back is open (test code: the carrier's answer) but no
	 * package -> the monthly-package dialog; its code comes to nothing; 重新获取 asks the pay SDK to refresh it, which
	 * refuses (no toast, the button can be tapped again); the order with a typed code is refused -> "未成功开通会员", no VIP.
	 */
	@Test
	public void refusedVerifyCodeAndOrderLeaveNoVip() throws Exception {
		String phone = "13312347777";
		logIn(phone, 0);
		CailingJobsTest.CarrierAnswers.answers.put(ChinaTelecomUtils.URL_IS_CRBT_USER, CailingJobsTest.CarrierAnswers.basic("0000", "ok"));
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.findViewById(R.id.open_vip).performClick();
		waitFor("the package offer", () -> ShadowDialog.getLatestDialog() instanceof OpenVipDialog);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(phone, ((EditText) offer.findViewById(R.id.et_phone_no)).getText().toString());

		Button sendCode = offer.findViewById(R.id.reget_sms_code);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", sendCode.getText().toString());
		sendCode.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sendCode.isClickable());
		assertEquals("重新获取", sendCode.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());

		((EditText) offer.findViewById(R.id.et_random_key)).setText("123456");
		offer.findViewById(R.id.open).performClick();
		waitForDialog("未成功开通会员");
		assertFalse(offer.isShowing());
		assertFalse(UserManager.getInstance().isVip());
	}
}
