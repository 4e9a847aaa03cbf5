package com.dallalix.mnchd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LivePreviewItemContainer extends RelativeLayout {
	public interface WindowInterface {
		public void onAddVideoSource(int uiIndex, int vsIndex);
	}

	public LivePreviewItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUIIndex(int index) {
	}

	public void setWindowInterface(WindowInterface windowInterface) {
	}

	public void setDeviceInfo(int channel, int channelWorkMode) {
	}

	public void updateRecordingIcon() {
	}
}
