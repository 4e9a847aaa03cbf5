package com.dallalix.mnchd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

public class TimeLineContainer extends HorizontalScrollView {
	public interface TimeLineContainerCallBack {
		public void timeLineActionUp(int year, int month, int day);
	}

	public static TimeLineContainer mTimeLineContainer;
	public TextView tvDate;
	public TextView tvTime;
	public boolean mIsDown = false;

	public TimeLineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTimeLineContainer = this;
	}

	public void setCallBack(TimeLineContainerCallBack callBack) {
	}

	public void initDate(TextView date, int year, int month, int day) {
	}

	public void setCursorPosition(int seconds, int delay) {
	}

	public long getCursorPosition() {
		return 0;
	}

	public void setRecordCursorPosition(int seconds, int delay) {
	}

	public void scrollTimeLineBySet(int hour, int min, int sec) {
	}

	public void changeRecordDateAndTime(int year, int month, int day, int hour, int min, int sec) {
	}

	public int getCurrentTimeInDayIndex() {
		return 1;
	}

	public void setCurrentTimeInDayIndex(int index) {
	}
}
