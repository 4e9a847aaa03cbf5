package com.dallalix.mnchd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnchd.entity.DeviceInfo;
import com.dallalix.mnchd.entity.PlayBackTimeLineData;
import com.dallalix.mnchd.ui.PlayBackFragment;
import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mnchd.view.TimeLineContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import nvr.NvrServer;

/**
 * A camera's recordings of a day played from the timeline, driven as a user: the
 * playback page's camera list, the timeline dragged under its cursor, the toolbar. Sample config:
 * Gate records 08:00-12:00 and 13:00-23:00, Lobby all day, Office never.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {
	private NvrServer recorder;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private PlayBackFragment page;
	private TimeLineContainer timeline;
	private final LocalDate today = LocalDate.now();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.prepareDevice(true, true);
		recorder = AppTestSupport.startRecorder();
		Utils.playbackState = 0;
		Utils.localPlayBackRecordState = 0;
		Utils.volumePlaybackState = 0;
		Utils.setPlayBackSelectDevice(null);
		Utils.setPlayBackSelectHour(0);
		Utils.setPlayBackSelectMin(0);
		controller = AppTestSupport.startAndLogin(recorder.port(), false);
		activity = controller.get();
		activity.toggle();
		click(R.id.ll_menu_playback);
		AppTestSupport.run(1200);
		page = activity.mPlayBackFragment;
		timeline = page.timelineContainer;
	}

	@After
	public void tearDown() {
		// as the phone leaves the app: the activity logs out, so none of its threads outlives the test
		controller.pause().stop();
		AppTestSupport.run(300);
		recorder.stop();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		AppTestSupport.run(200);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the camera list from the top bar and chooses the camera. */
	private void choose(String camera) {
		click(R.id.iv_playback_menu_right);
		assertEquals(View.VISIBLE, activity.mFLMainDeviceList.getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.list_playback_device_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (((DeviceInfo) list.getItemAtPosition(i)).getDeviceName().equals(camera)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(camera + " not in the list");
	}

	/** Waits until the recording plays on from the second and the cursor's time follows it. */
	private void waitPlayingFrom(long seconds) {
		assertTrue(AppTestSupport.runUntil(() -> Utils.playbackState == 1 && timeline.getCursorPosition() > seconds
				&& timeline.getCursorPosition() < seconds + 10, 10000));
	}

	/** x of a second of the strip's first (1) or second (2) day; a day is four visible widths. */
	private int x(int day, int seconds) {
		int dayWidth = timeline.getWidth() * 4;
		return (day - 1) * dayWidth + (int) ((long) seconds * dayWidth / 86400);
	}

	/** A finger drags the strip until that x is under the centre cursor, then lifts. */
	private void dragTo(int x) {
		int dx = timeline.getScrollX() + timeline.getWidth() / 2 - x;
		dx += Integer.signum(dx) * ViewConfiguration.get(activity).getScaledTouchSlop();
		long t = SystemClock.uptimeMillis();
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 640, 50, 0));
		int steps = Math.abs(dx) / 40 + 1;
		for (int i = 1; i <= steps; i++) {
			timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 640 + dx * i / steps, 50, 0));
		}
		assertTrue(timeline.mIsDown);
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 20 + 300, MotionEvent.ACTION_UP, 640 + dx, 50, 0));
		assertFalse(timeline.mIsDown);
	}

	/** Draws the strip as the screen does. */
	private Bitmap drawn() {
		View line = timeline.getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
		line.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The colour drawn at x in the strip's recordings band. */
	private static int band(Bitmap bitmap, int x) {
		return bitmap.getPixel(x, (int) (bitmap.getHeight() * 0.7));
	}

	private static String time(long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	private void waitRequest(String request) {
		assertTrue(request + " in " + recorder.requests(), AppTestSupport.runUntil(() -> recorder.requests().contains(request), 10000));
	}

	@Test
	public void choosingACameraDrawsItsRecordingsAndPlaysFromTheCursor() {
		assertEquals(today.toString(), timeline.tvDate.getText().toString());
		// The page shows the strip: drawn as the screen does.
		drawn();
		choose("Gate");
		// The cursor is at 00:00 when the page opens; the recorder plays from the first recording after it.
		waitRequest("QUERY 1 " + today + " 00:00:00 23:59:59");
		waitRequest("REC 1 1 " + today + " 00:00:00 23:59:59");
		waitPlayingFrom(8 * 3600 - 1);
		assertEquals(View.GONE, activity.mFLMainDeviceList.getVisibility());
		assertEquals("Home", text(R.id.tv_playback_devicelist_groupname));
		assertTrue(AppTestSupport.runUntil(() -> page.tvWindowTextStateInfoPlayBack.getText().toString().matches("Gate \\d+K?bps [\\d.]+[KM]B.*"), 5000));

		// The cursor and its time move on as it plays, the strip with them.
		long before = timeline.getCursorPosition();
		assertTrue(before >= 8 * 3600 && before < 8 * 3600 + 10);
		AppTestSupport.run(2100);
		assertTrue(timeline.getCursorPosition() >= before + 2);
		assertEquals(time(timeline.getCursorPosition()), timeline.tvTime.getText().toString());

		List<PlayBackTimeLineData> spans = activity.mPlayBackTimeLineData.get(page.getCurrentSelectDate());
		assertEquals(2, spans.size());
		assertEquals(13 * 3600, spans.get(1).getStartTime());
		assertEquals(23 * 3600, spans.get(1).getEndTime());
		// Today lies in the strip's second day: drawn from 08:00 to 12:00 and from 13:00 to 23:00.
		// Drawn anew, the strip stays with the cursor.
		Bitmap bitmap = drawn();
		assertEquals(x(2, 8 * 3600), timeline.getScrollX() + timeline.getWidth() / 2, 2);
		int[] recorded = { 9, 11, 14, 22 };
		int[] notRecorded = { 6, 12, 23 };
		for (int h : recorded) {
			assertEquals("at " + h, 0xFF2BB2FF, band(bitmap, x(2, h * 3600 + 1800)));
		}
		for (int h : notRecorded) {
			assertFalse("at " + h, band(bitmap, x(2, h * 3600 + 1800)) == 0xFF2BB2FF);
		}
		// Twelve hours in the visible width: a day is two widths, so each x is halved.
		page.mTimeLine.setShowWidth(timeline.getWidth(), 12);
		assertEquals(0xFF2BB2FF, band(drawn(), x(2, 9 * 3600 + 1800) / 2));
	}

	@Test
	public void aCameraWithoutRecordingsThatDayOrAfterTheCursorSaysSo() {
		choose("Office");
		assertTrue(AppTestSupport.runUntil(() -> activity.getString(R.string.current_day_no_record).equals(ShadowToast.getTextOfLatestToast()), 10000));
		AppTestSupport.run(500);
		assertEquals(0, Utils.playbackState);
		assertFalse(recorder.requests().toString(), recorder.requests().toString().contains("REC"));

		// Gate records nothing after 23:00: played from yesterday 23:30 the recorder refuses.
		choose("Gate");
		waitPlayingFrom(8 * 3600 - 1);
		dragTo(x(1, 23 * 3600 + 1800));
		waitRequest("QUERY 1 " + today.minusDays(1) + " 00:00:00 23:59:59");
		assertTrue(AppTestSupport.runUntil(() -> activity.getString(R.string.start_play_record_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(3, Utils.playbackState);
	}

	@Test
	public void draggingTheTimelinePlaysFromTheTimeUnderTheCursorOnThatDay() {
		choose("Lobby");
		waitPlayingFrom(-1);

		dragTo(x(2, 3 * 3600));
		long cursor = timeline.getCursorPosition();
		assertEquals(3 * 3600, cursor, 20);
		waitRequest("REC 2 1 " + today + " " + time(cursor) + " 23:59:59");
		waitPlayingFrom(cursor);

		// Back across midnight, and on within yesterday before its recordings are known: today's are
		// still drawn; yesterday is queried and played from the cursor's minute.
		dragTo(x(1, 22 * 3600));
		assertTrue(Utils.isLeftMoveOneDay);
		dragTo(x(1, 21 * 3600));
		assertEquals(0xFF2BB2FF, band(drawn(), x(2, 3 * 3600)));
		cursor = timeline.getCursorPosition();
		assertEquals(today.minusDays(1).toString(), timeline.tvDate.getText().toString());
		waitRequest("QUERY 2 " + today.minusDays(1) + " 00:00:00 23:59:59");
		waitRequest("REC 2 1 " + today.minusDays(1) + " " + time(cursor - cursor % 60) + " 23:59:59");
		waitPlayingFrom(cursor - cursor % 60);
		assertEquals(today.minusDays(1).toString(), timeline.tvDate.getText().toString());

		// And forward again to today, whose recordings are known already.
		dragTo(x(2, 2 * 3600));
		cursor = timeline.getCursorPosition();
		assertTrue(Utils.isRightMoveOneDay);
		waitRequest("REC 2 1 " + today + " " + time(cursor) + " 23:59:59");
		waitPlayingFrom(cursor);
		assertEquals(today.toString(), timeline.tvDate.getText().toString());

		// Played from 13:00, today lies in the strip's first day; on into tomorrow and within it
		// before its recordings are known, today's are still drawn.
		dragTo(x(2, 13 * 3600));
		cursor = timeline.getCursorPosition();
		waitPlayingFrom(cursor);
		choose("Lobby");
		waitPlayingFrom(cursor - cursor % 60);
		dragTo(x(2, 5 * 3600));
		dragTo(x(2, 6 * 3600));
		assertEquals(0xFF2BB2FF, band(drawn(), x(1, 20 * 3600)));
	}

	@Test
	public void theToolbarPausesCapturesRecordsSoundsGoesFullScreenAndCloses() throws Exception {
		choose("Lobby");
		// Played a second: the stream has started, so it can be paused.
		waitPlayingFrom(0);

		click(R.id.tv_playback_bottom_bar_play);
		assertEquals(2, Utils.playbackState);
		assertEquals(activity.getString(R.string.play), text(R.id.tv_playback_bottom_bar_play));
		waitRequest("PAUSE 2-1");
		AppTestSupport.run(300);
		String paused = timeline.tvTime.getText().toString();
		AppTestSupport.run(1500);
		assertEquals(paused, timeline.tvTime.getText().toString());
		click(R.id.tv_playback_bottom_bar_play);
		assertEquals(1, Utils.playbackState);
		waitRequest("RESUME 2-1");
		assertTrue(AppTestSupport.runUntil(() -> !paused.equals(timeline.tvTime.getText().toString()), 5000));

		click(R.id.tv_playback_capture);
		File jpeg = new File(ShadowToast.getTextOfLatestToast());
		assertTrue(jpeg.getName(), jpeg.getName().endsWith(".jpg"));
		byte[] head = Files.readAllBytes(jpeg.toPath());
		assertEquals((byte) 0xFF, head[0]);
		assertEquals((byte) 0xD8, head[1]);

		View mark = activity.findViewById(R.id.window_playback_iv_recording);
		click(R.id.tv_playback_record);
		File mp4 = new File(ShadowToast.getTextOfLatestToast());
		assertTrue(mp4.getName().endsWith(".mp4"));
		assertEquals(View.VISIBLE, mark.getVisibility());
		AppTestSupport.run(1500);
		click(R.id.tv_playback_record);
		assertEquals(View.GONE, mark.getVisibility());
		assertTrue(mp4.length() > 0);

		click(R.id.tv_playback_bottom_bar_volume);
		assertEquals(1, Utils.volumePlaybackState);
		click(R.id.tv_playback_bottom_bar_volume);
		assertEquals(0, Utils.volumePlaybackState);

		View window = activity.findViewById(R.id.surfaceview_layout_playback);
		doubleTap(window);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_playback_topbar).getVisibility());
		assertEquals(Utils.getScreenWidth(), window.getLayoutParams().width);
		doubleTap(window);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_playback_topbar).getVisibility());
		assertTrue(window.getLayoutParams().width < Utils.getScreenWidth());

		// Closed after playing from 09:00, the cursor is back at 00:00:00 and the next camera plays
		// from its first recording of the day.
		dragTo(x(2, 9 * 3600));
		waitPlayingFrom(timeline.getCursorPosition());
		click(R.id.tv_playback_bottom_bar_close);
		assertEquals(0, Utils.playbackState);
		assertNull(Utils.getPlayBackSelectDevice());
		assertEquals(activity.getString(R.string.menu_playback), page.tvWindowTextStateInfoPlayBack.getText().toString());
		assertTrue(activity.mPlayBackTimeLineData.isEmpty());
		assertEquals(0, timeline.getCursorPosition());
		assertEquals("00:00:00", timeline.tvTime.getText().toString());
		assertEquals(x(2, 0), timeline.getScrollX() + timeline.getWidth() / 2, 2);
		choose("Gate");
		waitRequest("REC 1 1 " + today + " 00:00:00 23:59:59");
		waitPlayingFrom(8 * 3600 - 1);
		assertEquals(time(timeline.getCursorPosition()), timeline.tvTime.getText().toString());

		// Paused and left for the live page, the playback is stopped.
		click(R.id.tv_playback_bottom_bar_play);
		assertEquals(2, Utils.playbackState);
		activity.toggle();
		click(R.id.ll_menu_livepreview);
		assertEquals(0, Utils.playbackState);
	}

	private void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		int[] times = { 0, 50, 150, 200 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + times[i], actions[i], 40, 40, 0));
		}
		AppTestSupport.run(200);
	}
}
