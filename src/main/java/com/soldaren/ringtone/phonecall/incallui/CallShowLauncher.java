/*
 * Brings the in-call screen up: starts InCallActivity in a task of its own, since it is started
 * from the in-call service rather than from an activity.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.content.Context;
import android.content.Intent;

public class CallShowLauncher {
    private final Context context;

    public CallShowLauncher(Context context) {
        this.context = context;
    }

    public void showInCallUi() {
        Intent intent = new Intent(context, InCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
