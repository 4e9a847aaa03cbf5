/*
 * Declares what a barcode decoding component needs from its host: drawing and access to the
 * viewfinder, the decode result with its bitmap, a handler, and ways to return results.
 */
package com.dallalix.mnchd.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.dallalix.mnchd.ui.zxing.view.ViewfinderView;

public interface DecodeHandlerInterface {
	public static final int RESULT_STATE_OK = 0;

	public void drawViewfinder();

	public void handleDecode(Result result, Bitmap barcode);
	
	public Handler getHandler();
	
	public ViewfinderView getViewfinderView();
	
	public void returnScanResult(int resultState, Intent data);
	
	public void launchProductQuary(String url);
}
