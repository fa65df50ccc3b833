/*
 * Handles the "开启" button. Depending on AndPermission.hasAlwaysDeniedPermission for the permission
 * list, it opens the app's permission settings or requests again with the tip turned off, and
 * closes the dialog either way.
 */
package com.soldaren.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.soldaren.ui.video.permission.PermissionUtils;

import java.util.List;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
	final PermissionDeniedListener outer;
	final List permissions;

	OpenSettingsClickListener(PermissionDeniedListener outer, List permissions) {
		this.outer = outer;
		this.permissions = permissions;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(outer.context, permissions)) {
			// The cast holds, because PermissionDeniedListener only shows this dialog when its
			// context is a live Activity. STORAGE_REQUEST_CODE routes the result back to
			// PermissionHelper.handlePermissionResult.
			PermissionUtils.openAppPermissionSettings((Activity) outer.context, PermissionHelper.STORAGE_REQUEST_CODE);
		} else {
			// showTip false skips PermissionTipDialog, so the system request appears immediately.
			PermissionHelper.requestStoragePermissionInternal(outer.context, outer.callback, false);
		}
		dialog.cancel();
	}
}
