/*
 * Turns touches on the live-preview surface into camera PTZ commands or into digital zoom and pan
 * of the shown stream region. The mode depends on Utils.isPtzEnable and Utils.enlargementEnable.
 * onTouch works on raw pointer actions itself, such as pinch distances and drag deltas, and then
 * passes most events to a GestureDetector. That detector's fling, long-press and tap callbacks
 * send PTZ moves or call the registered LivePreviewTouchListenerInterface. The pointer-down, move
 * and up cases share the digital zoom state (totalRatio, srcRect, the pinch center and the last
 * finger distance), and initTotalRatio resets it. The Context must be a MainActivity, whose
 * mLivePreviewFragment supplies the channel mode, view height and surfaces.
 */
package com.dallalix.mnchd.component;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.utils.PtzController;
import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mvcsdk.struct.MvcSdkRect;

public class LivePreviewTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener {

	private String TAG = "GestureListener";
	private LivePreviewTouchListenerInterface mLivePreviewTouchInterface;
	/**
	 * Minimum horizontal travel in pixels for a non-PTZ fling to count as left or right.
	 */
	private final int horizontalMinDistance = 20;
	/**
	 * Fling speeds above VELOCITY_FACTOR_MAX pick STEP_MAX, speeds strictly between the two pick
	 * STEP_MID, and speeds below VELOCITY_FACTOR_MIN pick STEP_MIN.
	 */
	private final int VELOCITY_FACTOR_MAX = 4000;
	private final int VELOCITY_FACTOR_MIN = 1000;
	private byte STEP_MAX = 15;
	private byte STEP_MID = 10;
	private byte STEP_MIN = 5;
	/**
	 * Minimum finger travel in pixels along one axis before a PTZ fling moves the camera.
	 */
	private final int MOVING_FACTOR = 100;
	/**
	 * Minimum change in pinch spread, in pixels, between the second finger going down and a finger
	 * lifting before a PTZ zoom command is sent.
	 */
	private final int ZOOM_FACTOR = 100;
	private int ptzFlag = 0;
	private long mLastPTZTime;
	private int minVelocity = 0;
	private MainActivity mainActivity;
	private GestureDetector mGestureDetector;
	// 单指按下的点
	private float mPreX, mPreY;
	private float centerPointX, centerPointY;
	// 双指拉伸/收缩比例
	private float scaledRatio;
	// 当前手势状态:拉伸/收缩/移动
	private int currentStatus;
	// 双指距离
	private double oldDistance;
	private double newDistance;
	private double lastFingerDis;
	/**
	 * Set when a two-finger PTZ pinch ends so the fling reported for the same gesture does not
	 * also pan the camera; cleared on the next single-finger down.
	 */
	private boolean isZoom = false;
	// 定义拉伸/收缩/移动状态常量
	public static final int STATUS_ZOOM_OUT = 2;
	public static final int STATUS_ZOOM_IN = 3;
	public static final int STATUS_MOVE = 4;

	private int currentStreamWidth = 0;
	private int currentStreamHeight = 0;
	/**
	 * Upper bound of totalRatio, as a multiple of initRatio.
	 */
	private final int maxZoomRatio = 64;
	// 放大缩小当前显示区域矩形
	private MvcSdkRect srcRect = new MvcSdkRect();
	// 移动
	private float lastXMove = -1;
	private float lastYMove = -1;
	// 当前放大倍数
	private float totalRatio = 1;
	/**
	 * Lower bound of totalRatio; nothing here changes it from 1, so zoom ranges from 1 to 64.
	 */
	private float initRatio = 1;
	// 移动的距离
	private float movedDistanceX;
	private float movedDistanceY;

	public interface LivePreviewTouchListenerInterface {
		public void onFlingLeft();

		public void onFlingRight();

		public void onDoubleTap(MotionEvent.PointerCoords e);

		public void onSingleTapConfirmed(MotionEvent.PointerCoords e);
	}

