/*
 * Shares a comment: when the activity's popup exists it is dismissed and the share board opens
 * with the comment, ringUrl and songName. If the popup is null, the click does nothing.
 */
package com.soldaren.ui.user;

import android.view.View;

import com.soldaren.base.bean.CommentData;
import com.soldaren.util.UmengShareHelper;

class ShareCommentListener implements View.OnClickListener {
	final CommentMenuListener menuListener;
	final CommentData commentData;

	ShareCommentListener(CommentMenuListener listener, CommentData data) {
		menuListener = listener;
		commentData = data;
	}

	@Override
	public void onClick(View v) {
		if (menuListener.activity.popupWindow != null) {
			menuListener.activity.popupWindow.dismiss();
			UmengShareHelper.getInstance().showCommentShareBoard(
					menuListener.activity, commentData,
					menuListener.activity.ringUrl,
					menuListener.activity.songName);
		}
	}
}
