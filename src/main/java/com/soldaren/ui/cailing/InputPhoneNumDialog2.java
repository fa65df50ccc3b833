/*
 * Runs a dialog that takes a phone number and an SMS code and, on confirm, logs in by phone,
 * unbinds the bound number, or binds or checks the number, chosen from the login state, the bound
 * flag and the dialog type. The resend button checks the number, starts a 60-second countdown that
 * locks the button, and fetches the code on a worker thread. Each server call first shows a
 * progress dialog and closes it in both callbacks. Successful calls update the stored UserInfo and
 * post the resulting number through resultHandler to the listener.
 */
package com.soldaren.ui.cailing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InputPhoneNumDialog2 extends Dialog implements View.OnClickListener {
	private static final String LOG_TAG = "InputPhoneNumDialog";
	private Context context;
	private String verifyCode;
	private EditText phoneEditText;
	private EditText codeEditText;
	/**
	 * Starts as none and is set only when confirm is pressed with a valid number, so close events
	 * logged before that use the page name "null".
	 */
	private PhoneUtils.Carrier carrier;
	private String phoneNum;
	private Button reGetSmsButton;
	private TextView tipText;
	private TextView titleText;
	private ProgressDialog progressDialog = null;
	private SmsCountDownTimer countDownTimer;
	private Button positiveButton;
	/**
	 * Chooses between unbinding and binding on confirm and selects the titles; a successful unbind
	 * clears it so the same dialog can then bind a new number.
	 */
	private boolean isBound;
	private boolean refreshed;
	private String phoneNumCache;
	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that constructed
	 * the dialog and gets listener calls off the network callbacks.
	 */
	private Handler resultHandler;
	private OnPhoneNumResultListener resultListener;
	public static final int TYPE_BIND = 1;
	public static final int TYPE_CHECK_CODE = 2;
	private int dialogType = TYPE_BIND;
	/**
	 * Read once in the constructor; a login that happens while the dialog is open does not change
	 * the routing or titles.
	 */
	private boolean loggedIn;
	private OnCloseListener closeListener;
	private boolean phoneReadOnly;

	private InputPhoneNumDialog2(Context context, String phoneNum, boolean bBinded, boolean readonly, int type,
								 OnPhoneNumResultListener listener) {
		super(context, R.style.MelnoDexDialog);
		this.context = context;
		resultListener = listener;
		phoneReadOnly = readonly;
		// 60000 ms total with a 1000 ms interval, so the resend button counts down about once a
		// second for a minute.
		countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
		this.phoneNum = phoneNum;
		carrier = PhoneUtils.Carrier.none;
		isBound = bBinded;
		dialogType = type;
		resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The listener is called with no null check, so every constructor needs a non-null
				// listener.
				resultListener.onPhoneNumResult((String) msg.obj);
			}
		};

		loggedIn = UserManager.getInstance().isLogin();
	}

	/**
	 * Binding mode with an editable number field unless the number is already bound.
	 */
	public InputPhoneNumDialog2(Context context, String phoneNum, boolean bBinded, OnPhoneNumResultListener listener) {
		this(context, phoneNum, bBinded, TYPE_BIND, listener);
	}

	public InputPhoneNumDialog2(Context context, String phoneNum, boolean bBinded, int type,
								OnPhoneNumResultListener listener) {
		this(context, phoneNum, bBinded, false, type, listener);
	}

	/**
	 * Code-check mode: the number field is always read-only and the number is treated as not
	 * bound.
	 */
	public InputPhoneNumDialog2(Context context, String phoneNum, OnPhoneNumResultListener listener) {
		this(context, phoneNum, false, true, TYPE_CHECK_CODE, listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reget_sms_code:
				phoneNum = phoneEditText.getText().toString();
				if (!PhoneUtils.isValidPhoneNum(phoneNum)) {
					ToastUtils.showToast("请输入正确的手机号");
					return;
				}

				// The timer starts before the request, and requestCodeAsync reads and checks the
				// field again before sending.
				countDownTimer.start();
				requestCodeAsync();
				break;
			case R.id.positiveButton:
				phoneNum = phoneEditText.getText().toString();
				if (!PhoneUtils.isValidPhoneNum(phoneNum)) {
					ToastUtils.showToast("请输入正确的手机号");
					return;
				}

				// The carrier is taken before the code is checked, so it is set for stats even
				// when the code field is empty.
				carrier = PhoneUtils.getCarrier(phoneNum);
				verifyCode = codeEditText.getText().toString();
				if (TextUtils.isEmpty(verifyCode)) {
					ToastUtils.showToastWithDuration("请输入正确的验证码", Toast.LENGTH_SHORT);
					return;
				}
				showProgress("请稍候...");

				// Routing: logged out means phone login; logged in and bound means unbind; logged
				// in and not bound means bind or check-code.
				if (!loggedIn) {
					// registerByPhone仅在未登录时调用
					registerByPhone();
				} else {
					// 提交验证码仅在已登录情况下才调用
					if (isBound) {
						unbindPhone();
					} else {
						submitVerifyCode();
					}
				}
				break;
			case R.id.negativeButton:
				// Logs the close under the carrier page name, then runs the close listener after
				// dismissing.
				HttpRequestHelper.logEvent(getStatsPageName(), "close", "");
				dismiss();
				if (null != closeListener) {
					closeListener.onClose();
				}
				break;
		}
	}

	/**
	 * Sends only the code, not the number, and on success posts "" to the listener, clears the
	 * saved number and the bound number in UserInfo, and keeps the dialog open.
	 */
	private void unbindPhone() {
		String req = "&vcode=" + verifyCode;
		HttpRequestHelper.requestAsync("unbindphone", req, new HttpRequestHelper.JsonResultCallback() {
			@Override
			public void onSuccess(String res) {
				dismissProgress();
				//解绑成功
				Message msg = resultHandler.obtainMessage();
				msg.obj = "";
				resultHandler.sendMessage(msg);
				Logger.i(LOG_TAG, "解绑成功");
				ToastUtils.showToast( "解绑成功");
				PrefsHelper.putString(RingDDApp.getContext(), "pref_phone_num", "");

				// 认为是成功的
				HttpRequestHelper.logEvent(getStatsPageName(), "success",
						"&phone=" + "" + "&info=" + "code=" + verifyCode);

				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				userInfo.setBindedPhoneNum("");
				UserManager.getInstance().setUserInfo(userInfo);
				isBound = false;
				// Runs after isBound is cleared, so the titles switch to the bind labels.
				resetInputs();
			}

			@Override
			public void onFailure(String code, String msg) {
				dismissProgress();
				Logger.i(LOG_TAG, "解绑失败");
				ToastUtils.showToast("解绑失败, " + msg);
			}
		});
	}

	/**
	 * The number is used for phone, username and, with the prefix "phone_", for both tuid and uid.
	 */
	private void registerByPhone() {
		// 注册接口，验证码校验通过后登录
		HttpRequestHelper.postReg("reg",
				"&phone=" + phoneNum + "&vcode=" + verifyCode + "&tuid=phone_" + phoneNum + "&uid=phone_" +
						phoneNum + "&login=1&username=" +
						phoneNum + "&headurl=", new HttpRequestHelper.RawResultCallback() {
					@Override
					public void onSuccess(final String res) {
						dismissProgress();
						UserData userData = DataParser.parseUser(res);
						if (userData != null) {
							// 将登录信息存起来
							UserInfo userInfo_tmp = new UserInfo();
							userInfo_tmp.setUid("phone_" + phoneNum);
							userInfo_tmp.setUserName("多多网友");
							userInfo_tmp.setPhoneNum(phoneNum);
							userInfo_tmp.setBindedPhoneNum(phoneNum);
							userInfo_tmp.setLoginStatus(1);
							userInfo_tmp.setLoginType(1);
							UserManager.getInstance().setUserInfo(userInfo_tmp);

							// Reads back the user just stored; server values replace the defaults
							// only when they are non-empty.
							UserInfo userInfo = UserManager.getInstance().getUserInfo();
							// name
							if (!StringUtils.isEmpty(userData.userName)) {
								userInfo.setUserName(userData.userName);
							}
							if (!StringUtils.isEmpty(userData.headUrl)) {
								userInfo.setHeadPic(userData.headUrl);
							}

							if (!StringUtils.isEmpty(userData.followings)) {
								userInfo.setFollowings(userData.followings);
							}
							userInfo.setBindedPhoneNum(userData.phone);
							// 可上传的账号需要获取视频收藏列表
							if (userData.uploadEnable == 1) {
								HttpRequestHelper.requestRawAsync("getvideofavorite",
										"&tuid=" + UserManager.getInstance().getUid() + "&page=" + 0
												+ "&pagesize=" + 500, new HttpRequestHelper.RawResultCallback() {
											@Override
											public void onSuccess(String res) {
												if (!StringUtils.isEmpty(res)) {
													ListContent<RingData> randomContent =
															DataParser.parseRingListStream(new ByteArrayInputStream(res.getBytes()));

													if (randomContent != null) {
														if (randomContent.data != null &&
																randomContent.data.size() > 0) {
															for (RingData rd : randomContent.data) {
																userInfo.addVideoFavorite(rd.rid);
															}
														}
													}
												}
											}

											@Override
											public void onFailure(String code, String msg) {
											}
										});
							}

							userInfo.setDDid(userData.ddid);
							userInfo.setFansNum(userData.followerNum);
							userInfo.setFollowNum(userData.followingNum);
							userInfo.setIsSuperuser(userData.isSuperUser);
							userInfo.setUploadEnable(userData.uploadEnable);
							// The server uid replaces the provisional one only here, after the
							// favorites request was built.
							userInfo.setUid(userData.uid);
							UserManager.getInstance().setUserInfo(userInfo);
							Logger.debug("InputPhoneNumDialogHttpRequest", "登录获取到的:" + res);
							Message msg = resultHandler.obtainMessage();
							msg.obj = phoneNum;
							resultHandler.sendMessage(msg);
							// The dialog closes only when parsing succeeds; a parse failure closes
							// just the progress and shows a toast.
							dismiss();
						} else {
							ToastUtils.showToast("登录失败:" + "数据解析失败");
						}
					}

					@Override
					public void onFailure(String res, String errMsg) {
						dismissProgress();
						ToastUtils.showToast("登录失败: " + errMsg);
						Logger.debug("InputPhoneNumDialog", "user 登录失败");
					}
				});
	}

	/**
	 * Picks the request name and toast label from dialogType; any type other than the two
	 * constants closes the progress and sends nothing.
	 */
	private void submitVerifyCode() {
		final String verb;
		final String tag;
		if (dialogType == TYPE_BIND) {
			verb = "bindphone";
			tag = "绑定";
		} else if (dialogType == TYPE_CHECK_CODE) {
			verb = "checkcode";
			tag = "校验验证码";
		} else {
			verb = "";
			tag = "";
		}

		if (TextUtils.isEmpty(verb)) {
			dismissProgress();
			return;
		}

		String req = "&phone=" + phoneNum  + "&vcode=" + verifyCode;
		HttpRequestHelper.requestAsync(verb, req, new HttpRequestHelper.JsonResultCallback() {
			@Override
			public void onSuccess(String res) {
				dismissProgress();
				Log.e("HttpRequest", tag + "成功:" + res);
				Message msg = resultHandler.obtainMessage();
				msg.obj = phoneNum;
				resultHandler.sendMessage(msg);
				Logger.i(LOG_TAG, tag + "成功");
				ToastUtils.showToast(tag + "成功");
				PrefsHelper.putString(RingDDApp.getContext(), "pref_phone_num", phoneNum);

				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				// Only binding sets the bound number; both modes save the phone number and the
				// pref.
				if (dialogType == TYPE_BIND) {
					userInfo.setBindedPhoneNum(phoneNum);
				}
				userInfo.setPhoneNum(phoneNum);
				UserManager.getInstance().setUserInfo(userInfo);

				// 认为是成功的
				HttpRequestHelper.logEvent(getStatsPageName(), "success",
						"&phone=" + phoneNum + "&info=" + "code=" + verifyCode);

				dismiss();
			}

			@Override
			public void onFailure(String code, String msg) {
				dismissProgress();
				Log.e("HttpRequest", tag + "失败了:" + msg);
				Logger.i(LOG_TAG, tag + "失败");
				ToastUtils.showToast(tag + "失败:" + msg);
			}
		});
	}

	/**
	 * Maps the carrier to a stats page prefix; none or any other value gives the string "null".
	 */
	private String getStatsPageName() {
		String page = "null";
		if (carrier.equals(PhoneUtils.Carrier.cm)) {
			page = "cm:cm_input_phone";
		} else if (carrier.equals(PhoneUtils.Carrier.cu)) {
			page = "cu:cu_input_phone";
		} else if (carrier.equals(PhoneUtils.Carrier.ct)) {
			page = "ct:ct_input_phone";
		}
		return page;
	}

	/**
	 * Nulling the field lets the next showProgress build a new dialog.
	 */
	private void dismissProgress() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_phone_num);
		setCanceledOnTouchOutside(false);

		phoneEditText = findViewById(R.id.et_phone_no);
		// The field is locked when it is read-only or when an already-bound number is shown, so
		// unbinding uses the stored number.
		if (phoneReadOnly || (isBound && !StringUtils.isEmpty(phoneNum))) {
			phoneEditText.setFocusable(false);
			phoneEditText.setFocusableInTouchMode(false);
		}
		codeEditText = findViewById(R.id.et_random_key);
		reGetSmsButton = findViewById(R.id.reget_sms_code);
		reGetSmsButton.setOnClickListener(this);
		findViewById(R.id.positiveButton).setOnClickListener(this);
		findViewById(R.id.negativeButton).setOnClickListener(this);
		phoneEditText.setText(phoneNum);


		// Stops the countdown so it does not keep changing the button after the dialog closes.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
			}
		});

		// Fires for back presses only, since touches outside were turned off above; a plain
		// dismiss via the buttons does not log this.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 退出对话框
				HttpRequestHelper.logEvent(getStatsPageName(), "close_back", "");
			}
		});

		titleText = findViewById(R.id.title);
		tipText = findViewById(R.id.tv_input_phone_no);
		positiveButton = findViewById(R.id.positiveButton);
		updateTitles();
	}

	/**
	 * Logged out always shows login labels; logged-in code-check mode keeps the layout's own
	 * texts.
	 */
	private void updateTitles() {
		if (!loggedIn) {
			titleText.setText("手机号登录");
			positiveButton.setText("登录");
			return;
		}

		if (dialogType == TYPE_BIND) {
			if (isBound) {
				titleText.setText("解绑手机号");
				tipText.setText("更换手机号之前需要先解绑原手机号");
				positiveButton.setText("解绑");
			} else {
				titleText.setText("绑定手机号");
				tipText.setText("需要验证您的手机号码");
				positiveButton.setText("确定");
			}
		}
	}
	/**
	 * Locks the resend button on every tick and unlocks it when the countdown ends.
	 */
	private class SmsCountDownTimer extends CountDownTimer {
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			reGetSmsButton.setClickable(true);
			reGetSmsButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			reGetSmsButton.setClickable(false);
			// Integer division drops the rest, e.g. 59500 ms gives 59 and the label "59秒".
			long remaining = millisUntilFinished / 1000;
			reGetSmsButton.setText(remaining + "秒");
		}
	}

	/**
	 * Blocks on the request, so it is called only from the worker thread started in
	 * requestCodeAsync.
	 */
	private void requestSmsCode() {
		String res = HttpRequestHelper.requestUserAction("verifycode","&phone=" + phoneNum);
		Logger.debug(LOG_TAG, "res:" + res);
		if (!StringUtils.isEmpty(res)) {
			JSONTokener jsonParser = new JSONTokener(res);
			try {
				JSONObject json = (JSONObject) jsonParser.nextValue();
				// Only retCode 200 counts as sent; any other code, a missing field (optInt gives
				// 0), empty text, or a reply that is not a JSON object (the cast fails into the
				// general catch) shows the failure toast.
				int retCode = json.optInt("retCode");
				if (retCode == 200) {
					ToastUtils.showToast("已成功发送验证码，请注意查收");
				} else {
					ToastUtils.showToast("发送验证码失败，请重试发送");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast("发送验证码失败，请重试发送");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToast("发送验证码失败，请重试发送");
			}
		} else {
			ToastUtils.showToast("发送验证码失败，请重试发送");
		}
	}

	// 解绑后重置输入框
	private void resetInputs() {
		// Stops any running countdown so its ticks do not overwrite the restored button text.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		updateTitles();
		phoneEditText.setText("");
		codeEditText.setText("");
		reGetSmsButton.setText("获取验证码");
		reGetSmsButton.setClickable(true);
		phoneEditText.setFocusable(true);
		phoneEditText.setFocusableInTouchMode(true);
		phoneEditText.requestFocus();
	}

	private void requestCodeAsync() {
		phoneNum = phoneEditText.getText().toString();
		if (!PhoneUtils.isValidPhoneNum(phoneNum)) {
			ToastUtils.showToast("请输入正确的手机号");
			return;
		}
		// Moves the blocking request off the UI thread; nothing here waits for it to finish.
		ThreadUtils.runAsync(() -> {
            requestSmsCode();
		});
	}

	/**
	 * 耗时操作显示进度条
	 */
	private void showProgress(String msgString) {
		// Builds a dialog only when none is showing, so a second call keeps the first message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msgString);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is set on start and cleared on stop, so it follows whether this dialog is
		// visible.
		PlayerService.setDialogShowing(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlayerService.setDialogShowing(false);
	}

	/**
	 * Gets the bound or checked number, the logged-in number, or "" after an unbind.
	 */
	public interface OnPhoneNumResultListener {
		public void onPhoneNumResult(String phoneNum);
	}

	public interface OnCloseListener {
		public void onClose();
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public InputPhoneNumDialog2 setCloseListener(OnCloseListener closeListener) {
		this.closeListener = closeListener;
		return this;
	}

	public void markRefreshed() {
		refreshed = true;
	}
}
