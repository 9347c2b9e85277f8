/*
 * A horizontal sliding drawer: a handle strip spans the bottom and a content view is revealed by
 * scrolling the drawer's own view between 0 (closed) and 340 (open), mirrored in mScrollX.
 * onInterceptTouchEvent decides whether a press on the handle button toggles the drawer or starts
 * a drag. onTouchEvent then moves the scroll or, on release, picks an end state. animateTo starts
 * a Scroller run, and computeScroll applies it and, once it finishes, commits openState and fires
 * the scroll, open and close listeners. The same view also pushes a time, free-storage or
 * running-app summary to the attached Launcher, refreshed by a broadcast receiver the caller
 * registers and unregisters.
 */
package com.gardenor.home2d;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CWSlidingDrawer extends ViewGroup implements
		SlidingCallbacks {

	/**
	 * Package names matched case-insensitively by isSystemPackage; any package listed here is left
	 * out of the running-apps count.
	 */
	private static final String[] systemPackages = { "com.android.inputmethod.latin",
			"com.android.providers.telephony", "com.android.phone", "android",
			"com.android.providers.settings", "com.android.bluetooth",
			"com.android.deskclock", "com.android.providers.calendar",
			"com.android.calendar", "com.android.mms",
			"com.android.providers.drm", "com.android.providers.downloads",
			"com.android.providers.media", "com.android.globalsearch",
			"com.android.googlesearch",
			"com.android.providers.applications",
			"com.android.providers.userdictionary",
			"com.android.providers.contacts", "com.android.settings",
			"com.svox.pico", "com.example.taskmanager", "com.gardenor.home2d",
			"com.gardenor.inputmethod.kr", "com.gardenor.timewidget",
			"com.gardenor.mainclock", "com.gardenor.dayclock",
			"com.gardenor.analogclockappwidget",
			"com.gardenor.externalpackageinstaller", "com.gardenor.bluetooth",
			"com.gardenor.wallpaper", "com.gardenor.mmsprovider", "jp.co.omronsoft.openwnn",
			"com.android.systemui", "com.android.inputmethod.pinyin" };

	static Calendar calendar = null;
	private boolean locked;
	private View handleView;
	private View shadowView;
	private View contentView;
	View touchArea;

	private float downX, downY;
	/**
	 * Settled drawer state: 0 closed, 1 open. It is written only in computeScroll, after a pending
	 * targetState finishes, so it lags behind a running scroll.
	 */
	private int openState;
	/**
	 * State a scroll is heading for, or -1 once computeScroll has committed it; animateTo and
	 * settleClosed/settleOpen treat -1 as "nothing pending".
	 */
	private int targetState;
	private int defaultState = 1;
	private OnDrawerOpenListener openListener;
	private DrawerCloseListener closeListener;
	private ScrollListener scrollListener;
	private int topOffset;
	private int bottomOffset;
	private boolean allowAnimation;
	private boolean lockOnTouch;

	private int parallaxDistance = 140;
	private int handleHeight;
	private int handleWidth;
	private int maxAlpha = 255;
	/**
	 * 1 after a down lands on the handle button, -1 otherwise; an up or cancel while it is 1
	 * toggles the drawer, and a move while it is 1 starts a drag.
	 */
	private int pendingAction = -1;

	// 0 = time and date, 1 = free storage, 2 = running apps
	int infoType = 1;

	Launcher launcher;

	private Scroller mScroller;
	private Rect handleRect = new Rect();

	private VelocityTracker mVelocityTracker;
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	private int flingVelocity = 0;
	private int remainingScroll = 0;
	private boolean handleVisible = true;

	private BroadcastReceiver mIntentReceiver = new TimeReceiver(this);

	/**
	 * Set by the first close call; nothing in this class clears it, so close(true) acts at most
	 * once per instance.
	 */
	private boolean closeRequested = false;
	/**
	 * Mirror of the horizontal scroll, 0 when closed and 340 when open; drawing, settling and
	 * isFullyOpen read it instead of getScrollX.
	 */
	private int mScrollX;
	private int mScrollY;
	/**
	 * 1 while a finger drag is moving the drawer, 0 otherwise; intercept and touch handling both
	 * read and reset it.
	 */
	private int dragState = 0;

	private final int handleId;
	private final int contentId;

	public CWSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CWSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The offsets and flags are read by index from the platform SlidingDrawer styleable, with
		// the defaults given for unset attributes.
		TypedArray a = context.obtainStyledAttributes(attrs,
				android.R.styleable.SlidingDrawer, defStyle, 0);

		topOffset = (int) a.getDimension(1, 0.0F);

		bottomOffset = (int) a.getDimension(2, 0.0F);

		allowAnimation = a.getBoolean(3, true);

		lockOnTouch = a.getBoolean(6, true);
		handleId = 2131165204;
		contentId = 2131165213;

		if (handleId == 0) {
			throw new IllegalArgumentException(
					"The handle attribute is required and must refer to a valid child.");
		}

		if (contentId == 0) {
			throw new IllegalArgumentException(
					"The all apps content attribute is required and must refer to a valid child.");
		}

		if (handleId == contentId) {
			throw new IllegalArgumentException(
					"The all apps content and handle attributes must refer to different children.");
		}

		// Prepares the Scroller and the device's maximum fling speed, which onTouchEvent uses to
		// cap measured velocity.
		initScroller();
	}

	private void initScroller() {
		mScroller = new Scroller(getContext());
		maxFlingVelocity = ViewConfiguration.get(getContext())
				.getScaledMaximumFlingVelocity();
	}

	private void updateTime() {
		Log.d("CWHome2D", "update Time Date");
		String timeStr;
		String strDate;

		// The calendar is static and shared by all instances. It takes the current time zone on
		// each update, so a time zone change shows.
		if (calendar == null) {
			calendar = Calendar.getInstance(TimeZone.getDefault());
		}
		calendar.setTimeZone(TimeZone.getDefault());

		calendar.setTimeInMillis(System.currentTimeMillis());

		// In 24-hour mode hour 0 prints as 24, e.g. 00:05 shows "24:05"; in 12-hour mode HOUR is 0
		// at noon and midnight and prints as 12, e.g. 12:30 in the afternoon shows "12:30pm".
		if (DateFormat.is24HourFormat(getContext())) {
			timeStr = String.format("%02d:%02d",
					calendar.get(Calendar.HOUR_OF_DAY) == 0 ? 24 : 
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE));
		} else {
			timeStr = String.format("%02d:%02d%s",
					calendar.get(Calendar.HOUR) == 0 ? 12 : calendar
							.get(Calendar.HOUR), calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm");
		}

		String dayStr = "";
		String monthStr = "";
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			dayStr = "Sunday";
			break;
		case Calendar.MONDAY:
			dayStr = "Monday";
			break;
		case Calendar.TUESDAY:
			dayStr = "Tuesday";
			break;
		case Calendar.WEDNESDAY:
			dayStr = "Wednesday";
			break;
		case Calendar.THURSDAY:
			dayStr = "Thursday";
			break;
		case Calendar.FRIDAY:
			dayStr = "Friday";
			break;
		case Calendar.SATURDAY:
			dayStr = "Saturday";
			break;
		}

		switch (calendar.get(Calendar.MONTH)) {
		case Calendar.JANUARY:
			monthStr = "Jan";
			break;
		case Calendar.FEBRUARY:
			monthStr = "Feb";
			break;
		case Calendar.MARCH:
			monthStr = "Mar";
			break;
		case Calendar.APRIL:
			monthStr = "Apr";
			break;
		case Calendar.MAY:
			monthStr = "May";
			break;
		case Calendar.JUNE:
			monthStr = "Jun";
			break;
		case Calendar.JULY:
			monthStr = "Jul";
			break;
		case Calendar.AUGUST:
			monthStr = "Aug";
			break;
		case Calendar.SEPTEMBER:
			monthStr = "Sep";
			break;
		case Calendar.OCTOBER:
			monthStr = "Oct";
			break;
		case Calendar.NOVEMBER:
			monthStr = "Nov";
			break;
		case Calendar.DECEMBER:
			monthStr = "Dec";
			break;
		}

		// Produces text such as "Monday Mar.07"; the day is zero-padded to two digits.
		strDate = String.format("%s %s.%02d", dayStr, monthStr,
				calendar.get(Calendar.DAY_OF_MONTH));

		launcher.showDrawerInfo(timeStr, strDate);
	}

	private void updateStorage() {
		StorageInfo storage = new StorageInfo(this);

		long total = storage.getTotalSize();
		long free = storage.getFreeSize();

		// Multiplying before dividing keeps integer precision: 3 GB free of 8 GB gives 300/8 =
		// 37%. Zero or negative free space shows "Not available." instead.
		String strStorage = free > 0 ? String.format("%s / %d%%",
				storage.formatSize(free), 100 * free / total)
				: String.format("Not available.");
		launcher.showDrawerInfo("Free space", strStorage);
	}

	private void updateRunningApps() {
		// Zero-padded to three digits, so 7 apps show as "007".
		String runningStr = String.format("%03d", countUserApps());
		launcher.showDrawerInfo("Running Apps", runningStr);
	}

	/**
	 * Shows one summary chosen by infoType; any other value does nothing. Each branch calls the
	 * launcher, so attachLauncher must run first.
	 */
	public void refreshInfo() {
		switch (infoType) {
		case 0:
			updateTime();
			break;
		case 1:
			updateStorage();
			break;
		case 2:
			updateRunningApps();
			break;
		default:
			break;
		}
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		openListener = onDrawerOpenListener;
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setOnDrawerCloseListener(DrawerCloseListener onDrawerCloseListener) {
		closeListener = onDrawerCloseListener;
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * Counts every package of every running process that is neither listed in systemPackages nor
	 * unknown to the package manager. A package shared by two processes is counted twice. A lookup
	 * failure is logged and not counted.
	 */
	public int countUserApps() {
		int count = 0;
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = this
				.getRunningProcesses();

		for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
			if (process != null && process.pkgList != null) {
				for (String pkg : process.pkgList) {
					if (!isSystemPackage(pkg)) {
						try {
							ApplicationInfo info = this.getContext()
									.getPackageManager().getApplicationInfo(
											pkg, PackageManager.GET_UNINSTALLED_PACKAGES);

							if (info != null) {
								count++;
							}
						} catch (PackageManager.NameNotFoundException e) {
							Log.w("CWSlidingDrawer",
									"Error retrieving Application for pkg :"
											+ pkg);
						}
					}
				}
			}
		}

		return count;
	}

	public boolean isFullyOpen() {
		return mScrollX >= 340;
	}

	private List getRunningProcesses() {
		ActivityManager am = (ActivityManager) this.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getRunningAppProcesses();
	}

	/**
	 * Setting mScrollX to the end first makes animateTo compute dx = 0, so the scroller starts and
	 * ends at the target, and the next computeScroll jumps there and commits the state. If a
	 * scroll is still running, animateTo ignores the call, but mScrollX has already changed.
	 */
	public void animateClose() {
		if (scrollListener != null) {
			scrollListener.onScrollStarted();
		}

		mScrollX = 0;
		animateTo(0);
	}

	public void animateOpen() {
		if (scrollListener != null) {
			scrollListener.onScrollStarted();
		}

		mScrollX = 340;
		animateTo(1);
	}

	public void close() {
		close(false);
	}

	/**
	 * With onlyOnce true, the close happens only if no close has been requested before; otherwise
	 * it always snaps the scroll to 0 and animates closed.
	 */
	public void close(boolean onlyOnce) {
		if (!onlyOnce || !closeRequested) {
			closeRequested = true;

			mScrollX = 0;
			scrollTo(mScrollX, 0);

			targetState = 0;
			animateClose();
		}
	}

	/**
	 * While the scroller runs, its position is copied into mScrollX/mScrollY and applied. Once it
	 * has stopped and a target is pending, the target is clamped into 0..1 and committed, and the
	 * pending mark is cleared. Listeners fire in order: scroll ended, then opened or closed. For
	 * example, targetState 1 sets openState 1 and calls onDrawerOpened.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
			mScrollY = mScroller.getCurrY();

			scrollTo(mScrollX, mScrollY);
			invalidate();
		} else {
			if (targetState != -1) {
				openState = Math.max(0, Math.min(targetState, 1));
				targetState = -1;

				if (scrollListener != null) {
					scrollListener.onScrollEnded();
				}

				switch (openState) {
				case 0:
					if (closeListener != null) {
						closeListener.onDrawerClosed();
					}

					break;
				case 1:
					if (openListener != null) {
						openListener.onDrawerOpened();
					}

					break;
				default:
					break;
				}
			}
		}
	}

	private boolean isSystemPackage(String pkgName) {
		for (String name : systemPackages) {
			if (pkgName.equalsIgnoreCase(name)) {
				return true;
			}
		}

		return false;
	}

	public void registerTimeReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.TIME_TICK");
		filter.addAction("android.intent.action.TIME_SET");
		filter.addAction("android.intent.action.TIMEZONE_CHANGED");
		filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
		// The actions above carry no data, so they are registered without a data scheme.
		context.registerReceiver(mIntentReceiver, filter);
		filter = new IntentFilter();
		filter.addAction("android.intent.action.MEDIA_REMOVED");
		filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		filter.addAction("android.intent.action.MEDIA_MOUNTED");
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("file");
		context.registerReceiver(mIntentReceiver, filter);
	}

	/**
	 * Acts only when nothing is pending, the drawer is settled open and no scroll is running;
	 * otherwise the call is ignored.
	 */
	@Override
	public void settleClosed() {
		if (targetState == -1 && openState == 1 && mScroller.isFinished()) {
			animateTo(0);
		}
	}

	@Override
	public void settleOpen() {
		if (targetState == -1 && openState == 0 && mScroller.isFinished()) {
			animateTo(1);
		}
	}

	/**
	 * Picks the end nearer to the drag: mScrollX 80 closes, 150 opens, since the split is at 100
	 * rather than half of 340.
	 */
	private void settleToNearest() {
		if (mScrollX < 100) {
			animateTo(0);
		} else {
			animateTo(1);
		}
	}

	/**
	 * When closed, only the handle is drawn. Otherwise the whole area is dimmed with black whose
	 * alpha grows with progress, e.g. mScrollX 170 gives progress 0.5 and alpha 127. During a drag
	 * or a pending scroll, the content is drawn shifted right by (1 - progress) * 140, 70 px at
	 * 170 and none at 340. When idle, it is drawn only if settled open.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		long drawingTime = getDrawingTime();

		if (mScrollX == 0) {
			drawChild(canvas, handleView, drawingTime);
		} else {
			boolean idle = dragState != 1 && targetState == -1;
			float progress = mScrollX / 340.0F;

			int alpha = (int) (maxAlpha * progress);
			Paint backgroundColor = new Paint();
			backgroundColor.setColor(Color.BLACK);
			backgroundColor.setAlpha(alpha);
			canvas.drawPaint(backgroundColor);

			drawChild(canvas, handleView, drawingTime);

			if (!idle) {
				if (mScrollX <= 340) {
					int offset = (int) ((1.0F - progress)
							* parallaxDistance * -1);
					canvas.save();
					canvas.translate(-offset, 0.0F);
					drawChild(canvas, contentView, drawingTime);
					canvas.restore();
				}
			} else if (openState == 1) {
				drawChild(canvas, contentView, drawingTime);
			}
		}
	}

	public void unregisterTimeReceiver(Context context) {
		context.unregisterReceiver(mIntentReceiver);
	}

	/**
	 * The context must be the Launcher activity, or the cast throws ClassCastException; the
	 * current summary is shown at once.
	 */
	public void attachLauncher(Context context) {
		launcher = (Launcher) context;
		refreshInfo();
	}

	public boolean isMoving() {
		return !mScroller.isFinished();
	}

	public boolean isOpened() {
		return openState != 0;
	}

	/**
	 * Does nothing, not even recording the target, while a scroll is running. Closing shows
	 * touchArea and hides the content; opening does the reverse. dx is relative to the current
	 * offset, e.g. from 200 to open gives dx 140. The duration is always zero for any dx, so the
	 * scroll reaches its end on the next computeScroll.
	 */
	void animateTo(int state) {
		if (mScroller.isFinished()) {
			targetState = state;
			int dx = 0;

			switch (state) {
			case 0:
				dx = 0;
				touchArea.setVisibility(VISIBLE);
				contentView.setVisibility(GONE);
				break;
			case 1:
				dx = 340;
				touchArea.setVisibility(INVISIBLE);
				contentView.setVisibility(VISIBLE);
				break;
			}

			dx -= mScrollX;
			mScroller.startScroll(mScrollX, 0, dx, 0,
					(int) (Math.abs(dx) * 0.0));
			invalidate();
		}
	}

	public void lock() {
		locked = true;
	}

	@Override
	protected void onFinishInflate() {
		handleView = findViewById(handleId);
		if (handleView == null) {
			throw new IllegalArgumentException(
					"The handle attribute is must refer to an existing child.");
		}
		shadowView = findViewById(2131165206);
		contentView = findViewById(contentId);
		if (contentView == null) {
			throw new IllegalArgumentException(
					"The content attribute is must refer to an existing child.");
		} else {
			touchArea = findViewById(2131165205);
			touchArea.setOnTouchListener(new TouchListener(this));
			touchArea.setOnClickListener(new ClickListener(this));
			touchArea.setOnLongClickListener(new LongClickListener(this));
			super.onFinishInflate();
		}
	}

	/**
	 * While locked, every event is consumed here. Otherwise touchArea is shown only when the event
	 * is inside the handle or a drag is under way. Moves during a drag are always intercepted.
	 * Events outside the handle cancel any pending press, closing the drawer if one was pending.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result;
		if (locked) {
			result = true;
		} else {
			handleView.getGlobalVisibleRect(handleRect);
			// The rects are in window coordinates and the event in the drawer's, so they are moved
			// by the drawer's place in the window, e.g. below the status bar.
			int[] origin = new int[2];
			getLocationInWindow(origin);
			handleRect.offset(-origin[0], -origin[1]);
			if (handleRect.contains((int) event.getX(), (int) event.getY())
					|| dragState == 1) {
				touchArea.setVisibility(VISIBLE);
				handleVisible = true;
			} else {
				touchArea.setVisibility(INVISIBLE);
				handleVisible = false;
			}

			View handle = findViewById(2131165207);
			if (event.getAction() == MotionEvent.ACTION_MOVE && dragState != 0) {
				result = true;
			} else if (!handleVisible) {
				dragState = 0;
				if (pendingAction == 1) {
					animateTo(0);
				}
				pendingAction = -1;
				result = false;
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (handleVisible) {
						downX = event.getX();
						downY = event.getY();

						Rect buttonRect = new Rect();
						handle.getGlobalVisibleRect(buttonRect);
						buttonRect.offset(-origin[0], -origin[1]);
						if (buttonRect.contains((int) downX, (int) downY)) {
							pendingAction = 1;
							launcher.onDrawerHandlePressed(this);
						}

						// A down while a scroll is still running grabs it as a drag; a down on an
						// idle drawer only records the position.
						dragState = mScroller.isFinished() ? 0 : 1;
					}

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (handleVisible) {
						dragState = 0;

						if (pendingAction == 1) {
							// Setting mScrollX to the end first lets animateTo jump straight
							// there, toggling from the settled state.
							if (openState == 0) {
								mScrollX = 340;
								animateTo(1);
							} else {
								mScrollX = 0;
								animateTo(0);
							}
						}
						pendingAction = -1;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (pendingAction == 1) {
						dragState = 1;
						if (scrollListener != null) {
							scrollListener.onScrollStarted();
						}
					}
					break;
				}
				// Returns true only while dragging, which routes the following events to
				// onTouchEvent.
				result = dragState != 0;
			}
		}
		return result;
	}

	/**
	 * Lays out children only when the drawer is taller than wide, and only on a size change or
	 * while moving. The content is right-aligned to x 820 and shortened by the handle height; the
	 * handle spans 0..820 along the bottom. close(true) then closes the drawer on the first layout
	 * only.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean idle = dragState != 1 && targetState == -1;
		boolean vertical = b - t > r - l;

		if (vertical && (changed || !idle)) {
			int width = r - l;
			int height = b - t;

			View handle = handleView;
			int handleHeight = handle.getMeasuredHeight();
			int handleTop = height - handleHeight;
			View content = contentView;
			content.layout(820 - content.getMeasuredWidth(), 0,
					820 , content.getMeasuredHeight() - handleHeight);
			handle.layout(0, handleTop, 820, handleTop + handleHeight);
			
			this.handleHeight = handle.getHeight();
			this.handleWidth = handle.getWidth();
			close(true);
		}
	}

	/**
	 * UNSPECIFIED specs are rejected because the content is measured to exactly the drawer's own
	 * size; the handle is measured with the usual child rules.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		if (widthSpecMode == View.MeasureSpec.UNSPECIFIED
				|| heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(
					"SlidingDrawer cannot have UNSPECIFIED dimensions");
		} else {
			measureChild(handleView, widthMeasureSpec, heightMeasureSpec);
			contentView.measure(
					MeasureSpec.makeMeasureSpec(widthSpecSize,
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heightSpecSize,
							MeasureSpec.EXACTLY));
			setMeasuredDimension(widthSpecSize, heightSpecSize);
		}
	}

	/**
	 * The launcher must already be attached. A close pending in the launcher wins and is cleared;
	 * otherwise the saved open or closed state is reapplied. -1 leaves the drawer as is.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		if (ss.openState != -1) {
			if (launcher.isDrawerClosePending()) {
				launcher.clearDrawerClosePending();
				close();
			} else {
				if (ss.openState == 1) {
					open();
				} else {
					close();
				}
			}
		}
	}

	/**
	 * Saves the settled state and clears the launcher's pending-close flag so a later restore
	 * reapplies the saved state.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.openState = openState;
		launcher.clearDrawerClosePending();
		return ss;
	}

	/**
	 * While locked, every event is consumed; events are ignored when the handle is hidden and no
	 * drag is active. Afterwards mScrollX/mScrollY are resynced from the real scroll.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled;
		if (locked) {
			handled = true;
		} else if (!handleVisible && dragState != 1) {
			handled = false;
		} else {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (dragState == 1) {
					if (!mScroller.isFinished()) {
						mScroller.abortAnimation();
					}
					downX = event.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragState == 1) {
					velocityTracker = mVelocityTracker;
					velocityTracker.computeCurrentVelocity(1000,
							maxFlingVelocity);
					// The cast binds before the multiply, so only whole pixels per second count:
					// 0.4 becomes 0 and settles to the nearest end, while 2.7 becomes 20000 and
					// closes. A finger moving right gives positive velocity and closes; moving
					// left opens.
					flingVelocity = (int) velocityTracker.getXVelocity() * 10000;
					if (flingVelocity > 100) {
						animateTo(0);
					} else if (flingVelocity < -100) {
						animateTo(1);
					} else {
						settleToNearest();
					}

					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
					pendingAction = -1;
				}
				dragState = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragState == 1) {
					// deltaX is the previous x minus the current x. A finger moving right gives a
					// negative delta, which scrolls back toward 0 without passing it, e.g.
					// mScrollX 50 with delta -80 scrolls by -50.
					int deltaX = (int) (downX - event.getX());
					downX = event.getX();
					if (deltaX < 0) {
						if (mScrollX > 0) {
							scrollBy(Math.max(-mScrollX,
									Math.min(0, deltaX)), 0);
						}
					} else if (deltaX > 0) {
						View content = getChildAt(getChildCount() - 1);
						// Forward scrolling is capped by how far the last child's right edge still
						// extends past the view's width.
						remainingScroll = content.getRight() - mScrollX
								- getWidth();
						if (remainingScroll > 0) {
							scrollBy(
									Math.min(remainingScroll,
											Math.max(0, deltaX)), 0);
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				dragState = 0;
				break;
			default:
				break;
			}

			mScrollX = getScrollX();
			mScrollY = getScrollY();
			handled = true;
		}
		return handled;
	}
	
	public void open() {
		// The start offset is the handle width minus the content width, e.g. 820 - 480 = 340;
		// animateOpen then sets mScrollX to 340 regardless.
		mScrollX = handleWidth - contentView.getWidth();
		scrollTo(mScrollX, 0);

		targetState = 1;
		animateOpen();
	}

	public void unlock() {
		locked = false;
	}
}
