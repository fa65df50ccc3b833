/*
 * Shows a bitmap under a crop frame whose shape is that of the output size. The user drags the
 * picture, and the zoom and rotate buttons scale it (by 1.25) or turn it by 90 degrees; the
 * picture always covers the frame. getCropImage draws what lies inside the frame into a bitmap of
 * the output size and returns it PNG-encoded. Without a picture an error hint can be shown.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class CropImageView extends View {
	private static final float ZOOM_STEP = 1.25f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF frame = new RectF();
	private Bitmap bitmap;
	private String errorHint;
	private int outputWidth;
	private int outputHeight;
	private int rotation;
	private float scale;
	private float offsetX;
	private float offsetY;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置裁剪框：输出尺寸决定裁剪框的宽高比
	 */
	public void initCropFrame(int outputWidth, int outputHeight, int imageWidth, int imageHeight) {
		this.outputWidth = outputWidth;
		this.outputHeight = outputHeight;
		updateFrame(getWidth(), getHeight());
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		rotation = 0;
		offsetX = 0;
		offsetY = 0;
		scale = minScale();
		invalidate();
	}

	public void setErrorHint(String hint) {
		errorHint = hint;
		invalidate();
	}

	public void setImageRotate(boolean isLeft) {
		rotation = (rotation + (isLeft ? 270 : 90)) % 360;
		scale = Math.max(scale, minScale());
		clampOffset();
		invalidate();
	}

	public void setImageZoom(boolean isZoomOut) {
		scale = isZoomOut ? Math.max(minScale(), scale / ZOOM_STEP) : scale * ZOOM_STEP;
		clampOffset();
		invalidate();
	}

	/**
	 * 按输出尺寸得到裁剪框内的图像(PNG)
	 */
	public byte[] getCropImage() {
		if (bitmap == null || frame.isEmpty() || outputWidth <= 0 || outputHeight <= 0) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.scale(outputWidth / frame.width(), outputHeight / frame.height());
		canvas.translate(-frame.left, -frame.top);
		canvas.drawBitmap(bitmap, imageMatrix(), paint);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		out.recycle();
		return bytes.toByteArray();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateFrame(w, h);
		scale = Math.max(scale, minScale());
		clampOffset();
	}

	private void updateFrame(int w, int h) {
		if (w <= 0 || h <= 0 || outputWidth <= 0 || outputHeight <= 0) {
			return;
		}
		float fit = Math.min(w * 0.9f / outputWidth, h * 0.9f / outputHeight);
		float fw = outputWidth * fit;
		float fh = outputHeight * fit;
		frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
	}

	private float rotatedWidth() {
		return rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
	}

	private float rotatedHeight() {
		return rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
	}

	/**
	 * 图像至少盖满裁剪框
	 */
	private float minScale() {
		if (bitmap == null || frame.isEmpty()) {
			return 1f;
		}
		return Math.max(frame.width() / rotatedWidth(), frame.height() / rotatedHeight());
	}

	private void clampOffset() {
		if (bitmap == null) {
			return;
		}
		float maxX = Math.max(0, (rotatedWidth() * scale - frame.width()) / 2);
		float maxY = Math.max(0, (rotatedHeight() * scale - frame.height()) / 2);
		offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
		offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
	}

	private Matrix imageMatrix() {
		Matrix matrix = new Matrix();
		matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		matrix.postRotate(rotation);
		matrix.postScale(scale, scale);
		matrix.postTranslate(frame.centerX() + offsetX, frame.centerY() + offsetY);
		return matrix;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				offsetX += event.getX() - lastX;
				offsetY += event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
				clampOffset();
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			if (errorHint != null) {
				paint.setColor(Color.WHITE);
				paint.setTextSize(16 * getResources().getDisplayMetrics().density);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(errorHint, getWidth() / 2f, getHeight() / 2f, paint);
			}
			return;
		}
		canvas.drawBitmap(bitmap, imageMatrix(), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);
	}
}
