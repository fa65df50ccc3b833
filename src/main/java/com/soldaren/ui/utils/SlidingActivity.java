/*
 * Base of the screens closed by sliding them to the right. initSlidingLayout, run once the
 * content is set, turns the slide on; a screen that overrides it with an empty body keeps it off.
 * A finished slide calls onSlideClose and then exitPage, which finishes the page unless the
 * screen does something else (go back one level inside the page, set a result...).
 */
package com.soldaren.ui.utils;

import android.os.Bundle;

import com.melnodex.duonewslib.widget.swipeback.app.SwipeBackActivity;

public class SlidingActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initSlidingLayout();
	}

	/**
	 * 设置滑动关闭，子类覆盖为空则不能滑动关闭
	 */
	public void initSlidingLayout() {
		setSwipeBackEnable(true);
	}

	/**
	 * 滑动关闭时调用
	 */
	public void onSlideClose() {
	}

	/**
	 * 退出页面
	 */
	public void exitPage() {
		finish();
	}

	@Override
	protected void onSwipeBackFinished() {
		onSlideClose();
		exitPage();
	}
}
