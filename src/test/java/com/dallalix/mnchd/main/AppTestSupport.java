package com.dallalix.mnchd.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.dallalix.mnchd.ui.LivePreviewFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import nvr.NvrServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the device (SD card, Wi-Fi), starting MainActivity as the phone does, and
 * running the main looper while the app's threads and the SDK work.
 */
public class AppTestSupport {
	public static void prepareDevice(boolean sdCard, boolean wifi) {
		ShadowEnvironment.setExternalStorageState(sdCard ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static ActivityController<MainActivity> startApp() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
		run(300);
		return controller;
	}

	/**
	 * Starts the app with the recorder in its server list and logs in from the server's details, as
	 * a user does (auto-login ticked first when asked).
	 */
	public static ActivityController<MainActivity> startAndLogin(int port, boolean autoLogin) throws Exception {
		File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NVR/devicesserver_list_pad.dat");
		list.getParentFile().mkdirs();
		Files.write(list.toPath(), ("Home|0|127.0.0.1|" + port + "||admin|admin123\r\n").getBytes(StandardCharsets.UTF_8));
		ActivityController<MainActivity> controller = startApp();
		MainActivity activity = controller.get();
		activity.toggle();
		activity.findViewById(R.id.ll_menu_devicemanange).performClick();
		run(300);
		ListView servers = (ListView) activity.findViewById(R.id.devicemanage_device_list);
		servers.performItemClick(servers.getChildAt(0), 0, 0);
		run(300);
		if (autoLogin) {
			activity.findViewById(R.id.cb_devicemanage_detail_autologin).performClick();
		}
		activity.findViewById(R.id.btn_devicemanage_detail_login).performClick();
		if (!runUntil(() -> activity.isLogin && activity.content instanceof LivePreviewFragment
				&& activity.mTotalDeviceNum > 0, 10000)) {
			throw new AssertionError("login failed");
		}
		return controller;
	}

	/** Runs the main looper for about ms milliseconds of real time. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds; false when it did not within ms. */
	public static boolean runUntil(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			sleep(20);
		}
		return true;
	}

	/**
	 * Starts the recorder stand-in (stubs/nvr) on a free loopback port with the sample config;
	 * its port() is the one to log in to. Stop it when the test ends.
	 */
	public static NvrServer startRecorder() {
		try {
			NvrServer recorder = new NvrServer(new File("stubs/nvr/sample.conf"));
			recorder.start(0);
			return recorder;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean toastShown(int stringId) {
		String text = RuntimeEnvironment.getApplication().getString(stringId);
		return ShadowToast.showedToast(text);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
