/*
 * Drives a live video preview screen that shows up to sixteen camera windows, either in a four,
 * nine or sixteen-window grid split into pages or with one window filling the screen. Playing
 * devices come from the main activity's mPlayDeviceListMap, which maps a page number to a TreeMap
 * of window index to DeviceInfo. Streams are started and stopped through DeviceInfoManage inside
 * AsyncTask subclasses, and their onPostExecute methods redraw the views on the UI thread.
 * Per-window state lives in static arrays on Utils (playState, localRecordState, volumeState,
 * talkbackState), indexed by window, and Utils.getNowSelectChannel holds the selected window.
 * Gestures from LivePreviewTouchListener and clicks on the toolbars change the layout, page,
 * stream, recording, audio, talkback, PTZ or enlargement, and many of these paths end by
 * refreshing the containers through updateWindowState and the toolbar through updateStateHandler.
 */
package com.dallalix.mnchd.ui;

import android.content.Context;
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
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallalix.mnchd.component.LivePreviewTouchListener;
import com.dallalix.mnchd.entity.DeviceInfo;
import com.dallalix.mnchd.entity.DeviceInfoManage;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.ui.slidingmenu.SlidingFragmentActivity;
import com.dallalix.mnchd.utils.Constant;
import com.dallalix.mnchd.utils.PtzController;
import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mnchd.view.LivePreviewGroup;
import com.dallalix.mnchd.view.LivePreviewItemContainer;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkRect;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;
import com.tencent.android.tpush.XGPro;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.uniplay.videoengine.GLSurfaceViewRender;
import org.uniplay.videoengine.ViERenderer;

/**
 * Acts as the gesture callback for the video area (flings, single and double taps) and as the
 * WindowInterface of every window container, so a container can ask for a video source through
 * onAddVideoSource.
 */
