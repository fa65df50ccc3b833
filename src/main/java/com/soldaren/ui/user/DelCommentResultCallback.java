/*
 * Receives the "delcomment" outcome. It logs the raw response or a fixed error line under the
 * CommentActivity tag and shows a toast, leaving the displayed list unchanged.
 */
package com.soldaren.ui.user;

import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.ToastUtils;

import app.log.DebugLog;

class DelCommentResultCallback implements HttpRequestHelper.RawResultCallback {
	final DelCommentClickListener clickListener;

	DelCommentResultCallback(DelCommentClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onSuccess(String response) {
		DebugLog.debug("CommentActivity", "del comment:" + response);
		ToastUtils.showToast("删除成功");
	}

	@Override
	public void onFailure(String msg, String url) {
		DebugLog.debug("CommentActivity", "del comment error");
		ToastUtils.showToast("删除失败");
	}
}
