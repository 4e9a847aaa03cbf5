/*
 * Runs the whole client inside one landscape activity: a left sliding menu plus two fragment
 * panes, a main pane and a device-list side pane, which are swapped in response to messages. SDK
 * events arrive as broadcasts on handlerReceiver, pass through PrcsSdkMsgCb into mHandler, and are
 * dispatched on msg.what on the main thread. A successful login starts a background read of the
 * device table: GetAllDevicesTask normally, or AutoLoginAndPlayTask on the first auto-login, which
 * also lays the last saved devices out into pages and starts page 0. Disconnects and retryable
 * login failures feed a reconnect cycle built on ReconnectThread, reconnectTimes and
 * isReconnection, which gives up after 100 attempts. Fragments share state with the activity
 * through its public fields and the static arrays in Utils.
 */
package com.dallalix.mnchd.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallalix.mnchd.callback.PrcsSdkMsgCb;
import com.dallalix.mnchd.component.ReconnectThread;
import com.dallalix.mnchd.component.UserLogin;
import com.dallalix.mnchd.entity.DeviceInfo;
import com.dallalix.mnchd.entity.DeviceInfoManage;
import com.dallalix.mnchd.entity.DeviceServer;
import com.dallalix.mnchd.entity.DeviceServerManage;
import com.dallalix.mnchd.entity.PlayBackTimeLineData;
import com.dallalix.mnchd.entity.SaveLastSelectDevice;
import com.dallalix.mnchd.entity.SaveLastSelectDeviceManage;
import com.dallalix.mnchd.ui.AboutFragment;
import com.dallalix.mnchd.ui.AboutItemDetailFragment;
import com.dallalix.mnchd.ui.DeviceListFragment;
import com.dallalix.mnchd.ui.DeviceManageDetailFragment;
import com.dallalix.mnchd.ui.DeviceManageEditFragment;
import com.dallalix.mnchd.ui.DeviceManageFragment;
import com.dallalix.mnchd.ui.DeviceManageRegisterTypeFragment;
import com.dallalix.mnchd.ui.DeviceUpdateFragment;
import com.dallalix.mnchd.ui.LivePreviewFragment;
import com.dallalix.mnchd.ui.MenuFragment;
import com.dallalix.mnchd.ui.PlayBackDeviceListFragment;
import com.dallalix.mnchd.ui.PlayBackFragment;
import com.dallalix.mnchd.ui.QRCodeScanFragment;
import com.dallalix.mnchd.ui.slidingmenu.SlidingFragmentActivity;
import com.dallalix.mnchd.ui.slidingmenu.SlidingMenu;
import com.dallalix.mnchd.utils.Constant;
import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mvcsdk.msg.MvcSdkErrNo;
import com.dallalix.mvcsdk.msg.MvcSdkMsgItem;
import com.dallalix.mvcsdk.msg.MvcSdkMsgRcv;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkRecPlayerState;
import com.dallalix.mvcsdk.struct.MvcSdkTAppCb;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTdNvrDvc;
import com.dallalix.mvcsdk.struct.MvcSdkTdNvt;
import com.dallalix.mvcsdk.struct.MvcSdkTime;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fragments reach this activity's public fields and methods directly, so renaming or retyping any
 * public member changes code outside this class.
 */
public class MainActivity extends SlidingFragmentActivity {
	private String TAG = "Fragment";

	/**
	 * Holds the fragment now in the fl_activity_main pane, as set by switchContent. Back-key
	 * routing, menu highlighting, net-info routing and login handling all compare it by identity
	 * against the fragment fields.
	 */
	public Fragment content;

	private AboutFragment mAboutFragment;
	public AboutItemDetailFragment mAboutItemDetailFragment;
	public DeviceUpdateFragment mDeviceUpdateFragment;
	public DeviceManageDetailFragment mDeviceManageDetailFragment;
	public DeviceManageFragment mDeviceManageFragment;
	public DeviceManageEditFragment mDeviceManageEditFragment;
	public QRCodeScanFragment mQRCodeScanFragment;
	
	public PlayBackFragment mPlayBackFragment;
	public PlayBackDeviceListFragment mPlayBackDeviceListFragment;
	public LivePreviewFragment mLivePreviewFragment;
	/**
	 * Holds the fragment last placed in the right device-list pane by switchDeviceListContent.
	 * Login, reload and disconnect code compare it with mDeviceListFragment or
	 * mPlayBackDeviceListFragment to decide which list to refresh.
	 */
	private Fragment mDeviceListContent;
	public DeviceListFragment mDeviceListFragment;

	public DeviceManageRegisterTypeFragment mRegistertypeFragment;
	private MenuFragment mMenuFrag;
	public SlidingMenu slidingMenu;
	
	/**
	 * Set to true only in connectServerSuccess, and cleared by failures, by giving up on
	 * reconnecting and by initLoginDataInfo. It also selects the toast style in showToastInfo and
	 * decides whether a logout is sent on stop or exit.
	 */
	public boolean isLogin = false;

	public SharedPreferences mUserInfoPreference;
	public UserLogin mUserLogin;
	public DeviceInfoManage mDeviceInfoManage;
	public DeviceServerManage mDeviceServerManage;
	public SaveLastSelectDeviceManage mSaveLastSelectDeviceManage;
	
	/**
	 * Counts reconnect attempts in the current cycle. disconnectFromServer and
	 * connectFailRestartThread increment it, and a successful login, a fatal error or giving up
	 * resets it to 0. reconnectServerFail stops retrying once it reaches 100.
	 */
	public int reconnectTimes = 0;
	/**
	 * True while a reconnect cycle is running. disconnectFromServer returns early when it is set,
	 * so a second disconnect does not start another cycle. connectServerSuccess reads it to pick
	 * the reload task and then clears it.
	 */
	private boolean isReconnection = false;
	private ReconnectThread reconThread;	
	public boolean isAutoLogin = false;
	/**
	 * Page count captured at disconnect time. After a reconnect it is restored into mTotalPage
	 * only when the channel mode has not changed in the meantime.
	 */
	private int mReconnectTotalPage = 0;
	
	private PrcsSdkMsgCb sdkMsgHandler;
	private String mStrReconnectInfo = "";
	public int mTotalDeviceNum = 0;
	public int mSelectDevicesNum = 0;
	public LinearLayout mLLReconnectInfo;
	public TextView mTvReconnectInfo;
	/**
	 * Number of live-preview pages, 1 by default. AutoLoginAndPlayTask sets it to the last page
	 * index plus 1, and initLoginDataInfo resets it to 1.
	 */
	public int mTotalPage = 1;
	public int WORK_MODE_NORMAL = 0;
	public int WORK_MODE_SELECT_ONE = 1;
	/**
	 * Starts as WORK_MODE_NORMAL, the value 0; mWorkMode and mPageWorkModeSelectOne are not read
	 * anywhere in this class.
	 */
	public int mWorkMode = WORK_MODE_NORMAL;
	public int mPageWorkModeSelectOne = 0;
	/**
	 * STREAM_TYPE_MAIN and STREAM_TYPE_SUB are the stream-type values stored in DeviceInfo. Newly
	 * read devices default to SUB, and the auto-login layout switches single-stream devices to
	 * MAIN.
	 */
	public final int STREAM_TYPE_MAIN = 0;
	public final int STREAM_TYPE_SUB = 1;
	
	private MvcSdkMsgRcv handlerReceiver;
	private ContentResolver mContentResolver;
	public FrameLayout mFLMainDeviceList;
	public FrameLayout mFLMainDeviceListLeft;
	private Dialog exitAppDialog;
	private List<DeviceServer> mDeviceServerData;
	/**
	 * Playback device-list selection saved at disconnect, -1 until one happens. Both reload tasks
	 * write it back into mPlayBackDeviceListFragment so the selection survives a reconnect.
	 */
	private int disconnectServerSelectDeviceIndex = -1;
	/**
	 * Maps page index to a map of window index to DeviceInfo. Both levels are TreeMaps, so
	 * iteration runs in page order and then window order. saveLastSelectDevice flattens the map in
	 * that order, and the next auto-login rebuilds pages from the flattened list.
	 */
	public TreeMap<Integer, TreeMap<Integer,DeviceInfo>> mPlayDeviceListMap;
	/**
	 * Caches recording time spans per date key, as returned by
	 * mPlayBackFragment.getCurrentSelectDate. Days with no recording get an empty list rather than
	 * no entry.
	 */
	public HashMap<Integer, ArrayList<PlayBackTimeLineData>> mPlayBackTimeLineData;
	private PlayDataTrafficThread playDataTrafficThread;
	
	public int CHANNEL_WORK_MODE_FOUR = 4;
	public int CHANNEL_WORK_MODE_NINE = 9;
	public int CHANNEL_WORK_MODE_SIXTEEN = 16;
	/**
	 * Number of video windows per live-preview page: 4, 9 or 16. AutoLoginAndPlayTask uses it as
	 * the page capacity when laying devices out.
	 */
	public int mChannelWorkMode = CHANNEL_WORK_MODE_FOUR;
	/**
	 * Channel mode captured at disconnect, compared in reconnectSuccessPlay to decide whether the
	 * saved page count still applies.
	 */
	private int mReconnectChannelWorkMode = CHANNEL_WORK_MODE_FOUR;
	/**
	 * Single toast reused while logged out, so repeated messages replace its text instead of
	 * piling up in the queue.
	 */
	private Toast mToast;

