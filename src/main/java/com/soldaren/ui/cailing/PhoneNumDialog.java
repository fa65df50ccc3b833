/*
 * Collects a phone number and an SMS verification code, checks the code by a path chosen from
 * operator, and on success hands the number to the caller's StringCallback. The reget button
 * validates the number, works out operator again from that number, starts a 60-second countdown
 * that locks the button, and asks the carrier path to send a code. The confirm button then
 * verifies the code: for ct it compares against a locally generated randomKey, for cu it makes an
 * asynchronous token request, and for cm it makes a direct check call. Each success path posts the
 * number through handler, stores it under "pref_phone_num", logs a success event and dismisses. An
 * SMS content observer registered in onCreate fills the code field; on dismiss it is unregistered
 * and the timer is cancelled.
 */
package com.soldaren.ui.cailing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.AppUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.SmsCodeObserver;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.cmcc.ChinaMobileWebManager;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;

/**
 * 输入手机号的对话框
 * 该Dialog必须检测可用的手机号码，并且能够自动匹配手机号对应的运营商
 */

public class PhoneNumDialog extends Dialog implements View.OnClickListener {
	private static final String LOG_TAG = "InputPhoneNumDialog";
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button regetButton;
	private String phoneNum;
	/**
	 * Set by the constructor and overwritten by requestSmsCode from the entered number, so confirm
	 * uses the carrier of the last number a code was requested for, or the constructor's carrier
	 * if no code was requested.
	 */
	private AppUtils.Carrier operator;
	private Context context;
	private Handler handler;
	/**
	 * Receives the verified phone number, delivered through handler rather than called inline.
	 */
	private StringCallback callback;
	private SmsCountDownTimer countDownTimer;
	/**
	 * Six-character key generated only for ct in requestSmsCode; it stays null until then, so a ct
	 * confirm is rejected before any code has been requested.
	 */
	private String randomKey;
	private String inputCode;
	private ContentObserver smsObserver;
	private RingData ringData;
	/**
	 * Null whenever no spinner is showing; showProgress and dismissProgress use it to keep at most
	 * one instance.
	 */
	private ProgressDialog progressDialog = null;

