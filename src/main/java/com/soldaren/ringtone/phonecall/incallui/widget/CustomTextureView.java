/*
 * A TextureView that, once a nonzero height-to-width ratio is set, sizes itself from that ratio
 * instead of from its layout. Ratios up to 1.5 span the full real screen width. Taller ratios are
 * sized so that the result covers the space the parent offers. getMetrics reads the full display
 * size once and caches it for later measures.
 */
package com.soldaren.ringtone.phonecall.incallui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.WindowManager;

import com.soldaren.ringtone.util.AppLog;

/**
 * 设置视频尺寸比例
 */
public class CustomTextureView extends TextureView {

    private final String tag = "CustomTextureView";
    /**
     * 0 means unset, and measuring falls back to TextureView's default. The value is treated as
     * height divided by width.
     */
    private double aspectRatio;

    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    DisplayMetrics metrics;

    /**
     * getRealMetrics gives the full display size, including system bars.
     */
    private DisplayMetrics getMetrics() {
        if (metrics == null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics;
    }

    private int getRealHeight() {
        return getMetrics().heightPixels;
    }

    private int getWIDTH() {
        return getMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Resize the view to a fixed aspect ratio.
            int height = getDefaultSize(0, heightMeasureSpec);
            int width = getDefaultSize(0, widthMeasureSpec);
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));

            // Example: a ratio of 0.75 on a 1080 px wide screen measures 1080 x 810.
            if (aspectRatio <= 1.5) {
                width = getWIDTH();
                height = (int) (width * aspectRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                AppLog.logDebug(tag, "onMeasure: " + height);
                // The view fits by height first, and if that leaves it narrower than the offered
                // width it fits by width. With 1080 x 2340 offered, a ratio of 2.0 gives 1170 x
                // 2340, and a ratio of 2.5 gives 2340 / 2.5 = 936, which is less than 1080, so the
                // result is 1080 x 2700.
                int scaledWidth = (int) (height / aspectRatio);
                if (scaledWidth < width) {
                    height = (int) (width * aspectRatio);
                } else {
                    width = scaledWidth;
                }
                AppLog.logDebug(tag, "onMeasure: " + width);

                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }

        }
    }

    /**
     * 视频宽高比
     */
    public void setAspect(double aspect) {
        // requestLayout makes onMeasure run again with the new ratio.
        aspectRatio = aspect;
        requestLayout();
    }

    public double getAspect() {
        return aspectRatio;
    }
}
