/*
 * Drives the QR scan page under Robolectric: setup opens device management, presses scan and fires
 * the preview surface's creation callbacks so the page's camera starts previewing. Each test then
 * feeds synthetic NV21 frames through the shadow camera's preview callback. It watches what
 * follows: the fragment swapped into activity.content, scan-result broadcasts collected from the
 * application shadow, the saved server list file and whether the camera was released. A three-part
 * recorder code leads to the edit form, while other texts are only broadcast and leave the scanner
 * open.
 */
package com.dallalix.mnchd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnchd.ui.DeviceManageEditFragment;
import com.dallalix.mnchd.ui.DeviceManageFragment;
import com.dallalix.mnchd.ui.LivePreviewFragment;
import com.dallalix.mnchd.ui.QRCodeScanFragment;
import com.dallalix.mnchd.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nvr.NvrServer;

/**
 * Device management's scan button opens the back camera; preview frames holding a QR code go to
 * the decoder, and a recorder's code ("NVR-address-user") opens the add form, whose server then logs
 * in by its NVR ID.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanTest {
	private MainActivity activity;
	private File serverList;

	@Before
	public void openScanPage() {
		AppTestSupport.prepareDevice(true, true);
		// Deleting the saved server list before the app starts makes the file's content and the
		// device list's entries depend only on what this test adds.
		serverList = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NVR/devicesserver_list_pad.dat");
		serverList.delete();
		Utils.setDeviceManageSelectIndex(-1);
		activity = AppTestSupport.startApp().get();
		activity.toggle();
		activity.findViewById(R.id.ll_menu_devicemanange).performClick();
		AppTestSupport.run(300);
		activity.content.getView().findViewById(R.id.btn_devicemanage_code_scan).performClick();
		AppTestSupport.run(300);
		assertTrue(activity.content instanceof QRCodeScanFragment);
		// The device creates the preview's surface once it is shown.
		SurfaceView preview = (SurfaceView) activity.content.getView().findViewById(R.id.sv_qrcode_preview);
		// The callbacks are copied to an array first, so the loop walks a snapshot even if a
		// callback changes the holder's callback list.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceCreated(preview.getHolder());
		}
		// Broadcasts recorded during start-up are dropped, so broadcastResults() holds only
		// results from this test's frames; the back test relies on it being empty.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
	}

	@Test
	public void aRecorderCodeAddsTheServerThatLogsInByItsNvrId() throws Exception {
		Camera camera = camera();
		assertTrue(shadowOf(camera).isPreviewing());
		// The assertions below show the text split on dashes: the NVR ID fills the address field
		// and the last part the user name.
		showFrame(camera, "NVR-NVR8A31F0-admin");
		assertTrue(AppTestSupport.runUntil(() -> activity.content instanceof DeviceManageEditFragment, 5000));
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(activity.getString(R.string.register_type_nvrid), text(R.id.tv_devicemanage_edit_registertype));
		assertEquals("NVR8A31F0", text(R.id.edt_devicemanage_edit_address));
		assertEquals("admin", text(R.id.edt_devicemanage_edit_username));

		((EditText) activity.findViewById(R.id.edt_devicemanage_edit_alias)).setText("Shop");
		((EditText) activity.findViewById(R.id.edt_devicemanage_edit_password)).setText("admin123");
		activity.findViewById(R.id.btn_devicemanage_edit_save).performClick();
		AppTestSupport.run(300);
		assertTrue(activity.content instanceof DeviceManageFragment);
		// The stored record joins the form's alias, address, user and password with pipes, between
		// fields the form filled on its own.
		assertTrue(new String(Files.readAllBytes(serverList.toPath()), StandardCharsets.UTF_8).contains("Shop|2||80|NVR8A31F0|admin|admin123"));

		// The SDK finds the recorder by its NVR ID in the look-up directory.
		NvrServer recorder = AppTestSupport.startRecorder();
		File directory = File.createTempFile("nvrdir", ".txt");
		try {
			Files.write(directory.toPath(), ("NVR8A31F0 127.0.0.1:" + recorder.port() + "\n").getBytes(StandardCharsets.UTF_8));
			// The directory file maps the NVR ID to the local recorder's port; the finally block
			// clears the property and stops the recorder even when login times out.
			System.setProperty("mvcsdk.nvrdir", directory.getPath());
			ListView servers = (ListView) activity.findViewById(R.id.devicemanage_device_list);
			servers.performItemClick(servers.getChildAt(1), 1, 1);
			AppTestSupport.run(300);
			activity.findViewById(R.id.btn_devicemanage_detail_login).performClick();
			assertTrue(AppTestSupport.runUntil(() -> activity.isLogin && activity.content instanceof LivePreviewFragment, 10000));
		} finally {
			System.clearProperty("mvcsdk.nvrdir");
			directory.delete();
			recorder.stop();
		}
	}

	@Test
	public void codesThatAreNoRecorderAddNothingAndScanningGoesOn() throws Exception {
		Camera camera = camera();
		// Neither the bare ID nor a code without a user part is taken as a recorder, so each is
		// broadcast and the scan page stays.
		String[] others = {"NVR8A31F0", "NVR-NVR8A31F0"};
		for (String text : others) {
			showFrame(camera, text);
			assertTrue(text, AppTestSupport.runUntil(() -> broadcastResults().contains(text), 5000));
			AppTestSupport.run(300);
			assertTrue(text, activity.content instanceof QRCodeScanFragment);
		}
		// A frame without a code decodes to nothing; the next frame is still read.
		showFrame(camera, null);
		AppTestSupport.run(500);
		// The code-less frame adds no broadcast, so the list still equals the two earlier texts in
		// order.
		assertEquals(Arrays.asList(others), broadcastResults());
		AppTestSupport.run(2000);
		showFrame(camera, "NVR-NVR8A31F0-admin");
		assertTrue(AppTestSupport.runUntil(() -> activity.content instanceof DeviceManageEditFragment, 5000));
	}

	@Test
	public void backReturnsToDeviceManagementWithoutAResult() {
		Camera camera = camera();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppTestSupport.run(300);
		assertTrue(activity.content instanceof DeviceManageFragment);
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(broadcastResults().isEmpty());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Camera camera() {
		// The page's camera is read by reflection from its mCamera field.
		return ReflectionHelpers.getField(activity.content, "mCamera");
	}

	private List<String> broadcastResults() {
		List<String> results = new ArrayList<>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.zxing.fragment.ACTION_SCAN_RESULT".equals(intent.getAction())) {
				results.add(intent.getStringExtra("result"));
			}
		}
		return results;
	}

	/** Hands the camera's preview callback an NV21 frame: a light scene, with the QR code of text in it when text is given. */
	private static void showFrame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes: at
		// 640x480 that is 307200 + 153600 = 460800. Chroma 128 is neutral and luma 220 is light.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, size.width * size.height, (byte) 220);
		if (text != null) {
			// The code is a square two thirds of the height, centred: at 640x480 the side is 320,
			// left is 160 and top is 80. Only luma is written, with 16 for each dark module.
			int side = size.height * 2 / 3;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (size.width - side) / 2;
			int top = (size.height - side) / 2;
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (code.get(x, y)) {
						nv21[(top + y) * size.width + left + x] = 16;
					}
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(nv21);
	}
}
