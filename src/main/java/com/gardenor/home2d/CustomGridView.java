/*
 * Draws a vertically scrolling grid of app icons with text labels taken from an adapter, and turns
 * touches into taps, long-press drags, scrolls and flings. onDraw lays the items out row by row in
 * fixed-size cells, and the bottom labelHeight pixels of each cell hold the label. Each label
 * bitmap is built on first use by renderLabel and drawWrappedText, then cached on the item.
 * onTouchEvent runs a small state machine in mTouchMode: a down on an item posts a tap check, a
 * move past the touch slop switches to scrolling, and an up either posts a press action or flings
 * through the Scroller. pointToPosition, startDragItem, computeVerticalScrollRange and onDraw all
 * use the same cell geometry, so a change to cell sizes must keep them consistent.
 */
package com.gardenor.home2d;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.TableMaskFilter;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomGridView extends TextView implements DragSource {
   /**
    * Both paints are static, so every instance's init rewrites them using its own display density;
    * shadowPaint blurs the alpha mask and tintPaint colors and clips it when it is drawn.
    */
   private static final Paint shadowPaint = new Paint();
   private static final Paint tintPaint = new Paint();
   private DragController dragController;
   private Launcher launcher;
   private float lastX;
   private float lastY;
   private int minFlingVelocity;
   private int maxFlingVelocity;
   private Runnable tapRunnable;
   private PendingPress tapAction;
   CheckForLongPress longPressCheck;
   private int touchSlop;
   /**
    * Vertical travel at the moment scrolling began; it is 0 when a down outside any item entered
    * scroll mode directly.
    */
   int mMotionCorrection;
   Scroller mScroller;
   private VelocityTracker mVelocityTracker;
   /**
    * Default geometry is 4 columns of 120 by 144 pixel cells, with the bottom 64 pixels of each
    * cell holding the label.
    */
   private int columns;
   private int visibleRows;
   private int cellWidth;
   private int cellHeight;
   private int labelHeight;
   /**
    * Adapter index drawn with the glow behind its icon, or -1 for none; the touch handling and
    * onDraw share it.
    */
   int pressedPosition;
   private ArrayList items;
   /**
    * While true, a down arms no tap check and an up posts no press action.
    */
   boolean mDataChanged;
   /**
    * -1 is idle, 0 follows a down on an item, 1 follows the up of a tap, and 3 means scrolling;
    * touch handling reads modes 2 and 4 as well.
    */
   int mTouchMode;
   /**
    * Id of the pointer whose Y drives scrolling, or -1 between gestures.
    */
   private int activePointerId;
   AppListAdapter adapter;
   DataSetObserver dataObserver;
   Paint defaultPaint;
   Paint labelPaint;
   Rect drawingRect;
   Rect contentRect;
   Bitmap mBitmap;
   Rect bitmapBounds;
   Rect highlightRect;
   /**
    * Shared canvas that renderText retargets onto each new label bitmap.
    */
   Canvas mCanvas;
   /**
    * Records whether onKeyPreIme saw the back key go down, so it can tell whether the matching
    * release belongs to this view.
    */
   boolean backKeyDown;
   
   /**
    * All three constructors repeat the same defaults before init, so a changed default must be
    * changed in each of them.
    */
   public CustomGridView(final Context context) {
     super(context);
     columns = 4;
     visibleRows = 5;
     cellWidth = 120;
     cellHeight = 144;
     labelHeight = 64;
     pressedPosition = -1;
     items = null;
     mDataChanged = false;
     mTouchMode = -1;
     activePointerId = -1;
     adapter = null;
     dataObserver = new InvalidateObserver(this);
     defaultPaint = new Paint();
     labelPaint = new Paint();
     drawingRect = new Rect();
     contentRect = new Rect();
     mBitmap = null;
     bitmapBounds = new Rect();
     highlightRect = new Rect();
     mCanvas = new Canvas();
     backKeyDown = false;
     this.init();
   }
   
   public CustomGridView(final Context context, final AttributeSet attributeSet) {
     super(context, attributeSet);
     columns = 4;
     visibleRows = 5;
     cellWidth = 120;
     cellHeight = 144;
     labelHeight = 64;
     pressedPosition = -1;
     items = null;
     mDataChanged = false;
     mTouchMode = -1;
     activePointerId = -1;
     adapter = null;
     dataObserver = new InvalidateObserver(this);
     defaultPaint = new Paint();
     labelPaint = new Paint();
     drawingRect = new Rect();
     contentRect = new Rect();
     mBitmap = null;
     bitmapBounds = new Rect();
     highlightRect = new Rect();
     mCanvas = new Canvas();
     backKeyDown = false;
     this.init();
   }
   
   public CustomGridView(final Context context, final AttributeSet attributeSet, final int n) {
     super(context, attributeSet, n);
     columns = 4;
     visibleRows = 5;
     cellWidth = 120;
     cellHeight = 144;
     labelHeight = 64;
     pressedPosition = -1;
     items = null;
     mDataChanged = false;
     mTouchMode = -1;
     activePointerId = -1;
     adapter = null;
     dataObserver = new InvalidateObserver(this);
     defaultPaint = new Paint();
     labelPaint = new Paint();
     drawingRect = new Rect();
     contentRect = new Rect();
     mBitmap = null;
     bitmapBounds = new Rect();
     highlightRect = new Rect();
     mCanvas = new Canvas();
     backKeyDown = false;
     this.init();
   }
   
   private boolean canScroll() {
     // True only when the rows of all items are taller than the view, so fling does nothing for a
     // grid that fits on screen.
     return this.getHeight() < this.computeVerticalScrollRange();
   }
   
   private void redraw() {
     this.invalidate();
   }
   
   // Draws a blurred, tinted glow of the bitmap's alpha channel, centered in the given size.
   static void drawBitmapShadow(final Canvas canvas, final int width, final int height, final boolean b, final Bitmap bitmap) {
     final int[] offset = new int[2];
     // With a blurring paint, extractAlpha returns a mask larger than the icon and fills offset
     // with the mask's top-left corner relative to the icon, which is negative by the blur spread.
     // Adding offset keeps the glow centered: a 48 pixel icon in a 48 pixel region starts at
     // offset itself.
     final Bitmap alpha = bitmap.extractAlpha(CustomGridView.shadowPaint, offset);
     canvas.drawBitmap(alpha, (float)offset[0] + (width - bitmap.getWidth()) / 2, (float)offset[1] + (height - bitmap.getHeight()) / 2, CustomGridView.tintPaint);
     // The mask is recycled right away, because it is rebuilt for the pressed icon on every frame.
     alpha.recycle();
   }
   
   // Draws the text on up to two centered lines; an overlong single line fades out at the right edge,
   // an overlong second line is cut off with "...".
   private void drawWrappedText(final Canvas canvas, final String str, final RectF rectF, final Paint paint) {
     if (str != null) {
       // The text size is used as the first baseline's distance below the top of the rect.
       final float fontSpacing = paint.getTextSize();
       // Splitting on single whitespace characters turns runs of spaces into empty words.
       final String[] split = str.split("\\s");
       if (split != null) {
         final StringBuffer firstLine = new StringBuffer();
         final StringBuffer secondLine = new StringBuffer();
         if (split.length == 1) {
           // A single word keeps only the prefix that breakText says fits the width; the rest is
           // dropped before the fade below.
           firstLine.append(str.substring(0, paint.breakText(str, true, rectF.width(), null)));
         }
         else {
           // Each word adds its own width plus one space to a running total, and a word goes to
           // the second line once the total passes the width. Because the total only grows, every
           // later word follows it there. Example: width 100, words 40 wide and a 5 pixel space
           // give totals 45, 90 and 135, so the third word starts the second line.
           final float spaceWidth = paint.measureText(" ");
           float lineWidth = 0.0f;
           for (int i = 0; i < split.length; ++i) {
             lineWidth = lineWidth + paint.measureText(split[i]) + spaceWidth;
             if (lineWidth > rectF.width()) {
               secondLine.append(split[i]);
               secondLine.append(" ");
             }
             else {
               firstLine.append(split[i]);
               firstLine.append(" ");
             }
           }
         }

         if (secondLine.length() == 0) {
           if (paint.measureText(str) > rectF.width()) {
             final float horizontalFadingEdgeLength = this.getHorizontalFadingEdgeLength();
             final int saveCount = canvas.save();
             // The layer holds the whole label, so the text is drawn into it and then faded.
             canvas.saveLayer(rectF.left, rectF.top, rectF.right, rectF.bottom, null, Canvas.ALL_SAVE_FLAG);
             // The gradient runs from opaque to transparent over one unit of Y. The matrix
             // stretches it to the fading-edge length, rotates it so it runs right to left, and
             // moves it to the rect's right edge, so it is fully opaque at the edge.
             final LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 1.0f, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
             canvas.drawText(firstLine.toString(), rectF.left + rectF.width() / 2.0f, rectF.top + fontSpacing, paint);
             final Matrix localMatrix = new Matrix();
             localMatrix.setScale(1.0f, horizontalFadingEdgeLength);
             localMatrix.postRotate(90.0f);
             localMatrix.postTranslate(rectF.right, rectF.top);
             linearGradient.setLocalMatrix(localMatrix);
             final Paint fadePaint = new Paint(paint);
             fadePaint.setAntiAlias(true);
             fadePaint.setShader(linearGradient);
             // DST_OUT erases the text already in the layer in proportion to the gradient's alpha,
             // strongest at the right edge; restoreToCount then composites the faded layer back.
             fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
             canvas.drawRect(rectF.right - horizontalFadingEdgeLength, rectF.top, rectF.right, rectF.bottom, fadePaint);
             canvas.restoreToCount(saveCount);
           }
           else {
             canvas.drawText(firstLine.toString(), rectF.left + rectF.width() / 2.0f, rectF.top + fontSpacing, paint);
           }
         }
         else {
           // An overlong second line is cut to what fits beside the ellipsis: with width 100 and
           // "..." measuring 12, characters are kept within 88 pixels.
           if (paint.measureText(secondLine.toString()) > rectF.width()) {
             final float ellipsisWidth = paint.measureText("...");
             final String substring = secondLine.substring(0, paint.breakText(secondLine.toString(), true, rectF.width() - ellipsisWidth, null));
             secondLine.delete(0, secondLine.length());
             secondLine.append(substring);
             secondLine.append("...");
           }
           canvas.drawText(firstLine.toString(), rectF.left + rectF.width() / 2.0f, rectF.top + fontSpacing, paint);
           // The second baseline sits lower by this view's own text size plus 4 pixels, not by the
           // size of the paint passed in.
           canvas.drawText(secondLine.toString(), rectF.left + rectF.width() / 2.0f, rectF.top + fontSpacing + this.getTextSize() + 4.0f, paint);
         }
       }
     }
   }
   
   /**
    * The haptic pulse plays only when a drag actually started, and the result tells the caller
    * whether the long press was used; id is not read.
    */
   boolean performLongPress(final int position, final long id) {
     final boolean started = this.startDragItem(position);
     if (started) {
       this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
     }
     return started;
   }
   
   /**
    * A move larger than the touch slop switches to scroll mode, cancels any pending long-press
    * check and drops the highlight. Smaller jitter returns false so the touch can still become a
    * tap: with a slop of 16, a delta of 10 stays a press.
    */
   private boolean startScrollIfNeeded(final int deltaY) {
     final boolean scrolling = Math.abs(deltaY) > this.touchSlop;
     if (scrolling) {
       this.mTouchMode = 3;
       this.mMotionCorrection = deltaY;
       final Handler handler = this.getHandler();
       if (handler != null) {
         handler.removeCallbacks(this.longPressCheck);
       }
       this.setPressedPosition(-1);
     }
     return scrolling;
   }
   
   private void init() {
     // Handing the Scroller to TextView lets the inherited computeScroll move the scroll position
     // while a fling runs.
     this.setScroller(this.mScroller = new Scroller(this.getContext()));
     // The tracker obtained here is recycled in finalize.
     this.mVelocityTracker = VelocityTracker.obtain();
     this.setFocusable(true);
     this.setFocusableInTouchMode(true);
     final ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
     this.touchSlop = configuration.getScaledTouchSlop();
     this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
     this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
     this.setClickable(true);
     this.setLongClickable(true);
     final float density = this.getResources().getDisplayMetrics().density;
     // The blur radius scales with density: 5 pixels at density 1, 10 at density 2.
     CustomGridView.shadowPaint.setMaskFilter(new BlurMaskFilter(5.0f * density, BlurMaskFilter.Blur.NORMAL));
     CustomGridView.tintPaint.setColor(-15616);
     CustomGridView.tintPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));
   }
   
   public void resetTouchState() {
     this.setPressedPosition(-1);
     this.redraw();
   }
   
   public void onTouchIdle() {
   }
   
   public int pointToPosition(final float x, final float y) {
     // Column and row are found from the scrolled, padding-adjusted point and combined row-major.
     // Example: with no scroll or padding, (250, 300) gives column 2 and row 2, so the index is 2
     // + 2 * 4 = 10. Indexes outside the adapter's range give -1.
     final int position = (int)(this.getScrollX() + x - this.getPaddingLeft()) / this.cellWidth + (int)(this.getScrollY() + y - this.getPaddingTop()) / this.cellHeight * this.columns;
     if (this.adapter != null && position >= 0 && position < this.adapter.getCount()) {
       return position;
     }
     return -1;
   }
   
   public Bitmap renderText(final String s, final RectF rectF, final Paint paint) {
     // The caller owns the fresh bitmap. Because it is only as large as the rect, the rect should
     // start at 0,0, as renderLabel's does.
     final Bitmap bitmap = Bitmap.createBitmap((int)rectF.width(), (int)rectF.height(), Bitmap.Config.ARGB_8888);
     this.mCanvas.setBitmap(bitmap);
     this.drawWrappedText(this.mCanvas, s, rectF, paint);
     return bitmap;
   }
   
