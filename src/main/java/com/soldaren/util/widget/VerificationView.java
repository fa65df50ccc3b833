/*
 * A field for a 4-digit code. Each change tells the listener the digits so far and whether all 4
 * are in. A click (performClick) starts the code again: the field is emptied and takes the
 * keyboard.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class VerificationView extends EditText {
	private static final int CODE_LENGTH = 4;
	private OnInputListener listener;

	public interface OnInputListener {
		void onInput(String input, boolean finished);
	}

	public VerificationView(Context context) {
		this(context, null);
	}

	public VerificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
		setGravity(Gravity.CENTER);
		setLetterSpacing(1f);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null) {
					listener.onInput(s.toString(), s.length() == CODE_LENGTH);
				}
			}
		});
	}

	public void setListener(OnInputListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		setText("");
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(this, 0);
		}
		return super.performClick();
	}
}
