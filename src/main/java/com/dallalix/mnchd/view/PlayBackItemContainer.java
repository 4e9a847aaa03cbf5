package com.dallalix.mnchd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.utils.Utils;

/**
 * The playback window (window_playback in fragment_playback): the renderer's layout, the idle
 * background and centre button, the state text, and a recording mark in the top right corner.
 */
public class PlayBackItemContainer extends RelativeLayout {
	private ImageView mIvRecording;

	public PlayBackItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIvRecording = (ImageView) findViewById(R.id.window_playback_iv_recording);
	}

	/**
	 * The mark shows while the playback is being recorded locally (Utils.localPlayBackRecordState 1).
	 */
	public void updateRecordingIcon() {
		mIvRecording.setVisibility(Utils.localPlayBackRecordState == 1 ? View.VISIBLE : View.GONE);
	}
}
