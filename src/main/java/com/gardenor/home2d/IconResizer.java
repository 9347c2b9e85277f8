/*
 * Fits app icons, as bitmaps or drawables, to the system app-icon size. Both methods read that
 * square size once into static fields and share one static Canvas, Paint and pair of Rects, so
 * calls running on different threads at the same time would draw through the same objects. Input
 * larger than the icon size is scaled down with its aspect ratio kept and centered on a new
 * icon-sized bitmap, and smaller input is centered unscaled. Input that needs neither is returned
 * as the same object.
 */
package com.gardenor.home2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

final class IconResizer
{
   /**
    * -1 means the size has not been read yet; both are set together from one square dimension and
    * then kept for the life of the process.
    */
   private static int iconWidth;
   private static int iconHeight;
   private static final Paint iconPaint;
   private static final Rect dstRect;
   private static final Rect srcRect;
   private static Canvas scratchCanvas ;
   static {
     IconResizer.iconWidth = -1;
     IconResizer.iconHeight = -1;
     iconPaint = new Paint();
     dstRect = new Rect();
     srcRect = new Rect();
     IconResizer.scratchCanvas = new Canvas();
     // Every draw through the scratch canvas turns dithering off and bitmap filtering on, which
     // smooths scaled icons.
     IconResizer.scratchCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
   }
   
   // Fits the bitmap to the system icon size: larger ones are scaled down keeping their aspect ratio,
   // smaller ones are centered on an icon-sized bitmap.
   static Bitmap resizeBitmap(final Bitmap bitmap, final Context context) {
     if (IconResizer.iconWidth == -1) {
       IconResizer.iconHeight = IconResizer.iconWidth = (int)context.getResources().getDimension(android.R.dimen.app_icon_size);
     }
     int iconWidth = IconResizer.iconWidth;
     int iconHeight = IconResizer.iconHeight;
     final int width = bitmap.getWidth();
     final int height = bitmap.getHeight();
     Bitmap result;
     // A non-positive icon size leaves the input untouched.
     if (iconWidth > 0 && iconHeight > 0) {
       if (iconWidth < width || iconHeight < height) {
         final float ratio = width / (float)height;
         // The longer side is fitted to the icon. Example: 96 by 64 into 48 gives a ratio of 1.5,
         // so the height becomes 48 / 1.5 = 32, drawn at top (48 - 32) / 2 = 8.
         if (width > height) {
           iconHeight = (int)(iconWidth / ratio);
         }
         else if (height > width) {
           iconWidth = (int)(ratio * iconHeight);
         }
         Bitmap.Config config;
         // The source config is kept only when the scaled image fills the whole square;
         // letterboxed results use ARGB_8888 so the uncovered margins can be transparent.
         if (iconWidth == IconResizer.iconWidth && iconHeight == IconResizer.iconHeight) {
           config = bitmap.getConfig();
         }
         else {
           config = Bitmap.Config.ARGB_8888;
         }
         final Bitmap scaled = Bitmap.createBitmap(IconResizer.iconWidth, IconResizer.iconHeight, config);
         final Canvas scratchCanvas = IconResizer.scratchCanvas;
         final Paint iconPaint = IconResizer.iconPaint;
         scratchCanvas.setBitmap(scaled);
         iconPaint.setDither(false);
         iconPaint.setFilterBitmap(true);
         final int left = (IconResizer.iconWidth - iconWidth) / 2;
         final int top = (IconResizer.iconHeight - iconHeight) / 2;
         IconResizer.dstRect.set(left, top, left + iconWidth, top + iconHeight);
         IconResizer.srcRect.set(0, 0, width, height);
         scratchCanvas.drawBitmap(bitmap, IconResizer.srcRect, IconResizer.dstRect, iconPaint);
         result = scaled;
       }
       else if (width < iconWidth || height < iconHeight) {
         final Bitmap centered = Bitmap.createBitmap(IconResizer.iconWidth, IconResizer.iconHeight, Bitmap.Config.ARGB_8888);
         final Canvas scratchCanvas2 = IconResizer.scratchCanvas;
         final Paint iconPaint2 = IconResizer.iconPaint;
         scratchCanvas2.setBitmap(centered);
         iconPaint2.setDither(false);
         iconPaint2.setFilterBitmap(true);
         scratchCanvas2.drawBitmap(bitmap, (IconResizer.iconWidth - width) / 2, (IconResizer.iconHeight - height) / 2, iconPaint2);
         result = centered;
       }
       else {
         // An exact-size bitmap is returned as the same object, not a copy.
         result = bitmap;
       }
     }
     else {
       result = bitmap;
     }
     return result;
   }
   
