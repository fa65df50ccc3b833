package com.soldaren.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** With a camera photo: the picture is turned upright by its EXIF orientation before it is cropped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropRotationTest {

	/**
	 * A 200x100 JPEG (left half red, right half blue) taken turned (EXIF orientation 6, 90 degrees) shows as a
	 * 100x200 upright picture, red above blue; the 60x80 crop of its middle is red at the top and blue at the bottom.
	 */
	@Test
	public void turnedPhotoIsCroppedUpright() throws Exception {
		File source = new File(PathUtil.getDir2(PathUtil.TEMP_DIR_ID), "turned.jpg");
		source.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		canvas.drawRect(0, 0, 100, 100, red);
		try (FileOutputStream out = new FileOutputStream(source)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(source.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		String savePath = PathUtil.getDir2(PathUtil.TEMP_DIR_ID) + "avatar_test.png";
		Intent intent = new Intent(RingDDApp.getAppContext(), CropImageActivity.class);
		intent.setDataAndType(Uri.fromFile(source), "image/*");
		intent.putExtra("outputX", 60);
		intent.putExtra("outputY", 80);
		intent.putExtra("save_path", savePath);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		crop.findViewById(R.id.cropimg_okbtn).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (!crop.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getData().getPath());
		assertEquals(60, cropped.getWidth());
		assertEquals(80, cropped.getHeight());
		int top = cropped.getPixel(30, 10);
		int bottom = cropped.getPixel(30, 70);
		assertTrue(Integer.toHexString(top), Color.red(top) > 200 && Color.blue(top) < 60);
		assertTrue(Integer.toHexString(bottom), Color.blue(bottom) > 200 && Color.red(bottom) < 60);
	}
}
