package com.melnodex.duonewslib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An image view shows the caller's placeholder while Glide loads its URL. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@After
	public void tearDown() {
		Glide.tearDown();
	}

	@Test
	public void placeholderShowsWhileTheUrlLoads() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		activity.setContentView(view);
		assertNull(view.getDrawable());

		ImageLoader.loadWithPlaceholder(activity, "http://127.0.0.1:1/cover.jpg", view, android.R.drawable.ic_delete);

		assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
