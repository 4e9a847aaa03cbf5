/*
 * Lists saved servers, one row each, and highlights the row at mSelectedItem. Each row's delete
 * icon removes its server from the List shared with the caller. The adapter then saves that list
 * through the DeviceServerManage and shifts the highlight index so it keeps pointing at the same
 * server. It stores that index via Utils and redraws.
 */
package com.dallalix.mnchd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalix.mnchd.entity.DeviceServer;
import com.dallalix.mnchd.entity.DeviceServerManage;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.utils.Utils;

import java.util.List;

/**
 * 设备管理列表: 每行一个服务器(别名和地址), 选中行高亮, 可删除(删除后保存列表)
 */
public class DeviceManageListAdapter extends BaseAdapter {
	private MainActivity mainActivity;
	private DeviceServerManage mDeviceServerManage;
	private List<DeviceServer> mDeviceServerList;
	/**
	 * The highlighted row, where -1 means none.
	 */
	private int mSelectedItem = -1;

	public DeviceManageListAdapter(MainActivity mainActivity, DeviceServerManage manage, List<DeviceServer> list) {
		this.mainActivity = mainActivity;
		this.mDeviceServerManage = manage;
		this.mDeviceServerList = list;
	}

	/**
	 * Does not redraw, so the caller must notify the adapter for the highlight to move.
	 */
	public void setSelectedItem(int position) {
		mSelectedItem = position;
	}

	@Override
	public int getCount() {
		return mDeviceServerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDeviceServerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mainActivity).inflate(R.layout.devicemanage_list_item, parent, false);
			holder = new ViewHolder();
			holder.tvAlias = (TextView) convertView.findViewById(R.id.tv_devicemanage_item_alias);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_devicemanage_item_address);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_devicemanage_item_delete);
			convertView.setTag(holder);
		} else {
			// A reused row carries the holder tagged on first inflation, so the view lookups run
			// once per row view.
			holder = (ViewHolder) convertView.getTag();
		}

		DeviceServer deviceServer = mDeviceServerList.get(position);
		holder.tvAlias.setText(deviceServer.getDeviceAliasName());
		// Type "0" shows ip:port. Any other type shows only the stored URL, with no port.
		if (deviceServer.getRegisterType().equals("0")) {
			holder.tvAddress.setText(deviceServer.getIpAddress() + ":" + deviceServer.getPort());
		} else {
			holder.tvAddress.setText(deviceServer.getDdnsUrl());
		}
		// Both branches set a background, because a recycled view may still carry another
		// position's highlight.
		if (position == mSelectedItem) {
			convertView.setBackgroundResource(R.color.menu_item_selected);
		} else {
			convertView.setBackgroundResource(R.color.window_background);
		}
		// The listener is replaced on every bind, so a recycled row deletes the position it now
		// shows.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDeviceServer(position);
			}
		});
		return convertView;
	}

	/**
	 * 删除一个服务器并保存列表, 选中行随之移动
	 */
	private void deleteDeviceServer(int position) {
		mDeviceServerList.remove(position);
		// Saving right away makes the deletion persist even if the page is left at once.
		mDeviceServerManage.saveDeviceServerList(mDeviceServerList);
		// With the highlight at 3, deleting row 3 clears it to -1, and deleting row 1 moves it to
		// 2. Deleting row 5 leaves it at 3.
		if (position == mSelectedItem) {
			mSelectedItem = -1;
		} else if (position < mSelectedItem) {
			mSelectedItem--;
		}
		Utils.setDeviceManageSelectIndex(mSelectedItem);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView tvAlias;
		TextView tvAddress;
		ImageView ivDelete;
	}
}
