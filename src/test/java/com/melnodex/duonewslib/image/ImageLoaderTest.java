package com.melnodex.duonewslib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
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

	@Test
	public void typedPlaceholdersShowWhileTheUrlLoads() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView[] views = {new ImageView(activity), new ImageView(activity), new ImageView(activity), new ImageView(activity)};
		Drawable red = new ColorDrawable(Color.RED);
		Drawable blue = new ColorDrawable(Color.BLUE);

		ImageLoader2.withActivity(activity).asDrawable().load("http://127.0.0.1:1/a.jpg").placeholderResource(android.R.drawable.ic_delete).into(views[0]);
		ImageLoader2.withActivity(activity).asDrawable().load("http://127.0.0.1:1/b.jpg").placeholderDrawable(red).into(views[1]);
		ImageLoader2.withActivity(activity).load("http://127.0.0.1:1/c.jpg").apply(ImageRequestOptions.withPlaceholderResource(android.R.drawable.ic_input_add)).into(views[2]);
		ImageLoader2.withActivity(activity).load("http://127.0.0.1:1/d.jpg").apply(ImageRequestOptions.withPlaceholderDrawable(blue)).into(views[3]);

		assertEquals(android.R.drawable.ic_delete, shadowOf(views[0].getDrawable()).getCreatedFromResId());
		assertSame(red, views[1].getDrawable());
		assertEquals(android.R.drawable.ic_input_add, shadowOf(views[2].getDrawable()).getCreatedFromResId());
		assertSame(blue, views[3].getDrawable());
	}

	@Test
	public void errorImageShowsWhenTheUrlFails() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		activity.setContentView(view);

		ImageLoader2.withActivity(activity).asDrawable().load("http://127.0.0.1:1/e.jpg")
				.placeholderResource(android.R.drawable.ic_input_add).errorResource(android.R.drawable.ic_delete).into(view);

		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(view.getDrawable()).getCreatedFromResId() != android.R.drawable.ic_delete && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
