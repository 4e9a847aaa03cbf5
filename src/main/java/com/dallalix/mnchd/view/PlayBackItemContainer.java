package com.dallalix.mnchd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PlayBackItemContainer extends RelativeLayout {
	public PlayBackItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateRecordingIcon() {
	}
}
