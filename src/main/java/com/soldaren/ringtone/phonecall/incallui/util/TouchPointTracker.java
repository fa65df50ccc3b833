/*
 * Keeps the screen point of the last touch-down that ActivityTouchLinearLayout saw.
 */
package com.soldaren.ringtone.phonecall.incallui.util;

import android.graphics.Point;

public class TouchPointTracker {
    private final Point touchPoint = new Point();

    public static TouchPointTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void recordTouchPoint(int x, int y) {
        touchPoint.set(x, y);
    }

    private static class InstanceHolder {
        private static final TouchPointTracker INSTANCE = new TouchPointTracker();
    }
}
