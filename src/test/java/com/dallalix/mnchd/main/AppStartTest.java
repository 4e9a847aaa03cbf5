/*
 * Covers start-up of MainActivity: the first page and its windows, the default server list written
 * to the files folder, moving between every menu entry and its page, and starting with a file
 * where the crash folder is expected or without an SD card. Each test calls prepareDevice before
 * startApp, since start-up reads the storage state and connectivity. startApp already runs the
 * looper 300 ms, so the first page is in place when the assertions start.
 */
package com.dallalix.mnchd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dallalix.mnchd.ui.AboutFragment;
import com.dallalix.mnchd.ui.DeviceManageDetailFragment;
import com.dallalix.mnchd.ui.DeviceManageFragment;
import com.dallalix.mnchd.ui.DeviceUpdateFragment;
import com.dallalix.mnchd.ui.LivePreviewFragment;
import com.dallalix.mnchd.ui.PlayBackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startsOnLivePreviewAndKeepsTheDemoServer() throws Exception {
		AppTestSupport.prepareDevice(true, true);
		File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NVR/devicesserver_list_pad.dat");
		// Deleting the server list makes start-up write its default again; it is read back below,
		// and device management must then show it as a single row.
		list.delete();
		MainActivity activity = AppTestSupport.startApp().get();

		assertTrue(activity.content instanceof LivePreviewFragment);
		LivePreviewFragment live = activity.mLivePreviewFragment;
		for (int i = 0; i < 16; i++) {
			// Only the first four of the sixteen windows are visible at start; the rest are GONE.
			assertEquals("window " + i, i < 4 ? View.VISIBLE : View.GONE, live.rlWindows[i].getVisibility());
		}
		assertTrue(new String(Files.readAllBytes(list.toPath()), "UTF-8").contains("demo.ddns.example/demo"));

		activity.toggle();
		activity.findViewById(R.id.ll_menu_devicemanange).performClick();
		AppTestSupport.run(300);
		ListView servers = (ListView) activity.findViewById(R.id.devicemanage_device_list);
		assertEquals(1, servers.getAdapter().getCount());
	}

	@Test
	public void eachMenuEntryOpensItsPageOrKeepsItShowingAndEachPageOpensTheMenu() {
		AppTestSupport.prepareDevice(true, true);
		MainActivity activity = AppTestSupport.startApp().get();
		ViewGroup main = (ViewGroup) activity.findViewById(R.id.fl_activity_main);
		int[] entries = {R.id.ll_menu_devicemanange, R.id.ll_menu_playback, R.id.ll_menu_device_update, R.id.ll_about, R.id.ll_menu_livepreview};
		Class<?>[] pages = {DeviceManageFragment.class, PlayBackFragment.class, DeviceUpdateFragment.class, AboutFragment.class, LivePreviewFragment.class};
		int[] menuButtons = {R.id.iv_devicemanage_menu_left, R.id.iv_playback_menu_left, R.id.iv_deviceupdate_menu_left, R.id.iv_about_menu_left, R.id.iv_livepreview_menu_left};
		// each entry is chosen twice: the second time its page is already shown and stays
		for (int i = 0; i < entries.length * 2; i++) {
			activity.toggle();
			assertTrue(activity.getSlidingMenu().isMenuShowing());
			// i / 2 picks the entry, so i = 0 and 1 both choose device management; on the second
			// choice the page is already shown and must stay, still as the only child of
			// fl_activity_main.
			activity.findViewById(entries[i / 2]).performClick();
			AppTestSupport.run(300);
			assertFalse(activity.getSlidingMenu().isMenuShowing());
			assertTrue(pages[i / 2].getSimpleName(), pages[i / 2].isInstance(activity.content));
			// A page change must replace the previous view rather than stack on it: exactly one
			// child, and it is the current fragment's view.
			assertEquals(1, main.getChildCount());
			assertSame(activity.content.getView(), main.getChildAt(0));
			// Each page has its own left menu button; clicking it must open the sliding menu, and
			// the toggle below closes it again for the next round.
			activity.content.getView().findViewById(menuButtons[i / 2]).performClick();
			assertTrue(pages[i / 2].getSimpleName(), activity.getSlidingMenu().isMenuShowing());
			activity.toggle();
		}
		// Device management is chosen twice in a row before its list is used, so a repeated choice
		// must leave a working page.
		activity.toggle();
		activity.findViewById(R.id.ll_menu_devicemanange).performClick();
		activity.toggle();
		activity.findViewById(R.id.ll_menu_devicemanange).performClick();
		AppTestSupport.run(300);
		ListView servers = (ListView) activity.findViewById(R.id.devicemanage_device_list);
		// Clicking the first server row must open that server's details page.
		servers.performItemClick(servers.getChildAt(0), 0, 0);
		AppTestSupport.run(300);
		assertTrue(activity.content instanceof DeviceManageDetailFragment);
	}

	@Test
	public void startsWhenTheCrashLogFolderCannotBeListed() throws Exception {
		AppTestSupport.prepareDevice(true, true);
		File crash = new File(Environment.getExternalStorageDirectory(), "NVR/crash");
		// A one-byte file is written where the crash folder would be, so File.list on that path
		// returns null; start-up must still reach the live preview.
		crash.getParentFile().mkdirs();
		Files.write(crash.toPath(), new byte[] {1});
		assertTrue(AppTestSupport.startApp().get().content instanceof LivePreviewFragment);
	}

	@Test
	public void withoutSdCardSaysSo() {
		// No SD card (MEDIA_REMOVED) but Wi-Fi on: the app must say so with the no_SD_card_read
		// toast.
		AppTestSupport.prepareDevice(false, true);
		AppTestSupport.startApp();
		assertTrue(AppTestSupport.toastShown(R.string.no_SD_card_read));
	}
}
