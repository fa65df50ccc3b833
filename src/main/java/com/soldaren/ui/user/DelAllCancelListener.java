/*
 * Handles the negative button of the delete-all confirmation from DelAllClickListener; it only
 * closes the dialog, so nothing is deleted.
 */
package com.soldaren.ui.user;

import android.content.DialogInterface;

class DelAllCancelListener implements DialogInterface.OnClickListener {
	final DelAllClickListener clickListener;

	DelAllCancelListener(DelAllClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