@Override
   public void onViewFocusChanged(final View view, final boolean b) {
   }
   
   // Declared here so the press runnables in this package may read it.
@Override
   protected int getWindowAttachCount() {
     return super.getWindowAttachCount();
   }
   
   void setLauncher(final Launcher launcher) {
     this.launcher = launcher;
   }
   
   public void setDragController(final DragController dragController) {
     this.dragController = dragController;
   }
   
   public void setAdapter(final AppListAdapter adapter) {
     // Only the first adapter set is registered with the observer; later calls keep it but still
     // request layout.
     if (this.adapter == null) {
       this.adapter = adapter;
       if (this.adapter != null) {
         this.adapter.registerDataSetObserver(this.dataObserver);
       }
     }
     this.requestLayout();
   }
   
   public Bitmap renderLabel(final String s) {
     // The width is the cell width less 4, which leaves 2 pixels on each side: onDraw places the
     // label at cellLeft + 2, so 116 of 120 pixels.
     return this.renderText(s, new RectF(0.0f, 0.0f, this.cellWidth - 4, this.labelHeight), this.labelPaint);
   }
   
@Override
   public void computeScroll() {
     super.computeScroll();
   }
   
@Override
   protected int computeVerticalScrollExtent() {
     return super.computeVerticalScrollExtent();
   }
   
