/*
 * Shows an account-destruction warning screen and, after a confirmation dialog, asks the server to
 * destroy the current user, then marks that user as logged out locally. onCreateView fills five
 * text views, wires three click targets and starts a ten-second countdown that keeps the confirm
 * button unclickable; onDestroyView cancels that timer. onClick sends back actions to the host
 * activity's listener and opens the dialog for the confirm button. The dialog's positive choice
 * logs an analytics event and calls requestDestroyUser. On a successful response the host hears
 * onAccountDestroyed before logoutLocally updates the stored user and notifies user-center
 * observers.
 */
package com.soldaren.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import app.message.EventType;
import app.message.MessageManager;
import app.ui.view.UserCenterListener;
import lib.core.module.manager.UserManager;

import java.util.HashMap;

/**
 * 注销账号 fragment，在托管的activity中实现以下接口：
 */
public class FragDestroyUser extends Fragment implements View.OnClickListener{
	static private String TAG="FragDestroyUser";
	/**
	 * Callbacks the host activity implements; onAttach picks the host up only when its context
	 * implements this interface.
	 */
	public interface DestroyUserListener {
		/**
		 * 当用户点击返回时回调操作
		 */
		public void onBackRequested();

		public void onAccountDestroyed();
	}

	/**
	 * Stays null when the host does not implement the interface; every use checks for null, so
	 * such events are dropped.
	 */
	private DestroyUserListener listener;

	private String warningTitle = "注销前请认真阅读以下提醒";
	/**
	 * Its first two characters get the white-on-red span set in onCreateView (indexes 0 to 2).
	 */
	private String warningText = "重要 为防止误操作，请再次确认是否注销账号并确认注销后的影响。再次提醒，注销账号为不可恢复的操作，建议在最终注销前自行备份本账号相关的所有信息。注销账号后将无法再使用本账号或找回本账号关注、收藏、上传的任何内容或信息（即使你使用相同的手机号码再次注册并使用多来电），包括但不限于：";
	private String tipOne = "1.本账号的个人资料和历史信息（包括头像、用户、发布内容、关注、私信、收藏等）都将无法找回";
	private String tipTwo = "2.你将无法登录、使用本账号，你的粉丝将无法继续关注你或通过本账号与你互动";
	private String tipThree = "3.已经开通VIP服务的，注销视为自动放弃VIP权益。你理解并同意，多来电无法协助你重新恢复上述服务";
	/**
	 * Set in onCreateView; the timer callbacks dereference it, so the timer must only run while
	 * the view exists.
	 */
	private Button destroyButton;


	/**
	 * Ten seconds in total, ticking every second. onTick keeps the button unclickable and shows
	 * the whole seconds left; integer division truncates, so 9400 ms remaining shows 9. onFinish
	 * restores the plain label and enables clicks.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			destroyButton.setClickable(false);
			destroyButton.setText("确认注销(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			destroyButton.setText("确认注销");
			destroyButton.setClickable(true);
		}
	};

	/**
	 * Sends the current user's uid and bound phone number as parameters of the "destroyuser"
	 * request; the result arrives later through the callback.
	 */
	private void requestDestroyUser() {
		UserInfo info = UserManager.getInstance().getUserInfo();
		String reqUrl = "&tuid=" + info.getUid() + "&phone=" + info.getBindedPhoneNum();
		HttpRequestHelper.requestAsync("destroyuser", reqUrl, new HttpRequestHelper.RawResultCallback() {
			@Override
			public void onFailure(String errorMessage, String error) {
				Logger.debug(TAG,"注销账号失败");
				ToastUtils.showToast("注销账号失败！");
			}
			@Override
			public void onSuccess(String response) {
				Logger.debug(TAG,"注销账号成功");
				ToastUtils.showToast("注销账号成功");
				if (listener != null) {
					listener.onAccountDestroyed();
				}
				Logger.debug(TAG,"通知退出当前账号");
				logoutLocally();
			}
		});
	}

	/**
	 * Clears the login flag on the stored user info, writes it back through UserManager, then
	 * calls setProgress(-1) on every user-center observer.
	 */
	private void logoutLocally() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		userInfo.setLoginStatus(0);
		UserManager.getInstance().updateUserInfo(userInfo);
		MessageManager.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new MessageManager.ObserverCallback<UserCenterListener>() {
			@Override
			public void call() {
				observer.setProgress(-1);
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof DestroyUserListener){
			listener = (DestroyUserListener)context;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// back and btn_left share one case; both leave navigation to the host.
		switch(id) {
			case R.id.back:
			case R.id.btn_left:
				if (listener != null) {
					listener.onBackRequested();
				}
				break;
			case R.id.btn_right:
				// The confirm button only opens a dialog; the server request runs only from its
				// positive button.
				MessageDialog messageDialog = new MessageDialog.AlertDialogBuilder(getActivity())
						.setTitle("账号注销")
						.setMessage("点击确认注销，你的账号将被立即注销，不可撤销，再次登录会创建一个新的账号，请谨慎操作！")
						.setPositiveButton("确认注销", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// Recorded before the request is sent, so "ok" counts
								// confirmations, not successful deletions.
								HashMap<String, String> map = new HashMap<>();
								map.put("result", "ok");
								MobclickAgent.onEvent(RingDDApp.getAppContext(), "destroy_user", map);

								requestDestroyUser();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								HashMap<String, String> map = new HashMap<>();
								map.put("result", "cancel");
								MobclickAgent.onEvent(RingDDApp.getAppContext(), "destroy_user", map);
							}
						}).create();

				// A tap outside the dialog does not close it.
				messageDialog.setCanceledOnTouchOutside(false);
				messageDialog.show();
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_destroy_user, container, false);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(this.warningText);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
		BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#FF0000"));
		// EXCLUSIVE_EXCLUSIVE keeps both spans from growing over text inserted at their edges.
		spannableStringBuilder.setSpan(colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(backgroundColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView text1 = view.findViewById(R.id.text1);
		text1.setText(this.warningTitle);
		TextView text2 = view.findViewById(R.id.text2);
		text2.setText(spannableStringBuilder);
		TextView text3 = view.findViewById(R.id.text3);
		text3.setText(this.tipOne);
		TextView text4 = view.findViewById(R.id.text4);
		text4.setText(this.tipTwo);
		TextView text5 = view.findViewById(R.id.text5);
		text5.setText(this.tipThree);
		view.findViewById(R.id.back).setOnClickListener(this);
		view.findViewById(R.id.btn_left).setOnClickListener(this);
		this.destroyButton = view.findViewById(R.id.btn_right);
		this.destroyButton.setOnClickListener(this);
		// Started every time the view is created, so the button is locked for ten seconds each
		// time the screen is shown.
		this.countDownTimer.start();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here stops ticks that would otherwise touch destroyButton after its view is
		// gone.
		this.countDownTimer.cancel();
	}
}
