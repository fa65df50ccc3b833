/*
 * A TextView that asks TextAutoSizer to fit its text whenever its size or text changes. The size
 * stays between the size it started with and a minimum size attribute.
 */
package com.soldaren.ringtone.phonecall.incallui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soldaren.ringtone.config.ResourceIds;
import com.soldaren.ringtone.phonecall.incallui.util.TextAutoSizer;

public class ResizingTextView extends TextView {
	private final int originalTextSize;
	private final int minTextSize;

	public ResizingTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// Captured in pixels before any resizing, so every later fit starts from the size set in
		// the layout.
		originalTextSize = (int) getTextSize();

		final TypedArray styled = context.obtainStyledAttributes(attrs,
				ResourceIds.StyleableRes.ResizingTextView);
		// Defaults to the original size, so the text cannot shrink unless the minTextSize
		// attribute is set.
		minTextSize = (int) styled.getDimension(
				ResourceIds.StyleableRes.ResizingTextView_minTextSize, originalTextSize);
		styled.recycle();
	}

	@Override
	protected void onSizeChanged(final int w, final int h,
			final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Resizing runs after the base class has applied the new size, so the fit uses the new
		// width.
		TextAutoSizer.resizeText(this, originalTextSize, minTextSize);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int count) {
		super.onTextChanged(text, start, before, count);
		TextAutoSizer.resizeText(this, originalTextSize, minTextSize);
	}
}
