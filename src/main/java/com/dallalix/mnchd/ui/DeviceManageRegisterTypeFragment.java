package com.dallalix.mnchd.ui;


public class DeviceManageRegisterTypeFragment extends BaseFragment {
	public void onBackPressed() {
	}
}
