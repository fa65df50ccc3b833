/*
 * An on/off switch drawn as a rounded track with a round thumb (right and coloured when on).
 * setSwitchStatus sets the state without telling the listener; a tap flips it and tells
 * OnSwitchChangeListener the new state.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldaren.duoshow.R;

public class SwitchButton extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private boolean checked;
	private OnSwitchChangeListener listener;

	public interface OnSwitchChangeListener {
		void onSwitchChanged(SwitchButton switchButton, boolean isChecked);
	}

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	public void setSwitchStatus(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		super.performClick();
		if (listener != null) {
			listener.onSwitchChanged(this, checked);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		track.set(0, 0, w, h);
		paint.setColor(getResources().getColor(checked ? R.color.widget_switch_on : R.color.widget_switch_off));
		canvas.drawRoundRect(track, h / 2, h / 2, paint);
		paint.setColor(getResources().getColor(R.color.widget_dialog_background));
		float r = h / 2 - h / 10;
		canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
	}
}
