package com.dallalix.mnchd.ui;


public class DeviceManageEditFragment extends BaseFragment {
	public void onBackPressed() {
	}
}
