/*
 * Lets the user crop an image file and returns the cropped result as a file Uri. onCreate reads
 * the screen metrics, binds the views, then calls handleIntent, which reads the source Uri, output
 * size, rotate flag and save path and calls loadBitmap. loadBitmap decodes a downsampled,
 * EXIF-rotated bitmap and hands it to CropImageView. The zoom and rotate buttons forward to that
 * view. The save button crops and writes the file on a background task, then posts a task that
 * sets the result and finishes. Screen size must be known before the intent is handled, because
 * the default output size and the decode bounds both come from it.
 */
package com.soldaren.ui.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.CropImageView;
import com.soldaren.ui.utils.BitmapUtils;
import com.soldaren.util.TaskExecutor;

import app.log.Logger;
import app.message.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 对图像裁剪的功能，输入和输出必须都是图像文件才能操作。
 */
public class CropImageActivity extends Activity implements OnClickListener {
	private static final String TAG = "CropImageActivity";
	/**
	 * These view references are filled by initViews and used by loadBitmap, onClick, onResume and
	 * onDestroy, so initViews must run before any of them.
	 */
	CropImageView cropImageView;
	RelativeLayout progressLayout;
	View okButton, cancelButton;
	ImageButton zoomOutButton, zoomInButton, rotateLeftButton, rotateRightButton;
	LinearLayout rotateLayout;

	Uri sourceUri;              // 需要裁剪的图片文件的uri
	Uri croppedUri;             // 裁剪完成后生成的图片文件的uri
	int outputWidth, outputHeight;// 裁剪后输出图片的尺寸
	int screenWidth, screenHeight;// 设备的屏幕分辨率
	boolean rotateEnable;		// 是否使能旋转按钮？
	String savePath;            // 图像的保存路径
	boolean saving;             // true once a save has started
	boolean loadFailed;         // true when the last source image could not be decoded

	/**
	 * Intent extra keys for the output size in pixels and for the rotate toggle; the save path is
	 * read from the separate literal key "save_path" in handleIntent.
	 */
	public static final String EXTRA_OUTPUT_X = "outputX";
	public static final String EXTRA_OUTPUT_Y = "outputY";
	public static final String EXTRA_ROTATE_ENABLE = "rotateEnable";    // 是否显示旋转图片按钮

	/**
	 * 本函数解析传进来的参数
	 * Intent里面是data和extras的键值对，其中data里面包含源切图文件的uri，而extras里面包含目标图像的尺寸。
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		// A null intent leaves every field untouched and loads nothing.
		if (intent != null) {
			sourceUri = intent.getData();
			// Missing sizes default to 80% of the screen, e.g. a 1080x1920 screen gives 864x1536;
			// this relies on screenWidth and screenHeight already being set by onCreate.
			outputWidth = intent.getIntExtra(EXTRA_OUTPUT_X, (int)(screenWidth * 0.8f));
			outputHeight = intent.getIntExtra(EXTRA_OUTPUT_Y, (int)(screenHeight * 0.8f));
			rotateEnable = intent.getBooleanExtra(EXTRA_ROTATE_ENABLE, false);
			// savePath is not checked here; when it is null, saveBytesToFile returns null and the
			// save reports an error.
			savePath = intent.getStringExtra("save_path");
			Logger.d(TAG, "outWidth=" + outputWidth + " , outHeight=" + outputHeight);

			// Loading runs synchronously on the calling thread, so decoding happens inside
			// onCreate or onNewIntent.
			loadBitmap(sourceUri);
		}
	}

	/**
	 * 初始化按钮和显示窗口
	 */
	private void initViews() {
		cropImageView = (CropImageView) findViewById(R.id.cropimg_imageview);
		progressLayout = (RelativeLayout) findViewById(R.id.cropimg_progresslayout);
		rotateLayout = (LinearLayout) findViewById(R.id.croping_rotatelayout);

		okButton = findViewById(R.id.cropimg_okbtn);
		cancelButton = findViewById(R.id.cropimg_cancelbtn);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		zoomOutButton = (ImageButton) findViewById(R.id.cropimg_zoomout);
		zoomInButton = (ImageButton) findViewById(R.id.cropimg_zoomin);
		rotateLeftButton = (ImageButton) findViewById(R.id.cropimg_rotateleft);
		rotateRightButton = (ImageButton) findViewById(R.id.cropimg_rotateright);
		zoomOutButton.setOnClickListener(this);
		zoomInButton.setOnClickListener(this);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);

