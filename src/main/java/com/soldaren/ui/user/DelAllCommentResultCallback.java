/*
 * Receives the "admindelcomment" outcome. It logs the raw response or a fixed error line under the
 * CommentActivity tag and shows a toast, and it leaves the displayed list unchanged.
 */
package com.soldaren.ui.user;

import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.ToastUtils;

import app.log.DebugLog;

class DelAllCommentResultCallback implements HttpRequestHelper.RawResultCallback {
	final DelAllConfirmListener confirmListener;

	DelAllCommentResultCallback(DelAllConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public void onSuccess(String response) {
		DebugLog.debug("CommentActivity", "del user all comment:" + response);
		ToastUtils.showToast("删除成功");
	}

	@Override
	public void onFailure(String msg, String url) {
		DebugLog.debug("CommentActivity", "del user all comment error");
		ToastUtils.showToast("删除失败");
	}
}
