/*
 * Shows a consent dialog that cannot be cancelled. Its description text carries two clickable
 * spans that open web pages, and the dialog reports the user's choice. onCreate inflates the
 * layout, sends all three buttons to onClick and installs the spanned text from buildPrivacyText.
 * The close button only shows a toast and logs an analytics event, so the dialog stays up. Agree
 * and refuse each log an event, call the matching PrivacyCallback method, then cancel the dialog.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PrivacyDialog extends Dialog implements View.OnClickListener {
	/**
	 * Set once in the constructor; onClick still checks it for null before calling onAgree or
	 * onRefuse.
	 */
	private PrivacyCallback callback;

	public PrivacyDialog(@NonNull Context context, @NonNull PrivacyCallback callback) {
		super(context, R.style.melnodex_dialog_theme);
		this.callback = callback;
	}

	/**
	 * The character offsets 47–53 and 54–60 are fixed against the privacy_protection_description
	 * string. Any edit or translation of that text must keep the two six-character link words at
	 * those positions, and setSpan throws if the text is shorter than 60 characters.
	 */
	private SpannableStringBuilder buildPrivacyText() {
		String str = getContext().getResources().getString(R.string.privacy_protection_description);

		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.ringtone-app.example/ringv1/xmldata/user_protocol_callshow.html"));
				getContext().startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Not calling super replaces the default link color with this green and keeps the
				// underline; both spans do the same.
				ds.setColor(Color.parseColor("#3dcc79"));
				ds.setUnderlineText(true);
			}
		};
		ClickableSpan clickableSpan2 = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.ringtone-app.example/ringv1/xmldata/private_policy_callshow.html"));
				getContext().startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#3dcc79"));
				ds.setUnderlineText(true);
			}
		};

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
		// With end 53 the span covers indices 47 to 52, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
		// growing when text is inserted at either edge. The second link starts at 54, so index 53
		// is left without a link.
		stringBuilder.setSpan(clickableSpan2, 47, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.setSpan(clickableSpan1, 54, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return stringBuilder;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closeButton) {
			ToastUtils.showToast("需要点击确定后才可继续使用多来电");
			Map<String, String> map = new HashMap<>();
			map.put("button", "close");
			MobclickAgent.onEvent(getContext(), "privacy_protection_button", map);
			// 关闭按钮不关闭对话框
			return;
		} else if (v.getId() == R.id.sureButton) {
			Map<String, String> map = new HashMap<>();
			map.put("button", "sure");
			MobclickAgent.onEvent(getContext(), "privacy_protection_button", map);
			if (callback != null) {
				callback.onAgree();
			}
		} else if (v.getId() == R.id.refuseButton) {
			Map<String, String> map = new HashMap<>();
			map.put("button", "refuse");
			// Refuse is logged under privacy_protection_click, while close and sure are logged
			// under privacy_protection_button.
			MobclickAgent.onEvent(getContext(), "privacy_protection_click", map);
			if (callback != null) {
				callback.onRefuse();
			}
		}
		// Reached only by sure, refuse or an unknown id, so the callback has already run when the
		// dialog is cancelled.
		cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_privacy_protection);
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.sureButton).setOnClickListener(this);
		findViewById(R.id.refuseButton).setOnClickListener(this);
		TextView descriptionText = findViewById(R.id.description);
		descriptionText.setText(buildPrivacyText());
		// LinkMovementMethod lets the TextView pass touches to the ClickableSpans; without it the
		// links are drawn but do nothing.
		descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
		// 重置textview点击时背景色为透明
		descriptionText.setHighlightColor(getContext().getResources().getColor(R.color.transparent));
		// With cancel turned off the back key does not dismiss the dialog, so sure and refuse are
		// the only ways out.
		setCancelable(false);
	}

	/**
	 * Called from onClick before the dialog is cancelled: onAgree for the sure button, onRefuse
	 * for the refuse button.
	 */
	public interface PrivacyCallback {
		void onAgree();
		void onRefuse();
	}
}
