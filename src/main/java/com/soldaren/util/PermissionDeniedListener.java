/*
 * Listener attached to the storage request. When the context is no longer a live Activity it only
 * shows a toast with callback.getDeniedMessage(). Otherwise it shows a non-cancelable dialog with
 * the rationale. "取消" shows the toast, calls onCancel and closes the dialog, and "开启" goes to
 * OpenSettingsClickListener along with the permission list.
 */
package com.soldaren.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;

import java.util.List;

class PermissionDeniedListener implements com.yanzhenjie.permission.Action<List<String>> {
	final Context context;
	final PermissionHelper.PermissionCallback callback;

	PermissionDeniedListener(Context context, PermissionHelper.PermissionCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onAction(List<String> permissions) {
		// 若当前页面已经被销毁或者退出，就不弹框了
		if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
			// 当前页面已不存在，给出一条Toast提示就行
			if (!StringUtils.isEmpty(callback.getDeniedMessage())) {
				ToastUtils.show(callback.getDeniedMessage());
			}
			// onCancel is not called on this path, so the caller gets no callback at all.
			return;
		}
		MessageDialog dialog = new MessageDialog.AlertDialogBuilder(context)
				.setTitle("提示")
				.setMessage(callback.getRationaleMessage())
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!StringUtils.isEmpty(callback.getDeniedMessage())) {
							ToastUtils.show(callback.getDeniedMessage());
						}
						callback.onCancel();
						dialog.cancel();
					}
				})
				.setPositiveButton("开启", new OpenSettingsClickListener(this, permissions))
				.create();
		// Back presses and outside taps cannot close the dialog, so one of the two buttons always
		// runs and the callback is never left without a choice.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
