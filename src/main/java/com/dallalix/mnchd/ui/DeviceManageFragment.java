/*
 * Shows the device server list held by the activity's mDeviceServerManage and turns taps into
 * messages for MainActivity's mHandler, each with what 108 and an arg1 that picks the action.
 * onCreateView wires the top bar, the scan button and the list. onActivityCreated, which the
 * framework runs after it, binds an adapter to the list and restores the selected row that the
 * item listener stored in Utils. Navigation state lives in the activity and Utils, so the empty
 * lifecycle overrides only pass through to the base class.
 */
package com.dallalix.mnchd.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallalix.mnchd.adapter.DeviceManageListAdapter;
import com.dallalix.mnchd.entity.DeviceServer;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.utils.Utils;

import java.util.List;

public class DeviceManageFragment extends BaseFragment {
    private String TAG = "Fragment";
    private MainActivity mainActivity;
    private ListView mListViewDeviceServerList;
    private List<DeviceServer> mDeviceServerData;
    private DeviceManageListAdapter deviceManageListAdapter;

    /**
     * One listener serves all three top-bar controls and branches on the clicked view's id; a view
     * matching none of them does nothing.
     */
    private View.OnClickListener topbarlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_devicemanage_menu_left) {
                mainActivity.toggle();
                mainActivity.initMenuState();
            } else if (v.getId() == R.id.iv_devicemanage_menu_right) {
                // Adding is offered only while the list exists and holds fewer than 128 servers.
                // At 128 or more, or while the list is still null, the user gets a toast instead.
                // In the Bundle, selectDeviceServerIndex -1 marks no existing row, and the alias
                // starts empty.
                if (mDeviceServerData != null && mDeviceServerData.size() < 128) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("selectIndex", 1);
                    bundle.putInt("selectDeviceServerIndex", -1);
                    bundle.putString("TagDeviceAliasName", "");
                    Message msg3 = new Message();
                    msg3.arg1 = 3;
                    msg3.what = 108;
                    msg3.obj = bundle;
                    mainActivity.mHandler.sendMessage(msg3);
                } else {
                    mainActivity.showToastInfoStr(getResources().getString(R.string.device_total_num_max));
                }
            } else if (v.getId() == R.id.btn_devicemanage_code_scan) {
                // The scan button sends arg1 11 with no Bundle, so msg.obj stays null.
                Message msg4 = new Message();
                msg4.arg1 = 11;
                msg4.what = 108;
                mainActivity.mHandler.sendMessage(msg4);
            }
        }
    };

    /**
     * Tapping a row highlights it and stores the position in Utils so onActivityCreated can
     * restore it. It then sends arg1 5 with the position and the row's register type.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            deviceManageListAdapter.setSelectedItem(position);
            // notifyDataSetChanged rebinds the visible rows so the new selection is drawn.
            deviceManageListAdapter.notifyDataSetChanged();
            Utils.setDeviceManageSelectIndex(position);
            Bundle bundle = new Bundle();
            bundle.putInt("selectDeviceServerIndex", position);
            // getRegisterType is parsed as a decimal int; a value that is not one throws
            // NumberFormatException before any message is sent.
            bundle.putInt("selectIndex", Integer.parseInt(mDeviceServerData.get(position).getRegisterType()));
            Message msg3 = new Message();
            msg3.arg1 = 5;
            msg3.what = 108;
            msg3.obj = bundle;
            mainActivity.mHandler.sendMessage(msg3);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(TAG, "DeviceManageFragment onActivityCreated");
        mainActivity = (MainActivity) getActivity();
        mDeviceServerData = mainActivity.mDeviceServerManage.getDeviceServerList();
        deviceManageListAdapter = new DeviceManageListAdapter(mainActivity, mainActivity.mDeviceServerManage, mDeviceServerData);
        // mListViewDeviceServerList was set in onCreateView, which runs before this callback, so
        // setAdapter finds it non-null.
        mListViewDeviceServerList.setAdapter(deviceManageListAdapter);
        // Only a non-negative stored index is restored; with, for example, -1 the adapter is left
        // as built.
        if (Utils.getDeviceManageSelectIndex() > -1) {
            deviceManageListAdapter.setSelectedItem(Utils.getDeviceManageSelectIndex());
        }
        deviceManageListAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "DeviceManageFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "DeviceManageFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_devicemanage, container, false);
        ImageView ivleftmenu = (ImageView) view.findViewById(R.id.iv_devicemanage_menu_left);
        ImageView ivRightMenu = (ImageView) view.findViewById(R.id.iv_devicemanage_menu_right);
        ivleftmenu.setOnClickListener(topbarlistener);
        ivRightMenu.setOnClickListener(topbarlistener);
        Button btnCodeScan = (Button) view.findViewById(R.id.btn_devicemanage_code_scan);
        btnCodeScan.setOnClickListener(topbarlistener);
        mListViewDeviceServerList = (ListView) view.findViewById(R.id.devicemanage_device_list);
        mListViewDeviceServerList.setOnItemClickListener(itemClickListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back sends arg1 0, the same message the menu's live preview entry sends.
     */
    public void onBackPressed() {
        Message msg1 = new Message();
        msg1.arg1 = 0;
        msg1.what = 108;
        mainActivity.mHandler.sendMessage(msg1);
    }
}
