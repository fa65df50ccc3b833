/*
 * An AppCompat activity the user closes by swiping from the left edge to the right: while the
 * finger drags, the content follows it; let go past a third of the width and the page is closed
 * (onSwipeBackFinished, by default finish()), else it slides back. setSwipeBackEnable turns the
 * gesture on or off; it starts on.
 */
package com.melnodex.duonewslib.widget.swipeback.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeBackActivity extends AppCompatActivity {
	/** 从左侧这一比例的宽度内开始的滑动才算返回手势 */
	private static final float EDGE_FRACTION = 0.15f;

	private boolean swipeBackEnable = true;
	private boolean tracking;
	private boolean dragging;
	private float downX;
	private float downY;

	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	/**
	 * 滑动超过阈值松手后调用
	 */
	protected void onSwipeBackFinished() {
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = findViewById(android.R.id.content);
		if (!swipeBackEnable || content == null) {
			return super.dispatchTouchEvent(ev);
		}
		int width = content.getWidth();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				tracking = downX < width * EDGE_FRACTION;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (tracking && !dragging && dx > ViewConfiguration.get(this).getScaledTouchSlop()
						&& dx > 2 * Math.abs(ev.getY() - downY)) {
					dragging = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (dragging) {
					content.setTranslationX(Math.max(0, dx));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					tracking = false;
					boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() - downX > width / 3f;
					content.setTranslationX(0);
					if (close) {
						onSwipeBackFinished();
					}
					return true;
				}
				tracking = false;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