@Override
   protected int computeVerticalScrollOffset() {
     return super.computeVerticalScrollOffset();
   }
   
@Override
   protected int computeVerticalScrollRange() {
     int n;
     if (this.adapter != null && this.columns >= 1) {
       final int count = this.adapter.getCount();
       // Rows are rounded up and multiplied by the cell height: 9 items in 4 columns make 2 + 1 =
       // 3 rows, which is 432 pixels.
       n = this.cellHeight * (count / this.columns + ((count % this.columns == 0) ? 0 : 1));
     }
     else {
       n = super.computeVerticalScrollRange();
     }
     return n;
   }
   
@Override
   protected void dispatchDraw(final Canvas canvas) {
   }
   
   public void setPressedPosition(final int pressedPosition) {
     this.pressedPosition = pressedPosition;
   }
   
@Override
   protected void finalize() throws Throwable {
     // Runs only when the view is garbage collected, so the tracker and the observer registration
     // are held until then.
     if (this.mVelocityTracker != null) {
       this.mVelocityTracker.recycle();
       this.mVelocityTracker = null;
     }
     if (this.adapter != null) {
       this.adapter.unregisterDataSetObserver(this.dataObserver);
     }
     super.finalize();
   }
   
   public void fling(final int velocityY) {
     if (this.canScroll()) {
       // The fling stops when the last row reaches the bottom: a range of 432 and an inner height
       // of 300 give a maximum scrollY of 132. onTouchEvent negates the finger velocity, because
       // an upward swipe should raise scrollY.
       final int viewHeight = this.getHeight() - this.getPaddingBottom() - this.getPaddingTop();
       this.mScroller.fling(this.getScrollX(), this.getScrollY(), 0, velocityY, 0, 0, 0, this.computeVerticalScrollRange() - viewHeight);
       this.invalidate();
     }
   }
   
   public void launchItem(final int position) {
     if (this.adapter != null && position >= 0 && position < this.adapter.getCount()) {
       this.playSoundEffect(SoundEffectConstants.CLICK);
       // Needs setLauncher to have been called, since launcher is used without a check.
       this.launcher.launchIntent(((AppInfo)this.adapter.getItem(position)).intent);
     }
   }
   
   public boolean startDragItem(final int position) {
     if (this.adapter == null || position < 0 || position >= this.adapter.getCount()) {
       return false;
     }
     else if (!this.isInTouchMode()) {
       return false;
     }
     else {
       final AppInfo appInfo = (AppInfo)this.adapter.getItem(position);
       final int width = appInfo.icon.getWidth();
       final int height = appInfo.icon.getHeight();
       // The drag begins at the icon's on-screen top-left, found as in onDraw. Example: position 5
       // in 4 columns is column 1, row 1. With a 48 pixel icon and no padding, x = 120 + 36 -
       // scrollX and y = 144 + (144 - 64 - 48) / 2 = 160 - scrollY.
       this.dragController.startDrag(appInfo.icon, this.getPaddingLeft() + this.cellWidth * (position % this.columns) - this.getScrollX() + (this.cellWidth - width) / 2, this.getPaddingTop() + this.cellHeight * (position / this.columns) - this.getScrollY() + (this.cellHeight - this.labelHeight - height) / 2, 0, 0, width, height, this, appInfo, 1);
       this.launcher.onGridDragStarted();
       return true;
     }
   }
   
