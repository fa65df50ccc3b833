/*
 * A bottom-up VIP purchase dialog: it shows a fixed list of member rights and runs a subscription
 * flow chosen by operatorType. For ct, the EMPHelper SDK first requests a verification code,
 * either by trade id or by one-click random key. The user then types the code, and the open button
 * confirms the payment. The SDK reports back as Messages to VipMessageHandler, which routes them
 * to handlePaySuccess, handleCtccOrderFailure or handlePayFailure. For cu, a confirmation alert
 * leads to a direct or second-confirm order through the cu manager. On success,
 * updateLocalVipState and reportOpenVip run, and the caller's OnVipResultListener is told the
 * result; the countdown timer and SMS observer live only until dismiss.
 */
package com.soldaren.ui.cailing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ffcs.inapppaylib.EMPHelper;
import com.ffcs.inapppaylib.bean.response.BaseResponse;
import com.ffcs.inapppaylib.bean.response.EmpRandomKeyResponse;
import com.ffcs.inapppaylib.bean.response.EmpResponse;
import com.ffcs.inapppaylib.bean.response.IValidatableResponse;
import com.ffcs.inapppaylib.bean.response.VerifyResponse;
import com.ffcs.inapppaylib.impl.OnRandomKeyListener;
import com.ffcs.inapppaylib.impl.OnVCodeListener;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.SmsCodeObserver;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.UserCenterListener;
import app.ui.view.VipStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OpenVipDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "MelnodexVipDialog";
	private Context context;
	private ListView rightsList;
	/**
	 * Three maps with the keys icon, title and description. They are built once in the constructor
	 * and read by RightsAdapter by position.
	 */
	private ArrayList<Map<String, Object>> rightsData;

	private TextView openTipsView;
	private TextView bottomTipsView;
	private TextView costHintView;

	/**
	 * Shows or hides the code field and resend button through setAuthVisible. onCreate forces it
	 * to true for ct whatever the caller passed.
	 */
	private boolean showPhoneAuth;
	/**
	 * Selects the one-click colorRing_* SDK calls instead of the trade-id monthly flow for ct. It
	 * also changes the stats tag and the tip texts.
	 */
	private boolean colorRingMode;
	private RelativeLayout phoneAuthLayout;

	private EditText phoneEdit;
	/**
	 * Filled from the stored user info in onCreate and overwritten from the phone field on each
	 * code request. It feeds the log params, the open-vip report and the auto-login in
	 * updateLocalVipState.
	 */
	private String phoneNum;

	private EditText randomKeyEdit;
	private Button sendCodeButton;

	/**
	 * Stays empty until handler case 900 stores the SDK's trade id, together with lowTariff.
	 * confirmPayment and refreshVCode both send whatever value is held at that moment.
	 */
	private String tradeId = ""; //弹彩铃vip框时获取
	/**
	 * The number of the last code request. Asking again with the same number refreshes the code
	 * instead of starting a new order, and one-click confirmation subscribes this number rather
	 * than phoneNum.
	 */
	private String lastRequestPhone;
	private boolean lowTariff = false;

	private RingData ringData;
	private String fromSource;
	private ProgressDialog progressDialog = null;

	private EMPHelper empHelper;	//中国电信sdk

	/**
	 * Registered at the end of onCreate and unregistered in the dismiss listener, so it only
	 * watches SMS while the dialog is alive.
	 */
	private ContentObserver smsObserver;
	/**
	 * Set by the caller, but the resend button replaces it with the carrier derived from the typed
	 * number. Every flow, tag and hint in this class branches on it.
	 */
	private PhoneUtils.Carrier operatorType;

	/**
	 * Local message codes sent to this dialog's own handler. They report the result to the
	 * listener and then dismiss, so the work runs on the handler's looper after the current
	 * callback returns.
	 */
	private static final int MSG_PAY_SUCCESS = 10;
	private static final int MSG_PAY_FAILURE = 11;
	private static final int MSG_UNUSED_TWELVE = 12;

	/**
	 * A 60-second countdown with 1-second ticks that locks the resend button. A fresh instance
	 * replaces it after each successful refresh.
	 */
	private SmsCountDownTimer countDownTimer;

	/**
	 * Created in the constructor before EMPHelper.init, because init takes it as the target for
	 * SDK result messages. showProgress and dismissProgress also post through it.
	 */
	private VipMessageHandler handler;

	private MessageDialog ctFreeDialog;
	/**
	 * Set when the user takes the free-first-month offer and restored in onCreate from the app
	 * attribute "ctfree". For ct it adds &ctfree=1 to the open-vip report and enables one retry of
	 * that report.
	 */
	private boolean ctFreeAccepted;

	/**
	 * Receives true on success and false on failure. handlePaySuccess skips it when ringData has
	 * no rid, and the pending ct codes in handleCtccOrderFailure never call it.
	 */
	public interface OnVipResultListener{
		void onResult(boolean isSuccess);
	}

	private OnVipResultListener resultListener;

	public OpenVipDialog(Context context, PhoneUtils.Carrier op, RingData data, String from,
						 boolean showPhoneAuth, boolean colorRingMode, OnVipResultListener listener) {
		// A null data is replaced by an empty RingData, so later reads of rid, ctcid and cucid
		// need no null checks. op must not be null because equals is called on it.
		super(context, R.style.melnodex_dialog_theme);

		this.context = context;
		this.fromSource = from;
		this.ringData = data;
		if (data == null) {
			ringData = new RingData();
		}
		this.showPhoneAuth = showPhoneAuth;
		this.countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
		this.colorRingMode = colorRingMode;
		this.operatorType = op;
		this.handler = new VipMessageHandler(this);

		// The SDK is set up here only when the dialog starts as ct. onClick initialises it lazily
		// if the typed number later turns out to be ct.
		if (operatorType.equals(PhoneUtils.Carrier.ct)) {
			Logger.debug(TAG, "init ctcc emp helper");
			empHelper = EMPHelper.getInstance(this.context);
			empHelper.init("YOUR_APP_ID",
					"YOUR_CHANNEL_ID",
					"YOUR_APP_SECRET",
					this.handler,
					30000);
		}

		// Built after operatorType is assigned, because the first rights title depends on the
		// carrier.
		rightsData = buildRightsList();

		resultListener = listener;
	}

	/**
	 * Maps the carrier to a numeric VIP type: cm gives 1, ct gives 2, cu gives 3, and anything
	 * else gives 0. It writes that type and phoneNum into the shared user info. A logged-out user
	 * is logged in automatically as uid "phone_" plus the number, for example "phone_13900000000",
	 * and user-center observers get onLogin.
	 */
	private void updateLocalVipState() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();

		int vipType = 0;
		switch (operatorType) {
			case cm:
				vipType = 1;
				break;
			case ct:
				vipType = 2;
				break;
			case cu:
				vipType = 3;
				break;
			default:
				vipType = 0;
				break;
		}
		userInfo.setVipType(vipType);
		// 一键开通向导输入的手机号，我们自动注册登录就当做真实的手机号看待
		userInfo.setPhoneNum(phoneNum);
		// 自动注册登录
		if (!userInfo.isLogin()) {
			userInfo.setUserName(phoneNum);
			userInfo.setUid("phone_" + phoneNum);
			userInfo.setLoginStatus(1);
			UserManager.getInstance().saveUserInfo(userInfo);
			// onLogin goes out only on this auto-login path. An already logged-in user just has
			// the new VIP type and phone saved.
			EventBus.getInstance().dispatch(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>(){
				@Override
				public void call() {
					observer.onLogin(1, true, "", "");
				}
			});
		} else {
			UserManager.getInstance().saveUserInfo(userInfo);
		}

		// The anonymous callback can only capture a final local, so the switch result is copied
		// here.
		final int finalVipType = vipType;
		EventBus.getInstance().dispatch(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipStateListener>(){
			@Override
			public void call() {
				observer.onVipStateChanged(finalVipType);
			}
		});
	} //updateLocalVipState

	/**
	 * 处理电信的购买失败消息的处理
	 * @param msg	失败消息
	 */
	private void handleCtccOrderFailure(Message msg) {
		// Closes the progress indicator and builds "code:message" for the stats log. It then sorts
		// the SDK's one-click failure codes into three outcomes: pending, treated as success, or
		// real failure.
		dismissProgress();
		EmpResponse response = (EmpResponse)msg.obj;
		String err = "";
		if (response != null) {
			err = response.getRes_code() + ":" + response.getRes_message();
		}
		HttpRequestHelper.logEvent(getStatTag(), "fail,"+err, getLogParams());
		Logger.debug(TAG, "ctcc, 一键订购返回失败，" + err);
		// For these four codes the order is treated as in progress. The dialog closes, VIP state
		// is recorded locally and reported, and an SMS-notice alert is shown, but the listener is
		// not called.
		if (response.getRes_code().equals("c0002") || response.getRes_code().equals("c9028") ||
				response.getRes_code().equals("c0764") || response.getRes_code().equals("c02000000")) {
			// 这些返回码按开通处理中对待
			dismiss();
			updateLocalVipState();
			reportOpenVip();
			new MessageDialog.AlertDialogBuilder(context).setTitle("开通会员").setMessage("正在为您开通会员业务，" +
					"稍候会短信通知结果").setPositiveButton("确认", null).create().show();
		} else if (response.getRes_code().equals("c0501")) {
			updateLocalVipState();
			reportOpenVip();
			handler.sendMessage(handler.obtainMessage(MSG_PAY_SUCCESS));
		} else {
			// 未成功开通作为失败处理
			new MessageDialog.AlertDialogBuilder(context).setMessage("未成功开通会员. 原因:" + response.getRes_message()).setTitleRes(R.string.hint).setPositiveButtonRes(R.string.ok,
					null).create().show();
			handler.sendMessage(handler.obtainMessage(MSG_PAY_FAILURE));
		}
	}

	/**
	 * 确认订购
	 */
	private void confirmCtccPayment(String code) {
		// In colorRingMode this subscribes lastRequestPhone with the typed code. Otherwise it
		// confirms the monthly order using tradeId and lowTariff from handler case 900. Results
		// arrive later as handler messages (970/972 or 292/293/294), and exceptions are only
		// printed.
		try {
			Logger.debug(TAG, "confirmPayment, tradeId:" + tradeId + ", code:" + code + ", lowTariff:" + lowTariff);
			if (colorRingMode) {
				// 一键订购
				Logger.debug(TAG, "一键订购");
				empHelper.colorRing_subscribebyemp(
						lastRequestPhone,
						code,
						"",
						2);
			} else {
				// 只开通包月
				Logger.debug(TAG, "只开通包月");
				empHelper.confirmPayment(tradeId, code, lowTariff);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * err stays empty when the message carries no response, so the alert then reads just the
	 * prefix. The listener gets false before the dialog is dismissed.
	 */
	private void handlePayFailure(Message msg) {
		dismissProgress();
		String err = "";
		BaseResponse response = (BaseResponse) msg.obj;
		if (response != null) {
			err = response.getRes_code() + ":" + response.getRes_message();
		}
		HttpRequestHelper.logEvent(getStatTag(), "fail,"+err, getLogParams());
		Logger.debug(TAG, "pay failure," + err);
		new MessageDialog.AlertDialogBuilder(context).setMessage("未成功开通会员. 原因:" + err).setTitleRes(R.string.hint).setPositiveButtonRes(R.string.ok,
				null).create().show();
		if (resultListener != null) {
			resultListener.onResult(false);
		}
		dismiss();
	}

	/**
	 * Local state and the server report happen before the UI closes. With no rid, such as the
	 * empty RingData made in the constructor, a success alert replaces the listener call.
	 */
	private void handlePaySuccess() {
		Logger.debug(TAG, "pay success");
		HttpRequestHelper.logEvent(getStatTag(), "success", getLogParams());
		updateLocalVipState();
		reportOpenVip();
		dismissProgress();
		if (TextUtils.isEmpty(ringData.rid)) {
			new MessageDialog.AlertDialogBuilder(context).setMessageRes(
					R.string.open_vip_success).setTitleRes(R.string.hint).setPositiveButtonRes(R.string.ok,
					null).create().show();
		} else {
			if (resultListener != null) {
				resultListener.onResult(true);
			}
		}
		dismiss();
	}


	/**
	 * Holds the dialog weakly, so SDK messages that arrive after the dialog is gone are dropped
	 * instead of keeping it alive. It is built with the default Handler constructor, so it runs on
	 * the looper of the thread that created the dialog.
	 */
	private static class VipMessageHandler extends Handler {
		private final WeakReference<OpenVipDialog> dialogRef;
		public VipMessageHandler(OpenVipDialog dialog) {
			dialogRef = new WeakReference<>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			OpenVipDialog dialog = dialogRef.get();
			if (dialog == null) {
				return;
			}
			// Codes 10 and 11 are this class's own MSG_PAY_* values. The others are result codes
			// delivered by the SDK.
			switch (msg.what) {
				case 900:
					// 获取tradeId成功
					Logger.debug(TAG, "get trade id success");
					// The stored tradeId and lowTariff are what confirmCtccPayment and
					// refreshVCode later send back. A null response leaves the previous values in
					// place, yet the success toast still shows.
					IValidatableResponse resp = (IValidatableResponse) msg.obj;
					if (resp != null) {
						dialog.tradeId = resp.getTrade_id();
						dialog.lowTariff = resp.getLowTariff();
						Logger.debug(TAG, "tradeid:" + dialog.tradeId + ", lowTariff:" + dialog.lowTariff);
						Logger.debug(TAG, resp.getRes_code() + ":" + resp.getRes_message());
					} else {
						Logger.debug(TAG, "get trade id, response is null");
					}
					ToastUtils.show("成功获取验证码");
					break;

				case 960:
					// 获取一键订购验证码成功
					if (msg.obj != null) {
						EmpRandomKeyResponse ersponse = (EmpRandomKeyResponse) msg.obj;
						Logger.debug(TAG, "获取一键订购验证码成功，"+ersponse.getRes_code()+":"+ersponse.getRes_message());
						// Only fee types "1" and "2" produce a toast; any other value is logged
						// silently.
						if (ersponse.getFee_type() != null && ersponse.getFee_type().equals("1")) {
							ToastUtils.show("扣费成功！");
						} else if (ersponse.getFee_type() != null && ersponse.getFee_type().equals("2")) {
							ToastUtils.show("成功获取验证码");
						}
					}
					break;

				case 962:
					// 获取一键订购验证码失败
					ToastUtils.show("获取验证码失败");
					if (msg.obj != null) {
						EmpResponse response = (EmpResponse) msg.obj;
						Logger.debug(TAG, "获取一键订购验证码失败，"+response.getRes_code()+":"+response.getRes_message());
						HttpRequestHelper.logEvent(dialog.getStatTag(), "validate fail,"+response.getRes_code()+":"+response.getRes_message(), dialog.getLogParams());
					}
					break;
				case 970:
					// 一键订购成功
					Logger.debug(TAG, "ctcc, 一键开通成功");
					dialog.handlePaySuccess();
					break;
				case 972:
					// 一键订购失败
					dialog.handleCtccOrderFailure(msg);
					break;

				case 292:
					// 订购成功
					Logger.debug(TAG, "ctcc, 开通包月成功");
					dialog.handlePaySuccess();
					break;

				case 293:
					Logger.debug(TAG, "ctcc, 开通包月失败");
					// 未成功开通作为失败处理
					dialog.handlePayFailure(msg);
					break;

				// A rejected code only shows a toast and logs a stats event. The dialog stays open
				// so the user can enter another code.
				case 294:
					// 确认支付失败
					BaseResponse response = (BaseResponse) msg.obj;
					if (response != null) {
						String err = response.getRes_code() + ":" + response.getRes_message();
						Logger.debug(TAG, "RESULT_VALIDATE_FAILURE, "
								+ response.getRes_code() + ":"
								+ response.getRes_message());
						ToastUtils.show(err);
						HttpRequestHelper.logEvent(dialog.getStatTag(), "validate fail,"+err, dialog.getLogParams());
					}
					break;

				// Both local codes call the listener first and dismiss second, so listeners run
				// while the dialog is still showing.
				case MSG_PAY_FAILURE:
					if (dialog.resultListener != null) {
						dialog.resultListener.onResult(false);
					}
					dialog.dismiss();
					break;

				case MSG_PAY_SUCCESS:
					if (dialog.resultListener != null) {
						dialog.resultListener.onResult(true);
					}
					dialog.dismiss();
					break;

				default:
					break;
			}
		}
	}

	private void subscribeWithConfirm() {
		// The remote config flag "cucc_second_confirm" chooses the web second-confirm flow instead
		// of the direct order.
		if (ConfigManager.getInstance().getBoolean("cucc_second_confirm")) {
			subscribeSecondConfirm();
		} else {
			subscribeDirect();
		}
	}

	/**
	 * 联通运营商二次确认订购流程
	 */
	private void subscribeSecondConfirm() {
		// Error code "2100" swaps in a no-charge regional notice, and any error ends with
		// MSG_PAY_FAILURE. A success result needs both time and orderId; if either is missing,
		// nothing more happens after the progress closes.
		ChinaUnicomManager.getInstance().requestSecondConfirmOrder(getLogParams(), new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult errorResult) {
				super.onError(errorResult);
				dismissProgress();
				String cfm = "未成功开通会员. 原因:" + errorResult.getMsg();
				if (errorResult.getCode().equals("2100")) {
					cfm = "当前区域尚未开通包月业务，请耐心等待，本次开通不扣费.";
				}
				new MessageDialog.AlertDialogBuilder(context).setMessage(cfm).
						setTitleRes(R.string.hint).setPositiveButtonRes(R.string.ok, null).create().show();

				handler.sendMessage(handler.obtainMessage(MSG_PAY_FAILURE));
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult successResult) {
				super.onSuccess(successResult);
				dismissProgress();
				// 准备打开二次确认页面
				if (successResult instanceof CailingResponse.SubscribeResult) {
					CailingResponse.SubscribeResult result = (CailingResponse.SubscribeResult) successResult;
					if (StringUtils.isEmpty(result.time)
							|| StringUtils.isEmpty(result.orderId)) {
						return;
					}

					// result.time is passed as the page URL in openSecondConfirmPage. Local VIP
					// state is not updated on this path.
					openSecondConfirmPage(result);
				}
			}
		});
	}
	/**
	 * 联通运营商正常订购流程
	 */
	private void subscribeDirect() {
		// Unlike the second-confirm path, success here records VIP state and reports it before
		// MSG_PAY_SUCCESS closes the dialog.
		ChinaUnicomManager.getInstance().requestSubscribeProduct(getLogParams(), new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult errorResult) {
				super.onError(errorResult);
				dismissProgress();
				String cfm = "未成功开通会员. 原因:" + errorResult.getMsg();
				if (errorResult.getCode().equals("2100")) {
					cfm = "当前区域尚未开通包月业务，请耐心等待，本次开通不扣费.";
				}
				new MessageDialog.AlertDialogBuilder(context).setMessage(cfm).
						setTitleRes(R.string.hint).setPositiveButtonRes(R.string.ok, null).create().show();

				handler.sendMessage(handler.obtainMessage(MSG_PAY_FAILURE));
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult successResult) {
				super.onSuccess(successResult);
				updateLocalVipState();
				reportOpenVip();
				dismissProgress();
				// UI更新等在这里处理
				handler.sendMessage(handler.obtainMessage(MSG_PAY_SUCCESS));
			}
		});
	}

	/**
	 * Returns the stats tag per carrier. For example, ct in colorRingMode gives
	 * "ct:ct_open_cailing_and_diy_sdk", and an unknown carrier gives "".
	 */
	private String getStatTag() {
		String tag = "";
		if (operatorType.equals(PhoneUtils.Carrier.ct)) {
			if (colorRingMode) {
				tag = "ct:ct_open_cailing_and_diy_sdk";
			} else {
				tag = "ct:ct_open_diy_sdk";
			}
		} else if (operatorType.equals(PhoneUtils.Carrier.cu)) {
			tag = "cu:cu_open_vip";
		} else if (operatorType.equals(PhoneUtils.Carrier.cm)) {
			tag = "cm:cm_open_vip";
		}

		return tag;
	}

	/**
	 * Java string concatenation writes null fields as "null". So ctcid "7", rid null, cucid null,
	 * from "home" and phone null give "&ctcid=7&rid=null&cucid=null&from=home&phone=null".
	 */
	private String getLogParams() {
		return "&ctcid="+ringData.ctcid+"&rid="+ringData.rid+
				"&cucid="+ringData.cucid+"&from="+fromSource+
				"&phone="+phoneNum;
	}

	/**
	 * Three fixed entries. Only the first title varies, using the cm wording when operatorType is
	 * cm.
	 */
	private ArrayList<Map<String, Object>> buildRightsList() {
		ArrayList<Map<String, Object>> oRightsList = new ArrayList<Map<String, Object>>();
		Map<String,Object> item;

		item = new HashMap<String, Object>();
		item.put("icon",R.drawable.vip_free_s);
		item.put("title",operatorType ==
				PhoneUtils.Carrier.cm ? "百万彩铃免费用" : "所有彩铃免费用");
		item.put("description", "换彩铃不用花钱啦");
		oRightsList.add(item);

		item = new HashMap<String, Object>();
		item.put("icon", R.drawable.vip_noad_s);
		item.put("title", "永久去除应用内广告");
		item.put("description", "无广告，真干净");
		oRightsList.add(item);

		item = new HashMap<String, Object>();
		item.put("icon", R.drawable.vip_personal_s);
		item.put("title", "私人定制炫酷启动画面");
		item.put("description", "小清新、文艺范、女汉子...");
		oRightsList.add(item);

		return oRightsList;
	}

	/**
	 * Renders rightsData rows. It reuses convertView when the ListView supplies one and inflates a
	 * row only otherwise.
	 */
	private class RightsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (rightsData == null) {
				return 0;
			}
			return rightsData.size();
		}

		@Override
		public Object getItem(int position) {
			if (rightsData == null) {
				return null;
			}
			return rightsData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_vip_rights_small,
						parent, false);
			}

			Map<String, Object> item = rightsData.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView description = (TextView) convertView.findViewById(R.id.description);
			// Map values are stored as Object, so the icon is unboxed from the Integer resource id
			// and the texts are cast to String.
			icon.setImageResource((Integer)item.get("icon"));
			title.setText((String)item.get("title"));
			description.setText((String)item.get("description"));

			// 第一个标题橙色
			if (position == 0) {
				// Row 0 is the free-ring right, and its title alone is tinted orange.
				title.setTextColor(context.getResources().getColor(R.color.text_orange));
			}
			return convertView;
		}

	}

	/**
	 * 彩铃免费优惠的相关用户操作的上报
	 */
	private void reportFreeClick(String act) {
		// act is "think", "quit" or "close", matching the buttons of the free-month dialog.
		HashMap<String, String> map = new HashMap<>();
		map.put("act", act);
		MobclickAgent.onEvent(RingDDApp.getContext(), "ctfree_user_click", map);
	}

	/**
	 * Sends time as the URL plus the order id, the optional ring id, the log params and order type
	 * 1 to the web activity. It then posts MSG_PAY_SUCCESS at once, so the listener sees true
	 * before the page confirms anything.
	 */
	private void openSecondConfirmPage(CailingResponse.SubscribeResult result) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		Logger.debug(TAG, "openSecondConfirmPage: "+result.time);
		intent.putExtra("url", result.time);
		intent.putExtra("order_id", result.orderId);
		if (ringData != null && !StringUtils.isEmpty(ringData.rid)) {
			intent.putExtra("ring_id", ringData.rid);
		}
		intent.putExtra("log_params", getLogParams());
		intent.putExtra("order_type", 1); // 1 包月业务二次确认
		context.startActivity(intent);

		handler.sendMessage(handler.obtainMessage(MSG_PAY_SUCCESS));
	}
	/**
	 * 将用户开通的记录上报给后台服务
	 *
	 */
	private void reportOpenVip() {
		// Login types 1, 2, 3 and 5 map to phone, qq, weibo and weixin, and any other type leaves
		// 3rd empty. The ct report always says "ct_open_diy_sdk", even in colorRingMode.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		String imsi = PhoneUtils.getImsi();
		String st = PhoneUtils.getSimState().toString();
		String login = "";
		switch (userInfo.getLoginType()) {
			case 2:
				login = "qq";
				break;
			case 3:
				login = "weibo";
				break;
			case 5:
				login = "weixin";
				break;
			case 1:
				login = "phone";
				break;
		}

		String vipType = "unknown";
		switch (operatorType) {
			case cm:
				vipType = "cm_open_vip";
				break;
			case ct:
				vipType = "ct_open_diy_sdk";
				break;
			case cu:
				vipType = "cu_open_vip";
				break;
		}

		StringBuilder builder = new StringBuilder();
		builder.append("&newimsi=").append(imsi)
				.append("&phone=").append(phoneNum)
				.append("&st=").append(st)
				.append("&3rd=").append(login)
				.append("&rid=").append(ringData.rid)
				.append("&viptype=").append(vipType);
		if (operatorType == PhoneUtils.Carrier.ct && ctFreeAccepted) {
			builder.append("&ctfree=1");
		}

		// The request runs off the UI thread. A reply other than "ok" (compared
		// case-insensitively) is retried once, and only when the free month was accepted.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				String res = HttpRequestHelper
						.requestUserAction("openvip", builder.toString());
				if (!"ok".equalsIgnoreCase(res)) {
					// 如果电信用户首月免费，重复一次上传，防止第一次上传不成功的情况
					if (ctFreeAccepted) {
						res = HttpRequestHelper
								.requestUserAction(
										"openvip",
										builder
												.toString());
					}
				}
				Logger.debug(TAG, "open vip report res:" + res);
			}
		});
	}

	/**
	 * 获取一键订购验证码的结果
	 * @param response	一键订购结果的message对象
	 * @param isSuccess	true，获取成功
	 */
	private void onRandomKeyResult(EmpRandomKeyResponse response, boolean isSuccess) {
		// The button is re-enabled before anything else, so even a failed or unmatched result lets
		// the user ask again.
		sendCodeButton.setClickable(true);

		if (isSuccess) {
			// 验证码获取成功，文字交互
			// 如果是扣费成功，直接提示成功；否则认为是获取验证码，开始倒计时
			if (response.getFee_type() != null && response.getFee_type().equals("1")) {
				ToastUtils.show("扣费成功");
			} else if (response.getFee_type() != null && response.getFee_type().equals("2")) {
				// Fee type "2" means a code was sent. A new 60-second countdown starts and locks
				// the button through its first tick.
				countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
				countDownTimer.start();
			}
		} else {
			// && binds tighter than ||, so this checks for a non-null code of "-1" or of "-3".
			// Other failures show nothing.
			if (response.getRes_code() != null && response.getRes_code().equals("-1")
					|| response.getRes_code() != null && response.getRes_code().equals("-3")) {
				ToastUtils.show("网络异常, 验证码刷新失败");
			}
		}
	}

	/**
	 * 刷新包月验证码的结果
	 */
	private void onVCodeResult(VerifyResponse response, boolean isSuccess) {
		// Same shape as onRandomKeyResult, but the refresh result code is numeric. Success always
		// restarts the countdown.
		sendCodeButton.setClickable(true);
		if (isSuccess) {
			countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
			countDownTimer.start();
		} else {
			if (response.getRes_code() == -1 || response.getRes_code() == -3) {
				ToastUtils.show("网络异常, 验证码刷新失败");
			}
		}
	}

	/**
	 * An inner class, because its callbacks change sendCodeButton directly.
	 */
	private class SmsCountDownTimer extends CountDownTimer {

		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 重新使能获取验证码按钮
			sendCodeButton.setClickable(true);
			sendCodeButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 验证码发送成功, 不能再点
			sendCodeButton.setClickable(false);
			// Whole seconds by integer division: 45500 ms left shows "45秒".
			sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	/**
	 * GONE rather than INVISIBLE, so the hidden code row takes no layout space.
	 */
	private void setAuthVisible(boolean visible) {
		if (visible) {
			randomKeyEdit.setVisibility(View.VISIBLE);
			sendCodeButton.setVisibility(View.VISIBLE);
		} else {
			randomKeyEdit.setVisibility(View.GONE);
			sendCodeButton.setVisibility(View.GONE);
		}
	}

	void dismissProgress() {
		// Posting to the handler means callers on any thread reach the view on its looper.
		// Clearing the field lets the next showProgress create a new dialog.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	void showProgress(final String msg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Only one progress dialog exists at a time; while one is showing, later calls and
				// their messages are ignored. It can be cancelled with back but not by touching
				// outside.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage(msg);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Logs the close. For ct, with the "ctcc_free" config on, it shows the
			// free-first-month offer instead of dismissing, and only the offer's quit or close
			// buttons then dismiss this dialog.
			case R.id.close: {
				String phone = phoneEdit.getText().toString();
				String ctcid = ringData.ctcid;
				String rid = ringData.rid;
				String from = fromSource;
				HttpRequestHelper.logEvent(getStatTag(), "close","&ctcid="+ctcid+"&rid="+rid+"&from="+from+"&phone="+phone);

				// 电信渠道弹出首月免费提醒
				if (ConfigManager.getInstance().getBoolean("ctcc_free")
					&& operatorType.equals(PhoneUtils.Carrier.ct)) {
					LayoutInflater inflater = LayoutInflater.from(context);
					View contentView = inflater.inflate(R.layout.ct_free_dialog_layout, null, false);
					TextView message = (TextView) contentView.findViewById(R.id.message);
					message.setText(
							Html.fromHtml("现在开通可享<font " +
									"color=#ff7c2f>首月免费优惠</font>(正常6元/月)，首月费用以话费形式于次月月末返还."));
					contentView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ctFreeDialog != null) {
								ctFreeDialog.dismiss();
							}
							reportFreeClick("think");
							ctFreeAccepted = true;
							// Stored as an app attribute so that a later OpenVipDialog restores
							// the acceptance in onCreate.
							RingDDApp.getInstance().setAttribute("ctfree", ctFreeAccepted);
							// 首月免费文字标记
							String text = openTipsView.getText().toString();
							// The contains check keeps "(首月免费)" from being appended twice when the
							// offer is accepted again.
							if (!text.contains("首月免费")) {
								text += "(首月免费)";
								openTipsView.setText(text);
							}
						}
					});
					contentView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ctFreeDialog != null) {
								ctFreeDialog.dismiss();
							}
							reportFreeClick("quit");
							dismiss();
						}
					});
					contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ctFreeDialog != null) {
								ctFreeDialog.dismiss();
							}
							reportFreeClick("close");
							dismiss();
						}
					});
					contentView.findViewById(R.id.get_money).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ctFreeDialog != null) {
								ctFreeDialog.dismiss();
							}
							reportFreeClick("think");
							ctFreeAccepted = true;
							RingDDApp.getInstance().setAttribute("ctfree", ctFreeAccepted);
							// 首月免费文字标记
							String text = openTipsView.getText().toString();
							if (!text.contains("首月免费")) {
								text += "(首月免费)";
								openTipsView.setText(text);
							}
						}
					});

					ctFreeDialog = new MessageDialog.AlertDialogBuilder(context).setView(contentView).create();
					ctFreeDialog.show();
				} else {
					dismiss();
				}
			}
				break;
			case R.id.open: {
				Logger.debug(TAG, "click open vip button");
				// cu asks for a second confirmation in an alert. Only its positive button shows
				// progress and starts the order.
				if (operatorType.equals(PhoneUtils.Carrier.cu)) {
					Logger.debug(TAG, "operator type : cu");
					String msg = "即将为您开通铃声多多包月，标准资费<font color=#ff0000>5元/月</font>，资费由运营商收取";

					// 设置行间距
					TextView tv = new TextView(context);
					tv.setLineSpacing(10,1);
					tv.setText(Html.fromHtml(msg));
					new MessageDialog.AlertDialogBuilder(context).setTitle("开通铃声多多包月").
							setView(tv).setNegativeButton("取消", null).setPositiveButton("确认开通", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showProgress("请稍候...");
							subscribeWithConfirm();
						}
					}).create().show();
				}
				else if (operatorType.equals(PhoneUtils.Carrier.ct)) {
					Logger.debug(TAG, "operator type : ct");
					// ct needs a non-empty code before confirming. The code's validity is checked
					// by the SDK, and a rejection comes back as handler case 294.
					String authCode = randomKeyEdit.getText().toString();
					if (TextUtils.isEmpty(authCode)) {
						ToastUtils.show("请输入正确的验证码");
						return;
					}
					showProgress("请稍候...");
					confirmCtccPayment(authCode);
				}
				else if (operatorType.equals(PhoneUtils.Carrier.cm)) {
					Logger.debug(TAG, "operator type : cm");
				}
				else {
					Logger.info(TAG, "不支持的运营商类型");
					ToastUtils.show("不支持的运营商类型!");
				}
				break;
			}
			case R.id.reget_sms_code: {
				// The typed number replaces phoneNum and the carrier is derived from it again. An
				// invalid number or carrier none stops here with the button still clickable.
				phoneNum = phoneEdit.getText().toString();
				if (!PhoneUtils.isValidPhoneNum(phoneNum)) {
					ToastUtils.showWithDuration("请输入正确的手机号", Toast.LENGTH_SHORT);
					return;
				}

				operatorType = PhoneUtils.getCarrier(phoneNum);
				if (operatorType == PhoneUtils.Carrier.none) {
					ToastUtils.show("未知的手机号类型，无法判断运营商，请确认手机号输入正确！");
					Logger.error(TAG, "unknown phone type :" + phoneNum);
					return;
				}

				// The button stays disabled until an SDK refresh callback or the countdown
				// re-enables it.
				sendCodeButton.setClickable(false);
				if (operatorType.equals(PhoneUtils.Carrier.ct)) {
					if (empHelper == null) {
						empHelper = EMPHelper.getInstance(this.context);
						empHelper.init("YOUR_APP_ID",
								"YOUR_CHANNEL_ID",
								"YOUR_APP_SECRET",
								this.handler,
								30000);
					}
					// 电信如果是同一个号码，则是刷新验证码
					// 新的号码获取一次，然后获取验证码
					if (phoneNum.equals(lastRequestPhone)) {
						// 相同号码时刷新验证码
						Logger.debug(TAG, "refresh vcode id from btn");
						if (colorRingMode) {
							empHelper.colorRing_empRandomKey(lastRequestPhone, "135000000000000214309",
									"",
									"",
									"",
									new OnRandomKeyListener() {
										@Override
										public void onRefreshVcoBtnSuccess(EmpResponse response) {
											onRandomKeyResult((EmpRandomKeyResponse) response, true);
										}

										@Override
										public void onRefreshVcoBtnFailure(EmpResponse response) {
											onRandomKeyResult((EmpRandomKeyResponse) response, false);
										}
									});
						} else {
							empHelper.refreshVCode(tradeId, "90213829", new OnVCodeListener() {
								@Override
								public void onRefreshVcoBtnSuccess(VerifyResponse response) {
									Logger.debug(TAG, "refresh code success");
									onVCodeResult(response, true);
								}

								@Override
								public void onRefreshVcoBtnFailure(VerifyResponse response) {
									Logger.debug(TAG, "refresh code fail");
									onVCodeResult(response, false);
								}
							});
						}
					} else {
						Logger.debug(TAG, "get trade id from btn");
						lastRequestPhone = phoneNum;
						if (colorRingMode) {
							// A new request passes no listener, so its result arrives only through
							// handler cases 960/962 or 900. The countdown starts without waiting
							// for that result.
							empHelper.colorRing_empRandomKey(phoneNum, "135000000000000214309", "", "", "",
									null);
							countDownTimer.start();
						} else {
							empHelper.getTradeId(phoneNum,
									"90213829",
									"135000000000000214309");
							// 开始计时
							countDownTimer.start();
						}
					}
				} else if (operatorType.equals(PhoneUtils.Carrier.cm)) {
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first, because every findViewById below reads from it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_melnodex_vip);

		rightsList = (ListView) findViewById(R.id.vip_right_list);

		// 中国移动时隐藏手机号图
		phoneAuthLayout = (RelativeLayout) findViewById(R.id.phone_auth_layout);
		phoneAuthLayout.setVisibility(View.VISIBLE);
		phoneEdit = (EditText) phoneAuthLayout.findViewById(R.id.et_phone_no);
		randomKeyEdit = (EditText) phoneAuthLayout.findViewById(R.id.et_random_key);
		sendCodeButton = (Button) phoneAuthLayout.findViewById(R.id.reget_sms_code);
		sendCodeButton.setOnClickListener(this);

		openTipsView = (TextView) findViewById(R.id.open_tips);
		bottomTipsView = (TextView) findViewById(R.id.bottom_tips);
		costHintView = (TextView) findViewById(R.id.cost_hint);
		TextView titleTv = (TextView) findViewById(R.id.title);

		if (colorRingMode) {
			openTipsView.setText(R.string.open_cailing_and_update_vip);
			bottomTipsView.setText(R.string.open_cailing_hint);
		}

		// cu shows fixed tariff terms as HTML and a cu phone hint. ct uses the remote package name
		// in the title and restores an earlier free-month acceptance.
		if (operatorType.equals(PhoneUtils.Carrier.cu)) {
			String text = "<p>1.<font color=#ff0000>“铃声多多”</font>炫铃包月为包月计费，资费为<font color=#ff0000>5元/月</font>，用户订购即扣费。<br/>";
			text += "2.订购包月业务后，如月末不退订，次月1日将自动扣除包月费用。<br/>";
			text += "3.若您取消炫铃功能，将不能正常使用炫铃包月业务<br/>";
			text += "4.联通沃3G预付费20元卡不支持开通此业务<br/>";
			text += "5.使用炫铃过程中产生流量费按照您手机套餐内资费标准收取<br/>";
			bottomTipsView.setText(Html.fromHtml(text));

			phoneEdit.setHint(R.string.cucc_num);
		} else if (operatorType.equals(PhoneUtils.Carrier.ct)) {
			phoneEdit.setHint(R.string.ctcc_num);
			titleTv.setText("开通" + ConfigManager.getInstance().getString("ctcc_package_name"));

			if (ConfigManager.getInstance().getBoolean("ctcc_free")
				&& RingDDApp.getInstance().getAttribute("ctfree") != null
					&& (Boolean) RingDDApp.getInstance().getAttribute("ctfree")) {
				// 首月免费文字标记
				ctFreeAccepted = true;
				String text = openTipsView.getText().toString();
				if (!text.contains("首月免费")) {
					text += "(首月免费)";
					openTipsView.setText(text);
				}

			}
		} else if (operatorType.equals(PhoneUtils.Carrier.cm)) {
			phoneEdit.setHint("中国移动号码");
			// cm hides the whole phone and code block.
			phoneAuthLayout.setVisibility(View.GONE);
		}

		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		phoneNum = userInfo.getPhoneNum();
		phoneEdit.setText(phoneNum);

		// For ct with a stored phone number, the code request starts as soon as the dialog is
		// created, mirroring the new-number path in onClick. It relies on empHelper made in the
		// constructor.
		if (operatorType.equals(PhoneUtils.Carrier.ct)) {
			costHintView.setText(R.string.six_yuan_per_month);

			// 电信强制需要显示手机验证流程
			showPhoneAuth = true;
			if (!StringUtils.isEmpty(phoneNum)) {
				countDownTimer.start();
				Logger.debug(TAG, "start to get feed id，也就是获取验证码");
				lastRequestPhone = phoneNum;
				if (colorRingMode) {
					Logger.debug(TAG, "一键开通接口");
					empHelper.colorRing_empRandomKey(phoneNum, "135000000000000214309", "", "", "",
							null);
				} else {
					Logger.debug(TAG, "单独开通包月");
					empHelper.getTradeId(phoneNum,
							"90213829",
							"135000000000000214309");
				}
			}
		} else if (operatorType.equals(PhoneUtils.Carrier.cu)) {
		} else if (operatorType.equals(PhoneUtils.Carrier.cm)) {
			costHintView.setText(R.string.six_yuan_per_month);
		}


		// Runs after the ct branch above, so a ct dialog always shows the code field.
		setAuthVisible(showPhoneAuth);

		rightsList.setAdapter(new RightsAdapter());
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.open).setOnClickListener(this);
		// Back-button cancel logs "close_back", so it can be told apart from the close button's
		// "close" event.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				String phone = phoneEdit.getText().toString();
				String ctcid = ringData.ctcid;
				String rid = ringData.rid;
				String from = fromSource;

				HttpRequestHelper.logEvent(getStatTag(), "close_back", "&ctcid="+ctcid+"&rid="+rid+"&from="+from+"&phone="+phone);
			}
		});

		// Undoes what onCreate started: it unregisters the SMS observer and cancels any running
		// countdown so later ticks cannot touch the dismissed views.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				context.getContentResolver().unregisterContentObserver(smsObserver);
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
			}
		});

		smsObserver = new SmsCodeObserver(context, new Handler(), randomKeyEdit, "1065987320001");
		context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
				true, smsObserver);
	}

}
