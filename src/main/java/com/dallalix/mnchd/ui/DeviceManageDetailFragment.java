package com.dallalix.mnchd.ui;


public class DeviceManageDetailFragment extends BaseFragment {
	public android.widget.RelativeLayout mRlProgressBar;

	public void setButtonEnabled(boolean enabled) {
	}

	public void onBackPressed() {
	}
}
