/*
 * Plays back one device's recorded video for a chosen day on a render surface. It offers a
 * scrollable day timeline, play/pause and close buttons, snapshots, recording to a local file and
 * an audio toggle. Playback state lives in static fields of Utils (selected device, selected date
 * and time, playbackState, localPlayBackRecordState, volumePlaybackState) and in the activity's
 * map of per-day record data, so MainActivity sees the same values as this screen. Releasing the
 * timeline stores the date and cursor time and queries the day's records if they are not cached.
 * If the day has records, a worker task stops the stream and restarts it from the cursor up to
 * 23:59:59. The close methods stop recording, audio and the stream in that order before clearing
 * state.
 */
package com.dallalix.mnchd.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallalix.mnchd.component.PlayBackTouchListener;
import com.dallalix.mnchd.entity.DeviceInfoManage;
import com.dallalix.mnchd.entity.PlayBackTimeLineData;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.utils.Constant;
import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mnchd.view.PlayBackItemContainer;
import com.dallalix.mnchd.view.TimeLine;
import com.dallalix.mnchd.view.TimeLineContainer;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkRecQuery;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTime;
import com.dallalix.mvcsdk.util.SdkFinal;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.uniplay.videoengine.GLSurfaceViewRender;
import org.uniplay.videoengine.ViERenderer;

/**
 * Registers itself in onCreateView as the timeline container's callback and as the touch
 * listener's interface, so timeline releases and taps on the video area come back here.
 */