	/**
	 * Sets up screen, SDK, storage and fragment state, then starts login. The order matters: the
	 * screen size goes into Utils before initSlidingMenu reads it, the managers and
	 * mDeviceServerData exist before initLogin, autoLogin and addDefaultDeviceServer use them, and
	 * mHandler has its fragments in place before any message arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the activity is shown; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏显示(包括反向)

		Utils.setContext(getApplicationContext());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// initSlidingMenu computes the menu offset from the width stored here, so these calls must
		// run first.
		Utils.setScreenWidth(dm.widthPixels);
		Utils.setScreenHeight(dm.heightPixels);
		
		initSlidingMenu();

		setContentView(R.layout.activity_main);

		mFLMainDeviceList = (FrameLayout) findViewById(R.id.fl_activity_main_devicelist);
		// The device-list overlay stays hidden until changeFragment is asked for destination 1 or
		// 7.
		mFLMainDeviceList.setVisibility(View.GONE);

		mFLMainDeviceListLeft = (FrameLayout) findViewById(R.id.fl_activity_main_devicelist_left);
		mFLMainDeviceListLeft.setOnClickListener(maindevicelistleftlistener);

		MvcSdkNtv.JniCSetEnv(this);//SDK Context设置——设置SDK所使用的Context
		// Builds the SDK message path: the broadcast receiver hands each message to PrcsSdkMsgCb,
		// which forwards it to mHandler. The receiver itself is registered in onResume.
		sdkMsgHandler = new PrcsSdkMsgCb(mHandler);
		handlerReceiver = new MvcSdkMsgRcv(sdkMsgHandler);
		
		//信鸽推送
		XGPushManager.registerPush(getApplicationContext());
		//mta统计
		StatConfig.setDebugEnable(true);

		mContentResolver = getContentResolver();
		// Called only after mContentResolver is assigned, because setBoolean writes through that
		// resolver.
		setLockPatternEnabled(false);
		
		File file = new File(Utils.getSDCardPath()+Constant.OLD_NVR_PATH);
		// Moves the recorder folder from the old path to the new one under the storage root.
		// File.renameTo only returns false when this fails, for example when the old folder does
		// not exist, and the result is ignored.
		file.renameTo(new File(Utils.getSDCardPath()+Constant.NEW_NVR_PATH));
		
		mDeviceServerManage = new DeviceServerManage(this);
		mDeviceInfoManage = new DeviceInfoManage(this);
		mSaveLastSelectDeviceManage = new SaveLastSelectDeviceManage(this);
		
		// This list is shared with the manager: initLogin, autoLogin, addDefaultDeviceServer and
		// the scan receiver all read or extend it, and saveDeviceServerList writes it back.
		mDeviceServerData = mDeviceServerManage.getDeviceServerList();
		mUserLogin = new UserLogin(this);
		mUserInfoPreference = getSharedPreferences("userlogininfo", MODE_PRIVATE);
		
		mPlayDeviceListMap = new TreeMap<Integer,TreeMap<Integer, DeviceInfo>>();
		mPlayBackTimeLineData = new HashMap<Integer, ArrayList<PlayBackTimeLineData>>();
		
		// A format string with one placeholder, filled with the attempt text from strReconnectTime
		// each time a reconnect message is shown.
		mStrReconnectInfo = getResources().getString(R.string.reconnect_nvr);
		
		mLLReconnectInfo = (LinearLayout) findViewById(R.id.ll_reconnect_info);
		mLLReconnectInfo.setVisibility(View.GONE);

		mTvReconnectInfo = (TextView) findViewById(R.id.tv_livepreview_reconnect_info);

		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		mMenuFrag = new MenuFragment();
		t.add(R.id.left_slidingmenu_nav, mMenuFrag);//加入左侧菜单的导航栏Fragment
		t.commitAllowingStateLoss();

		mLivePreviewFragment = new LivePreviewFragment();//获取实时视频的Fragment
		// content is still null at this point, so switchContent always performs the replace and
		// records the live-preview fragment as content.
		switchContent(content, mLivePreviewFragment);

		// Must run before the auto-login check below: it clears the stored server fields and the
		// autologin flag when the saved server alias no longer exists.
		initLogin();

		if (Utils.isWifiConnected(this)) {
			if (mUserInfoPreference.getBoolean("autologin", false)) {
				isAutoLogin = true;
				// Posts message 117 after 200 ms instead of calling autoLogin directly, so the
				// login starts only after onCreate has returned and the fragment transactions have
				// been queued.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(117);
					}
				}, 200);
			}
			else{
				isAutoLogin = false;
			}
		}
		else {
			// Message 121 only shows the network-disconnected toast; no login is attempted without
			// Wi-Fi.
			mHandler.sendEmptyMessage(121);
		}
		
		addDefaultDeviceServer();

		deleteCrashLog();
		
		if (playDataTrafficThread != null) {
			playDataTrafficThread.onDestory();
			playDataTrafficThread = null;
		}
		// Starts the traffic poller, which posts message 131 with the summed byte counts every two
		// seconds.
		playDataTrafficThread = new PlayDataTrafficThread();
		playDataTrafficThread.start();

		QRCodeScanBrodcast qrcodescanbrodcast = new QRCodeScanBrodcast();
		IntentFilter intentFilter = new IntentFilter(
				"com.zxing.fragment.ACTION_SCAN_RESULT");
		// Receives scan results on the listed action; QRCodeScanBrodcast turns a valid result into
		// an edit-server screen.
		registerReceiver(qrcodescanbrodcast, intentFilter);
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onStart(){
		Log.v(TAG, "Activity onStart");
		super.onStart();
	} 

	/**
	 * Runs on every resume: it forces landscape again and registers the SDK message receiver,
	 * while onDestroy unregisters it once.
	 */
	@Override
	protected void onResume(){
		Log.v(TAG, "Activity onResume");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏显示(包括反向)
		
		onRegisterReceiver(handlerReceiver);
		super.onResume();
	} 

	@Override
	protected void onPause(){
		Log.v(TAG, "Activity onPause");
		super.onPause();
	} 

