/*
 * A bar with two thumbs that pick a range between an absolute minimum and maximum (the ring
 * editor uses pixel values 0..width). A drag moves the thumb nearest to the finger, which becomes
 * the focus thumb; the thumbs cannot cross. The listener hears the selected values at the end of
 * a drag, or during it too with setNotifyWhileDragging(true). Values are kept normalized (0..1)
 * and turned into the type of the absolute values (Integer, Long, Float or Double).
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.soldaren.duoshow.R;

public class RangeSeekBar<T extends Number> extends View {
	public enum Thumb {
		MIN, MAX
	}

	public interface RangeChangeCallback<T> {
		void onRangeChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final T absoluteMinValue;
	private final T absoluteMaxValue;
	private final double absoluteMin;
	private final double absoluteMax;
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	private Thumb focusThumb = Thumb.MIN;
	private Thumb pressedThumb;
	private boolean notifyWhileDragging;
	private RangeChangeCallback<T> listener;
	private final float thumbRadius;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMin = absoluteMinValue.doubleValue();
		absoluteMax = absoluteMaxValue.doubleValue();
		thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(RangeChangeCallback<T> listener) {
		this.listener = listener;
	}

	public void setNotifyWhileDragging(boolean notifyWhileDragging) {
		this.notifyWhileDragging = notifyWhileDragging;
	}

	public Thumb getFocusThumb() {
		return focusThumb;
	}

	public T getAbsoluteMaxValue() {
		return absoluteMaxValue;
	}

	public T getSelectedMinValue() {
		return toValue(normalizedMinValue);
	}

	public T getSelectedMaxValue() {
		return toValue(normalizedMaxValue);
	}

	public void setNormalizedMinValue(double value) {
		normalizedMinValue = Math.max(0d, Math.min(value, normalizedMaxValue));
		invalidate();
	}

	public void setNormalizedMaxValue(double value) {
		normalizedMaxValue = Math.min(1d, Math.max(value, normalizedMinValue));
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	private float toScreen(double normalized) {
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalized(float x) {
		float width = getWidth() - 2 * thumbRadius;
		if (width <= 0) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				pressedThumb = Math.abs(x - toScreen(normalizedMinValue)) <= Math.abs(x - toScreen(normalizedMaxValue))
						? Thumb.MIN : Thumb.MAX;
				focusThumb = pressedThumb;
				getParent().requestDisallowInterceptTouchEvent(true);
				trackTouch(event);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pressedThumb != null) {
					trackTouch(event);
					if (notifyWhileDragging) {
						notifyListener();
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pressedThumb != null) {
					trackTouch(event);
					pressedThumb = null;
					notifyListener();
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void trackTouch(MotionEvent event) {
		if (pressedThumb == Thumb.MIN) {
			setNormalizedMinValue(toNormalized(event.getX()));
		} else {
			setNormalizedMaxValue(toNormalized(event.getX()));
		}
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize((int) (thumbRadius * 3), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float minX = toScreen(normalizedMinValue);
		float maxX = toScreen(normalizedMaxValue);
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(getResources().getColor(R.color.widget_progress_background));
		canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
		paint.setColor(getResources().getColor(R.color.widget_progress_foreground));
		canvas.drawLine(minX, cy, maxX, cy, paint);
		canvas.drawCircle(minX, cy, thumbRadius, paint);
		canvas.drawCircle(maxX, cy, thumbRadius, paint);
	}
}
