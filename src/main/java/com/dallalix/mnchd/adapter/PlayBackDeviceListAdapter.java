/*
 * Shows devices as rows where at most the row at mSelectedItem is checked. selectedItem changes
 * that index and redraws in one step. Because getView checks a row only when its position equals
 * the index, -1 or a position past the end leaves every row unchecked.
 */
package com.dallalix.mnchd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dallalix.mnchd.entity.DeviceInfo;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;

import java.util.List;

/**
 * The playback camera list: one online camera a row, the chosen one checked.
 */
public class PlayBackDeviceListAdapter extends BaseAdapter {
	private MainActivity mainActivity;
	private List<DeviceInfo> mDeviceInfoList;
	/** The checked row, -1 for none */
	private int mSelectedItem = -1;

	public PlayBackDeviceListAdapter(MainActivity mainActivity, List<DeviceInfo> list) {
		this.mainActivity = mainActivity;
		this.mDeviceInfoList = list;
	}

	/**
	 * Checks one row, -1 for none.
	 */
	public void selectedItem(int position) {
		// Redraws at once, so callers do not need to notify the adapter themselves.
		mSelectedItem = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list never asks getView or getItem for a position.
		return mDeviceInfoList == null ? 0 : mDeviceInfoList.size();
	}

	@Override
	public DeviceInfo getItem(int position) {
		return mDeviceInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mainActivity).inflate(R.layout.playback_devicelist_item, parent, false);
		}
		CheckedTextView tvItem = (CheckedTextView) convertView.findViewById(R.id.tv_playback_devicelist_item);
		tvItem.setText(getItem(position).getDeviceName());
		// Comparing positions lets recycled views pick up the right state without any per-row
		// flag.
		tvItem.setChecked(position == mSelectedItem);
		return convertView;
	}
}
