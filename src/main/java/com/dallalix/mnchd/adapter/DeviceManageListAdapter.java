package com.dallalix.mnchd.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class DeviceManageListAdapter extends BaseAdapter {
	public DeviceManageListAdapter(com.dallalix.mnchd.main.MainActivity mainActivity, com.dallalix.mnchd.entity.DeviceServerManage manage, java.util.List<com.dallalix.mnchd.entity.DeviceServer> list) {
	}

	public void setSelectedItem(int position) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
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
