/*
 * Image display hook that turns a loaded bitmap into a circular bitmap sized to the target view,
 * with an optional border ring. Constructors choose between a fixed radius and a radius recomputed
 * per image (autoRadius), and between the view centre and a fixed centre (centerOnView). On each
 * display call, display(...) resolves the centre and radius from the view size. It then takes a
 * centred square crop of the bitmap, and drawCircularBitmap masks it and draws the border.
 */
package com.soldaren.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CircleBitmapDisplayer implements BitmapDisplayer {
    private float borderWidth = 0;
    private int borderColor = Color.BLACK;
    private float radius;
    private float centerX;
    private float centerY;
    /**
     * whether auto get radius
     */
    private boolean autoRadius = false;
    /**
     * whether the center align the center pf container
     */
    private boolean centerOnView = true;

    /**
     * Creates displayer of circle bitmap.
     * Required: rounded radius would be auto get.
     * centerX and centerY would center align the center of image.
     */
    public CircleBitmapDisplayer() {
        autoRadius = true;
    }

    /**
     * Creates displayer of circle bitmap. Size of corner are fixed. Center of corner will aligned center of the container
     * Remember the Bitmap should have same height and width. Otherwise the image will be scaled to difference height and width. It will cause ellipse
     *
     * @param radius radius of corner
     */
    public CircleBitmapDisplayer(float radius) {
        this.radius = radius;
    }

    /**
     * Creates displayer of circle bitmap. Size of corner are fixed. Center of corner will aligned center of the container
     * Remember the Bitmap should have same height and width. Otherwise the image will be scaled to difference height and width. It will cause ellipse
     *
     * @param radius      radius of corner
     * @param borderWidth width of border line
     * @param borderColor color of border line
     */
    public CircleBitmapDisplayer(float radius, float borderWidth, int borderColor) {
        this(radius);

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * Creates displayer of circle bitmap. Size of corner are auto get. Center of corner will aligned center of the container
     *
     * @param borderWidth width of border line
     * @param borderColor color of border line
     */
    public CircleBitmapDisplayer(float borderWidth, int borderColor) {
        this();

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * Creates displayer of circle bitmap. Size of corner are auto get.
     *
     * @param centerX center x of image
     * @param centerY center y of image
     */
    public CircleBitmapDisplayer(float centerX, float centerY) {
        this();
        this.centerX = centerX;
        this.centerY = centerY;
        centerOnView = false;
    }

    /**
     * Creates displayer of circle bitmap. Size of corner are fixed.
     * Remember the Bitmap should have same height and width. Otherwise the image will be scaled to difference height and width. It will cause ellipse
     *
     * @param radius  radius of image
     * @param centerX center x of image
     * @param centerY center y of image
     */
    public CircleBitmapDisplayer(float radius, float centerX, float centerY) {
        this(radius);
        this.centerX = centerX;
        this.centerY = centerY;
        centerOnView = false;
    }

    /**
     * Creates displayer of circle bitmap. Size of corner are fixed.
     * Remember the Bitmap should have same height and width. Otherwise the image will be scaled to difference height and width. It will cause ellipse
     *
     * @param radius      radius of image
     * @param centerX     center x of image
     * @param centerY     center y of image
     * @param borderWidth width of border line
     * @param borderColor color of border line
     */
    public CircleBitmapDisplayer(float radius, float centerX, float centerY, float borderWidth, int borderColor) {
        this(radius, centerX, centerY);

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * Drawing the circle bitmap
     *
     * @param bitmap source bitmap
     * @param x      the center x of image
     * @param y      the center y of image
     * @param r      circle radius
     * @param src    original bitmap's rect
     * @param dst    target bitmap's rect
     * @param width  target width
     * @param height target height
     * @param bw     width of border line
     * @param color  color of border line
     * @return circle bitmap
     */
    public static Bitmap drawCircularBitmap(final Bitmap bitmap, final float x, final float y, final float r, final Rect src, final RectF dst, int width, int height, final float bw, final int color) {
        // createBitmap throws when width or height is 0, so the view must already have a size.
        Bitmap backgroundBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The filled circle is a mask. It is shrunk by the border width so the image stops where
        // the ring begins.
        canvas.drawCircle(x, y, r - bw, paint);

        // With SRC_IN, the bitmap drawn next keeps only the pixels covered by the mask circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, src, dst, paint);

        if (0 < bw) {
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            paint.setStrokeWidth(bw);
            // The stroke is centred on r - bw/2 with width bw, so it covers r-bw to r exactly. For
            // r=50 and bw=4, the image reaches 46 and the ring spans 46 to 50.
            canvas.drawCircle(x, y, r - (bw / 2), paint);
        }
        return backgroundBm;
    }

    @Override
    public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
        // Only the ImageViewAware type is accepted for imageAware, and any other type throws.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        final int width = imageAware.getWidth();
        final int height = imageAware.getHeight();
        final int bitmap_w = bitmap.getWidth();
        final int bitmap_h = bitmap.getHeight();

        // centerX, centerY and radius are fields, so these per-call values overwrite what the
        // constructor stored whenever the related flag is set.
        if (centerOnView) {
            centerX = width / 2.0f;
            centerY = height / 2.0f;
        }

        if (autoRadius) {
            if (centerOnView) {
                radius = (width < height ? width : height) / 2.0f;
            } else {
                // The radius becomes the shortest distance from the centre to any of the four
                // edges. For a 100x80 view centred at (30,40), min(30,70,40,40) gives 30.
                float rs = centerX < (width - centerX) ? centerX : (width - centerX);
                rs = rs < centerY ? rs : centerY;
                rs = rs < (height - centerY) ? rs : (height - centerY);
                radius = rs;
            }
        }

        int offset;
        Rect bitmapRect;
        // Centred square crop of the source. For a 200x300 bitmap, offset is 50 and the rect is
        // (0,50,200,250). For 300x200, it is (50,0,250,200).
        bitmapRect = bitmap_w < bitmap_h ? new Rect(0, offset = (bitmap_h - bitmap_w) / 2, bitmap_w, offset + bitmap_w) : new Rect(offset = (bitmap_w - bitmap_h) / 2, 0, offset + bitmap_h, bitmap_h);
        // The square crop is stretched to the full view size. In a non-square view the image is
        // distorted before the circle mask is applied.
        RectF resultRectF = new RectF(0, 0, width, height);

        imageAware.setImageBitmap(drawCircularBitmap(bitmap, centerX, centerY, radius, bitmapRect, resultRectF, width, height, borderWidth, borderColor));
    }
}
