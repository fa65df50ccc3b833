/*
 * Shows a themed tip dialog whose message has one part colored green, with a single OK button.
 * Callers must call highlight before the dialog is first shown, because onCreate copies
 * styledMessage into the description view only once. Pressing OK first runs the optional
 * OnOkListener and then cancels the dialog.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.soldaren.duoshow.R;

public class PermissionTipDialog extends Dialog {
	private TextView description;
	private TextView okButton;

	/**
	 * Stays false when the two-argument constructor is used, so that dialog is not cancelable
	 * unless the three-argument form passes true.
	 */
	private boolean cancelable;

	/**
	 * Filled only by highlight and read in onCreate.
	 */
	private SpannableStringBuilder styledMessage;
	private OnOkListener listener;

	public PermissionTipDialog(@NonNull Context context, OnOkListener listener) {
		super(context, R.style.melnodex_dialog_theme);
		this.listener = listener;
	}

	public PermissionTipDialog(@NonNull Context context, OnOkListener listener, boolean cancelable) {
		super(context, R.style.melnodex_dialog_theme);
		this.listener = listener;
		this.cancelable = cancelable;
	}

	/**
	 * 对字符串的关键字进行颜色高亮
	 *
	 * @param keyword 要高亮的字符串
	 * @param source  需要处理的字符串
	 * @return 当前对话框
	 */
	public Dialog highlight(@NonNull String keyword, @NonNull String source) {
		// Only the first occurrence is colored. An empty keyword counts as contained at index 0
		// and gives a zero-length span.
		if (source.contains(keyword)) {    // 如果字符串包含关键字
			int i = source.indexOf(keyword);
			styledMessage = new SpannableStringBuilder(source);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#3dcc79"));
			styledMessage.setSpan(span, i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // 设置span属性
		} else {    // 字符串不包含关键字
			// Prepends the keyword and a colon. For example, keyword "Camera" and source "needed"
			// give "Camera:needed", and the span 0..7 colors "Camera:" including the colon.
			String str = keyword + ":" + source;
			styledMessage = new SpannableStringBuilder(str);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#3dcc79"));
			styledMessage.setSpan(span, 0, keyword.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // 设置span属性
		}

		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_permission_tip);
		description = (TextView) findViewById(R.id.permission_tip_description);
		description.setText(styledMessage);
		okButton = (TextView) findViewById(R.id.permission_tip_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onOk();
				}
				// Runs after the callback, so the listener still sees the dialog before it is
				// cancelled.
				PermissionTipDialog.this.cancel();
			}
		});
		okButton.setText("确定");
		// Applied after the content is built, which makes the constructor's flag decide whether
		// back or an outside touch can close the dialog.
		this.setCancelable(cancelable);
	}

	public interface OnOkListener {
		void onOk();
	}
}
