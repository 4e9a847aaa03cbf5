package com.dallalix.mnchd.ui;

import android.widget.TextView;

import com.dallalix.mnchd.adapter.PlayBackDeviceListAdapter;

public class PlayBackDeviceListFragment extends BaseFragment {
	public TextView mTvPlayBackGroupName;
	public PlayBackDeviceListAdapter mPlayBackDeviceListAdapter;
	public int selectDeviceListIndex = -1;

	public void initPlayBackDeviceList() {
	}

	public void onBackPressed() {
	}
}