		// A failure here is printed and skips the remaining image assignments, but the click
		// listeners above are already attached.
		try {
			okButton.setBackgroundResource(R.drawable.xml_btn_cropimg_save);
			cancelButton.setBackgroundResource(R.drawable.xml_btn_cropimg_cancel);
			zoomOutButton.setImageResource(R.drawable.btn_crop_zoomout);
			zoomInButton.setImageResource(R.drawable.btn_crop_zoomin);
			rotateLeftButton.setImageResource(R.drawable.btn_crop_rotate_left);
			rotateRightButton.setImageResource(R.drawable.btn_crop_rotate_right);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对图片的裁剪和保存操作
	 * 裁剪完毕后把图片保存好。
	 * @return
	 */
	private Uri saveCropBitmap() {
		byte[] imageByte = cropImageView.getCropImage();// 得到裁剪的图片的字节数组

		// A null crop result means nothing is written and null is returned, which saveAndReturn
		// treats as a failure.
		if (imageByte != null) {
			File file = saveBytesToFile(imageByte, savePath);
			// saveBytesToFile returns null when the write fails; existence is also checked before
			// handing back a Uri.
			if (file == null || !file.exists()) {
				return null;
			}
			Logger.d(TAG, "saveCropBitmap-->" + savePath);
			return Uri.fromFile(file);
		}
		return null;
	}

	/**
	 * 点击保存时，退出本activity的流程，如果是裁剪文件，在子线程里面进行。
	 */
	private void saveAndReturn() {
		progressLayout.setVisibility(View.VISIBLE); // 在主线程里面显示进度布局
		TaskExecutor.runInBackground(new Runnable() { // 在子线程里面独立进行裁剪操作
			@Override
			public void run() {
				// croppedUri is written here on the background thread and read by the posted task
				// below, which is posted only after saveCropBitmap has returned.
				croppedUri = saveCropBitmap();
				// setResult, the toast and finish are run by the posted ObserverTask instead of
				// inline on the worker thread.
				EventBus.getInstance().post(new EventBus.ObserverTask() {
					@Override
					public void execute() {
						if (croppedUri != null) {
							Intent intent = new Intent();
							intent.setData(croppedUri);
							setResult(RESULT_OK, intent);
						} else {
							Toast.makeText(CropImageActivity.this, "背景图片保存时出错！", Toast.LENGTH_SHORT).show();
							setResult(RESULT_CANCELED);
						}
						// Finishes whether or not saving succeeded, so a failed save cannot be
						// retried from this screen.
						CropImageActivity.this.finish();
					}
				});
			}
		});
	}

	/**
	 * 旋转图形
	 * @param isLeft 向左还是向右转
	 */
	private void rotateImage(boolean isLeft) {
		cropImageView.setImageRotate(isLeft);
	}

	/**
	 * 缩放图像
	 * @param isZoomOut	是否是缩小模式
	 */
	private void zoomImage(boolean isZoomOut) {
		cropImageView.setImageZoom(isZoomOut);
	}

	/**
	 * 加载原图像
	 *
	 * @param adjustImageUri	源图像的uri
	 */
	private void loadBitmap(Uri adjustImageUri) {
		if (adjustImageUri != null) {
			// 在屏幕分辨率的基础上多保留10%的分辨率。
			int width = (int) (screenWidth * 1.1);
			int height = (int) (screenHeight * 1.1);

			Bitmap sourceBmp = null;

			// Decoding below works only on file paths, so for content Uris the path is looked up
			// through the MediaStore DATA column; other schemes use the Uri path directly.
			if ("content".equalsIgnoreCase(adjustImageUri.getScheme())) {
				ContentResolver resolver = getContentResolver();
				if (resolver != null) {
					// Stays empty if the query or the cursor read fails; decodeSampledBitmap
					// returns null for an empty path, so that case ends in the error hint.
					String tempPathString = "";
					Cursor c = null;
					try {
						String[] columns = { MediaStore.Images.ImageColumns.DATA };
						c = resolver.query(adjustImageUri, columns, null, null, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (c != null) {
						try {
							int index = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
							// Only the first row's DATA value is taken; an empty cursor makes the
							// read fail, which is caught and leaves the path empty.
							c.moveToFirst();
							tempPathString = c.getString(index);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							c.close();
						}
						// Example: a 1080x1920 screen first requests 1188x2112; if that returns
						// null, the retry targets the output size, which for the default 864x1536
						// is smaller than the first target.
						sourceBmp = decodeSampledBitmap(tempPathString, width, height);
						if (sourceBmp == null) { // 试着缩小一点尺寸再搞
							sourceBmp = decodeSampledBitmap(tempPathString, outputWidth, outputHeight);
						}
					}
				}
			} else {
				sourceBmp = decodeSampledBitmap(adjustImageUri.getPath(), width, height);
				if (sourceBmp == null) { // 试着缩小一点尺寸再搞
					sourceBmp = decodeSampledBitmap(adjustImageUri.getPath(), outputWidth, outputHeight);
				}
			}

			if (sourceBmp != null) {
				Logger.e(TAG, sourceBmp.getWidth() + " * " + sourceBmp.getHeight() + " size===" + sourceBmp.getRowBytes() * sourceBmp.getHeight()/1024f/1024f + "MB");
				cropImageView.initCropFrame(outputWidth, outputHeight, sourceBmp.getWidth(), sourceBmp.getHeight());
				cropImageView.setImageBitmap(sourceBmp);
				loadFailed = false;
			} else { // 无法显示图像，显示错误提示通知用户
				// Disables saving and shows an error hint when no file path was found or both
				// decode attempts failed.
				loadFailed = true;
				okButton.setEnabled(false);
				cropImageView.setErrorHint(getResources().getString(R.string.skin_error_hint));
			}
		}
	}

	/**
	 * Calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding
	 * bitmaps using the decode* methods from {@link BitmapFactory}. This implementation does not
	 * ensure a power of 2 is returned for inSampleSize.
	 *
	 * 计算采样尺寸，以原图像较短的那条边作为基准
	 *
	 * @param options
	 *            An options object with out* params already populated (run through a decode*
	 *            method with inJustDecodeBounds==true
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @return The value to be used for inSampleSize
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Sampling is computed only when either side exceeds the target, and then from the
		// source's shorter side against the matching target side; e.g. a 3000x4000 portrait with
		// target 1188x2112 gives round(3000/1188) = round(2.53) = 3.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) { // 以原图像的短边作为基准进行采样
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				// Math.round can give 0 when the short side is under half its target, e.g. width
				// 400 against reqWidth 1000; BitmapFactory treats any inSampleSize of 1 or less as
				// no downsampling.
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		Logger.d(TAG, width + "," + height + "--->" + reqWidth + "," + reqHeight + " calculateInSampleSize-->" + inSampleSize);
		return inSampleSize;
	}

	/**
	 * Decode and sample down a bitmap from a file to the requested width and
	 * height.
	 *
	 * 按照合适的采样比例来显示图像，防止无谓的消耗内存
	 *
	 * @param path
	 *            The pathName of an image file.
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @return A bitmap sampled down from the original, or null if decoding failed
	 */
	public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {

		// An empty path, including the empty string left by a failed MediaStore lookup, returns
		// null without touching the file system.
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		Bitmap bitmap = null;

		try {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This first pass only fills outWidth and outHeight; no pixel memory is allocated.
			BitmapFactory.decodeFile(path, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// 横图时交换目标宽高重新计算采样率
			if (options.outWidth > options.outHeight) {
				// For landscape sources the target is swapped, so the short side is compared with
				// the smaller target side; e.g. 4000x3000 with target 1188x2112 first gives
				// round(3000/2112) = 1, then after the swap round(3000/1188) = 3.
				options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth);
			}

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);

			// Rotate according to EXIF
			int orientation;
			try {
				ExifInterface exif = new ExifInterface(path);
				String orString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				Logger.d(TAG, "pic oriention:" + orString);
				if (orString == null) { // 没有方向信息时不旋转
					orString = "";
				}
				// The EXIF orientation string maps to an internal code and then to a rotation: "6"
				// rotates 90 degrees, "3" 180, "8" -90, and any other or missing value leaves the
				// bitmap as decoded.
				switch (orString) {
				case "6":
					orientation = 0;
					break;
				case "8":
					orientation = 2;
					break;
				case "3":
					orientation = 1;
					break;
				default:
					orientation = -1;
					break;
				}

				switch (orientation) {
				case 0:
					bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
					break;
				case 1:
					bitmap = BitmapUtils.rotateBitmap(bitmap, 180);
					break;
				case 2:
					bitmap = BitmapUtils.rotateBitmap(bitmap, -90);
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {// 解码失败时尝试回收内存
			System.gc();
			// Any exception while decoding or rotating discards the bitmap, so loadBitmap sees
			// null and can retry with a smaller target.
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * 字节数组保存到文件中去
	 * @param byteData 需要保存的数组
	 * @param path 保存的路径
	 * @return 文件
	 */
	public File saveBytesToFile(byte[] byteData, String path) {
		BufferedOutputStream os = null;
		File file = null;
		// new File(null) throws, which is caught and leaves file null, so a missing save path
		// returns null; a write or close failure also returns null.
		try {
			file = new File(path);
			os = new BufferedOutputStream(new FileOutputStream(file));
			os.write(byteData);
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			if (os != null) {
				try {
					// Closing in finally releases the file handle whether or not the write
					// succeeded, and closing the buffered stream also flushes its remaining bytes.
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					file = null;
				}
			}

		}

		return file;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cropimg_cancelbtn:
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.cropimg_okbtn:
			// Disabling first keeps a second tap from starting another background save while the
			// first one runs.
			okButton.setEnabled(false);
			saving = true;
			saveAndReturn();
			break;

		case R.id.cropimg_rotateleft:
			rotateImage(true);
			break;

		case R.id.cropimg_rotateright:
			rotateImage(false);
			break;

		case R.id.cropimg_zoomin:
			// Zoom in passes false and zoom out passes true, matching the isZoomOut parameter.
			zoomImage(false);
			break;

		case R.id.cropimg_zoomout:
			zoomImage(true);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView; the fullscreen window flag
		// is set only below API 11.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT < 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// 调用父类
		super.onCreate(savedInstanceState);
		// 设置界面Content
		setContentView(R.layout.activity_cropimage);
		// 获取屏幕分辨率
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;

		// Views are bound before handleIntent because loadBitmap writes to cropImageView and may
		// disable okButton.
		initViews();
		// 初始化action
		handleIntent(getIntent());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cropImageView.setSystemUiVisibility(View.INVISIBLE);
		}

		// The rotate controls are made visible only when the caller asked for them.
		if (rotateEnable) {
			rotateLayout.setVisibility(View.VISIBLE);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onDestroy() {
		// Clearing the bitmap detaches the decoded image from the view before the activity is torn
		// down.
		cropImageView.setImageBitmap(null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cropImageView.setSystemUiVisibility(View.VISIBLE);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent replaces the source, size, rotate flag and save path, and reloads the image
		// into the same view.
		handleIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each resume re-enables saving and hides the progress overlay, unless a save is running
		// or the source image could not be loaded.
		okButton.setEnabled(!saving && !loadFailed);
		progressLayout.setVisibility(saving ? View.VISIBLE : View.GONE);
		super.onResume();
	}

}