public class PlayBackFragment extends BaseFragment implements TimeLineContainer.TimeLineContainerCallBack, PlayBackTouchListener.PlayBackTouchListenerInterface{
	private String TAG = "Fragment";
	private LinearLayout mLLPlayBackTopbar;
	private ImageView mIvDivider;
	private LinearLayout mLLPlayBackDeleteWindow;
	private RelativeLayout mRLSurfaceViewLayout;
	public PlayBackItemContainer rlWindowPlayBack;
	public ProgressBar pbWindow;
	public LinearLayout llGLsurfaceviewPlayBack;
	public GLSurfaceViewRender surfaceviewPlayBack;
	public ImageView ivPreviewBgWindowsPlayBack;
	public ImageView ivWindowCenterPlayBack;
	public TextView tvWindowTextStateInfoPlayBack;
	private FrameLayout mFLTimeLine;
	public TextView tvPlayInfo;
	private String mSelectDeviceName = "";
	/**
	 * Passed unchanged to every startPlayBack call; nothing in this class assigns it after
	 * declaration.
	 */
	private int mStreamId = 1; // 码流类型
	/**
	 * Placeholder values that onActivityCreated replaces with today's date; playbackByActionUp
	 * overwrites them on each timeline release, and playBack reads them as the start and end date.
	 */
	public int mCurrentYear = 2014;
	public int mCurrentMonth = 1;
	public int mCurrentDay = 1;
	/**
	 * Read only by mHandler's message 1; no code in this class assigns them after declaration, so
	 * that message scrolls to 00:00:00 unless another class sets them.
	 */
	public int mCurrentHour = 0;
	public int mCurrentMin = 0;
	public int mCurrentSec = 0;
	public TimeLine mTimeLine;
	public TimeLineContainer timelineContainer;
	private TextView mTvDate;
	private RelativeLayout mRLPlayBackBottomBar;
	private LinearLayout mLLPlayBackBottom;
	private TextView mTvPlaybackRecord;
	private TextView mTvPlaybackPlay;
	private TextView mTvPlaybackVolume;
	private DeviceInfoManage deviceInfoManage;
	/**
	 * The same map instance as mainActivity.mPlayBackTimeLineData, keyed by an integer day built
	 * by concatenating year, month and day strings; a present key with a non-empty list is what
	 * lets a timeline release start playback.
	 */
	private HashMap<Integer, ArrayList<PlayBackTimeLineData>> playbackTimeLineData;
	/**
	 * Set for the duration of one playbackCapture call so a second call during it does nothing.
	 */
	private boolean isCaptureing = false;
	private String strCapturePath = "";
	private String strRecordPath = "";
	private boolean mIsRecord = false;
	/**
	 * This fragment's own play/pause/stop state, driven by ctrlPlayBack, kept next to the shared
	 * Utils.playbackState (0 stopped, 1 playing, 2 paused).
	 */
	private int recordPlayState = RECORD_PLAYSTATE_STOP;
	private String strPlay = "";
	private String strPause = "";
	private String devicesInfoPlayBackPlayState = "";
	private String strPlayFail = "";
	private SoundPool mSoundPool;
	private int mCaptureSoundId;
	private MainActivity mainActivity;
    /**
     * The three values of recordPlayState; ctrlPlayBack walks STOP to PLAY to PAUSE and back to
     * PLAY.
     */
    public static int RECORD_PLAYSTATE_STOP = 0;
    public static int RECORD_PLAYSTATE_PLAY = 1;
    public static int RECORD_PLAYSTATE_PAUSE = 2;
    public static long mLastOrientationChangeTime = 0;
    public static boolean bScreenOrientationChanged = false;
    /**
     * Video-area height for the normal layout, computed once in onCreateView and reapplied when
     * onDoubleTap leaves full screen.
     */
    private int rootHeight;
    private boolean isFullScreen = false;
    private PlayBackTouchListener mPlayBackTouchListener;
    /**
     * The latest seek-and-play task; each timeline release on a day with records replaces it with
     * a new one.
     */
    private PlayBackAtTimeTask mTaskPlayBackAtTime;
    private static final int MSG_DISAPPEAR_TOOLBAR_LANDSCAPE = 0;
    /**
     * mThisday holds the moment onCreate ran and gives the first date shown; mPreday is a scratch
     * calendar reused by getPreSelectDate and getNextSelectDate.
     */
    public Calendar mThisday;
    public Calendar mPreday;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	Log.v(TAG, "PlayBackFragment onActivityCreated");  	
    	mainActivity = (MainActivity)getActivity();
    	// At most two simultaneous streams on the music stream; the loaded sound id is what
    	// playbackCapture plays as a shutter sound.
    	mSoundPool = new SoundPool(2,AudioManager.STREAM_MUSIC,5);
        mCaptureSoundId = mSoundPool .load(mainActivity,R.raw.capture_sound, 1);
        // Both are the activity's instances, so stopping playback or clearing record data here
        // affects every other user of them.
        deviceInfoManage = mainActivity.mDeviceInfoManage;
    	playbackTimeLineData = mainActivity.mPlayBackTimeLineData;
        strPlay = getResources().getString(R.string.play);
    	strPause = getResources().getString(R.string.pause);
    	devicesInfoPlayBackPlayState = getResources().getString(R.string.device_name_and_playback_play_state);
    	strPlayFail = getResources().getString(R.string.playstate_play_failed);
    	mCurrentYear = mThisday.get(Calendar.YEAR);
	    // Calendar months are zero-based, so March reads as 2 and is stored as 3 to match the
	    // 1-based month used everywhere else here.
	    mCurrentMonth = mThisday.get(Calendar.MONTH) + 1; 
	    mCurrentDay = mThisday.get(Calendar.DAY_OF_MONTH);
        timelineContainer.initDate(mTvDate, mCurrentYear,mCurrentMonth,mCurrentDay);
    	Log.v("vsmc", "PlayBackFragment-onActivityCreated-year="+mCurrentYear+"-month="+mCurrentMonth+"-day="+mCurrentDay+"-hour="+mCurrentHour+"-min="+mCurrentMin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Log.v(TAG, "PlayBackFragment onCreate");
    	mThisday = Calendar.getInstance();
    	mPreday = Calendar.getInstance();
    	
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.v(TAG, "PlayBackFragment onCreateView");
    	// Created here and set as the surface layout's touch listener below; its tap callbacks
    	// arrive at onSingleTapConfirmed and onDoubleTap.
    	mPlayBackTouchListener = new PlayBackTouchListener(getActivity());
    	mPlayBackTouchListener.setPlayBackTouchListenerInterface(this);
		View view = inflater.inflate(R.layout.fragment_playback, container, false);
		mLLPlayBackTopbar = (LinearLayout)view.findViewById(R.id.ll_playback_topbar);
		mIvDivider = (ImageView)view.findViewById(R.id.iv_playback_topbar_divider);
		mLLPlayBackTopbar.setVisibility(View.VISIBLE);
		mIvDivider.setVisibility(View.VISIBLE);
		ImageView ivleftmenu = (ImageView)view.findViewById(R.id.iv_playback_menu_left);
		ImageView ivRightMenu = (ImageView)view.findViewById(R.id.iv_playback_menu_right);

		ivleftmenu.setOnClickListener(topbarlistener);
		ivRightMenu.setOnClickListener(topbarlistener);

		mLLPlayBackDeleteWindow = (LinearLayout)view.findViewById(R.id.ll_playback_delete_window);
		mLLPlayBackDeleteWindow.setVisibility(View.GONE);
		
		mRLSurfaceViewLayout = (RelativeLayout) view.findViewById(R.id.surfaceview_layout_playback);
		mRLSurfaceViewLayout.setOnTouchListener(mPlayBackTouchListener);
		rlWindowPlayBack = (PlayBackItemContainer) view.findViewById(R.id.window_playback);
		llGLsurfaceviewPlayBack = (LinearLayout) rlWindowPlayBack.findViewById(R.id.window_playback_surface_ll);
		// The renderer is the draw target handed to startPlayBack; it is created with the
		// application context and removed again in onDestroy.
		surfaceviewPlayBack = ViERenderer.CreateRenderer(getActivity().getApplicationContext(), true);
		llGLsurfaceviewPlayBack.addView(surfaceviewPlayBack);

		ivPreviewBgWindowsPlayBack = (ImageView) rlWindowPlayBack.findViewById(R.id.window_playback_icon);
		ivWindowCenterPlayBack = (ImageView) rlWindowPlayBack.findViewById(R.id.window_playback_iv_center);
		ivPreviewBgWindowsPlayBack.setVisibility(View.VISIBLE);
		ivWindowCenterPlayBack.setVisibility(View.VISIBLE);
		// Moves the center button above its siblings so it stays clickable over the video
		// container.
		ivWindowCenterPlayBack.bringToFront();
		ivWindowCenterPlayBack.setOnClickListener(playbackcenterbtnlistener);
		tvWindowTextStateInfoPlayBack = (TextView) rlWindowPlayBack.findViewById(R.id.window_playback_text_state_info);
		
		mFLTimeLine = (FrameLayout)view.findViewById(R.id.fl_timeline);
		mFLTimeLine.setVisibility(View.VISIBLE);
		mTvDate = (TextView)view.findViewById(R.id.currentDate);
		timelineContainer = (TimeLineContainer)view.findViewById(R.id.timeline_container);
		timelineContainer.setCallBack(this);
		mTimeLine = (TimeLine)view.findViewById(R.id.timeline);
		
		mRLPlayBackBottomBar = (RelativeLayout)view.findViewById(R.id.rl_playback_bottombar_portrait);
		mRLPlayBackBottomBar.setVisibility(View.VISIBLE);
		mLLPlayBackBottom = (LinearLayout)view.findViewById(R.id.ll_playback_bottom);
		mLLPlayBackBottom.setVisibility(View.VISIBLE);
		TextView tvPlaybackCapture = (TextView)view.findViewById(R.id.tv_playback_capture);
		mTvPlaybackRecord = (TextView)view.findViewById(R.id.tv_playback_record);
		mTvPlaybackPlay = (TextView)view.findViewById(R.id.tv_playback_bottom_bar_play);
		mTvPlaybackPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_playback_play, 0, 0);
		TextView tvPlaybackClose = (TextView)view.findViewById(R.id.tv_playback_bottom_bar_close);
		mTvPlaybackVolume = (TextView)view.findViewById(R.id.tv_playback_bottom_bar_volume);
		tvPlaybackCapture.setOnClickListener(playbackbottombarlistener);
		mTvPlaybackRecord.setOnClickListener(playbackbottombarlistener);
		mTvPlaybackPlay.setOnClickListener(playbackbottombarlistener);
		tvPlaybackClose.setOnClickListener(playbackbottombarlistener);
		mTvPlaybackVolume.setOnClickListener(playbackbottombarlistener);		
		// Measuring with UNSPECIFIED and size 0 lets each bar report its natural height before any
		// layout pass has run.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mLLPlayBackTopbar.measure(w, h);
		int topBarHeight = mLLPlayBackTopbar.getMeasuredHeight();
		mRLPlayBackBottomBar.measure(w, h);
		int bottomBarHeight = mRLPlayBackBottomBar.getMeasuredHeight();
		mFLTimeLine.measure(w, h);
		int timelineHeight = mFLTimeLine.getMeasuredHeight();
		// Screen height minus the top bar, timeline and bottom bar and two single pixels, plus 5
		// dp. For example, 1920 px with bars of 150, 300 and 200 and 5 dp = 15 px gives
		// 1920-150-1-300-1-200+15 = 1283.
		rootHeight = Utils.getScreenHeight() - topBarHeight - 1 - timelineHeight - 1 - bottomBarHeight + Utils.dip2px(getActivity(), 5);
		ViewGroup.LayoutParams params = mRLSurfaceViewLayout.getLayoutParams();
		// Width follows the height through Utils.windowAspectRatio; the int cast truncates any
		// fraction.
		params.width = (int)(rootHeight * Utils.windowAspectRatio);
		params.height = rootHeight;
		mRLSurfaceViewLayout.setLayoutParams(params);
		return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "PlayBackFragment onStart");
    }
    
    @Override
    public void onResume() {
        super.onResume();    	
        Log.v(TAG, "PlayBackFragment onResume");
        // Any nonzero state counts, so a paused (2) or failed (3) stream comes back playing,
        // because playBackFisrt sets the state to 1.
        if (Utils.playbackState > 0) {
        	if (Utils.getPlayBackSelectDevice() != null) {
        		setCurrentTime(3000);
             	playBackFisrt();
        	}
        }else{  		
        	// With nothing playing, the cursor is placed at the stored time in seconds. For
        	// example, 14:30 gives 14*3600 + 30*60 = 52200.
        	timelineContainer.setCursorPosition((Utils.getPlayBackSelectHour())*3600+Utils.getPlayBackSelectMin()*60, 1000);
    	}
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "PlayBackFragment onPause");   
        if (Utils.localPlayBackRecordState == 1) {
           	LocalRecordStop();
           	mTvPlaybackRecord.setSelected(false);
           	mIsRecord = false;
        }
       	if (Utils.playbackState > 0) {
       		deviceInfoManage.stopPlayBack(0);
       	}
       	rlWindowPlayBack.updateRecordingIcon();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "PlayBackFragment onStop");
    }
        
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(TAG, "PlayBackFragment onDestroyView");
    }
    
    @Override
    public void onDestroy() {
    	Log.v(TAG, "PlayBackFragment onDestroy");
    	// The renderer and the sound pool are released before super.onDestroy.
    	if (surfaceviewPlayBack != null)
    	    ViERenderer.RemoveRenderer(surfaceviewPlayBack);    	
    	if (mSoundPool != null)
    	    mSoundPool.release();
        super.onDestroy();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v(TAG, "PlayBackFragment onViewCreated");
    }
    
    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
        Log.v(TAG, "PlayBackFragment setRetainInstance");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	Log.v(TAG, "PlayBackFragment onSaveInstanceState");
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Forwards the back action to MainActivity's handler with what 108 and arg1 0; no state in
     * this fragment changes.
     */
    public void onBackPressed() {
    	Message msg1 = new Message();
    	msg1.arg1 = 0;
    	msg1.what = 108;
    	mainActivity.mHandler.sendMessage(msg1);
    }
    
    /**
     * The left icon toggles the activity's menu and refreshes its state; the right icon posts the
     * same message (what 108, arg1 7) as the center button.
     */
    private View.OnClickListener topbarlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_playback_menu_left) {
        		mainActivity.toggle();
        		mainActivity.initMenuState();
		    }else if (v.getId() == R.id.iv_playback_menu_right) {      
		    	Message msg = new Message();
		    	msg.arg1 = 7;
		    	msg.what = 108;
		    	mainActivity.mHandler.sendMessage(msg);
		    }
		}      	
    };
    
	@Override
	public void timeLineActionUp(int year,int month,int day) {
		playbackByActionUp(year,month,day);
	}
    
	/**
	 * Builds a yyyymmdd integer from the selected date with two-digit padding. For example, 2014,
	 * 3, 5 gives "2014"+"03"+"05" = 20140305.
	 */
	public int getCurrentSelectDate(){
	  	return Integer.parseInt(formatTime(Utils.getPlayBackSelectYear())+formatTime(Utils.getPlayBackSelectMonth())+formatTime(Utils.getPlayBackSelectDay()));
	}
	
	/**
	 * The month is set back to zero-based before the shift, and adding -1 day rolls across month
	 * and year ends. For example, 2014-03-01 gives 20140228.
	 */
	public int getPreSelectDate(){
		mPreday.set(Utils.getPlayBackSelectYear(), Utils.getPlayBackSelectMonth() - 1, Utils.getPlayBackSelectDay());
		mPreday.add(Calendar.DATE, -1);
		int year = mPreday.get(Calendar.YEAR);
        int month = mPreday.get(Calendar.MONTH) + 1;
        int day = mPreday.get(Calendar.DAY_OF_MONTH);
		return Integer.parseInt(formatTime(year)+formatTime(month)+formatTime(day));
	}

	/**
	 * Same as getPreSelectDate but one day forward. For example, 2014-12-31 gives 20150101.
	 */
	public int getNextSelectDate(){
		mPreday.set(Utils.getPlayBackSelectYear(), Utils.getPlayBackSelectMonth() - 1, Utils.getPlayBackSelectDay());
		mPreday.add(Calendar.DATE, 1);
		int year = mPreday.get(Calendar.YEAR);
		int month = mPreday.get(Calendar.MONTH) + 1;
        int day = mPreday.get(Calendar.DAY_OF_MONTH);
		return Integer.parseInt(formatTime(year)+formatTime(month)+formatTime(day));
	}
	
   /**
    * Hours 0 to 11 select day index 2 and 12 to 23 select index 1; any other hour leaves the index
    * as it was. It then updates the date label and moves the cursor to hour*3600+min*60, so
    * seconds are not restored.
    */
   public void setCurrentTime(int delaytime){
	   if(Utils.getPlayBackSelectHour() >= 0 && Utils.getPlayBackSelectHour() < 12)
	   {
		   // Goes through the static TimeLineContainer.mTimeLineContainer rather than the
		   // timelineContainer field.
		   TimeLineContainer.mTimeLineContainer.setCurrentTimeInDayIndex(2);
	   }else if(Utils.getPlayBackSelectHour() >= 12 && Utils.getPlayBackSelectHour() <= 23)
	   {
		   TimeLineContainer.mTimeLineContainer.setCurrentTimeInDayIndex(1);
	   }
	   Log.v("vsmc","setCurrentTime-setCurrentHour="+Utils.getPlayBackSelectHour()+"-setCurrentMin="+Utils.getPlayBackSelectMin());
	   if(Utils.getPlayBackSelectDevice() != null)
	   {
		   tvWindowTextStateInfoPlayBack.setText(""+Utils.getPlayBackSelectDevice().getDeviceName());
	   }
	   TimeLineContainer.mTimeLineContainer.initDate(mTvDate, Utils.getPlayBackSelectYear(),Utils.getPlayBackSelectMonth(),Utils.getPlayBackSelectDay());
	   TimeLineContainer.mTimeLineContainer.setCursorPosition((Utils.getPlayBackSelectHour())*3600+Utils.getPlayBackSelectMin()*60 , delaytime);
   }
    
	/**
	 * Hides the preview overlay, turns the button into a pause button and starts playback from the
	 * cursor. ctrlPlayBack calls it from the stopped state, and reconnectSuccessPlayBack calls it
	 * after a reconnect.
	 */
	public void getRecordDataSuccessPlayBack(){
    	ivWindowCenterPlayBack.setVisibility(View.INVISIBLE);
    	ivPreviewBgWindowsPlayBack.setVisibility(View.INVISIBLE);
    	mTvPlaybackPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_playback_pause, 0, 0); 
    	mTvPlaybackPlay.setText(strPause);
    	playBackFisrt();
    }
	
    /**
     * Takes the date from Utils rather than from the mCurrent fields and does not start audio,
     * unlike playBack. It needs a selected device, because getDeviceId is called on it without a
     * null check.
     */
    private void playBackFisrt(){
		// Splits seconds-of-day into h:m:s. For example, 45296 gives 12:34:56.
		int time = (int)timelineContainer.getCursorPosition();
		int playHour = time/3600;
		int playMin = (time%3600)/60;
		int playSec = (time%3600)%60;
		Log.v("vsmc", "playback-playHour="+playHour+"-playMin="+playMin+"-playSec="+playSec);
		MvcSdkTime starttime = new MvcSdkTime();
		// The narrowing casts are exact for real dates: the year fits a short, and month, day and
		// hour fit a byte.
		starttime.setwYear((short)Utils.getPlayBackSelectYear());
		starttime.setByMonth((byte)Utils.getPlayBackSelectMonth());
		starttime.setByDay((byte)Utils.getPlayBackSelectDay());
		starttime.setByHour((byte)playHour);
		starttime.setByMinute((byte)playMin);
		starttime.setBySecond((byte)playSec);
		MvcSdkTime endtime = new MvcSdkTime();
		endtime.setwYear((short)Utils.getPlayBackSelectYear());
		endtime.setByMonth((byte)Utils.getPlayBackSelectMonth());
		endtime.setByDay((byte)Utils.getPlayBackSelectDay());
		// The end time is fixed at the last second of the same day, so playback runs from the
		// cursor to the day's end.
		endtime.setByHour((byte)23);
		endtime.setByMinute((byte)59);
		endtime.setBySecond((byte)59);
		Log.v("vsmc", "deviceInfoManage="+deviceInfoManage+"-Utils.getPlayBackSelectDevice()="+Utils.getPlayBackSelectDevice()+"-surfaceviewPlayBack="+surfaceviewPlayBack);
		deviceInfoManage.startPlayBack(Utils.getPlayBackSelectDevice().getDeviceId(),mStreamId,surfaceviewPlayBack,starttime,endtime);
		recordPlayState = RECORD_PLAYSTATE_PLAY;
        // playbackState values used here: 0 stopped, 1 playing, 2 paused. MainActivity sets 3 when
        // playing fails.
        Utils.playbackState = 1;
	}
	
    /**
     * Starts from the cursor like playBackFisrt, but dates the request with mCurrentYear/Month/Day
     * and restarts audio if the toggle is on. PlayBackAtTimeTask calls it on its worker thread.
     */
    public void playBack(){
    	int time = (int)timelineContainer.getCursorPosition();
		// Splits the seconds under the cursor into h:m:s, as playBackFisrt does.
		int playHour = time/3600;
		int playMin = (time%3600)/60;
		int playSec = (time%3600)%60;
		Log.v("vsmc", "playback-playHour="+playHour+"-playMin="+playMin+"-playSec="+playSec);
		MvcSdkTime starttime = new MvcSdkTime();
		// The date is the selected day: mThisday in onActivityCreated, then the day of each
		// record query and of each timeline release (playbackByActionUp).
		starttime.setwYear((short)mCurrentYear);
		starttime.setByMonth((byte)mCurrentMonth);
		starttime.setByDay((byte)mCurrentDay);
		starttime.setByHour((byte)playHour);
		starttime.setByMinute((byte)playMin);
		starttime.setBySecond((byte)playSec);
		MvcSdkTime endtime = new MvcSdkTime();
		endtime.setwYear((short)mCurrentYear);
		endtime.setByMonth((byte)mCurrentMonth);
		endtime.setByDay((byte)mCurrentDay);
		endtime.setByHour((byte)23);
		endtime.setByMinute((byte)59);
		endtime.setBySecond((byte)59);
		deviceInfoManage.startPlayBack(Utils.getPlayBackSelectDevice().getDeviceId(),mStreamId,surfaceviewPlayBack,starttime,endtime);
		recordPlayState = RECORD_PLAYSTATE_PLAY;
        Utils.playbackState = 1;
        // Audio is resumed after the seek whenever the shared volume flag says it was on.
        if (Utils.volumePlaybackState == 1) {
    	    deviceInfoManage.startPlaybackAudio();
        }
    }
	
	 /**
	  * Capture requires a playing stream and ignores rapid repeat taps; record also requires a
	  * playing stream; play, close and volume are dispatched unconditionally and check their own
	  * state.
	  */
	 private View.OnClickListener playbackbottombarlistener = new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		switch (v.getId()) {
	     		case R.id.tv_playback_capture:
	     			if(!Utils.isFastDoubleClick())
	     			{
	     				if(Utils.playbackState == 1)
	     				{
	     				playbackCapture();    		
	     			    }
	     			}
	     			break;
	     		case R.id.tv_playback_record:
	     			if(Utils.playbackState == 1)
	     				localPlayBackRecord();
					break;
				case R.id.tv_playback_bottom_bar_play:
					ctrlPlayBack();
					break;
				case R.id.tv_playback_bottom_bar_close:
					closePlayBack();
					break;
				case R.id.tv_playback_bottom_bar_volume:
					playbackAudio();
					break;
	     		default:
	     			break;
	     		}
	    	}
		};
		
		/**
		 * Message 1 scrolls the timeline to mCurrentHour, mCurrentMin and mCurrentSec; every other
		 * code is ignored.
		 */
		public Handler mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					TimeLineContainer.mTimeLineContainer.scrollTimeLineBySet(mCurrentHour, mCurrentMin, mCurrentSec);
					break;
				default:
				}

			}

		};
		
		/**
		 * Brings back the bottom bar and timeline, for example after a single tap hid them in full
		 * screen, then posts what 108 with arg1 7 to the activity.
		 */
		private View.OnClickListener playbackcenterbtnlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mLLPlayBackBottom.setVisibility(View.VISIBLE);
                mFLTimeLine.setVisibility(View.VISIBLE);
                Message msg = new Message();
				msg.arg1 = 7;
				msg.what = 108;
			    mainActivity.mHandler.sendMessage(msg);
			}
		};
		
		/**
		 * Does nothing without a selected device. STOP starts playback from the cursor, PLAY stops
		 * any recording and pauses, and PAUSE resumes.
		 */
		private void ctrlPlayBack(){
			if (Utils.getPlayBackSelectDevice() != null) {
				if (recordPlayState == RECORD_PLAYSTATE_STOP) {
					getRecordDataSuccessPlayBack();				 
				}else if (recordPlayState == RECORD_PLAYSTATE_PLAY) {
					if (Utils.localPlayBackRecordState == 1) {
						LocalRecordStop();
						mTvPlaybackRecord.setSelected(false);
						mIsRecord = false;
					}
					recordPlayState = RECORD_PLAYSTATE_STOP;
					rlWindowPlayBack.updateRecordingIcon();
					// Shared state 2 makes the capture, record and volume buttons ignore taps,
					// since they all require state 1.
					Utils.playbackState = 2;
					recordPlayState = RECORD_PLAYSTATE_PAUSE;
					mTvPlaybackPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_playback_play, 0, 0);
					mTvPlaybackPlay.setText(strPlay);
					deviceInfoManage.playCtrl(SdkFinal.NVR_PLAYCMD_PAUSE);
				}else if (recordPlayState == RECORD_PLAYSTATE_PAUSE){
					Utils.playbackState = 1;
					recordPlayState = RECORD_PLAYSTATE_PLAY;
					mTvPlaybackPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_playback_pause, 0, 0);
					mTvPlaybackPlay.setText(strPause);
					deviceInfoManage.playCtrl(SdkFinal.NVR_PLAYCMD_RESUME);
				}  
			}
		}
		
		/**
		 * Tears down in order: recording, overlay, audio, stream. It then resets both play states
		 * to stopped, clears the cached days and the device selection, and redraws the timeline
		 * with its record cursor at 0.
		 */
		private void closePlayBack(){
			if (Utils.localPlayBackRecordState == 1) {
				LocalRecordStop();
				mTvPlaybackRecord.setSelected(false);
				mIsRecord = false;
			}
        	ivWindowCenterPlayBack.setVisibility(View.VISIBLE);
        	ivPreviewBgWindowsPlayBack.setVisibility(View.VISIBLE);
        	mTvPlaybackPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_playback_play, 0, 0);
        	if (Utils.volumePlaybackState == 1) {
        		deviceInfoManage.stopPlaybackAudio();
        		mTvPlaybackVolume.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_volume_off, 0, 0);
        	}
        	if (Utils.playbackState > 0) {
        		deviceInfoManage.stopPlayBack(0);
        	}
        	// Set to 0 even when no stream was running, so the next onResume takes the cursor-only
        	// branch.
        	Utils.playbackState = 0;
        	recordPlayState = RECORD_PLAYSTATE_STOP;
        	mTvPlaybackPlay.setText(strPlay);
        	tvWindowTextStateInfoPlayBack.setText(getString(R.string.menu_playback));
        	rlWindowPlayBack.updateRecordingIcon();
        	// Empties the shared map, so the next timeline release on any day queries that day's
        	// records again.
        	mainActivity.mPlayBackTimeLineData.clear();
        	Utils.setPlayBackSelectDevice(null);
        	mTimeLine.invalidate();
        	timelineContainer.setRecordCursorPosition(0, 0);
		}
		
		/**
		 * Skips the update while playing (state 1) if both bit rate and total are 0, so a zero
		 * sample does not overwrite the last figures. A failed state 3 with zeros is still shown.
		 */
		public void onUpdateNetInfoPlayBack(MvcSdkTPlayInfo netInfo,int playState){
			if(Utils.getPlayBackSelectDevice() != null)
			{
				if (playState != 1 || netInfo.getnPiBitRate() != 0 || netInfo.getDdwPiNrTtl() != 0) {
					tvWindowTextStateInfoPlayBack.setText(formatDeviceInfoAndPlayState(Utils.getPlayBackSelectDevice().getDeviceName(), netInfo.getnPiBitRate(), netInfo.getDdwPiNrTtl(), playState));
				}
		    }
		}
		
		/**
		 * Play states 0 and 1 add no text, state 3 adds the failure string and any other value
		 * adds nothing. The four values fill the resource format string in the order name, rate,
		 * total, state.
		 */
		public String formatDeviceInfoAndPlayState(String deviceName,int recData,long recDataTotal,int playState){
			String strPlayState = "";
			switch (playState) {
			case 0:
                strPlayState = "";		
				break;
			case 1:
                strPlayState = "";	
				break;
			case 3:
				strPlayState = strPlayFail;
				break;
			default:
				break;
			}
			String strRecData;
			// Rates above 1024 show in K, truncated. For example, 2560 gives 2.5 and then "2K",
			// while exactly 1024 stays "1024".
			if (recData > 1024) {
				strRecData = ((int)(recData/1024f)) + "K";
			}else{
				strRecData = recData + "";
			}
			String strRecDataTotal = bytes2kb(recDataTotal);
			return String.format(devicesInfoPlayBackPlayState, deviceName,strRecData,strRecDataTotal,strPlayState);
		}
		
		/**
		 * Divides by 1 MiB to two places, rounding up, and uses MB only when the result exceeds 1;
		 * otherwise it divides by 1024. For example, 1500 gives 0.01 MB, so it falls back to
		 * 1.4648, shown as "1.47KB"; 1048576 gives exactly 1.00, so it shows "1024.0KB".
		 */
		public String bytes2kb(long bytes) {
			String s = "";  
			BigDecimal filesize = new BigDecimal(bytes);
		    BigDecimal megabyte = new BigDecimal(1024 * 1024);
		    float returnValue = filesize.divide(megabyte, 2,BigDecimal.ROUND_UP).floatValue();
		    if (returnValue > 1)
		    	s = returnValue + "MB";
		    else{
		    	BigDecimal kilobyte = new BigDecimal(1024);
		    	returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
		    	s = returnValue + "KB";
		    }
		    return s;
		}

		/**
		 * The shutter sound plays before the snapshot is taken, and the toast shows the saved path
		 * on success or a failure message otherwise.
		 */
		private void playbackCapture(){
			if(!isCaptureing)
			{
				isCaptureing = true;
				mSoundPool.play(mCaptureSoundId, 1, 1, 0, 0, 1);					
				if (localPlayBackSnapShot()) {
					mainActivity.showToastInfoStr(strCapturePath);
				}else{
					mainActivity.showToastInfo(R.string.capture_fail);
				}	
				isCaptureing = false;
			}
		}
		
		/**
		 * Returns false without trying when the SD card path is empty. strCapturePath is set
		 * before the snapshot so the success toast can show it.
		 */
		private boolean localPlayBackSnapShot(){
			boolean localSnapFlag = false;
			String localSnapPath = Utils.getSDCardPath();
			if (!localSnapPath.equals("")) {
				localSnapPath = localSnapPath + Constant.CAPTURE_PATH + Utils.getFileChildPath();
				String fileName = localSnapPath + "/" +  Utils.getFileNameByDate(mSelectDeviceName) + ".jpg";
				strCapturePath =fileName;
				File file = new File(localSnapPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The first argument 0 matches the 0 given as window id to the record query and
				// the local record calls.
				localSnapFlag = MvcSdkNtv.JniCsSnapshot((byte)0, fileName, 1);
				Log.v("vsmc", "record localSnapFlag="+localSnapFlag);
				if (localSnapFlag) {
					 // On success a media-scanner broadcast is sent for the new file so media apps
					 // can index it.
					 Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					 Uri contentUri = Uri.fromFile(new File(fileName));
					 mediaScanIntent.setData(contentUri);

					 mainActivity.sendBroadcast(mediaScanIntent);
				}
			}
			return localSnapFlag;
		}
		
		/**
		 * Toggles on the shared flag: 0 starts recording (if mIsRecord is not already set) and
		 * selects the button, 1 stops it and deselects the button. The recording icon is refreshed
		 * either way.
		 */
		private void localPlayBackRecord(){
			if (Utils.localPlayBackRecordState == 0) {
				if (!mIsRecord) {
					if (LocalPlayBackRecordStart()) {
						mTvPlaybackRecord.setSelected(true);
						mIsRecord = true;
						mainActivity.showToastInfoStr(strRecordPath);
					}else{
						mIsRecord = false;
						mainActivity.showToastInfo(R.string.start_record_fail);
					}
				}
			}else if (Utils.localPlayBackRecordState == 1) {
				LocalRecordStop();
				mTvPlaybackRecord.setSelected(false);
				mIsRecord = false;
				
			}
			rlWindowPlayBack.updateRecordingIcon();
		}
		
		/**
		 * Builds the path from the SD card root, RECORD_PATH, the child path and a date-based name
		 * with .mp4. On success it sets the shared flag to 1 and sends a scan broadcast for the
		 * file as recording starts.
		 */
		private boolean LocalPlayBackRecordStart(){
			boolean started = false;
			String recordFileRootPath = Utils.getSDCardPath();
			if (!recordFileRootPath.equals("")) {
				String recordFilePath = recordFileRootPath + Constant.RECORD_PATH + Utils.getFileChildPath();
				File file = new File(recordFilePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				String recordFileName = recordFilePath + "/" + Utils.getFileNameByDate(mSelectDeviceName) + ".mp4";
				strRecordPath = recordFileName;
				boolean recordFlag = deviceInfoManage.startLocalRecord((byte)0,recordFileName);
				Log.v("vsmc", "Start-recordFlag="+recordFlag+"-recordFileName="+recordFileName);
				if (recordFlag) {
					Utils.localPlayBackRecordState = 1;
					   Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					   Uri contentUri = Uri.fromFile(new File(recordFileName));
					   mediaScanIntent.setData(contentUri);
					   mainActivity.sendBroadcast(mediaScanIntent);
					started = true;	
				}	
			}
			return started;
		}
		
		/**
		 * Resets both the shared flag and mIsRecord; callers still deselect the record button
		 * themselves.
		 */
		public void LocalRecordStop() {
			deviceInfoManage.stopLocalRecord((byte)0);
			Utils.localPlayBackRecordState = 0;
			mIsRecord = false;
		}
		
		/**
		 * Pads one-digit values with a leading zero. For example, 5 gives "05" and 12 gives "12".
		 */
		private String formatTime(int time){
			return time > 9?""+time:"0" + time;
		}
		
		/**
		 * Stores the released date both in Utils and in the mCurrent fields read by playBack. It
		 * then takes hour and minute from the cursor, queries the day if it is not cached, and
		 * restarts playback if the cached day has records.
		 */
		private void playbackByActionUp(int year,int month,int day){
			Utils.setPlayBackSelectYear(year);
			Utils.setPlayBackSelectMonth(month);
			Utils.setPlayBackSelectDay(day);
			mCurrentYear = year;
			mCurrentMonth = month;
			mCurrentDay = day;
			// Seconds are dropped, so a cursor at 7290 s (02:01:30) stores 02:01.
			int cursorPosition = (int)timelineContainer.getCursorPosition();
			int hour = cursorPosition/3600;
			int min = (cursorPosition-hour*3600)/60;
			Utils.setPlayBackSelectHour(hour);
			Utils.setPlayBackSelectMin(min);
			String selectTime = Utils.formatNumber(year) + Utils.formatNumber(month) + Utils.formatNumber(day);
			Log.v("vsmc", "stop-date="+selectTime);		
			// The query runs in the background, so the check below sees the map as it is at this
			// moment.
			if (Utils.getPlayBackSelectDevice() != null) {
				if(!playbackTimeLineData.containsKey(Integer.parseInt(selectTime)))
		        {
		        	new QueryRecordTask().execute();
		        }
		    }
			if(playbackTimeLineData.containsKey(Integer.parseInt(selectTime)) && (Utils.getPlayBackSelectDevice() != null) && (playbackTimeLineData.get(Integer.parseInt(selectTime)).size() > 0)){
				if (ivPreviewBgWindowsPlayBack.getVisibility() == View.VISIBLE) {
					ivPreviewBgWindowsPlayBack.setVisibility(View.INVISIBLE);
			    	ivWindowCenterPlayBack.setVisibility(View.INVISIBLE);
				}
				if (Utils.localPlayBackRecordState == 1) {
					LocalRecordStop();
					mTvPlaybackRecord.setSelected(false);
					mIsRecord = false;
				}
				// From pause, the button and recordPlayState are reset to stopped; the new task's
				// onPostExecute then marks them as playing.
				if (Utils.playbackState == 2) {
					mTvPlaybackPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_playback_play, 0, 0);
					recordPlayState = RECORD_PLAYSTATE_STOP;
					mTvPlaybackPlay.setText(strPlay);
				}
				rlWindowPlayBack.updateRecordingIcon();
				// Both branches start a fresh task; a running one is first cancelled with
				// interruption.
				if ((mTaskPlayBackAtTime != null) && !mTaskPlayBackAtTime.isCancelled()) {
					mTaskPlayBackAtTime.cancel(true);
					mTaskPlayBackAtTime = null;
					mTaskPlayBackAtTime = new PlayBackAtTimeTask();      			
					mTaskPlayBackAtTime.execute();
				}else{
					mTaskPlayBackAtTime = new PlayBackAtTimeTask();      			
					mTaskPlayBackAtTime.execute();		 
				}	
			}
		}
		
		/**
		 * Stops recording, audio and the stream, clears cached days and the device selection, and
		 * resets the stored time to 00:00:00. The overlay, button text and timeline are left as
		 * they are.
		 */
		public void closeAllPlayBack(){
			if (Utils.localPlayBackRecordState == 1) {
				LocalRecordStop();
				mTvPlaybackRecord.setSelected(false);
				mIsRecord = false;
			}
			if (Utils.volumePlaybackState == 1) {
				deviceInfoManage.stopPlaybackAudio();
				mTvPlaybackVolume.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_volume_off, 0, 0);
			}			
			// A playing, paused or failed stream (states 1 to 3) is stopped and the state reset to 0.
			if (Utils.playbackState > 0) {
				deviceInfoManage.stopPlayBack(0);
				Utils.playbackState = 0;
			}
			rlWindowPlayBack.updateRecordingIcon();
			mainActivity.mPlayBackTimeLineData.clear();
			Utils.setPlayBackSelectDevice(null);
			Utils.setPlayBackSelectHour(0);
			Utils.setPlayBackSelectMin(0);
			Utils.setPlayBackSelectSec(0);
		}
		
		/**
		 * Stops recording and the stream but leaves audio and the device selection alone; cached
		 * days are cleared only when a stream was active.
		 */
		public void closePlayBackAndLocalRecord(){
			if (Utils.localPlayBackRecordState == 1) {
				LocalRecordStop();
				mTvPlaybackRecord.setSelected(false);
				mIsRecord = false;
			}
			if (Utils.playbackState > 0) {
				deviceInfoManage.stopPlayBack(0);
				Utils.playbackState = 0;
				if (!mainActivity.mPlayBackTimeLineData.isEmpty()) {
					mainActivity.mPlayBackTimeLineData.clear();
				}
			}		
			rlWindowPlayBack.updateRecordingIcon();
		}
		
		/**
		 * Stops recording, audio and the stream but keeps the device selection and cached days, so
		 * reconnectSuccessPlayBack can restart from the cursor.
		 */
		public void disconnectClosePlayBack(){
			if (Utils.localPlayBackRecordState == 1) {
				LocalRecordStop();
				mTvPlaybackRecord.setSelected(false);
				mIsRecord = false;
			}
			if (Utils.volumePlaybackState == 1) {
				deviceInfoManage.stopPlaybackAudio();
				mTvPlaybackVolume.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_volume_off, 0, 0);
			}
			if (Utils.playbackState > 0) {
				deviceInfoManage.stopPlayBack(0);
				Utils.playbackState = 0;
			}
			rlWindowPlayBack.updateRecordingIcon();
		}
		
		public void reconnectSuccessPlayBack(){
			if (Utils.getPlayBackSelectDevice() != null) {
				getRecordDataSuccessPlayBack();
			}
		}
		
		@Override
		public void onSingleTapConfirmed(MotionEvent.PointerCoords pointercoords) {
			if (isFullScreen) {
				if (mLLPlayBackBottom.getVisibility() == View.GONE) {
					mLLPlayBackBottom.setVisibility(View.VISIBLE);
					mFLTimeLine.setVisibility(View.GONE);
				}else{
					if (mFLTimeLine.getVisibility() == View.GONE) {
						mFLTimeLine.setVisibility(View.VISIBLE);
					}else{
						mLLPlayBackBottom.setVisibility(View.GONE);
					}
				}
			}
		}
		
		@Override
		public void onDoubleTap(MotionEvent.PointerCoords pointercoords) {
			ViewGroup.LayoutParams params = mRLSurfaceViewLayout.getLayoutParams();
			if (mLLPlayBackTopbar.getVisibility() == View.VISIBLE) {
				isFullScreen = true;
				mLLPlayBackTopbar.setVisibility(View.GONE);
				mIvDivider.setVisibility(View.GONE);
				mLLPlayBackBottom.setVisibility(View.GONE);
				params.width = Utils.getScreenWidth();
				params.height = Utils.getScreenHeight();
			}else{
				isFullScreen = false;
				mLLPlayBackTopbar.setVisibility(View.VISIBLE);
				mIvDivider.setVisibility(View.VISIBLE);
				mFLTimeLine.setVisibility(View.VISIBLE);
				mLLPlayBackBottom.setVisibility(View.VISIBLE);
				params.width = (int)(rootHeight * Utils.windowAspectRatio);
				params.height = rootHeight;
			}
			mRLSurfaceViewLayout.setLayoutParams(params);
		}
		
		/**
		 * Forwards the date and time unchanged to the timeline container.
		 */
		public void changeDateAndTime(int year,int month,int day,int hour,int min,int sec){
			timelineContainer.changeRecordDateAndTime(year, month, day, hour, min,sec);
		}
		
		/**
		 * Toggles only while playing. Utils.volumePlaybackState chooses start or stop, and only
		 * the button icon is changed here.
		 */
		private void playbackAudio(){
			if (Utils.playbackState == 1) {
				if (Utils.volumePlaybackState == 0) {
					deviceInfoManage.startPlaybackAudio();
					mTvPlaybackVolume.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_volume_on, 0, 0);
				} else {
					deviceInfoManage.stopPlaybackAudio();
					mTvPlaybackVolume.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_volume_off, 0, 0);
				}
			}
		}
		
