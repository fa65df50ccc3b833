/*
 * Dialog that asks for a phone number and an SMS verification code, and confirms the pair in a
 * different way for each carrier. The reget button leads to sendVerifyCode, which detects the
 * carrier, records the target number, starts a 60-second countdown, registers an SMS observer and
 * asks for a code to be sent. The positive button then checks the entered code. For ct and cm it
 * is compared locally against randomKey and sentPhoneNum; for cu a gateway token is requested. On
 * success the number goes to the listener through the handler, is stored in prefs, an event is
 * logged and the dialog is dismissed, which unregisters the observer and cancels the timer.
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

import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.SmsCodeObserver;
import com.soldaren.util.StringUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.TaskExecutor;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 自定义输入诚信验证码的dialog
 */
public class InputPhoneNumDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "InputPhoneNumDialog";
	private Button regetButton;
	private EditText phoneEditText, codeEditText;
	/**
	 * Overwritten from the phone field on every positive or reget click, so it always reflects the
	 * current text rather than the constructor value.
	 */
	private String phoneNum;
	private Context context;
	private OnPhoneNumListener listener;
	private Handler handler;
	private ContentObserver smsObserver; // 验证码回填 observer
	private SmsCountDownTimer countDownTimer;
	/**
	 * Starts as none and is set by registerSmsObserver and sendVerifyCode; it selects both the
	 * confirm branch in onClick and the stat prefix.
	 */
	private PhoneUtils.Carrier phoneType;
	private String inputCode; // 输入的验证码
	/**
	 * Used only by the ct and cm paths, where the code is generated on the client and checked
	 * locally; the cu path never reads it.
	 */
	private String randomKey; // 客户端随机生成的验证码
	/**
	 * Lets confirmation reject a code whose number was edited after sending: code sent to A, field
	 * changed to B, check fails.
	 */
	private String sentPhoneNum; // 验证码发送到的手机号
	private boolean readOnly;

	/**
	 * Null whenever no progress dialog is showing; showProgress and dismissProgress keep this
	 * invariant.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Same as the four-argument constructor with readOnly left false.
	 */
	public InputPhoneNumDialog(Context context, String phoneNum,
							   OnPhoneNumListener listener) {
		super(context, R.style.MelnoDexDialog);
		this.context = context;
		this.listener = listener;
		countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
		this.phoneNum = phoneNum;
		phoneType = PhoneUtils.Carrier.none;

		// The no-argument Handler binds to the Looper of the constructing thread, so
		// onPhoneNumReady runs there even when confirmation finishes inside a network callback.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				InputPhoneNumDialog.this.listener.onPhoneNumReady((String) msg.obj);
			}
		};
	}

	/**
	 * readOnly only takes effect in onCreate, where it makes the phone field unfocusable.
	 */
	public InputPhoneNumDialog(Context context, String phoneNum, boolean readOnly, OnPhoneNumListener listener) {
		super(context, R.style.MelnoDexDialog);
		this.context = context;
		this.listener = listener;
		countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
		this.phoneNum = phoneNum;
		phoneType = PhoneUtils.Carrier.none;
		this.readOnly = readOnly;

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				InputPhoneNumDialog.this.listener.onPhoneNumReady((String) msg.obj);
			}
		};
	}

	public interface OnPhoneNumListener {
		abstract void onPhoneNumReady(String phoneNum);
	}

	/**
	 * Returns "null" while phoneType is none, e.g. when the dialog is closed with no prefilled
	 * number and no code requested.
	 */
	private String getStatPrefix() {
		if (phoneType.equals(PhoneUtils.Carrier.cm)) {
			return "cm:cm_input_phone";
		} else if (phoneType.equals(PhoneUtils.Carrier.cu)) {
			return "cu:cu_input_phone";
		} else if (phoneType.equals(PhoneUtils.Carrier.ct)) {
			return "ct:ct_input_phone";
		} else {
			return "null";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.positiveButton:
				phoneNum = phoneEditText.getText().toString();
				if (!PhoneUtils.isValidPhoneNum(phoneNum)) {
					ToastUtils.show("请输入正确的手机号");
					return;
				} else {
					inputCode = codeEditText.getText().toString();
					// The code must be non-empty and equal to randomKey, and the number must equal
					// sentPhoneNum; otherwise the dialog stays open.
					if (phoneType.equals(PhoneUtils.Carrier.ct)) {
						if (TextUtils.isEmpty(inputCode) || TextUtils.isEmpty(randomKey) || !inputCode.equals(randomKey)
								|| !phoneNum.equals(sentPhoneNum)) {
							ToastUtils.show("请输入正确的验证码");
							return;
						}
						// Delivered through the handler instead of calling the listener directly,
						// matching the cu path.
						Message msg = handler.obtainMessage();
						msg.obj = phoneNum;
						handler.sendMessage(msg);

						// 保存手机号
						PrefsHelper.putString(RingDDApp.getContext(),
								"pref_phone_num", phoneNum);

						HttpRequestHelper.logEvent(getStatPrefix(), "success", "&phone=" + phoneNum);
						dismiss();
					} else if (phoneType.equals(PhoneUtils.Carrier.cu)) {
						// Only emptiness is checked locally; the gateway decides whether the code
						// is correct.
						if (TextUtils.isEmpty(inputCode)) {
							ToastUtils.show("请输入正确的验证码");
							return;
						}

						Logger.d(TAG, "已获得手机号，发起获取用户token请求");
						// Dismissed in both callbacks below before any dialog or listener work.
						showProgress("请稍候...");
						// 根据验证码向网关请求授权码
						ChinaUnicomManager.getInstance().requestToken(phoneNum, inputCode, new ResultDispatcher() {
							@Override
							public void onFailure(CailingResponse.BaseResult baseResult) {
								super.onFailure(baseResult);
								dismissProgress();
								new MessageDialog.AlertDialogBuilder(InputPhoneNumDialog.this.context)
										.setMessage("输入验证码不对，请重试！")
										.setPositiveButton("确定", null)
										.create().show();
								Logger.e(TAG, "获取token失败");
							}


							@Override
							public void onSuccess(CailingResponse.BaseResult baseResult) {
								super.onSuccess(baseResult);
								dismissProgress();
								// A success that carries no CodeResult is shown to the user
								// exactly like a wrong code.
								if (baseResult == null || !(baseResult instanceof CailingResponse.CodeResult)) {
									new MessageDialog.AlertDialogBuilder(InputPhoneNumDialog.this.context)
											.setMessage("输入验证码不对，请重试！")
											.setPositiveButton("确定", null)
											.create().show();
									return;
								}
								// The token in code2 is saved for this number before the listener
								// is notified.
								CailingResponse.CodeResult result = (CailingResponse.CodeResult) baseResult;
								Logger.d(TAG, "token received");

								// 保存授权码
								ChinaUnicomManager.getInstance().saveToken(phoneNum, result.code2);

								// 保存手机号码
								Message msg = handler.obtainMessage();
								msg.obj = phoneNum;
								handler.sendMessage(msg);
								PrefsHelper.putString(RingDDApp.getContext(), "pref_phone_num", phoneNum);

								HttpRequestHelper.logEvent(getStatPrefix(), "success", "&phone=" + phoneNum);
								dismiss(); // 关闭对话框
							}
						});

					} else if (phoneType.equals(PhoneUtils.Carrier.cm)) {
						// Length 6 matches generateRandomCode(6) in sendVerifyCode; then the same
						// key and number comparison as the ct branch applies.
						if (TextUtils.isEmpty(inputCode) || inputCode.length() != 6) {
							ToastUtils.showWithDuration("请输入正确的验证码", 0);
							return;
						}
						if (!inputCode.equals(randomKey) || !phoneNum.equals(sentPhoneNum)) {
							ToastUtils.showWithDuration("请输入正确的验证码", 0);
							return;
						}
						Message msg = handler.obtainMessage();
						msg.obj = phoneNum;
						handler.sendMessage(msg);

						// 保存手机号
						PrefsHelper.putString(RingDDApp.getContext(), "pref_phone_num", phoneNum);

						HttpRequestHelper.logEvent(getStatPrefix(), "success", "&phone=" + phoneNum);
						dismiss();
					} else {
						ToastUtils.show("不支持的运营商类型");
					}

				}
				break;
			case R.id.negativeButton:
				HttpRequestHelper.logEvent(getStatPrefix(), "close", "");
				dismiss();
				break;
			// Number is validated here and again inside sendVerifyCode.
			case R.id.reget_sms_code:
				phoneNum = phoneEditText.getText().toString();
				if (!PhoneUtils.isValidPhoneNum(phoneNum)) {
					ToastUtils.show("请输入正确的手机号");
					return;
				}
				sendVerifyCode();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 填充对话框的布局
		setContentView(R.layout.dialog_input_phone_num);
		// With outside touches ignored, the back key is the only cancel path, logged as
		// close_back.
		setCanceledOnTouchOutside(false);
		// 初始化控件
		phoneEditText = (EditText) findViewById(R.id.et_phone_no);
		if (readOnly) {
			phoneEditText.setFocusable(false);
			phoneEditText.setFocusableInTouchMode(false);
		}
		codeEditText = (EditText) findViewById(R.id.et_random_key);
		regetButton = (Button) findViewById(R.id.reget_sms_code);
		regetButton.setOnClickListener(this);
		findViewById(R.id.positiveButton).setOnClickListener(this);
		findViewById(R.id.negativeButton).setOnClickListener(this);
		phoneEditText.setText(phoneNum);
		// Registering here also sets phoneType from the prefilled number, so confirmation can pick
		// a carrier branch before any code is requested.
		if (!StringUtils.isEmpty(phoneNum)) {
			registerSmsObserver(phoneNum);
		}

		// Runs on every dismiss, whether from success, the negative button or a cancel, so cleanup
		// lives here instead of in each branch.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				unregisterSmsObserver();
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
			}
		});

		// Dialog.cancel fires this listener and then dismisses, so the dismiss cleanup above still
		// runs after a back press.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HttpRequestHelper.logEvent(getStatPrefix(), "close_back", "");
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flag kept true on PlayerService only while the dialog is started.
		PlayerService.setDialogShowing(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlayerService.setDialogShowing(false);
	}

	private void sendVerifyCode() {
		phoneNum = phoneEditText.getText().toString();
		if (!PhoneUtils.isValidPhoneNum(phoneNum)) {
			ToastUtils.show("请输入正确的手机号");
			return;
		}

		phoneType = PhoneUtils.getCarrier(phoneNum);
		if (phoneType == PhoneUtils.Carrier.none) {
			ToastUtils.show("非常抱歉，当前手机号段暂不支持铃声多多的彩铃业务");
			Logger.e(TAG, "unknown phone type :" + phoneNum);
			return;
		}
		// The countdown starts before the request, so reget stays locked for 60 seconds even when
		// sending fails.
		countDownTimer.start();
		sentPhoneNum = phoneNum;
		// Also recomputes phoneType and replaces any earlier observer.
		registerSmsObserver(phoneNum);

		if (phoneType.equals(PhoneUtils.Carrier.ct)) {
			// 随机验证码发送
			randomKey = PhoneUtils.generateRandomCode(6);
			// For ct the client generates the code and hands it to sendSmsTemplate, so
			// verification never contacts the carrier.
			Logger.d(TAG, "random key generated");

			ChinaTelecomUtils.getInstance().sendSmsTemplate(phoneNum, randomKey, new ResultDispatcher() {
				@Override
				public void onFailure(CailingResponse.BaseResult baseResult) {
					super.onFailure(baseResult);
					Logger.d(TAG, "onfailure  " + baseResult.toString());
					ToastUtils.show("发送验证码失败，请重试发送");
				}

				@Override
				public void onSuccess(CailingResponse.BaseResult baseResult) {
					super.onSuccess(baseResult);
					Logger.d(TAG, "onSuccess   " + baseResult.toString());
					ToastUtils.show("已成功发送验证码，请注意查收");
				}
			});
		} else if (phoneType.equals(PhoneUtils.Carrier.cu)) { // 向中国联通发送短验证码
			// 向网关发送获取验证码的消息
			ChinaUnicomManager.getInstance().requestSmsCode(phoneNum, new ResultDispatcher() {
				@Override
				public void onFailure(CailingResponse.BaseResult baseResult) {
					super.onFailure(baseResult);
					Logger.d(TAG, "onfailure  " + baseResult.toString());
					ToastUtils.show("发送验证码失败，请重试发送");
				}

				@Override
				public void onSuccess(CailingResponse.BaseResult baseResult) {
					super.onSuccess(baseResult);
					Logger.d(TAG, "onSuccess   " + baseResult.toString());
					ToastUtils.show("已成功发送验证码，请注意查收");
				}
			});
		} else if (phoneType.equals(PhoneUtils.Carrier.cm)) { // 中国移动
			// For cm, randomKey is assigned inside the background task, not on the calling thread.
			TaskExecutor.runInBackground(new Runnable() {
				@Override
				public void run() {
					randomKey = PhoneUtils.generateRandomCode(6);
					// Query fragment carrying the number and the generated code, sent with the
					// "send" action.
					String url = "&phone=" + phoneNum + "&code=" + randomKey;
					String res = HttpRequestHelper.requestUserAction("send", url);
					Logger.d(TAG, "res:" + res);
					if (!StringUtils.isEmpty(res)) {
						JSONTokener tokener = new JSONTokener(res);
						try {
							JSONObject json = (JSONObject) tokener.nextValue();
							String status = json.optString("Message");
							// Only a JSON "Message" of OK, ignoring case, counts as sent; an empty
							// response, a parse error or any other status shows the failure toast.
							if ("OK".equalsIgnoreCase(status))
								ToastUtils.show("已成功发送验证码，请注意查收");
							else
								ToastUtils.show("发送验证码失败，请重试发送");
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.show("发送验证码失败，请重试发送");
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show("发送验证码失败，请重试发送");
						}
					} else {
						ToastUtils.show("发送验证码失败，请重试发送");
					}
				}
			});
		} else {
			Logger.e(TAG, "unsupport phone type");
		}
	}


	/**
	 * Leaves smsObserver set, so a repeated call tries to unregister the same observer again.
	 */
	private void unregisterSmsObserver() {
		if (smsObserver != null) {
			context.getContentResolver().unregisterContentObserver(smsObserver);
		}
	}

	private void registerSmsObserver(String phoneNum) {
		// 启动短检验证码监听
		unregisterSmsObserver();

		String phoneNo = "";
		phoneType = PhoneUtils.getCarrier(phoneNum);
		if (phoneType.equals(PhoneUtils.Carrier.ct)) {
			phoneNo = "118100";
		} else if (phoneType.equals(PhoneUtils.Carrier.cu)) {
			phoneNo = "1065515888";
		} else if (phoneType.equals(PhoneUtils.Carrier.cm)) {
			phoneNo = "10658830";
		} else {
			phoneNo = "";
		}
		smsObserver = new SmsCodeObserver(context, new Handler(), codeEditText, phoneNo);
		context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
	}


	/**
	 * Drives the reget button: each tick shows whole seconds left, e.g. 59500 ms gives "59秒", and
	 * the button stays unclickable until onFinish restores it.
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
	 * Does nothing while a progress dialog already exists, so the message is applied only when one
	 * is created; back can cancel it.
	 */
	private void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Nulls the reference so the next showProgress builds a fresh dialog.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
