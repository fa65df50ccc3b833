/*
 * Copies a comment's text when its menu item is clicked: dismisses the activity's popup if
 * present, puts the text on the system clipboard, hands it to the input's setTextInClipborad, and
 * shows a toast.
 */
package com.soldaren.ui.user;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.soldaren.base.bean.CommentData;
import com.soldaren.util.widget.ToastUtils;

class CopyCommentListener implements View.OnClickListener {
	final CommentMenuListener menuListener;
	final CommentData commentData;

	CopyCommentListener(CommentMenuListener listener, CommentData data) {
		menuListener = listener;
		commentData = data;
	}

	@Override
	public void onClick(View v) {
		if (menuListener.activity.popupWindow != null) {
			menuListener.activity.popupWindow.dismiss();
		}

		// android.content.ClipboardManager is used from API 11 on; older levels use the
		// android.text class.
		if (Build.VERSION.SDK_INT >= 11) {
			android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) menuListener.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(commentData.comment);
		} else {
			android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) menuListener.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(commentData.comment);
		}
		menuListener.activity.commentInput.setTextInClipborad(commentData.comment);

		ToastUtils.show("已复制到剪贴板");
	}
}
