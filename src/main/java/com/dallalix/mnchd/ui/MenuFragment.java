/*
 * Drives the side menu: five rows whose clicks mark one row selected, call mainActivity.toggle()
 * and send MainActivity's mHandler a message with what 108 and an arg1 per entry. menuArray maps
 * indexes 0 to 4 to live preview, device manage, playback, device update and about. mMenuState
 * remembers the selected index so a repeat playback tap sends nothing. onCreateView fills the
 * array and listeners; onActivityCreated, run afterwards, caches the activity and shows the stored
 * user name.
 */
package com.dallalix.mnchd.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;

public class MenuFragment extends Fragment {
    private String TAG = "Fragment";
    private MainActivity mainActivity;
    /**
     * Indexes match the ids passed to changeMenuState, not the order of the switch cases: device
     * manage is 1 and playback 2.
     */
    private LinearLayout[] menuArray = new LinearLayout[5];
    /**
     * Only changeMenuState writes this, and the playback case reads it to skip re-sending when
     * playback is already selected.
     */
    private int mMenuState = 0;
    /**
     * Public field; null until onCreateView assigns it.
     */
    public TextView mTvUserInfo;

    private View.OnClickListener itemlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case calls changeMenuState with its row's menuArray index, so the highlighted
            // row and mMenuState match the last page message sent.
            switch (v.getId()) {
                case R.id.ll_menu_livepreview:
                    changeMenuState(0);
                    mainActivity.toggle();
                    // Live preview sends arg1 0 even when it is already selected, unlike playback.
                    Message msg1 = new Message();
                    msg1.arg1 = 0;
                    msg1.what = 108;
                    mainActivity.mHandler.sendMessage(msg1);
                    break;
                case R.id.ll_menu_playback:
                    // Playback toggles the menu on every tap, but changes the selection and sends
                    // arg1 6 only when mMenuState is not already 2; a second tap just toggles.
                    mainActivity.toggle();
                    if (mMenuState != 2) {
                        changeMenuState(2);
                        Message msg3 = new Message();
                        msg3.arg1 = 6;
                        msg3.what = 108;
                        mainActivity.mHandler.sendMessage(msg3);
                    }
                    break;
                case R.id.ll_menu_devicemanange:
                    changeMenuState(1);
                    mainActivity.toggle();
                    Message msg2 = new Message();
                    msg2.arg1 = 2;
                    msg2.what = 108;
                    mainActivity.mHandler.sendMessage(msg2);
                    break;
                case R.id.ll_menu_device_update:
                    changeMenuState(3);
                    mainActivity.toggle();
                    Message msg4 = new Message();
                    msg4.arg1 = 10;
                    msg4.what = 108;
                    mainActivity.mHandler.sendMessage(msg4);
                    break;
                case R.id.ll_about:
                    changeMenuState(4);
                    mainActivity.toggle();
                    Message msg5 = new Message();
                    msg5.arg1 = 8;
                    msg5.what = 108;
                    mainActivity.mHandler.sendMessage(msg5);
                    break;
                // Clicks from any other view are ignored; only the five rows register this
                // listener.
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "MenuFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "MenuFragment onActivityCreated");
        View v = inflater.inflate(R.layout.fragment_menu_list, container, false);
        mTvUserInfo = (TextView) v.findViewById(R.id.tv_user_info);
        LinearLayout llLivePreview = (LinearLayout) v.findViewById(R.id.ll_menu_livepreview);
        LinearLayout llDeviceManage = (LinearLayout) v.findViewById(R.id.ll_menu_devicemanange);
        LinearLayout llPlayBack = (LinearLayout) v.findViewById(R.id.ll_menu_playback);
        LinearLayout llDeviceUpdate = (LinearLayout) v.findViewById(R.id.ll_menu_device_update);
        LinearLayout llAbout = (LinearLayout) v.findViewById(R.id.ll_about);
        llLivePreview.setOnClickListener(itemlistener);
        llDeviceManage.setOnClickListener(itemlistener);
        llPlayBack.setOnClickListener(itemlistener);
        llDeviceUpdate.setOnClickListener(itemlistener);
        llAbout.setOnClickListener(itemlistener);
        menuArray[0] = llLivePreview;
        menuArray[1] = llDeviceManage;
        menuArray[2] = llPlayBack;
        menuArray[3] = llDeviceUpdate;
        menuArray[4] = llAbout;
        // The starting selection must agree with mMenuState 0.
        llLivePreview.setSelected(true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.v(TAG, "MenuFragment onCreateView");
        super.onActivityCreated(savedInstanceState);
        // mTvUserInfo was found in onCreateView, which runs before this callback, so it is
        // non-null here.
        mainActivity = (MainActivity) getActivity();
        // The name comes from the private userlogininfo preferences; with no stored username the
        // label is set to an empty string.
        SharedPreferences preference = mainActivity.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
        mTvUserInfo.setText(preference.getString("username", "") + "");
    }

    @Override
    public void onStart() {
        Log.v(TAG, "MenuFragment onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.v(TAG, "MenuFragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.v(TAG, "MenuFragment onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.v(TAG, "MenuFragment onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.v(TAG, "MenuFragment onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "MenuFragment onDestroy");
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.v(TAG, "MenuFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        Log.v(TAG, "MenuFragment setRetainInstance");
        super.setRetainInstance(retain);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "MenuFragment onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * Call only after onCreateView has filled menuArray. An id outside 0 to 4 clears every entry
     * and leaves mMenuState unchanged. Example: changeMenuState(2) selects playback and sets
     * mMenuState to 2.
     */
    public void changeMenuState(int showPageId) {
        // Clearing every other entry in the same pass keeps exactly one row selected for ids 0 to
        // 4.
        for (int i = 0; i < menuArray.length; i++) {
            if (i == showPageId) {
                menuArray[i].setSelected(true);
                mMenuState = i;
            } else {
                menuArray[i].setSelected(false);
            }
        }
    }
}
