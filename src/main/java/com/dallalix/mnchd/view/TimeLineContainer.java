package com.dallalix.mnchd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.ui.PlayBackFragment;
import com.dallalix.mnchd.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Scrolls the TimeLine strip (48 hours: two days) under the fixed cursor at the centre of
 * fl_timeline. The visible width shows six hours, so a day is four visible widths. The current day
 * lies in the first day of the strip (index 1, the next day after it) or in the second (index 2,
 * the day before it). tvDate shows the day under the cursor and tvTime its time; when the finger
 * is lifted the callback gets that day and getCursorPosition() its time in seconds.
 */
public class TimeLineContainer extends HorizontalScrollView {
	public interface TimeLineContainerCallBack {
		public void timeLineActionUp(int year, int month, int day);
	}

	/** Hours shown by the visible width */
	private static final int SHOW_HOURS = 6;
	private static final int DAY_SECONDS = 86400;

	public static TimeLineContainer mTimeLineContainer;
	public TextView tvDate;
	public TextView tvTime;
	/** True while a finger is on the timeline; the player then leaves the cursor alone */
	public boolean mIsDown = false;

	private MainActivity mainActivity;
	private TimeLineContainerCallBack mCallBack;
	private TimeLine mTimeLine;
	private int mShowWidth = 0;
	/** The current day and the day of the strip that holds it, 1 or 2 */
	private Calendar mDate = Calendar.getInstance();
	private int mDayIndex = 2;
	/** Under the cursor: the day, counted from the current day (not 0 only while a finger drags it across midnight), and the seconds of that day */
	private int mCursorDay = 0;
	private int mCursorSeconds = 0;

	public TimeLineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainActivity = (MainActivity) context;
		mTimeLineContainer = this;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTimeLine = (TimeLine) getChildAt(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		tvTime = (TextView) ((View) getParent()).findViewById(R.id.tv_timeline_time);
	}

	public void setCallBack(TimeLineContainerCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The strip's hours follow the visible width before the strip is measured.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width > 0 && width != mShowWidth) {
			mShowWidth = width;
			mTimeLine.setShowWidth(width, SHOW_HOURS);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Laid out anew (first drawn, the strip is scrolled to TimeLine's start), the cursor's time
		// is brought back under the cursor afterwards.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTimeLineBySet(mCursorSeconds / 3600, (mCursorSeconds % 3600) / 60, mCursorSeconds % 60);
			}
		});
	}

	/**
	 * Shows the day (month 1 to 12) as the current day.
	 */
	public void initDate(TextView date, int year, int month, int day) {
		tvDate = date;
		mDate.clear();
		mDate.set(year, month - 1, day);
		mCursorDay = 0;
		showCursor();
	}

	/**
	 * Puts the cursor on the current day's second; the strip follows after delay ms
	 * (PlayBackFragment's message 1).
	 */
	public void setCursorPosition(int seconds, int delay) {
		mCursorSeconds = Math.max(0, Math.min(DAY_SECONDS - 1, seconds));
		mCursorDay = 0;
		showCursor();
		PlayBackFragment playBackFragment = mainActivity.mPlayBackFragment;
		playBackFragment.mCurrentHour = mCursorSeconds / 3600;
		playBackFragment.mCurrentMin = (mCursorSeconds % 3600) / 60;
		playBackFragment.mCurrentSec = mCursorSeconds % 60;
		playBackFragment.mHandler.sendEmptyMessageDelayed(1, delay);
	}

	/**
	 * Seconds of the day under the cursor.
	 */
	public long getCursorPosition() {
		return mCursorSeconds;
	}

	/**
	 * The cursor follows the recording being played. As setCurrentTime does, a time before noon
	 * is shown in the second day of the strip and a later one in the first.
	 */
	public void setRecordCursorPosition(int seconds, int delay) {
		setCurrentTimeInDayIndex(seconds < DAY_SECONDS / 2 ? 2 : 1);
		setCursorPosition(seconds, delay);
	}

	/**
	 * Scrolls the strip so that this time of the current day is under the cursor; not while a
	 * finger holds it.
	 */
	public void scrollTimeLineBySet(int hour, int min, int sec) {
		if (mIsDown || mShowWidth == 0) {
			return;
		}
		int dayWidth = mShowWidth * 24 / SHOW_HOURS;
		int seconds = hour * 3600 + min * 60 + sec;
		scrollTo((mDayIndex - 1) * dayWidth + (int) ((long) seconds * dayWidth / DAY_SECONDS) - mShowWidth / 2, 0);
	}

	/**
	 * The player's position: date and time texts and the cursor's time; the strip moves with
	 * setRecordCursorPosition. Not while a finger holds the timeline.
	 */
	public void changeRecordDateAndTime(int year, int month, int day, int hour, int min, int sec) {
		if (mIsDown) {
			return;
		}
		mCursorSeconds = hour * 3600 + min * 60 + sec;
		tvDate.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
		tvTime.setText(String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec));
	}

	public int getCurrentTimeInDayIndex() {
		return mDayIndex;
	}

	/**
	 * Index 1 puts the current day in the first day of the strip, 2 in the second; TimeLine draws
	 * the recordings anew.
	 */
	public void setCurrentTimeInDayIndex(int index) {
		if (index != mDayIndex) {
			mDayIndex = index;
			mTimeLine.invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mIsDown = true;
		}
		boolean handled = super.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mIsDown = false;
			actionUp();
		}
		return handled;
	}

	/**
	 * No fling: the strip stops where the finger leaves it, so the time under the cursor is the
	 * one played.
	 */
	@Override
	public void fling(int velocityX) {
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mIsDown) {
			updateCursorByScroll(l);
		}
	}

	private void updateCursorByScroll(int scrollX) {
		if (mShowWidth == 0) {
			return;
		}
		int dayWidth = mShowWidth * 24 / SHOW_HOURS;
		int centre = scrollX + mShowWidth / 2;
		int dayIndex = centre < dayWidth ? 1 : 2;
		mCursorDay = dayIndex - mDayIndex;
		int seconds = (int) ((long) (centre - (dayIndex - 1) * dayWidth) * DAY_SECONDS / dayWidth);
		mCursorSeconds = Math.max(0, Math.min(DAY_SECONDS - 1, seconds));
		showCursor();
	}

	/**
	 * The finger is lifted: a cursor moved across midnight makes its day the current one (the
	 * strip stays, its index changes), and the callback gets the day under the cursor.
	 */
	private void actionUp() {
		updateCursorByScroll(getScrollX());
		Utils.isLeftMoveOneDay = mCursorDay < 0;
		Utils.isRightMoveOneDay = mCursorDay > 0;
		if (mCursorDay != 0) {
			mDate.add(Calendar.DATE, mCursorDay);
			mDayIndex += mCursorDay;
			mCursorDay = 0;
		}
		if (mCallBack != null) {
			mCallBack.timeLineActionUp(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH) + 1, mDate.get(Calendar.DAY_OF_MONTH));
		}
	}

	private void showCursor() {
		Calendar cursorDate = (Calendar) mDate.clone();
		cursorDate.add(Calendar.DATE, mCursorDay);
		if (tvDate != null) {
			tvDate.setText(String.format(Locale.US, "%04d-%02d-%02d", cursorDate.get(Calendar.YEAR), cursorDate.get(Calendar.MONTH) + 1, cursorDate.get(Calendar.DAY_OF_MONTH)));
		}
		if (tvTime != null) {
			tvTime.setText(String.format(Locale.US, "%02d:%02d:%02d", mCursorSeconds / 3600, (mCursorSeconds % 3600) / 60, mCursorSeconds % 60));
		}
	}
}
