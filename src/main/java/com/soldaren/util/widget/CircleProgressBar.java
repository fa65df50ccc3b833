/*
 * A determinate progress bar drawn as a ring: a grey circle with an arc over it whose sweep is
 * progress / max of the full circle. Used as the play progress around the play button.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.soldaren.duoshow.R;

public class CircleProgressBar extends ProgressBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setIndeterminate(false);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
		paint.setStrokeWidth(stroke);
		oval.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
				getWidth() - getPaddingRight() - stroke / 2, getHeight() - getPaddingBottom() - stroke / 2);
		paint.setColor(getResources().getColor(R.color.widget_progress_background));
		canvas.drawArc(oval, 0, 360, false, paint);
		if (getMax() > 0) {
			paint.setColor(getResources().getColor(R.color.widget_progress_foreground));
			canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, paint);
		}
	}
}
