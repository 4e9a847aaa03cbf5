package com.dallalix.mnchd.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class DeviceListAdapter extends BaseAdapter {
	public java.util.HashMap<Integer, Boolean> selectedMap = new java.util.HashMap<Integer, Boolean>();

	public DeviceListAdapter(com.dallalix.mnchd.main.MainActivity mainActivity, java.util.List<com.dallalix.mnchd.entity.DeviceInfo> list) {
	}

	public void initSelectedItem() {
	}

	public void initSelectAllItem() {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public com.dallalix.mnchd.entity.DeviceInfo getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
