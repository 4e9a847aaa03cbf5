package com.dallalix.mnchd.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import nvr.NvrServer;

import java.io.File;
import java.io.IOException;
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
