/*
 * Drives the live preview page through clicks and real touch events against a local NvrServer
 * whose requests() list holds each request as a string such as "LIVE 1 1". The tests can thus
 * assert both what the page shows and what reached the recorder. setUp resets the static Utils
 * state for all sixteen windows, starts the recorder on a free port and logs in through the app's
 * own screens. tearDown pauses and stops the activity before the recorder goes. The helpers pump
 * the looper after each action: click runs it 100 ms, waitPlaying polls until windows show a
 * bitrate, and the gesture helpers build MotionEvents in rootLayout's coordinates.
 */
package com.dallalix.mnchd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnchd.adapter.DeviceListAdapter;
import com.dallalix.mnchd.entity.DeviceInfo;
import com.dallalix.mnchd.ui.LivePreviewFragment;
import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mvcsdk.struct.MvcSdkTAppCb;

import nvr.NvrServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live preview page driven as a user: logged in to the recorder stand-in, the camera
 * list, the windows, the gestures on the video area and every toolbar button.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {
	// rows of the camera list (the online cameras of stubs/nvr/sample.conf)
	private static final int GATE = 0, LOBBY = 1, PARKING = 2, WAREHOUSE = 3, OFFICE = 4, KITCHEN = 8;
	/**
	 * One recorder per test; the request assertions read its requests() list.
	 */
	private NvrServer nvr;
	private ActivityController<MainActivity> controller;
	private MainActivity a;
	private LivePreviewFragment live;

	@Before
	public void setUp() throws Exception {
		// Each array holds one slot per window, and layouts go up to sixteen windows, so every
		// slot is cleared.
		for (int i = 0; i < 16; i++) {
			Utils.playState[i] = 0;
			Utils.volumeState[i] = 0;
			Utils.talkbackState[i] = 0;
			Utils.localRecordState[i] = 0;
			Utils.playDataTraffic[i] = 0;
			Utils.totalPlayDataTraffic[i] = 0;
		}
		Utils.isNowPlaying = false;
		Utils.enlargementEnable = false;
		// PTZ off and the selected channel set to window 0, which the taps and toolbar assertions
		// count from.
		Utils.setPtzEnable(false);
		Utils.setNowSelectChannel(0);
		// Started before login because startAndLogin writes this port into the server list it then
		// logs in to.
		nvr = AppTestSupport.startRecorder();
		AppTestSupport.prepareDevice(true, true);
		controller = AppTestSupport.startAndLogin(nvr.port(), false);
		a = controller.get();
		live = a.mLivePreviewFragment;
		// Login waits only for at least one device; this pins the eleven the row constants depend
		// on.
		assertEquals(11, a.mTotalDeviceNum);
	}

	@After
	public void tearDown() {
		// as the phone leaves the app: the page stops its streams and the activity logs out
		controller.pause().stop();
		AppTestSupport.run(300);
		// Stopped only after the activity has been paused and stopped and the looper run, so the
		// page's stop requests still find the recorder running.
		nvr.stop();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		AppTestSupport.run(100);
	}

	/** Layout and capture buttons ignore a second tap within half a second. */
	private void clickLater(int id) {
		// 550 ms of real and looper time passes the half-second guard counted from the previous
		// tap.
		AppTestSupport.run(550);
		click(id);
	}

	private ListView cameraList() {
		return (ListView) a.findViewById(R.id.list_livepreview_device_list);
	}

	private void pickCameras(int... rows) {
		ListView list = cameraList();
		for (int row : rows) {
			// getChildAt indexes the visible children, so it matches the list position only while
			// the list is scrolled to its top.
			list.performItemClick(list.getChildAt(row), row, row);
		}
		AppTestSupport.run(50);
	}

	private void play(int... rows) {
		click(R.id.iv_livepreview_menu_right);
		pickCameras(rows);
		click(R.id.devicelist_start_preview_btn);
		// The default layout plays at most four windows per page, so six picked cameras wait for
		// four.
		waitPlaying(Math.min(rows.length, 4));
	}

	private void waitPlaying(int windows) {
		// The failure message is windows(), so a timeout prints each window's play state and text.
		assertTrue(windows(), AppTestSupport.runUntil(() -> {
			for (int i = 0; i < windows; i++) {
				if (!playing(i)) {
					return false;
				}
			}
			return true;
		}, 8000));
	}

	private String windows() {
		StringBuilder b = new StringBuilder("page " + live.mPage);
		for (int i = 0; i < 4; i++) {
			b.append(" | ").append(Utils.playState[i]).append(' ').append(text(i));
		}
		return b.toString();
	}

	/** Playing with the rate shown: "Gate Sub stream 37Kbps 11.69KB ". */
	private boolean playing(int window) {
		// The regex needs the camera name, Main or Sub, and a bitrate with an optional K, such as
		// 37Kbps or 512bps.
		return Utils.playState[window] == 2 && text(window).matches(".+ (Main|Sub) stream \\d+K?bps .*");
	}

	private String text(int window) {
		return live.tvPlayInfo[window].getText().toString();
	}

	private boolean requested(String request) {
		// Polls up to 3 s, since the request reaches the recorder some time after the click.
		return AppTestSupport.runUntil(() -> nvr.requests().contains(request), 3000);
	}

	private String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private boolean drawableTop(int id, int drawable) {
		TextView tv = (TextView) a.findViewById(id);
		// Index 1 of getCompoundDrawables is the top drawable; the shadow gives the resource it
		// was made from, which tells the on icon from the off icon.
		return Shadows.shadowOf(tv.getCompoundDrawables()[1]).getCreatedFromResId() == drawable;
	}

	// ---- gestures on the video area, in its own coordinates ----

	private void touch(int action, long down, long at, float[] xs, float[] ys) {
		// One properties and coords entry per finger; ids 0 and 1 match the pointer index put into
		// POINTER_DOWN and POINTER_UP below.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = ys[i];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Dispatched straight to rootLayout, so x and y are in the video area's own coordinates
		// with no window offset.
		MotionEvent e = MotionEvent.obtain(down, at, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		live.rootLayout.dispatchTouchEvent(e);
		// The event is handed back to the pool after dispatch.
		e.recycle();
	}

	private void touch(int action, long down, long at, float x, float y) {
		touch(action, down, at, new float[] { x }, new float[] { y });
	}

	/** A finger drawn from (x1, y1) to (x2, y2) in ms milliseconds. */
	private void fling(float x1, float y1, float x2, float y2, int ms) {
		// The looper runs 100 ms after the gesture, so the switch it starts can proceed before the
		// next assertion.
		swipe(x1, y1, x2, y2, ms);
		AppTestSupport.run(100);
	}

	/** The same finger, with nothing run after it. */
	private void swipe(float x1, float y1, float x2, float y2, int ms) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x1, y1);
		// Ten MOVE steps, even in time and distance: for 200 ms from 0.8w to 0.2w each step moves
		// 0.06w in 20 ms, which gives the detector a velocity.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, t, t + ms * i / 10, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, t, t + ms, x2, y2);
	}

	/** Moves the looper's clock on by ms at once, past the gesture timeouts. */
	private void idle(long ms) {
		// idleFor moves the looper clock by ms without sleeping, so pending tap callbacks whose
		// timeouts have passed run now.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 30, x, y);
		// 400 ms of looper time after UP passes the double-tap timeout, so the tap is confirmed as
		// a single tap.
		idle(400);
		AppTestSupport.run(100);
	}

	private void doubleTap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 30, x, y);
		// The second DOWN, 100 ms after the first, falls inside the double-tap timeout, so the
		// pair counts as one double tap.
		touch(MotionEvent.ACTION_DOWN, t + 100, t + 100, x, y);
		touch(MotionEvent.ACTION_UP, t + 100, t + 130, x, y);
		idle(400);
		AppTestSupport.run(100);
	}

	private float w(float part) {
		// Fractions of rootLayout's size: w(0.75f), h(0.25f) lands in the top right window of a
		// 2×2 grid.
		return live.rootLayout.getWidth() * part;
	}

	private float h(float part) {
		return live.rootLayout.getHeight() * part;
	}

	// ---- what a user does ----

	@Test
	public void cameraListSelectsAndSixCamerasPlayOnTwoPages() {
		click(R.id.iv_livepreview_menu_right);
		assertEquals(11, cameraList().getAdapter().getCount());
		Button start = (Button) a.findViewById(R.id.devicelist_start_preview_btn);
		start.performClick();
		// Start with nothing picked shows the min_preview_num toast and plays nothing.
		assertEquals(a.getString(R.string.min_preview_num), latestToast());

		// Select-all toggles: the first click picks all eleven rows and the button counts them;
		// the second clears them and disables the button.
		click(R.id.iv_devicelist_selectall);
		assertEquals("Start preview (11)", start.getText().toString());
		assertTrue(((CheckedTextView) cameraList().getChildAt(10).findViewById(R.id.tv_devicelist_item)).isChecked());
		click(R.id.iv_devicelist_selectall);
		assertEquals("Start preview (0)", start.getText().toString());
		assertFalse(start.isEnabled());
		assertFalse(((CheckedTextView) cameraList().getChildAt(0).findViewById(R.id.tv_devicelist_item)).isChecked());

		// Row 5 has no constant: it is the sixth online camera, which lands on page 1.
		pickCameras(GATE, LOBBY, PARKING, WAREHOUSE, OFFICE, 5);
		assertEquals("Start preview (6)", start.getText().toString());
		click(R.id.devicelist_start_preview_btn);
		// Starting the preview hides the camera list overlay.
		assertEquals(View.GONE, a.findViewById(R.id.fl_activity_main_devicelist).getVisibility());
		waitPlaying(4);
		assertTrue(text(0).startsWith("Gate Sub stream "));
		assertTrue(text(2).startsWith("Parking Main stream "));
		assertTrue(text(3).startsWith("Warehouse Sub stream "));
		// Gate shows Sub stream and asks LIVE 1 1, Parking shows Main stream and asks LIVE 3 0, so
		// the last digit follows the stream the window names.
		assertTrue(requested("LIVE 1 1") && requested("LIVE 3 0") && requested("LIVE 4 1"));
		// Six cameras in four windows need two pages, hence two indicator dots, the first
		// selected.
		assertEquals(2, live.mPageIndicatorGroup.getChildCount());
		assertTrue(dotSelected(0) && !dotSelected(1));

		// A right-to-left fling on the grid moves to page 1.
		fling(w(0.8f), h(0.5f), w(0.2f), h(0.5f), 200);
		// page 0's windows still show Gate and Lobby playing until the switch has run
		assertTrue(AppTestSupport.runUntil(() -> text(0).startsWith("Office ") && text(1).startsWith("大门 "), 8000));
		// Page 1 holds the fifth and sixth cameras in windows 0 and 1.
		waitPlaying(2);
		assertEquals(1, live.mPage);
		assertTrue(text(0).startsWith("Office Sub stream "));
		assertTrue(text(1).startsWith("大门 Sub stream "));
		// Window 2 has no camera on page 1, so it shows the idle title, and window 3 shows its
		// centre button.
		assertEquals(a.getString(R.string.menu_liveview), text(2));
		assertEquals(View.VISIBLE, live.ivWindowCenter[3].getVisibility());
		assertTrue(!dotSelected(0) && dotSelected(1));
		// Office and the sixth camera are channels 5 and 6, both on their sub stream.
		assertTrue(requested("LIVE 5 1") && requested("LIVE 6 1"));
	}

	private boolean dotSelected(int page) {
		ImageView dot = (ImageView) live.mPageIndicatorGroup.getChildAt(page).findViewById(R.id.iv_indicator);
		return dot.getBackground().getConstantState() == a.getResources().getDrawable(R.drawable.indicator_selected, null).getConstantState();
	}

	@Test
	public void layoutsRedistributeAndSingleViewFollowsGestures() {
		play(GATE, LOBBY, PARKING, WAREHOUSE, OFFICE, 5);
		// clickLater because play() has just clicked start; nine windows fit all six cameras on
		// one page, hence a single dot.
		clickLater(R.id.iv_nine_screen);
		waitPlaying(6);
		assertEquals(1, live.mPageIndicatorGroup.getChildCount());
		View group = live.mLivePreviewGroup;
		// Nine windows are shown and the tenth is hidden.
		assertEquals(View.VISIBLE, live.rlWindows[8].getVisibility());
		assertEquals(View.GONE, live.rlWindows[9].getVisibility());
		// Window 4 is the centre of a 3×3 grid, at one third of the width and height by integer
		// division.
		assertEquals(group.getWidth() / 3, live.rlWindows[4].getLeft());
		assertEquals(group.getHeight() / 3, live.rlWindows[4].getTop());
		// Window 5 holds the sixth camera, moved there from page 1.
		assertTrue(text(5).startsWith("大门 "));

		clickLater(R.id.iv_sixteen_screen);
		waitPlaying(6);
		assertEquals(View.VISIBLE, live.rlWindows[15].getVisibility());
		// In the 4×4 grid window 5 is row 1, column 1, so its left edge is a quarter of the width,
		// and every window is a quarter wide.
		assertEquals(group.getWidth() / 4, live.rlWindows[5].getLeft());
		assertEquals(group.getWidth() / 4, live.rlWindows[0].getWidth());

		clickLater(R.id.iv_multi_screen);
		waitPlaying(4);
		// Back to four windows: six cameras need two pages again, and window 1 starts at half the
		// width.
		assertEquals(2, live.mPageIndicatorGroup.getChildCount());
		assertEquals(group.getWidth() / 2, live.rlWindows[1].getLeft());

		// a double tap on the top right window shows it alone, another brings the grid back
		doubleTap(w(0.75f), h(0.25f));
		// Single view: the double-tapped window 1 fills the whole group and the others are GONE.
		assertTrue(live.mSingleChannel);
		assertEquals(View.GONE, live.rlWindows[0].getVisibility());
		assertEquals(group.getWidth(), live.rlWindows[1].getWidth());
		assertEquals(group.getHeight(), live.rlWindows[1].getHeight());
		// Any point works for the way back, since window 1 now covers the whole area.
		doubleTap(w(0.5f), h(0.5f));
		assertFalse(live.mSingleChannel);
		waitPlaying(4);
		assertEquals(group.getWidth() / 2, live.rlWindows[3].getLeft());

		// in single view a fling moves to the next camera (Parking, window 2), and back
		doubleTap(w(0.75f), h(0.25f));
		// In single view the right-to-left fling moves on to the next camera rather than to the
		// next page.
		fling(w(0.8f), h(0.5f), w(0.2f), h(0.5f), 200);
		assertTrue(AppTestSupport.runUntil(() -> playing(2) && text(2).startsWith("Parking "), 5000));
		assertEquals(View.VISIBLE, live.rlWindows[2].getVisibility());
		assertEquals(View.GONE, live.rlWindows[1].getVisibility());
		assertEquals(group.getWidth(), live.rlWindows[2].getWidth());
		// The first switch settles before the reverse fling.
		AppTestSupport.run(200);
		// A left-to-right fling goes back one camera, from Parking to Lobby in window 1.
		fling(w(0.2f), h(0.5f), w(0.8f), h(0.5f), 200);
		assertTrue(AppTestSupport.runUntil(() -> playing(1) && text(1).startsWith("Lobby "), 5000));
		assertEquals(View.GONE, live.rlWindows[2].getVisibility());
		// a second fling while the first still switches is ignored: Parking starts once, Warehouse not
		int served = nvr.requests().size();
		// swipe rather than fling, so the looper does not run between them and the second arrives
		// while the first switch is still pending.
		swipe(w(0.8f), h(0.5f), w(0.2f), h(0.5f), 200);
		swipe(w(0.8f), h(0.5f), w(0.2f), h(0.5f), 200);
		assertTrue(AppTestSupport.runUntil(() -> playing(2) && text(2).startsWith("Parking "), 5000));
		AppTestSupport.run(500);
		// Exactly one new request, Parking's; a second switch would have added one for Warehouse.
		assertEquals("[LIVE 3 0]", nvr.requests().subList(served, nvr.requests().size()).toString());
	}

	@Test
	public void emptyWindowChoosesOneCameraAndCloseStopsThem() {
		// a tap on the empty third window opens the list to choose one camera
		live.ivWindowCenter[2].performClick();
		AppTestSupport.run(200);
		// The list opens for a single pick: the start button is hidden, so picking a row starts
		// that camera at once.
		assertEquals(View.VISIBLE, a.findViewById(R.id.fl_activity_main_devicelist).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.devicelist_start_preview_btn).getVisibility());
		pickCameras(KITCHEN);
		assertTrue(AppTestSupport.runUntil(() -> playing(2) && text(2).startsWith("Kitchen "), 8000));
		// Kitchen is row 8 but channel 10, so row and channel numbers need not line up.
		assertTrue(requested("LIVE 10 1"));
		// Window 0 is still empty and shows its centre button, which is used next.
		assertEquals(View.VISIBLE, live.ivWindowCenter[0].getVisibility());

		live.ivWindowCenter[0].performClick();
		AppTestSupport.run(200);
		pickCameras(GATE);
		assertTrue(AppTestSupport.runUntil(() -> playing(0) && text(0).startsWith("Gate "), 8000));

		// close one: the selected window (Gate) only
		click(R.id.iv_close_one);
		// Only Gate's window returns to state 0 and shows its centre button again.
		assertTrue(AppTestSupport.runUntil(() -> Utils.playState[0] == 0, 3000));
		assertEquals(View.VISIBLE, live.ivWindowCenter[0].getVisibility());
		// 1.2 s later window 2 still plays, so close-one left the other windows alone.
		AppTestSupport.run(1200);
		assertTrue(playing(2));

		click(R.id.iv_close_all);
		// Close-all clears the playing flag, every window's state and text, and the activity's map
		// of playing devices.
		assertTrue(AppTestSupport.runUntil(() -> !Utils.isNowPlaying, 3000));
		assertEquals(0, Utils.playState[2]);
		assertEquals(a.getString(R.string.menu_liveview), text(2));
		assertTrue(a.mPlayDeviceListMap.isEmpty());
	}

	@Test
	public void resolutionSwitchesStreams() {
		play(GATE, PARKING);
		// Opens the resolution sub-toolbar; normal is selected because Gate plays its sub stream.
		click(R.id.tv_bottom_bar_resolution);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_child_tool_resolution).getVisibility());
		assertTrue(a.findViewById(R.id.tv_resolution_normal).isSelected());
		click(R.id.tv_resolution_better);
		assertTrue(requested("LIVE 1 0"));
		// Choosing better restarts Gate on its main stream; choosing normal brings the sub stream
		// back.
		assertTrue(AppTestSupport.runUntil(() -> playing(0) && text(0).startsWith("Gate Main stream "), 5000));
		click(R.id.tv_resolution_normal);
		assertTrue(AppTestSupport.runUntil(() -> playing(0) && text(0).startsWith("Gate Sub stream "), 5000));
		// Two LIVE 1 1 requests: the first start and the return to normal.
		assertEquals(2, nvr.requests().stream().filter(r -> r.equals("LIVE 1 1")).count());

		// Parking has a single stream
		tap(w(0.75f), h(0.25f));
		// The tap selects window 1, Parking, which plays its main stream, so better is shown
		// selected.
		assertTrue(a.findViewById(R.id.tv_resolution_better).isSelected());
		click(R.id.tv_resolution_normal);
		// Normal is refused with a toast, and 500 ms later Parking has still had just its first
		// LIVE request.
		assertEquals(a.getString(R.string.current_device_no_have_second_stream), latestToast());
		AppTestSupport.run(500);
		assertEquals(1, nvr.requests().stream().filter(r -> r.startsWith("LIVE 3 ")).count());
	}

	@Test
	public void captureAndRecordWriteFiles() throws Exception {
		play(GATE);
		click(R.id.tv_capture);
		// The capture toast's text is the saved file's path, so it is read as a File.
		File jpeg = new File(latestToast());
		assertTrue(jpeg.getPath(), jpeg.getPath().startsWith(Utils.getSDCardPath() + "/NVR/capture/"));
		// The name is the camera name, an underscore and fourteen digits, then .jpg.
		assertTrue(jpeg.getName().matches("Gate_\\d{14}\\.jpg"));
		byte[] picture = Files.readAllBytes(jpeg.toPath());
		// FF D8 is the JPEG start-of-image marker, so image data was written rather than an empty
		// file.
		assertEquals((byte) 0xFF, picture[0]);
		assertEquals((byte) 0xD8, picture[1]);

		// The recording mark in window 0's layout is hidden until recording starts.
		View mark = live.rlWindows[0].findViewById(R.id.window_iv_recording);
		assertEquals(View.GONE, mark.getVisibility());
		click(R.id.tv_record);
		// The record toast also carries a path, here of the MP4 under NVR/record.
		File mp4 = new File(latestToast());
		assertTrue(mp4.getPath().startsWith(Utils.getSDCardPath() + "/NVR/record/"));
		assertTrue(mp4.getName().endsWith(".mp4"));
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertTrue(a.findViewById(R.id.tv_record).isSelected());
		long size = mp4.length();
		// The file growing within 3 s shows frames are written while recording.
		assertTrue(AppTestSupport.runUntil(() -> mp4.length() > size, 3000));

		click(R.id.tv_record);
		assertEquals(View.GONE, mark.getVisibility());
		assertFalse(a.findViewById(R.id.tv_record).isSelected());
		// After the second click the length must stay the same for 1.5 s: writing has stopped.
		long stopped = mp4.length();
		AppTestSupport.run(1500);
		assertEquals(stopped, mp4.length());
	}

	@Test
	public void volumeAndTalkback() {
		play(GATE, OFFICE);
		click(R.id.tv_bottom_bar_volume);
		// Volume toggles for the selected window 0, and the toolbar icon follows the state.
		assertEquals(1, Utils.volumeState[0]);
		assertTrue(drawableTop(R.id.tv_bottom_bar_volume, R.drawable.style_volume_on));
		click(R.id.tv_bottom_bar_volume);
		assertEquals(0, Utils.volumeState[0]);
		assertTrue(drawableTop(R.id.tv_bottom_bar_volume, R.drawable.style_volume_off));

		click(R.id.tv_bottom_bar_talkback);
		// Talkback on Gate sends TALK 1; the icon may turn on later than the click, hence
		// runUntil.
		assertTrue(requested("TALK 1"));
		assertTrue(AppTestSupport.runUntil(() -> drawableTop(R.id.tv_bottom_bar_talkback, R.drawable.style_talkback_on), 3000));
		assertEquals(1, Utils.talkbackState[0]);
		click(R.id.tv_bottom_bar_talkback);
		// Ending talkback sends TALKEND for the same channel and turns the icon off.
		assertTrue(requested("TALKEND 1"));
		assertTrue(drawableTop(R.id.tv_bottom_bar_talkback, R.drawable.style_talkback_off));

		// Office has no audio
		tap(w(0.75f), h(0.25f));
		// The tap on the top right selected window 1, Office.
		assertEquals(1, Utils.getNowSelectChannel());
		click(R.id.tv_bottom_bar_talkback);
		String noAudio = a.getString(R.string.audio_dvs_noauddecchn_err);
		// Talkback on Office fails with the no-audio toast, and the icon stays off.
		assertTrue(AppTestSupport.runUntil(() -> noAudio.equals(latestToast()), 3000));
		assertTrue(drawableTop(R.id.tv_bottom_bar_talkback, R.drawable.style_talkback_off));
	}

	@Test
	public void ptzGesturesAndButtonsReachTheCamera() {
		play(GATE, WAREHOUSE);
		// Turning PTZ on switches to single view and shows the PTZ toolbar.
		click(R.id.tv_bottom_bar_ptz);
		assertTrue(live.mSingleChannel);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_child_tool_ptz).getVisibility());
		// a fling to the left pans left, a slow one down tilts down with the small step (the fling's
		// speed, which picks the step, is the host's estimate and is only checked for a slow one)
		fling(w(0.5f) + 300, h(0.5f), w(0.5f) - 300, h(0.5f), 40);
		assertTrue(AppTestSupport.runUntil(() -> nvr.requests().stream().anyMatch(r -> r.startsWith("PTZ 1 4 ")), 3000));
		// 300 px down in 400 ms is the slow fling whose step, 05, is checked; the zoom buttons
		// below send the same step.
		fling(w(0.5f), h(0.5f) - 150, w(0.5f), h(0.5f) + 150, 400);
		assertTrue(requested("PTZ 1 1 05"));
		click(R.id.iv_ptz_amplify);
		assertTrue(requested("PTZ 1 8 05"));
		click(R.id.iv_ptz_narrow);
		assertTrue(requested("PTZ 1 7 05"));
		// a long press turns the camera to the pressed point: x, y, width, height
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, 100, 50);
		// 800 ms of looper time with the finger down passes the long-press timeout.
		idle(800);
		touch(MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis(), 100, 50);
		int height = live.rootHeight;
		int width = (int) (height * Utils.windowAspectRatio);
		// After 45 come four little-endian ints from le(): x 100 gives 64000000, y 50 gives
		// 32000000, then a width of rootHeight times windowAspectRatio, then rootHeight.
		assertTrue(requested("PTZPOS 1 45 64000000" + "32000000" + le(width) + le(height)));

		// PTZ off returns to the grid; window 1 (Warehouse) is then selected and PTZ tried on it,
		// which it lacks.
		click(R.id.tv_bottom_bar_ptz);
		assertFalse(live.mSingleChannel);
		waitPlaying(2);
		tap(w(0.75f), h(0.25f));
		click(R.id.tv_bottom_bar_ptz);
		click(R.id.iv_ptz_amplify);
		String noPtz = a.getString(R.string.device_not_support_ptz_control);
		assertTrue(AppTestSupport.runUntil(() -> noPtz.equals(latestToast()), 3000));
	}

	@Test
	public void ptzAfterASingleViewFlickReachesTheCameraShown() {
		play(GATE, LOBBY, WAREHOUSE);
		// Gate alone, flicked on to Lobby: PTZ turns Lobby
		doubleTap(w(0.25f), h(0.25f));
		// Gate alone, flicked on, shows Lobby in window 1.
		fling(w(0.8f), h(0.5f), w(0.2f), h(0.5f), 200);
		assertTrue(AppTestSupport.runUntil(() -> playing(1) && text(1).startsWith("Lobby "), 5000));
		click(R.id.tv_bottom_bar_ptz);
		fling(w(0.5f) + 300, h(0.5f), w(0.5f) - 300, h(0.5f), 40);
		// PTZ requests must name channel 2, Lobby, and none may name channel 1; the message prints
		// every request on failure.
		assertTrue(AppTestSupport.runUntil(() -> nvr.requests().stream().anyMatch(r -> r.startsWith("PTZ 2 4 ")), 3000));
		click(R.id.iv_ptz_amplify);
		assertTrue(AppTestSupport.runUntil(() -> nvr.requests().stream().anyMatch(r -> r.startsWith("PTZ 2 8 ")), 3000));
		assertFalse(nvr.requests().toString(), nvr.requests().stream().anyMatch(r -> r.startsWith("PTZ 1 ")));
		click(R.id.tv_bottom_bar_ptz);
		// Leaving PTZ returns to the three-window grid.
		waitPlaying(3);
		// Lobby alone, flicked on to Warehouse, which has no PTZ
		doubleTap(w(0.75f), h(0.25f));
		fling(w(0.8f), h(0.5f), w(0.2f), h(0.5f), 200);
		// Lobby alone, flicked on, shows Warehouse in window 2.
		assertTrue(AppTestSupport.runUntil(() -> playing(2) && text(2).startsWith("Warehouse "), 5000));
		click(R.id.tv_bottom_bar_ptz);
		click(R.id.iv_ptz_amplify);
		String noPtz = a.getString(R.string.device_not_support_ptz_control);
		assertTrue(AppTestSupport.runUntil(() -> noPtz.equals(latestToast()), 3000));
	}

	private static String le(int v) {
		// Eight hex digits, low byte first: 100 gives 64000000 and 0x01020304 gives 04030201.
		return String.format("%02x%02x%02x%02x", v & 0xff, (v >> 8) & 0xff, (v >> 16) & 0xff, (v >> 24) & 0xff);
	}

	@Test
	public void electronicEnlargementChangesTheShownRegion() throws Exception {
		play(GATE);
		click(R.id.tv_bottom_bar_electronic_enlargement);
		assertTrue(live.mSingleChannel);
		// The stream's full frame size, which the zoomed region is compared with.
		int width = Utils.streamWidth[0];
		int height = Utils.streamHeight[0];
		// spread two fingers around the middle
		long t = SystemClock.uptimeMillis();
		float cx = w(0.5f), cy = h(0.5f);
		touch(MotionEvent.ACTION_DOWN, t, t, cx - 50, cy);
		// The second finger goes down as pointer index 1, shifted into the action, 100 px from the
		// first.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, t + 10,
				new float[] { cx - 50, cx + 50 }, new float[] { cy, cy });
		for (int i = 1; i <= 5; i++) {
			// Each move spreads the fingers 30 px further on each side; after five they are 400 px
			// apart.
			touch(MotionEvent.ACTION_MOVE, t, t + 10 + i * 20, new float[] { cx - 50 - i * 30, cx + 50 + i * 30 },
					new float[] { cy, cy });
		}
		// The second finger lifts first, then the first.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, t + 130,
				new float[] { cx - 200, cx + 200 }, new float[] { cy, cy });
		touch(MotionEvent.ACTION_UP, t, t + 140, cx - 200, cy);
		AppTestSupport.run(100);
		long[] zoomed = region(0);
		// A region is left, top, right, bottom; a width and height below the frame's mean the view
		// is zoomed in.
		assertTrue(Arrays.toString(zoomed), zoomed[2] - zoomed[0] < width && zoomed[3] - zoomed[1] < height);

		// a drag to the left moves the region to the right
		fling(w(0.6f), h(0.5f), w(0.4f), h(0.5f), 600);
		long[] moved = region(0);
		// Both left and right grow, so the region moved without changing size.
		assertTrue(moved[0] > zoomed[0] && moved[2] > zoomed[2]);

		click(R.id.tv_bottom_bar_electronic_enlargement);
		assertFalse(live.mSingleChannel);
		// Leaving zoom restores the full frame, 0, 0, width, height, and the grid.
		assertEquals(Arrays.toString(new long[] { 0, 0, width, height }), Arrays.toString(region(0)));
	}

	/** The display region the window's renderer was last given, as the SDK stand-in holds it. */
	private static long[] region(int window) throws Exception {
		// Reads the static regions field by reflection: one long[4] per window.
		Field f = Class.forName("mvcsdk.MvcSdkStub").getDeclaredField("regions");
		f.setAccessible(true);
		return ((long[][]) f.get(null))[window];
	}

	@Test
	public void alarmKeepsItsStateAndTrafficCountsBytes() {
		TextView traffic = (TextView) a.findViewById(R.id.tv_play_data_traffic_info);
		// Traffic reads zero before any stream has played.
		assertEquals("Traffic: 0.0KB", traffic.getText().toString());
		assertFalse(a.findViewById(R.id.tv_bottom_bar_alarm).isSelected());
		click(R.id.tv_bottom_bar_alarm);
		assertTrue(a.findViewById(R.id.tv_bottom_bar_alarm).isSelected());
		// the page is built again when it is opened from the menu
		a.toggle();
		// Leaving and reopening the page builds it again; the alarm must still be selected, so its
		// state outlives the view.
		click(R.id.ll_menu_devicemanange);
		a.toggle();
		click(R.id.ll_menu_livepreview);
		assertTrue(a.findViewById(R.id.tv_bottom_bar_alarm).isSelected());
		click(R.id.tv_bottom_bar_alarm);
		assertFalse(a.findViewById(R.id.tv_bottom_bar_alarm).isSelected());

		play(GATE);
		// Looked up again because the page was rebuilt.
		TextView tv = (TextView) a.findViewById(R.id.tv_play_data_traffic_info);
		assertTrue(AppTestSupport.runUntil(() -> !tv.getText().toString().equals("Traffic: 0.0KB"), 5000));
		String first = tv.getText().toString();
		// A first change shows bytes were counted, and a second shows the count keeps going.
		assertTrue(AppTestSupport.runUntil(() -> !tv.getText().toString().equals(first), 5000));
	}

	// ---- the rules beneath ----

	@Test
	public void failedWindowShowsWhyAndSelectAllStopsAt36() throws Exception {
		play(GATE);
		// Each pair is an error number and the string the window must show after the camera name.
		int[][] failures = { { 10392, R.string.playstate_nvr_cpu_performance_deficiency },
			{ 10316, R.string.playstate_play_index_too_big }, { 18209, R.string.playstate_play_failed } };
		for (int[] failure : failures) {
			MvcSdkTAppCb cb = new MvcSdkTAppCb();
			cb.setnAcWinId(0);
			cb.setnAcErrNo(failure[0]);
			// handled at once, before the window's next statistics arrive
			a.mHandler.dispatchMessage(a.mHandler.obtainMessage(11, cb));
			assertEquals("Gate " + a.getString(failure[1]), text(0));
			// A failed window hides its centre button as INVISIBLE, not GONE.
			assertEquals(View.INVISIBLE, live.ivWindowCenter[0].getVisibility());
		}

		List<DeviceInfo> cameras = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			// Forty cameras, built straight into an adapter without the recorder.
			cameras.add(new DeviceInfo("Camera " + i, i, 2, true, 1));
		}
		DeviceListAdapter adapter = new DeviceListAdapter(a, cameras);
		adapter.initSelectAllItem();
		// Select-all picks only the first 36: position 35 is selected and 36 is not.
		assertEquals(36, adapter.selectedMap.values().stream().filter(b -> b).count());
		assertTrue(adapter.selectedMap.get(35) && !adapter.selectedMap.get(36));
		// initSelectedItem clears all forty.
		adapter.initSelectedItem();
		assertEquals(40, adapter.selectedMap.values().stream().filter(b -> !b).count());

		// the recorder drops while the list is open: select-all counts the rows left, none
		click(R.id.iv_livepreview_menu_right);
		nvr.stop();
		// The disconnect toast shows that the app noticed the drop before select-all is pressed.
		assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.toastShown(R.string.disconnect_server), 5000));
		click(R.id.iv_devicelist_selectall);
		assertEquals("Start preview (0)", ((Button) a.findViewById(R.id.devicelist_start_preview_btn)).getText().toString());
		// the recorder comes back, so no failing reconnect outlives the test
		nvr.start(nvr.port());
		// Waits up to 10 s for the reconnect text to read success.
		assertTrue(AppTestSupport.runUntil(() -> a.mTvReconnectInfo.getText().toString().equals(a.getString(R.string.reconnect_success)), 10000));
	}
}
