/*
 * A radio group whose RadioButtons may sit anywhere inside it (in nested rows), not only as
 * direct children: checking one unchecks the others, and OnTimerCheckedListener hears the id of
 * the newly checked button, whether a tap or check(id) checked it.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class XRadioGroup extends LinearLayout {
	private final List<RadioButton> buttons = new ArrayList<>();
	private int checkedId = View.NO_ID;
	private boolean updating;
	private OnTimerCheckedListener listener;

	public interface OnTimerCheckedListener {
		void onCheckedChanged(XRadioGroup group, int checkedId);
	}

	public XRadioGroup(Context context) {
		super(context);
	}

	public XRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnTimerCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		collect(this);
	}

	private void collect(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				buttons.add(button);
				if (button.isChecked()) {
					checkedId = button.getId();
				}
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked && !updating) {
							setChecked(buttonView.getId());
						}
					}
				});
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child);
			}
		}
	}

	public void check(int id) {
		if (id != checkedId) {
			setChecked(id);
		}
	}

	private void setChecked(int id) {
		updating = true;
		for (RadioButton button : buttons) {
			button.setChecked(button.getId() == id);
		}
		updating = false;
		checkedId = id;
		if (listener != null) {
			listener.onCheckedChanged(this, id);
		}
	}
}