@Override
   protected void onDraw(final Canvas canvas) {
     if (this.adapter != null && this.columns >= 1 && this.visibleRows >= 1) {
       final int scrollX = this.getScrollX();
       // A negative scroll is treated as 0 vertically.
       final int scrollY = Math.max(0, this.getScrollY());
       this.getDrawingRect(this.drawingRect);
       this.contentRect.set(this.drawingRect.left + this.getPaddingLeft(), this.drawingRect.top + this.getPaddingTop(), this.drawingRect.right - this.getPaddingRight(), this.drawingRect.bottom - this.getPaddingBottom());
       final int count = this.adapter.getCount();
       for (int i = 0; i < count; ++i) {
         final int column = i % this.columns;
         final int row = i / this.columns;
         if (i < 0 || i > count - 1) {
           return;
         }
         final AppInfo appInfo = (AppInfo)this.adapter.getItem(i);
         final int left = this.contentRect.left;
         final float cellLeft = scrollX + column * this.cellWidth + left;
         // contentRect comes from getDrawingRect, which already includes the scroll, so cellTop
         // ends up in content coordinates; the canvas is already shifted by the scroll. The
         // visibility test below reduces to row * cellHeight - scrollY: with scrollY 300, row 1
         // spans 144 to 288 and is skipped.
         final float cellTop = -scrollY + (row * this.cellHeight + this.contentRect.top);
         // Skip cells lying entirely outside the visible area
         if (cellTop + this.cellHeight - this.contentRect.top < 0.0f || cellTop - this.contentRect.top > this.getHeight()) {
           continue;
         }
         final Bitmap icon = appInfo.icon;
         if (icon != null) {
           this.bitmapBounds.set(0, 0, icon.getWidth(), icon.getHeight());
           final float iconLeft = cellLeft + (this.cellWidth - this.bitmapBounds.width()) / 2;
           final float iconTop = cellTop + (this.cellHeight - this.labelHeight - this.bitmapBounds.height()) / 2;
           // The pressed icon's glow is drawn first and clipped to 8 pixels around the icon, so
           // the icon then covers its middle.
           if (i == this.pressedPosition) {
             this.highlightRect.set(this.bitmapBounds.left - 8, this.bitmapBounds.top - 8, this.bitmapBounds.right + 8, this.bitmapBounds.bottom + 8);
             canvas.save();
             canvas.translate(iconLeft, iconTop);
             canvas.clipRect(this.highlightRect);
             CustomGridView.drawBitmapShadow(canvas, this.bitmapBounds.width(), this.bitmapBounds.height(), true, icon);
             canvas.restore();
           }
           canvas.drawBitmap(icon, iconLeft, iconTop, null);
         }
         if (appInfo.label == null) {
           // The label is rendered once and cached on the item, which needs a non-null title;
           // later frames reuse the bitmap.
           appInfo.label = this.renderLabel(appInfo.title.toString());
         }
         if (appInfo.label == null) {
           continue;
         }
         // Labels sit at the bottom of the cell: 144 - 64 = 80 pixels below the cell top.
         canvas.drawBitmap(appInfo.label, cellLeft + 2.0f, cellTop + this.cellHeight - this.labelHeight, null);
       }
     }
   }
   
