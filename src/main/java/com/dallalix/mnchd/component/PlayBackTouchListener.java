/*
 * Forwards single taps and double taps on the playback view to a registered
 * PlayBackTouchListenerInterface, passing the first pointer's coordinates. onTouch feeds events to
 * a GestureDetector, whose double-tap listener makes those calls; the other gesture callbacks do
 * nothing. The Context must be a MainActivity, and the interface must be set before taps arrive.
 */
package com.dallalix.mnchd.component;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dallalix.mnchd.main.MainActivity;

public class PlayBackTouchListener implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private String TAG = "GestureListener";

	private MainActivity mainActivity;
	private GestureDetector mGestureDetector;

	private PlayBackTouchListenerInterface mPlayBackTouchListenerInterface;

	public interface PlayBackTouchListenerInterface {
		public void onDoubleTap(MotionEvent.PointerCoords e);

		public void onSingleTapConfirmed(MotionEvent.PointerCoords e);

	}

	public void setPlayBackTouchListenerInterface(
			PlayBackTouchListenerInterface playbacklistener) {
		mPlayBackTouchListenerInterface = playbacklistener;
	}

	public PlayBackTouchListener(Context context) {
		mainActivity = (MainActivity) context;
		mGestureDetector = new GestureDetector(context, this);
		mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Log.v(TAG, "onSingleTapConfirmed");
				// Only pointer 0 is copied, so the reported position is the first finger's.
				MotionEvent.PointerCoords pointercoords = new MotionEvent.PointerCoords();
				e.getPointerCoords(0, pointercoords);
				mPlayBackTouchListenerInterface.onSingleTapConfirmed(pointercoords);
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Log.v(TAG, "onDoubleTap");
				MotionEvent.PointerCoords pointercoords = new MotionEvent.PointerCoords();
				e.getPointerCoords(0, pointercoords);
				mPlayBackTouchListenerInterface.onDoubleTap(pointercoords);
				return true;
			}
		});

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Secondary-finger down and up actions are withheld from the detector, so a second finger
		// never reaches it as a down or up of its own.
		switch (event.getAction() & MotionEvent.ACTION_MASK
				) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			break;
		default:
			mGestureDetector.onTouchEvent(event);
			break;
		}

		// Consuming every event keeps the whole gesture coming to this listener.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// Single and double taps are still resolved by the double-tap listener set in the
		// constructor.
		return true;
	}

}
