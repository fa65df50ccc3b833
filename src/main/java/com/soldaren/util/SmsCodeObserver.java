package com.soldaren.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import app.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提取手机短信中的验证码
 * 
 */
public class SmsCodeObserver extends ContentObserver {
	private static final String TAG = "SmsContentUtil"; 

	/**
	 *接受通知短信的地址
	 */
	private String senderAddress;
	/**
	 * 短信查询Uri
	 */
	public static final String SMS_INBOX_URI = "content://sms/inbox";
	
	private Context context = null;
	
	//存放短信验证提交验证码
	private String verifyCode = "";
	private EditText codeInput = null;

	public static final String VERIFY_SENDER_1 = "10658830";
	public static final String VERIFY_SENDER_2 = "118100";
	public static final String VERIFY_SENDER_3 = "1065515888";
	public static final String VERIFY_SENDER_4 = "1065987320001";

	private String codeLengthRange = "4,6"; // 短信验证码中，验证码的长度不是固定的，通常为4, 6

	public SmsCodeObserver(Handler handler) {
		super(handler);
	}
    
    public SmsCodeObserver(Context context, Handler handler, EditText et, String sender) {
		super(handler);
		this.context = context;
		codeInput = et;
		senderAddress = sender;
		codeLengthRange = "4,6";
	}
    
    public SmsCodeObserver(Context context, Handler handler, EditText et, String sender, int codeLength) {
		super(handler);
		this.context = context;
		codeInput = et;
		senderAddress = sender;
		codeLengthRange = codeLength + "";
	}
    
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		Logger.d(TAG, "onchange, selChange:" + selfChange + ", uri:" + uri);
		
		if (uri == null) {
			uri = Uri.parse(SMS_INBOX_URI);
		}
		if (uri.toString().equals("content://sms/raw")) {
			return;
		}

		try {
			String selection = TextUtils.isEmpty(senderAddress) ? "read=?" : "address=? "
					+ "and read=?";
			String[] selectionArgs = TextUtils.isEmpty(senderAddress) ? new String[] { "0" }
					: new String[] { senderAddress, "0" };
			Cursor cusor = context.getContentResolver().query(Uri.parse(SMS_INBOX_URI),
					new String[] { "_id", "address", "body", "read", "date" }, selection,
					selectionArgs, "date desc");

			if (cusor != null) {
				if (cusor.moveToFirst()) {
					String body = cusor.getString(cusor.getColumnIndex("body"));

					Logger.d(TAG, "smsbody:" + body);

					Pattern pattern = Pattern.compile("[0-9]{" + codeLengthRange + "}");
					Matcher matcher = pattern.matcher(body.toString());
					if (matcher.find()) {
						verifyCode = matcher.group(0);
						// 设置验证码, 方便用户直接登录
						codeInput.setText(verifyCode);
						codeInput.setSelection(codeInput.getText().toString().trim().length());
						Logger.d(TAG, "set code:" + verifyCode);
					}
				} else {
					Logger.i(TAG, "moveToFirst return false");
				}
			} else {
				Logger.i(TAG, "cursor == null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG, "未获取读取短信权限, 部分系统限制了读取通知类短信权限，如MIUI");
		}
	}
}
