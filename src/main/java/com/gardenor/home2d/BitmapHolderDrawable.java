/*
 * Adapts a Bitmap to the Drawable API. Alpha and color filter changes go to one Paint, and every
 * draw() uses that Paint.
 */
package com.gardenor.home2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched over its bounds; its intrinsic size is the bitmap's.
 */
class BitmapHolderDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    BitmapHolderDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rect takes the whole bitmap, so a 40x40 bitmap in 80x80 bounds is drawn at
        // twice its size.
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, since the bitmap may hold transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
