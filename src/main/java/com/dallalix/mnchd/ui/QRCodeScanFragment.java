package com.dallalix.mnchd.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.dallalix.mnchd.component.DecodeHandlerInterface;
import com.dallalix.mnchd.ui.zxing.view.ViewfinderView;
import com.google.zxing.Result;

public class QRCodeScanFragment extends BaseFragment implements DecodeHandlerInterface {
	public void onBackPressed() {
	}

	@Override
	public void drawViewfinder() {
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return null;
	}

	@Override
	public void returnScanResult(int resultState, Intent data) {
	}

	@Override
	public void launchProductQuary(String url) {
	}
}
