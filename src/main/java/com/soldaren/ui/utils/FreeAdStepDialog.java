/*
 * Runs the same confirm-or-cancel flow as the one-step offer dialog, but lays it out as a two-step
 * guide: install the app, then restart this one. Buttons set confirmed and cancel the dialog, and
 * the cancel listener registered in onCreate turns that flag into onConfirm or onCancel. A remote
 * config string can override the title; the step and app texts are fixed.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ConfigManager;

/**
 * 增加引导的免广告Dialog
 */

public class FreeAdStepDialog extends Dialog implements View.OnClickListener {
	private FreeAdStepDialogListener listener;
	/**
	 * Set by onClick just before cancel(), so it is already current when the cancel listener reads
	 * it.
	 */
	private boolean confirmed = false;

	public interface FreeAdStepDialogListener {
		void onConfirm();
		void onCancel();
	}

	public FreeAdStepDialog(@NonNull Context context, @NonNull FreeAdStepDialogListener listener) {
		super(context, R.style.MelnoDexDialog);
		this.listener = listener;
	}

	/**
	 * Colors the tail of the step text from offset 11 to the end. In this 17-character string that
	 * is the six characters 免广告1个月. Changing the text means recounting the start offset, or the
	 * color lands on the wrong characters.
	 */
	private SpannableString buildRestartStepText() {
		String stepText = "重新启动悦音来电,可享免广告1个月";
		SpannableString highlightedText = new SpannableString(stepText);
		highlightedText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7c2f")),
				11, highlightedText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return highlightedText;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.free_ad_cancel) {
			confirmed = false;
		} else if (v.getId() == R.id.free_ad_ok) {
			confirmed = true;
		}

		// Cancelling rather than dismissing is what triggers the listener registered in onCreate.
		cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_free_ad_step);

		TextView title = (TextView) findViewById(R.id.free_ad_title);
		// Reads the title from ConfigManager under a fixed key. When the value is empty, the title
		// set in the layout stays.
		String titleContent = ConfigManager.getInstance().getString("child_app_freead_dialg_title");
		if (!StringUtils.isEmpty(titleContent)) {
			title.setText(titleContent);
		}
		TextView step1 = (TextView) findViewById(R.id.free_ad_step1);
		step1.setText("下载安装童谣乐园");
		TextView step2 = (TextView) findViewById(R.id.free_ad_step2);
		step2.setText(buildRestartStepText());

		TextView des = (TextView) findViewById(R.id.free_ad_app_title);
		des.setText("童谣乐园-示例团队出品");
		TextView dialogDes = (TextView) findViewById(R.id.free_ad_app_des);
		dialogDes.setText("百万儿歌动画亲子游戏早教启蒙大全!");

		findViewById(R.id.free_ad_cancel).setOnClickListener(this);
		findViewById(R.id.free_ad_ok).setOnClickListener(this);

		// Outside taps do nothing, while a back press still cancels and reports onCancel unless OK
		// was pressed.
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
