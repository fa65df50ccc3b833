/*
 * The app's own message dialog: a title, a message or a custom view, and up to two buttons.
 * AlertDialogBuilder collects the parts and create() builds the dialog from widget_message_dialog;
 * a button with no listener just dismisses the dialog, a button with a listener gets the dialog
 * and BUTTON_POSITIVE / BUTTON_NEGATIVE and decides itself whether to dismiss it.
 */
package com.soldaren.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldaren.duoshow.R;

public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 对话框构造器，链式设置标题、内容、按钮。
	 */
	public static class AlertDialogBuilder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private View contentView;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;

		public AlertDialogBuilder(Context context) {
			this.context = context;
		}

		public AlertDialogBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public AlertDialogBuilder setTitle(int title) {
			return setTitle(context.getText(title));
		}

		public AlertDialogBuilder setTitleRes(int title) {
			return setTitle(title);
		}

		public AlertDialogBuilder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public AlertDialogBuilder setMessage(int message) {
			return setMessage(context.getText(message));
		}

		public AlertDialogBuilder setMessageRes(int message) {
			return setMessage(message);
		}

		public AlertDialogBuilder setMessageText(CharSequence message) {
			return setMessage(message);
		}

		/**
		 * 自定义内容，取代message。
		 */
		public AlertDialogBuilder setView(View view) {
			this.contentView = view;
			return this;
		}

		public AlertDialogBuilder setContentView(View view) {
			return setView(view);
		}

		public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public AlertDialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(text), listener);
		}

		public AlertDialogBuilder setPositiveButtonRes(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(text, listener);
		}

		public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public AlertDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(text), listener);
		}

		public AlertDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public AlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		public MessageDialog create() {
			final MessageDialog dialog = new MessageDialog(context, R.style.WidgetMessageDialog);
			View root = LayoutInflater.from(context).inflate(R.layout.widget_message_dialog, null);
			TextView titleView = (TextView) root.findViewById(R.id.widget_dialog_title);
			TextView messageView = (TextView) root.findViewById(R.id.widget_dialog_message);
			FrameLayout custom = (FrameLayout) root.findViewById(R.id.widget_dialog_custom);
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			if (contentView != null) {
				messageView.setVisibility(View.GONE);
				custom.setVisibility(View.VISIBLE);
				custom.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			} else if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}
			setupButton(dialog, (Button) root.findViewById(R.id.widget_dialog_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			setupButton(dialog, (Button) root.findViewById(R.id.widget_dialog_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			if (positiveText == null && negativeText == null) {
				root.findViewById(R.id.widget_dialog_buttons).setVisibility(View.GONE);
			}
			dialog.setContentView(root);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			return dialog;
		}

		private void setupButton(final MessageDialog dialog, Button button, CharSequence text,
								 final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}

		public MessageDialog show() {
			MessageDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}

	/**
	 * 只有自定义内容的对话框（菜单）。
	 */
	public static class Builder extends AlertDialogBuilder {
		public Builder(Context context) {
			super(context);
		}
	}
}
