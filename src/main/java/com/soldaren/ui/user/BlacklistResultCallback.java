/*
 * Receives the outcome of the "blacklist" request. It logs the raw response or a fixed error line
 * under the CommentActivity tag and shows a success or failure toast. It changes no state on the
 * activity.
 */
package com.soldaren.ui.user;

import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.ToastUtils;

import app.log.DebugLog;

class BlacklistResultCallback implements HttpRequestHelper.RawResultCallback {
	final BlacklistConfirmListener confirmListener;

	BlacklistResultCallback(BlacklistConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public void onSuccess(String response) {
		DebugLog.debug("CommentActivity", "blacklist user:" + response);
		ToastUtils.showToast("操作成功");
	}

	@Override
	public void onFailure(String msg, String url) {
		// The failure message and URL are not shown; the user sees only a generic toast.
		DebugLog.debug("CommentActivity", "blacklist user error");
		ToastUtils.showToast("操作失败");
	}
}
