/*
 * A full-screen dialog that collects a code from a VerificationView. It either checks the code
 * against the stored password or, when the mode is off or no password is saved, stores it as the
 * password. Which path applies is decided from the mode flag and saved password read once in
 * onViewCreated. However the dialog closes, onDismiss reports passwordVerified to the host
 * activity and to a parent fragment that implements PasswordResultListener, so a tap on the
 * background reports false.
 */
package com.soldaren.ringtone.activity.simple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldaren.ringtone.R;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.util.widget.VerificationView;

public class YoungPasswordFragment extends DialogFragment {
	private static final String PASSWORD_KEY = "young_mode_password";
	/**
	 * Stays false unless a completed entry is accepted; onDismiss reads it.
	 */
	private boolean passwordVerified;

	private void onCancelClick(View view) {
		// Allowing state loss keeps this tap from throwing if the host's state was already saved.
		dismissAllowingStateLoss();
	}

	// 已有密码时校验输入，否则把输入保存为新密码
	private void onVerificationResult(boolean youngMode, String savedPassword, VerificationView verificationView, String input,
							  boolean finished) {
		// Partial input is ignored until the view reports the code as finished.
		if (finished) {

			if (youngMode && !StringUtils.isEmpty(savedPassword)) {

				// On a mismatch the view is clicked programmatically and the dialog stays open, so
				// the host is never told about a wrong entry.
				if (!input.equals(savedPassword)) {
					ToastUtils.show("密码不正确，请重试");
					verificationView.performClick();
					return;
				}

				passwordVerified = true;
			}

			// Reached both after a match and in the setup case, where the completed input becomes
			// the saved password.
			PrefsHelper.putString(getContext(), PASSWORD_KEY, input);
			passwordVerified = true;
			dismiss();
		}

	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// The status bar color and resize mode are applied after super.show().
		return new Dialog(getActivity(), R.style.FullScreenDialog) {
			@Override
			public void show() {
				super.show();
				Window window = getWindow();
				if (window != null) {
					window.setStatusBarColor(Color.parseColor("#80000000"));
					// ADJUST_RESIZE shrinks the layout so the soft keyboard does not cover the
					// input.
					window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			}
		};
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
			savedInstanceState) {
		return inflater.inflate(R.layout.fragment_young_password, container, false);
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		//noinspection ConstantConditions
		if (getActivity() instanceof PasswordResultListener) {
			((PasswordResultListener) getActivity()).onPasswordResult(passwordVerified);
		}

		// If both the activity and a parent fragment implement the listener, both receive the same
		// result.
		Fragment parentFragment = getParentFragment();
		if (parentFragment instanceof PasswordResultListener) {
			((PasswordResultListener) parentFragment).onPasswordResult(passwordVerified);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnClickListener(this::onCancelClick);
		String savedPassword = PrefsHelper.getString(getContext(), PASSWORD_KEY);
		boolean youngMode = YoungAgeActivity.isYoungAgeMode();
		// With the mode on and a password saved, the title and description switch to the
		// verification prompt; otherwise the layout's own texts stay.
		if (youngMode && !StringUtils.isEmpty(savedPassword)) {
			TextView titleText = (TextView) view.findViewById(R.id.title_tv);
			TextView despText = (TextView) view.findViewById(R.id.desp_tv);
			titleText.setText("输入密码");
			despText.setText("关闭青少年模式需要身份验证");
		}
		VerificationView verificationView = (VerificationView) view.findViewById(R.id.verificationView);
		// youngMode and savedPassword are captured here, so later changes to stored values do not
		// affect how this dialog judges input.
		verificationView.setListener((input, finished) -> onVerificationResult(youngMode, savedPassword,
				verificationView, input, finished));
	}

	public interface PasswordResultListener {
		void onPasswordResult(boolean verified);
	}
}
