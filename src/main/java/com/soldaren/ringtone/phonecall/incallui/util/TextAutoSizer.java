/*
 * Shrinks a TextView's text from its original size, pixel by pixel, until the text fits the
 * view's inner width or the minimum size is reached.
 */
package com.soldaren.ringtone.phonecall.incallui.util;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

public class TextAutoSizer {

    public static void resizeText(TextView textView, int originalTextSize, int minTextSize) {
        final Paint paint = textView.getPaint();
        final int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            return;
        }
        final String text = textView.getText().toString();
        int size = originalTextSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        while (size > minTextSize && paint.measureText(text) > width) {
            size--;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