@Override
   protected void onFinishInflate() {
     // The label paint copies the TextView's paint, size and color with centered alignment, which
     // drawWrappedText's center x relies on. This runs only for views inflated from XML.
     this.labelPaint.set(this.getPaint());
     this.labelPaint.setTextAlign(Paint.Align.CENTER);
     this.labelPaint.setTextSize(this.getTextSize());
     this.labelPaint.setColor(this.getCurrentTextColor());
     super.onFinishInflate();
   }
   
@Override
   public boolean onKeyPreIme(final int keyCode, final KeyEvent keyEvent) {
     // Consume a back key release whose press was not seen by this view
     if (keyCode == KeyEvent.KEYCODE_BACK) {
       if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
         this.backKeyDown = true;
       }
       else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
         if (!this.backKeyDown) {
           this.backKeyDown = false;
           return true;
         }
         this.backKeyDown = false;
       }
       else {
         this.backKeyDown = false;
       }
     }
     return super.onKeyPreIme(keyCode, keyEvent);
   }
   
@Override
   public void onRestoreInstanceState(final Parcelable parcelable) {
     super.onRestoreInstanceState(parcelable);
   }
   
@Override
   public Parcelable onSaveInstanceState() {
     // The highlight is cleared before saving, so no pressed glow is left after the view comes
     // back.
     this.setPressedPosition(-1);
     this.redraw();
     return super.onSaveInstanceState();
   }
   
