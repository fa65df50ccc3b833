/*
 * Base of the in-call answer screens: answering and rejecting the ringing call go to the
 * system's TelecomManager.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.telecom.TelecomManager;

import com.soldaren.ringtone.util.AppLog;

public abstract class AnswerFragment extends Fragment {
	private static final String TAG = "AnswerFragment";

	@SuppressLint("MissingPermission")
	@RequiresApi(api = Build.VERSION_CODES.O)
	protected void answerCall(int videoState, Context context) {
		TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		if (telecomManager == null) {
			AppLog.logError(TAG, "answerCall: no telecom service");
			return;
		}
		telecomManager.acceptRingingCall(videoState);
	}

	@SuppressLint("MissingPermission")
	@RequiresApi(api = Build.VERSION_CODES.P)
	protected void rejectCall(Context context) {
		TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		if (telecomManager == null) {
			AppLog.logError(TAG, "rejectCall: no telecom service");
			return;
		}
		telecomManager.endCall();
	}
}
