/*
 * Drives MainActivity under Robolectric against a local NvrServer to check three things: a dropped
 * recorder connection is retried under a numbered banner; a restart logs in again and refills the
 * same windows; and back asks before exiting. Each test gets a fresh recorder in startRecorder and
 * stops it in stopRecorder. play picks cameras through the side list, and windowCameras reads back
 * which camera each window holds, so a test can compare the windows before and after a drop or
 * restart.
 */
package com.dallalix.mnchd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dallalix.mnchd.entity.DeviceInfo;
import com.dallalix.mnchd.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nvr.NvrServer;

/**
 * Reconnecting when the recorder drops, auto-login at start with the cameras selected
 * last, and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {
	private NvrServer recorder;
	/**
	 * Kept so the reconnect test can restart the recorder on the same port the app already logged
	 * in to, which is where its retries go.
	 */
	private int port;
	private ActivityController<MainActivity> controller;
	/**
	 * Replaced whenever a test restarts the app, so the helpers always read the activity that is
	 * now running.
	 */
	private MainActivity activity;

	@Before
	public void startRecorder() throws Exception {
		AppTestSupport.prepareDevice(true, true);
		recorder = AppTestSupport.startRecorder();
		port = recorder.port();
	}

	@After
	public void stopRecorder() {
		recorder.stop();
	}

	/** Chooses the list's rows in the right-hand device list and starts the preview. */
	private void play(int... rows) {
		// Opens the right-hand device list; the half second of looper time lets it fill before its
		// rows are clicked.
		activity.findViewById(R.id.iv_livepreview_menu_right).performClick();
		AppTestSupport.run(500);
		ListView devices = (ListView) activity.findViewById(R.id.list_livepreview_device_list);
		for (int row : rows) {
			// Rows are taken by child index, so only rows already laid out can be picked; the row
			// number serves as both position and id.
			devices.performItemClick(devices.getChildAt(row), row, row);
		}
		activity.findViewById(R.id.devicelist_start_preview_btn).performClick();
		// Waits up to ten seconds until one window per chosen row plays, and fails the test
		// otherwise.
		assertTrue(AppTestSupport.runUntil(() -> playing(rows.length), 10000));
	}

	/**
	 * Returns true only when each of the first windows entries of Utils.playState equals 2; play
	 * and the tests wait on this.
	 */
	private static boolean playing(int windows) {
		for (int i = 0; i < windows; i++) {
			if (Utils.playState[i] != 2) {
				return false;
			}
		}
		return true;
	}

	/** The camera ids of the first page's windows, in window order. */
	private List<Integer> windowCameras() {
		List<Integer> ids = new ArrayList<>();
		for (DeviceInfo info : activity.mPlayDeviceListMap.get(0).values()) {
			ids.add(info.getDeviceId());
		}
		return ids;
	}

	private String banner() {
		return activity.mTvReconnectInfo.getText().toString();
	}

	@Test
	public void reconnectsAfterTheRecorderDropsAndPlaysTheSameCamerasAgain() throws Exception {
		controller = AppTestSupport.startAndLogin(port, false);
		activity = controller.get();
		play(1, 2, 4, 5);
		List<Integer> cameras = windowCameras();

		// Stopping the recorder under a live connection makes the app show disconnect_server,
		// raise the banner at its first attempt and reset the first window's play state to 0.
		recorder.stop();
		assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.toastShown(R.string.disconnect_server), 5000));
		assertEquals(View.VISIBLE, activity.mLLReconnectInfo.getVisibility());
		assertEquals(activity.getString(R.string.reconnect_nvr, "1st"), banner());
		assertEquals(0, Utils.playState[0]);
		// Each attempt waits a few seconds; a failed one starts the next.
		assertTrue(AppTestSupport.runUntil(() -> banner().equals(activity.getString(R.string.reconnect_nvr, "2nd")), 10000));
		// By the time the second attempt shows, the failed first one has raised
		// connectting_cs_failed.
		assertTrue(AppTestSupport.toastShown(R.string.connectting_cs_failed));
		assertTrue(AppTestSupport.runUntil(() -> banner().equals(activity.getString(R.string.reconnect_nvr, "3rd")), 10000));

		// Counted now so the LIVE check below only looks at requests that arrive after the
		// restart.
		int before = recorder.requests().size();
		recorder.start(port);
		assertTrue(AppTestSupport.runUntil(() -> banner().equals(activity.getString(R.string.reconnect_success)), 10000));
		assertEquals(View.INVISIBLE, activity.mLLReconnectInfo.getVisibility());
		// After reconnecting, all four windows play the same cameras again, and the restarted
		// recorder gets at least four LIVE requests.
		assertTrue(AppTestSupport.runUntil(() -> playing(4), 10000));
		assertEquals(cameras, windowCameras());
		assertEquals(4, activity.mChannelWorkMode);
		assertTrue(recorder.requests().subList(before, recorder.requests().size()).toString(),
				recorder.requests().subList(before, recorder.requests().size()).stream().filter(r -> r.startsWith("LIVE")).count() >= 4);
	}

	@Test
	public void autoLoginAtStartPlaysTheCamerasOfLastTimeButNotWithoutWifi() throws Exception {
		// Passes true to startAndLogin, unlike the other tests, and the next start of the app then
		// logs in by itself.
		controller = AppTestSupport.startAndLogin(port, true);
		activity = controller.get();
		play(0, 3, 5);
		List<Integer> cameras = windowCameras();
		// Tearing the activity down logs out, and the recorder must see that within five seconds.
		controller.pause().stop().destroy();
		assertTrue(AppTestSupport.runUntil(() -> recorder.requests().contains("LOGOUT"), 5000));

		// The phone starts the app again: SD card and preferences are kept.
		int logins = count("LOGIN");
		controller = AppTestSupport.startApp();
		activity = controller.get();
		assertTrue(AppTestSupport.runUntil(() -> activity.isLogin && playing(3), 10000));
		// Exactly one more LOGIN shows that the restart logged in once.
		assertEquals(logins + 1, count("LOGIN"));
		assertEquals(cameras, windowCameras());
		controller.pause().stop().destroy();

		// With false as prepareDevice's second argument, the next start shows net_disconnect at
		// once. After 1.5 s of looper time it has neither logged in nor sent a LOGIN.
		AppTestSupport.prepareDevice(true, false);
		activity = AppTestSupport.startApp().get();
		assertEquals(activity.getString(R.string.net_disconnect), ShadowToast.getTextOfLatestToast());
		AppTestSupport.run(1500);
		assertFalse(activity.isLogin);
		assertEquals(logins + 1, count("LOGIN"));
	}

	/**
	 * Counts recorded requests that start with the given word, so LOGIN also matches requests that
	 * carry a user name after it.
	 */
	private int count(String request) {
		return (int) recorder.requests().stream().filter(r -> r.startsWith(request)).count();
	}

	@Test
	public void backAsksBeforeExitingAndOkLogsOutAndFinishes() throws Exception {
		controller = AppTestSupport.startAndLogin(port, false);
		activity = controller.get();
		play(0, 1);

		// Back goes straight to onKeyDown, and the exit dialog is already showing without any
		// looper time.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_exit_app_cancel).performClick();
		AppTestSupport.run(300);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(activity.isLogin);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_app_ok).performClick();
		// OK logs out, saves the selection and finishes, all within five seconds.
		assertTrue(AppTestSupport.runUntil(() -> activity.isFinishing(), 5000));
		assertTrue(recorder.requests().contains("LOGOUT"));
		// The selection is saved on external storage as one line per played camera in window
		// order, so rows 0 and 1 give lines starting Gate and Lobby.
		File saved = new File(Environment.getExternalStorageDirectory(), "NVR/selectdevices_list_pad.dat");
		List<String> lines = Files.readAllLines(saved.toPath(), StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("Gate") && lines.get(1).startsWith("Lobby"));
	}
}
