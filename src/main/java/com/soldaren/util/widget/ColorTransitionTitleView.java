/*
 * A pager tab title whose colour blends between the normal and selected colours while the pager
 * scrolls (ColorTransitionPagerTitleView), and whose size shrinks to minScale as the tab is left
 * and grows back to full size as it is entered.
 */
package com.soldaren.util.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ColorTransitionTitleView extends ColorTransitionPagerTitleView {
	private float minScale = 0.75f;

	public ColorTransitionTitleView(Context context) {
		super(context);
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
		super.onEnter(index, totalCount, enterPercent, leftToRight);
		float scale = minScale + (1.0f - minScale) * enterPercent;
		setScaleX(scale);
		setScaleY(scale);
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
		super.onLeave(index, totalCount, leavePercent, leftToRight);
		float scale = 1.0f + (minScale - 1.0f) * leavePercent;
		setScaleX(scale);
		setScaleY(scale);
	}
}
