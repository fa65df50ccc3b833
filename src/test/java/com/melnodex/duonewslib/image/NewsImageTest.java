package com.melnodex.duonewslib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** News pictures from the backend through the image helpers, with the app's Glide module and its generated API. */
@RunWith(RobolectricTestRunner.class)
public class NewsImageTest {

	@After
	public void tearDown() {
		Glide.tearDown();
	}

	@Test
	public void newsPictureLoadsIntoTheImageView() throws Exception {
		BackendServer.start().reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		ImageView cover = new ImageView(activity);
		ImageView thumb = new ImageView(activity);
		root.addView(cover, new LinearLayout.LayoutParams(180, 320));
		root.addView(thumb, new LinearLayout.LayoutParams(90, 160));
		activity.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// the app's helper: the module's default placeholder shows until the picture arrives
		ImageLoader.loadImage(activity, "http://www.ringtone.example/img/news/5002_1.jpg", cover);
		assertEquals(app.sdk.core.R.drawable.default_image, shadowOf(cover.getDrawable()).getCreatedFromResId());
		// the generated API: Glide hands out the package's typed request manager
		ImageLoader2.withActivity(activity).load("http://www.ringtone.example/img/news/5001_1.jpg").into(thumb);

		Bitmap coverPicture = waitForPicture(cover);
		assertEquals(180, coverPicture.getWidth());
		assertEquals(320, coverPicture.getHeight());
		assertEquals(Bitmap.Config.RGB_565, coverPicture.getConfig());
		assertEquals(90, waitForPicture(thumb).getWidth());
	}

	@Test
	public void typedCropsShapeThePicture() throws Exception {
		BackendServer.start().reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		ImageView square = new ImageView(activity);
		ImageView round = new ImageView(activity);
		ImageView roundByOptions = new ImageView(activity);
		root.addView(square, new LinearLayout.LayoutParams(90, 160));
		root.addView(round, new LinearLayout.LayoutParams(90, 160));
		root.addView(roundByOptions, new LinearLayout.LayoutParams(90, 160));
		activity.setContentView(root);

		ImageLoader2.withActivity(activity).asDrawable().load("http://www.ringtone.example/img/news/5001_1.jpg").centerCrop().into(square);
		ImageLoader2.withActivity(activity).asDrawable().load("http://www.ringtone.example/img/news/5002_1.jpg").circleCrop().into(round);
		ImageLoader2.withActivity(activity).load("http://www.ringtone.example/img/news/5003_1.jpg").apply(ImageRequestOptions.circleCropOptions()).into(roundByOptions);

		// a center crop fills the whole view; a circle crop is cut to the view's shorter side
		assertEquals(160, waitForPicture(square).getHeight());
		assertEquals(90, waitForPicture(round).getHeight());
		assertEquals(90, waitForPicture(roundByOptions).getHeight());
	}

	@Test
	public void noTransformAndSkipCacheApplyTheirOptions() throws Exception {
		BackendServer.start().reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		ImageView plain = new ImageView(activity);
		ImageView first = new ImageView(activity);
		ImageView again = new ImageView(activity);
		root.addView(plain, new LinearLayout.LayoutParams(90, 90));
		root.addView(first, new LinearLayout.LayoutParams(90, 90));
		root.addView(again, new LinearLayout.LayoutParams(90, 90));
		activity.setContentView(root);

		// left untransformed, the 180x320 picture keeps its shape and is only scaled to cover the view
		ImageLoader2.withActivity(activity).asDrawable().load("http://www.ringtone.example/img/news/5001_1.jpg").noTransform().into(plain);
		assertEquals(160, waitForPicture(plain).getHeight());

		// the same URL again, skipping the memory cache, is decoded anew
		String url = "http://www.ringtone.example/img/news/5002_1.jpg";
		ImageLoader2.withActivity(activity).asDrawable().load(url).into(first);
		Bitmap cached = waitForPicture(first);
		ImageLoader2.withActivity(activity).asDrawable().load(url).skipCache(true).into(again);
		assertNotSame(cached, waitForPicture(again));
	}

	private static Bitmap waitForPicture(ImageView view) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Drawable drawable = view.getDrawable();
		assertTrue("no picture: " + drawable, drawable instanceof BitmapDrawable);
		return ((BitmapDrawable) drawable).getBitmap();
	}
}