public class LivePreviewFragment extends BaseFragment implements
    LivePreviewTouchListener.LivePreviewTouchListenerInterface, LivePreviewItemContainer.WindowInterface
{
    private String                    TAG                                = "Fragment";
    
    /**
     * Layout ids of the sixteen window containers. A position in this array is the window index
     * used by every per-window array in this class and by the Utils state arrays, so all of them
     * hold sixteen entries.
     */
    public int[]                      windows                            = { R.id.window_1,
        R.id.window_2, R.id.window_3, R.id.window_4, R.id.window_5,
        R.id.window_6, R.id.window_7, R.id.window_8, R.id.window_9,
        R.id.window_10, R.id.window_11, R.id.window_12, R.id.window_13,
        R.id.window_14, R.id.window_15, R.id.window_16 };
    
    /**
     * Window containers and their child views, filled in onCreateView; entry i of each of these
     * arrays belongs to window i.
     */
    public LivePreviewItemContainer[] rlWindows                          = new LivePreviewItemContainer[16];
    public LinearLayout[]             llGLsurfaceviews                   = new LinearLayout[16];
    /**
     * One GL renderer per window, created in onCreateView and passed to startPlay as the video
     * target; onDestroy removes them again through ViERenderer.
     */
    public GLSurfaceViewRender[]      surfaceviews                       = new GLSurfaceViewRender[16];
    public ImageView[]                ivPreviewBgWindows                 = new ImageView[16];
    public TextView[]                 tvPlayInfo                         = new TextView[16];
    public ProgressBar[]              pbWindows                          = new ProgressBar[16];
    public ImageView[]                ivWindowCenter                     = new ImageView[16];
    public ImageView[][]              ivPtzArrows                        = new ImageView[4][4];
    
    public RelativeLayout             rootLayout;
    public LinearLayout               mLinearLayoutTitleTopBar;
    private ImageView mIvTopBarDivider;
    public LinearLayout               toolbar_portrait_layout;
    public LinearLayout               mLlDeleteWindow;
    
    /**
     * Sound pool for the shutter sound that capture plays; it is created in onActivityCreated and
     * released in onDestroyView, so its lifetime matches one view.
     */
    private SoundPool                 mSoundPool;
    private int                       mCaptureSoundId;
    /**
     * Guards capture against re-entry; capture sets and clears it within one synchronous call.
     */
    private boolean                   isCaptureing                       = false;
    /**
     * Path of the last snapshot and, below, of the last started recording; each is shown in a
     * toast after the operation succeeds.
     */
    private String                    strCapturePath                     = "";
    private String                    strRecordPath                      = "";
    /**
     * Set by a successful start in localRecord and cleared by LocalRecordStop; while it is true
     * localRecord will not start another recording, even on a different window.
     */
    private boolean                   mIsRecord                          = false;
    private LayoutInflater            inflater;
    public LinearLayout               mPageIndicatorGroup;
    public TextView                   mTvPlayChannelInfo;
    public ImageView iv_capture;
    public ImageView iv_ptz;
    private LinearLayout              mLPlayChannelInfo;
    
    private DeviceInfoManage          deviceInfoManage;
    /**
     * Format strings loaded in onActivityCreated. devicesInfoPlayState takes five values in the
     * order formatDeviceInfoAndPlayState passes them; the traffic string takes the one value made
     * by bytes2kb.
     */
    private String                    devicesInfoPlayState;
    private String                    StrTotalPlayDataTrafficInfo;
    
    public LivePreviewGroup           mLivePreviewGroup;
    private LivePreviewTouchListener  mLivePreviewTouchListener;
    
    private MainActivity              mainActivity;
    /**
     * Window index shown full screen, or -1 while the grid is shown. gotoFullScreen sets it,
     * gotoMultiScreen and clearFullScreen reset it, and ChangeChannelVideoTask moves it to the new
     * channel's window.
     */
    private int                       mFullScreenIndex                   = -1;
    /**
     * Selected window within the current page; the tap, layout and channel-change paths keep it in
     * step with Utils.setNowSelectChannel.
     */
    public int                        mSelectIndex                       = 0;
    /**
     * Zero-based current page. The absolute channel number of window i is mPage times
     * mainActivity.mChannelWorkMode plus i.
     */
    public int                        mPage                              = 0;
    public boolean                    mIsLandScape                       = false;
    private View                      mActiveButton                      = null;
    /**
     * True while one window fills the screen. The close, pause and mode-change tasks then stop
     * only the selected window instead of the whole page.
     */
    public boolean                    mSingleChannel                     = false;
    /**
     * Each fling flag is set when a fling starts its background work and cleared in that task's
     * onPostExecute, so further flings of the same kind are ignored until the streams have
     * switched.
     */
    public boolean                    mFlingLeftFlag                     = false;
    public boolean                    mFlingRightFlag                    = false;
    public boolean                    mFlingChangeChannelFlag            = false;
    
    private String                    strPlayFail                        = "";
    private String                    strCpuPerformanceDeficiency        = "";
    private String                    strPlayIndexTooBig                 = "";
    private String                    strMainStream                      = "";
    private String                    strSubStream                       = "";
    private String                    strLiveView                        = "";
    private String                    strNoOnlineDevice                  = "";
    private String                    strPrepareStartPlay                = "";

    /**
     * Number of pages of playing devices, copied from mainActivity.mTotalPage; onFlingLeft keeps
     * mPage below it.
     */
    public int                        totalPage                          = 1;
    /**
     * Height in pixels left for the video area after the bars, computed in onCreateView.
     */
    public int                        rootHeight                         = 0;
    /**
     * Count of playing devices over all pages, summed in playLivePreview and set back to 0 by
     * several close tasks; in full screen onFlingLeft uses it as the upper bound for the absolute
     * channel index.
     */
    public int                        currentTotalChannel                = 0;
    private int                       mChannelWorkModeLast               = 4;
    
    private LinearLayout mChildToolChangeScreen;
    private LinearLayout mChildToolPTZ;
    private LinearLayout mChildToolResolution;
    private TextView mTvElectronicEnlargement;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Log.v(TAG, "LiveViewFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the text views filled at the end of this method already
        // exist. The DeviceInfoManage instance is the main activity's own, shared with it.
        mainActivity = (MainActivity) getActivity();
        deviceInfoManage = mainActivity.mDeviceInfoManage;
        devicesInfoPlayState = getResources().getString(
            R.string.device_name_and_play_state);
        StrTotalPlayDataTrafficInfo = getResources().getString(
            R.string.total_play_data_traffic_info);
        // At most two streams play at once on the music stream; the shutter sound is loaded once
        // here and played by capture through its returned id.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
        mCaptureSoundId = mSoundPool.load(mainActivity, R.raw.capture_sound, 1);
        inflater = (LayoutInflater) mainActivity.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        
        strPlayFail = getResources().getString(R.string.playstate_play_failed);
        strCpuPerformanceDeficiency = getResources().getString(
            R.string.playstate_nvr_cpu_performance_deficiency);
        strPlayIndexTooBig = getResources().getString(
            R.string.playstate_play_index_too_big);
        strMainStream = getResources().getString(R.string.main_stream);
        strSubStream = getResources().getString(R.string.sub_stream);
        strLiveView = getResources().getString(R.string.menu_liveview);
        strNoOnlineDevice = getResources().getString(R.string.no_device_online);
        strPrepareStartPlay = getResources().getString(
            R.string.playstate_prepare_startplay);
        // This page count reaches playLivePreview when onResume runs.
        totalPage = mainActivity.mTotalPage;
        
        // Total traffic is the sum of the sixteen per-window totals kept in Utils, shown through
        // bytes2kb; for example 1,572,864 bytes in total is shown as 1.5MB.
        long totalData = 0;
        for (int i = 0; i < 16; i++)
        {
            totalData += Utils.totalPlayDataTraffic[i];
        }
        mTvPlayDataTrafficInfo.setText(String.format(
            StrTotalPlayDataTrafficInfo, bytes2kb(totalData)));
        // The alarm button mirrors whether XGPro push is enabled; the alarm case of
        // bottombarlistener toggles both together.
        if (XGPro.isEnableXGPro(mainActivity))
        {
            mTvAlarm.setSelected(true);
        }
        else
        {
            mTvAlarm.setSelected(false);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.v(TAG, "LiveViewFragment onCreate");
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        Log.v(TAG, "LiveViewFragment onCreateView");
        // One touch listener covers the whole video area and reports flings, taps and double taps
        // back to this fragment through the interface set here.
        mLivePreviewTouchListener = new LivePreviewTouchListener(getActivity());
        mLivePreviewTouchListener.setLivePreviewTouchListenerInterface(this);
        View view = inflater.inflate(R.layout.fragment_livepreview, container,
            false);
        rootLayout = (RelativeLayout) view.findViewById(R.id.surfaceview_layout);
        rootLayout.setOnTouchListener(mLivePreviewTouchListener);
        mLivePreviewGroup = (LivePreviewGroup) view.findViewById(R.id.livepreviewgroup_layout);
        // Starts the group in the four-window layout; onResume later calls gotoMultiScreen, which
        // applies the activity's current mode.
        mLivePreviewGroup.setChannelWorkMode(4);
        mLinearLayoutTitleTopBar = (LinearLayout) view.findViewById(R.id.ll_livepreview_topbar);
        mIvTopBarDivider = (ImageView)view.findViewById(R.id.iv_livepreview_topbar_divider);
        ImageView ivleftmenu = (ImageView) view.findViewById(R.id.iv_livepreview_menu_left);
        ImageView ivRightMenu = (ImageView) view.findViewById(R.id.iv_livepreview_menu_right);
        ivleftmenu.setOnClickListener(topbarlistener);
        ivRightMenu.setOnClickListener(topbarlistener);
        mPageIndicatorGroup = (LinearLayout) view.findViewById(R.id.livepreview_page_indicator);
        mPageIndicatorGroup.setVisibility(View.VISIBLE);
        
        // Tells the sliding menu to ignore touches on the video area, so horizontal flings there
        // reach the preview touch listener and page the grid instead of opening the menu.
        SlidingFragmentActivity sfa = (SlidingFragmentActivity) getActivity();
        sfa.getSlidingMenu().addIgnoredView(rootLayout);

        mPortraitChildToolFL = (FrameLayout) view.findViewById(R.id.fl_child_tool);
        mPortraitChildToolBar = (LinearLayout) view.findViewById(R.id.ll_livepreview_child_toolbar_portrait);
        mPortraitBottomBar = (RelativeLayout) view.findViewById(R.id.rl_livepreview_bottombar_portrait);
        mPortraitChildToolFL.setVisibility(View.VISIBLE);
        mPortraitChildToolBar.setVisibility(View.VISIBLE);
        mPortraitBottomBar.setVisibility(View.VISIBLE);
        
        mLlDeleteWindow = (LinearLayout) view.findViewById(R.id.ll_delete_window);
        mLlDeleteWindow.setVisibility(View.GONE);
        // Wires each of the sixteen containers to its index and to this fragment, then creates a
        // renderer from the application context and inserts it into the container's surface holder
        // before looking up the container's progress bar, center icon, background icon and
        // caption.
        for (int i = 0; i < windows.length; i++)
        {
            rlWindows[i] = (LivePreviewItemContainer) view.findViewById(windows[i]);
            rlWindows[i].setUIIndex(i);
            rlWindows[i].setWindowInterface(this);
            llGLsurfaceviews[i] = (LinearLayout) rlWindows[i].findViewById(R.id.window_preview_surface_ll);
            surfaceviews[i] = ViERenderer.CreateRenderer(getActivity().getApplicationContext(), true);
            llGLsurfaceviews[i].addView(surfaceviews[i]);
            pbWindows[i] = (ProgressBar) rlWindows[i].findViewById(R.id.window_progressbar);
            ivWindowCenter[i] = (ImageView) rlWindows[i].findViewById(R.id.window_iv_center);
            ivPreviewBgWindows[i] = (ImageView) rlWindows[i].findViewById(R.id.window_preview_icon);
            tvPlayInfo[i] = (TextView) rlWindows[i].findViewById(R.id.window_preview_text_state_info);
        }
        
        // Measure the bars to size the video area to the remaining screen height
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLinearLayoutTitleTopBar.measure(w, h);
        int topBarHeight = mLinearLayoutTitleTopBar.getMeasuredHeight();
        mPortraitBottomBar.measure(w, h);
        int bottomBarHeight = mPortraitBottomBar.getMeasuredHeight();
        // Example: on a 1920 pixel screen with a 100 pixel top bar, a 200 pixel bottom bar and
        // 11dp converted to 33 pixels, the video area gets 1920 - 100 - 200 - 33 = 1587 pixels of
        // height.
        rootHeight = Utils.getScreenHeight() - topBarHeight - bottomBarHeight
            - Utils.dip2px(getActivity(), 11);
        
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        // Width follows from the height through Utils.windowAspectRatio, so the video area keeps
        // that one aspect ratio on every screen.
        params.width = (int) (rootHeight * Utils.windowAspectRatio);
        params.height = rootHeight;
        rootLayout.setLayoutParams(params);
        
        // In single-channel mode only the selected window is resized, to the screen width;
        // otherwise each of the sixteen windows gets half the area's width and half its height,
        // the cell size of a two by two grid.
        if (mSingleChannel)
        {
            ViewGroup.LayoutParams params2 = rlWindows[Utils.getNowSelectChannel()].getLayoutParams();
            params2.width = Utils.getScreenWidth();
            params2.height = (int) (params.width * Utils.windowAspectRatio);
            rlWindows[Utils.getNowSelectChannel()].setLayoutParams(params2);
        }
        else
        {
            for (int i = 0; i < windows.length; i++)
            {
                ViewGroup.LayoutParams params1 = rlWindows[i].getLayoutParams();
                params1.width = params.width / 2;
                params1.height = params.height / 2;
                rlWindows[i].setLayoutParams(params1);
            }
        }
        
        // When the view is rebuilt while a window is still full screen, that window becomes the
        // selection; exactly one container ends up selected and the shared selected channel
        // follows it.
        if (mFullScreenIndex != -1)
        {
            mSelectIndex = mFullScreenIndex;
        }
        for (LivePreviewItemContainer lpc : rlWindows)
        {
            lpc.setSelected(false);
        }
        rlWindows[mSelectIndex].setSelected(true);
        Utils.setNowSelectChannel(mSelectIndex);
        
        mTvPlayChannelInfo = (TextView) view.findViewById(R.id.tv_play_channel_info);
        mTvPlayChannelInfo.setVisibility(View.GONE);
        mLPlayChannelInfo = (LinearLayout) view.findViewById(R.id.ll_play_channel_info);
        mLPlayChannelInfo.setVisibility(View.GONE);
        
        mTvPlayDataTrafficInfo = (TextView) view.findViewById(R.id.tv_play_data_traffic_info);
        TextView tvCapture = (TextView) view.findViewById(R.id.tv_capture);
        mTvRecord = (TextView) view.findViewById(R.id.tv_record);
        mTvAlarm = (TextView) view.findViewById(R.id.tv_bottom_bar_alarm);
        TextView tvResolution = (TextView) view.findViewById(R.id.tv_bottom_bar_resolution);
        mTvVolume = (TextView) view.findViewById(R.id.tv_bottom_bar_volume);
        mTvPTZ = (TextView) view.findViewById(R.id.tv_bottom_bar_ptz);
        mTvTalkBack = (TextView) view.findViewById(R.id.tv_bottom_bar_talkback);
        mTvElectronicEnlargement = (TextView) view.findViewById(R.id.tv_bottom_bar_electronic_enlargement);
        
        // Every toolbar control shares bottombarlistener, which tells them apart by view id.
        tvCapture.setOnClickListener(bottombarlistener);
        mTvRecord.setOnClickListener(bottombarlistener);
        mTvAlarm.setOnClickListener(bottombarlistener);
        tvResolution.setOnClickListener(bottombarlistener);
        mTvVolume.setOnClickListener(bottombarlistener);
        mTvPTZ.setOnClickListener(bottombarlistener);
        mTvTalkBack.setOnClickListener(bottombarlistener);
        mTvElectronicEnlargement.setOnClickListener(bottombarlistener);
        
        ImageView ivFullScreen = (ImageView) view.findViewById(R.id.iv_full_screen);
        ImageView ivMultiScreen = (ImageView) view.findViewById(R.id.iv_multi_screen);
        ImageView ivNineScreen = (ImageView) view.findViewById(R.id.iv_nine_screen);
        ImageView ivSixteenScreen = (ImageView) view.findViewById(R.id.iv_sixteen_screen);
        ImageView ivCloseOne = (ImageView) view.findViewById(R.id.iv_close_one);
        ImageView ivCloseAll = (ImageView) view.findViewById(R.id.iv_close_all);
        ivFullScreen.setOnClickListener(bottombarlistener);
        ivMultiScreen.setOnClickListener(bottombarlistener);
        ivNineScreen.setOnClickListener(bottombarlistener);
        ivSixteenScreen.setOnClickListener(bottombarlistener);
        ivCloseOne.setOnClickListener(bottombarlistener);
        ivCloseAll.setOnClickListener(bottombarlistener);
        
        ImageView ivPTZAmplify = (ImageView) view.findViewById(R.id.iv_ptz_amplify);
        ImageView ivPTZNarrow = (ImageView) view.findViewById(R.id.iv_ptz_narrow);
        ivPTZAmplify.setOnClickListener(bottombarlistener);
        ivPTZNarrow.setOnClickListener(bottombarlistener);
        
        mTvResolutionBetter = (TextView) view.findViewById(R.id.tv_resolution_better);
        mTvResolutionNormal = (TextView) view.findViewById(R.id.tv_resolution_normal);
        
        mTvResolutionBetter.setOnClickListener(bottombarlistener);
        mTvResolutionNormal.setOnClickListener(bottombarlistener);
        
        mChildToolChangeScreen = (LinearLayout)view.findViewById(R.id.ll_child_tool_change_screen);
        mChildToolPTZ = (LinearLayout)view.findViewById(R.id.ll_child_tool_ptz);
        mChildToolResolution = (LinearLayout)view.findViewById(R.id.ll_child_tool_resolution);
        
        return view;
    }
    
    @Override
    public void onStart()
    {
        Log.v(TAG, "LiveViewFragment onStart");
        super.onStart();
    }
    
    @Override
    public void onResume()
    {
        Log.v(TAG, "LiveViewFragment onResume");
        super.onResume();
        // Playback always resumes in the grid from page 0, so single-channel mode is cleared
        // before gotoMultiScreen and playLivePreview run.
        mSingleChannel = false;
        gotoMultiScreen();
        playLivePreview(totalPage);
        // Removing the old dots first makes updatePageIndicator inflate a fresh set for totalPage
        // rather than restyle children that may not match the count.
        mPageIndicatorGroup.removeAllViews();
        updatePageIndicator(totalPage);
        // No recording is carried across a pause, so the recording flags of all sixteen windows
        // are cleared before the containers redraw.
        for (int i = 0; i < rlWindows.length; i++)
        {
            Utils.localRecordState[i] = 0;
        }
        updateWindowState();
    }
    
    @Override
    public void onPause()
    {
        Log.v(TAG, "LiveViewFragment onPause");
        // Stops the streams through a background task before the fragment itself pauses; see
        // onPauseCloseAllLivePreview for when nothing is stopped.
        onPauseCloseAllLivePreview();
        super.onPause();
    }
    
    @Override
    public void onStop()
    {
        Log.v(TAG, "LiveViewFragment onStop");
        super.onStop();
    }
    
    @Override
    public void onDestroyView()
    {
        Log.v(TAG, "LiveViewFragment onDestroyView");
        // onActivityCreated makes a new sound pool for the next view.
        mSoundPool.release();
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
        Log.v(TAG, "LiveViewFragment onDestroy");
        // Removes each window's renderer that onCreateView created; a window without a renderer is
        // skipped.
        for (int i = 0; i < rlWindows.length; i++)
        {
            if (surfaceviews[i] != null)
            {
                ViERenderer.RemoveRenderer(surfaceviews[i]);
            }
        }
        super.onDestroy();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Log.v(TAG, "LiveViewFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void setRetainInstance(boolean retain)
    {
        Log.v(TAG, "LiveViewFragment setRetainInstance");
        super.setRetainInstance(retain);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        Log.v(TAG, "LiveViewFragment onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Receives fresh network statistics for one window, rewrites its caption, promotes the window
     * to play state 2 once a bit rate arrives and stores its traffic and video size for other
     * features.
     */
    public void onUpdateNetInfoIndex(int index, DeviceInfo deviceInfo,
        MvcSdkTPlayInfo netInfo, int playState)
    {
        tvPlayInfo[index].setText(formatDeviceInfoAndPlayState(deviceInfo
            .getDeviceName(), deviceInfo.getStreamType(), netInfo
            .getnPiBitRate(), netInfo.getDdwPiNrTtl(), playState));
        // A positive bit rate is the only place in this class where a window reaches state 2,
        // which capture, recording, audio, talkback and stream switching all check for; the
        // container is then redrawn with its absolute channel number.
        if (netInfo.getnPiBitRate() > 0)
        {
            Utils.playState[index] = 2;
            rlWindows[index].setDeviceInfo(mPage * mainActivity.mChannelWorkMode
                + index, mainActivity.mChannelWorkMode);
        }
        // The stored width and height are read back when electronic enlargement is switched off,
        // to reset the display region to the whole picture.
        Utils.playDataTraffic[index] = netInfo.getDdwPiNrTtl();
        Utils.streamWidth[index] = netInfo.getnPiVidWid();
        Utils.streamHeight[index] = netInfo.getnPiVidHei();
    }
    
    /**
     * Shows the center icon of one window again.
     */
    public void startPlayInfo(int index)
    {
        ivWindowCenter[index].setVisibility(View.VISIBLE);
    }
    
    /**
     * Puts a window into its waiting look after its stream was started: the prepare text, no
     * center icon and no progress bar.
     */
    public void startPlayPrepare(int index)
    {
        tvPlayInfo[index].setText(strPrepareStartPlay);
        ivWindowCenter[index].setVisibility(View.INVISIBLE);
        pbWindows[index].setVisibility(View.INVISIBLE);
    }
    
    public void initPlayInfo(int index)
    {
        tvPlayInfo[index].setText(getString(R.string.menu_liveview));
    }
    
    /**
     * Builds a window caption from device name, stream name, current rate, total traffic and state
     * text. States 0 and 2 and any unlisted code add no state text, while 4, 6 and 7 add the
     * failure, CPU and index messages. Stream type 0 names the main stream, 1 the sub stream, and
     * any other type stays blank. A rate above 1024 is shown in whole K, so 2560 becomes 2K after
     * 2.5 is truncated, while exactly 1024 is shown as 1024.
     */
    public String formatDeviceInfoAndPlayState(String deviceName, int streamType,
        int recData, long recDataTotal, int playState)
    {
        String strPlayState = "";
        String strRecData = "";
        String strRecDataTotal = "";
        String strStreamName = "";
        switch (playState)
        {
            case 0:
                strPlayState = "";
                break;
            case 2:
                strPlayState = "";
                break;
            case 4:
                strPlayState = strPlayFail;
                break;
            case 6:
                strPlayState = strCpuPerformanceDeficiency;
                break;
            case 7:
                strPlayState = strPlayIndexTooBig;
                break;
            default:
        }
        switch (streamType)
        {
            case 0:
                strStreamName = strMainStream;
                break;
            case 1:
                strStreamName = strSubStream;
                break;
            default:
        }
        if (recData > 1024)
        {
            strRecData = (int) (recData / 1024.0f) + "K";
        }
        else
        {
            strRecData = recData + "";
        }
        
        // The total uses the same KB or MB formatting as the overall traffic counter.
        strRecDataTotal = bytes2kb(recDataTotal);
        
        return String.format(devicesInfoPlayState, deviceName, strStreamName,
            strRecData, strRecDataTotal, strPlayState);
    }
    
    /**
     * Formats a byte count in MB with two decimals rounded up when it exceeds 1 MB, otherwise in
     * KB the same way. Examples: 1,572,864 gives 1.5MB; exactly 1,048,576 is not above 1, so it
     * gives 1024.0KB; 1,000 gives 0.98KB because 0.9765625 rounds up; 0 gives 0.0KB.
     */
    public String bytes2kb(long bytes)
    {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // Converting to float drops trailing zeros of the scaled value, so 1.50 is printed as 1.5.
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
            .floatValue();
        if (returnValue > 1)
        {
            return returnValue + "MB";
        }
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
            .floatValue();
        return returnValue + "KB";
    }
    
    @Override
    public void onAddVideoSource(int uiIndex, int vsIndex)
    {
        // Only an empty window in state 0 can ask for a source; a window that is requested,
        // playing or failed ignores the request.
        if (Utils.playState[uiIndex] == 0)
        {
            List<DeviceInfo> list = deviceInfoManage.getOnLineDeviceInfo();
            // An empty online list shows a toast to a logged-in user and otherwise sends message
            // 108 with arg1 2 to the main activity's handler. A null list does not enter this
            // branch and falls through to the selection branch.
            if (list != null && list.size() == 0)
            {
                if (mainActivity.isLogin)
                {
                    mainActivity.showToastInfoStr(strNoOnlineDevice);
                }
                else
                {
                    Message msg = new Message();
                    msg.arg1 = 2;
                    msg.what = 108;
                    mainActivity.mHandler.sendMessage(msg);
                }
            }
            else
            {
                // Puts the main activity into select-one mode for the current page, sends message
                // 108 with arg1 1, and selects the tapped window; playSelectOneVideo later plays
                // into whichever window is selected.
                mainActivity.mWorkMode = mainActivity.WORK_MODE_SELECT_ONE;
                mainActivity.mPageWorkModeSelectOne = mPage;
                Message msg = new Message();
                msg.arg1 = 1;
                msg.what = 108;
                mainActivity.mHandler.sendMessage(msg);
                for (LivePreviewItemContainer container : rlWindows)
                {
                    container.setSelected(false);
                }
                rlWindows[uiIndex].setSelected(true);
                mSelectIndex = uiIndex;
                Utils.setNowSelectChannel(mSelectIndex);
            }
        }
    }
    
    @Override
    public void onFlingLeft()
    {
        // A left fling pages forward in the grid or, in full screen, moves to the next channel. In
        // full screen nothing happens while electronic enlargement or PTZ control is on.
        Log.v("vsmc", "onFlingLeft()");
        Log.v("vsmc","mFullScreenIndex="+mFullScreenIndex+"-mPage="+mPage+"-TotalPage="+totalPage);
        if (mFullScreenIndex == -1)
        {
            // Example with totalPage 3: from page 1 it moves to page 2, and from page 2 nothing
            // happens. mPage and the dots change at once, while the streams change in
            // LeftFlingPageTask, which receives the new page.
            if (mPage < totalPage - 1 && !mFlingLeftFlag)
            {
                mFlingLeftFlag = true;
                mPage++;
                new LeftFlingPageTask().execute(mPage);
                updatePageIndicator(totalPage);
            }
        }
        else
        {
            if (!Utils.enlargementEnable)
            {
                if (!Utils.isPtzEnable())
                {
                    // Absolute channel of the shown window; in the four-window mode, page 1 and
                    // window 2 give 1 * 4 + 2 = 6.
                    int nextPlayChannelIndex = mPage
                        * mainActivity.mChannelWorkMode
                        + Utils.getNowSelectChannel();
                    // Only moves forward when a later channel exists. With 6 channels in total,
                    // index 5 stays put. mFlingChangeChannelFlag blocks further flings until
                    // ChangeChannelVideoTask.onPostExecute clears it.
                    if (mainActivity.mPlayDeviceListMap.size() > 0
                        && nextPlayChannelIndex < currentTotalChannel - 1
                        && !mFlingChangeChannelFlag)
                    {
                        mFlingChangeChannelFlag = true;
                        nextPlayChannelIndex++;
                        // Passes the current window as the old index and the absolute next
                        // channel, for example 7, which changeChannelVideo splits into a page and
                        // a window.
                        changeChannelVideo(mPage,
                            mainActivity.mChannelWorkMode,
                            Utils.getNowSelectChannel(),
                            nextPlayChannelIndex);
                    }
                }
            }
        }
    }
    
    @Override
    public void onFlingRight()
    {
        // Mirror of onFlingLeft: pages back in the grid, or in full screen moves to the previous
        // channel, under the same enlargement and PTZ conditions.
        Log.v("vsmc", "onFlingRight()");
        Log.v("vsmc","mFullScreenIndex="+mFullScreenIndex+"-mPage="+mPage);
        if (mFullScreenIndex == -1)
        {
            // Page 0 has no page before it; mFlingRightFlag is cleared again by
            // RightFlingPageTask.onPostExecute.
            if (mPage > 0 && !mFlingRightFlag)
            {
                mFlingRightFlag = true;
                mPage--;
                new RightFlingPageTask().execute(mPage);
                updatePageIndicator(totalPage);
            }
        }
        else
        {
            if (!Utils.enlargementEnable)
            {
                if (!Utils.isPtzEnable())
                {
                    int nextPlayChannelIndex = mPage
                        * mainActivity.mChannelWorkMode
                        + Utils.getNowSelectChannel();
                    // Channel 0 has nothing before it, so the absolute index must be at least 1.
                    // Example in the four-window mode: page 1, window 0 is channel 4, which moves
                    // to channel 3, window 3 of page 0.
                    if (mainActivity.mPlayDeviceListMap.size() > 0
                        && nextPlayChannelIndex >= 1 && !mFlingChangeChannelFlag)
                    {
                        mFlingChangeChannelFlag = true;
                        nextPlayChannelIndex--;
                        changeChannelVideo(mPage,
                            mainActivity.mChannelWorkMode,
                            Utils.getNowSelectChannel(),
                            nextPlayChannelIndex);
                    }
                }
            }
        }
    }
    
    @Override
    public void onSingleTapConfirmed(MotionEvent.PointerCoords pointercoords)
    {
        // Selects the tapped window in the grid and refreshes the toolbar; in full screen the
        // selection stays as it is and only the refresh and the audio hand-over run.
        Log.v("vsmc", "onSingleTapConfirmed()");
        // Tap coordinates are compared against the measured size of the video area, so they are
        // taken as relative to that view.
        int width = rootLayout.getMeasuredWidth();
        int height = rootLayout.getMeasuredHeight();
        int x = (int) pointercoords.x;
        int y = (int) pointercoords.y;
        int index = 0;
        if (mFullScreenIndex == -1)
        {
            // Map the tap position to a window index of the current grid
            if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_FOUR)
            {
                // Four-window example with an 800 by 600 area: (500, 100) is right of 400 and
                // above 300, so window 1. A tap exactly on a dividing line matches no branch and
                // leaves index 0.
                if (x < width / 2 && y < height / 2)
                {
                    index = 0;
                }
                else if (x > width / 2 && y < height / 2)
                {
                    index = 1;
                }
                else if (x < width / 2 && y > height / 2)
                {
                    index = 2;
                }
                else if (x > width / 2 && y > height / 2)
                {
                    index = 3;
                }
            }
            else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_NINE)
            {
                // Nine-window grid in thirds, numbered row by row; with a 900 by 600 area the tap
                // (700, 450) is past 600 across and past 400 down, so window 8.
                if (x < width / 3)
                {
                    
                    if (y < height / 3)
                    {
                        index = 0;
                    }
                    else if (y > height / 3 && y < height * 2 / 3)
                    {
                        index = 3;
                    }
                    else if (y > height * 2 / 3)
                    {
                        index = 6;
                    }
                }
                else if (x > width / 3 && x < width * 2 / 3)
                {
                    if (y < height / 3)
                    {
                        index = 1;
                    }
                    else if (y > height / 3 && y < height * 2 / 3)
                    {
                        index = 4;
                    }
                    else if (y > height * 2 / 3)
                    {
                        index = 7;
                    }
                }
                else if (x > width * 2 / 3)
                {
                    if (y < height / 3)
                    {
                        index = 2;
                    }
                    else if (y > height / 3 && y < height * 2 / 3)
                    {
                        index = 5;
                    }
                    else if (y > height * 2 / 3)
                    {
                        index = 8;
                    }
                }
            }
            else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_SIXTEEN)
            {
                // Sixteen-window grid in quarters, numbered row by row; with an 800 by 800 area
                // the tap (250, 650) falls in column 1 and row 3, so window 13.
                if (x < width / 4)
                {
                    
                    if (y < height / 4)
                    {
                        index = 0;
                    }
                    else if (y > height / 4 && y < height / 2)
                    {
                        index = 4;
                    }
                    else if (y > height / 2 && y < height * 3 / 4)
                    {
                        index = 8;
                    }
                    else if (y > height * 3 / 4)
                    {
                        index = 12;
                    }
                }
                else if (x > width / 4 && x < width / 2)
                {
                    if (y < height / 4)
                    {
                        index = 1;
                    }
                    else if (y > height / 4 && y < height / 2)
                    {
                        index = 5;
                    }
                    else if (y > height / 2 && y < height * 3 / 4)
                    {
                        index = 9;
                    }
                    else if (y > height * 3 / 4)
                    {
                        index = 13;
                    }
                }
                else if (x > width / 2 && x < width * 3 / 4)
                {
                    if (y < height / 4)
                    {
                        index = 2;
                    }
                    else if (y > height / 4 && y < height / 2)
                    {
                        index = 6;
                    }
                    else if (y > height / 2 && y < height * 3 / 4)
                    {
                        index = 10;
                    }
                    else if (y > height * 3 / 4)
                    {
                        index = 14;
                    }
                }
                else if (x > width * 3 / 4)
                {
                    if (y < height / 4)
                    {
                        index = 3;
                    }
                    else if (y > height / 4 && y < height / 2)
                    {
                        index = 7;
                    }
                    else if (y > height / 2 && y < height * 3 / 4)
                    {
                        index = 11;
                    }
                    else if (y > height * 3 / 4)
                    {
                        index = 15;
                    }
                }
            }
            // Exactly one container stays selected, and the shared selected channel follows the
            // tap.
            for (LivePreviewItemContainer container : rlWindows)
            {
                container.setSelected(false);
            }
            rlWindows[index].setSelected(true);
            mSelectIndex = index;
            Utils.setNowSelectChannel(mSelectIndex);
        }
        // Message 119 makes updateStateHandler refresh the stream type, record, volume and
        // talkback buttons for the current selection.
        updateStateHandler.sendEmptyMessage(119);
        // Move audio output to the newly selected window
        if (Utils.playState[Utils.getNowSelectChannel()] == 2
            && Utils.volumeState[Utils.getNowSelectChannel()] == 1)
        {
            // Volume is one on-off setting copied to every window, so audio stops on all sixteen
            // windows and starts only on the selected one.
            for (int i = 0; i < rlWindows.length; i++)
            {
                deviceInfoManage.stopAudio(i);
            }
            deviceInfoManage.startAudio(Utils.getNowSelectChannel());
        }
    }
    
    @Override
    public void onDoubleTap(MotionEvent.PointerCoords pointercoords)
    {
        // Toggles between the grid and full screen for the tapped window; the whole gesture is
        // ignored while electronic enlargement is on.
        Log.v("vsmc", "onDoubleTap()");
        int width = rootLayout.getMeasuredWidth();
        int height = rootLayout.getMeasuredHeight();
        int x = (int) pointercoords.x;
        int y = (int) pointercoords.y;
        if (!Utils.enlargementEnable)
        {
            if (mFullScreenIndex != -1)
            {
                // Leaving full screen restarts the other windows of the page, which
                // gotoFullScreenTask had stopped, but only while playback is active.
                gotoMultiScreen();
                if (Utils.isNowPlaying)
                {
                    new gotoMultiScreenTask().execute();
                }
            }
            else
            {
                // Same tap-to-window mapping as onSingleTapConfirmed; a tap on a dividing line
                // falls back to window 0.
                int index = 0;
                if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_FOUR)
                {
                    if (x < width / 2 && y < height / 2)
                    {
                        index = 0;
                    }
                    else if (x > width / 2 && y < height / 2)
                    {
                        index = 1;
                    }
                    else if (x < width / 2 && y > height / 2)
                    {
                        index = 2;
                    }
                    else if (x > width / 2 && y > height / 2)
                    {
                        index = 3;
                    }
                }
                else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_NINE)
                {
                    if (x < width / 3)
                    {
                        
                        if (y < height / 3)
                        {
                            index = 0;
                        }
                        else if (y > height / 3 && y < height * 2 / 3)
                        {
                            index = 3;
                        }
                        else if (y > height * 2 / 3)
                        {
                            index = 6;
                        }
                    }
                    else if (x > width / 3 && x < width * 2 / 3)
                    {
                        if (y < height / 3)
                        {
                            index = 1;
                        }
                        else if (y > height / 3 && y < height * 2 / 3)
                        {
                            index = 4;
                        }
                        else if (y > height * 2 / 3)
                        {
                            index = 7;
                        }
                    }
                    else if (x > width * 2 / 3)
                    {
                        if (y < height / 3)
                        {
                            index = 2;
                        }
                        else if (y > height / 3 && y < height * 2 / 3)
                        {
                            index = 5;
                        }
                        else if (y > height * 2 / 3)
                        {
                            index = 8;
                        }
                    }
                }
                else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_SIXTEEN)
                {
                    if (x < width / 4)
                    {
                        
                        if (y < height / 4)
                        {
                            index = 0;
                        }
                        else if (y > height / 4 && y < height / 2)
                        {
                            index = 4;
                        }
                        else if (y > height / 2 && y < height * 3 / 4)
                        {
                            index = 8;
                        }
                        else if (y > height * 3 / 4)
                        {
                            index = 12;
                        }
                    }
                    else if (x > width / 4 && x < width / 2)
                    {
                        if (y < height / 4)
                        {
                            index = 1;
                        }
                        else if (y > height / 4 && y < height / 2)
                        {
                            index = 5;
                        }
                        else if (y > height / 2 && y < height * 3 / 4)
                        {
                            index = 9;
                        }
                        else if (y > height * 3 / 4)
                        {
                            index = 13;
                        }
                    }
                    else if (x > width / 2 && x < width * 3 / 4)
                    {
                        if (y < height / 4)
                        {
                            index = 2;
                        }
                        else if (y > height / 4 && y < height / 2)
                        {
                            index = 6;
                        }
                        else if (y > height / 2 && y < height * 3 / 4)
                        {
                            index = 10;
                        }
                        else if (y > height * 3 / 4)
                        {
                            index = 14;
                        }
                    }
                    else if (x > width * 3 / 4)
                    {
                        if (y < height / 4)
                        {
                            index = 3;
                        }
                        else if (y > height / 4 && y < height / 2)
                        {
                            index = 7;
                        }
                        else if (y > height / 2 && y < height * 3 / 4)
                        {
                            index = 11;
                        }
                        else if (y > height * 3 / 4)
                        {
                            index = 15;
                        }
                    }
                }
                for (LivePreviewItemContainer lpc : rlWindows)
                {
                    lpc.setSelected(false);
                }
                rlWindows[index].setSelected(true);
                mSelectIndex = index;
                // With the animation flag on, the window zooms out from its position in the grid.
                gotoFullScreen(rlWindows[index], true);
            }
            updateStateHandler.sendEmptyMessage(119);
        }
    }
    
    /**
     * Writes the absolute channel number and layout mode into each container and refreshes its
     * recording icon. It does not show grid windows; the goto screen methods handle visibility.
     * Example: page 2 in the nine-window mode gives window 3 the channel 2 * 9 + 3 = 21.
     */
    public void updateWindowState()
    {
        if (mFullScreenIndex == -1)
        {
            for (int i = 0; i < rlWindows.length; i++)
            {
                rlWindows[i].setDeviceInfo(mPage
                    * mainActivity.mChannelWorkMode + i, mainActivity.mChannelWorkMode);
                rlWindows[i].updateRecordingIcon();
            }
        }
        else
        {
            // In full screen every other window is hidden and deselected and the page dots are
            // hidden, while the full-screen window stays selected.
            for (int i = 0; i < rlWindows.length; i++)
            {
                if (i == mFullScreenIndex)
                {
                    rlWindows[i].setDeviceInfo(mPage
                        * mainActivity.mChannelWorkMode + i, mainActivity.mChannelWorkMode);
                    rlWindows[i].setSelected(true);
                }
                else
                {
                    rlWindows[i].setDeviceInfo(mPage
                        * mainActivity.mChannelWorkMode + i, mainActivity.mChannelWorkMode);
                    rlWindows[i].setVisibility(View.GONE);
                    rlWindows[i].setSelected(false);
                    mPageIndicatorGroup.setVisibility(View.INVISIBLE);
                }
                rlWindows[i].updateRecordingIcon();
            }
        }
    }
    
    /**
     * Draws one dot per page with the current page highlighted and sets the page text, so page
     * index 1 of 3 shows 2/3. When dots already exist it only restyles the first num children, so
     * callers that change the count call removeAllViews first.
     */
    public void updatePageIndicator(int num)
    {
        if (mPageIndicatorGroup.getChildCount() > 0)
        {
            for (int i = 0; i < num; i++)
            {
                ImageView iv = (ImageView) mPageIndicatorGroup.getChildAt(i)
                    .findViewById(R.id.iv_indicator);
                if (i == mPage)
                {
                    iv.setBackgroundResource(R.drawable.indicator_selected);
                }
                else
                {
                    iv.setBackgroundResource(R.drawable.indicator_default);
                }
            }
        }
        else
        {
            for (int i = 0; i < num; i++)
            {
                LinearLayout ll = (LinearLayout) inflater.inflate(
                    R.layout.indicator_item, null);
                ImageView iv = (ImageView) ll.findViewById(R.id.iv_indicator);
                if (i == mPage)
                {
                    iv.setBackgroundResource(R.drawable.indicator_selected);
                }
                else
                {
                    iv.setBackgroundResource(R.drawable.indicator_default);
                }
                // Every dot but the first gets a 10dp left gap, or 10 raw pixels when the fragment
                // has no activity to convert with.
                if (i != 0)
                {
                    LinearLayout.LayoutParams item_lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (((MainActivity) getActivity()) != null)
                    {
                        item_lp.leftMargin = Utils.dip2px(
                            (MainActivity) getActivity(), 10);
                    }
                    else
                    {
                        item_lp.leftMargin = 10;
                    }
                    mPageIndicatorGroup.addView(ll, item_lp);
                    
                }
                else
                {
                    mPageIndicatorGroup.addView(ll);
                }
            }
        }
        mTvPlayChannelInfo.setText((mPage + 1) + "/" + num);
    }
    
    /**
     * Shows window v alone; nothing happens for a null view or when v is already the full-screen
     * window. With anim set, the zoom animation depends on the grid position: in the four-window
     * grid each window has its own, while in the nine and sixteen grids the four corners have
     * their own and the other windows share one.
     */
    private void gotoFullScreen(LivePreviewItemContainer v, boolean anim)
    {
        if (v != null
            && (mFullScreenIndex == -1 || !rlWindows[mFullScreenIndex].equals(v)))
        {
            // Hides the surface, surface holder and container of every other window; only the pass
            // that reaches v records the new full-screen index and selected channel.
            for (int i = 0; i < rlWindows.length; i++)
            {
                if (!rlWindows[i].equals(v))
                {
                    surfaceviews[i].setVisibility(View.GONE);
                    llGLsurfaceviews[i].setVisibility(View.GONE);
                    rlWindows[i].setVisibility(View.GONE);
                }
                else
                {
                    v.setVisibility(View.VISIBLE);
                    // Mode 1 switches the group to its one-window layout, and setToScreen picks
                    // the child that fills it.
                    mLivePreviewGroup.setChannelWorkMode(1);
                    mLivePreviewGroup.setToScreen(i);
                    mFullScreenIndex = i;
                    Utils.setNowSelectChannel(mFullScreenIndex);
                    if (anim)
                    {
                        if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_FOUR)
                        {
                            if (i == 0)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_1));
                            }
                            else if (i == 1)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_2));
                            }
                            else if (i == 2)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_3));
                            }
                            else if (i == 3)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_4));
                            }
                        }
                        else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_NINE)
                        {
                            if (i == 0)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_9_1));
                            }
                            else if (i == 2)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_9_2));
                            }
                            else if (i == 6)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_9_3));
                            }
                            else if (i == 8)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_9_4));
                            }
                            else
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_9_0));
                            }
                        }
                        if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_SIXTEEN)
                        {
                            if (i == 0)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_16_1));
                            }
                            else if (i == 3)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_16_2));
                            }
                            else if (i == 12)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_16_3));
                            }
                            else if (i == 15)
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_16_4));
                            }
                            else
                            {
                                v.startAnimation(AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.livepreview_scale_in_16_0));
                            }
                        }
                    }
                }
            }
            // Stops the hidden windows' streams in the background; gotoMultiScreenTask starts them
            // again when the grid returns.
            if (Utils.isNowPlaying)
            {
                new gotoFullScreenTask().execute();
            }
            if (mIsLandScape)
            {
                mLPlayChannelInfo.setVisibility(View.GONE);
            }
            mPageIndicatorGroup.setVisibility(View.INVISIBLE);
            // PTZ commands are aimed at the full-screen window only once its stream has reached
            // state 2.
            if (Utils.isNowPlaying
                && Utils.playState[Utils.getNowSelectChannel()] == 2)
            {
                PtzController.setWinIndex(Utils.getNowSelectChannel());
            }
            
            // Marks single-channel mode, which the close, pause and mode-change tasks read to stop
            // only this window.
            mSingleChannel = true;
        }
    }
    
    /**
     * Returns to the grid of the current channel work mode: shows all sixteen windows, then lets
     * the mode method hide the extras. It clears the full-screen index, switches off an active
     * resolution or PTZ toolbar mode, with PTZ control, and shows the change-screen tools again.
     * Streams are not restarted here; callers run gotoMultiScreenTask or changePlayDeviceListTask
     * for that.
     */
    public void gotoMultiScreen()
    {
        for (int i = 0; i < rlWindows.length; i++)
        {
            rlWindows[i].setVisibility(View.VISIBLE);
            llGLsurfaceviews[i].setVisibility(View.VISIBLE);
            surfaceviews[i].setVisibility(View.VISIBLE);
        }
        if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_FOUR)
        {
            gotoFourScreen();
        }
        else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_NINE)
        {
            gotoNineScreen();
        }
        else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_SIXTEEN)
        {
            gotoSixteenScreen();
        }
        mPageIndicatorGroup.setVisibility(View.VISIBLE);
        mFullScreenIndex = -1;
        if (mActiveButton != null
            && mActiveButton.getId() == R.id.tv_bottom_bar_resolution)
        {
            ((TextView) mActiveButton).setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_resolution, 0, 0);
            mActiveButton = null;
        }
        if (mActiveButton != null
            && mActiveButton.getId() == R.id.tv_bottom_bar_ptz)
        {
            ((TextView) mActiveButton).setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_ptz, 0, 0);
            Utils.setPtzEnable(false);
            mActiveButton = null;
        }
        mChildToolChangeScreen.setVisibility(View.VISIBLE);
        mChildToolPTZ.setVisibility(View.INVISIBLE);
        mChildToolResolution.setVisibility(View.INVISIBLE);
        if (mIsLandScape)
        {
            mLPlayChannelInfo.setVisibility(View.VISIBLE);
        }
        mSingleChannel = false;
    }
    
    /**
     * Shows the windows below CHANNEL_WORK_MODE_FOUR and hides the rest, so the constant serves
     * both as layout mode and as window count. A selection outside the visible windows falls back
     * to window 0; a selected window 6, for example, becomes window 0.
     */
    public void gotoFourScreen()
    {
        mLivePreviewGroup.setToScreen(0);
        mLivePreviewGroup.setChannelWorkMode(mainActivity.CHANNEL_WORK_MODE_FOUR);
        for (int i = 0; i < windows.length; i++)
        {
            if (i < mainActivity.CHANNEL_WORK_MODE_FOUR)
            {
                rlWindows[i].setVisibility(View.VISIBLE);
                llGLsurfaceviews[i].setVisibility(View.VISIBLE);
                surfaceviews[i].setVisibility(View.VISIBLE);
            }
            else
            {
                surfaceviews[i].setVisibility(View.GONE);
                llGLsurfaceviews[i].setVisibility(View.GONE);
                rlWindows[i].setVisibility(View.GONE);
            }
        }
        
        if (Utils.getNowSelectChannel() >= mainActivity.CHANNEL_WORK_MODE_FOUR)
        {
            Utils.setNowSelectChannel(0);
            mSelectIndex = 0;
            for (LivePreviewItemContainer lpc : rlWindows)
            {
                lpc.setSelected(false);
            }
            rlWindows[0].setSelected(true);
        }
    }
    
    /**
     * Same steps as gotoFourScreen for the nine-window grid, including the fallback of the
     * selection to window 0.
     */
    public void gotoNineScreen()
    {
        mLivePreviewGroup.setToScreen(0);
        mLivePreviewGroup.setChannelWorkMode(mainActivity.CHANNEL_WORK_MODE_NINE);
        for (int i = 0; i < windows.length; i++)
        {
            if (i < mainActivity.CHANNEL_WORK_MODE_NINE)
            {
                rlWindows[i].setVisibility(View.VISIBLE);
                llGLsurfaceviews[i].setVisibility(View.VISIBLE);
                surfaceviews[i].setVisibility(View.VISIBLE);
            }
            else
            {
                surfaceviews[i].setVisibility(View.GONE);
                llGLsurfaceviews[i].setVisibility(View.GONE);
                rlWindows[i].setVisibility(View.GONE);
            }
        }
        
        if (Utils.getNowSelectChannel() >= mainActivity.CHANNEL_WORK_MODE_NINE)
        {
            Utils.setNowSelectChannel(0);
            mSelectIndex = 0;
            for (LivePreviewItemContainer lpc : rlWindows)
            {
                lpc.setSelected(false);
            }
            rlWindows[0].setSelected(true);
        }
    }
    
    /**
     * All sixteen windows stay visible; the selection falls back to window 0 only if the selected
     * channel is at or past CHANNEL_WORK_MODE_SIXTEEN.
     */
    public void gotoSixteenScreen()
    {
        mLivePreviewGroup.setToScreen(0);
        mLivePreviewGroup.setChannelWorkMode(mainActivity.CHANNEL_WORK_MODE_SIXTEEN);
        for (int i = 0; i < windows.length; i++)
        {
            rlWindows[i].setVisibility(View.VISIBLE);
            llGLsurfaceviews[i].setVisibility(View.VISIBLE);
            surfaceviews[i].setVisibility(View.VISIBLE);
        }
        if (Utils.getNowSelectChannel() >= mainActivity.CHANNEL_WORK_MODE_SIXTEEN)
        {
            Utils.setNowSelectChannel(0);
            mSelectIndex = 0;
            for (LivePreviewItemContainer lpc : rlWindows)
            {
                lpc.setSelected(false);
            }
            rlWindows[0].setSelected(true);
        }
        
    }
    
    /**
     * Marks the grid as shown without touching any view.
     */
    public void clearFullScreen()
    {
        mFullScreenIndex = -1;
    }
    
    /**
     * Stops one window in the background; a window in state 0 has nothing to stop and is skipped.
     */
    private void closeOne(int windowId)
    {
        if (Utils.playState[windowId] != 0)
        {
            new CloseOneTask().execute(windowId);
        }
    }
    
    /**
     * Resets every window to idle on the UI thread at once, drops the dots to a single page and
     * turns PTZ off, then stops the streams in CloseAllPreviewTask if playback is active. The
     * visual reset happens even when nothing is playing.
     */
    public void closeAllLivePreview()
    {
        for (int i = 0; i < rlWindows.length; i++)
        {
            Utils.playState[i] = 0;
        }
        // Play states are cleared before updateWindowState so the containers redraw as empty.
        updateWindowState();
        for (int i = 0; i < rlWindows.length; i++)
        {
            ivWindowCenter[i].setVisibility(View.VISIBLE);
            ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
            tvPlayInfo[i].setText(strLiveView);
        }
        mPageIndicatorGroup.removeAllViews();
        updatePageIndicator(1);
        if (mActiveButton != null
            && mActiveButton.getId() == R.id.tv_bottom_bar_ptz)
        {
            ((TextView) mActiveButton).setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_ptz, 0, 0);
            mActiveButton = null;
        }
        Utils.setPtzEnable(false);
        if (Utils.isNowPlaying)
        {
            new CloseAllPreviewTask().execute();
            
        }
    }
    
    /**
     * Stops the streams only while playback is active; window views are reset later by
     * CloseAllPreviewTask.onPostExecute.
     */
    public void closeLivePreviewByExitApp()
    {
        if (Utils.isNowPlaying)
        {
            new CloseAllPreviewTask().execute();
            
        }
    }
    
    /**
     * Same visual reset as closeAllLivePreview without touching the active toolbar mode or PTZ,
     * then stops through DisconnectCloseAllPreviewTask, which ends streams and recordings but not
     * audio or talkback.
     */
    public void disconnectCloseAllLivePreview()
    {
        for (int i = 0; i < rlWindows.length; i++)
        {
            Utils.playState[i] = 0;
        }
        updateWindowState();
        for (int i = 0; i < rlWindows.length; i++)
        {
            ivWindowCenter[i].setVisibility(View.VISIBLE);
            ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
            tvPlayInfo[i].setText(strLiveView);
        }
        mPageIndicatorGroup.removeAllViews();
        updatePageIndicator(1);
        if (Utils.isNowPlaying)
        {
            new DisconnectCloseAllPreviewTask().execute();
            
        }
    }
    
    /**
     * Like closeAllLivePreview, but CloseAndRemoveAllPreviewTask also empties the activity's play
     * map, page count and volume flags and clears isNowPlaying, so playLivePreview finds nothing
     * to start on the next resume.
     */
    public void closeAndRemoveAllLivePreview()
    {
        for (int i = 0; i < rlWindows.length; i++)
        {
            Utils.playState[i] = 0;
        }
        updateWindowState();
        for (int i = 0; i < rlWindows.length; i++)
        {
            ivWindowCenter[i].setVisibility(View.VISIBLE);
            ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
            tvPlayInfo[i].setText(strLiveView);
        }
        mPageIndicatorGroup.removeAllViews();
        updatePageIndicator(1);
        if (mActiveButton != null
            && mActiveButton.getId() == R.id.tv_bottom_bar_ptz)
        {
            ((TextView) mActiveButton).setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_ptz, 0, 0);
            mActiveButton = null;
        }
        Utils.setPtzEnable(false);
        if (Utils.isNowPlaying)
        {
            
            new CloseAndRemoveAllPreviewTask().execute();
            
        }
    }
    
    private void capture()
    {
        // Takes a snapshot of the selected window on the calling thread; the shutter sound plays
        // first, then a toast shows the saved path or a failure.
        if (!isCaptureing)
        {
            isCaptureing = true;
            mSoundPool.play(mCaptureSoundId, 1, 1, 0, 0, 1);
            if (localSnapShot())
            {
                mainActivity.showToastInfoStr(strCapturePath);
            }
            else
            {
                mainActivity.showToastInfo(R.string.capture_fail);
            }
            isCaptureing = false;
        }
    }
    
    /**
     * Returns false at once for an empty storage path. Otherwise the folder is built from the
     * storage root, Constant.CAPTURE_PATH and Utils.getFileChildPath and created if needed, the
     * file is named through Utils.getFileNameByDate from the selected device's name with a .jpg
     * suffix, and the SDK writes the frame of the selected window there. The device lookup expects
     * an entry for the selected window on the current page.
     */
    private boolean localSnapShot()
    {
        boolean localSnapFlag = false;
        String localSnapPath = Utils.getSDCardPath();
        if (localSnapPath.equals(""))
        {
            return false;
        }
        else
        {
            localSnapPath = localSnapPath + Constant.CAPTURE_PATH
                + Utils.getFileChildPath();
            String deviceName = mainActivity.mPlayDeviceListMap.get(mPage).get(
                Utils.getNowSelectChannel()).getDeviceName();
            String fileName = localSnapPath + "/"
                + Utils.getFileNameByDate(deviceName) + ".jpg";
            strCapturePath = fileName;
            File file = new File(localSnapPath);
            if (!file.exists())
            {
                file.mkdirs();
            }
            // The window index is narrowed to a byte for the SDK call, which holds every index
            // from 0 to 15; the last argument, 1, is passed as it stands.
            localSnapFlag = MvcSdkNtv.JniCsSnapshot((byte) Utils.getNowSelectChannel(), fileName,
                1);
            Log.v("vsmc", "localSnapFlag=" + localSnapFlag);
            if (localSnapFlag)
            {
                // Make the new picture visible to the media library
                Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(fileName));
                mediaScanIntent.setData(contentUri);
                mainActivity.sendBroadcast(mediaScanIntent);
            }
            return localSnapFlag;
        }
    }
    
    /**
     * Starts playback off the UI thread from a list of int arrays holding window index, device id
     * and stream type. In single-channel mode it plays only the entry at the list position equal
     * to the selected channel; otherwise it plays every entry, each into its own window's
     * renderer.
     */
    class PlayTask extends AsyncTask<List, Void, Void>
    {
        
        @Override
        protected Void doInBackground(List... args)
        {
            List devicelist = args[0];
            if (mSingleChannel)
            {
                int[] deviceArray = (int[]) devicelist
                    .get(Utils.getNowSelectChannel());
                // startPlay takes device id, stream type, window index and renderer, so the array
                // fields are passed as 1, 2, 0.
                deviceInfoManage.startPlay(deviceArray[1], deviceArray[2],
                    deviceArray[0], surfaceviews[deviceArray[0]]);
            }
            else
            {
                for (int i = 0; i < devicelist.size(); i++)
                {
                    int[] deviceArray = (int[]) devicelist.get(i);
                    deviceInfoManage.startPlay(deviceArray[1], deviceArray[2],
                        deviceArray[0], surfaceviews[deviceArray[0]]);
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }
    
    /**
     * Restarts the current page's streams after full screen ends, skipping mSelectIndex, whose
     * stream kept playing. It returns the page map, or null when the page has none, and
     * onPostExecute then puts each restarted window into the waiting look.
     */
    class gotoMultiScreenTask extends
        AsyncTask<Void, Void, TreeMap<Integer, DeviceInfo>>
    {
        
        @Override
        protected TreeMap<Integer, DeviceInfo> doInBackground(Void... arg0)
        {
            TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
            if (mapDeviceInfo != null)
            {
                Iterator<Map.Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet()
                    .iterator();
                while (iter.hasNext())
                {
                    Map.Entry<Integer, DeviceInfo> entry = iter.next();
                    Integer i = entry.getKey();
                    DeviceInfo deviceInfo = entry.getValue();
                    // The Integer key is unboxed against the int field, so this compares values.
                    if (i != mSelectIndex)
                    {
                        deviceInfoManage.startPlay(deviceInfo.getDeviceId(),
                            deviceInfo.getStreamType(), i,
                            surfaceviews[i]);
                    }
                }
            }
            return mapDeviceInfo;
        }
        
        @Override
        protected void onPostExecute(TreeMap<Integer, DeviceInfo> mapdeviceInfos)
        {
            super.onPostExecute(mapdeviceInfos);
            if (mapdeviceInfos != null)
            {
                Iterator<Map.Entry<Integer, DeviceInfo>> iter = mapdeviceInfos.entrySet()
                    .iterator();
                while (iter.hasNext())
                {
                    Map.Entry<Integer, DeviceInfo> entry = iter.next();
                    Integer i = entry.getKey();
                    if (i != mSelectIndex)
                    {
                        startPlayPrepare(i);
                    }
                }

            }
        }
    }
    
    /**
     * Runs after gotoFullScreen; for each other window of the current page it ends recording,
     * audio and talkback before the stream itself is stopped.
     */
    class gotoFullScreenTask extends AsyncTask<Void, Void, Void>
    {
        
        @Override
        protected Void doInBackground(Void... arg0)
        {
            TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
            if (mapDeviceInfo != null)
            {
                Iterator<Map.Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet()
                    .iterator();
                while (iter.hasNext())
                {
                    Map.Entry<Integer, DeviceInfo> entry = iter.next();
                    Integer i = entry.getKey();
                    // Stop every window except the one shown full screen
                    if (i != mSelectIndex)
                    {
                        if (Utils.localRecordState[i] == 1)
                        {
                            LocalRecordStop(i);
                        }
                        if (Utils.volumeState[i] == 1)
                        {
                            deviceInfoManage.stopAudio(i);
                        }
                        if (Utils.talkbackState[i] == 1)
                        {
                            int deviceId = entry.getValue().getDeviceId();
                            deviceInfoManage.stopAudioCall(i, deviceId);
                            deviceInfoManage.closeCapureAudio(i);
                        }
                        deviceInfoManage.stopPlay(i);
                    }
                }
            }
            return null;
        }
    }
    
    /**
     * Switches streams after onFlingRight has already decremented mPage: the argument is the new
     * page, so page + 1 is the page being left. Recordings and streams of the old page stop, a 500
     * ms pause follows, then every window of the new page starts. Both pages must exist in the
     * play map.
     */
    class RightFlingPageTask extends AsyncTask<Integer, Void, Void>
    {
        
        @Override
        protected Void doInBackground(Integer... args)
        {
            int page = args[0];
            TreeMap<Integer, DeviceInfo> premapDeviceInfo = mainActivity.mPlayDeviceListMap.get(page + 1);
            Iterator<Map.Entry<Integer, DeviceInfo>> preiter = premapDeviceInfo.entrySet()
                .iterator();
            while (preiter.hasNext())
            {
                Map.Entry<Integer, DeviceInfo> entry = preiter.next();
                Integer i = entry.getKey();
                if (Utils.localRecordState[i] == 1)
                {
                    LocalRecordStop(i);
                }
                deviceInfoManage.stopPlay(i);
            }
            try
            {
                // Half-second gap between stopping the old streams and starting new ones on the
                // same windows and renderers; an interruption only logs and then starts the new
                // page anyway.
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            TreeMap<Integer, DeviceInfo> nextmapDeviceInfo = mainActivity.mPlayDeviceListMap.get(page);
            Iterator<Map.Entry<Integer, DeviceInfo>> nextiter = nextmapDeviceInfo.entrySet()
                .iterator();
            while (nextiter.hasNext())
            {
                Map.Entry<Integer, DeviceInfo> entry = nextiter.next();
                Integer i = entry.getKey();
                DeviceInfo deviceInfo = entry.getValue();
                deviceInfoManage.startPlay(deviceInfo.getDeviceId(),
                    deviceInfo.getStreamType(), i, surfaceviews[i]);
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            // Back on the UI thread the recording icons and containers are redrawn for the new
            // page, and right flings are accepted again.
            for (int i = 0; i < rlWindows.length; i++)
            {
                rlWindows[i].updateRecordingIcon();
            }
            updateWindowState();
            mFlingRightFlag = false;
            super.onPostExecute(result);
        }
    }
    
    /**
     * Mirror of RightFlingPageTask for forward flings: the argument is the new page and page - 1
     * is the page being left; onPostExecute redraws the containers and accepts left flings again.
     */
    class LeftFlingPageTask extends AsyncTask<Integer, Void, Integer>
    {
        
        @Override
        protected Integer doInBackground(Integer... args)
        {
            int page = args[0];
            TreeMap<Integer, DeviceInfo> premapDeviceInfo = mainActivity.mPlayDeviceListMap.get(page - 1);
            Iterator<Map.Entry<Integer, DeviceInfo>> preiter = premapDeviceInfo.entrySet()
                .iterator();
            while (preiter.hasNext())
            {
                Map.Entry<Integer, DeviceInfo> entry = preiter.next();
                Integer i = entry.getKey();
                if (Utils.localRecordState[i] == 1)
                {
                    LocalRecordStop(i);
                }
                deviceInfoManage.stopPlay(i);
            }
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            TreeMap<Integer, DeviceInfo> nextmapDeviceInfo = mainActivity.mPlayDeviceListMap.get(page);
            Iterator<Map.Entry<Integer, DeviceInfo>> nextiter = nextmapDeviceInfo.entrySet()
                .iterator();
            while (nextiter.hasNext())
            {
                Map.Entry<Integer, DeviceInfo> entry = nextiter.next();
                Integer i = entry.getKey();
                DeviceInfo deviceInfo = entry.getValue();
                deviceInfoManage.startPlay(deviceInfo.getDeviceId(),
                    deviceInfo.getStreamType(), i, surfaceviews[i]);
            }
            return page;
        }
        
        @Override
        protected void onPostExecute(Integer page)
        {
            super.onPostExecute(page);
            updateWindowState();
            mFlingLeftFlag = false;
        }
    }
    
    /**
     * Switches the selected window to the stream type in args[0] by stopping it, storing the new
     * type in its DeviceInfo on the current page and starting it again. A window not in state 2 is
     * left alone, although the caller has already restyled the resolution buttons. Its recording
     * ends first.
     */
    class ChangeStreamTypeTask extends AsyncTask<Integer, Void, Void>
    {
        
        @Override
        protected Void doInBackground(Integer... args)
        {
            
            if (Utils.playState[Utils.getNowSelectChannel()] == 2)
            {
                if (Utils.localRecordState[Utils.getNowSelectChannel()] == 1)
                {
                    LocalRecordStop(Utils.getNowSelectChannel());
                }
                deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
                DeviceInfo deviceInfo = mainActivity.mPlayDeviceListMap.get(mPage)
                    .get(Utils.getNowSelectChannel());
                // The stored DeviceInfo keeps the new type, so later restarts such as page flings
                // and mode changes reuse it.
                deviceInfo.setStreamType(args[0]);
                mainActivity.mPlayDeviceListMap.get(mPage).put(
                    Utils.getNowSelectChannel(), deviceInfo);
                deviceInfoManage.startPlay(deviceInfo.getDeviceId(),
                    deviceInfo.getStreamType(), Utils.getNowSelectChannel(),
                    surfaceviews[Utils.getNowSelectChannel()]);
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }
    
    /**
     * Stops the current page in the background: only the selected window in single-channel mode,
     * otherwise every window in the page map, each time ending recording, audio and talkback
     * before the stream. A null play map or a missing page skips the stopping and the clearing of
     * mNetInfoThreads.
     */
    class CloseAllPreviewTask extends AsyncTask<Void, Void, Void>
    {
        
        @Override
        protected Void doInBackground(Void... args)
        {
            if (mainActivity.mPlayDeviceListMap != null)
            {
                TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
                if (mapDeviceInfo != null)
                {
                    if (mSingleChannel)
                    {
                        Log.v("vsmc", "Utils.localRecordState[i]="
                            + Utils.localRecordState[Utils.getNowSelectChannel()] + "-i=" + Utils.getNowSelectChannel());
                        if (Utils.localRecordState[Utils.getNowSelectChannel()] == 1)
                        {
                            LocalRecordStop(Utils.getNowSelectChannel());
                        }
                        if (Utils.volumeState[Utils.getNowSelectChannel()] == 1)
                        {
                            deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
                        }
                        if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1)
                        {
                            int deviceId = mainActivity.mPlayDeviceListMap.get(mPage)
                                .get(Utils.getNowSelectChannel()).getDeviceId();
                            deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(),
                                deviceId);
                            deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
                        }
                        deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
                    }
                    else
                    {
                        Iterator<Map.Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet()
                            .iterator();
                        while (iter.hasNext())
                        {
                            Map.Entry<Integer, DeviceInfo> entry = iter.next();
                            Integer i = entry.getKey();
                            Log.v("vsmc", "Utils.localRecordState[i]="
                                + Utils.localRecordState[i] + "-i=" + i);
                            if (Utils.localRecordState[i] == 1)
                            {
                                LocalRecordStop(i);
                            }
                            if (Utils.volumeState[i] == 1)
                            {
                                deviceInfoManage.stopAudio(i);
                            }
                            if (Utils.talkbackState[i] == 1)
                            {
                                int deviceId = mainActivity.mPlayDeviceListMap.get(mPage)
                                    .get(i).getDeviceId();
                                deviceInfoManage.stopAudioCall(i, deviceId);
                                deviceInfoManage.closeCapureAudio(i);
                            }
                            deviceInfoManage.stopPlay(i);
                        }
                    }
                    deviceInfoManage.mNetInfoThreads.clear();
                }
            }
            return null;
        }
        
        /**
         * On the UI thread it returns to page 0 of 1, zeros the channel count and play states, and
         * resets the windows and the record, PTZ, volume and talkback buttons; the play map itself
         * is kept.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            mPage = 0;
            totalPage = 1;
            mPageIndicatorGroup.removeAllViews();
            updatePageIndicator(totalPage);
            currentTotalChannel = 0;
            for (int i = 0; i < rlWindows.length; i++)
            {
                Utils.playState[i] = 0;
            }
            updateWindowState();
            updateRecordState();
            for (int i = 0; i < rlWindows.length; i++)
            {
                ivWindowCenter[i].setVisibility(View.VISIBLE);
                ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
                tvPlayInfo[i].setText(strLiveView);
            }
            if (mActiveButton != null
                && mActiveButton.getId() == R.id.tv_bottom_bar_ptz)
            {
                ((TextView) mActiveButton).setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.style_ptz, 0, 0);
                mActiveButton = null;
            }
            Utils.setPtzEnable(false);
            mTvVolume.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_volume_off, 0, 0);
            mTvTalkBack.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_talkback_off, 0, 0);
        }
    }
    
    /**
     * Pause-time variant that receives the window keys of the current page, collected on the UI
     * thread, and stops only windows not in state 0. Page, page count and play map stay, so
     * onResume can start the same devices again.
     */
    class onPauseCloseAllPreviewTask extends AsyncTask<List, Void, Void>
    {
        
        @Override
        protected Void doInBackground(List... args)
        {
            List pauseList = args[0];
            if (mSingleChannel)
            {
                if (Utils.localRecordState[Utils.getNowSelectChannel()] == 1)
                {
                    LocalRecordStop(Utils.getNowSelectChannel());
                }
                if (Utils.volumeState[Utils.getNowSelectChannel()] == 1)
                {
                    deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
                }
                if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1)
                {
                    int deviceId = mainActivity.mPlayDeviceListMap.get(mPage)
                        .get(Utils.getNowSelectChannel()).getDeviceId();
                    deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(), deviceId);
                    deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
                }
                if (Utils.playState[Utils.getNowSelectChannel()] != 0)
                {
                    deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
                }
            }
            else
            {
                for (int i = 0; i < pauseList.size(); i++)
                {
                    int index = (Integer) pauseList.get(i);
                    if (Utils.localRecordState[index] == 1)
                    {
                        LocalRecordStop(index);
                    }
                    if (Utils.volumeState[index] == 1)
                    {
                        deviceInfoManage.stopAudio(index);
                    }
                    if (Utils.talkbackState[index] == 1)
                    {
                        int deviceId = mainActivity.mPlayDeviceListMap.get(mPage)
                            .get(index).getDeviceId();
                        deviceInfoManage.stopAudioCall(index, deviceId);
                        deviceInfoManage.closeCapureAudio(index);
                    }
                    if (Utils.playState[index] != 0)
                    {
                        deviceInfoManage.stopPlay(index);
                    }
                }
            }
            // Cleared even when the list was empty, unlike the other close tasks, which skip this
            // for a missing page.
            deviceInfoManage.mNetInfoThreads.clear();
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            // Play states and currentTotalChannel, which playLivePreview adds to, are cleared once
            // the streams have stopped.
            super.onPostExecute(result);
            for (int i = 0; i < rlWindows.length; i++)
            {
                Utils.playState[i] = 0;
            }
            updateWindowState();
            updateRecordState();
            currentTotalChannel = 0;
        }
    }
    
    /**
     * Stops streams and recordings of the current page, only the selected window in single-channel
     * mode, leaving audio and talkback alone; onPostExecute returns to page 0 of 1 and clears play
     * states.
     */
    class DisconnectCloseAllPreviewTask extends AsyncTask<Void, Void, Void>
    {
        
        @Override
        protected Void doInBackground(Void... args)
        {
            if (mainActivity.mPlayDeviceListMap != null)
            {
                TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
                if (mapDeviceInfo != null)
                {
                    if (mSingleChannel)
                    {
                        Log.v("vsmc", "Utils.localRecordState[i]="
                            + Utils.localRecordState[Utils.getNowSelectChannel()] + "-i=" + Utils.getNowSelectChannel());
                        if (Utils.localRecordState[Utils.getNowSelectChannel()] == 1)
                        {
                            LocalRecordStop(Utils.getNowSelectChannel());
                        }
                        deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
                    }
                    else
                    {
                        Iterator<Map.Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet()
                            .iterator();
                        while (iter.hasNext())
                        {
                            Map.Entry<Integer, DeviceInfo> entry = iter.next();
                            Integer i = entry.getKey();
                            Log.v("vsmc", "Utils.localRecordState[i]="
                                + Utils.localRecordState[i] + "-i=" + i);
                            if (Utils.localRecordState[i] == 1)
                            {
                                LocalRecordStop(i);
                            }
                            deviceInfoManage.stopPlay(i);
                        }
                    }
                    deviceInfoManage.mNetInfoThreads.clear();
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The page count drops to 1 here, while the activity's page count and the play map are
            // not touched.
            mPage = 0;
            totalPage = 1;
            mPageIndicatorGroup.removeAllViews();
            updatePageIndicator(totalPage);
            for (int i = 0; i < rlWindows.length; i++)
            {
                Utils.playState[i] = 0;
            }
            updateWindowState();
            updateRecordState();
        }
    }
    
    /**
     * Stop used by close-all: the same stopping as CloseAllPreviewTask, after which onPostExecute
     * also clears volume flags and the activity's play map, sets the activity's page count to 1
     * and marks playback as stopped.
     */
    class CloseAndRemoveAllPreviewTask extends AsyncTask<Void, Void, Void>
    {
        
        @Override
        protected Void doInBackground(Void... args)
        {
            if (mainActivity.mPlayDeviceListMap != null)
            {
                TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
                if (mapDeviceInfo != null)
                {
                    if (mSingleChannel)
                    {
                        Log.v("vsmc", "Utils.localRecordState[i]="
                            + Utils.localRecordState[Utils.getNowSelectChannel()] + "-i=" + Utils.getNowSelectChannel());
                        if (Utils.localRecordState[Utils.getNowSelectChannel()] == 1)
                        {
                            LocalRecordStop(Utils.getNowSelectChannel());
                        }
                        if (Utils.volumeState[Utils.getNowSelectChannel()] == 1)
                        {
                            deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
                        }
                        if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1)
                        {
                            int deviceId = mainActivity.mPlayDeviceListMap.get(mPage)
                                .get(Utils.getNowSelectChannel()).getDeviceId();
                            deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(), deviceId);
                            deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
                        }
                        deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
                    }
                    else
                    {
                        Iterator<Map.Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet()
                            .iterator();
                        while (iter.hasNext())
                        {
                            Map.Entry<Integer, DeviceInfo> entry = iter.next();
                            Integer i = entry.getKey();
                            Log.v("vsmc", "Utils.localRecordState[i]="
                                + Utils.localRecordState[i] + "-i=" + i);
                            if (Utils.localRecordState[i] == 1)
                            {
                                LocalRecordStop(i);
                            }
                            if (Utils.volumeState[i] == 1)
                            {
                                deviceInfoManage.stopAudio(i);
                            }
                            if (Utils.talkbackState[i] == 1)
                            {
                                int deviceId = mainActivity.mPlayDeviceListMap.get(mPage).get(i)
                                    .getDeviceId();
                                deviceInfoManage.stopAudioCall(i, deviceId);
                                deviceInfoManage.closeCapureAudio(i);
                            }
                            deviceInfoManage.stopPlay(i);
                        }
                    }
                    deviceInfoManage.mNetInfoThreads.clear();
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            mPage = 0;
            totalPage = 1;
            // The activity's count is reset too, because onActivityCreated copies it into
            // totalPage for the next resume.
            mainActivity.mTotalPage = 1;
            mPageIndicatorGroup.removeAllViews();
            updatePageIndicator(totalPage);
            currentTotalChannel = 0;
            for (int i = 0; i < rlWindows.length; i++)
            {
                Utils.playState[i] = 0;
            }
            for (int i = 0; i < rlWindows.length; i++)
            {
                Utils.volumeState[i] = 0;
            }
            // The play map is emptied before updateWindowState, so the containers redraw with no
            // devices.
            mainActivity.mPlayDeviceListMap.clear();
            updateWindowState();
            updateRecordState();
            for (int i = 0; i < rlWindows.length; i++)
            {
                ivWindowCenter[i].setVisibility(View.VISIBLE);
                ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
                tvPlayInfo[i].setText(strLiveView);
            }
            if (mActiveButton != null
                && mActiveButton.getId() == R.id.tv_bottom_bar_ptz)
            {
                ((TextView) mActiveButton).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.style_ptz, 0, 0);
                mActiveButton = null;
            }
            mTvVolume.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_volume_off, 0, 0);
            mTvTalkBack.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_talkback_off, 0, 0);
            Utils.setPtzEnable(false);
            Utils.isNowPlaying = false;
        }
    }
    
    /**
     * Stops one window: ends its recording, ends audio and talkback of the selected channel, then
     * stops the stream. The close-one button passes the selected channel, so both indexes match on
     * that path.
     */
    class CloseOneTask extends AsyncTask<Integer, Void, Integer>
    {
        
        @Override
        protected Integer doInBackground(Integer... args)
        {
            int windowId = args[0];
            if (Utils.localRecordState[windowId] == 1)
            {
                LocalRecordStop(windowId);
            }
            if (Utils.volumeState[Utils.getNowSelectChannel()] == 1)
            {
                deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
            }
            if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1)
            {
                int deviceId = mainActivity.mPlayDeviceListMap.get(mPage)
                    .get(Utils.getNowSelectChannel()).getDeviceId();
                deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(), deviceId);
                deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
            }
            deviceInfoManage.stopPlay(windowId);
            return windowId;
        }
        
        @Override
        protected void onPostExecute(Integer windowId)
        {
            // Removes the window's device from the current page map and clears its play and record
            // state, so the window reads as empty and onAddVideoSource accepts it again.
            TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
            if (mapDeviceInfo != null)
            {
                mapDeviceInfo.remove(windowId);
            }
            Utils.playState[windowId] = 0;
            Utils.localRecordState[windowId] = 0;
            updateRecordState();
            rlWindows[windowId].setDeviceInfo(mPage * mainActivity.mChannelWorkMode
                + windowId, mainActivity.mChannelWorkMode);
            mTvVolume.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_volume_off, 0, 0);
            mTvTalkBack.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_talkback_off, 0, 0);
            super.onPostExecute(windowId);
            
        }
        
    }
    
    /**
     * Starts the grid from page 0. Every page's device count is added to currentTotalChannel, each
     * window of page 0 is marked state 1 and its window, device id and stream type are collected,
     * then the dots and containers are redrawn and the list goes to PlayTask. With an empty play
     * map only totalPage and mPage change; otherwise page 0 must exist.
     */
    public void playLivePreview(int totalPageNum)
    {
        totalPage = totalPageNum;
        mPage = 0;
        if (!mainActivity.mPlayDeviceListMap.isEmpty())
        {
            
            Iterator<Map.Entry<Integer, TreeMap<Integer, DeviceInfo>>> iter = mainActivity.mPlayDeviceListMap.entrySet()
                .iterator();
            while (iter.hasNext())
            {
                Map.Entry<Integer, TreeMap<Integer, DeviceInfo>> entry = iter.next();
                Integer i = entry.getKey();
                TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(i);
                currentTotalChannel += mapDeviceInfo.size();
            }
            
            // Each entry: window index, device id, stream type
            List<int[]> tempPlayList = new ArrayList<int[]>();
            TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
            Iterator<Map.Entry<Integer, DeviceInfo>> iter1 = mapDeviceInfo.entrySet()
                .iterator();
            while (iter1.hasNext())
            {
                Map.Entry<Integer, DeviceInfo> entry = iter1.next();
                Integer i = entry.getKey();
                DeviceInfo deviceInfo = entry.getValue();
                // State 1 marks a requested stream; onUpdateNetInfoIndex raises it to 2 once a bit
                // rate arrives.
                Utils.playState[i] = 1;
                tempPlayList.add(new int[] { i, deviceInfo.getDeviceId(),
                    deviceInfo.getStreamType() });
            }
            mPageIndicatorGroup.removeAllViews();
            updatePageIndicator(totalPage);
            updateWindowState();
            // Set before the task runs, so the close, capture and layout paths treat playback as
            // active at once.
            Utils.isNowPlaying = true;
            new PlayTask().execute(tempPlayList);
        }
    }
    
    /**
     * Plays the device placed in the selected window of the current page: state 1 and a redraw
     * now, the start itself in PlayOneVideoTask. The page map must hold an entry for that window.
     */
    public void playSelectOneVideo()
    {
        Utils.isNowPlaying = true;
        Utils.playState[Utils.getNowSelectChannel()] = 1;
        updateWindowState();
        new PlayOneVideoTask().execute();
    }
    
    class PlayOneVideoTask extends AsyncTask<Void, Void, Void>
    {
        
        @Override
        protected Void doInBackground(Void... args)
        {
            // An empty play map skips the start; otherwise the current page and the selected
            // window must both have entries.
            if (!mainActivity.mPlayDeviceListMap.isEmpty())
            {
                TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
                DeviceInfo deviceInfo = mapDeviceInfo.get(Utils.getNowSelectChannel());
                deviceInfoManage.startPlay(deviceInfo.getDeviceId(),
                    deviceInfo.getStreamType(), Utils.getNowSelectChannel(),
                    surfaceviews[Utils.getNowSelectChannel()]);
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (!mainActivity.mPlayDeviceListMap.isEmpty())
            {
                updateWindowState();
                TreeMap<Integer, DeviceInfo> mapDeviceinfo = mainActivity.mPlayDeviceListMap.get(mPage);
                DeviceInfo deviceinfo = mapDeviceinfo.get(Utils.getNowSelectChannel());
                // After the start the resolution buttons show the device's stream type: better for
                // the main stream, normal for any other.
                if (deviceinfo.getStreamType() == mainActivity.STREAM_TYPE_MAIN)
                {
                    mTvResolutionBetter.setSelected(true);
                    mTvResolutionNormal.setSelected(false);
                }
                else
                {
                    mTvResolutionBetter.setSelected(false);
                    mTvResolutionNormal.setSelected(true);
                }
            }
        }
    }
    
    /**
     * Collects the current page's window keys on the UI thread and stops them in
     * onPauseCloseAllPreviewTask; nothing happens unless playback is active and the page has an
     * entry.
     */
    public void onPauseCloseAllLivePreview()
    {
        if (Utils.isNowPlaying)
        {
            if (mainActivity.mPlayDeviceListMap != null)
            {
                List<Integer> tempPauseList = new ArrayList<Integer>();
                TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
                if (mapDeviceInfo != null)
                {
                    Iterator<Map.Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet()
                        .iterator();
                    while (iter.hasNext())
                    {
                        Map.Entry<Integer, DeviceInfo> entry = iter.next();
                        Integer i = entry.getKey();
                        tempPauseList.add(i);
                    }
                    new onPauseCloseAllPreviewTask().execute(tempPauseList);
                }
            }
        }
    }
    
    /**
     * Moves full screen from one channel to another. The next absolute channel is split by the
     * work mode into window and page, so channel 7 in the four-window mode is window 3 of page 1.
     * mPage, visibility and the group's one-window screen change now, the streams switch in
     * ChangeChannelVideoTask, and message 119 refreshes the toolbar.
     */
    private void changeChannelVideo(int prePlayChannelPage,
        int channelWorkMode, int prePlayChannelIndex, int nextPlayChannelIndex)
    {
        int nextPlayWindowIndex = nextPlayChannelIndex % channelWorkMode;
        int nextPlayPage = nextPlayChannelIndex / channelWorkMode;
        mPage = nextPlayPage;
        
        // The old window is hidden by its own index and the new one shown by its window index;
        // when both are the same window on different pages, the later show wins.
        surfaceviews[prePlayChannelIndex].setVisibility(View.GONE);
        llGLsurfaceviews[prePlayChannelIndex].setVisibility(View.GONE);
        rlWindows[prePlayChannelIndex].setVisibility(View.GONE);
        
        rlWindows[nextPlayWindowIndex].setVisibility(View.VISIBLE);
        llGLsurfaceviews[nextPlayWindowIndex].setVisibility(View.VISIBLE);
        surfaceviews[nextPlayWindowIndex].setVisibility(View.VISIBLE);
        
        mLivePreviewGroup.setChannelWorkMode(1);
        mLivePreviewGroup.setToScreen(nextPlayWindowIndex);
        new ChangeChannelVideoTask().execute(prePlayChannelPage,
            prePlayChannelIndex, nextPlayPage, nextPlayWindowIndex);
        updateStateHandler.sendEmptyMessage(119);
    }
    
    /**
     * Stops the old window and starts the new one, then records the new window as the selection,
     * full-screen container and PTZ window.
     */
    class ChangeChannelVideoTask extends AsyncTask<Integer, Void, Void>
    {
        
        @Override
        protected Void doInBackground(Integer... args)
        {
            // Arguments arrive in the order changeChannelVideo passes them: old page, old window,
            // new page, new window.
            int prePlayChannelPage = args[0];
            int prePlayChannelIndex = args[1];
            int nextPlayPage = args[2];
            int nextPlayWindowIndex = args[3];
            if (Utils.localRecordState[prePlayChannelIndex] == 1)
            {
                LocalRecordStop(prePlayChannelIndex);
            }
            if (Utils.volumeState[prePlayChannelIndex] == 1)
            {
                deviceInfoManage.stopAudio(prePlayChannelIndex);
            }
            if (Utils.talkbackState[prePlayChannelIndex] == 1)
            {
                int deviceId = mainActivity.mPlayDeviceListMap.get(prePlayChannelPage)
                    .get(prePlayChannelIndex).getDeviceId();
                deviceInfoManage.stopAudioCall(prePlayChannelIndex, deviceId);
                deviceInfoManage.closeCapureAudio(prePlayChannelIndex);
            }
            // The old stream is stopped only if the old page still holds a device for that window.
            if (mainActivity.mPlayDeviceListMap.get(prePlayChannelPage) != null
                && mainActivity.mPlayDeviceListMap.get(prePlayChannelPage)
                    .get(prePlayChannelIndex) != null)
            {
                deviceInfoManage.stopPlay(prePlayChannelIndex);
            }
            // A missing page or window on the new side leaves the window blank, but the selection,
            // full-screen index and PTZ window still move to it.
            TreeMap<Integer, DeviceInfo> mapInfo = mainActivity.mPlayDeviceListMap.get(nextPlayPage);
            if (mapInfo != null)
            {
                DeviceInfo deviceInfo = mapInfo.get(nextPlayWindowIndex);
                if (deviceInfo != null)
                {
                    deviceInfoManage.startPlay(deviceInfo.getDeviceId(),
                        deviceInfo.getStreamType(), nextPlayWindowIndex,
                        surfaceviews[nextPlayWindowIndex]);
                }
            }
            Utils.setNowSelectChannel(nextPlayWindowIndex);
            mFullScreenIndex = nextPlayWindowIndex;
            mSelectIndex = nextPlayWindowIndex;
            PtzController.setWinIndex(nextPlayWindowIndex);
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            // Redraws every container for the new page with only the new full-screen window
            // selected, updates the dots and accepts channel flings again.
            for (int i = 0; i < rlWindows.length; i++)
            {
                if (i == mFullScreenIndex)
                {
                    rlWindows[i].setDeviceInfo(mPage
                        * mainActivity.mChannelWorkMode + i, mainActivity.mChannelWorkMode);
                    rlWindows[i].setSelected(true);
                }
                else
                {
                    rlWindows[i].setDeviceInfo(mPage
                        * mainActivity.mChannelWorkMode + i, mainActivity.mChannelWorkMode);
                    rlWindows[i].setSelected(false);
                }
            }
            updatePageIndicator(totalPage);
            mFlingChangeChannelFlag = false;
            super.onPostExecute(result);
        }
    }
    
    /**
     * Shows a total traffic figure through bytes2kb, as onActivityCreated does for the stored
     * totals.
     */
    public void showPlayDataTrafficInfo(long data)
    {
        mTvPlayDataTrafficInfo.setText(String.format(
            StrTotalPlayDataTrafficInfo, bytes2kb(data)));
    }
    
    /**
     * Applies a new channel work mode. It stops the current page, only the selected window in
     * single-channel mode, together with recording, audio and talkback; repacks every playing
     * device into pages of the new size; starts page 0 of the new layout; and turns audio back on
     * for the selected window if volume was on. An empty play map skips all of this.
     */
    class changePlayDeviceListTask extends AsyncTask<Void, Void, Void>
    {
        
        @Override
        protected Void doInBackground(Void... arg0)
        {
            if (!mainActivity.mPlayDeviceListMap.isEmpty())
            {
                TreeMap<Integer, DeviceInfo> mapDeviceInfo =  mainActivity.mPlayDeviceListMap.get(mPage);
                if (mapDeviceInfo != null)
                {
                    if (mSingleChannel)
                    {
                        if (Utils.localRecordState[Utils.getNowSelectChannel()] == 1)
                        {
                            LocalRecordStop(Utils.getNowSelectChannel());
                        }
                        if (Utils.volumeState[Utils.getNowSelectChannel()] == 1)
                        {
                            deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
                        }
                        if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1)
                        {
                            int deviceId = mainActivity.mPlayDeviceListMap.get(mPage)
                                .get(Utils.getNowSelectChannel()).getDeviceId();
                            deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(), deviceId);
                            deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
                        }
                        deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
                    }
                    else
                    {
                        Iterator<Map.Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet()
                            .iterator();
                        while (iter.hasNext())
                        {
                            Map.Entry<Integer, DeviceInfo> entry = iter.next();
                            Integer i = entry.getKey();
                            if (Utils.localRecordState[i] == 1)
                            {
                                LocalRecordStop(i);
                            }
                            
                            if (Utils.volumeState[i] == 1)
                            {
                                deviceInfoManage.stopAudio(i);
                            }
                            
                            if (Utils.talkbackState[i] == 1)
                            {
                                int deviceId = entry.getValue().getDeviceId();
                                deviceInfoManage.stopAudioCall(i, deviceId);
                                deviceInfoManage.closeCapureAudio(i);
                            }
                            
                            deviceInfoManage.stopPlay(i);
                            
                        }
                    }
                    deviceInfoManage.mNetInfoThreads.clear();
                }
                // Redistribute the playing devices over pages of the new layout
                changePlayListMap();
                // changePlayListMap has just written the new page count to the activity and reset
                // mPage to 0.
                totalPage = mainActivity.mTotalPage;
                if (mainActivity.mPlayDeviceListMap.get(mPage) != null)
                {
                    Iterator<Map.Entry<Integer, DeviceInfo>> iter = mainActivity.mPlayDeviceListMap.get(mPage)
                        .entrySet().iterator();
                    while (iter.hasNext())
                    {
                        Map.Entry<Integer, DeviceInfo> entry = iter.next();
                        Integer i = entry.getKey();
                        DeviceInfo deviceInfo = entry.getValue();
                        deviceInfoManage.startPlay(deviceInfo.getDeviceId(),
                            deviceInfo.getStreamType(), i, surfaceviews[i]);
                    }
                    // Volume is one on-off setting shared by all windows, so it is restored on the
                    // selected window after the restart.
                    if (Utils.volumeState[Utils.getNowSelectChannel()] == 1)
                    {
                        deviceInfoManage.startAudio(Utils.getNowSelectChannel());
                    }
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            // Rebuilds the dots for the new page count and refreshes the containers and every
            // toolbar state; the volume icon is only switched on here, never off.
            super.onPostExecute(result);
            mPageIndicatorGroup.removeAllViews();
            updatePageIndicator(totalPage);
            updateWindowState();
            updateStreamType();
            updateRecordState();
            updateTalkBackState();
            if (Utils.volumeState[Utils.getNowSelectChannel()] == 1)
            {
                mTvVolume.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.style_volume_on, 0, 0);
            }
        }
    }
    
    /**
     * Collects every device of every page, in the outer map's iteration order and ascending window
     * within a page, then refills the map densely with mChannelWorkMode windows per page. Six
     * devices in the four-window mode give page 0 windows 0 to 3 and page 1 windows 0 and 1, so
     * the activity's page count becomes 2. Gaps close, so devices in windows 0 and 3 land in 0 and
     * 1. No devices give a page count of 1.
     */
    public void changePlayListMap()
    {
        List<DeviceInfo> tempPlayDeviceList = new ArrayList<DeviceInfo>();
        Iterator<Map.Entry<Integer, TreeMap<Integer, DeviceInfo>>> tempIter = mainActivity.mPlayDeviceListMap.entrySet()
            .iterator();
        while (tempIter.hasNext())
        {
            Map.Entry<Integer, TreeMap<Integer, DeviceInfo>> entry = tempIter.next();
            Integer i = entry.getKey();
            TreeMap<Integer, DeviceInfo> tempMapDeviceInfo = mainActivity.mPlayDeviceListMap.get(i);
            Iterator<Map.Entry<Integer, DeviceInfo>> tempDeviceInfoIter = tempMapDeviceInfo.entrySet()
                .iterator();
            while (tempDeviceInfoIter.hasNext())
            {
                Map.Entry<Integer, DeviceInfo> deviceinfoEntry = tempDeviceInfoIter.next();
                tempPlayDeviceList.add(deviceinfoEntry.getValue());
            }
        }
        mainActivity.mPlayDeviceListMap.clear();
        mPage = 0;
        int pageIndex = 0;
        int windowIndex = 0;
        for (int i = 0; i < tempPlayDeviceList.size(); i++)
        {
            // Reaching the mode count opens a new page before the device is placed; the fifth
            // device in the four-window mode opens page 1.
            if (windowIndex == mainActivity.mChannelWorkMode)
            {
                windowIndex = 0;
                pageIndex++;
            }
            DeviceInfo tempDeviceInfo = tempPlayDeviceList.get(i);
            // Window 0 of each page creates that page's TreeMap, and later windows add to it.
            if (windowIndex == 0)
            {
                TreeMap<Integer, DeviceInfo> pageDeviceInfo = new TreeMap<Integer, DeviceInfo>();
                pageDeviceInfo.put(windowIndex, tempDeviceInfo);
                mainActivity.mPlayDeviceListMap.put(pageIndex, pageDeviceInfo);
            }
            else
            {
                mainActivity.mPlayDeviceListMap.get(pageIndex).put(windowIndex,
                    tempDeviceInfo);
            }
            windowIndex++;
        }
        mainActivity.mTotalPage = pageIndex + 1;
    }
    
	/**
	 * While the selected window is in state 2, highlights better for the main stream and normal
	 * otherwise, checking each step of the lookup for null; any other state clears both buttons.
	 */
	public void updateStreamType()
    {
        if (Utils.playState[Utils.getNowSelectChannel()] == 2)
        {
            if (mainActivity != null && mainActivity.mPlayDeviceListMap != null && mainActivity.mPlayDeviceListMap.get(mPage) != null && mainActivity.mPlayDeviceListMap.get(mPage).get(Utils.getNowSelectChannel()) != null && mainActivity.mPlayDeviceListMap.get(mPage)
                .get(Utils.getNowSelectChannel()).getStreamType() == mainActivity.STREAM_TYPE_MAIN)
            {
                mTvResolutionBetter.setSelected(true);
                mTvResolutionNormal.setSelected(false);
            }
            else
            {
                mTvResolutionBetter.setSelected(false);
                mTvResolutionNormal.setSelected(true);
            }
        }
        else
        {
            mTvResolutionBetter.setSelected(false);
            mTvResolutionNormal.setSelected(false);
        }
    }
    
    /**
     * The record button follows the selected window's flag; a value other than 0 or 1 leaves it
     * unchanged. All sixteen containers then refresh their recording icons.
     */
    private void updateRecordState()
    {
        if (Utils.localRecordState[Utils.getNowSelectChannel()] == 0)
        {
            mTvRecord.setSelected(false);
        }
        else if (Utils.localRecordState[Utils.getNowSelectChannel()] == 1)
        {
            mTvRecord.setSelected(true);
        }
        for (int i = 0; i < rlWindows.length; i++)
        {
            rlWindows[i].updateRecordingIcon();
        }
    }
    
    /**
     * The volume icon is on only when the selected window is in state 2 and its volume flag is 1.
     */
    private void updateVolumeState()
    {
        if (Utils.playState[Utils.getNowSelectChannel()] == 2)
        {
            if (Utils.volumeState[Utils.getNowSelectChannel()] == 1)
            {
                mTvVolume.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.style_volume_on, 0, 0);
            }
            else
            {
                mTvVolume.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.style_volume_off, 0, 0);
            }
        }
        else
        {
            mTvVolume.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_volume_off, 0, 0);
        }
    }
    
    /**
     * The talkback icon is on only when the selected window is in state 2 and its talkback flag is
     * 1.
     */
    private void updateTalkBackState()
    {
        if (Utils.playState[Utils.getNowSelectChannel()] == 2)
        {
            if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1)
            {
                mTvTalkBack.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.style_talkback_on, 0, 0);
            }
            else
            {
                mTvTalkBack.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.style_talkback_off, 0, 0);
            }
        }
        else
        {
            mTvTalkBack.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.style_talkback_off, 0, 0);
        }
    }
    
    /**
     * Toggles sound for the selected window when it is in state 2. The new flag is written to all
     * sixteen windows, so onSingleTapConfirmed can carry it over to another playing window.
     */
    private void playAudio()
    {
        if (Utils.playState[Utils.getNowSelectChannel()] == 2)
        {
            if (Utils.volumeState[Utils.getNowSelectChannel()] == 0)
            {
                for (int i = 0; i < rlWindows.length; i++)
                {
                    Utils.volumeState[i] = 1;
                }
                deviceInfoManage.startAudio(Utils.getNowSelectChannel());
                mTvVolume.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.style_volume_on, 0, 0);
            }
            else
            {
                for (int i = 0; i < rlWindows.length; i++)
                {
                    Utils.volumeState[i] = 0;
                }
                deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
                mTvVolume.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.style_volume_off, 0, 0);
            }
        }
    }
    
    /**
     * Toggles talkback on the selected window when it is in state 2. Starting first closes audio
     * capture on any window flagged for talkback, then requests a call; the button is lit only by
     * startAudioCallSuccess. Stopping turns the button off at once, ends the call and closes
     * capture. This method writes no talkback flags.
     */
    private void talkback()
    {
        if (Utils.playState[Utils.getNowSelectChannel()] == 2)
        {
            if (Utils.talkbackState[Utils.getNowSelectChannel()] == 0)
            {
                for (int i = 0; i < rlWindows.length; i++)
                {
                    if (Utils.talkbackState[i] == 1)
                    {
                        deviceInfoManage.closeCapureAudio(i);
                    }
                }
                int deviceId = mainActivity.mPlayDeviceListMap.get(mPage)
                    .get(Utils.getNowSelectChannel()).getDeviceId();
                deviceInfoManage.startAudioCall(Utils.getNowSelectChannel(), deviceId);
            }
            else
            {
                mTvTalkBack.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.style_talkback_off, 0, 0);
                int deviceId = mainActivity.mPlayDeviceListMap.get(mPage)
                    .get(Utils.getNowSelectChannel()).getDeviceId();
                deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(), deviceId);
                deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
            }
        }
    }
    
    /**
     * Completes talkback once the call is up: lights the button and opens audio capture on the
     * selected window.
     */
    public void startAudioCallSuccess()
    {
        mTvTalkBack.setCompoundDrawablesWithIntrinsicBounds(0,
            R.drawable.style_talkback_on, 0, 0);
        deviceInfoManage.openCapureAudio(Utils.getNowSelectChannel());
    }
    
    /**
     * Toggles recording of the selected window: a start needs mIsRecord to be false, a stop needs
     * flag 1, and the selected container's recording icon is refreshed either way.
     */
    private void localRecord()
    {
        if (Utils.localRecordState[Utils.getNowSelectChannel()] == 0)
        {
            if (!mIsRecord)
            {
                if (LocalRecordStart(Utils.getNowSelectChannel()))
                {
                    mTvRecord.setSelected(true);
                    mIsRecord = true;
                    mainActivity.showToastInfoStr(strRecordPath);
                }
                else
                {
                    mIsRecord = false;
                    mainActivity.showToastInfo(R.string.start_record_fail);
                }
            }
        }
        else if (Utils.localRecordState[Utils.getNowSelectChannel()] == 1)
        {
            LocalRecordStop(Utils.getNowSelectChannel());
            mTvRecord.setSelected(false);
        }
        rlWindows[mSelectIndex].updateRecordingIcon();
    }
    
    /**
     * Same storage path rules as localSnapShot, with Constant.RECORD_PATH and an .mp4 suffix; an
     * empty storage path returns false. On success the window is flagged as recording and a media
     * scan is sent for the new file.
     */
    private boolean LocalRecordStart(int windowId)
    {
        boolean recordFlag = false;
        String recordFileRootPath = Utils.getSDCardPath();
        if (recordFileRootPath.equals(""))
        {
            return false;
        }
        else
        {
            String recordFilePath = recordFileRootPath + Constant.RECORD_PATH
                + Utils.getFileChildPath();
            File file = new File(recordFilePath);
            if (!file.exists())
            {
                file.mkdirs();
            }
            String deviceName = mainActivity.mPlayDeviceListMap.get(mPage).get(
                Utils.getNowSelectChannel()).getDeviceName();
            String recordFileName = recordFilePath + "/"
                + Utils.getFileNameByDate(deviceName) + ".mp4";
            strRecordPath = recordFileName;
            recordFlag = deviceInfoManage.startLocalRecord((byte)windowId, recordFileName);
            Log.v("vsmc", "Start-recordFlag=" + recordFlag + "-windowId=" + windowId
                + "-recordFileName=" + recordFileName);
            if (recordFlag)
            {
                Utils.localRecordState[windowId] = 1;
                Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(recordFileName));
                mediaScanIntent.setData(contentUri);
                mainActivity.sendBroadcast(mediaScanIntent);
                return true;
            }
            return false;
        }
    }
    
    /**
     * Stops recording of one window and clears its flag and the shared mIsRecord flag; called both
     * from localRecord on the UI thread and from the background tasks.
     */
    public void LocalRecordStop(int windowId)
    {
        deviceInfoManage.stopLocalRecord((byte) windowId);
        Log.v("vsmc", "Stop--windowId=" + windowId);
        Utils.localRecordState[windowId] = 0;
        mIsRecord = false;
        
    }
    
    // Refreshes the toolbar buttons for the selected window
    public Handler updateStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 119 is the only code handled; any other message is ignored.
            case 119:
                updateStreamType();
                updateRecordState();
                updateVolumeState();
                updateTalkBackState();
                break;
            default:
                break;
            }
        }
    };
    /**
     * Toolbar views filled in onCreateView and used by the listeners, tasks and update methods.
     */
    private RelativeLayout mPortraitBottomBar;
    private LinearLayout mPortraitChildToolBar;
    private FrameLayout mPortraitChildToolFL;
    private TextView mTvVolume;
    private TextView mTvRecord;
    private TextView mTvTalkBack;
    private TextView mTvPTZ;
    private TextView mTvAlarm;
    private TextView mTvPlayDataTrafficInfo;
    private TextView mTvResolutionBetter;
    private TextView mTvResolutionNormal;
    
    /**
     * Handles every toolbar control by view id. The resolution, PTZ and enlargement buttons are
     * exclusive modes tracked by mActiveButton: pressing the active one turns its mode off, and
     * pressing another restores the old button's icon before taking over.
     */
    private View.OnClickListener bottombarlistener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_full_screen:
                    // isFastDoubleClick drops rapid repeats of layout changes and capture.
                    if (!Utils.isFastDoubleClick())
                    {
                        gotoFullScreen(rlWindows[mSelectIndex], true);
                        updateWindowState();
                    }
                    break;
                case R.id.iv_multi_screen:
                    if (!Utils.isFastDoubleClick())
                    {
                        // Leaving a layout larger than four windows needs a repack through
                        // changePlayDeviceListTask; already in the four-window mode, only the
                        // windows stopped by full screen are restarted.
                        if (mainActivity.mChannelWorkMode > mainActivity.CHANNEL_WORK_MODE_FOUR)
                        {
                            mainActivity.mChannelWorkMode = mainActivity.CHANNEL_WORK_MODE_FOUR;
                            gotoMultiScreen();
                            new changePlayDeviceListTask().execute();
                        }
                        else
                        {
                            mainActivity.mChannelWorkMode = mainActivity.CHANNEL_WORK_MODE_FOUR;
                            gotoMultiScreen();
                            if (Utils.isNowPlaying)
                            {
                                new gotoMultiScreenTask().execute();
                            }
                        }
                        // Runs before any background task finishes;
                        // changePlayDeviceListTask.onPostExecute redraws again with the repacked
                        // map.
                        updateWindowState();
                    }
                    break;
                case R.id.iv_nine_screen:
                    if (!Utils.isFastDoubleClick())
                    {
                        mainActivity.mChannelWorkMode = mainActivity.CHANNEL_WORK_MODE_NINE;
                        gotoMultiScreen();
                        new changePlayDeviceListTask().execute();
                        updateWindowState();
                    }
                    break;
                case R.id.iv_sixteen_screen:
                    if (!Utils.isFastDoubleClick())
                    {
                        mainActivity.mChannelWorkMode = mainActivity.CHANNEL_WORK_MODE_SIXTEEN;
                        gotoMultiScreen();
                        new changePlayDeviceListTask().execute();
                        updateWindowState();
                    }
                    break;
                case R.id.iv_close_one:
                    closeOne(Utils.getNowSelectChannel());
                    break;
                case R.id.iv_close_all:
                	closeAndRemoveAllLivePreview();
                    break;
                
                case R.id.iv_ptz_amplify:
                    // The codes 8 and 7 go to PtzController as they stand; a result of -2 is
                    // reported to the main activity as message 120.
                    if (PtzController.ptzOperate(8) == -2)
                    {
                        mainActivity.mHandler.sendEmptyMessage(120);
                    }
                    break;
                case R.id.iv_ptz_narrow:
                    if (PtzController.ptzOperate(7) == -2)
                    {
                        mainActivity.mHandler.sendEmptyMessage(120);
                    }
                    
                    break;
                case R.id.tv_resolution_better:
                    // Nothing happens when better is already highlighted; the task itself does
                    // nothing unless the selected window is in state 2.
                    if (!mTvResolutionBetter.isSelected())
                    {
                        mTvResolutionBetter.setSelected(true);
                        mTvResolutionNormal.setSelected(false);
                        new ChangeStreamTypeTask().execute(mainActivity.STREAM_TYPE_MAIN);
                    }
                    break;
                case R.id.tv_resolution_normal:
                    if (!mTvResolutionNormal.isSelected())
                    {
                        mTvResolutionBetter.setSelected(false);
                        mTvResolutionNormal.setSelected(true);
                        if (Utils.playState[Utils.getNowSelectChannel()] == 2)
                        {
                            DeviceInfo deviceinfo = mainActivity.mPlayDeviceListMap.get(mPage).get(
                                    Utils.getNowSelectChannel());
                            // A device with one stream cannot switch to the sub stream, so a toast
                            // is shown instead, although the normal button is already highlighted.
                            if (deviceinfo.getStreamNum() == 1)
                            {
                                mainActivity.showToastInfo(R.string.current_device_no_have_second_stream);
                            }
                            else
                            {
                                new ChangeStreamTypeTask().execute(mainActivity.STREAM_TYPE_SUB);
                            }
                        
                      }
                      
                    }
                    break;
                case R.id.tv_capture:
                    if (!Utils.isFastDoubleClick())
                    {
                        if (Utils.isNowPlaying
                            && (Utils.playState[Utils.getNowSelectChannel()] == 2))
                        {
                            capture();
                        }
                    }
                    break;
                
                case R.id.tv_bottom_bar_alarm:
                	// Toggles XGPro push and keeps the alarm button's selection in step with it.
                	if (!XGPro.isEnableXGPro(mainActivity))
                    {
                	    XGPro.enableXGPro(mainActivity, true);
                        mTvAlarm.setSelected(true);
                    }
                    else
                    {
                        XGPro.enableXGPro(mainActivity, false);
                        mTvAlarm.setSelected(false);
                    }
                	break;
                case R.id.tv_bottom_bar_resolution:
                    // Pressing the active resolution button closes its panel and shows the
                    // change-screen tools again.
                    if (v.equals(mActiveButton))
                    {
                        v.setSelected(false);
                        mChildToolChangeScreen.setVisibility(View.VISIBLE);
                        mChildToolPTZ.setVisibility(View.INVISIBLE);
                        mChildToolResolution.setVisibility(View.INVISIBLE);
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.style_resolution, 0, 0);
                        mActiveButton = null;
                    }
                    else
                    {
                        // Opening the resolution panel turns enlargement off and shows the child
                        // tool frame; a previously active PTZ button gets its normal icon back,
                        // while the refreshed button states follow the selected stream.
                        Utils.enlargementEnable = false;
                        v.setSelected(true);
                        mPortraitChildToolFL.setVisibility(View.VISIBLE);
                        if (mActiveButton != null)
                        {
                            mActiveButton.setSelected(false);
                            if (mActiveButton.getId() == R.id.tv_bottom_bar_ptz)
                            {
                                TextView tv = (TextView)mActiveButton;
                                tv.setCompoundDrawablesWithIntrinsicBounds(0,
                                    R.drawable.style_ptz, 0, 0);
                            }
                        }
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.resolution_selected, 0, 0);
                        mActiveButton = v;
                        
                        mChildToolResolution.setVisibility(View.VISIBLE);
                        mChildToolPTZ.setVisibility(View.INVISIBLE);
                        mChildToolChangeScreen.setVisibility(View.INVISIBLE);
                        
                        updateStreamType();
                        
                    }
                    break;
                case R.id.tv_bottom_bar_volume:
                    playAudio();
                    break;
                case R.id.tv_bottom_bar_ptz:
                    if (v.equals(mActiveButton))
                    {
                        // Turning PTZ off also leaves full screen and restarts the other windows
                        // if playback is active.
                        v.setSelected(false);
                        Utils.setPtzEnable(false);
                        mChildToolResolution.setVisibility(View.INVISIBLE);
                        mChildToolPTZ.setVisibility(View.INVISIBLE);
                        mChildToolChangeScreen.setVisibility(View.VISIBLE);
                        TextView tv = (TextView) v;
                        tv.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.style_ptz, 0, 0);
                        gotoMultiScreen();
                        if (Utils.isNowPlaying)
                        {
                            new gotoMultiScreenTask().execute();
                        }
                        mActiveButton = null;
                    }
                    else
                    {
                        // Turning PTZ on disables enlargement and puts the selected window full
                        // screen, where gotoFullScreen aims PTZ at it once it plays.
                        v.setSelected(true);
                        Utils.setPtzEnable(true);
                        Utils.enlargementEnable = false;
                        mPortraitChildToolFL.setVisibility(View.VISIBLE);
                        if (mActiveButton != null)
                        {
                            mActiveButton.setSelected(false);
                            if (mActiveButton.getId() == R.id.tv_bottom_bar_resolution)
                            {
                                ((TextView)mActiveButton).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_resolution, 0, 0);
                            }
                        }
                        gotoFullScreen(rlWindows[mSelectIndex], true);
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.ptz_pressed, 0, 0);
                        mActiveButton = v;
                        
                        mChildToolResolution.setVisibility(View.INVISIBLE);
                        mChildToolPTZ.setVisibility(View.VISIBLE);
                        mChildToolChangeScreen.setVisibility(View.INVISIBLE);
                        
                    }
                    break;
                case R.id.tv_bottom_bar_electronic_enlargement:
                    if (v.equals(mActiveButton))
                    {
                        // Turning enlargement off returns to the grid, restarts the other windows
                        // if playing, and resets the zoom with the rectangle below and the touch
                        // listener's ratio.
                        v.setSelected(false);
                        Utils.enlargementEnable = false;
                        gotoMultiScreen();
                        if (Utils.isNowPlaying)
                        {
                            new gotoMultiScreenTask().execute();
                        }
                        mPortraitChildToolFL.setVisibility(View.VISIBLE);
                        // Reset the display region to the whole stream
                        MvcSdkRect rect = new MvcSdkRect();
                        rect.setM_dwleft(0);
                        rect.setM_dwtop(0);
                        rect.setM_dwright(Utils.streamWidth[Utils.getNowSelectChannel()]);
                        rect.setM_dwbottom(Utils.streamHeight[Utils.getNowSelectChannel()]);
                        PtzController.setDisplayRegion((byte) Utils.getNowSelectChannel(), rect, surfaceviews[Utils.getNowSelectChannel()]);
                        mLivePreviewTouchListener.initTotalRatio();
                        mActiveButton = null;
                    }
                    else
                    {
                        // Turning enlargement on disables PTZ, shows the selected window full
                        // screen and hides the child tool frame; the touch listener reads
                        // Utils.enlargementEnable.
                        v.setSelected(true);
                        Utils.enlargementEnable = true;
                        Utils.setPtzEnable(false);
                        if (mActiveButton != null)
                        {
                            mActiveButton.setSelected(false);
                            if (mActiveButton.getId() == R.id.tv_bottom_bar_resolution)
                            {
                                ((TextView)mActiveButton).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.style_resolution, 0, 0);
                            }
                            if (mActiveButton.getId() == R.id.tv_bottom_bar_ptz)
                            {
                                TextView tv = (TextView)mActiveButton;
                                tv.setCompoundDrawablesWithIntrinsicBounds(0,
                                    R.drawable.style_ptz, 0, 0);
                            }
                        }
                        gotoFullScreen(rlWindows[mSelectIndex], true);
                        mPortraitChildToolFL.setVisibility(View.INVISIBLE);
                        mActiveButton = v;
                    }
                    break;
                case R.id.tv_record:
                    // Recording needs active playback and a selected window in state 2.
                    if (Utils.isNowPlaying
                        && (Utils.playState[Utils.getNowSelectChannel()] == 2))
                    {
                        localRecord();
                    }
                    break;
                case R.id.tv_bottom_bar_talkback:
                    // Talkback needs at least one page in the play map, because talkback looks up
                    // the selected device there.
                    if (mainActivity.mPlayDeviceListMap != null
                        && mainActivity.mPlayDeviceListMap.size() > 0)
                    {
                        talkback();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    
    /**
     * The left icon toggles the sliding menu and refreshes its state; the right icon sets the
     * activity back to normal work mode and sends message 108 with arg1 1.
     */
    private View.OnClickListener topbarlistener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.iv_livepreview_menu_left)
            {
                mainActivity.toggle();
                mainActivity.initMenuState();
            }
            else if (v.getId() == R.id.iv_livepreview_menu_right)
            {
                mainActivity.mWorkMode = mainActivity.WORK_MODE_NORMAL;
                Message msg = new Message();
                msg.arg1 = 1;
                msg.what = 108;
                mainActivity.mHandler.sendMessage(msg);
            }
        }
    };
    
}
