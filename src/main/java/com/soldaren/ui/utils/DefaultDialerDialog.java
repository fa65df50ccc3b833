/*
 * Asks the user to make this app the default dialer. The open button either hands off to a
 * listener or, when there is none, launches the system request to make this package the default
 * dialer. Both buttons then cancel the dialog.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.View;

import com.soldaren.duoshow.R;

public class DefaultDialerDialog extends Dialog implements View.OnClickListener {
	public interface DefaultDialerListener {
		void onOpen();
	}

	private DefaultDialerListener listener;

	public DefaultDialerDialog(Context context) {
		super(context, R.style.MelnoDexDialog);
	}

	public DefaultDialerDialog(Context context, DefaultDialerListener listener) {
		super(context, R.style.MelnoDexDialog);
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.open_btn) {
			// A supplied listener replaces the built-in request entirely.
			if (listener != null) {
				listener.onOpen();
			} else {
				// The change-default-dialer intent exists from API 23, so on older systems open
				// just closes the dialog. Any failure to start it, such as no activity handling
				// it, is printed and swallowed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					try {
						Context ctx = getContext();
						Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
						intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
								ctx.getPackageName());
						ctx.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_replace_call_app);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.open_btn).setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}
}
