/*
 * Records the raw screen position of every touch-down on the way to its children, and never claims
 * the gesture itself.
 */
package com.soldaren.ringtone.phonecall.incallui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.soldaren.ringtone.phonecall.incallui.util.TouchPointTracker;

/**
 * 拦截触摸事件前记录按下位置，不拦截事件
 */
public class ActivityTouchLinearLayout extends LinearLayout {

    public ActivityTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Casting to int truncates the raw coordinates. Returning false below lets children
        // receive the whole gesture as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            TouchPointTracker.getInstance().recordTouchPoint(((int) ev.getRawX()),
                    ((int) ev.getRawY()));
        }
        return false;
    }

}
