/*
 * Image display hook that wraps a loaded bitmap in RoundedDrawable. The drawable crops
 * cornerRadius pixels off every edge of the bitmap and stretches the rest over its bounds with a
 * shader. It paints an ellipse inscribed in those bounds, which is a circle when the bounds are
 * square.
 */
package com.soldaren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆角图片
 */
public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {
	public RoundedBitmapDisplayer(int mRoundPixels) {
		super(mRoundPixels);
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
		// The inherited field cornerRadius is passed as the cornerRadius argument.
		imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius));
	}

	public static class RoundedDrawable extends Drawable {
		private final RectF drawRect;
		private final int margin;
		private final BitmapShader bitmapShader;
		private final Paint paint;
		private RectF bitmapRect;

		public RoundedDrawable(Bitmap bitmap, int cornerRadius) {
			this.drawRect = new RectF();
			this.margin = 0;
			this.bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// Inset source area. For a 100x100 bitmap and radius 10 it is (10,10,90,90), and
			// onBoundsChange maps only this area onto drawRect.
			this.bitmapRect = new RectF((float) cornerRadius, (float) cornerRadius, (float) (bitmap.getWidth() - cornerRadius), (float) (bitmap.getHeight() - cornerRadius));
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setShader(this.bitmapShader);
		}

		@Override
		public void draw(Canvas canvas) {
			// The radii are half the width and half the height, so the shape is always a full
			// ellipse whatever cornerRadius was given.
			canvas.drawRoundRect(this.drawRect, this.drawRect.width() / 2.0F, this.drawRect.height() / 2.0F, this.paint);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// margin is always 0, so drawRect covers the whole bounds. The shader matrix is
			// rebuilt on every bounds change so the inset bitmap area fills the new size.
			this.drawRect.set((float) this.margin, (float) this.margin, (float) (bounds.width() - this.margin), (float) (bounds.height() - this.margin));
			Matrix shaderMatrix = new Matrix();
			shaderMatrix.setRectToRect(this.bitmapRect, this.drawRect, Matrix.ScaleToFit.FILL);
			this.bitmapShader.setLocalMatrix(shaderMatrix);
		}

		@Override
		public void setAlpha(int alpha) {
			this.paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			this.paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// -3 is PixelFormat.TRANSLUCENT, because the area outside the ellipse is transparent.
			return -3;
		}
	}
}
