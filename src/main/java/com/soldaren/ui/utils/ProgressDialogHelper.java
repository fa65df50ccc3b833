/*
 * Keeps at most one progress dialog and one SMS notice dialog for the whole app, in static fields.
 * A show call is ignored while a dialog is held, and the matching dismiss call both closes the
 * dialog and clears the field.
 */
package com.soldaren.ui.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogHelper {
	private static ProgressDialog progressDialog = null;
	private static ProgressDialog smsDialog = null;

	public static void dismissSmsDialog() {
		if (smsDialog != null) {
			smsDialog.dismiss();
			smsDialog = null;
		}
	}


	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The positive button and the back key close the dialog but leave smsDialog set, so later
	 * calls show nothing until dismissSmsDialog runs.
	 */
	public static void showSmsDialog(Context context) {
		if (smsDialog == null) {
			smsDialog = new ProgressDialog(context);
			smsDialog.setMessage("中国移动提示您：首次使用彩铃功能需要发送一条免费短信，该过程自动完成，如弹出警告，请选择允许。");
			smsDialog.setIndeterminate(false);
			smsDialog.setCancelable(true);
			smsDialog.setCanceledOnTouchOutside(false);
			smsDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			smsDialog.show();
		}
	}

	public static void showWaitingDialog(Context context) {
		showProgressDialog(context, "请稍候...");
	}

	/**
	 * If a dialog is already held, the new message is dropped. For example, showWaitingDialog
	 * followed by showProgressDialog(ctx, "x") keeps the waiting text.
	 */
	public static void showProgressDialog(Context context, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}
}
