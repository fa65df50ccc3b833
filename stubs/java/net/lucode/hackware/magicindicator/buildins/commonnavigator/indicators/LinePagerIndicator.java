/*
 * Stand-in for MagicIndicator's LinePagerIndicator (not on Maven Central): a line at the bottom of
 * the strip under the current tab, sliding with the pager. Modes: MODE_MATCH_EDGE spans the tab,
 * MODE_WRAP_CONTENT spans the tab's title, MODE_EXACTLY has the set line width, centred.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private List<Rect> mPositionDataList = new ArrayList<>();
    private List<Integer> mColors;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public void setColors(Integer... colors) {
        mColors = new ArrayList<>();
        for (Integer color : colors) {
            mColors.add(color);
        }
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private void lineFor(int index, float[] out) {
        Rect r = mPositionDataList.get(index);
        float left = r.left;
        float right = r.right;
        if (mMode == MODE_WRAP_CONTENT) {
            float inset = r.width() / 4f;
            left += inset;
            right -= inset;
        } else if (mMode == MODE_EXACTLY) {
            float center = (r.left + r.right) / 2f;
            left = center - mLineWidth / 2;
            right = center + mLineWidth / 2;
        }
        out[0] = left;
        out[1] = right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int current = Math.min(mPositionDataList.size() - 1, Math.max(0, position));
        int next = Math.min(mPositionDataList.size() - 1, current + 1);
        float[] a = new float[2];
        float[] b = new float[2];
        lineFor(current, a);
        lineFor(next, b);
        mLineRect.left = a[0] + (b[0] - a[0]) * positionOffset;
        mLineRect.right = a[1] + (b[1] - a[1]) * positionOffset;
        mLineRect.bottom = getHeight();
        mLineRect.top = getHeight() - mLineHeight;
        if (mColors != null && !mColors.isEmpty()) {
            mPaint.setColor(mColors.get(current % mColors.size()));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> dataList) {
        mPositionDataList = dataList;
    }
}
