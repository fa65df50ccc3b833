/*
 * Handles the negative button of the block-user confirmation dialog built by
 * BlacklistClickListener. It only closes the dialog, so no block request is sent.
 */
package com.soldaren.ui.user;

import android.content.DialogInterface;

class BlacklistCancelListener implements DialogInterface.OnClickListener {
	final BlacklistClickListener clickListener;

	BlacklistCancelListener(BlacklistClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
