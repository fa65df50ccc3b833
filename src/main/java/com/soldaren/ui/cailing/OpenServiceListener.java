/*
 * Runs when the user agrees to open the service after the sender check fails. It shows an
 * `OpenMemberDialog` for `Carrier.ct` on the gifting activity, with the `MelnoDexDialog` style and a
 * null final argument.
 */
package com.soldaren.ui.cailing;

import android.content.DialogInterface;

import com.soldaren.duoshow.R;
import com.soldaren.util.PhoneUtils.Carrier;

class OpenServiceListener implements DialogInterface.OnClickListener {
    final RecipientCheck recipientCheck;

    OpenServiceListener(RecipientCheck recipientCheck) {
        this.recipientCheck = recipientCheck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OpenMemberDialog openMember = new OpenMemberDialog(recipientCheck.activity,
                R.style.MelnoDexDialog,
                Carrier.ct,
                null);
        openMember.show();
    }

}
