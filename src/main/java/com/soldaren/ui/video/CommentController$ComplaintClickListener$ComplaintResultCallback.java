/*
 * Receives the result of the asynchronous complaint request: failure logs and shows a failure
 * toast, while success shows a success toast and asks the listener's controller to save the
 * reported comment's cid.
 */
package com.soldaren.ui.video;

import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;

class CommentController$ComplaintClickListener$ComplaintResultCallback implements HttpRequestHelper.RawResultCallback{
	final CommentController$ComplaintClickListener clickListener;

	CommentController$ComplaintClickListener$ComplaintResultCallback(
			CommentController$ComplaintClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void onFailure(String errorCode, String message) {
		Logger.debug("CommentController", "complaint errror");
		ToastUtils.show("举报失败");
	}

	@Override
	public void onSuccess(String result) {
		Logger.debug("CommentController", "complaint success, res:" + result);
		// 提示举报成功
		ToastUtils.show("举报成功");
		// The cid is saved only on success, so a failed request records nothing for this comment.
		clickListener.controller.saveComplaint(clickListener.commentData.cid);
	}
}
