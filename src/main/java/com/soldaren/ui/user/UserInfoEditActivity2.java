/*
 * Shows the signed-in user's avatar, nickname and phone number, and binds or unbinds that number
 * with the server. The bind button's action depends on whether UserManager has a phone number:
 * with one, a confirmation dialog leads to UnbindTask on TaskExecutor; without one, a phone input
 * dialog leads to a query3rd request on a worker thread. That query either goes straight to
 * bindPhone or posts MSG_BIND_CONFIRM to BindHandler, which asks whether to rebind through
 * RebindTask. After a successful connect3rd, telecom and unicom numbers get a carrier VIP check
 * that may update the stored VIP type and notify VIP observers. The screen repaints from
 * UserManager whenever the user-center observer fires.
 */
package com.soldaren.ui.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ui.cailing.InputPhoneNumDialog;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.util.AppUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.TaskExecutor;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.UserCenterListener;
import app.ui.view.VipObserver;

/**
 * 显示用户头像、昵称和手机号，并负责手机号的绑定与解除绑定
 */
public class UserInfoEditActivity2 extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "UserInfoEditActivity2";

	/**
	 * The only message code BindHandler acts on; a worker thread sends it with the phone number as
	 * obj when query3rd reports the number already bound for the current login type.
	 */
	private static final int MSG_BIND_CONFIRM = 1;

	private ImageView avatarView;
	private TextView nicknameView;
	/**
	 * Package-private so UnbindConfirmListener can relabel the view and button directly.
	 */
	TextView phoneView;
	Button bindButton;
	/**
	 * Created in onCreate, so showProgressDialog and dismissProgressDialog must not be called
	 * before then, because both post to it.
	 */
	private Handler handler;
	/**
	 * Non-null from the moment a dialog is built until dismissProgressDialog runs, so a second
	 * showProgressDialog in between does nothing and keeps the first message.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Only onUserInfoChanged reacts, by re-reading UserManager and repainting; this is how
	 * server-side or background changes to the bound number reach the screen.
	 */
	private UserCenterListener userObserver = new UserCenterListener() {
		@Override
		public void onUserInfoChanged(int result) {
			refreshUserInfo();
		}

		@Override
		public void onPhoneBindResult(String error, boolean isBindPhone) {

		}

		@Override
		public void onLogoutResult(int result) {

		}

		@Override
		public void onLoginResult(int loginType, boolean success, String uid, String msg) {

		}

		@Override
		public void onLoginError(String errorMsg) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_userinfo);

		nicknameView = (TextView) findViewById(R.id.user_nickname);
		phoneView = (TextView) findViewById(R.id.phone);
		bindButton = (Button) findViewById(R.id.btn_bind);
		avatarView = (ImageView) findViewById(R.id.user_head);

		findViewById(R.id.back).setOnClickListener(this);
		bindButton.setOnClickListener(this);
		handler = new BindHandler();
		refreshUserInfo();
		EventBus.getInstance().addObserver(
				EventType.OBSERVER_USER_CENTER,
				userObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops any pending progress-dialog posts and MSG_BIND_CONFIRM so none of them run
			// against the destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}
		EventBus.getInstance().removeObserver(
				EventType.OBSERVER_USER_CENTER,
				userObserver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_bind:
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			// A null or empty stored number counts as unbound and opens the input dialog; any
			// other value leads to the unbind confirmation.
			if (!TextUtils.isEmpty(userInfo.getPhoneNum())) {
				MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(this)
						.setMessage("确定要解除与当前手机号的绑定吗？")
						.setPositiveButton("确定", new UnbindConfirmListener(this, userInfo))
						.setNegativeButton("取消", null);
				builder.create().show();
			} else {
				showPhoneInputDialog();
			}
			break;
		default:
			break;
		}
	}

	private void refreshUserInfo() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				userInfo.getHeadPic(),
				avatarView,
				ImageOptions.getInstance().getUserHeadOptions());
		// Falls back to the user name when the nickname is null or empty.
		nicknameView.setText(!TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getNickName() : userInfo.getUserName());
		// Label and button text change together; the button's click handler re-reads UserManager
		// rather than these labels.
		if (!TextUtils.isEmpty(userInfo.getPhoneNum())) {
			phoneView.setText(userInfo.getPhoneNum());
			bindButton.setText("解除绑定");
		} else {
			phoneView.setText("无");
			bindButton.setText("绑定手机");
		}
	}

	private void showPhoneInputDialog() {
		InputPhoneNumDialog dialog = new InputPhoneNumDialog(this, "", new InputPhoneNumDialog.OnPhoneNumListener() {
			@Override
			public void onPhoneNumReady(final String phoneNum) {
				showProgressDialog("请稍候...");

				final UserInfo userInfo = UserManager.getInstance().getUserInfo();
				// Read on the UI thread and handed to the worker; its string form is matched
				// against the query3rd response and sent as the 3rd parameter.
				final String loginType = userInfo.getLoginTypeStr();

				TaskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						String res = HttpRequestHelper.requestUserAction("query3rd", "&newimsi=" + AppUtils.getImsi() + "&phone=" + phoneNum);
						if (res != null) {
							Logger.d(TAG, "curLoginType:" + loginType + ", bindedType:" + res);
							// A plain substring test: any response text containing the login-type
							// string counts as already bound, and a null response skips the test
							// and binds directly.
							if (res.contains(loginType)) {
								// 已经与当前平台绑定
								Logger.d(TAG, "已经与当前平台绑定");
								// The progress dialog is dismissed before the confirmation is
								// posted, so BindHandler's dialog replaces it.
								dismissProgressDialog();
								handler.sendMessage(handler.obtainMessage(MSG_BIND_CONFIRM, phoneNum));
								return;
							} else {
								Logger.d(TAG, "没有与当前平台绑定");
							}
						}

						bindPhone(phoneNum, loginType, userInfo);
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * Runs on a worker thread, called from the input dialog's task or from RebindTask. A null or
	 * empty connect3rd response dismisses the progress dialog, shows a failure toast and stops.
	 * Otherwise it stores the number and starts a carrier VIP check chosen by the number's service
	 * type.
	 */
	final void bindPhone(final String phoneNum, final String loginType, final UserInfo userInfo) {
		String res = HttpRequestHelper.requestUserAction("connect3rd", "&newimsi=" + AppUtils.getImsi() + "&phone=" + phoneNum + "&3rd=" + loginType);
		if (TextUtils.isEmpty(res)) {
			dismissProgressDialog();
			ToastUtils.showToast("手机号绑定失败，请稍后再试");
			return;
		}

		// The new number is written through an EventBus task on a fresh read from UserManager, not
		// on the userInfo parameter.
		EventBus.getInstance().runTask(new EventBus.ObserverTask() {
			@Override
			public void run() {
				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				userInfo.setPhoneNum(phoneNum);
				UserManager.getInstance().updateUserInfo(userInfo);
			}
		});

		String from = "&from=user_info_edit&phone=" + userInfo.getPhoneNum();
		// Only the ct and cu service types start a VIP check; any other type skips straight to the
		// success toast.
		switch (AppUtils.getPhoneServiceType(phoneNum)) {
			case ct:
				ChinaTelecomUtils.getInstance().checkVipStatus(userInfo.getPhoneNum(), new ResultDispatcher() {
					@Override
					public void onError(CailingResponse.BaseResult errResult) {
						super.onError(errResult);
					}

					@Override
					public void onSuccess(CailingResponse.BaseResult result) {
						super.onSuccess(result);
						if (result == null) {
							return;
						}
						if (result instanceof CailingResponse.ConfirmResult) {
							CailingResponse.ConfirmResult confirmResult = (CailingResponse.ConfirmResult) result;
							// For example, beforeVipType 2 with flag D set writes 2 again and
							// leaves vipChanged false, so nothing is saved or announced. Before 0
							// with flag E set writes 2 and saves and notifies.
							final int beforeVipType = userInfo.getVipType();
							boolean vipChanged = true;
							if (confirmResult.hasFlagD() || confirmResult.hasFlagE()){
								userInfo.setVipType(2);
								if (beforeVipType == 2) {
									vipChanged = false;
								}
							} else {
								userInfo.setVipType(0);
								if (beforeVipType == 0) {
									vipChanged = false;
								}
							}
							if (vipChanged) {
								EventBus.getInstance().runTask(new EventBus.ObserverTask() {
									@Override
									public void run() {
										UserManager.getInstance().updateUserInfo(userInfo);
									}
								});
								// VipObserver observers receive the new value read back from
								// userInfo.
								EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipObserver>() {
									@Override
									public void call() {
										observer.onVipTypeChanged(userInfo.getVipType());
									}
								});
							}
						}
					}
				});
				break;
			case cu:
				ChinaUnicomManager.getInstance().checkCailingAndVip(new ResultDispatcher() {
					@Override
					public void onError(CailingResponse.BaseResult errResult) {
						super.onError(errResult);
					}

					@Override
					public void onSuccess(CailingResponse.BaseResult result) {
						super.onSuccess(result);
						// A null or non-CuccResult result fails instanceof and leaves the VIP type
						// untouched.
						if (result instanceof CailingResponse.CuccResult) {
							CailingResponse.CuccResult cuccResult = (CailingResponse.CuccResult) result;
							final int beforeVipType = userInfo.getVipType();
							boolean vipChanged = true;

							// 免费彩铃是VIP的标志
							if (cuccResult.isFreeCailingQualified()) {
								// Same pattern as the telecom branch but with type 3: a qualified
								// result on a user already at 3, or an unqualified one on a user
								// at 0, changes nothing.
								userInfo.setVipType(3);
								if (beforeVipType == 3) {
									vipChanged = false;
								}
							} else {
								userInfo.setVipType(0);
								if (beforeVipType == 0) {
									vipChanged = false;
								}
							}
							if (vipChanged) {
								EventBus.getInstance().runTask(new EventBus.ObserverTask() {
									@Override
									public void run() {
										UserManager.getInstance().updateUserInfo(userInfo);
									}
								});

								EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipObserver>() {
									@Override
									public void call() {
										observer.onVipTypeChanged(userInfo.getVipType());
									}
								});
							}
						}
					}
				});
				break;
		}

		// Reached as soon as the carrier check has been started, so the success toast does not
		// wait for its callback.
		dismissProgressDialog();
		ToastUtils.showToast("手机号已经成功绑定");
	}

	/**
	 * Posts to the handler so worker threads can call it. When the activity is finishing, the
	 * dialog is built and kept but never shown, and it stays in the field until
	 * dismissProgressDialog runs.
	 */
	void showProgressDialog(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(UserInfoEditActivity2.this);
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

	void dismissProgressDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Clearing the field lets the next showProgressDialog build a fresh dialog with
				// its own message.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	/**
	 * Constructed in onCreate, so it runs on the main thread's looper. Messages arriving after the
	 * activity starts finishing are ignored.
	 */
	class BindHandler extends Handler {
		private BindHandler() {}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_BIND_CONFIRM && !isFinishing()) {
				final UserInfo userInfo = UserManager.getInstance().getUserInfo();
				final String phoneNum = (String) msg.obj;
				int loginType = userInfo.getLoginType();
				String loginTypeStr;
				// Chooses the account-kind wording for the prompt: 5 WeChat, 3 Weibo, 1 phone, 2
				// QQ, anything else a generic word. For example, loginType 2 puts the QQ label in
				// the message.
				switch (loginType) {
					case 5:
						loginTypeStr = "微信账号";
						break;
					case 3:
						loginTypeStr = "微博账号";
						break;
					case 1:
						loginTypeStr = "手机账号";
						break;
					case 2:
						loginTypeStr = "QQ号码";
						break;
					default:
						loginTypeStr = "账号";
						break;
				}
				new MessageDialog.AlertDialogBuilder(UserInfoEditActivity2.this)
						.setMessage("当前输入的手机号已经与另一个" + loginTypeStr + "绑定, 是否要取消之前的绑定状态并与当前账号绑定？")
						.setPositiveButton("确定", new RebindConfirmListener(UserInfoEditActivity2.this, phoneNum, userInfo))
						.setNegativeButton("取消", null)
						.create().show();
			}
		}
	}

	/**
	 * Runs on a worker thread from UnbindTask. The clear3rd response is not checked, so the number
	 * and VIP type are cleared locally, VIP observers are told 0, and the toast is shown whatever
	 * the server returned.
	 */
	final void unbindPhone(final String phoneNum, final String loginTypeStr, final UserInfo userInfo) {
		HttpRequestHelper.requestUserAction("clear3rd", "&phone=" + phoneNum + "&newimsi=" + AppUtils.getImsi() + "&3rd=" + loginTypeStr);

		EventBus.getInstance().runTask(new EventBus.ObserverTask() {
			@Override
			public void run() {
				userInfo.setPhoneNum("");
				userInfo.setVipType(0);
				UserManager.getInstance().updateUserInfo(userInfo);
				EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipObserver>() {
					@Override
					public void call() {
						observer.onVipTypeChanged(0);
					}
				});
			}
		});

		ToastUtils.showToast("已为您解除与当前手机号的绑定");
	}
}