   static Drawable resizeDrawable(final Drawable drawable, final Context context) {
     if (IconResizer.iconWidth == -1) {
       IconResizer.iconHeight = IconResizer.iconWidth = (int)context.getResources().getDimension(android.R.dimen.app_icon_size);
     }
     int iconWidth = IconResizer.iconWidth;
     int iconHeight = IconResizer.iconHeight;
     if (drawable instanceof PaintDrawable) {
       final PaintDrawable paintDrawable = (PaintDrawable)drawable;
       // A PaintDrawable is given the icon size as its intrinsic size, which then meets neither
       // resize condition below, so the same drawable is returned.
       paintDrawable.setIntrinsicWidth(iconWidth);
       paintDrawable.setIntrinsicHeight(iconHeight);
     }
     else if (drawable instanceof BitmapDrawable) {
       final BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
       // A density of 0 means none is recorded; targeting the display density makes the intrinsic
       // size scale for the screen.
       if (bitmapDrawable.getBitmap().getDensity() == 0) {
         bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
       }
     }
     final int intrinsicWidth = drawable.getIntrinsicWidth();
     final int intrinsicHeight = drawable.getIntrinsicHeight();
     Drawable result;
     if (iconWidth > 0 && iconHeight > 0) {
       if (iconWidth < intrinsicWidth || iconHeight < intrinsicHeight) {
         final float ratio = intrinsicWidth / (float)intrinsicHeight;
         if (intrinsicWidth > intrinsicHeight) {
           iconHeight = (int)(iconWidth / ratio);
         }
         else if (intrinsicHeight > intrinsicWidth) {
           iconWidth = (int)(ratio * iconHeight);
         }
         // Opaque drawables use RGB_565, and others ARGB_8888 so transparent areas survive.
         final Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
         final Bitmap bitmap = Bitmap.createBitmap(IconResizer.iconWidth, IconResizer.iconHeight, config);
         final Canvas scratchCanvas = IconResizer.scratchCanvas;
         scratchCanvas.setBitmap(bitmap);
         // The caller's bounds are saved and put back after drawing, so the original drawable is
         // left as it was.
         IconResizer.srcRect.set(drawable.getBounds());
         final int left = (IconResizer.iconWidth - iconWidth) / 2;
         final int top = (IconResizer.iconHeight - iconHeight) / 2;
         drawable.setBounds(left, top, iconWidth + left, iconHeight + top);
         drawable.draw(scratchCanvas);
         drawable.setBounds(IconResizer.srcRect);
         result = new BitmapHolderDrawable(bitmap);
       }
       else if (intrinsicWidth < iconWidth && intrinsicHeight < iconHeight) {
         final Bitmap centered = Bitmap.createBitmap(IconResizer.iconWidth, IconResizer.iconHeight, Bitmap.Config.ARGB_8888);
         final Canvas scratchCanvas2 = IconResizer.scratchCanvas;
         scratchCanvas2.setBitmap(centered);
         IconResizer.srcRect.set(drawable.getBounds());
         final int left = (iconWidth - intrinsicWidth) / 2;
         final int top = (iconHeight - intrinsicHeight) / 2;
         drawable.setBounds(left, top, intrinsicWidth + left, intrinsicHeight + top);
         drawable.draw(scratchCanvas2);
         drawable.setBounds(IconResizer.srcRect);
         result = new BitmapHolderDrawable(centered);
       }
       else {
         result = drawable;
       }
     }
     else {
       result = drawable;
     }
     return result;
   }
}
