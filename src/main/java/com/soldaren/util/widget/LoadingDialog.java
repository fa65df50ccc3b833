/*
 * A small dialog with a spinning progress bar and an optional line of text, shown while a job
 * runs. The text is hidden until one is set.
 */
package com.soldaren.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaren.duoshow.R;

public class LoadingDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView loadingText;

	public LoadingDialog(Context context) {
		super(context, R.style.WidgetMessageDialog);
		setContentView(R.layout.widget_loading_dialog);
		progressBar = (ProgressBar) findViewById(R.id.widget_loading_progress);
		loadingText = (TextView) findViewById(R.id.widget_loading_text);
	}

	public void setLoadingText(CharSequence text) {
		loadingText.setText(text);
		loadingText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setDialogMessage(CharSequence text) {
		setLoadingText(text);
	}

	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	/**
	 * 返回键能否关闭对话框
	 */
	public void setCancelableOnBack(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void setDialogCancelable(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void setCancelableOnTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public void setDialogCanceledOnTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}
}