/**
 * Runs both requests on one worker thread, so clear3rd finishes before bindPhone sends connect3rd;
 * the clear3rd response is ignored.
 */
class RebindTask implements Runnable {
	final RebindConfirmListener listener;

	RebindTask(RebindConfirmListener l) {
		listener = l;
	}

	@Override
	public void run() {
		HttpRequestHelper.requestUserAction("clear3rd", "&phone=" +
				listener.phoneNum + "&newimsi=" +
				AppUtils.getImsi() + "&3rd=" + listener.userInfo.getLoginTypeStr());
		listener.activity.bindPhone(listener.phoneNum, listener.userInfo.getLoginTypeStr(),
				listener.userInfo);
	}
}

/**
 * Carries the phone number and user info captured by BindHandler into RebindTask; clicking shows
 * the progress dialog before the work starts.
 */
class RebindConfirmListener implements DialogInterface.OnClickListener {
	final String phoneNum;
	final UserInfo userInfo;
	final UserInfoEditActivity2 activity;
	RebindConfirmListener(UserInfoEditActivity2 a, String phone, UserInfo info) {
		activity = a;
		phoneNum = phone;
		userInfo = info;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showProgressDialog("请稍候...");
		dialog.dismiss();
		TaskExecutor.execute(new RebindTask(this));
	}
}

/**
 * Takes the number from the UserInfo captured when the bind button was clicked, not from a fresh
 * UserManager read.
 */
class UnbindTask implements Runnable {
	final UnbindConfirmListener listener;

	UnbindTask(UnbindConfirmListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.activity.unbindPhone(listener.userInfo.getPhoneNum(),
				listener.userInfo.getLoginTypeStr(), listener.userInfo);
	}
}

class UnbindConfirmListener implements DialogInterface.OnClickListener {
	final UserInfo userInfo;
	final UserInfoEditActivity2 activity;

	UnbindConfirmListener(UserInfoEditActivity2 a, UserInfo info) {
		activity = a;
		userInfo = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The labels switch to the unbound state before the request is sent; refreshUserInfo
		// repaints them from UserManager when the user-change event arrives.
		activity.bindButton.setText("绑定手机");
		activity.phoneView.setText("(无)");

		dialog.dismiss();

		TaskExecutor.execute(new UnbindTask(this));
	}
}
