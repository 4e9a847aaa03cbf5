/*
 * Builds the About page from resources: the app name, a version line filled from the installed
 * package's versionName, and a list of rows from about_item_titles. about_item_contents is read
 * alongside and indexed by the same row position, so both arrays must share length and order. Taps
 * on the menu icon go to the activity's toggle, and row taps go to its handler as a message whose
 * Bundle carries that row's title and content.
 */
package com.dallalix.mnchd.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;

/**
 * 关于页面: 应用名称, 版本号和说明条目列表, 点击条目打开其详情(what 108, arg1 9)。
 */
public class AboutFragment extends BaseFragment {
	/**
	 * Assigned in onActivityCreated, after onCreateView. The listeners read it only on user taps,
	 * by which time it is set.
	 */
	private MainActivity mainActivity;
	private String[] mItemTitles;
	private String[] mItemContents;

	private View.OnClickListener topbarlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_about_menu_left) {
				// Toggles the side menu first and then has the activity refresh its menu state.
				mainActivity.toggle();
				mainActivity.initMenuState();
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Bundle bundle = new Bundle();
			// The detail page reads back these two keys from its arguments.
			bundle.putString("aboutItemTitle", mItemTitles[position]);
			bundle.putString("aboutItemContent", mItemContents[position]);
			Message msg = new Message();
			msg.arg1 = 9;
			msg.what = 108;
			msg.obj = bundle;
			mainActivity.mHandler.sendMessage(msg);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		ImageView ivLeftMenu = (ImageView) view.findViewById(R.id.iv_about_menu_left);
		ivLeftMenu.setOnClickListener(topbarlistener);

		TextView tvAppName = (TextView) view.findViewById(R.id.tv_about_app_name);
		tvAppName.setText(R.string.app_name);
		TextView tvVersion = (TextView) view.findViewById(R.id.tv_about_version);
		// getVersionName's result fills the placeholder in the about_version string.
		tvVersion.setText(String.format(getString(R.string.about_version), getVersionName()));

		mItemTitles = getResources().getStringArray(R.array.about_item_titles);
		mItemContents = getResources().getStringArray(R.array.about_item_contents);
		ListView lvItems = (ListView) view.findViewById(R.id.lv_about_items);
		lvItems.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.about_list_item, R.id.tv_about_item_title, mItemTitles));
		lvItems.setOnItemClickListener(itemClickListener);
		return view;
	}

	private String getVersionName() {
		try {
			return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
