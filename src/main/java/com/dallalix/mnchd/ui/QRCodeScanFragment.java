/*
 * Owns the back camera only while the fragment is resumed. onResume opens it at once if a surface
 * already exists, and otherwise waits for surfaceCreated; onPause always releases it through
 * closeCamera. initCamera starts the preview into the SurfaceView and creates a DecodeHandler.
 * That handler calls back through DecodeHandlerInterface: drawViewfinder after a frame with no
 * code, and handleDecode with each decoded text, which is then broadcast through MainActivity.
 * hasSurface is the state shared between the surface callbacks and the lifecycle methods.
 */
package com.dallalix.mnchd.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dallalix.mnchd.component.DecodeHandlerInterface;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.ui.zxing.DecodeHandler;
import com.dallalix.mnchd.ui.zxing.view.ViewfinderView;
import com.google.zxing.Result;

/**
 * 扫描二维码添加设备：后置摄像头的预览上盖着取景框，解码出的文字以广播
 * "com.zxing.fragment.ACTION_SCAN_RESULT"(extra "result")交给MainActivity，由它打开添加设备页
 */
public class QRCodeScanFragment extends BaseFragment implements DecodeHandlerInterface, SurfaceHolder.Callback {
	private String TAG = "Fragment";
	private MainActivity mainActivity;
	private SurfaceView mSurfaceView;
	private ViewfinderView mViewfinderView;
	/**
	 * True from surfaceCreated until surfaceDestroyed; onResume uses it to decide between opening
	 * the camera now and waiting for the callback.
	 */
	private boolean hasSurface = false;
	private Camera mCamera;
	private DecodeHandler mDecodeHandler;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast assumes the host activity is MainActivity; toasts, the back message and the
		// result broadcast all go through this reference.
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "QRCodeScanFragment onCreateView");
		View view = inflater.inflate(R.layout.fragment_qrcode_scan, container, false);
		mSurfaceView = (SurfaceView) view.findViewById(R.id.sv_qrcode_preview);
		mViewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_qrcode);
		view.findViewById(R.id.iv_qrcode_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// A freshly inflated SurfaceView has no surface yet, so the flag is reset and onResume
		// will wait for surfaceCreated.
		hasSurface = false;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceHolder holder = mSurfaceView.getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		closeCamera();
		// The callback is removed only while no surface exists; with a live surface it stays
		// registered so that surfaceDestroyed can still clear hasSurface.
		if (!hasSurface) {
			mSurfaceView.getHolder().removeCallback(this);
		}
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			// Camera.open() with no argument returns the first back-facing camera, or null when
			// the device has none.
			mCamera = Camera.open();//后置摄像头
			if (mCamera == null) {
				mainActivity.showToastInfo(R.string.qrcode_camera_open_fail);
				return;
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// Created only after the preview has started: its constructor reads the preview size
			// and asks for the first frame right away.
			mDecodeHandler = new DecodeHandler(this, mCamera);
		} catch (Exception e) {
			Log.v(TAG, "open camera failed: " + e);
			// Releases a partly opened camera, so the next onResume can open it again.
			closeCamera();
			mainActivity.showToastInfo(R.string.qrcode_camera_open_fail);
		}
	}

	private void closeCamera() {
		// The decoder must quit before the camera is released, because quit clears the preview
		// callback on the camera.
		if (mDecodeHandler != null) {
			mDecodeHandler.quit();
			mDecodeHandler = null;
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not touched here; onPause releases it, and the cleared flag makes the next
		// onResume wait for a new surface.
		hasSurface = false;
	}

	/**
	 * 不带结果，回到设备管理页
	 */
	public void onBackPressed() {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.what = 108;
		mainActivity.mHandler.sendMessage(msg);
	}

	@Override
	public void drawViewfinder() {
		mViewfinderView.drawViewfinder();
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		// DecodeHandler rescans 2 s after each success, so while this page stays open the same
		// code can be broadcast more than once.
		Intent intent = new Intent("com.zxing.fragment.ACTION_SCAN_RESULT");
		intent.putExtra("result", result.getText());
		returnScanResult(RESULT_STATE_OK, intent);
	}

	@Override
	public Handler getHandler() {
		// Null before initCamera succeeds and after closeCamera.
		return mDecodeHandler;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return mViewfinderView;
	}

	@Override
	public void returnScanResult(int resultState, Intent data) {
		// Any other state sends nothing.
		if (resultState == RESULT_STATE_OK) {
			mainActivity.sendBroadcast(data);
		}
	}

	@Override
	public void launchProductQuary(String url) {
	}
}
