/*
 * Shows devices as checkable rows and keeps each row's check state in selectedMap, keyed by
 * position rather than stored on the DeviceInfo items. The constructor clears every position.
 * initSelectAllItem and initSelectedItem rewrite the map, and getView reads it. Neither method
 * notifies the adapter, so callers must call notifyDataSetChanged for rows to redraw.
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

import java.util.HashMap;
import java.util.List;

/**
 * 实时预览的设备列表: 每行一个在线设备, 勾选状态保存在 selectedMap 中
 */
public class DeviceListAdapter extends BaseAdapter {
	/** 每一行是否被选中 */
	public HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	private MainActivity mainActivity;
	private List<DeviceInfo> mDeviceInfoList;

	public DeviceListAdapter(MainActivity mainActivity, List<DeviceInfo> list) {
		this.mainActivity = mainActivity;
		this.mDeviceInfoList = list;
		initSelectedItem();
	}

	/**
	 * 全部不选
	 */
	public void initSelectedItem() {
		// Only positions 0 to getCount()-1 of the current list get keys. If the list grows, new
		// positions stay missing until this runs again.
		for (int i = 0; i < getCount(); i++) {
			selectedMap.put(i, false);
		}
	}

	/**
	 * 全选, 最多选中前36个
	 */
	public void initSelectAllItem() {
		for (int i = 0; i < getCount(); i++) {
			// With 40 devices, positions 0 to 35 become true and 36 to 39 become false.
			selectedMap.put(i, i < 36);
		}
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mainActivity).inflate(R.layout.devicelist_item, parent, false);
		}
		CheckedTextView tvItem = (CheckedTextView) convertView.findViewById(R.id.tv_devicelist_item);
		tvItem.setText(getItem(position).getDeviceName());
		Boolean selected = selectedMap.get(position);
		// A position missing from the map shows as unchecked, instead of failing when the null
		// Boolean is unboxed.
		tvItem.setChecked(selected != null && selected);
		return convertView;
	}
}
