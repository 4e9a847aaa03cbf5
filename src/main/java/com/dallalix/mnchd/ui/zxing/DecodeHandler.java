/*
 * Runs a one-frame-at-a-time decode loop. requestFrame registers a one-shot preview callback.
 * onPreviewFrame hands the frame to a background HandlerThread, and decode posts success or
 * failure back to this handler on the main looper. handleMessage then notifies the scanner and
 * asks for the next frame: at once after a failure, or after RESCAN_DELAY after a success. quit
 * ends the loop, and the running flag drops frames and results that arrive afterwards.
 */
package com.dallalix.mnchd.ui.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dallalix.mnchd.component.DecodeHandlerInterface;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码解码：向相机要一帧预览(NV21)，在解码线程里用QR码读取器解码；
 * 成功交给扫描页的handleDecode，失败则要下一帧并刷新取景框
 */
public class DecodeHandler extends Handler implements Camera.PreviewCallback {
	private static final String TAG = "DecodeHandler";
	private static final int DECODE_SUCCEEDED = 1;
	private static final int DECODE_FAILED = 2;
	private static final int REQUEST_FRAME = 3;
	/** 解码成功后，扫描页还开着时隔多久再扫 */
	private static final long RESCAN_DELAY = 2000;

	private final DecodeHandlerInterface scanner;
	private final Camera camera;
	private final int previewWidth;
	private final int previewHeight;
	private final HandlerThread decodeThread;
	private final Handler decodeThreadHandler;
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * Checked in onPreviewFrame and handleMessage so that work arriving after quit is ignored.
	 */
	private boolean running = true;

	public DecodeHandler(DecodeHandlerInterface scanner, Camera camera) {
		// Bound to the main looper, so scanner callbacks that touch views run on the UI thread.
		super(Looper.getMainLooper());
		this.scanner = scanner;
		this.camera = camera;
		// Read once; every frame is decoded with this size.
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		decodeThread = new HandlerThread("QRCodeDecode");
		decodeThread.start();
		decodeThreadHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		requestFrame();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (running) {
			// Passes the frame array itself, with width and height in arg1 and arg2, to the decode
			// thread.
			decodeThreadHandler.obtainMessage(0, previewWidth, previewHeight, data).sendToTarget();
		}
	}

	/**
	 * 在解码线程里运行：NV21的前width*height字节就是亮度
	 */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The whole frame is the crop area with no mirroring; a 640×480 frame uses its first
			// 307200 bytes as luminance.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧里没有可读的二维码
		} finally {
			// Runs on both success and failure, so no reader state carries over to the next frame.
			reader.reset();
		}
		if (result != null) {
			// Posted to this handler, which runs on the main looper, so the result leaves the
			// decode thread.
			obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			sendEmptyMessage(DECODE_FAILED);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// The decode thread can still post after quit has cleared the queue, and this check drops
		// such a message.
		if (!running) {
			return;
		}
		switch (msg.what) {
		case DECODE_SUCCEEDED:
			Log.v(TAG, "decode succeeded: " + ((Result) msg.obj).getText());
			// 扫描页不显示二维码的图，不另做位图
			scanner.handleDecode((Result) msg.obj, null);
			// Waits 2000 ms before the next frame, so a code held in view is not reported on every
			// frame.
			sendEmptyMessageDelayed(REQUEST_FRAME, RESCAN_DELAY);
			break;
		case DECODE_FAILED:
			// After a failure, the next frame is requested immediately and the viewfinder is
			// redrawn.
			requestFrame();
			scanner.drawViewfinder();
			break;
		case REQUEST_FRAME:
			requestFrame();
			break;
		}
	}

	private void requestFrame() {
		camera.setOneShotPreviewCallback(this);
	}

	/**
	 * 扫描页关闭时调用：不再要帧，结束解码线程
	 */
	public void quit() {
		running = false;
		// Must run while the camera is still open, before it is released.
		camera.setOneShotPreviewCallback(null);
		removeCallbacksAndMessages(null);
		// Pending decode requests are discarded; a decode already running finishes, and its result
		// is dropped by the running check.
		decodeThread.quit();
	}
}
