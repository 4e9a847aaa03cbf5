package com.dallalix.mnchd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LivePreviewGroup extends FrameLayout {
	public LivePreviewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChannelWorkMode(int mode) {
	}

	public void setToScreen(int index) {
	}
}
