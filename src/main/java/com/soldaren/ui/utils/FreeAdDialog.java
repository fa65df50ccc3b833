/*
 * Shows the install-for-no-ads offer and reports the user's choice to a listener. Each button goes
 * through onClick, which records in confirmed which one was pressed and then cancels the dialog.
 * The cancel listener set in onCreate reads that flag and calls onConfirm or onCancel. A back
 * press also cancels, so it reaches the listener with whatever confirmed holds, which is false
 * unless OK was pressed.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.soldaren.duoshow.R;

/**
 * 推荐安装应用以换取免广告的对话框
 */

public class FreeAdDialog extends Dialog implements View.OnClickListener {
	private FreeAdDialogListener listener;
	/**
	 * Written by onClick before cancel() so the cancel listener can tell which button closed the
	 * dialog.
	 */
	private boolean confirmed = false;

	public interface FreeAdDialogListener {
		void onConfirm();
		void onCancel();
	}

	public FreeAdDialog(@NonNull Context context, @NonNull FreeAdDialogListener listener) {
		super(context, R.style.MelnoDexDialog);
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.free_ad_cancel) {
			confirmed = false;
		} else if (v.getId() == R.id.free_ad_ok) {
			confirmed = true;
		}

		// Calls cancel() rather than dismiss() because only cancelling fires the OnCancelListener
		// that delivers the result.
		cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_free_ad);

		TextView title = (TextView) findViewById(R.id.free_ad_app_title);
		title.setText("童谣乐园");
		TextView des = (TextView) findViewById(R.id.free_ad_app_des);
		des.setText("百万儿歌故事动画、启蒙英语绘本、早教益智小游戏…,千万家庭早教启蒙的好选择");
		TextView dialogDes = (TextView) findViewById(R.id.free_ad_des);
		dialogDes.setText("安装即可享受【无广告一个月】");

		findViewById(R.id.free_ad_cancel).setOnClickListener(this);
		findViewById(R.id.free_ad_ok).setOnClickListener(this);

		// Outside taps are ignored, but a back press still cancels and goes through the same
		// listener.
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					if (confirmed) {
						listener.onConfirm();
					} else {
						listener.onCancel();
					}
				}
			}
		});
	}
}
