/*
 * On confirmation, sends an "admindelcomment" request naming the activity's rid and the comment
 * author's uid, so it targets the author rather than one comment. The outcome goes to
 * DelAllCommentResultCallback.
 */
package com.soldaren.ui.user;

import android.content.DialogInterface;

import com.soldaren.util.HttpRequestHelper;

class DelAllConfirmListener implements DialogInterface.OnClickListener {
	final DelAllClickListener clickListener;

	DelAllConfirmListener(DelAllClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("&rid=" + clickListener.menuListener.activity.rid
				+ "&tuid=" + clickListener.comment.uid);

		// For rid 7 and a lyric by uid 42 the parameters become "&rid=7&tuid=42&from=lyric".
		if (clickListener.comment.islyric == 1) {
			urlBuilder.append("&from=lyric");
		}
		HttpRequestHelper.requestAsync("admindelcomment", urlBuilder.toString(), new DelAllCommentResultCallback(this));
	}
}
