/*
 * Shows a dialog for opening the ringback (彩铃) service with the cm, ct or cu carrier, chosen by
 * the operator passed to the constructor. onCreate prefills the phone number, fits the icon, texts
 * and SMS-code row to the operator, and registers an SMS content observer. onClick sends the
 * get-code and open buttons to the request method for that carrier. Each request shares one
 * progress dialog. Its ResultDispatcher callback hides the progress dialog, shows a MessageDialog
 * with the outcome, reports an OpenState to the listener and dismisses this dialog, and the
 * dismiss listener then unregisters the observer.
 */
package com.soldaren.ui.cailing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.util.AppUtils;
import com.soldaren.util.SmsCodeObserver;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import lib.core.module.manager.UserManager;

public class OpenMemberDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private AppUtils.Carrier operator;
	private TextView titleText;
	private ImageView memberIcon;
	private TextView descText;
	private EditText smsCodeInput;
	private ImageButton getCodeButton;
	private EditText phoneNumberInput;
	private RelativeLayout authLayout;
	private ImageButton closeButton;
	private Button openButton;
	/**
	 * Registered on the SMS provider in onCreate and unregistered by the dismiss listener; it is
	 * null until onCreate runs, which is why the listener checks it.
	 */
	private ContentObserver smsObserver;
	private OpenListener listener;
	/**
	 * Set by showProgress and cleared by dismissProgress; while it is non-null, showProgress shows
	 * nothing new, so overlapping requests share one spinner.
	 */
	private ProgressDialog progressDialog = null;

	public OpenMemberDialog(Context context, int themeResId,
							AppUtils.Carrier operator, OpenListener listener) {
		super(context, themeResId);
		this.context = context;
		this.operator = operator;
		this.listener = listener;
	}

	/**
	 * Receives one OpenState for each finished open request, just before this dialog dismisses
	 * itself; SMS-code requests never call it.
	 */
	public interface OpenListener{
		public enum OpenState {
			open,		//已经开通或开通成功
			waiting,	//开通中
			close		//关闭
		}

		public void onStateChanged(OpenState state);
	}

	/**
	 * Asks the ct helper to send a verification code to number; both callbacks only toast and hide
	 * the spinner, so the dialog stays open for the code to be entered in smsCodeInput before open
	 * is pressed.
	 */
	private void requestSmsCode(String number) {
		showProgress("请稍候...");
		ChinaTelecomUtils.getInstance().sendRandom(number, new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				ToastUtils.showToast("获取短信验证码失败，请重试");
				dismissProgress();
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				super.onSuccess(result);
				ToastUtils.showToast("验证码短信已发出，请注意查收");
				dismissProgress();
			}
		});
	}

	/**
	 * Only the phone number is checked; the SMS code is sent as typed, even when empty. Success
	 * reports open. Error codes in the first list show a pending message and report waiting, 0501
	 * shows an already-open message and reports open, and any other error shows the server's
	 * message and reports close. For example, an error with code 9028 shows the pending alert and
	 * reports waiting.
	 */
	private void submitOpenCtcc() {
		String number = phoneNumberInput.getText().toString();
		String smsCode= smsCodeInput.getText().toString();
		if(!AppUtils.isValidPhoneNumber(number)) {
			phoneNumberInput.setError("请输入正确的手机号");
			return;
		}

		showProgress("请稍候...");
		ChinaTelecomUtils.getInstance().openCailing(number, smsCode, new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				dismissProgress();
				// getCode() must be non-null here, since equals is called on it in every branch.
				if(result.getCode().equals("0002") || result.getCode().equals("9028") ||
						result.getCode().equals("0764") || result.getCode().equals("02000000")){
					MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(context);
					builder.setTitle("开通彩铃")
							.setMessage("开通彩铃基础业务已成功受理，正在为您开通，稍候会短信通知结果")
							.setPositiveButton("确认",null)
							.create()
							.show();
					if(listener != null)
						listener.onStateChanged(OpenListener.OpenState.waiting);
				}else if(result.getCode().equals("0501")){
					MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(context);
					builder.setTitle("开通彩铃")
							.setMessage("该手机号的彩铃业务已经是开通状态")
							.setPositiveButton("确认",null)
							.create()
							.show();
					if(listener != null)
						listener.onStateChanged(OpenListener.OpenState.open);
				}else {
					MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(context);
					builder.setTitle("开通彩铃")
							.setMessage(result.getMsg())
							.setPositiveButton("确认",null)
							.create()
							.show();
					if(listener != null)
						listener.onStateChanged(OpenListener.OpenState.close);
				}
				// Runs after every error branch; dismissing fires the dismiss listener set in
				// onCreate, which unregisters the SMS observer.
				dismiss();
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				super.onSuccess(result);
				dismissProgress();
				MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(context);
				builder.setTitle("开通彩铃")
						.setMessage("开通彩铃业务已成功受理，正在为您开通，稍候会短信通知结果")
						.setPositiveButton("确认",null)
						.create()
						.show();
				if(listener != null)
					listener.onStateChanged(OpenListener.OpenState.open);
				dismiss();
			}
		});
	}

	/**
	 * Unlike the ct path, this ignores both input fields and sends the logged-in user's phone
	 * number from UserManager, prefixed with "&phone=". Error codes 000001 and 301000 are handled
	 * the same as success: pending message and open state. Other errors show the server's message
	 * and report close.
	 */
	private void submitOpenCucc() {

		showProgress("请稍候...");
		// getUserInfo() must be non-null; getPhoneNum() is concatenated as is, so a null number is
		// sent as "&phone=null".
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		ChinaUnicomManager.getInstance().requestOpenAccount("&phone=" + userInfo.getPhoneNum(), new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				dismissProgress();
				if(result.getCode().equals("000001") || result.getCode().equals("301000")){
					MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(context);
					builder.setTitle("开通彩铃")
							.setMessage("开通彩铃业务已成功受理，正在为您开通，稍候会短信通知结果")
							.setPositiveButton("确认",null)
							.create()
							.show();
					if(listener != null)
						listener.onStateChanged(OpenListener.OpenState.open);
				}else {
					MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(context);
					builder.setTitle("开通彩铃")
							.setMessage(result.getMsg())
							.setPositiveButton("确认",null)
							.create()
							.show();
					if(listener != null)
						listener.onStateChanged(OpenListener.OpenState.close);
				}
				dismiss();
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				super.onSuccess(result);
				dismissProgress();
				MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(context);
				builder.setTitle("开通彩铃")
						.setMessage("开通彩铃业务已成功受理，正在为您开通，稍候会短信通知结果")
						.setPositiveButton("确认",null)
						.create()
						.show();
				if(listener != null)
					listener.onStateChanged(OpenListener.OpenState.open);
				dismiss();
			}
		});
	}

	/**
	 * Nulls the field after dismissing so the next showProgress builds a fresh dialog; with
	 * nothing shown it does nothing.
	 */
	private void dismissProgress(){
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * If a spinner is already tracked, msg is ignored and nothing new appears; being cancelable,
	 * the spinner can be closed with back while the request keeps running.
	 */
	private void showProgress(String msg){
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_get_code://获取验证码
				String number = phoneNumberInput.getText().toString();
				if(number == null || !AppUtils.isValidPhoneNumber(phoneNumberInput.getText().toString())) {
					Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG).show();
					return ;
				}
				// Only ct uses an SMS code; for other operators a valid number passes the check
				// but nothing is requested.
				if(operator == AppUtils.Carrier.ct)
					requestSmsCode(number);
				break;
			case R.id.open_migu_member://开通彩铃
				if(operator == AppUtils.Carrier.cm){

				}else if(operator == AppUtils.Carrier.ct){
					submitOpenCtcc();
				}else if(operator == AppUtils.Carrier.cu){
					submitOpenCucc();
				}
				break;
			case R.id.open_migu_close://关闭按钮
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are looked up after setContentView; onClick and the submit methods depend on
		// phoneNumberInput and smsCodeInput being bound here.
		setContentView(R.layout.dialog_open_member);
		descText = (TextView) findViewById(R.id.cailing_des);
		closeButton = (ImageButton) findViewById(R.id.open_migu_close);
		closeButton.setOnClickListener(this);

		// Runs on any dismissal, including cancel by back or outside touch and the dismiss() calls
		// after a request finishes.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(smsObserver != null){
					context.getContentResolver().unregisterContentObserver(smsObserver);
				}
			}
		});
		openButton = (Button) findViewById(R.id.open_migu_member);
		openButton.setOnClickListener(this);
		memberIcon = (ImageView) findViewById(R.id.member_icon);

		authLayout = (RelativeLayout) findViewById(R.id.random_key_auth_layout);
		titleText = (TextView) findViewById(R.id.title);

		smsCodeInput = (EditText) findViewById(R.id.et_phone_code);
		phoneNumberInput = (EditText) findViewById(R.id.et_phone_no);
		// Prefill order: the device's own number first, then the logged-in account's number; if
		// both are empty the field stays blank for the user to fill.
		String phoneNo = AppUtils.getLocalPhoneNumber();
		if (!TextUtils.isEmpty(phoneNo)) {
			phoneNumberInput.setText(phoneNo);
		} else {
			if(!TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getPhoneNum())){
				phoneNumberInput.setText(UserManager.getInstance().getUserInfo().getPhoneNum());
			}
		}

		// Only ct shows the SMS-code row (authLayout); cm and cu hide it, and cu also changes the
		// title and keeps the default phone hint.
		if(operator == AppUtils.Carrier.cm){
			memberIcon.setImageResource(R.drawable.icon_cmcc);
			authLayout.setVisibility(View.GONE);
			descText.setText(R.string.cmcc_member_open_des);
			phoneNumberInput.setHint(R.string.cmcc_num);
		}else if(operator == AppUtils.Carrier.ct){
			memberIcon.setImageResource(R.drawable.icon_ctcc);
			authLayout.setVisibility(View.VISIBLE);
			descText.setText(R.string.ctcc_member_open_des);
			phoneNumberInput.setHint(R.string.ctcc_num);
		}else if(operator == AppUtils.Carrier.cu){
			titleText.setText("开通炫铃业务");
			memberIcon.setImageResource(R.drawable.icon_cucc);
			descText.setText(R.string.cucc_open_cailing_hint);
			authLayout.setVisibility(View.GONE);
		}

		getCodeButton = findViewById(R.id.btn_get_code);
		getCodeButton.setOnClickListener(this);

		smsObserver = new SmsCodeObserver(context, new Handler(), smsCodeInput, "118100");
		Uri uri = Uri.parse("content://sms/");
		context.getContentResolver().registerContentObserver(uri, true, smsObserver);

		// An outside touch cancels the dialog, which also dismisses it and so triggers the
		// observer cleanup above.
		setCanceledOnTouchOutside(true);
	}
}