@Override
   protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
     super.onScrollChanged(l, t, oldl, oldt);
   }
   
@Override
   public boolean onTouchEvent(final MotionEvent motionEvent) {
     final boolean enabled = this.isEnabled();
     boolean handled;
     if (!enabled) {
       // A disabled view still consumes touches when it is clickable or long-clickable, so they do
       // not pass to views behind it.
       if (!this.isClickable() && !this.isLongClickable()) {
         handled = false;
       }
       else {
         handled = true;
       }
     }
     else {
       // Every event goes into the tracker, which is cleared on up and cancel so velocity reflects
       // only the current gesture.
       this.mVelocityTracker.addMovement(motionEvent);
       final int action = motionEvent.getAction();
       switch (action & MotionEvent.ACTION_MASK) {
       case MotionEvent.ACTION_DOWN: {
         final int x = (int)motionEvent.getX();
         final int y = (int)motionEvent.getY();
         this.lastY = y;
         this.activePointerId = motionEvent.getPointerId(0);
         // A down during a fling stops it and goes straight to scroll mode, so the finger catches
         // the list instead of pressing an item.
         if (!this.mScroller.isFinished()) {
           this.mScroller.abortAnimation();
           this.mTouchMode = 3;
           this.invalidate();
           break;
         }
         this.setPressedPosition(this.pointToPosition(x, y));
         this.invalidate();
         if (!this.mDataChanged) {
           // A down on an item arms the tap check after the tap timeout. tapRunnable is created on
           // the first such down and reused after that.
           if (this.mTouchMode != 4 && this.pressedPosition >= 0) {
             this.mTouchMode = 0;
             if (this.tapRunnable == null) {
               this.tapRunnable = new CheckForTap(this, this.pressedPosition);
             }
             this.postDelayed(this.tapRunnable, ViewConfiguration.getTapTimeout());
             break;
           }
           // An edge-flagged down that misses every item returns false, so the rest of that
           // gesture is not delivered here.
           if (motionEvent.getEdgeFlags() != 0 && this.pressedPosition < 0) {
             return false;
           }
           // Any other down, such as one between items, starts scrolling with no correction.
           this.mMotionCorrection = 0;
           this.mTouchMode = 3;
           break;
         }
         break;
       }
       case MotionEvent.ACTION_UP: {
         this.activePointerId = -1;
         switch (this.mTouchMode) {
         case 0:
         case 1:
         case 2: {
           // The press action is reused; its position and window-attach count are recorded before
           // the highlight is cleared.
           if (this.tapAction == null) {
             this.tapAction = new PendingPress(this);
           }
           final PendingPress tapAction = this.tapAction;
           tapAction.setPosition(this.pressedPosition);
           tapAction.rememberWindowAttachCount();
           this.setPressedPosition(-1);
           this.redraw();
           // In modes 0 and 1 the pending tap or long-press check is removed, and the press runs
           // after the pressed-state duration. The method returns before the shared cleanup at the
           // end of this case.
           if (this.mTouchMode == 0 || this.mTouchMode == 1) {
             final Handler handler = this.getHandler();
             if (handler != null) {
               Runnable runnable;
               if (this.mTouchMode == 0) {
                 runnable = this.tapRunnable;
               }
               else {
                 runnable = this.longPressCheck;
               }
               handler.removeCallbacks(runnable);
             }
             this.mTouchMode = 1;
             if (!this.mDataChanged) {
               this.postDelayed(new TouchDelayRunnable(this, tapAction), ViewConfiguration.getPressedStateDuration());
             }
             return true;
           }
           if (!this.mDataChanged) {
             // Mode 2 posts the press action at once instead of after a delay.
             this.post(tapAction);
           }
           this.mTouchMode = -1;
           break;
         }
         case 3: {
           if (this.adapter != null && this.adapter.getCount() > 0) {
             final VelocityTracker mVelocityTracker = this.mVelocityTracker;
             // Velocity is in pixels per second (units of 1000 ms), capped at the maximum fling
             // velocity. Only speeds above the minimum fling, and only with items present, start a
             // fling.
             mVelocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
             final int yVelocity = (int)mVelocityTracker.getYVelocity();
             if (Math.abs(yVelocity) > this.minFlingVelocity) {
               this.fling(-yVelocity);
             }
             this.mVelocityTracker.clear();
           }
           else {
             this.mTouchMode = -1;
           }
           this.setPressedPosition(-1);
           break;
         }
         }
         this.invalidate();
         final Handler handler2 = this.getHandler();
         if (handler2 != null) {
           handler2.removeCallbacks(this.longPressCheck);
         }
         this.mVelocityTracker.clear();
         break;
       }
       case MotionEvent.ACTION_MOVE: {
         // Y is read from the active pointer, so a second finger does not move the grid.
         final int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
         final float y = motionEvent.getY(pointerIndex);
         switch (this.mTouchMode) {
         case 0:
         case 1:
         case 2: {
           // In press modes lastY is still the down position, so the slop test measures the total
           // travel since the down.
           this.startScrollIfNeeded((int)(y - this.lastY));
           break;
         }
         case 3: {
           // deltaY is positive when the finger moves up, which scrolls content down. Example:
           // lastY 500 and y 470 give 30.
           final float deltaY = this.lastY - y;
           this.lastY = y;
           if (deltaY < 0.0f) {
             if (this.getScrollY() > 0) {
               // Scroll up, but not past the top
               this.scrollBy(0, Math.max(-this.getScrollY(), (int)deltaY));
               break;
             }
             break;
           }
           else if (deltaY > 0.0f) {
             // Scroll down, but not past the end of the content
             final int bottom = this.getHeight() - this.getPaddingBottom();
             // Room left below the view: a range of 720, scrollY 300 and a bottom of 400 leave 20,
             // so a 30 pixel move scrolls only 20.
             final int remaining = this.computeVerticalScrollRange() - this.getScrollY() - bottom;
             if (remaining > 0) {
               this.scrollBy(0, Math.min(remaining, (int)deltaY));
               break;
             }
             break;
           }
           else {
             break;
           }
         }
         }
         break;
       }
       case MotionEvent.ACTION_CANCEL: {
         this.activePointerId = -1;
         // A cancel drops everything back to idle and clears the highlight and any pending long
         // press.
         this.mTouchMode = -1;
         this.setPressedPosition(-1);
         this.redraw();
         final Handler handler3 = this.getHandler();
         if (handler3 != null) {
           handler3.removeCallbacks(this.longPressCheck);
         }
         this.mVelocityTracker.clear();
         break;
       }
       case MotionEvent.ACTION_POINTER_UP: {
         // A pointer went up: if it was the active one, continue tracking with the other pointer
         final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
         if (motionEvent.getPointerId(pointerIndex) != this.activePointerId) {
           break;
         }
         // With two pointers down, the remaining one is index 1 when index 0 went up, and index 0
         // otherwise.
         final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
         this.lastX = motionEvent.getX(newPointerIndex);
         this.lastY = motionEvent.getY(newPointerIndex);
         this.activePointerId = motionEvent.getPointerId(newPointerIndex);
         break;
       }
       }
       handled = true;
     }
     return handled;
   }
}
