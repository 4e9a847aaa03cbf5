/*
 * Drives the server pages of MainActivity as a user would, and checks both what they show and the
 * server list file the app writes. setUp removes the list from app storage and from the SD card
 * and resets the selected index. Each test therefore starts from the single built-in DEMO entry,
 * unless startAndOpenDeviceManage writes lines first. Login tests run local NvrServer instances
 * kept in recorders and stopped in tearDown, then check the toasts, preferences and requests each
 * login leaves behind.
 */
package com.dallalix.mnchd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnchd.ui.DeviceManageDetailFragment;
import com.dallalix.mnchd.ui.DeviceManageEditFragment;
import com.dallalix.mnchd.ui.DeviceManageFragment;
import com.dallalix.mnchd.ui.DeviceManageRegisterTypeFragment;
import com.dallalix.mnchd.ui.LivePreviewFragment;
import com.dallalix.mnchd.utils.Utils;

import nvr.NvrServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The server list and its pages, driven as a user: the side menu, the add button, the
 * form, the register type page, a row's details and delete button.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
	/**
	 * The built-in entry, in the format the app saves rows: seven bar-separated fields ending with
	 * user name and password, with alias, type code, address and port first. With no list file,
	 * the list holds only this row, and every saved file begins with it.
	 */
	private static final String DEMO = "Demo|1||80|demo.ddns.example/demo|test|DEMO_PASSWORD";
	private MainActivity activity;
	/**
	 * The two places the list can be: the app's files directory, which saves go to, and the SD
	 * card copy, which is read if present.
	 */
	private File listFile;
	private File sdListFile;
	/**
	 * Every recorder a test starts, so tearDown can stop them all even after a failed assertion.
	 */
	private List<NvrServer> recorders = new ArrayList<NvrServer>();

	@Before
	public void setUp() {
		AppTestSupport.prepareDevice(true, true);
		listFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NVR/devicesserver_list_pad.dat");
		listFile.delete();
		sdListFile = new File(Environment.getExternalStorageDirectory(), "NVR/devicesserver_list_pad.dat");
		sdListFile.delete();
		// -1 leaves no row selected, so the delete test sees only the selection it makes.
		Utils.setDeviceManageSelectIndex(-1);
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		for (NvrServer recorder : recorders) {
			recorder.stop();
		}
	}

	/**
	 * Starts a local recorder, registers it for tearDown and returns the port a server row should
	 * point at.
	 */
	private int startRecorder() {
		NvrServer recorder = AppTestSupport.startRecorder();
		recorders.add(recorder);
		return recorder.port();
	}

	private String latestToast() {
		// Gives an empty string when no toast has shown since the last reset, so runUntil can
		// compare with equals without a null check.
		return ShadowToast.getLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
	}

	/** Opens the row's details and presses login there; the button waits for the answer. */
	private void loginFromDetails(int row) {
		clickRow(row);
		pressLogin();
	}

	private void pressLogin() {
		// Only valid on the detail page, whose fragment is mDeviceManageDetailFragment.
		assertTrue(activity.content instanceof DeviceManageDetailFragment);
		DeviceManageDetailFragment detail = activity.mDeviceManageDetailFragment;
		View login = activity.findViewById(R.id.btn_devicemanage_detail_login);
		login.performClick();
		// Checked right after the click, before any looper time: the button stays disabled and the
		// progress bar shows while the login waits.
		assertFalse(login.isEnabled());
		assertEquals(View.VISIBLE, detail.mRlProgressBar.getVisibility());
	}

	private void openDeviceManageFromMenu() {
		// toggle opens the sliding menu so its entry can be clicked.
		activity.toggle();
		click(R.id.ll_menu_devicemanange);
	}

	private void startAndOpenDeviceManage(String... servers) throws Exception {
		if (servers.length > 0) {
			listFile.getParentFile().mkdirs();
			// Lines are joined and ended with CRLF, as the saved file uses, and written before the
			// app starts so it reads them at launch. With no lines nothing is written, and the
			// built-in list is used.
			Files.write(listFile.toPath(), (String.join("\r\n", servers) + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		activity = AppTestSupport.startApp().get();
		openDeviceManageFromMenu();
		assertTrue(activity.content instanceof DeviceManageFragment);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// 150 ms of looper time lets a page switch finish before the next check.
		AppTestSupport.run(150);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ListView serverList() {
		return (ListView) activity.findViewById(R.id.devicemanage_device_list);
	}

	private void clickRow(int position) {
		ListView list = serverList();
		// Rows are taken by child index, which matches the adapter position only while the list is
		// scrolled to its top.
		list.performItemClick(list.getChildAt(position), position, position);
		AppTestSupport.run(150);
	}

	private String savedList() throws Exception {
		// Reads the app-storage copy as UTF-8; tests compare it whole, CRLF line ends included.
		return new String(Files.readAllBytes(listFile.toPath()), StandardCharsets.UTF_8);
	}

	/** Fills the open form; the register type stays as it is. */
	private void fillForm(String alias, String address, String port, String user, String password) {
		type(R.id.edt_devicemanage_edit_alias, alias);
		type(R.id.edt_devicemanage_edit_address, address);
		type(R.id.edt_devicemanage_edit_port, port);
		type(R.id.edt_devicemanage_edit_username, user);
		type(R.id.edt_devicemanage_edit_password, password);
	}

	@Test
	public void addServerWithItsRegisterType() throws Exception {
		startAndOpenDeviceManage();
		click(R.id.iv_devicemanage_menu_right);
		assertTrue(activity.content instanceof DeviceManageEditFragment);
		// A new server starts as a domain; the entries made so far survive the register type page.
		assertEquals(activity.getString(R.string.register_type_domain), text(R.id.tv_devicemanage_edit_registertype));
		fillForm("Home", "127.0.0.1", "9000", "admin", "admin123");
		click(R.id.ll_devicemanage_edit_registertype);
		assertTrue(activity.content instanceof DeviceManageRegisterTypeFragment);
		assertTrue(activity.findViewById(R.id.tv_registertype_domain).isSelected());
		click(R.id.tv_registertype_ip);
		assertTrue(activity.content instanceof DeviceManageEditFragment);
		assertEquals(activity.getString(R.string.register_type_ip), text(R.id.tv_devicemanage_edit_registertype));
		assertEquals("Home", text(R.id.edt_devicemanage_edit_alias));
		assertEquals("admin123", text(R.id.edt_devicemanage_edit_password));
		click(R.id.btn_devicemanage_edit_save);

		assertTrue(activity.content instanceof DeviceManageFragment);
		assertEquals(2, serverList().getAdapter().getCount());
		// The new server is appended after the built-in one, and its list row shows address and
		// port joined by a colon.
		assertEquals("Home", ((TextView) serverList().getChildAt(1).findViewById(R.id.tv_devicemanage_item_alias)).getText().toString());
		assertEquals("127.0.0.1:9000", ((TextView) serverList().getChildAt(1).findViewById(R.id.tv_devicemanage_item_address)).getText().toString());
		// The IP row is stored with type code 0 and an empty fifth field.
		assertEquals(DEMO + "\r\nHome|0|127.0.0.1|9000||admin|admin123\r\n", savedList());
		// The list holds passwords: it is kept in the app's own storage, not on the shared SD card.
		assertFalse(sdListFile.exists());
	}

	@Test
	public void editServerFromItsDetails() throws Exception {
		// A list that an earlier version left on the SD card is read, and moves to the app's storage when saved.
		sdListFile.getParentFile().mkdirs();
		Files.write(sdListFile.toPath(), (DEMO + "\r\nHome|0|127.0.0.1|9000||admin|admin123\r\n").getBytes(StandardCharsets.UTF_8));
		startAndOpenDeviceManage();
		// Row 1 is the server read from the SD card copy.
		clickRow(1);
		assertTrue(activity.content instanceof DeviceManageDetailFragment);
		assertEquals("Home", text(R.id.tv_devicemanage_detail_alias));
		assertEquals("127.0.0.1", text(R.id.tv_devicemanage_detail_address));
		click(R.id.btn_devicemanage_detail_edit);
		assertEquals("9000", text(R.id.edt_devicemanage_edit_port));
		type(R.id.edt_devicemanage_edit_alias, "Office");
		type(R.id.edt_devicemanage_edit_port, "9001");
		click(R.id.btn_devicemanage_edit_save);

		assertTrue(activity.content instanceof DeviceManageFragment);
		assertEquals(2, serverList().getAdapter().getCount());
		assertEquals("127.0.0.1:9001", ((TextView) serverList().getChildAt(1).findViewById(R.id.tv_devicemanage_item_address)).getText().toString());
		// The edit replaces the row in place, so it stays second and its other fields are
		// unchanged.
		assertEquals(DEMO + "\r\nOffice|0|127.0.0.1|9001||admin|admin123\r\n", savedList());
		assertFalse(sdListFile.exists());
	}

	@Test
	public void deleteServerFromTheList() throws Exception {
		startAndOpenDeviceManage(DEMO, "Home|0|127.0.0.1|9000||admin|admin123", "Shop|2||80|NVR8A31F0|admin|admin123");
		// The selected row (Shop) stays selected when a row above it goes.
		clickRow(2);
		AppTestSupport.run(100);
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		AppTestSupport.run(150);
		assertTrue(activity.content instanceof DeviceManageFragment);
		// Deletes Home, the row above the selected Shop.
		serverList().getChildAt(1).findViewById(R.id.iv_devicemanage_item_delete).performClick();
		AppTestSupport.run(150);

		assertEquals(2, serverList().getAdapter().getCount());
		assertEquals(DEMO + "\r\nShop|2||80|NVR8A31F0|admin|admin123\r\n", savedList());
		// The selected index follows Shop from 2 to 1.
		assertEquals(1, Utils.getDeviceManageSelectIndex());
		// Shop has no address, so its list row shows the value of its fifth field instead.
		assertEquals("NVR8A31F0", ((TextView) serverList().getChildAt(1).findViewById(R.id.tv_devicemanage_item_address)).getText().toString());
	}

	@Test
	public void refuseEmptyOrDuplicateEntriesAndLeaveWithoutSaving() throws Exception {
		startAndOpenDeviceManage(DEMO, "Home|0|127.0.0.1|9000||admin|admin123");
		String before = savedList();
		// Each case gives alias, address, user name and the name of the string resource the toast
		// must show. The blank user name counts as empty, and lower-case home clashes with Home,
		// so surrounding blanks and letter case are ignored.
		String[][] cases = {
				{"", "10.0.0.9", "admin", "device_alias_empty"},
				{"Lab", "", "admin", "device_address_empty"},
				{"Lab", "10.0.0.9", " ", "device_username_empty"},
				{"home", "10.0.0.9", "admin", "device_alias_exists"},
		};
		click(R.id.iv_devicemanage_menu_right);
		for (String[] c : cases) {
			// Port and password are the same in every case; the form stays open between cases, so
			// each case overwrites the last.
			fillForm(c[0], c[1], "80", c[2], "x");
			click(R.id.btn_devicemanage_edit_save);
			// The resource is looked up by name at run time, and the name also labels the
			// assertion if it fails.
			int message = activity.getResources().getIdentifier(c[3], "string", activity.getPackageName());
			assertEquals(c[3], activity.getString(message), ShadowToast.getTextOfLatestToast());
			// A refused save keeps the form open and leaves the saved file untouched.
			assertTrue(activity.content instanceof DeviceManageEditFragment);
			assertEquals(before, savedList());
		}
		// Keeping its own name is no duplicate for the server being edited.
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		AppTestSupport.run(150);
		assertTrue(activity.content instanceof DeviceManageFragment);
		assertEquals(before, savedList());
		clickRow(1);
		click(R.id.btn_devicemanage_detail_edit);
		type(R.id.edt_devicemanage_edit_alias, "HOME");
		click(R.id.btn_devicemanage_edit_save);
		assertTrue(activity.content instanceof DeviceManageFragment);
		assertEquals(DEMO + "\r\nHOME|0|127.0.0.1|9000||admin|admin123\r\n", savedList());
		// Nothing typed on the abandoned form reached the file.
		assertFalse(savedList().contains("Lab"));
	}

	@Test
	public void loginShowsTheRecordersOnlineCameras() throws Exception {
		int port = startRecorder();
		startAndOpenDeviceManage(DEMO, "Home|0|127.0.0.1|" + port + "||admin|admin123");
		// System.out is captured during the login so the cameras' dump can be checked; finally
		// restores it even when the wait fails.
		PrintStream out = System.out;
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		System.setOut(new PrintStream(dump, true));
		try {
			loginFromDetails(1);
			assertTrue(AppTestSupport.runUntil(() -> activity.content instanceof LivePreviewFragment, 15000));
		} finally {
			System.setOut(out);
		}
		// The cameras' dump prints the high four bits of each PTZ byte as a hex digit.
		assertTrue(dump.toString().contains("----Ptz:0-0-0-0-0-0-0-0-"));
		assertTrue(AppTestSupport.toastShown(R.string.login_success));
		assertTrue(activity.isLogin);
		assertEquals("admin", text(R.id.tv_user_info));
		// Once the login finishes, the detail page's progress bar is hidden again.
		assertTrue(activity.mDeviceManageDetailFragment.mRlProgressBar.getVisibility() != View.VISIBLE);

		click(R.id.iv_livepreview_menu_right);
		ListView cameras = (ListView) activity.findViewById(R.id.list_livepreview_device_list);
		// The camera list fills after the login, so the test waits for all 11 entries.
		assertTrue(AppTestSupport.runUntil(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 11, 10000));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cameras.getAdapter().getCount(); i++) {
			// getView builds each row from the adapter, so entries not laid out on screen are read
			// too.
			View row = cameras.getAdapter().getView(i, null, cameras);
			names.add(((TextView) row.findViewById(R.id.tv_devicelist_item)).getText().toString());
		}
		assertTrue(names.toString(), names.contains("Gate") && names.contains("Hall") && names.contains("大门"));
		assertFalse(names.contains("Backyard"));
	}

	@Test
	public void failedLoginsShowTheirReason() throws Exception {
		int port = startRecorder();
		// A second recorder is started only to take a port and is stopped at once, so the Stopped
		// row points where nothing answers.
		int stopped = startRecorder();
		recorders.get(1).stop();
		startAndOpenDeviceManage(DEMO, "Stopped|0|127.0.0.1|" + stopped + "||admin|admin123",
				"Wrong|0|127.0.0.1|" + port + "||admin|admin124",
				"Nobody|0|127.0.0.1|" + port + "||nobody|admin123",
				"Guest|0|127.0.0.1|" + port + "||guest|guest123");
		// Row, then the message it ends in. A connect failure starts reconnecting, which the next
		// login ends; the last ones start none.
		Object[][] cases = {
				{1, R.string.connectting_cs_failed},
				{0, R.string.connectting_cs_failed},
				{2, R.string.user_info_error},
				{3, R.string.user_isnot_existed},
				{4, R.string.login_disable},
		};
		for (Object[] c : cases) {
			ShadowToast.reset();
			// Toasts are reset first, so latestToast only sees what this login shows.
			loginFromDetails((Integer) c[0]);
			String expected = activity.getString((Integer) c[1]);
			// If the wait fails, the message names the row and the last toast seen.
			assertTrue(c[0] + " " + latestToast(), AppTestSupport.runUntil(() -> expected.equals(latestToast()), 15000));
			// Each failure re-enables the login button, leaves the app logged out and stays on the
			// detail page; back then returns to the list for the next case.
			assertTrue(activity.findViewById(R.id.btn_devicemanage_detail_login).isEnabled());
			assertFalse(activity.isLogin);
			assertTrue(activity.content instanceof DeviceManageDetailFragment);
			activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
			AppTestSupport.run(150);
		}
		// None of the failed logins got as far as asking the working recorder for its camera list.
		assertFalse(recorders.get(0).requests().toString(), recorders.get(0).requests().contains("LIST"));
	}

	@Test
	public void loginToAnotherServerLogsOutOfTheCurrentOne() throws Exception {
		int first = startRecorder();
		int second = startRecorder();
		startAndOpenDeviceManage(DEMO, "First|0|127.0.0.1|" + first + "||admin|admin123",
				"Second|0|127.0.0.1|" + second + "||admin|admin123");
		loginFromDetails(1);
		assertTrue(AppTestSupport.runUntil(() -> activity.content instanceof LivePreviewFragment, 15000));
		// A single login sends no LOGOUT.
		assertFalse(recorders.get(0).requests().contains("LOGOUT"));

		openDeviceManageFromMenu();
		loginFromDetails(2);
		// The first recorder already has the LOGOUT when the second login's click returns, before
		// any looper time runs for it.
		assertTrue(recorders.get(0).requests().toString(), recorders.get(0).requests().contains("LOGOUT"));
		assertTrue(AppTestSupport.runUntil(() -> activity.content instanceof LivePreviewFragment, 15000));
		assertTrue(activity.isLogin);
		// The second recorder gets a LOGIN that carries the user name.
		assertTrue(recorders.get(1).requests().contains("LOGIN admin"));
	}

	@Test
	public void autoLoginSwitchBelongsToTheServerLoggedInTo() throws Exception {
		int port = startRecorder();
		startAndOpenDeviceManage(DEMO, "Home|0|127.0.0.1|" + port + "||admin|admin123");
		SharedPreferences prefs = activity.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
		clickRow(1);
		CheckBox autoLogin = (CheckBox) activity.findViewById(R.id.cb_devicemanage_detail_autologin);
		assertFalse(autoLogin.isChecked());
		// Not yet the server logged in to: kept with the login.
		autoLogin.performClick();
		// Ticking the box for a server not yet logged in to writes nothing; the choice is stored
		// when that server logs in.
		assertFalse(prefs.getBoolean("autologin", false));
		pressLogin();
		// The login stores auto-login together with the server's alias and its port as a string.
		assertTrue(prefs.getBoolean("autologin", false));
		assertEquals("Home", prefs.getString("aliasname", ""));
		assertEquals(String.valueOf(port), prefs.getString("port", ""));
		assertTrue(AppTestSupport.runUntil(() -> activity.content instanceof LivePreviewFragment, 15000));

		openDeviceManageFromMenu();
		clickRow(0);
		// The built-in row, which is not the server logged in to, shows the box unticked.
		assertFalse(((CheckBox) activity.findViewById(R.id.cb_devicemanage_detail_autologin)).isChecked());
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		AppTestSupport.run(150);
		clickRow(1);
		autoLogin = (CheckBox) activity.findViewById(R.id.cb_devicemanage_detail_autologin);
		assertTrue(autoLogin.isChecked());
		autoLogin.performClick();
		// Reading with a default of true proves that false was written as soon as the box was
		// cleared on the logged-in server.
		assertFalse(prefs.getBoolean("autologin", true));
	}
}
