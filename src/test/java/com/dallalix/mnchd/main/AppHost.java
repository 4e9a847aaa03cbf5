/*
 * Starts MainActivity under Robolectric with the SD card mounted and Wi-Fi connected, set up
 * inline rather than through AppTestSupport. It then pumps the main looper in 50 ms steps of both
 * looper time and real time, and renders the decor view into a bitmap. It asserts nothing: its
 * only output is the PNG, and FileOutputStream throws if the target folder does not exist.
 */
package com.dallalix.mnchd.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The phone's part: SD card mounted and Wi-Fi connected, MainActivity started, its looper run for
 * -Dapp.seconds (default 10), then a picture of the window in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void run() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		// Long.getLong reads a system property, so -Dapp.seconds=30 runs about 30000 ms; a missing
		// or non-numeric property gives the default 10.
		long end = System.currentTimeMillis() + Long.getLong("app.seconds", 10) * 1000;
		while (System.currentTimeMillis() < end) {
			// idleFor advances the paused looper's clock and runs due messages, while the sleep
			// gives real threads time to post their results before the next pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap throws on a zero width or height, so this relies on the window
		// having been laid out by visible() and the looper passes.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
