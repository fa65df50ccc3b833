/*
 * An ImageView whose height follows its width by a fixed ratio: setAspect(height / width) and the
 * view measures itself width wide and width * aspect high. An aspect of 0 measures as a plain
 * ImageView.
 */
package com.melnodex.duonewslib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FixedImageView extends ImageView {
	private double aspect;

	public FixedImageView(Context context) {
		super(context);
	}

	public FixedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 高宽比
	 */
	public void setAspect(double aspect) {
		this.aspect = aspect;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspect <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (width * aspect));
	}
}