	/**
	 * When Wi-Fi is up and a session is open, saves the current page layout for the next
	 * auto-login and logs out. It then kills the process in every case, so a later launch always
	 * starts again from onCreate.
	 */
	@Override
	protected void onStop(){
		Log.v(TAG, "Activity onStop");
		super.onStop();
		if(Utils.isWifiConnected(this) && isLogin){
			saveLastSelectDevice();
			mUserLogin.logout(true);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onDestroy(){
		Log.v(TAG, "Activity onDestory");

		super.onDestroy();
		if (handlerReceiver != null) {
			unregisterReceiver(handlerReceiver);
			handlerReceiver = null;
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onRestart(){
		Log.v(TAG, "Activity onRestart");
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Dispatches every SDK and internal message on the main thread by msg.what. For example, 0 is
	 * login success, 6 is login failure with arg1 holding the error, 51 is a disconnect, 108 is a
	 * fragment change chosen by arg1, and 131 is the traffic total. Codes without a case are
	 * ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {	
			case 0:
				connectServerSuccess(msg);
				break;

			case 2:
				setLoginButtonEnabled();
				break;
				
			case 117://自动登录
				mLLReconnectInfo.setVisibility(View.VISIBLE);
				mTvReconnectInfo.setText(R.string.logging);
				autoLogin();
				break;

			case 6:
				connectServerFaild(msg.arg1);
				
				// Keeps the menu's user label showing the stored username even after a failed
				// login.
				mMenuFrag.mTvUserInfo.setText(mUserInfoPreference.getString("username", ""));

				break;
				
			case 51:
				Log.v("vsmc", "MSG_DISCONNECT_FROM_SERVER");
				disconnectFromServer();
				break;

			case 7:
				showToastInfo(R.string.getting_device_failed);
				reconnectServerFail();
				break;

			case 50:
				updateNetInfo(msg);
				break;
			case 121:
				showToastInfo(R.string.net_disconnect);
				break;
			case 108:
				changeFragment(msg);
				break;
			case 10:
				Log.v("vsmc", "MSG_START_PLAY_SUCCESS");
				// Start-play results are ignored unless playback is active, so a late callback
				// after initLoginDataInfo has cleared Utils.isNowPlaying leaves the window states
				// unchanged.
				if (Utils.isNowPlaying) {
					MvcSdkTAppCb mvcSdkTAppcb = (MvcSdkTAppCb) msg.obj;
					int winId = mvcSdkTAppcb.getnAcWinId();
					// Marks the window named by the callback's window id with state 2, then
					// redraws that window for the current channel mode.
					Utils.playState[winId] = 2;
					mLivePreviewFragment.rlWindows[winId].setDeviceInfo(winId, mChannelWorkMode);
					mLivePreviewFragment.updateStreamType();
				}
				break;
			case 11:
				Log.v("vsmc", "MSG_START_PLAY_FAIL");
				if (Utils.isNowPlaying) {
					MvcSdkTAppCb mvcSdkTAppcb = (MvcSdkTAppCb) msg.obj;
					int winId = mvcSdkTAppcb.getnAcWinId();
					int errNo = mvcSdkTAppcb.getnAcErrNo();
					// Two specific SDK errors get their own window states, 6 and 7; any other
					// error code falls back to state 4.
					if (errNo == MvcSdkErrNo.CSERR_NVR_TABLE_INADEQUATE) {
						Utils.playState[winId] = 6;
					}
					else if(errNo == MvcSdkErrNo.CSERR_PLAY_INDEX_TOO_BIG) {
						Utils.playState[winId] = 7;
					}
					else {
						Utils.playState[winId] = 4;
					}
					mLivePreviewFragment.rlWindows[winId].setDeviceInfo(winId, mChannelWorkMode);
				}
				break;
			case 122://查询视频录像成功，更新UI
				Log.v("vsmc", "recq rec success");
				queryRecordSuccess();
				break;
			case 123:
				Log.v("vsmc", "recq rec fail");
				showToastInfo(R.string.query_record_data_fail);
				break;
			case 125:
				statePlayRecordChanged();
				break;
			case 124:
				Log.v("vsmc", "start play rec fail");
				showToastInfo(R.string.start_play_record_fail);
				// Sets the shared playback state to 3, which updateNetInfo later passes to the
				// playback fragment.
				Utils.playbackState = 3;
				break;
			case 127:
				mLivePreviewFragment.startAudioCallSuccess();
				break;
			case 128:
				startAudioCallFailInfo(msg.arg1);
				break;
			case 118:
				showToastInfo(R.string.login_timeout);
				setLoginButtonEnabled();
				if (isAutoLogin) {
					// For auto-login the banner is hidden with INVISIBLE, not GONE, so it keeps
					// its layout space.
					mLLReconnectInfo.setVisibility(View.INVISIBLE);
				}
				break;
			case 126:
				setLoginButtonEnabled();
				if (isAutoLogin) {
					mLLReconnectInfo.setVisibility(View.INVISIBLE);
				}
				showToastInfo(R.string.get_nvr_config_port_fail);
				reconnectServerFail();
				break;
			case 101:
				showToastInfo(R.string.create_connection_error);
				break;
			case 129:
				showToastInfo(R.string.update_client_lastest_info);
				break;
			// Message 1 also drops the session flag before retrying through reconnectServerFail.
			case 1:
				showToastInfo(R.string.connect_osp_over_flow);
				setLoginButtonEnabled();
				isLogin = false;
				if (isAutoLogin) {
					mLLReconnectInfo.setVisibility(View.INVISIBLE);
				}
				reconnectServerFail();
				break;
			case 120:
				showToastInfo(R.string.device_not_support_ptz_control);
				break;
			case 210:
				showToastInfo(R.string.device_remain_zero);
				break;
			case 132:
				//一、弹出设备更新的弹出框 
				mDeviceUpdateFragment.showDeviceUpdateDialog();
				break;
			case 134:
				//二、更新进度条
				MvcSdkTAppCb mvcSdkTAppcb = (MvcSdkTAppCb) msg.obj;
				// The callback's reserved field carries the update progress value shown in the
				// dialog.
				mDeviceUpdateFragment.updateProgress(mvcSdkTAppcb.getnAcRsvd());
				break;
			case 131:
				// The poller sends the total as a String, so msg.obj is concatenated to text and
				// parsed back to a long here.
				mLivePreviewFragment.showPlayDataTrafficInfo(Long.parseLong(msg.obj+""));
				break;
			}			
		}
	};

	
	/**
	 * Configures the menu to slide in from the left, with the behind offset set to nine tenths of
	 * the screen width; a 1920-pixel width gives 1920 - 192 = 1728. TOUCHMODE_NONE means swiping
	 * over the content does not open the menu.
	 */
	private void initSlidingMenu() {
		setBehindContentView(R.layout.slidingmenu_left_nav);

		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowWidth(20);//阴影的宽度
		slidingMenu.setShadowDrawable(R.drawable.shadow_slidingmenu_menu);
		slidingMenu.setBehindOffset(Utils.getScreenWidth()-(Utils.getScreenWidth()/10));
		slidingMenu.setFadeEnabled(true);//只用与一级菜单，滑动过程中飞渐现效果
		slidingMenu.setFadeDegree(0.4f);//只用与一级菜单，飞渐现的渐现程度
		slidingMenu.setBehindScrollScale(0.0f);//只用与一级菜单
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	/**
	 * 注册广播
	 */
	private void onRegisterReceiver(MvcSdkMsgRcv handlerReceiver) {
		// Listens for the SDK's broadcast action at priority 1000, which only affects ordering
		// when the broadcast is sent as an ordered broadcast.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("message_handler_broadcast");

		mFilter.setPriority(1000);//广播优先级
		registerReceiver(handlerReceiver, mFilter);
	}

	/**
	 * Does nothing when the target is already shown. Otherwise it replaces the main pane's
	 * fragment and records the target in content. commitAllowingStateLoss lets this run from
	 * handler messages even after the activity state has been saved.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (to == content) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_activity_main, to);
		transaction.commitAllowingStateLoss();
		content = to;
	}


	/**
	 * Picks the transaction from the current and target list fragments. With no current fragment
	 * it adds the target. The live device list, which changeFragment recreates each time, is
	 * always replaced. Any other change of fragment is a replace, and the same fragment is only
	 * shown again.
	 */
	public void switchDeviceListContent(Fragment from, Fragment to) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (from == null) {
			transaction.add(R.id.fl_activity_main_devicelist_right, to).show(to).commitAllowingStateLoss();
		} else if (to == mDeviceListFragment) {
			transaction.replace(R.id.fl_activity_main_devicelist_right, to).show(to).commitAllowingStateLoss();
		}else if (from != to) {
			transaction.replace(R.id.fl_activity_main_devicelist_right, to).show(to).commitAllowingStateLoss();
		}else {
			transaction.show(to).commitAllowingStateLoss();
		}
		mDeviceListContent = to;
	}
	
	/**
	 * The back key with the menu closed is consumed by keyBack, and true is returned. With the
	 * menu open, and for every other key, the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && !slidingMenu.isMenuShowing()){
			keyBack();
			
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Flattens mPlayDeviceListMap page by page and window by window into string-valued records and
	 * saves them. AutoLoginAndPlayTask parses these strings back with Integer.parseInt and
	 * Boolean.parseBoolean, so the fields must stay numeric or boolean text.
	 */
	private void saveLastSelectDevice() {
		List<SaveLastSelectDevice> saveselectdevices = new ArrayList<SaveLastSelectDevice>();
		Iterator<Map.Entry<Integer, TreeMap<Integer,DeviceInfo>>> iter = mPlayDeviceListMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<Integer, TreeMap<Integer,DeviceInfo>> entry = iter.next();
			Integer i = entry.getKey();
			TreeMap<Integer,DeviceInfo> mapdeviceinfo = mPlayDeviceListMap.get(i);
			Iterator<Map.Entry<Integer, DeviceInfo>> childiter = mapdeviceinfo.entrySet().iterator();
			while(childiter.hasNext()){
				Map.Entry<Integer, DeviceInfo> childentry = childiter.next();
				DeviceInfo deviceInfo = childentry.getValue();
				SaveLastSelectDevice savelastselectdevice = new SaveLastSelectDevice();
				savelastselectdevice.setDeviceName(deviceInfo.getDeviceName());
				savelastselectdevice.setDeviceId(""+deviceInfo.getDeviceId());
				savelastselectdevice.setStreamNum(""+deviceInfo.getStreamNum());
				savelastselectdevice.setIsOnline(""+deviceInfo.isOnLine());
				savelastselectdevice.setStreamType(""+deviceInfo.getStreamType());
				saveselectdevices.add(savelastselectdevice);
			}
		}
		mSaveLastSelectDeviceManage.saveSelectDeviceList(saveselectdevices);
	}

	/**
	 * While logged in, each call creates a new short toast, so several can queue. While logged
	 * out, the one mToast instance is reused, and its text and duration are reset before it is
	 * shown.
	 */
	public void showToastInfo(int infoid){
		if(isLogin){
			Toast.makeText(getApplicationContext(), getResources().getString(infoid), Toast.LENGTH_SHORT).show();

		}
		else{
			if (mToast == null) {
				mToast = Toast.makeText(getApplicationContext(), getResources().getString(infoid), Toast.LENGTH_SHORT);
			}
			else {
				mToast.setText(getResources().getString(infoid));
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}
	
	/**
	 * Same policy as showToastInfo, but for an already-built string instead of a resource id.
	 */
	public void showToastInfoStr(String str){
		if(isLogin){
			Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();

		}
		else{
			if (mToast == null) {
				mToast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
			}
			else {
				mToast.setText(str);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	/**
	 * Reloads the stored login fields and marks the saved server as selected by a case-insensitive
	 * alias match; with no match, the selected index is left as it was. It then stores the fields
	 * in mUserLogin and starts the login, whose result comes back as message 0, 6 or another
	 * failure code.
	 */
	private void autoLogin() {
		String aliasname = mUserInfoPreference.getString("aliasname", "");
		String regtype = mUserInfoPreference.getString("registertype", "0");
		String url = mUserInfoPreference.getString("url", "");
		String ipaddress = mUserInfoPreference.getString("ipaddress", "");
		String port = mUserInfoPreference.getString("port", "");
		String username = mUserInfoPreference.getString("username", "");
		String password = mUserInfoPreference.getString("password", "");
		
		for (int i = 0; i < mDeviceServerData.size(); i++) {
			if (mDeviceServerData.get(i).getDeviceAliasName().equalsIgnoreCase(aliasname)) {
				Utils.setDeviceManageSelectIndex(i);
				break;
			}
		}

		mUserLogin.saveUserInfo(aliasname, regtype, url, ipaddress, port, username, password);
		mUserLogin.login();
	}

	/**
	 * When the channel mode is the same as at disconnect, the saved page count is reused.
	 * Otherwise the preview fragment rebuilds its play map for the new mode. Playback then
	 * restarts across mTotalPage pages.
	 */
	private void reconnectSuccessPlay() {		
		if (mReconnectChannelWorkMode == mChannelWorkMode) {
			mTotalPage = mReconnectTotalPage;
		}
		else {
			mLivePreviewFragment.changePlayListMap();
		}
		mLivePreviewFragment.playLivePreview(mTotalPage);
	}
	

	/**
	 * Marks the session open and resets the retry count. If the server-detail screen is showing,
	 * it posts message 108 with arg1 0 to switch to live preview. It then starts one reload task:
	 * GetAllDevicesTask after a reconnect or a manual login, and AutoLoginAndPlayTask on an
	 * auto-login.
	 */
	private void connectServerSuccess(Message msg) {

		isLogin = true;
		mMenuFrag.mTvUserInfo.setText(mUserInfoPreference.getString("username", ""));
		mLLReconnectInfo.setVisibility(View.INVISIBLE);

		showToastInfo(R.string.login_success);
		setLoginButtonEnabled();
		reconnectTimes = 0; 
		if (content != null && content == mDeviceManageDetailFragment) {
			Message msg1 = new Message();
			msg1.arg1 = 0;
			msg1.what = 108;
			mHandler.sendMessage(msg1);

		}
		if (isReconnection) {
			if (reconThread != null) {
				reconThread.onDestory();
				// Stops the reconnect thread before the reload, so no further reconnect attempt
				// fires once the session is back.
				reconThread.interrupt();
				reconThread = null;	
			}
			//切换到实时预览自动重新播放
			Utils.setReconnectSuccess(true);
			
			MvcSdkMsgItem msgItem = (MvcSdkMsgItem) msg.obj;
			
			new GetAllDevicesTask().execute(msgItem);
		} else {
			MvcSdkMsgItem msgItem = (MvcSdkMsgItem) msg.obj;
			if (isAutoLogin) {
				new AutoLoginAndPlayTask().execute(msgItem);
			} else {
				new GetAllDevicesTask().execute(msgItem);
			}
		}
		// Cleared after the task is started; the tasks do not read isReconnection, only
		// Utils.isReconnectSuccess and isAutoLogin.
		isReconnection = false;

		if (mDeviceListContent != null && mDeviceListContent == mDeviceListFragment) {
			// Puts the stored server alias in the header of whichever device list is showing.
			mDeviceListFragment.mTvGroupName.setText(mUserInfoPreference.getString("aliasname", ""));
		} else if (mDeviceListContent != null && mDeviceListContent == mPlayBackDeviceListFragment) {
			mPlayBackDeviceListFragment.mTvPlayBackGroupName.setText(mUserInfoPreference.getString("aliasname", ""));
		}

	}
	
	/**
	 * Reads the SDK device table in the background and records online devices. It then places the
	 * devices from the last saved layout that are online again into pages, starts page 0, and
	 * returns the number placed. onPostExecute pushes the page count and total into the
	 * live-preview fragment.
	 */
	class AutoLoginAndPlayTask extends AsyncTask<MvcSdkMsgItem, Void, Integer> {


		@Override
		protected Integer doInBackground(MvcSdkMsgItem... args) {

			MvcSdkTdNvrDvc nvrDvc = new MvcSdkTdNvrDvc();

			nvrDvc.setnMndNum(nvrDvc.GetNvrDvcTotal());
			// At most 128 entries are read from the SDK; a larger reported total is clamped to
			// 128.
			if(nvrDvc.getnMndNum() > 128) nvrDvc.setnMndNum(128);

			for( int nId = 0; nId < nvrDvc.getnMndNum(); nId++ ) {
				nvrDvc.getAtMnDvc()[nId].GetNvrDvcItem(nId);					
			}

			nvrDvc.SysPrt();

			mDeviceInfoManage.mDeviceInfoList.clear();

			// Every slot of the device array is scanned, and only entries whose state byte is
			// nonzero are kept as online devices.
			for ( int i = 0 ; i < nvrDvc.getAtMnDvc().length; i++ ){
				MvcSdkTdNvt tdNvt = nvrDvc.getAtMnDvc()[i];
				if(tdNvt.getM_byState() != 0){
					boolean isOnLine = true;
					// Each device read from the table starts as online with the sub stream.
					DeviceInfo deviceInfoItem = new DeviceInfo(tdNvt.getM_achAliasUtf8(), tdNvt.getM_byId(), tdNvt.getM_byStreamNum(), isOnLine, STREAM_TYPE_SUB);
					mDeviceInfoManage.addOnLineDevice(deviceInfoItem);
				}
			}			

			List<DeviceInfo> onlineDeviceInfos = mDeviceInfoManage.getOnLineDeviceInfo();
			mTotalDeviceNum = onlineDeviceInfos.size();	

			List<SaveLastSelectDevice> selectDevices = mSaveLastSelectDeviceManage.getSaveLastSelectDeviceList();

			int pageindex = 0;
			int windowindex = 0;
			int selectnum = 0;
			int devicesize = 0;
			List<DeviceInfo> localDecviceInfos;
			localDecviceInfos = new ArrayList<DeviceInfo>();//上次选中设备的列表
			// Layout runs only on auto-login with at least one online device; otherwise devicesize
			// stays 0.
			if (isAutoLogin && mTotalDeviceNum > 0) {
				if (selectDevices.size() > 0) {
					for (int i = 0; i < selectDevices.size(); i++) {
						SaveLastSelectDevice selectDevice = selectDevices.get(i);
						DeviceInfo localdeviceInfo = new DeviceInfo(selectDevice.getDeviceName(),
								Integer.parseInt(selectDevice.getDeviceId()), Integer.parseInt(selectDevice.getStreamNum()), Boolean.parseBoolean(selectDevice.getIsOnline()), Integer.parseInt(selectDevice.getStreamType().equals("")? "1": selectDevice.getStreamType()));
						localDecviceInfos.add(localdeviceInfo);
					}

					for (int i = 0; i < localDecviceInfos.size(); i++) {
						DeviceInfo deviceInfo = localDecviceInfos.get(i);
						for (int j = 0; j < onlineDeviceInfos.size(); j++) {
							// Matching is by device id, in saved order, so the saved order decides
							// the window order. In mode 4 with six matches, page 0 gets windows 0
							// to 3 and page 1 gets windows 0 and 1, which gives mTotalPage = 2.
							if (deviceInfo.getDeviceId() == onlineDeviceInfos.get(j).getDeviceId()) {
								selectnum++;
								if (windowindex == mChannelWorkMode) {//当前页窗口已满，换到下一页
									windowindex = 0;
									pageindex++;
								}

								DeviceInfo deviceInfoitem = onlineDeviceInfos.get(j);
								// Records the device's position in the online list as its key for
								// the list screens.
								deviceInfoitem.setSelectIndex(j);//为设备指定主键
								// A device reporting a single stream is played on the main stream;
								// any other stream count stays on sub.
								if (deviceInfoitem.getStreamNum() == 1) {
									deviceInfoitem.setStreamType(STREAM_TYPE_MAIN);
								} else {
									deviceInfoitem.setStreamType(STREAM_TYPE_SUB);
								}

								// Window 0 opens a new page map. Later windows go into that page,
								// which exists because it was created at window 0.
								if (windowindex == 0) {

									TreeMap<Integer, DeviceInfo> pageDeviceInfo = new TreeMap<Integer, DeviceInfo>();
									pageDeviceInfo.put(windowindex, deviceInfoitem);
									mPlayDeviceListMap.put(pageindex, pageDeviceInfo);

								} else {
									mPlayDeviceListMap.get(pageindex).put(windowindex, deviceInfoitem);
								}
								windowindex++;
							}
						}
					}

					mSelectDevicesNum = selectnum;
					mTotalPage = pageindex + 1;

					// devicesize is the sum of window counts over all pages, which onPostExecute
					// hands to the preview fragment as currentTotalChannel.
					if(!mPlayDeviceListMap.isEmpty()){

						Iterator<Map.Entry<Integer, TreeMap<Integer,DeviceInfo>>> it = mPlayDeviceListMap.entrySet().iterator();
						while(it.hasNext()){
							Map.Entry<Integer, TreeMap<Integer, DeviceInfo>> entry = it.next();
							Integer i = entry.getKey();
							TreeMap<Integer,DeviceInfo> mapdeviceinfo = mPlayDeviceListMap.get(i);
							devicesize +=  mapdeviceinfo.size();
						}

						// Only page 0 is started. Each window key doubles as the index into the
						// preview fragment's surface views.
						TreeMap<Integer,DeviceInfo> mapdeviceinfo = mPlayDeviceListMap.get(0);
						for(Iterator<Map.Entry<Integer, DeviceInfo>>iter = mapdeviceinfo.entrySet().iterator(); iter.hasNext();){
							Map.Entry<Integer, DeviceInfo> entry = iter.next();
							Integer i= entry.getKey();
							DeviceInfo deviceinfo = entry.getValue();
							mDeviceInfoManage.startPlay(deviceinfo.getDeviceId(), deviceinfo.getStreamType(), i, mLivePreviewFragment.surfaceviews[i]);
						}
						Utils.isNowPlaying = true;
					}					
				}
			}
			return devicesize;

		}


		@Override
		protected void onPostExecute(Integer devicesize) {

			// Runs on the main thread after the layout, copying the page count and channel total
			// into the preview fragment and rebuilding its page indicator before refreshing any
			// visible device list.
			mLivePreviewFragment.totalPage = mTotalPage;	
			mLivePreviewFragment.currentTotalChannel = devicesize;
			mLivePreviewFragment.mPageIndicatorGroup.removeAllViews();
			mLivePreviewFragment.updatePageIndicator(mTotalPage);
			mLivePreviewFragment.updateWindowState();

			if (mDeviceListContent != null && mDeviceListContent == mDeviceListFragment) {
				mDeviceListFragment.initLivePreviewDeviceList();
			} else if (mDeviceListContent != null && mDeviceListContent == mPlayBackDeviceListFragment) {
				mPlayBackDeviceListFragment.selectDeviceListIndex = disconnectServerSelectDeviceIndex;
				mPlayBackDeviceListFragment.initPlayBackDeviceList();
			} 


			super.onPostExecute(devicesize);
		}

	}

	/**
	 * Maps known error codes to toasts; an unlisted code shows no toast. Login-disabled, server
	 * NACK and unknown-user errors end the session with no retry, while every other code goes
	 * through reconnectServerFail, which starts another attempt.
	 */
	private void connectServerFaild(int errCode) {
		isLogin = false;
		if (errCode == MvcSdkErrNo.MVCSDK_ERRNO_GETDVC_CONNECT_SVR) {
			showToastInfo(R.string.connectting_cs_failed);
		} else if (errCode == MvcSdkErrNo.CSERR_GETDVCREQ_SVR_NACK) {
			showToastInfo(R.string.user_info_error);
		} else if (errCode == MvcSdkErrNo.MVCSDK_ERRNO_GETDVC_TIMEOUT) {
			showToastInfo(R.string.get_devicelist_timeout);
		} else if (errCode == 18173) {
			showToastInfo(R.string.send_message_fail);
		} else if (errCode == MvcSdkErrNo.CSERR_LOGIN_DISABLE) {
			showToastInfo(R.string.login_disable);
		} else if (errCode == MvcSdkErrNo.CSERR_USER_ISNOT_EXISTED) {
			showToastInfo(R.string.user_isnot_existed);
		}

		if (isAutoLogin) {
			mLLReconnectInfo.setVisibility(View.INVISIBLE);
		}
		
		if (errCode == MvcSdkErrNo.CSERR_LOGIN_DISABLE || errCode == MvcSdkErrNo.CSERR_GETDVCREQ_SVR_NACK || errCode == MvcSdkErrNo.CSERR_USER_ISNOT_EXISTED) {
			isLogin = false;
			isReconnection = false;
			Utils.setReconnectSuccess(false);
			reconnectTimes = 0; 
			if (reconThread != null) {
				reconThread.onDestory();
				reconThread.interrupt();
				reconThread = null;
			}
			mLLReconnectInfo.setVisibility(View.INVISIBLE);
		} else {
			reconnectServerFail();
		}
	}


	
	/**
	 * Gives the attempt label for the reconnect banner. When Utils.isLunarSetting is true the
	 * plain number is used; otherwise 1, 2 and 3 become "1st", "2nd" and "3rd", and other values
	 * get "th", so 4 gives "4th" and 11 gives "11th".
	 */
	private String strReconnectTime(int index){
		String indexName;
		if (Utils.isLunarSetting()) {
			indexName = index+"";
		}else{
			switch (index) {
			case 1:
				indexName = "1st";
				break;
			case 2:
				indexName = "2nd";
				break;
			case 3:
				indexName =  "3rd";
				break;
			default:
				indexName = index + "th";
				break;
			}
		}
		return indexName;
	}

	/**
	 * Below 100 attempts, a fresh reconnect thread is started and the banner is shown. At 100, all
	 * reconnect state is reset, the thread is stopped and the banner is hidden.
	 */
	private void reconnectServerFail() {
		if (reconnectTimes < 100) {
			connectFailRestartThread();
			mTvReconnectInfo.setText(String.format(mStrReconnectInfo, strReconnectTime(reconnectTimes)));
			mLLReconnectInfo.setVisibility(View.VISIBLE);
		} else {
			isLogin = false;
			isReconnection = false;
			Utils.setReconnectSuccess(false);
			reconnectTimes = 0; 
			if (reconThread != null) {
				reconThread.onDestory();
				reconThread.interrupt();
				reconThread = null;	
			}
			mTvReconnectInfo.setText(getString(R.string.reconnect_times_more_than_three));
			mLLReconnectInfo.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Acts only while logged in. It saves the page count and channel mode for
	 * reconnectSuccessPlay, stops whatever is playing, clears the device data and list selections,
	 * starts a reconnect thread if none is running, and shows attempt 1 in the banner. A
	 * disconnect during an active reconnect only shows the toast.
	 */
	private void disconnectFromServer() {
		if (isLogin) {
			showToastInfo(R.string.disconnect_server);
			if(isReconnection){
				//正在重连时不重复处理断开
				return;
			}
			mReconnectTotalPage = mTotalPage;
			mReconnectChannelWorkMode = mChannelWorkMode;
			if(content == mLivePreviewFragment){		
				if(mLivePreviewFragment.mSingleChannel){
					// Switching back to the multi-window layout comes before closing the streams,
					// so the saved page count matches the multi-screen layout.
					mLivePreviewFragment.gotoMultiScreen();
				}
				mLivePreviewFragment.closeAllLivePreview();
			}else if(content==mPlayBackFragment){
				mPlayBackFragment.disconnectClosePlayBack();
			}
			
			mDeviceInfoManage.mDeviceInfoList.clear();

			if (mDeviceListContent != null && mDeviceListContent == mDeviceListFragment) {
				mDeviceListFragment.mDeviceListAdapter.initSelectedItem();
				mDeviceListFragment.initStartPlayButton();
				mDeviceListFragment.mDeviceListAdapter.notifyDataSetChanged();
				mDeviceListFragment.mTvGroupName.setText("");
			} else if (mDeviceListContent != null && mDeviceListContent == mPlayBackDeviceListFragment) {
				// The playback list's selection is kept in disconnectServerSelectDeviceIndex
				// before being cleared, so a reload task can restore it.
				disconnectServerSelectDeviceIndex = mPlayBackDeviceListFragment.selectDeviceListIndex;
				mPlayBackDeviceListFragment.mPlayBackDeviceListAdapter.notifyDataSetChanged();
				mPlayBackDeviceListFragment.mPlayBackDeviceListAdapter.selectedItem(-1);
				mPlayBackDeviceListFragment.selectDeviceListIndex = -1;
				mPlayBackDeviceListFragment.mTvPlayBackGroupName.setText("");
			}

			isReconnection = true;



			if (reconThread == null) {
				reconThread = new ReconnectThread(this);
				reconThread.start();
			}
			reconnectTimes++;

			Utils.setReconnectSuccess(false);

			mLLReconnectInfo.setVisibility(View.VISIBLE);
			mTvReconnectInfo.setText(String.format(mStrReconnectInfo, strReconnectTime(reconnectTimes)));		
		}else{
			isLogin = false;
		}
	}
	/**
	 * Stops any running reconnect thread and starts a new one in every case, because the field is
	 * set to null before the null check. It then counts the attempt and updates the banner.
	 */
	private void connectFailRestartThread() {
		if (reconThread != null) {
			reconThread.onDestory();
			reconThread.interrupt();
			reconThread = null;
		}
		isReconnection = true;
		if (reconThread == null) {
			reconThread = new ReconnectThread(this);
			reconThread.start();
		}
		reconnectTimes++;

		Utils.setReconnectSuccess(false);
		mLLReconnectInfo.setVisibility(View.VISIBLE);
		mTvReconnectInfo.setText(String.format(mStrReconnectInfo, strReconnectTime(reconnectTimes)));
	}

	/**
	 * arg1 is a window index on the live-preview page now shown. The info is delivered only when
	 * that page and window have a device in mPlayDeviceListMap. The playback screen receives it
	 * together with the shared playback state.
	 */
	private void updateNetInfo(Message msg) {
		MvcSdkTPlayInfo netInfo = (MvcSdkTPlayInfo) msg.obj;//网络信息的结构

		if (content != null && content == mLivePreviewFragment) {
			if (mPlayDeviceListMap!=null && mPlayDeviceListMap.get(mLivePreviewFragment.mPage) != null && mPlayDeviceListMap.get(mLivePreviewFragment.mPage).get(msg.arg1) != null) {
				DeviceInfo deviceinfo = mPlayDeviceListMap.get(mLivePreviewFragment.mPage).get(msg.arg1);
				mLivePreviewFragment.onUpdateNetInfoIndex(msg.arg1, deviceinfo, netInfo, Utils.playState[msg.arg1]);
			}
		}

		if (content != null && content == mPlayBackFragment) {
			mPlayBackFragment.onUpdateNetInfoPlayBack(netInfo, Utils.playbackState);
		}

	}

	/**
	 * arg1 picks the target: 0 live preview, 1 live device list, 2 server manager, 3 edit, 4
	 * register type, 5 server detail, 6 playback, 7 playback list, 8 about, 9 about detail, 10
	 * update, 11 QR scan. Full-screen targets first close live or playback streams and hide the
	 * list overlay.
	 */
	private void changeFragment(Message msg) {
		if (msg.arg1 == 0) {
			if (mFLMainDeviceList.getVisibility() == View.VISIBLE) {
				mFLMainDeviceList.setVisibility(View.GONE);
			}
			// Arguments are given to the preview fragment only when it is not the current content.
			if (msg.obj != null && content != mLivePreviewFragment) {
				mLivePreviewFragment.setArguments((Bundle) msg.obj);
			}
			if (content != null && content == mPlayBackFragment) {
				mPlayBackFragment.closeAllPlayBack();
			}
			switchContent(content, mLivePreviewFragment);
		} else if (msg.arg1 == 1) {
			if (mDeviceListFragment != null) {
				mDeviceListFragment = null;
			}
			// A new live device-list fragment is built every time, which is why
			// switchDeviceListContent always replaces this one.
			mDeviceListFragment = new DeviceListFragment();

			mFLMainDeviceList.setVisibility(View.VISIBLE);

			switchDeviceListContent(mDeviceListContent, mDeviceListFragment);
		} else if (msg.arg1 == 2) {
			if (content == mLivePreviewFragment) {
				mLivePreviewFragment.closeAllLivePreview();
			}
			if (mFLMainDeviceList.getVisibility() == View.VISIBLE) {
				mFLMainDeviceList.setVisibility(View.GONE);
			}
			if (content != null && content == mPlayBackFragment) {
				mPlayBackFragment.closeAllPlayBack();
			}
			if (mDeviceManageFragment == null) {
				mDeviceManageFragment = new DeviceManageFragment();
			}
			switchContent(content, mDeviceManageFragment);
		} else if (msg.arg1 == 3){
			if (mDeviceManageEditFragment == null) {
				mDeviceManageEditFragment = new DeviceManageEditFragment();
			}
			// Destinations 3, 4 and 5 cast msg.obj to a Bundle unconditionally, so senders must
			// attach one. The QR receiver, for example, sends its Bundle with arg1 3.
			mDeviceManageEditFragment.setArguments((Bundle) msg.obj);
			switchContent(content, mDeviceManageEditFragment);
		}  else if (msg.arg1 == 4) {
			if (mRegistertypeFragment == null) {
				mRegistertypeFragment = new DeviceManageRegisterTypeFragment();
			}
			mRegistertypeFragment.setArguments((Bundle) msg.obj);
			switchContent(content, mRegistertypeFragment);
		} else if (msg.arg1 ==5) {
			if (mDeviceManageDetailFragment == null) {
				mDeviceManageDetailFragment = new DeviceManageDetailFragment();
			}
			mDeviceManageDetailFragment.setArguments((Bundle) msg.obj);
			switchContent(content, mDeviceManageDetailFragment);
		} else if (msg.arg1 == 6) {
			if (content == mLivePreviewFragment) {
				mLivePreviewFragment.closeAllLivePreview();
			}
			if (mFLMainDeviceList.getVisibility() == View.VISIBLE) {
				mFLMainDeviceList.setVisibility(View.GONE);
			}
			if (mPlayBackFragment == null) {
				mPlayBackFragment = new PlayBackFragment();
			}
			if(msg.obj != null){
				mPlayBackFragment.setArguments((Bundle) msg.obj);
			}

			switchContent(content, mPlayBackFragment);
		} else if (msg.arg1 == 7) {
			if (mPlayBackDeviceListFragment == null) {
				mPlayBackDeviceListFragment = new PlayBackDeviceListFragment();
			}
			mFLMainDeviceList.setVisibility(View.VISIBLE);
			switchDeviceListContent(mDeviceListContent, mPlayBackDeviceListFragment);
		} else if (msg.arg1 == 8) {
			if (content == mLivePreviewFragment) {
				mLivePreviewFragment.closeAllLivePreview();
			}
			if (mFLMainDeviceList.getVisibility() == View.VISIBLE) {
				mFLMainDeviceList.setVisibility(View.GONE);
			}
			if (content != null && content == mPlayBackFragment) {
				mPlayBackFragment.closeAllPlayBack();
			}
			if (mAboutFragment == null) {
				mAboutFragment = new AboutFragment();
			}
			switchContent(content, mAboutFragment);
		}else if (msg.arg1 == 9) {
			if (mAboutItemDetailFragment == null) {
				mAboutItemDetailFragment = new AboutItemDetailFragment();
			}
			if(msg.obj !=null){
				mAboutItemDetailFragment.setArguments((Bundle) msg.obj);
			}
			switchContent(content, mAboutItemDetailFragment);
		} else if (msg.arg1 == 10) {
			if (mDeviceUpdateFragment == null) {
				mDeviceUpdateFragment = new DeviceUpdateFragment();
			}
			switchContent(content, mDeviceUpdateFragment);
		} else if (msg.arg1 == 11) {
			if (mQRCodeScanFragment == null) {
				mQRCodeScanFragment = new QRCodeScanFragment();
			}
			switchContent(content, mQRCodeScanFragment);
		} 
	}

	/**
	 * Reads the record count, sizes the start and end arrays to it, and has the SDK fill them. It
	 * stores the spans under the playback screen's selected date, or an empty list when there are
	 * none. It then syncs the date fields, redraws the timeline and starts playback only when
	 * records exist.
	 */
	private void queryRecordSuccess() {
		int recCount = MvcSdkNtv.JniCsGetRecItemCount();
		Log.v("vsmc", "recCount="+recCount);
		ArrayList<PlayBackTimeLineData> timelinedataList;
		if (recCount > 0) {
			int[] alSecond = new int[2];
			int[] startTime = new int[recCount];
			int[] endTime = new int[recCount];
			MvcSdkNtv.JniCsGetAllRecInfo(4, 0, alSecond, startTime, endTime);
			timelinedataList = new ArrayList<PlayBackTimeLineData>();
			for (int i = 0; i < recCount; i++) {
				Log.v("vsmc", "startTime="+startTime[i]+"-endTime="+endTime[i]);
				PlayBackTimeLineData timelinedataItem = new PlayBackTimeLineData();
				timelinedataItem.setStartTime(startTime[i]);
				timelinedataItem.setEndTime(endTime[i]);
				timelinedataList.add(timelinedataItem);	
			}
			Log.v("vsmc", "selectDate="+mPlayBackFragment.getCurrentSelectDate());
			mPlayBackTimeLineData.put(mPlayBackFragment.getCurrentSelectDate(), timelinedataList);
		}else{
			timelinedataList = new ArrayList<PlayBackTimeLineData>();
			mPlayBackTimeLineData.put(mPlayBackFragment.getCurrentSelectDate(), timelinedataList);
			showToastInfo(R.string.current_day_no_record);
		}

		if (mFLMainDeviceList.getVisibility() == View.VISIBLE) {
			mFLMainDeviceList.setVisibility(View.INVISIBLE);
		}
		mPlayBackFragment.mCurrentYear = Utils.getPlayBackSelectYear();
		mPlayBackFragment.mCurrentMonth = Utils.getPlayBackSelectMonth();
		mPlayBackFragment.mCurrentDay = Utils.getPlayBackSelectDay();
		mPlayBackFragment.mTimeLine.invalidate();
		mPlayBackFragment.setCurrentTime(20);
		if (recCount > 0) {
			mPlayBackFragment.getRecordDataSuccessPlayBack();
		}
	}
	
	/**
	 * Two SDK codes share the broadcast-error text, and any unlisted code gets the generic
	 * audio-call failure text.
	 */
	private void startAudioCallFailInfo(int errCode) {
		if (errCode == MvcSdkErrNo.CSERR_AUDIOCALLREQ_POST_TO_SVR) {
			showToastInfo(R.string.audio_broadcast_err);
		}else if (errCode == MvcSdkErrNo.CSERR_AUDIO_BROADCAST_ERR) {
			showToastInfo(R.string.audio_broadcast_err);
		} else if(errCode== MvcSdkErrNo.CSERR_AUDIO_ORECALOPT_ERR) {
			showToastInfo(R.string.audio_orecalopt_err);
		} else if(errCode== MvcSdkErrNo.CSERR_AUDIO_DVSID_ERR) {
			showToastInfo(R.string.audio_dvsid_err);
		} else if(errCode== MvcSdkErrNo.CSERR_AUDIO_DVS_DISCONNECT_ERR) {
			showToastInfo(R.string.audio_dvs_disconnect_err);
		} else if(errCode== MvcSdkErrNo.CSERR_AUDIO_DVS_NOAUDDECCHN_ERR) {
			showToastInfo(R.string.audio_dvs_noauddecchn_err);
		} else if(errCode== MvcSdkErrNo.CSERR_AUDIO_USER_PRI_NO_PRIORITY_ERR) {
			showToastInfo(R.string.audio_user_pri_no_priority_err);
		} else if(errCode== MvcSdkErrNo.CSERR_AUDIO_NCUNEXIST_ERR) {
			showToastInfo(R.string.audio_ncunexist_err);
		} else if(errCode== MvcSdkErrNo.CSERR_AUDIO_DVS_INUSEBYOTHER_ERR) {
			showToastInfo(R.string.audio_dvs_inusebyother_err);
		}else {
			showToastInfo(R.string.audio_call_fail);
		}
	}
	
	/**
	 * Forwards back to the listed fragments when one of them is content. Everything else,
	 * including live preview, about and device update, opens the exit dialog.
	 */
	private void keyBack() {
		if (content == mRegistertypeFragment) {
			mRegistertypeFragment.onBackPressed();
		} else if (content == mDeviceManageEditFragment) {
			mDeviceManageEditFragment.onBackPressed();
		} else if (content == mDeviceManageDetailFragment) {
			mDeviceManageDetailFragment.onBackPressed();
		} else if (content == mQRCodeScanFragment) {
			mQRCodeScanFragment.onBackPressed();
		} else if (content == mDeviceManageFragment) {
			mDeviceManageFragment.onBackPressed();
		} else if (content == mPlayBackDeviceListFragment){
			mPlayBackDeviceListFragment.onBackPressed();
		} else if (content == mPlayBackFragment) {
			mPlayBackFragment.onBackPressed();
		} else if (content == mAboutItemDetailFragment) {
			mAboutItemDetailFragment.onBackPressed();		
		} else {
			showExitAppDialog();
		} 
	}

	/**
	 * Only a manual login touches the button. That path dereferences mDeviceManageDetailFragment,
	 * which exists only after changeFragment destination 5 has run.
	 */
	private void setLoginButtonEnabled(){
		if (!isAutoLogin) {
			mDeviceManageDetailFragment.setButtonEnabled(true);

			mDeviceManageDetailFragment.mRlProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Looks for the demo server entry by case-insensitive URL match and rewrites its stored
	 * credentials in the two username cases tested, saving the list each time. When no entry
	 * matches, it appends a new demo entry and saves the list.
	 */
	private void addDefaultDeviceServer() {
		boolean isExist = false;
		for (int i = 0; i < mDeviceServerData.size(); i++) {
			if (mDeviceServerData.get(i).getDdnsUrl().equalsIgnoreCase("demo.ddns.example/demo")) {
				isExist = true;
				if (mDeviceServerData.get(i).getUsername().equalsIgnoreCase("admin")) {
					mDeviceServerData.get(i).setUsername("test");
					mDeviceServerData.get(i).setPassword("DEMO_PASSWORD");
					mDeviceServerManage.saveDeviceServerList(mDeviceServerData);
				} else if (mDeviceServerData.get(i).getUsername().equalsIgnoreCase("test") && mDeviceServerData.get(i).getPassword().equalsIgnoreCase("OLD_DEMO_PASSWORD")) {
					mDeviceServerData.get(i).setPassword("DEMO_PASSWORD");
					mDeviceServerManage.saveDeviceServerList(mDeviceServerData);
				}
				break;
			}
		}
		if (!isExist) {
			DeviceServer deviceServer = new DeviceServer();
			deviceServer.setDeviceAliasName("Demo");
			deviceServer.setRegisterType("1");
			deviceServer.setDdnsUrl("demo.ddns.example/demo");
			deviceServer.setIpAddress("");
			deviceServer.setPort("80");
			deviceServer.setUsername("test");
			deviceServer.setPassword("DEMO_PASSWORD");
			mDeviceServerData.add(deviceServer);
			mDeviceServerManage.saveDeviceServerList(mDeviceServerData);
		}

	}

	/**
	 * Resets everything before a new login or after a logout: stops reconnecting, logs out if a
	 * session is open, clears the state of all 16 windows and the device data, and resets the
	 * counts. isAutoLogin is also cleared, so the next success runs GetAllDevicesTask.
	 */
	public void initLoginDataInfo() {

		if (isReconnection) {
			reconnectTimes = 0; 
			isReconnection = false;
			if (reconThread != null) {
				reconThread.onDestory();
				reconThread.interrupt();
				reconThread = null;
			}
			mLLReconnectInfo.setVisibility(View.INVISIBLE);
		}

		if (isLogin) {
			mUserLogin.logout(false);
		}
		isLogin = false;

		// 16 matches CHANNEL_WORK_MODE_SIXTEEN, the largest number of windows on one page.
		for (int i = 0; i<16; i++) {
			Utils.playState[i] = 0;
			Utils.volumeState[i] = 0;
		}
		Utils.volumePlaybackState = 0;
		mLivePreviewFragment.updateWindowState();
		Utils.isNowPlaying = false;

		mDeviceInfoManage.mDeviceInfoList.clear();//登出后清除设备列表内容，重登时候就不会有旧数据显示
		mPlayDeviceListMap.clear();
		mTotalPage = 1;
		mTotalDeviceNum = 0;
		mSelectDevicesNum = 0;
		isAutoLogin = false;

	}

	/**
	 * Runs only when a storage path is known, and creates the crash folder if needed. When there
	 * are more than 10 files, it sorts them by lastModified, oldest first, and deletes the first
	 * five. Twelve files become seven, and twenty become fifteen, because it runs once per
	 * onCreate.
	 */
	private void deleteCrashLog() {
		if (!Utils.getSDCardPath().equals("")) {
			List<File> mFileList = new ArrayList<File>();
			String filePath = Utils.getSDCardPath() + Constant.CRASH_PATH;
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File[] fileArray = file.listFiles();
			if (fileArray == null) {
				return;
			}
			for (File f : fileArray) {  
				if (f.isFile()) {  
					mFileList.add(f);
				}
			}
			if (mFileList.size() > 10) {
				// 删除最旧的五个日志
				Collections.sort(mFileList, new Comparator<File>() {
					@Override
					public int compare(File f1, File f2) {
						return Long.compare(f1.lastModified(), f2.lastModified());
					}
				});
				for (int i = 0; i < 5; i++) {
					File f = mFileList.get(i);  
					f.delete();				
				}
			}

		}

	}

	/**
	 * Highlights the menu entry 0 to 4 that matches content. Any other screen leaves the menu
	 * state unchanged.
	 */
	public void initMenuState() {
		if (content == mLivePreviewFragment) {
			mMenuFrag.changeMenuState(0);
		} else if (content == mDeviceManageFragment){
			mMenuFrag.changeMenuState(1);	
		} else if (content == mPlayBackFragment) {
			mMenuFrag.changeMenuState(2);	
		} else if (content == mDeviceUpdateFragment){
			mMenuFrag.changeMenuState(3);
		} else if (content == mAboutFragment) {
			mMenuFrag.changeMenuState(4);	
		}
	}

	
	/**
	 * Set Lock Pattern
	 * @param enabled
	 */
	public void setLockPatternEnabled(boolean enabled) {
		// Writes 1 or 0 through Settings.System.putInt under the lock-pattern key; onCreate passes
		// false.
		setBoolean(Settings.Secure.LOCK_PATTERN_ENABLED, enabled);
	}
	
	private void setBoolean(String systemSettingKey, boolean enabled) {
		Settings.System.putInt(mContentResolver, systemSettingKey,
				enabled ? 1 : 0);
	}
	
	/**
	 * Builds a new dialog on each call. OK saves the layout first, then logs out in the background
	 * when Wi-Fi is up and a session is open; otherwise it finishes and kills the process at once.
	 */
	private void showExitAppDialog() {
		exitAppDialog = new Dialog(this, R.style.DialogStyle);
		exitAppDialog.setContentView(R.layout.exit_app_dialog);
		exitAppDialog.show();

		Button btnExitOk = (Button) exitAppDialog.findViewById(R.id.btn_exit_app_ok);
		Button btnExitCancel = (Button) exitAppDialog.findViewById(R.id.btn_exit_app_cancel);

		btnExitOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveLastSelectDevice();
				if (Utils.isWifiConnected(MainActivity.this) && isLogin) {
					new ExitAppTask().execute();
				} else {
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}

			}

		});
		btnExitCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppDialog.dismiss();

			}

		});
	}
	/**
	 * Shows a non-cancelable progress dialog, runs the logout off the main thread, and then
	 * dismisses both dialogs, finishes and kills the process.
	 */
	class ExitAppTask extends AsyncTask<Void, Void, Integer> {
		ProgressDialog pb;

		@Override
		protected void onPreExecute() {

			pb = onCreateProgressDialog(MainActivity.this,getResources().getString(R.string.exitting), false);
			pb.show();
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			return mUserLogin.logout(true);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pb.dismiss();
			exitAppDialog.dismiss();

			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}
	/**
	 * A single cancelable flag controls both back-key cancel and cancel on a touch outside the
	 * dialog.
	 */
	public ProgressDialog onCreateProgressDialog(Context context, String tip, boolean cancelable) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(tip);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(cancelable);
		return progressDialog;
	}
	
	/**
	 * When the stored alias no longer matches any server, clears the stored server fields and the
	 * autologin flag, so onCreate will not auto-login. The stored username and password are kept.
	 */
	private void initLogin() {
		boolean loginflag = false;
		String aliasname = mUserInfoPreference.getString("aliasname", "");
		for (int i = 0; i < mDeviceServerData.size(); i++) {
			if (mDeviceServerData.get(i).getDeviceAliasName().equalsIgnoreCase(aliasname)) {
				loginflag = true;
				break;
			}
		}
		if (!loginflag) {
			SharedPreferences.Editor editor = mUserInfoPreference.edit();

			editor.putString("aliasname", "");
			editor.putString("registertype", "");
			editor.putString("url", "");
			editor.putString("ipaddress", "");
			editor.putBoolean("autologin", false);
			editor.commit();
		}
	}
	
	/**
	 * Assigning tTime to tProgress before the native call makes tTime receive the player's
	 * position. For 01:02:03 the total is 3600 + 120 + 3 = 3723 seconds. A year of 0 skips the
	 * date update. The timeline cursor moves only when the user is not pressing it and the second
	 * is 0, so at most once a minute.
	 */
	private void statePlayRecordChanged() {
		//使用底层提供的播放时间
		MvcSdkRecPlayerState recPlayerState = new MvcSdkRecPlayerState();
		MvcSdkTime tTime = new MvcSdkTime();
		recPlayerState.tProgress = tTime;
		if (MvcSdkNtv.JniCsGetRecPlayerState((byte)0, recPlayerState)) {
			int totalSeconds = tTime.getByHour()*60*60 + tTime.getByMinute()*60 + tTime.getBySecond();
			Log.v("vsmg", mPlayBackFragment.timelineContainer.mIsDown+"PrcsPlayerState()-hour="+tTime.getByHour()+"-min="+tTime
					.getByMinute()+"-Sec="+tTime.getBySecond()+"-TotalSec="+totalSeconds);
			if (tTime.getwYear() != 0) {
				mPlayBackFragment.changeDateAndTime(tTime.getwYear(), tTime.getByMonth(), tTime.getByDay(), tTime.getByHour(), tTime.getByMinute(), tTime.getBySecond());
			}

			if (!mPlayBackFragment.timelineContainer.mIsDown && tTime.getwYear()!=0 && tTime.getBySecond()==0) {
				mPlayBackFragment.timelineContainer.setRecordCursorPosition(totalSeconds, 20);
			}

		}
	}
	
	/**
	 * Accepts a scan result only when it contains "-" and splits into at least three parts. Part 1
	 * becomes the address and part 2 the user name, so "a-b-c" gives address "b" and user "c".
	 * With under 128 saved servers it opens the edit screen through message 108 with arg1 3;
	 * otherwise it shows the limit toast.
	 */
	public class QRCodeScanBrodcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zxing.fragment.ACTION_SCAN_RESULT")) {
				String temp = intent.getExtras().getString("result");
				
				if (!temp.equalsIgnoreCase("") && temp.contains("-")) {
					
					String[] result =  intent.getExtras().getString("result").split("-");
					if (result.length < 3) {
						return;
					}

					if (mDeviceServerData != null && mDeviceServerData.size() < 128) {
						Bundle bundle = new Bundle();
						bundle.putInt("selectIndex", 2);
						bundle.putInt("selectDeviceServerIndex", -1);	
						bundle.putString("TagDeviceAliasName", "");
						bundle.putString("QRDeviceAddress", result[1]);
						bundle.putString("QRDeviceUserName", result[2]);
						Message msg3 = new Message();
						msg3.arg1 = 3;
						msg3.what = 108;
						msg3.obj = bundle;
						mHandler.sendMessage(msg3);
					} else {
						showToastInfoStr(getResources().getString(R.string.device_total_num_max));
					}

				}
			}
		}

	}
	
	/**
	 * Reads the SDK device table off the main thread, capped at 128 entries, and returns it.
	 * onPostExecute rebuilds the online list on the main thread, resumes live or playback if the
	 * reconnect succeeded, and refreshes the visible device list.
	 */
	class GetAllDevicesTask extends AsyncTask<MvcSdkMsgItem, Void, MvcSdkTdNvrDvc> {

		@Override
		protected MvcSdkTdNvrDvc doInBackground(MvcSdkMsgItem... args) {

			MvcSdkTdNvrDvc nvrDvc = new MvcSdkTdNvrDvc();

			nvrDvc.setnMndNum(nvrDvc.GetNvrDvcTotal());
			if(nvrDvc.getnMndNum() > 128) nvrDvc.setnMndNum(128);

			for( int nId = 0; nId < nvrDvc.getnMndNum(); nId++ ) {
				nvrDvc.getAtMnDvc()[nId].GetNvrDvcItem(nId);					
			}

			nvrDvc.SysPrt();


			return nvrDvc;
		}

		@Override
		protected void onPostExecute(MvcSdkTdNvrDvc nvrDvc) {

			mDeviceInfoManage.mDeviceInfoList.clear();

			for ( int i = 0 ; i < nvrDvc.getAtMnDvc().length; i++ ){
				MvcSdkTdNvt tdNvt = nvrDvc.getAtMnDvc()[i];
				if(tdNvt.getM_byState() != 0){
					boolean isOnLine = true;
					DeviceInfo deviceInfoItem = new DeviceInfo(tdNvt.getM_achAliasUtf8(), tdNvt.getM_byId(), tdNvt.getM_byStreamNum(), isOnLine, STREAM_TYPE_SUB);
					mDeviceInfoManage.addOnLineDevice(deviceInfoItem);
				}
			}			

			List<DeviceInfo> onlineDeviceInfos = mDeviceInfoManage.getOnLineDeviceInfo();
			mTotalDeviceNum = onlineDeviceInfos.size();

			if (Utils.isReconnectSuccess()) {

				mTvReconnectInfo.setText(getString(R.string.reconnect_success));
				mLLReconnectInfo.setVisibility(View.INVISIBLE);

				if (content != null && content == mLivePreviewFragment) {

					reconnectSuccessPlay();

				} else if (content != null && content == mPlayBackFragment) {
					mPlayBackFragment.reconnectSuccessPlayBack();
				}
			}

			if (mDeviceListContent != null && mDeviceListContent == mDeviceListFragment) {
				mDeviceListFragment.initLivePreviewDeviceList();
			} else if (mDeviceListContent != null && mDeviceListContent == mPlayBackDeviceListFragment) {
				mPlayBackDeviceListFragment.selectDeviceListIndex = disconnectServerSelectDeviceIndex;
				mPlayBackDeviceListFragment.initPlayBackDeviceList();
			}
			super.onPostExecute(nvrDvc);
		}

	}
	
	/**
	 * Every 2000 ms, sums the total and current traffic counters of all 16 windows and posts the
	 * sum as message 131. The stop flag is checked again after the sleep, so a stop set during the
	 * sleep posts no further message.
	 */
	class PlayDataTrafficThread extends Thread {
		private boolean isDestory = false;
		private final int SLEEP_COUNT = 2000;

		public void run() {
			while (!isDestory()) {
				try {
					sleep(SLEEP_COUNT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!isDestory) {
					long totalData = 0;
					for (int i = 0; i < 16; i++) {
						totalData += Utils.totalPlayDataTraffic[i] + Utils.playDataTraffic[i];
					}
					Message msg = new Message();
					msg.obj = totalData+"";
					msg.what = 131;
					mHandler.sendMessage(msg);
				}
			}

			super.run();
		}

		public void interrupt() {
			super.interrupt();
		}

		public boolean isInterrupted() {
			return super.isInterrupted();
		}

		/**
		 * The flag is read and written only through these synchronized methods, which makes a stop
		 * set from the main thread visible to the polling loop.
		 */
		public synchronized void onDestory() {
			isDestory = true;
		}
		private synchronized boolean isDestory() {
			return isDestory;
		}

	}
	
	/**
	 * A tap on the area left of the device list hides the whole overlay pane.
	 */
	private View.OnClickListener maindevicelistleftlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mFLMainDeviceList.setVisibility(View.GONE);
		}
	};
}
