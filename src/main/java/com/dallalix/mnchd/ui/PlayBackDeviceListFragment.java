package com.dallalix.mnchd.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnchd.adapter.PlayBackDeviceListAdapter;
import com.dallalix.mnchd.entity.DeviceInfoManage;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.utils.Utils;

/**
 * The camera list on the right of the playback page (message 108, arg1 7): the logged-in
 * recorder's online cameras. Choosing one plays its recordings of the selected day from the time
 * under the timeline's cursor.
 */
public class PlayBackDeviceListFragment extends BaseFragment {
	private String TAG = "Fragment";
	private MainActivity mainActivity;
	private DeviceInfoManage deviceInfoManage;
	public TextView mTvPlayBackGroupName;
	public PlayBackDeviceListAdapter mPlayBackDeviceListAdapter;
	private ListView mListViewDeviceList;
	/** The chosen row, -1 for none */
	public int selectDeviceListIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "PlayBackDeviceListFragment onCreateView");
		View view = inflater.inflate(R.layout.fragment_playback_devicelist, container, false);
		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_playback_devicelist_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTvPlayBackGroupName = (TextView) view.findViewById(R.id.tv_playback_devicelist_groupname);
		mListViewDeviceList = (ListView) view.findViewById(R.id.list_playback_device_list);
		mListViewDeviceList.setOnItemClickListener(deviceitemlistener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v(TAG, "PlayBackDeviceListFragment onActivityCreated");
		mainActivity = (MainActivity) getActivity();
		deviceInfoManage = mainActivity.mDeviceInfoManage;
		initPlayBackDeviceList();
	}

	/**
	 * Fills the list from the online cameras and checks the row of selectDeviceListIndex.
	 */
	public void initPlayBackDeviceList() {
		mTvPlayBackGroupName.setText(mainActivity.mUserInfoPreference.getString("aliasname", ""));
		mPlayBackDeviceListAdapter = new PlayBackDeviceListAdapter(mainActivity, deviceInfoManage.getOnLineDeviceInfo());
		mListViewDeviceList.setAdapter(mPlayBackDeviceListAdapter);
		mPlayBackDeviceListAdapter.selectedItem(selectDeviceListIndex);
	}

	/**
	 * Hides the list; the playback page stays.
	 */
	public void onBackPressed() {
		mainActivity.mFLMainDeviceList.setVisibility(View.GONE);
	}

	private AdapterView.OnItemClickListener deviceitemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			PlayBackFragment playBackFragment = mainActivity.mPlayBackFragment;
			selectDeviceListIndex = position;
			mPlayBackDeviceListAdapter.selectedItem(position);
			// The camera played so far stops, with its local recording, and the days queried for
			// it are forgotten.
			playBackFragment.closePlayBackAndLocalRecord();
			mainActivity.mPlayBackTimeLineData.clear();
			Utils.setPlayBackSelectDevice(mPlayBackDeviceListAdapter.getItem(position));
			// The day shown on the timeline (today when the page opens) and the time under its
			// cursor; queryRecordSuccess moves the cursor there and plays from it.
			Utils.setPlayBackSelectYear(playBackFragment.mCurrentYear);
			Utils.setPlayBackSelectMonth(playBackFragment.mCurrentMonth);
			Utils.setPlayBackSelectDay(playBackFragment.mCurrentDay);
			int cursorPosition = (int) playBackFragment.timelineContainer.getCursorPosition();
			Utils.setPlayBackSelectHour(cursorPosition / 3600);
			Utils.setPlayBackSelectMin((cursorPosition % 3600) / 60);
			mainActivity.mFLMainDeviceList.setVisibility(View.GONE);
			playBackFragment.new QueryRecordTask().execute();
		}
	};
}
