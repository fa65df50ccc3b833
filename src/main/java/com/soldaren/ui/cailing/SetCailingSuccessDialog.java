/*
 * Confirms that a ringback was set, showing the given name or hiding the name line when it is
 * null, and reports closing through DismissListener.
 */
package com.soldaren.ui.cailing;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.soldaren.duoshow.R;

public class SetCailingSuccessDialog extends Dialog {

	private DismissListener dismissListener;
	private String cailingName;

	public SetCailingSuccessDialog(@NonNull Context context, String name, DismissListener l) {
		super(context,R.style.MelnoDexDialog);

		dismissListener = l;
		cailingName = name;
	}

	public interface DismissListener{
		void onDismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cailing_set_success);

		TextView nameText = findViewById(R.id.set_cailing_name);
		if (cailingName != null) {
			nameText.setText(cailingName);
		} else {
			nameText.setVisibility(View.GONE);
		}

		// Both buttons call cancel() rather than dismiss() so that the cancel listener below fires
		// and DismissListener is told.
		findViewById(R.id.set_cailing_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		findViewById(R.id.set_cailing_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Only cancellation notifies the listener; a plain dismiss() called from outside closes
		// the dialog without calling it.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(dismissListener != null)
					dismissListener.onDismiss();
			}
		});
	}
}
