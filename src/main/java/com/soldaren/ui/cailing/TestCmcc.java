/*
 * A test screen for carrier ring calls. It prefills a music id, attaches many buttons to one click
 * handler and watches the SMS content provider with a `SmsCodeObserver` tied to the random-key
 * field. Every click first needs a non-empty phone number. Only the init button has a branch,
 * which opens a phone-number dialog and marks the user as logged in with that number. The two
 * result helpers show a service result's `toString` in a plain dialog.
 */
package com.soldaren.ui.cailing;

import android.app.AlertDialog;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.util.PhoneUtils.Carrier;
import com.soldaren.util.SmsCodeObserver;
import com.soldaren.util.StringUtils;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.widget.ToastUtils;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.UserCenterListener;
import lib.core.module.manager.UserManager;

public class TestCmcc extends BaseActivity implements View.OnClickListener {
	private EditText musicIdInput;
	private EditText phoneInput;
	/**
	 * Written into the music id field in `onCreate` so the screen starts with a value.
	 */
	private String defaultMusicId	= "810027210086";

	private static final String TAG = "testcmcc";



	/**
	 * Built and registered on the SMS URI in `onCreate`.
	 */
	private ContentObserver smsObserver = null;


	/**
	 * When the dialog returns a number, a logged-out user also gets that number as user name and
	 * the uid "phone_" plus the number, e.g. "phone_123". Every user gets the phone number and
	 * login status 1, which are saved back to `UserManager` and copied into the phone field.
	 */
	private void initCmccUser(String phone, Carrier operatorType) {
		new InputPhoneNumDialog(this, phone, new InputPhoneNumDialog.OnPhoneNumListener() {
			@Override
			public void onPhoneNumReady(final String phoneNum) {

				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				if (!userInfo.isLogin()) {
					userInfo.setUserName(phoneNum);
					userInfo.setUid("phone_"+phoneNum);
				}
				userInfo.setPhoneNum(phoneNum);
				userInfo.setLoginStatus(1);
				UserManager.getInstance().setUserInfo(userInfo);
				phoneInput.setText(phoneNum);
				// Tells user-center observers about the change through `onTaskUpdate(1, true, "",
				// "")`.
				EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,
						new EventBus.ObserverCallback<UserCenterListener>() {

							@Override
							public void call() {
								observer.onTaskUpdate(1, true,
										"", "");
							}
						});
				ToastUtils.show("初始化成功，可以进行功能调用了。。。");

			}
		}).show();
	}
	
	private void showResultMessage(CailingResponse.BaseResult result) {
		String msg = result.toString();
		new AlertDialog.Builder(this)
			.setMessage(msg)
			.setPositiveButton("确定", null)
			.show();
	}
	
	private void showResultDetail(CailingResponse.BaseResult result, String detail) {
		// The detail is appended after " , ", e.g. result text R and detail D show "R , D".
		String msg = result.toString() + " , " + detail;
		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setPositiveButton("确定", null)
		.show();
	}
	
	@Override
	public void onClick(View arg0) {
		String phone = phoneInput.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.show("请输入查询的手机号");
			return;
		}
		int resId = arg0.getId();
		if (resId == R.id.phone_sms_init) {
			initCmccUser(phone, Carrier.cm);
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_cmcc);
		musicIdInput = (EditText) this.findViewById(R.id.music_id);
		musicIdInput.setText(defaultMusicId);
		phoneInput = (EditText) this.findViewById(R.id.phone_num);
		findViewById(R.id.query_vip_state).setOnClickListener(this);
		findViewById(R.id.open_vip).setOnClickListener(this);
		findViewById(R.id.vip_order).setOnClickListener(this);
		findViewById(R.id.close_vip).setOnClickListener(this);
		findViewById(R.id.check_sdk_init_status).setOnClickListener(this);
		findViewById(R.id.get_sms_code).setOnClickListener(this);
		findViewById(R.id.check_base_cailing_status).setOnClickListener(this);
		findViewById(R.id.query_caililng_and_vip).setOnClickListener(this);
		findViewById(R.id.query_cailing_url).setOnClickListener(this);
		findViewById(R.id.query_ring_box).setOnClickListener(this);
		findViewById(R.id.query_default_ring).setOnClickListener(this);
		findViewById(R.id.phone_sms_init).setOnClickListener(this);
		findViewById(R.id.query_ring_circle).setOnClickListener(this);

		// The observer gets the random-key input and a fixed sender string, and handler callbacks
		// run on this activity's thread.
		smsObserver = new SmsCodeObserver(this, new Handler(),
				(EditText) findViewById(R.id.random_key), "10658830");

		// `true` also reports changes under descendant URIs of the SMS root.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
	}

	@Override
	protected void onDestroy() {
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		super.onDestroy();
	}

}
