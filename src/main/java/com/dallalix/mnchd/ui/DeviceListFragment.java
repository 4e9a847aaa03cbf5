/*
 * Shows the online devices as a checkable list and turns the user's choice into the pages of
 * channels that the live preview plays. In normal mode, rows are ticked and the start button
 * splits the ticked rows into pages: mPlayDeviceListMap maps a page index to a TreeMap of channel
 * to DeviceInfo. In select-one mode, tapping a row puts that device on the current channel and
 * plays it at once. The fragment shares state with MainActivity (device manager, play map, work
 * mode) and with the static arrays in Utils. That activity state is cached in onActivityCreated,
 * so the listeners and initLivePreviewDeviceList need that call to have run first.
 */
package com.dallalix.mnchd.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnchd.adapter.DeviceListAdapter;
import com.dallalix.mnchd.entity.DeviceInfo;
import com.dallalix.mnchd.entity.DeviceInfoManage;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.utils.Utils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class DeviceListFragment extends Fragment {
	private String TAG = "Fragment";
    private MainActivity mainActivity;
    
    private DeviceInfoManage deviceInfoManage;
    public DeviceListAdapter mDeviceListAdapter;
    
    public TextView mTvGroupName;
    public TextView mTvSelectAllDevice;
    
    public ListView mListViewDeviceList;
    public Button btnStartPreview;
    public int selectDevicesNum = 0;				//选中直播设备的数量
    /**
     * Format pattern, filled with selectDevicesNum through String.format to label the start
     * button.
     */
    public String  strStartPlayNum = "";
    /**
     * Chooses which label and action the select-all text applies next: select all, or clear the
     * selection.
     */
    public boolean mSelectedAll = false;
    /**
     * Stream type values given to DeviceInfo.setStreamType: 0 when a device reports only one
     * stream, otherwise 1.
     */
    private int mMainStreamId = 0;
    private int mSecondStreamId = 1;
    private SharedPreferences mSpUserInfo;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "DeviceListFragment onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "DeviceListFragment onCreateView");
		View view = inflater.inflate(R.layout.fragment_devicelist, container, false);  // 得到布局文件的view对象  
		
		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_devicelist_back);
		ivBack.setOnClickListener(topbarlistener);
		
		mTvSelectAllDevice = (TextView) view.findViewById(R.id.iv_devicelist_selectall);
		mTvSelectAllDevice.setOnClickListener(topbarlistener);
		
		mTvGroupName = (TextView) view.findViewById(R.id.tv_devicelist_groupname);
		
		mListViewDeviceList = (ListView) view.findViewById(R.id.list_livepreview_device_list);
		mListViewDeviceList.setOnItemClickListener(deviceitemlistener);
		
		btnStartPreview = (Button) view.findViewById(R.id.devicelist_start_preview_btn);
		btnStartPreview.setOnClickListener(startpreviewlistener);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v(TAG, "DeviceListFragment onActivityCreated");
		// Every listener reads these cached fields, so they are set before the list is built.
		mainActivity = (MainActivity) getActivity();
		deviceInfoManage = mainActivity.mDeviceInfoManage;
		mSpUserInfo = mainActivity.mUserInfoPreference;
		
		// Loaded before initLivePreviewDeviceList, which formats it into the button label.
		strStartPlayNum = this.getResources().getString(R.string.start_preview_num);
		
		initLivePreviewDeviceList();
	}
	
	@Override
	public void onStart() {
		Log.v(TAG, "DeviceListFragment onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.v(TAG, "DeviceListFragment onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.v(TAG, "DeviceListFragment onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.v(TAG, "DeviceListFragment onStop");
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		Log.v(TAG, "DeviceListFragment onDestroyView");
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		Log.v(TAG, "DeviceListFragment onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.v(TAG, "DeviceListFragment onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setRetainInstance(boolean retain) {
		Log.v(TAG, "DeviceListFragment setRetainInstance");
		super.setRetainInstance(retain);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.v(TAG, "DeviceListFragment onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		Log.v(TAG, "DeviceListFragment onAttach");
		super.onAttach(activity);
	}
	 
	/**
	 * In select-one mode a row tap starts playback itself, so neither select-all nor the start
	 * button is shown.
	 */
	public void selectModeOne() {
		mTvSelectAllDevice.setVisibility(View.GONE);
		btnStartPreview.setVisibility(View.GONE);
	}
	
	/**
	 * The start button is enabled only when at least one device is ticked.
	 */
	public void selectModeNormal() {
		if(selectDevicesNum > 0) {
			btnStartPreview.setEnabled(true);
		} else {
			btnStartPreview.setEnabled(false);
		}
		
		mTvSelectAllDevice.setVisibility(View.VISIBLE);
		btnStartPreview.setVisibility(View.VISIBLE);
		btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
	}
	
	/**
	 * Accepts 1 to 36 ticked devices. It stops whatever plays on the page now shown, then rebuilds
	 * mPlayDeviceListMap from the ticked rows and starts the preview.
	 */
	private View.OnClickListener startpreviewlistener  = new View.OnClickListener() {
		@Override
		public void onClick(View sv) {
			if(selectDevicesNum == 0) {
				mainActivity.showToastInfo(R.string.min_preview_num);
			}
			else if(selectDevicesNum > 36) {
				mainActivity.showToastInfo(R.string.max_preview_num);
			}
			else {
				// Only the first 16 entries of Utils.playState are summed; a total above zero
				// means some channel is playing.
				int playStateTotal = 0;
				for (int i = 0; i < 16; i++) {
					playStateTotal += Utils.playState[i];
				}
				
				if(playStateTotal > 0) {
					if(mainActivity.mLivePreviewFragment.mSingleChannel){
						mainActivity.mLivePreviewFragment.gotoMultiScreen();
					}
					// Only the page shown in the live preview (mPage) is stopped. Any channel with
					// local recording flagged 1 has its recording stopped and its flag reset
					// before playback stops.
					TreeMap<Integer, DeviceInfo> mapDeviceInfo  = mainActivity.mPlayDeviceListMap.get(mainActivity.mLivePreviewFragment.mPage);
					Iterator<Map.Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet().iterator(); 
					while (iter.hasNext()) {
						Map.Entry<Integer, DeviceInfo> entry = iter.next(); 
						Integer i = entry.getKey();
						if(Utils.localRecordState[i] == 1) {
							deviceInfoManage.stopLocalRecord((byte) i.intValue());
							Utils.localRecordState[i] = 0;
						}
						deviceInfoManage.stopPlay(i);
					}
				}
				// The page map is rebuilt from scratch, so pages from the earlier selection are
				// dropped.
				mainActivity.mPlayDeviceListMap.clear();
				
				DeviceInfo deviceInfo;
				int  i, pageIndex, channelId, onlineDeviceInfoNum;	
				pageIndex = 0;
				channelId = 0;
				onlineDeviceInfoNum = deviceInfoManage.getOnLineDeviceInfo().size();
				// Row i here is adapter row i, since the adapter was built from the same
				// getOnLineDeviceInfo list.
				for(i = 0; i < onlineDeviceInfoNum; i++) {
					if(mDeviceListAdapter.selectedMap.get(i) == true) {
						// A page holds mChannelWorkMode channels. For example, with
						// mChannelWorkMode 4 and rows 0, 2, 3, 5, 7 ticked, rows 0 to 5 fill
						// channels 0 to 3 of page 0. Row 7 then resets channelId to 0 and goes to
						// page 1.
						if(channelId == mainActivity.mChannelWorkMode) {
							channelId = 0;  //switch to new page
							pageIndex++;
						}
						
						deviceInfo = mDeviceListAdapter.getItem(i);
						// Records the adapter row so initLivePreviewDeviceList can tick it again
						// later.
						deviceInfo.setSelectIndex(i);
						if(deviceInfo.getStreamNum() == 1) {			//only support main stream
							deviceInfo.setStreamType(mMainStreamId);
						}
						else {
							deviceInfo.setStreamType(mSecondStreamId);		//default second stream
						}
						
						// Channel 0 starts a page, so the page map is created here; later channels
						// are added to that existing map.
						if(channelId == 0) {
							TreeMap<Integer, DeviceInfo> pageDeviceInfo = new TreeMap<Integer, DeviceInfo>();
							pageDeviceInfo.put(channelId, deviceInfo);
							mainActivity.mPlayDeviceListMap.put(pageIndex, pageDeviceInfo);
						}
						else {
							mainActivity.mPlayDeviceListMap.get(pageIndex).put(channelId, deviceInfo);
						}
						channelId++;
					}
				}
				// pageIndex is zero-based, so two pages (index 1) give mTotalPage 2.
				mainActivity.mTotalPage = pageIndex+1;
				mainActivity.mFLMainDeviceList.setVisibility(View.GONE);
				mainActivity.mLivePreviewFragment.playLivePreview(mainActivity.mTotalPage);
			}
		}
	}; 
	
	/**
	 * Resets the count, the button and the select-all label; the adapter's selectedMap is left
	 * unchanged.
	 */
	public void initStartPlayButton() {
		selectDevicesNum = 0;
		btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
		btnStartPreview.setEnabled(false);
		mTvSelectAllDevice.setText(getString(R.string.monitor_device_list_select_all));
		mSelectedAll = false;
	}

	/**
	 * Takes the count from the caller and enables the button whatever that count is.
	 */
	public void reconnectStartButton(int reconnectSelectNum) {
		selectDevicesNum = reconnectSelectNum;
		btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
		btnStartPreview.setEnabled(true);
	}
	
	private View.OnClickListener topbarlistener  = new View.OnClickListener() {
 		@Override
		public void onClick(View sv) {
			switch (sv.getId()) {
			case R.id.iv_devicelist_back:
				// Back only hides the list overlay; the selection and the count stay.
				mainActivity.mFLMainDeviceList.setVisibility(View.GONE);
				break;
			case R.id.iv_devicelist_selectall:
				if(mSelectedAll) {
					mTvSelectAllDevice.setText(getString(R.string.monitor_device_list_select_all));
					selectDevicesNum = 0;
					mDeviceListAdapter.initSelectedItem();
					mSelectedAll = false;
				}
				else {
					mTvSelectAllDevice.setText(getString(R.string.monitor_device_list_reverse_select));
					// Capped at 36 to match the maximum accepted by the start preview button. The
					// count is taken from the list shown, as initSelectAllItem checks its rows.
					selectDevicesNum = (mDeviceListAdapter.getCount() <= 36) ? mDeviceListAdapter.getCount() : 36;
					mDeviceListAdapter.initSelectAllItem();
					mSelectedAll = true;
				}
				// Invalidating makes the rows redraw with the new check states.
				mDeviceListAdapter.notifyDataSetInvalidated();
				btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
				if(selectDevicesNum > 0) {
					btnStartPreview.setEnabled(true);
				} else {
					btnStartPreview.setEnabled(false);
				}
				break;
			default:
				break;
			}
		}
	}; 
	
	private AdapterView.OnItemClickListener deviceitemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			CheckedTextView CkDevicelistItem = (CheckedTextView) v.findViewById(R.id.tv_devicelist_item);
			// In select-one mode only an unticked row acts; a ticked row means that device is
			// already playing.
			if(mainActivity.mWorkMode == mainActivity.WORK_MODE_SELECT_ONE) {
				if(!CkDevicelistItem.isChecked()) {
					CkDevicelistItem.toggle();
					mDeviceListAdapter.selectedMap.put(position, CkDevicelistItem.isChecked());
					int page = mainActivity.mPageWorkModeSelectOne;
					DeviceInfo deviceInfo;
					deviceInfo = mDeviceListAdapter.getItem(position);
					deviceInfo.setSelectIndex(position);
					if(deviceInfo.getStreamNum() == 1) {			//only support main stream
						deviceInfo.setStreamType(mMainStreamId);
					}
					else {
						deviceInfo.setStreamType(mSecondStreamId);		//default second stream
					}
					// The first pick creates page 0. Later picks go into page
					// mPageWorkModeSelectOne, whose map must already exist in mPlayDeviceListMap.
					if(selectDevicesNum == 0) {
						TreeMap<Integer, DeviceInfo> pageDeviceInfo = new TreeMap<Integer, DeviceInfo>();
						pageDeviceInfo.put(Utils.getNowSelectChannel(), deviceInfo);
						mainActivity.mPlayDeviceListMap.put(0, pageDeviceInfo);
					}
					else {
						mainActivity.mPlayDeviceListMap.get(page).put(Utils.getNowSelectChannel(), deviceInfo);
					}
					selectDevicesNum++;
					Utils.isNowPlaying = true;
					// Marks the chosen channel as playing, so the start button's playState check
					// later sees it and stops it.
					Utils.playState[Utils.getNowSelectChannel()] = 1;
					mainActivity.mFLMainDeviceList.setVisibility(View.GONE);
					mainActivity.mLivePreviewFragment.playSelectOneVideo();
				}
				else {
					mainActivity.showToastInfo(R.string.current_device_playing);
				}
			}
			else {
				// Normal mode: the tick toggles and the count follows it by one.
				CkDevicelistItem.toggle();
				mDeviceListAdapter.selectedMap.put(position, CkDevicelistItem.isChecked());
				
				if(CkDevicelistItem.isChecked()) {
					selectDevicesNum++;
				}
				else {
					selectDevicesNum--;
				}
				btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
				// The button state changes only below 2. Going from 0 to 1 enables it; going from
				// 1 to 0 disables it and resets select-all. Counts of 2 or more leave it as it
				// was.
				if(selectDevicesNum < 2) {
					if(selectDevicesNum>0) {
						btnStartPreview.setEnabled(true);
					} else {
						btnStartPreview.setEnabled(false);
						mTvSelectAllDevice.setText(getString(R.string.monitor_device_list_select_all));
						mSelectedAll = false;
					}
				}
			}
		}
	};
	
	 /**
	  * Hands back handling to the activity's handler as message 108 with arg1 0.
	  */
	 public void onBackPressed() {
		Message msg = new Message();
		msg.arg1 = 0;
		msg.what = 108;
		mainActivity.mHandler.sendMessage(msg);
    }
	 
	 /**
	  * Rebuilds the list from the online devices and ticks again every device in
	  * mPlayDeviceListMap on every page. The count equals the number of those entries, then the
	  * current work mode is applied.
	  */
	 public void initLivePreviewDeviceList() {
		// Group name comes from the "aliasname" preference and falls back to an empty string.
		mTvGroupName.setText(mSpUserInfo.getString("aliasname", ""));
		mDeviceListAdapter = new DeviceListAdapter(mainActivity,  deviceInfoManage.getOnLineDeviceInfo());
		mListViewDeviceList.setAdapter(mDeviceListAdapter);	
		mDeviceListAdapter.notifyDataSetChanged();
		
		selectDevicesNum = 0;
		if(mainActivity.mPlayDeviceListMap.isEmpty()) {
			// No pages means nothing is playing, so all ticks are cleared.
			mDeviceListAdapter.initSelectedItem();
		} else {
			Iterator<Map.Entry<Integer, TreeMap<Integer, DeviceInfo>>> itertotal = mainActivity.mPlayDeviceListMap.entrySet().iterator();
			while (itertotal.hasNext()) {
				Map.Entry<Integer, TreeMap<Integer, DeviceInfo>> entry = itertotal.next(); 
				TreeMap<Integer, DeviceInfo> pageDeviceInfo = entry.getValue();
				
				Iterator<Map.Entry<Integer, DeviceInfo>> itertotalDeviceInfo = pageDeviceInfo.entrySet().iterator();
				while (itertotalDeviceInfo.hasNext()) {
					Map.Entry<Integer, DeviceInfo> entrydeviceInfo = itertotalDeviceInfo.next();
					DeviceInfo deviceInfo = entrydeviceInfo.getValue();
					// Each stored device is ticked again at the adapter row it was given when it
					// was placed.
					mDeviceListAdapter.selectedMap.put(deviceInfo.getSelectIndex(), true);
					selectDevicesNum++;
				}
			}
		}
			
		mDeviceListAdapter.notifyDataSetChanged();
		btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
		// The mode is applied last, so selectModeNormal sees the restored count when it sets the
		// button.
		if(mainActivity.mWorkMode == mainActivity.WORK_MODE_NORMAL) {
			selectModeNormal();
		} else if(mainActivity.mWorkMode == mainActivity.WORK_MODE_SELECT_ONE) {
			selectModeOne();
		}
	}
}
