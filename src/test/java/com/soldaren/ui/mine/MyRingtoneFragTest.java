package com.soldaren.ui.mine;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.duoshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** U1: the Mine tab's user row asks a logged-out user to log in. */
@RunWith(RobolectricTestRunner.class)
public class MyRingtoneFragTest {

	@Test
	public void loggedOutUserRowSaysLogin() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyRingtoneFrag frag = new MyRingtoneFrag();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
		ShadowLooper.idleMainLooper();

		ListView list = frag.getView().findViewById(R.id.lv_mine_item);
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
		assertEquals("点击登录", title.getText().toString());
	}
}