/**
 * Queries the selected device's records on channel 1 for the whole selected day, 00:00:00 to
 * 23:59:59. Utils is read when the task runs rather than when it was created, and no result is
 * delivered back through the task itself.
 */
class QueryRecordTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... arg0) {
			
			MvcSdkRecQuery tRecQuery = new MvcSdkRecQuery();
			tRecQuery.setM_byWinId((byte)0);								
			// Requires a selected device; getDeviceId is called on it without a null check.
			tRecQuery.setM_byDevId((byte)Utils.getPlayBackSelectDevice().getDeviceId());								
			tRecQuery.setM_byChnId((byte)1);
			MvcSdkTime starttime = new MvcSdkTime();
			starttime.setwYear((short)Utils.getPlayBackSelectYear());
			starttime.setByMonth((byte)Utils.getPlayBackSelectMonth());
			starttime.setByDay((byte)Utils.getPlayBackSelectDay());
			starttime.setByHour((byte)0);
			starttime.setByMinute((byte)0);
			starttime.setBySecond((byte)0);
			tRecQuery.settStartTime(starttime);
			MvcSdkTime endtime = new MvcSdkTime();
			endtime.setwYear((short)Utils.getPlayBackSelectYear());
			endtime.setByMonth((byte)Utils.getPlayBackSelectMonth());
			endtime.setByDay((byte)Utils.getPlayBackSelectDay());
			endtime.setByHour((byte)23);
			endtime.setByMinute((byte)59);
			endtime.setBySecond((byte)59);
			tRecQuery.settEndTime(endtime);
			MvcSdkNtv.JniCsQueryRecord(tRecQuery);
			return null;
		}

	}

/**
 * Stops the current stream and resets the shared state on the worker thread, then restarts from
 * the cursor via playBack. onPostExecute updates the button on the UI thread.
 */
class PlayBackAtTimeTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... arg0) {
		// The stream is stopped before the restart, so the new one begins from the cursor position
		// read in playBack.
		deviceInfoManage.stopPlayBack(0);
		Utils.playbackState = 0;
		if (Utils.getPlayBackSelectDevice() != null) {
			playBack();
		}
		return null;
	}
	  
	@Override
	protected void onPostExecute(Void result) {
	  	super.onPostExecute(result);
	  	// The device is checked again because the selection may have been cleared while the task
	  	// ran.
	  	if (Utils.getPlayBackSelectDevice() != null) {
	  		recordPlayState = RECORD_PLAYSTATE_PLAY;
			mTvPlaybackPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_playback_pause, 0, 0);
			mTvPlaybackPlay.setText(strPause);
		}
	}
}
}
