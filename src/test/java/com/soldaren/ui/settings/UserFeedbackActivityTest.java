package com.soldaren.ui.settings;

import static org.junit.Assert.assertEquals;

import com.soldaren.duoshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The feedback screen asks for a description when it is empty. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest {

	@Test
	public void emptyFeedbackAsksForDescription() {
		UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();

		activity.findViewById(R.id.btn_submit_advice).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
	}
}
