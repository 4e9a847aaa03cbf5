/*
 * One preview cell whose views are rebuilt from the shared Utils.playState[mUIIndex] and from the
 * device MainActivity lists for the current page, each time setDeviceInfo runs. The status
 * TextView is also written by other code with name and bitrate text; mStateText remembers what
 * this class last wrote, so a refresh can tell its own text from that other text. Clicking the
 * centre icon reports the UI index and channel through WindowInterface. The context must be
 * MainActivity, and setUIIndex must be called before the other methods to point at the right
 * slots.
 */
package com.dallalix.mnchd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallalix.mnchd.entity.DeviceInfo;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.utils.Utils;

import java.util.TreeMap;

/**
 * 实时预览的一个窗口: 按 Utils.playState 显示空闲(中间的添加图标), 开始播放(进度条), 播放中(图像, 名称和码率)
 * 或播放失败的文字; 正在录像时显示录像标记
 */
public class LivePreviewItemContainer extends RelativeLayout {
	public interface WindowInterface {
		public void onAddVideoSource(int uiIndex, int vsIndex);
	}

	/**
	 * Index into every Utils per-window array and into the current page's device map.
	 */
	private int mUIIndex = 0;
	/** 窗口当前对应的通道 */
	private int mChannel = 0;
	private WindowInterface mWindowInterface;
	/** 本窗口最近写入的状态文字 */
	private String mStateText = "";

	public LivePreviewItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 点击中间的添加图标为空闲窗口选择视频源
		findViewById(R.id.window_iv_center).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored until setWindowInterface has been called.
				if (mWindowInterface != null) {
					mWindowInterface.onAddVideoSource(mUIIndex, mChannel);
				}
			}
		});
	}

	public void setUIIndex(int index) {
		mUIIndex = index;
	}

	public void setWindowInterface(WindowInterface windowInterface) {
		mWindowInterface = windowInterface;
	}

	/**
	 * 按窗口的播放状态和播放列表当前页的设备刷新窗口; channel 为窗口对应的通道, 点击添加时交给 onAddVideoSource
	 */
	public void setDeviceInfo(int channel, int channelWorkMode) {
		mChannel = channel;
		ImageView ivCenter = (ImageView) findViewById(R.id.window_iv_center);
		ImageView ivBackground = (ImageView) findViewById(R.id.window_preview_icon);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.window_progressbar);
		TextView tvInfo = (TextView) findViewById(R.id.window_preview_text_state_info);
		DeviceInfo deviceInfo = getPlayDeviceInfo();
		// With no device the name is empty, and trim() later removes the leading space, leaving
		// only the state text.
		String name = deviceInfo != null ? deviceInfo.getDeviceName() : "";
		int playState = Utils.playState[mUIIndex];
		if (playState == 0) {
			ivBackground.setVisibility(View.VISIBLE);
			ivCenter.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			setStateText(tvInfo, getResources().getString(R.string.menu_liveview));
		} else if (playState == 1) {
			ivBackground.setVisibility(View.VISIBLE);
			ivCenter.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			setStateText(tvInfo, (name + " " + getResources().getString(R.string.playstate_prepare_startplay)).trim());
		} else if (playState == 2) {
			// 显示图像; 名称, 码流和码率由 onUpdateNetInfoIndex 写入, 之前先显示名称
			ivBackground.setVisibility(View.INVISIBLE);
			ivCenter.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			// Replaces the text only if it is still this class's own or does not start with the
			// device name; for name "Cam1", a shown "Cam1 …" written elsewhere is kept, while the
			// earlier "Cam1 " + preparing text becomes "Cam1". With an empty name, startsWith
			// always passes, so only the class's own text is replaced.
			String text = tvInfo.getText().toString();
			if (text.equals(mStateText) || !text.startsWith(name)) {
				setStateText(tvInfo, name);
			}
		} else {
			// 4 播放失败, 6 NVR性能不足, 7 播放路数过多
			int failText = R.string.playstate_play_failed;
			// Any other state value not handled above, such as 3 or 5, also lands in this branch
			// and shows the generic failure text.
			if (playState == 6) {
				failText = R.string.playstate_nvr_cpu_performance_deficiency;
			} else if (playState == 7) {
				failText = R.string.playstate_play_index_too_big;
			}
			ivBackground.setVisibility(View.VISIBLE);
			ivCenter.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			setStateText(tvInfo, (name + " " + getResources().getString(failText)).trim());
		}
	}

	/** 写入本窗口自己的状态文字, 记下以便与码率信息区分 */
	private void setStateText(TextView tvInfo, String text) {
		mStateText = text;
		tvInfo.setText(text);
	}

	/** 播放列表中当前页本窗口的设备, 没有时为 null */
	private DeviceInfo getPlayDeviceInfo() {
		// The cast assumes the view sits in MainActivity.
		MainActivity mainActivity = (MainActivity) getContext();
		// The outer map is keyed by page number and the inner map by UI index; either a missing
		// page or a missing entry gives null.
		TreeMap<Integer, DeviceInfo> page = mainActivity.mPlayDeviceListMap.get(mainActivity.mLivePreviewFragment.mPage);
		return page == null ? null : page.get(mUIIndex);
	}

	public void updateRecordingIcon() {
		// Only the value 1 shows the icon; any other value removes it from layout with GONE.
		findViewById(R.id.window_iv_recording).setVisibility(
			Utils.localRecordState[mUIIndex] == 1 ? View.VISIBLE : View.GONE);
	}
}
