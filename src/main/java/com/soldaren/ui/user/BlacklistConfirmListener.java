/*
 * On confirmation, builds parameters from the activity's rid and the comment author's uid and
 * sends them asynchronously as the "blacklist" action. The outcome goes to
 * BlacklistResultCallback.
 */
package com.soldaren.ui.user;

import android.content.DialogInterface;

import com.soldaren.util.HttpRequestHelper;

class BlacklistConfirmListener implements DialogInterface.OnClickListener {
	final BlacklistClickListener clickListener;

	BlacklistConfirmListener(BlacklistClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StringBuilder urlBuilder = new StringBuilder();
		// Each parameter starts with "&"; for rid 7 and uid 42 this yields "&rid=7&tuid=42".
		urlBuilder.append("&rid=" + clickListener.menuListener.activity.rid + "&tuid=" + clickListener.comment.uid);
		// Lyric entries append "&from=lyric", giving "&rid=7&tuid=42&from=lyric".
		if (clickListener.comment.islyric == 1) {
			urlBuilder.append("&from=lyric");
		}

		HttpRequestHelper.requestAsync("blacklist", urlBuilder.toString(), new BlacklistResultCallback(this));
	}
}
