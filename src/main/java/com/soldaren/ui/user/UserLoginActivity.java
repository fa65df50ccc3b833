/*
 * Runs a login screen with two paths: third-party sign-in through Umeng's UMShareAPI, and phone
 * login with an SMS code whose sending and checking depend on the carrier worked out from the
 * number. Both paths write the result into the UserInfo held by UserManager and broadcast it on
 * EventBus's OBSERVER_USER_CENTER channel. This activity listens on that same channel in
 * vipListener, which closes the progress dialog and finishes the screen. After a phone login, a
 * carrier-specific query sets the VIP fields and broadcasts them on OBSERVER_VIP. The get_sms_code
 * click sets phoneNumber and carrier, which the login and reget_sms_code branches then read.
 */
package com.soldaren.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.util.AppUtils;
import com.soldaren.util.PhoneUtils.Carrier;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.SmsCodeObserver;
import com.soldaren.util.StringUtils;
import com.soldaren.util.TaskExecutor;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.cmcc.ChinaMobileWebManager;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.widget.ClearEditText;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.UserCenterListener;
import app.ui.view.VipListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "UserLoginActivity";
	private String phoneNumber;	// 手机号码
	/**
	 * Holds the six-digit code made on the device in the ct and cm branches of sendVerifyCode; the
	 * cu branch never sets it and checks the code on the server instead.
	 */
	private String verifyCode;	// 校验码
	/**
	 * Set in authListener to the lower-cased platform name from toString, an underscore, then the
	 * platform's own id.
	 */
	private String uid;
	private String unionId;
	/**
	 * Created in onCreate on the main thread, so showProgress and dismissProgress can be called
	 * from SDK or network callbacks and still touch the dialog on the UI thread.
	 */
	private Handler mainHandler;
	private String userName;
	private Button reGetButton;
	private TextView phoneNumText;
	/**
	 * Assigned only in the get_sms_code branch of onClick; sendVerifyCode, queryVipAfterLogin and
	 * the login branch all switch on it.
	 */
	private Carrier carrier;
	private CheckBox agreeCheckBox;
	private EditText authCodeInput;
	private RelativeLayout phoneAuthLayout;
	private RelativeLayout authCodeLayout, codeLoginLayout;
	/**
	 * Once set it is never cleared, so onDestroy unregisters whatever observer was registered
	 * last.
	 */
	private boolean observerRegistered;

	// if code has been sent
	private boolean codeSent;

	/**
	 * Built in onCreate as 60000 ms with 1000 ms ticks; it only drives the label and clickability
	 * of reGetButton.
	 */
	private CodeCountDownTimer countDownTimer;
	//获取第三方的信息
	private UMShareAPI shareApi = null;
	private ClearEditText phoneInput;

	private ContentObserver smsObserver;
	/**
	 * The parameter shadows the field: callers pass a fixed sender string for each carrier, not
	 * the user's number. Any earlier observer is unregistered first, so repeated sends leave only
	 * one SmsCodeObserver watching, and that observer is given authCodeInput.
	 */
	private void registerSmsObserver(String phoneNumber) {
		if (smsObserver != null && observerRegistered) {
			Logger.d(TAG, "unregisterContentObserver");
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		Logger.d(TAG, "registerContentObserver");
		smsObserver = new SmsCodeObserver(this, new Handler(), authCodeInput, phoneNumber);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
		observerRegistered = true;
	}

	// 查询会员状态
	private void queryVipStatus(final String phoneNumber) {
		// 尝试从内存中初始化联通token成功，则发送查询请求。否则不查询
		if (ChinaUnicomManager.getInstance().restoreLoginState(phoneNumber)) {
			Logger.d(TAG, "当前手机号有token， phone:" + phoneNumber);
			ChinaUnicomManager.getInstance().checkCailingAndVip(new ResultDispatcher() {
				@Override
				public void onError(CailingResponse.BaseResult result) {
					// token失效，清除
					if (result.getCode().equals("40307") || result.getCode().equals("40308")) {
						Logger.d(TAG, "token 失效");
						ChinaUnicomManager.getInstance().saveLoginInfo(phoneNumber, "");
					}
					super.onError(result);
				}

				@Override
				public void onSuccess(CailingResponse.BaseResult result) {
					super.onSuccess(result);
					if (result instanceof CailingResponse.CuccResult) {
						final CailingResponse.CuccResult cuccResult = (CailingResponse.CuccResult) result;
						UserInfo userInfo = UserManager.getInstance().getUserInfo();

						// The VIP type is 3 when the free flag is set and 0 otherwise, and the
						// same value is broadcast below.
						if (cuccResult.isFreeFlagSet()) {
							userInfo.setVipType(3);
						} else {
							userInfo.setVipType(0);
						}

						UserManager.getInstance().updateUserInfo(userInfo);

						EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP,new EventBus.ObserverCallback<VipListener>() {
							@Override
							public void call() {
								observer.onVipStateChanged(cuccResult.isFreeFlagSet() ? 3 : 0);
							}
						});


						// Even on success the free-status code is checked, and the token is
						// cleared the same way as in onError.
						if (cuccResult.freeStatus.getCode().equals("40307") || cuccResult.freeStatus.getCode().equals("40308")) {
							Logger.d(TAG, "token 失效");
							ChinaUnicomManager.getInstance().saveLoginInfo(phoneNumber, "");
						}


					}
				}
			});


		} else {
			Logger.d(TAG, "当前手机号没有token， 不做vip查询");
		}
	}

	/**
	 * Maps QQ to 2, SINA to 3, RENREN to 4 and WEIXIN to 5; any other platform gives 0. Phone
	 * login uses type 1 in onLoginSuccess.
	 */
	private int toLoginType(SHARE_MEDIA platform) {
		int type = 0;
		if (platform.equals(SHARE_MEDIA.QQ)) {
			type = 2;
		}else if(platform.equals(SHARE_MEDIA.SINA)){
			type = 3;
		}else if(platform.equals(SHARE_MEDIA.WEIXIN)){
			type = 5;
		}else if(platform.equals(SHARE_MEDIA.RENREN)){
			type = 4;
		}
		return type;
	}
	//第三方登录授权回调
	private UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			Logger.d(TAG, "get info start");
		}

		//取得第三方资料
		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

			if (map != null) {
				Logger.d(TAG, "[GetInfoListener]:onComplete" + map.toString());

				// WEIXIN results are keyed by openid and the other platforms by uid, so the uid
				// is, for example, the lower-cased WEIXIN name plus "_" plus the openid.
				if (share_media.equals(SHARE_MEDIA.WEIXIN)){
					uid = share_media.toString().toLowerCase() + '_' + map.get("openid");
				}else{
					uid = share_media.toString().toLowerCase() + '_' + map.get("uid");
				}

				// unionId is only replaced when the map has a non-empty value, so otherwise the
				// field keeps any value from an earlier completion in this activity.
				if(!StringUtils.isEmpty(map.get("unionid"))){
					unionId = share_media.toString().toLowerCase() + '_' + map.get("unionid");
				}

				final String iconUrl = map.get("iconurl");
				userName = map.get("name");
				final int loginType = toLoginType(share_media);
				//保存登录信息
				EventBus.getInstance().runTask(new EventBus.ObserverTask() {
					@Override
					public void run() {
						UserInfo userInfo = new UserInfo();
						userInfo.setUid(uid);
						userInfo.setUnionId(unionId);
						userInfo.setUserName(userName);
						userInfo.setHeadPic(iconUrl);
						userInfo.setLoginStatus(1);
						userInfo.setLoginType(loginType);
						UserManager.getInstance().updateUserInfo(userInfo);
					}
				});


				// vipListener receives this broadcast, closes the dialog, shows a toast and
				// finishes the activity.
				EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,new EventBus.ObserverCallback<UserCenterListener>() {
					@Override
					public void call() {
						observer.onLoginResult(loginType, true, "", "");
					}
				});

			}
			// Finish runs even when map is null, and in that case no result is broadcast.
			finish();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			Logger.d(TAG, "[GetInfoListener]:onError:" + throwable.getMessage());
			final int type = toLoginType(share_media);
			final String code = i+"";
			EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,new EventBus.ObserverCallback<UserCenterListener>() {
				@Override
				public void call() {
					observer.onLoginResult(type, false, "登录错误", code);
				}
			});
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {
			Logger.d(TAG, "[GetInfoListener]:onCancel");
			final int type = toLoginType(share_media);
			EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,new EventBus.ObserverCallback<UserCenterListener>() {
				@Override
				public void call() {
					observer.onLoginResult(type, false, "授权取消", "0");
				}
			});
		}
	};

	/**
	 * Unlike the third-party path, this changes the UserInfo already stored in place, so fields
	 * not set here, such as the VIP type, are kept until the query below replaces them. The uid
	 * becomes "phone_" followed by the number.
	 */
	private void onLoginSuccess() {
		ToastUtils.show("登录成功", 0);
		UserInfo userInfo = UserManager.getInstance().getUserInfo();

		userInfo.setUid("phone_" + phoneNumber);
		userInfo.setUserName(phoneNumber);
		userInfo.setPhoneNum(phoneNumber);
		userInfo.setLoginStatus(1);
		userInfo.setLoginType(1);

		UserManager.getInstance().updateUserInfo(userInfo);

		EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,new EventBus.ObserverCallback<UserCenterListener>() {
			@Override
			public void call() {
				observer.onLoginResult(1, true, "成功", "0");
			}
		});


		// Callers call finish right after this method returns, so these callbacks may run after
		// the screen has closed; they only touch UserManager and EventBus.
		queryVipAfterLogin();
	}

	/**
	 * Each carrier branch runs only when its AppUtils support flag is on; an unsupported carrier
	 * skips the query and leaves the stored VIP type unchanged.
	 */
	private void queryVipAfterLogin() {
		if (carrier.equals(Carrier.ct)) {
			if (AppUtils.isCtSupported()) {
				ChinaTelecomUtils.getInstance().checkVipStatus(phoneNumber, new ResultDispatcher() {
					@Override
					public void onError(CailingResponse.BaseResult result) {
						super.onError(result);
					}

					@Override
					public void onSuccess(CailingResponse.BaseResult result) {
						super.onSuccess(result);
						// The VIP type is 2 when either flag D or flag E is set, otherwise 0.
						if (result != null && result instanceof CailingResponse.ConfirmResult) {
							final CailingResponse.ConfirmResult confirmResult = (CailingResponse.ConfirmResult) result;
							UserInfo userInfo = UserManager.getInstance().getUserInfo();
							if (confirmResult.hasFlagD() || confirmResult.hasFlagE()) {
								userInfo.setVipType(2);
							} else {
								userInfo.setVipType(0);
							}
							UserManager.getInstance().updateUserInfo(userInfo);


							EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP,new EventBus.ObserverCallback<VipListener>() {
								@Override
								public void call() {
									observer.onVipStateChanged((confirmResult.hasFlagD() || confirmResult.hasFlagE()) ? 2 : 0);
								}
							});
						}
					}
				});
			}
		} else if (carrier.equals(Carrier.cu)) {
			if (AppUtils.isCuSupported()) {
				queryVipStatus(phoneNumber);
			}
		} else if (carrier.equals(Carrier.cm)) {
			if (AppUtils.isCmSupported()) {
				Logger.d(TAG, "登录成功，查询移动包月开通状态");
				// The ResultPair splits the reply: second decides the VIP type (1 or 0) and first
				// decides the cailing type (1 or 0). An error resets the VIP type to 0 and
				// broadcasts it.
				ChinaMobileWebManager.getInstance().startCailingOrder(new ResultDispatcher() {

					@Override
					public void onError(CailingResponse.BaseResult result) {
						super.onError(result);
						UserInfo userInfo = UserManager.getInstance().getUserInfo();
						userInfo.setVipType(0);
						UserManager.getInstance().updateUserInfo(userInfo);
						EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP,new EventBus.ObserverCallback<VipListener>() {
							@Override
							public void call() {
								observer.onVipStateChanged(0);
							}
						});

					}

					@Override
					public void onSuccess(CailingResponse.BaseResult result) {
						super.onSuccess(result);
						if (result instanceof CailingResponse.ResultPair) {
							UserInfo userInfo = UserManager.getInstance().getUserInfo();
							CailingResponse.ResultPair resultPair = (CailingResponse.ResultPair) result;
							if (resultPair.second.isSuccess()) {
								userInfo.setVipType(1);
								//发送查询会员状态成功的通知
								EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP,new EventBus.ObserverCallback<VipListener>() {
									@Override
									public void call() {
										observer.onVipStateChanged(1);
									}
								});
							} else {
								userInfo.setVipType(0);
								//发送未开通会员的通知
								EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP,new EventBus.ObserverCallback<VipListener>() {
									@Override
									public void call() {
										observer.onVipStateChanged(0);
									}
								});
							}
							if (resultPair.first.isSuccess()) {
								userInfo.setCailingType(1);
							} else {
								userInfo.setCailingType(0);
							}

							UserManager.getInstance().updateUserInfo(userInfo);
						}
					}
				}, phoneNumber, false);
			}
		} else {
			Logger.d(TAG, "not support service type");
		}
	}


	// 发送校验码及注册观察器
	private void sendVerifyCode() {
		if (carrier.equals(Carrier.ct)) {
			registerSmsObserver("118100");
			verifyCode = AppUtils.generateRandomCode(6);
			Logger.d(TAG, "random key generated");
			ChinaTelecomUtils.getInstance().sendSmsTemplate(phoneNumber, verifyCode, new ResultDispatcher() {
				@Override
				public void onError(CailingResponse.BaseResult result) {
					super.onError(result);
					Logger.d(TAG, "onfailure  " + result.toString());
					ToastUtils.show("发送验证码失败，请重试发送");
				}

				@Override
				public void onSuccess(CailingResponse.BaseResult result) {
					super.onSuccess(result);
					Logger.d(TAG, "onSuccess   " + result.toString());
					ToastUtils.show("已成功发送验证码，请注意查收");
				}
			});


		} else if (carrier.equals(Carrier.cu)) {
				registerSmsObserver("1065515888");

			ChinaUnicomManager.getInstance().requestLoginCode(phoneNumber, new ResultDispatcher() {
					@Override
					public void onError(CailingResponse.BaseResult result) {
						super.onError(result);
						Logger.d(TAG, "onfailure  " + result.toString());
						ToastUtils.show("发送验证码失败，请重试发送");
					}

					@Override
					public void onSuccess(CailingResponse.BaseResult result) {
						super.onSuccess(result);
						Logger.d(TAG, "onSuccess   " + result.toString());
						ToastUtils.show("已成功发送验证码，请注意查收");
					}
				});
			
		} else if (carrier.equals(Carrier.cm)) {
			registerSmsObserver("106573010261954101");
			// The HTTP request is blocking, so it runs on TaskExecutor, and verifyCode is assigned
			// inside that task.
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					verifyCode = AppUtils.generateRandomCode(6);
					String res = HttpRequestHelper.requestUserAction("send", "&phone=" + phoneNumber + "&code=" + verifyCode);
					Logger.d(TAG, "res:" + res);
					// Success needs a JSON object whose "Message" equals "OK", ignoring case. An
					// empty response, a parse error, or a non-object reply (the cast throws and is
					// caught below) all show the failure toast.
					if (!StringUtils.isEmpty(res)) {
						JSONTokener jsonTokener = new JSONTokener(res);
						try {
							JSONObject node = (JSONObject) jsonTokener.nextValue();
							String msg = node.optString("Message");
							if ("OK".equalsIgnoreCase(msg)) {
								ToastUtils.show("已成功发送验证码，请注意查收");
							} else {
								ToastUtils.show("发送验证码失败，请重试发送");
							}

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
			Logger.e(TAG, "unknown service type");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Umeng SDK finish the platform authorisation and then call
		// authListener.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Filled and sent to MobclickAgent only by the three third-party branches.
		HashMap<String, String> umengEventParam = new HashMap<>();
		switch (v.getId()) {
			case R.id.privatePolicy:
				// 跳转到隐私政策
				AppUtils.openPrivacyPolicy(this);
				break;
			case R.id.userProtocol:
				// 跳转到用户协议
				AppUtils.openUserProtocol(this);
				break;
			// Reuses the phoneNumber and carrier stored by the earlier get_sms_code click.
			case R.id.reget_sms_code:
				// 重新计时
				countDownTimer.start();
				// 重新发送验证码
				sendVerifyCode();
				break;
			case R.id.get_sms_code:
				// 跳转至输入校验码界面
				if (!agreeCheckBox.isChecked()) {
					ToastUtils.show("请先勾选同意用户协议和隐私政策");
					return;
				}
				String contentStr = phoneInput.getText().toString();
				phoneNumber = contentStr;
				// Validation stops in order: consent, number format, then a known carrier; each
				// failure shows a toast and returns before anything is sent.
				if (!AppUtils.isPhoneNumber(phoneNumber)) {
					ToastUtils.show("请输入正确的手机号", 0);
					return;
				}
				carrier = AppUtils.getCarrierType(phoneNumber);
				if (carrier == Carrier.none) {
					ToastUtils.show("未知的手机号类型，无法判断运营商，请确认手机号输入正确！");
					Logger.e(TAG, "unknown phone type :" + phoneNumber);
					return;
				}

				// 发送校验码
				sendVerifyCode();
				// 隐藏获取校验码界面
				authCodeLayout.setVisibility(View.INVISIBLE);
				// Switching layouts and setting codeSent lets the back button return to number
				// entry instead of closing.
				codeLoginLayout.setVisibility(View.VISIBLE);
				// 开始计时
				countDownTimer.start();

				phoneNumText.setText(phoneNumber);
				// 标识是否发送过验证码
				codeSent = true;
				break;
			case R.id.qq_login:
				if (!agreeCheckBox.isChecked()) {
					ToastUtils.show("请先勾选同意用户协议和隐私政策");
					return;
				}
				umengEventParam.put("platform", "qq");
				shareApi.getPlatformInfo(UserLoginActivity.this, SHARE_MEDIA.QQ, authListener);
				MobclickAgent.onEvent(RingDDApp.getContext(), "USER_LOGIN", umengEventParam);
				// The dialog is closed by vipListener when the result arrives, or by onResume when
				// the user comes back from the platform's screen.
				showProgress("正在登录...");
				break;
			case R.id.sina_weibo_login:
				if (!agreeCheckBox.isChecked()) {
					ToastUtils.show("请先勾选同意用户协议和隐私政策");
					return;
				}
				umengEventParam.put("platform", "sina");
				shareApi.getPlatformInfo(UserLoginActivity.this, SHARE_MEDIA.SINA, authListener);
				MobclickAgent.onEvent(RingDDApp.getContext(), "USER_LOGIN", umengEventParam);
				showProgress("正在登录...");
				break;
			case R.id.weixin_login:
				if (!agreeCheckBox.isChecked()) {
					ToastUtils.show("请先勾选同意用户协议和隐私政策");
					return;
				}
				umengEventParam.put("platform", "weixin");
				shareApi.getPlatformInfo(UserLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
				MobclickAgent.onEvent(RingDDApp.getContext(), "USER_LOGIN", umengEventParam);
				showProgress("正在登录...");
				break;
			case R.id.phone_login:
				phoneAuthLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.user_center_back:
				// The first back press on the code screen only swaps the layouts back, and a
				// second press finishes.
				if (codeSent) {
					// 重新显示获取校验码界面
					authCodeLayout.setVisibility(View.VISIBLE);
					// 取消显示校验码输入控件
					codeLoginLayout.setVisibility(View.INVISIBLE);

					codeSent = false;
				} else {
					finish();
				}
				break;
			case R.id.login:
				String inputCode = authCodeInput.getText().toString();
				if (carrier.equals(Carrier.ct)) {
					// ct compares the typed code with verifyCode on the device; cm below also
					// requires exactly six characters.
					if (TextUtils.isEmpty(inputCode) || !inputCode.equals(verifyCode)) {
						ToastUtils.show("请输入正确的验证码", 0);
						return;
					}

					onLoginSuccess();
					finish();
				} else if (carrier.equals(Carrier.cu)) {

					if(TextUtils.isEmpty(inputCode)){
						ToastUtils.show("请输入正确的验证码", 0);
						return;
					}

					showProgress("请稍候...");

					// cu checks the code on the server; the token it returns as code2 is saved for
					// this number, and queryVipStatus restores it there.
					ChinaUnicomManager.getInstance().requestAuthToken(phoneNumber, inputCode, new ResultDispatcher() {
						@Override
						public void onError(CailingResponse.BaseResult result) {
							super.onError(result);
							dismissProgress();
							ToastUtils.show("登录失败，验证码不对或失效，请重新获取验证码", 1);
						}

						@Override
						public void onSuccess(CailingResponse.BaseResult result) {
							super.onSuccess(result);
							dismissProgress();
							if (result instanceof CailingResponse.CodeResult) {
								CailingResponse.CodeResult codeResult = (CailingResponse.CodeResult) result;
								Logger.d(TAG, "token received");
								ChinaUnicomManager.getInstance().saveLoginInfo(phoneNumber, codeResult.code2);
								onLoginSuccess();
								finish();
							} else {
								ToastUtils.show("登录失败，验证码不对或失效，请重新获取验证码", 1);
							}
						}
					});
				} else if (carrier.equals(Carrier.cm)) {
					if (TextUtils.isEmpty(inputCode) || inputCode.length() != 6 || !inputCode.equals(verifyCode)) {
						ToastUtils.show("请输入正确的验证码", 0);
						return;
					}
					onLoginSuccess();
					finish();
				} else {
					ToastUtils.show("登录失败，未识别的运营商类型", 0);
				}
				break;
			default:
				break;
		}
	}

	//登录结果监听
	private UserCenterListener vipListener = new UserCenterListener() {
		//登录结果
		@Override
		public void onLoginResult(int type, boolean b, String msg, String code) {
			dismissProgress();
			if (b) {
				ToastUtils.show("登录成功",0);
				finish();
			} else {
				ToastUtils.show("登录失败" + ' ' + msg,0);
			}
		}

		@Override
		public void onUserInfoResult(String json, boolean bSuccess) {

		}

		@Override
		public void onUserInfoChanged(String json) {

		}

		@Override
		public void onLogout(int type) {

		}

		@Override
		public void onUserTypeChanged(int type) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);

		StatusBarUtil.setColor(this, getResources().getColor(R.color.duoshow_colorPrimary),0);
		// setNavigationBarColor only exists from LOLLIPOP on, so older devices get just the status
		// bar color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.duoshow_colorPrimary));
		}

		shareApi = UMShareAPI.get(this);
		mainHandler = new Handler();

		phoneInput = findViewById(R.id.et_phone_no);
		authCodeLayout = findViewById(R.id.get_auth_code_layout);
		codeLoginLayout = findViewById(R.id.code_login_layout);
		findViewById(R.id.phone_login_contain).setVisibility(View.GONE);
		phoneAuthLayout = findViewById(R.id.phone_auth_layout);
		phoneAuthLayout.setVisibility(View.INVISIBLE);

		agreeCheckBox = findViewById(R.id.agreeCb);
		authCodeLayout.setVisibility(View.VISIBLE);
		codeLoginLayout.setVisibility(View.INVISIBLE);
		reGetButton = findViewById(R.id.reget_sms_code);
		phoneNumText = findViewById(R.id.phone_num);
		// The label uses integer division, so a tick at 59999 ms shows "59秒"; onFinish restores
		// the button.
		countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
		authCodeInput = findViewById(R.id.et_auth_code);
		phoneAuthLayout = findViewById(R.id.phone_auth_layout);

		findViewById(R.id.sina_weibo_login).setOnClickListener(this);
		findViewById(R.id.qq_login).setOnClickListener(this);
		findViewById(R.id.weixin_login).setOnClickListener(this);
		findViewById(R.id.phone_login).setOnClickListener(this);
		findViewById(R.id.user_center_back).setOnClickListener(this);
		findViewById(R.id.get_sms_code).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.reget_sms_code).setOnClickListener(this);
		findViewById(R.id.userProtocol).setOnClickListener(this);
		findViewById(R.id.privatePolicy).setOnClickListener(this);

		// 注册登录结果监听
		EventBus.getInstance().attach(EventType.OBSERVER_USER_CENTER,vipListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick from touching reGetButton after the views are gone; the
		// observer, the listener and the Umeng instance are released afterwards.
		countDownTimer.cancel();
		dismissProgress();
		if (smsObserver != null && observerRegistered) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}

		// 注销登录结果监听
		EventBus.getInstance().detach(EventType.OBSERVER_USER_CENTER,vipListener);

		UMShareAPI.get(this).release();
	}

	/**
	 * Only read or written inside runnables posted to mainHandler, so all access runs on the main
	 * thread.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from a third-party login screen closes any "正在登录..." dialog left open.
		dismissProgress();
	}

	/**
	 * Sets the field to null so the next showProgress builds a new dialog with its own message.
	 */
	void dismissProgress() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					progressDialog = null;
				}
			}
		});
	}

	void showProgress(final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// If a dialog already exists, the new message is ignored; if the activity is
				// finishing, the dialog is kept but not shown.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(UserLoginActivity.this);
					progressDialog.setMessage(msg);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);

					if (!isFinishing()) {
						progressDialog.show();
					}
				}
			}
		});
	}


	/**
	 * Disables reGetButton and shows the seconds left on every tick, then re-enables it with the
	 * re-get label when time runs out.
	 */
	private class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发 重置控件状态
			reGetButton.setClickable(true);
			reGetButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			reGetButton.setClickable(false);
			reGetButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
