package com.dallalix.mnchd.ui;


public class AboutItemDetailFragment extends BaseFragment {
	public void onBackPressed() {
	}
}
