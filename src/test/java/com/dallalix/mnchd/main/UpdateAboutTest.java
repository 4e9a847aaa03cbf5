/*
 * Checks the device update page against a local NvrServer, and the About pages without one. The
 * update test types a version and starts the update. It then uses progressShown to step the main
 * looper one task at a time, recording each text the progress dialog shows. That lets it assert
 * the intermediate percentages, the finished state and the UPDATE request the recorder got. The
 * About test walks every item in the list to its detail page and back.
 */
package com.dallalix.mnchd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnchd.ui.AboutFragment;
import com.dallalix.mnchd.ui.AboutItemDetailFragment;
import com.dallalix.mnchd.ui.DeviceUpdateFragment;
import com.dallalix.mnchd.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import nvr.NvrServer;

/**
 * The recorder's firmware update with its progress dialog, and the About pages.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAboutTest {
	private NvrServer recorder;
	private MainActivity activity;

	@After
	public void stopRecorder() {
		// Only the update test starts a recorder, so in the About test this stays null.
		if (recorder != null) {
			recorder.stop();
		}
	}

	private void openFromMenu(int entry) {
		activity.toggle();
		activity.findViewById(entry).performClick();
		// 300 ms of looper time lets the chosen page replace the current one.
		AppTestSupport.run(300);
	}

	@Test
	public void updateShowsProgressUntilCompletedAndSendsTheVersion() throws Exception {
		AppTestSupport.prepareDevice(true, true);
		recorder = AppTestSupport.startRecorder();
		activity = AppTestSupport.startAndLogin(recorder.port(), false).get();
		openFromMenu(R.id.ll_menu_device_update);
		assertTrue(activity.content instanceof DeviceUpdateFragment);

		EditText version = (EditText) activity.findViewById(R.id.edt_deviceupdate_version_num);
		version.setText("V3.1.0");
		activity.findViewById(R.id.btn_deviceupdate_update).performClick();
		String completed = "100% " + activity.getString(R.string.device_update_completed);
		List<String> shown = progressShown(completed);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button button = (Button) dialog.findViewById(R.id.btn_deviceupdate_cancel);
		// The run starts at 0% and passes 50%; when it is done, the cancel button reads ok and the
		// progress bar is gone.
		assertEquals("0%", shown.get(0));
		assertTrue(shown.toString(), shown.contains("50%"));
		assertEquals(activity.getString(R.string.ok), button.getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.device_update_progressbar).getVisibility());
		assertTrue(recorder.requests().contains("UPDATE V3.1.0"));
		button.performClick();
		assertFalse(dialog.isShowing());

		// Left empty, the field's hint (today) is sent; cancel closes the dialog while it runs.
		version.setText("");
		assertEquals(Utils.getCalendar(), version.getHint().toString());
		activity.findViewById(R.id.btn_deviceupdate_update).performClick();
		// Stopping at the first text leaves just 0%, so cancel is pressed while the update still
		// runs.
		assertEquals("[0%]", progressShown("0%").toString());
		Dialog second = ShadowDialog.getLatestDialog();
		Button cancel = (Button) second.findViewById(R.id.btn_deviceupdate_cancel);
		assertEquals(activity.getString(R.string.cancel), cancel.getText().toString());
		cancel.performClick();
		assertFalse(second.isShowing());
		// With the field empty, today's value from Utils.getCalendar is sent as the version.
		assertTrue(recorder.requests().contains("UPDATE " + Utils.getCalendar()));
	}

	/** Runs the main looper a task at a time until the dialog shows last, keeping each percentage it showed. */
	private List<String> progressShown(String last) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		List<String> shown = new ArrayList<>();
		long end = System.currentTimeMillis() + 20000;
		// Ends once the latest recorded text equals last, or after 20 s of wall time. It then
		// returns what was seen, so the caller's assertions fail instead of hanging.
		while (!last.equals(shown.isEmpty() ? null : shown.get(shown.size() - 1)) && System.currentTimeMillis() < end) {
			// An idle looper means nothing new has been posted yet, so a short sleep gives the
			// update time.
			if (looper.isIdle()) {
				Thread.sleep(10);
				continue;
			}
			// One task at a time, so no percentage is overwritten before it is read.
			looper.runOneTask();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				String text = ((TextView) dialog.findViewById(R.id.tv_deviceupdate_progress_content)).getText().toString();
				// Only changes are kept, so a text shown across several tasks appears once.
				if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)) {
					shown.add(text);
				}
			}
		}
		return shown;
	}

	@Test
	public void aboutListsItsItemsAndEachOpensItsDetail() {
		AppTestSupport.prepareDevice(true, true);
		activity = AppTestSupport.startApp().get();
		openFromMenu(R.id.ll_about);
		assertTrue(activity.content instanceof AboutFragment);
		assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.tv_about_app_name)).getText().toString());
		assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_about_version)).getText().toString());

		String[] titles = activity.getResources().getStringArray(R.array.about_item_titles);
		String[] contents = activity.getResources().getStringArray(R.array.about_item_contents);
		ListView items = (ListView) activity.findViewById(R.id.lv_about_items);
		// One row per entry in about_item_titles, and each row opens a detail with the matching
		// title and content.
		assertEquals(titles.length, items.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = items.getChildAt(i);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_about_item_title)).getText().toString());
			items.performItemClick(row, i, i);
			AppTestSupport.run(200);
			assertTrue(activity.content instanceof AboutItemDetailFragment);
			assertEquals(titles[i], ((TextView) activity.findViewById(R.id.tv_about_detail_title)).getText().toString());
			assertEquals(contents[i], ((TextView) activity.findViewById(R.id.tv_about_detail_content)).getText().toString());
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AppTestSupport.run(200);
			assertTrue(activity.content instanceof AboutFragment);
			// Looked up again after back, so the next row comes from the list now on screen.
			items = (ListView) activity.findViewById(R.id.lv_about_items);
		}
		// The page's menu button opens the side menu.
		activity.findViewById(R.id.iv_about_menu_left).performClick();
		assertTrue(activity.slidingMenu.isMenuShowing());
	}
}