	public PhoneNumDialog(Context context, RingData ringData, String phoneNum, AppUtils.Carrier operator, StringCallback callback) {
		super(context, R.style.MelnoDexDialog);
		this.context = context;
		this.callback = callback;
		//60秒，间隔1秒
		countDownTimer = new SmsCountDownTimer(60000, 1000);
		this.phoneNum = phoneNum;
		this.operator = operator;
		this.ringData = ringData;

		// The no-argument Handler binds to the looper of the constructing thread, so
		// callback.accept runs later from that message queue, after the click or response handler
		// that posted it has returned.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PhoneNumDialog.this.callback.accept((String)msg.obj);
			}
		};
	}

	/**
	 * Maps operator to the event key passed to logEvent; any carrier other than cm, cu or ct
	 * yields the literal string "null".
	 */
	private String getStatKey(){
		if(operator.equals(AppUtils.Carrier.cm))
			return "cm:cm_input_phone";
		else if(operator.equals(AppUtils.Carrier.cu))
			return "cu:cu_input_phone";
		else if(operator.equals(AppUtils.Carrier.ct))
			return "ct:ct_input_phone";
		else
			return "null";
	}

	/**
	 * Does nothing if a spinner already exists, so a second call keeps the first message. The
	 * spinner can be cancelled with back but not by touching outside it.
	 */
	private void showProgress(String message) {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	private void dismissProgress() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The number is validated before the timer starts, so an invalid number does not lock the
		// button; requestSmsCode validates it again itself.
		if (viewId == R.id.reget_sms_code) {
			phoneNum = phoneEdit.getText().toString();
			if (!AppUtils.isValidPhoneNumber(phoneNum)) {
				ToastUtils.show("请输入正确的手机号");
				return;
			}
			// The countdown starts before the send request and does not depend on its outcome; the
			// button unlocks only when onFinish runs.
			countDownTimer.start(); //开始计时
			requestSmsCode();
		} else if (viewId == R.id.positiveButton) {
			// 点击确定按钮，校验短信验证码，如果一致，即成功
			phoneNum = phoneEdit.getText().toString();
			if (!AppUtils.isValidPhoneNumber(phoneNum)) {
				ToastUtils.show("请输入正确的手机号");
				return;
			}

			inputCode = codeEdit.getText().toString();
			// For ct the code is checked locally against randomKey, with no server round trip.
			if (operator.equals(AppUtils.Carrier.ct)) {
				if (TextUtils.isEmpty(inputCode) || TextUtils.isEmpty(randomKey)) {
					ToastUtils.show("请输入正确的验证码");
					return;
				}

				if (!inputCode.equals(randomKey)) {
					ToastUtils.show("请输入正确的验证码");
					return;
				} else { //电信验证成功，相当于登录成功
					// The message object carries the number to handler, which passes it to
					// callback.accept.
					Message msg = handler.obtainMessage();
					msg.obj = phoneNum;
					handler.sendMessage(msg);
					PrefsHelper.putString(RingDDApp.getAppContext(), "pref_phone_num", phoneNum);
					HttpRequestHelper.logEvent(getStatKey(), "success", "&phone=" + phoneNum);
					dismiss();
				}
			}else if(operator.equals(AppUtils.Carrier.cu)) {
				if(TextUtils.isEmpty(inputCode)) {
					ToastUtils.show("请输入正确的验证码");
					return;
				}
				Logger.d(LOG_TAG, "已获得手机号，发起获取用户token请求");
				showProgress("请稍候...");
				ChinaUnicomManager.getInstance().requestAuthToken(phoneNum, inputCode, new ResultDispatcher() {
					@Override
					public void onSuccess(CailingResponse.BaseResult result) {
						super.onSuccess(result);
						dismissProgress();
						// The instanceof test is already false for null; only a CodeResult counts
						// as success, and its code2 is saved as the login token for this number.
						if (result != null && result instanceof CailingResponse.CodeResult) {
							CailingResponse.CodeResult codeResult = (CailingResponse.CodeResult) result;
							Logger.d(LOG_TAG, "token received");

							//保存token
							ChinaUnicomManager.getInstance().saveLoginInfo(phoneNum, codeResult.code2);
							Message msg = handler.obtainMessage();
							msg.obj = phoneNum;
							handler.sendMessage(msg);
							PrefsHelper.putString(RingDDApp.getAppContext(), "pref_phone_num", phoneNum);
							HttpRequestHelper.logEvent(getStatKey(), "success", "&phone=" + phoneNum);

							// The outer instance is named explicitly because this code runs inside
							// the anonymous ResultDispatcher.
							PhoneNumDialog.this.dismiss();
						} else {
							// Any result type other than CodeResult is reported to the user as a
							// wrong code.
							new MessageDialog.AlertDialogBuilder(context)
									.setMessage("输入验证码不对，请重试！")
									.setPositiveButton("确定", null)
									.create().show();
						}
					}

					@Override
					public void onError(CailingResponse.BaseResult result) {
						super.onError(result);
						dismissProgress();
						new MessageDialog.AlertDialogBuilder(context)
								.setMessage("输入验证码不对，请重试！")
								.setPositiveButton("确定", null)
								.create().show();

						Logger.w(LOG_TAG, "获取token失败");
					}
				});
			} else if(operator.equals(AppUtils.Carrier.cm)) {
				showProgress("请稍候...");
				// checkValidateCode returns its answer directly, so the spinner is shown and
				// dismissed within this same click on both branches.
				if (ChinaMobileWebManager.getInstance().checkValidateCode(phoneNum, inputCode)) {
					dismissProgress();
					Message msg = handler.obtainMessage();
					msg.obj = phoneNum;
					handler.sendMessage(msg);
					PrefsHelper.putString(RingDDApp.getAppContext(), "pref_phone_num", phoneNum);
					HttpRequestHelper.logEvent(getStatKey(), "success", "&phone=" + phoneNum);
					dismiss();
				} else {
					dismissProgress();
					new MessageDialog.AlertDialogBuilder(context)
							.setMessage("输入验证码不对，请重试！")
							.setPositiveButton("确定", null)
							.create().show();
				}
			} else {
				// Reached for Carrier.none or any other value, for example a constructor carrier
				// that was never replaced by a code request.
				ToastUtils.show("不支持的运营商类型");
			}
		} else if(viewId == R.id.negativeButton) {
			// The close button logs "close"; a back-key cancel logs "close_back" in onCancel
			// instead.
			HttpRequestHelper.logEvent(getStatKey(), "close", "");
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_set_cailing_with_phone_num);
		setCanceledOnTouchOutside(false);

		phoneEdit = (EditText) findViewById(R.id.et_phone_no);
		codeEdit = (EditText) findViewById(R.id.et_random_key);
		regetButton = (Button) findViewById(R.id.reget_sms_code);
		regetButton.setOnClickListener(this);
		findViewById(R.id.positiveButton).setOnClickListener(this);
		findViewById(R.id.negativeButton).setOnClickListener(this);

		TextView tv_tip = (TextView)findViewById(R.id.tv_input_phone_no);
		if (ringData == null) {
			tv_tip.setVisibility(View.GONE);
		} else {
			tv_tip.setVisibility(View.VISIBLE);
			String name = ringData.name;
			// Long ring names are shortened for the prompt, e.g. a 25-character name becomes its
			// first 20 characters plus "...".
			if (name.length() > 20) {
				name = name.substring(0, 20) + "...";
			}
			tv_tip.setText("确定将 “" + name + "” 设置为最新彩铃吗？");
		}

		// 如果原来有，同样显示。
		phoneEdit.setText(phoneNum);
		// The sender address is chosen once from the constructor carrier; a later carrier change
		// in requestSmsCode does not rebuild the observer. Carriers other than cm, cu and ct keep
		// an empty string.
		String senderAddr = "";
		if (operator.equals(AppUtils.Carrier.ct)) {
			senderAddr = "118100";
		} else if (operator.equals(AppUtils.Carrier.cu)) {
			senderAddr = "1065515888";
		} else if(operator.equals(AppUtils.Carrier.cm)) {
			senderAddr = "10658830";
		}
		smsObserver = new SmsCodeObserver(context, new Handler(), codeEdit, senderAddr);
		context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);

		// Pairs the registration above; confirm success, close and back all end in dismiss, so the
		// observer is released and the countdown stopped on each of them.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				context.getContentResolver().unregisterContentObserver(smsObserver);
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
			}
		});

		// Fires on the back key only, since touching outside is disabled; a cancel also dismisses,
		// so the dismiss listener still runs afterwards.
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				HttpRequestHelper.logEvent(getStatKey(), "close_back", "");
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Playback is enabled while the dialog is started and disabled again in onStop.
		PlayerService.setPlaybackEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlayerService.setPlaybackEnabled(false);
	}

	/**
	 * Inner class because it drives regetButton: each tick disables clicks and shows the seconds
	 * left by integer division, e.g. 42300 ms shows "42秒"; onFinish re-enables the button with a
	 * retry label.
	 */
	private class SmsCountDownTimer extends CountDownTimer {
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			regetButton.setClickable(true);
			regetButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			regetButton.setClickable(false);
			regetButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Reads and validates the number again, derives its carrier, and routes the send request. The
	 * callbacks only show toasts, so a failed send leaves the countdown running.
	 */
	private void requestSmsCode() {
		this.phoneNum = phoneEdit.getText().toString();
		if (!AppUtils.isValidPhoneNumber(phoneNum)) {
			ToastUtils.show("请输入正确的手机号");
			return;
		}

		// Overwrites operator, so the verification branch in onClick follows the number's carrier
		// rather than the constructor argument.
		operator = AppUtils.getCarrier(phoneNum);

		if (operator == AppUtils.Carrier.none) {
			ToastUtils.show("未知的手机号类型，无法判断运营商，请确认手机号输入正确！");
			Logger.w(LOG_TAG, "unknown phone type :" + phoneNum);
			return;
		}

		if (operator.equals(AppUtils.Carrier.ct)) {
			// Each request makes a new key, so a code from an earlier request no longer matches at
			// confirm.
			randomKey = AppUtils.generateRandomKey(6);
			Logger.d(LOG_TAG, "random key generated");
			ChinaTelecomUtils.getInstance().sendSmsTemplate(phoneNum, randomKey, new ResultDispatcher() {
				@Override
				public void onSuccess(CailingResponse.BaseResult result) {
					super.onSuccess(result);
					Logger.d(LOG_TAG, "onSuccess   " + result.toString());
					ToastUtils.show("已成功发送验证码，请注意查收");
				}

				@Override
				public void onError(CailingResponse.BaseResult result) {
					super.onError(result);
					Logger.d(LOG_TAG, "onfailure  " + result.toString());
					ToastUtils.show("发送验证码失败，请重试发送");
				}
			});
		} else if(operator.equals(AppUtils.Carrier.cu)) {
			// For cu only delivery happens here; the code is checked later by requestAuthToken in
			// onClick.
			ChinaUnicomManager.getInstance().requestLoginCode(phoneNum, new ResultDispatcher() {
				@Override
				public void onSuccess(CailingResponse.BaseResult result) {
					super.onSuccess(result);
					Logger.d(LOG_TAG, "onSuccess   " + result.toString());
					ToastUtils.show("已成功发送验证码，请注意查收");
				}

				@Override
				public void onError(CailingResponse.BaseResult result) {
					super.onError(result);
					Logger.d(LOG_TAG, "onfailure  " + result.toString());
					ToastUtils.show("发送验证码失败，请重试发送");
				}
			});
		} else if(operator.equals(AppUtils.Carrier.cm)) {
			ChinaMobileWebManager.getInstance().requestValidateCode(phoneNum, new ResultDispatcher() {
				@Override
				public void onSuccess(CailingResponse.BaseResult result) {
					super.onSuccess(result);
					Logger.d(LOG_TAG, "onSuccess   " + result.toString());
					ToastUtils.show("已成功发送验证码，请注意查收");
				}

				@Override
				public void onError(CailingResponse.BaseResult result) {
					super.onError(result);
					Logger.d(LOG_TAG, "onfailure  " + result.toString());
					ToastUtils.show("发送验证码失败，请重试发送");
				}
			});
		} else {
			Logger.w(LOG_TAG, "unsupport phone type");
		}
	}
}