	public void setLivePreviewTouchListenerInterface(
			LivePreviewTouchListenerInterface livepreviewlistener) {
		mLivePreviewTouchInterface = livepreviewlistener;
	}

	public LivePreviewTouchListener(Context context) {
		mainActivity = (MainActivity) context;
		// This object receives fling, long-press and scroll callbacks; the anonymous listener
		// below receives taps and double taps.
		mGestureDetector = new GestureDetector(context, this);
		mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Both tap callbacks call the interface directly, so
				// setLivePreviewTouchListenerInterface must be called before the view receives
				// taps; only pointer 0's coordinates are passed.
				MotionEvent.PointerCoords pointercoords = new MotionEvent.PointerCoords();
				e.getPointerCoords(0, pointercoords);
				mLivePreviewTouchInterface.onSingleTapConfirmed(pointercoords);
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				MotionEvent.PointerCoords pointercoords = new MotionEvent.PointerCoords();
				e.getPointerCoords(0, pointercoords);
				mLivePreviewTouchInterface.onDoubleTap(pointercoords);
				return true;
			}
		});

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer index so multi-finger actions compare equal to the
		// ACTION_POINTER_* constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// In multi-channel layout the zoom and PTZ handling is skipped, but the event still
			// reaches the gesture detector after the switch.
			if (!mainActivity.mLivePreviewFragment.mSingleChannel) {
				break;
			}
			if (Utils.isPtzEnable()) {
				if (event.getPointerCount() == 1) {
					// A fresh single-finger press starts a new gesture, so the pinch flag that
					// blocks flings is cleared.
					isZoom = false;
				}
			} else {
				if (Utils.enlargementEnable
						&& event.getPointerCount() == 1) {
					mPreX = event.getX();
					mPreY = event.getY();
					Log.v("vsmc", "down-X=" + mPreX + "-down-Y=" + mPreY);
				}
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			if (!mainActivity.mLivePreviewFragment.mSingleChannel) {
				break;
			}
			if (Utils.isPtzEnable()) {
				if (event.getPointerCount() <= 1) {
					break;
				}
				// At ACTION_POINTER_UP the lifting finger is still in the event, so indexes 0 and
				// 1 give the final pinch spread to compare with oldDistance.
				newDistance = getDistance(event);
				isZoom = true;
				checkZoomGesture();
			}

			if (Utils.enlargementEnable) {
				// 重置状态
				lastXMove = -1;
				lastYMove = -1;
			}

			break;
		}
		case MotionEvent.ACTION_UP:
			if (!mainActivity.mLivePreviewFragment.mSingleChannel) {
				break;
			}
			if (Utils.enlargementEnable) {
				// 重置状态
				lastXMove = -1;
				lastYMove = -1;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mainActivity.mLivePreviewFragment.mSingleChannel
					&& Utils.isPtzEnable()) {
				if (event.getPointerCount() <= 1) {
					break;
				}
				// 双指滑动
				oldDistance = getDistance(event);
			}

			if (Utils.enlargementEnable) {
				if (event.getPointerCount() == 2) {
					centerPointBetweenFingers(event);
					// While zoomed, the on-screen pinch center is mapped to where it would sit in
					// the unzoomed view, because zoom() reads centerPointX/Y that way. Example:
					// rootWidth 1000, stream width 2000, srcRect 500..1000, touch x 500 gives
					// 500/1000*500+500 = 750 stream pixels, then 750/2000*1000 = 375. The stream
					// sizes come from the zoom that raised totalRatio above 1.
					if (totalRatio > 1) {
						int rootHeight = mainActivity.mLivePreviewFragment.rootHeight;
						int rootWidth = (int) (rootHeight * Utils.windowAspectRatio);
						centerPointX = centerPointX / rootWidth
								* (srcRect.getM_dwright() - srcRect
										.getM_dwleft()) + srcRect.getM_dwleft();
						centerPointX = centerPointX / currentStreamWidth
								* rootWidth;
						centerPointY = centerPointY / rootHeight
								* (srcRect.getM_dwbottom() - srcRect
										.getM_dwtop()) + srcRect.getM_dwtop();
						centerPointY = centerPointY / currentStreamHeight
								* rootHeight;
					}
					// Baseline for pinch scaling; it moves only when a zoom step is applied.
					lastFingerDis = distanceBetweenFingers(event);
				}
			}
			// Returning here keeps pointer-down events away from the gesture detector.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mainActivity.mLivePreviewFragment.mSingleChannel) {
				break;
			}
			if (Utils.enlargementEnable) {
				if (event.getPointerCount() == 1) {// 滑动
					float x = event.getX();
					float y = event.getY();
					// First move after a reset: seeding with the current point makes this delta
					// zero.
					if (lastXMove == -1 && lastYMove == -1) {
						lastXMove = x;
						lastYMove = y;
					}
					currentStatus = STATUS_MOVE;
					movedDistanceX = lastXMove - x;
					movedDistanceY = lastYMove - y;
					// Moves of 5 pixels or less on both axes are ignored, and because lastXMove is
					// updated anyway they do not add up; panning also needs zoom above 1.
					if ((Math.abs(movedDistanceX) > 5 || Math
							.abs(movedDistanceY) > 5) && totalRatio > 1) {
						move();
					}
					lastXMove = x;
					lastYMove = y;
				} else if (event.getPointerCount() == 2) {
					double fingerDis = distanceBetweenFingers(event);
					// A growing spread is labelled STATUS_ZOOM_OUT and a shrinking one
					// STATUS_ZOOM_IN; below, the label only decides which limit is checked.
					if (fingerDis > lastFingerDis) {
						currentStatus = STATUS_ZOOM_OUT;
					} else { 
						currentStatus = STATUS_ZOOM_IN;
					} 
					// While unzoomed, each two-finger move resets the display to the whole stream
					// of the selected channel and stores it as srcRect.
					if (totalRatio == 1) {
						MvcSdkRect rect = new MvcSdkRect();
						rect.setM_dwleft(0);
						rect.setM_dwtop(0);
						rect.setM_dwright(Utils.streamWidth[Utils
								.getNowSelectChannel()]);
						rect.setM_dwbottom(Utils.streamHeight[Utils
								.getNowSelectChannel()]);
						PtzController.setDisplayRegion((byte) Utils
								.getNowSelectChannel(), rect,
								mainActivity.mLivePreviewFragment.surfaceviews[Utils
										.getNowSelectChannel()]);
						srcRect = rect; 
					}
					// Example: lastFingerDis 200 and fingerDis 250 at totalRatio 1 give
					// scaledRatio 1.25 and totalRatio 1.25. A change of 10 pixels or less waits
					// until the spread moves further from the unchanged baseline.
					if (Math.abs(fingerDis - lastFingerDis) > 10) {
						if ((currentStatus == STATUS_ZOOM_OUT && totalRatio < maxZoomRatio
								* initRatio)
								|| (currentStatus == STATUS_ZOOM_IN && totalRatio > initRatio)) {
							scaledRatio = (float) (fingerDis / lastFingerDis);
							totalRatio = totalRatio * scaledRatio;
							// Clamping keeps totalRatio within initRatio..maxZoomRatio*initRatio
							// even when one step overshoots.
							if (totalRatio > maxZoomRatio * initRatio) {
								totalRatio = maxZoomRatio * initRatio;
							} else if (totalRatio < initRatio) {
								totalRatio = initRatio;
							}
							zoom(totalRatio);
							lastFingerDis = fingerDis;
						}
					}
				}
			}
			break;
		}
		// Reached by every case except ACTION_POINTER_DOWN, including the early breaks for
		// multi-channel layout.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
	 */
	private double getDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Example: oldDistance 300 and newDistance 150 differ by 150, more than ZOOM_FACTOR, so the
	 * step is set to STEP_MIN and direction 8 is sent. Spreading by over 100 sends 7, and a change
	 * of 100 or less sends nothing.
	 */
	private void checkZoomGesture() {
		if (oldDistance - newDistance > ZOOM_FACTOR) {

			PtzController.setStepLength(STEP_MIN);
			moveCamera(8);
		} else if (newDistance - oldDistance > ZOOM_FACTOR) {
			PtzController.setStepLength(STEP_MIN);
			moveCamera(7);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal is tested first and returns once a camera move is sent. Only when neither
		// horizontal direction travelled over MOVING_FACTOR does the vertical block run, and its
		// tier sets the step length again.
		if (Utils.isPtzEnable()) {
			if (isZoom) {
				return false;
			}

			float x1 = e1.getX();
			float y1 = e1.getY();

			float x2 = e2.getX();
			float y2 = e2.getY();
			// Example: velocityX 2500 with x1 - x2 = 150 picks STEP_MID and sends direction 4. A
			// speed of exactly 1000 or 4000 matches no tier, so horizontal handling is skipped.
			if (Math.abs(velocityX) > VELOCITY_FACTOR_MAX) {
				PtzController.setStepLength(STEP_MAX);
				if (x1 - x2 > MOVING_FACTOR) {
					// 向左滑动
					Log.v(TAG, "Left-" + PtzController.getStepLength());
					moveCamera(4);
					return true;
				} else if (x2 - x1 > MOVING_FACTOR) {
					// 向右滑动
					Log.v(TAG, "Right-" + PtzController.getStepLength());
					moveCamera(3);

					return true;
				}
			} else if (Math.abs(velocityX) > VELOCITY_FACTOR_MIN
					&& Math.abs(velocityX) < VELOCITY_FACTOR_MAX) {
				PtzController.setStepLength(STEP_MID);
				if (x1 - x2 > MOVING_FACTOR) {
					// 向左滑动
					Log.v(TAG, "Left-" + PtzController.getStepLength());
					moveCamera(4);
					return true;
				} else if (x2 - x1 > MOVING_FACTOR) {
					// 向右滑动
					Log.v(TAG, "Right-" + PtzController.getStepLength());
					moveCamera(3);
					return true;
				}
			} else if (Math.abs(velocityX) < VELOCITY_FACTOR_MIN) {
				PtzController.setStepLength(STEP_MIN);

				if (x1 - x2 > MOVING_FACTOR) {
					// 向左滑动
					Log.v(TAG, "Left-" + PtzController.getStepLength());
					moveCamera(4);
					return true;
				} else if (x2 - x1 > MOVING_FACTOR) {
					// 向右滑动
					Log.v(TAG, "Right-" + PtzController.getStepLength());
					moveCamera(3);
					return true;
				}

			}
			// Vertical uses the same tiers and travel threshold, sending 2 for upward and 1 for
			// downward travel.
			if (Math.abs(velocityY) > VELOCITY_FACTOR_MAX) {

				PtzController.setStepLength(STEP_MAX);
				if (y1 - y2 > MOVING_FACTOR) {
					// 向上滑动
					Log.v(TAG, "Up-" + PtzController.getStepLength());
					moveCamera(2);
					return true;
				} else if (y2 - y1 > MOVING_FACTOR) {
					// 向下滑动

					Log.v(TAG, "Down-" + PtzController.getStepLength());
					moveCamera(1);
					return true;
				}
			} else if (Math.abs(velocityY) > VELOCITY_FACTOR_MIN
					&& Math.abs(velocityY) < VELOCITY_FACTOR_MAX) {
				PtzController.setStepLength(STEP_MID);
				if (y1 - y2 > MOVING_FACTOR) {
					// 向上滑动
					Log.v(TAG, "Up-" + PtzController.getStepLength());
					moveCamera(2);
					return true;
				} else if (y2 - y1 > MOVING_FACTOR) {
					// 向下滑动
					Log.v(TAG, "Down-" + PtzController.getStepLength());
					moveCamera(1);
					return true;
				}
			} else if (Math.abs(velocityY) < VELOCITY_FACTOR_MIN) {

				PtzController.setStepLength(STEP_MIN);
				if (y1 - y2 > MOVING_FACTOR) {
					// 向上滑动
					Log.v(TAG, "Up-" + PtzController.getStepLength());
					moveCamera(2);
					return true;
				} else if (y2 - y1 > MOVING_FACTOR) {
					// 向下滑动
					Log.v(TAG, "Down-" + PtzController.getStepLength());
					moveCamera(1);
					return true;
				}

			}

		} else {
			// With minVelocity 0, any nonzero speed with horizontal travel over 20 pixels reports
			// a fling.
			if ((e1.getX() - e2.getX()) > horizontalMinDistance
					&& Math.abs(velocityX) > minVelocity) {
				// Fling left
				mLivePreviewTouchInterface.onFlingLeft();
			} else if ((e2.getX() - e1.getX()) > horizontalMinDistance
					&& Math.abs(velocityX) > minVelocity) {
				// Fling right
				Log.v(TAG, "onFling Right");
				mLivePreviewTouchInterface.onFlingRight();
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

		if (!mainActivity.mLivePreviewFragment.mSingleChannel) {
			return;
		}
		if (Utils.isPtzEnable()) {
			// View width is the height times Utils.windowAspectRatio, truncated, as in zoom() and
			// move(); the press point and that size go to ptzOperateCenter.
			int rootHeight = mainActivity.mLivePreviewFragment.rootHeight;
			int rootWidth = (int) (rootHeight * Utils.windowAspectRatio);
			PtzController.ptzOperateCenter(45, (int) e.getX(), (int) e.getY(),
					rootWidth, rootHeight);
		}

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

		return true;
	}

	private void moveCamera(int direction) {
		// A result of -2 is reported to the activity by posting message 120 to its handler.
		if (PtzController.ptzOperate(direction) == -2) {
			mainActivity.mHandler.sendEmptyMessage(120);
		}

	}

	/**
	 * 计算两个手指之间的距离。
	 * 
	 * @param event
	 *            触屏事件
	 * @return 两个手指之间的距离
	 */
	private double distanceBetweenFingers(MotionEvent event) {
		float disX = Math.abs(event.getX(0) - event.getX(1));
		float disY = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(disX * disX + disY * disY);
	}

	/**
	 * 计算两个手指之间的中心点的坐标。
	 * 
	 * @param event
	 *            触屏事件
	 */
	private void centerPointBetweenFingers(MotionEvent event) {
		float xPoint0 = event.getX(0);
		float yPoint0 = event.getY(0);
		float xPoint1 = event.getX(1);
		float yPoint1 = event.getY(1);
		centerPointX = (xPoint0 + xPoint1) / 2;
		centerPointY = (yPoint0 + yPoint1) / 2;
	}

	/**
	 * 放大缩小初始化
	 */
	public void initTotalRatio() {
		// Resets digital zoom; the empty srcRect is replaced at the next two-finger move because
		// totalRatio is back to 1.
		totalRatio = 1;
		srcRect = new MvcSdkRect();
	}

	// 放大缩小
	private void zoom(float totalRatio) {
		// Centers a window of 1/totalRatio of the stream on the pinch center mapped to stream
		// pixels. Example: stream width 1920, rootWidth 960, centerPointX 480, totalRatio 2 give
		// center 960 and half width 480, so left 480 and right 1440.
		currentStreamWidth = Utils.streamWidth[Utils.getNowSelectChannel()];
		currentStreamHeight = Utils.streamHeight[Utils.getNowSelectChannel()];
		int rootHeight = mainActivity.mLivePreviewFragment.rootHeight;
		int rootWidth = (int) (rootHeight * Utils.windowAspectRatio);
		double left = centerPointX / rootWidth * currentStreamWidth
				- 0.5 * (currentStreamWidth / totalRatio);
		double top = centerPointY / rootHeight * currentStreamHeight
				- 0.5 * (currentStreamHeight / totalRatio);
		double right = centerPointX / rootWidth * currentStreamWidth
				+ 0.5 * (currentStreamWidth / totalRatio);
		double bottom = centerPointY / rootHeight * currentStreamHeight
				+ 0.5 * (currentStreamHeight / totalRatio);
		// Each edge is clamped on its own without shifting the opposite edge, so near a border the
		// window is narrower than 1/totalRatio of the stream.
		if (left <= 0) {
			left = 0;
		}
		if (top <= 0) {
			top = 0;
		}
		if (right >= currentStreamWidth) {
			right = currentStreamWidth;
		}
		if (bottom >= currentStreamHeight) {
			bottom = currentStreamHeight;
		}

		MvcSdkRect rect = new MvcSdkRect();
		rect.setM_dwleft((long) left);
		rect.setM_dwtop((long) top);
		rect.setM_dwright((long) right);
		rect.setM_dwbottom((long) bottom);
		Log.v("vsmc", "zoom-left=" + rect.getM_dwleft() + "-top="
				+ rect.getM_dwtop() + "-right=" + rect.getM_dwright()
				+ "-bottom=" + rect.getM_dwbottom());
		PtzController.setDisplayRegion(
				(byte) Utils.getNowSelectChannel(),
				rect,
				mainActivity.mLivePreviewFragment.surfaceviews[Utils
						.getNowSelectChannel()]);
		// Stored so move() and the next pinch-center conversion start from the region now shown.
		srcRect = rect;
	}

	// 移动
	private void move() {
		currentStreamWidth = Utils.streamWidth[Utils.getNowSelectChannel()];
		currentStreamHeight = Utils.streamHeight[Utils.getNowSelectChannel()];
		int rootHeight = mainActivity.mLivePreviewFragment.rootHeight;
		int rootWidth = (int) (rootHeight * Utils.windowAspectRatio);

		// The drag is damped by the square root of the zoom. At totalRatio 4 a 100-pixel drag
		// becomes 50, which with stream width 1920 and rootWidth 960 shifts the region by 100
		// stream pixels.
		float factor = (float) Math.sqrt(totalRatio);
		movedDistanceX = movedDistanceX / factor;
		movedDistanceY = movedDistanceY / factor;
		double deltaX = currentStreamWidth * (movedDistanceX / rootWidth);
		double deltaY = currentStreamHeight * (movedDistanceY / rootHeight);
		double left = srcRect.getM_dwleft() + deltaX;
		double top = srcRect.getM_dwtop() + deltaY;
		double right = srcRect.getM_dwright() + deltaX;
		double bottom = srcRect.getM_dwbottom() + deltaY;
		// A move that would push any edge outside the stream is dropped on both axes, leaving
		// srcRect unchanged.
		if (left < 0 || top < 0 || right < 0 || bottom < 0) {
			return;
		}
		if (right > currentStreamWidth || bottom > currentStreamHeight) {
			return;
		}
		MvcSdkRect rect = new MvcSdkRect();
		rect.setM_dwleft((long) left);
		rect.setM_dwtop((long) top);
		rect.setM_dwright((long) right);
		rect.setM_dwbottom((long) bottom);

		Log.v("vsmc", "move-left=" + rect.getM_dwleft() + "-top="
				+ rect.getM_dwtop() + "-right=" + rect.getM_dwright()
				+ "-bottom=" + rect.getM_dwbottom());
		PtzController.setDisplayRegion(
				(byte) Utils.getNowSelectChannel(),
				rect,
				mainActivity.mLivePreviewFragment.surfaceviews[Utils
						.getNowSelectChannel()]);
		srcRect = rect;
	}

}
