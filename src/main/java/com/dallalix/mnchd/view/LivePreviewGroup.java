/*
 * Lays out its children as a columns×columns grid chosen from mChannelWorkMode. In mode 1, or any
 * value not recognised, only child mScreenIndex gets the whole area. Children outside the grid, or
 * not selected in single mode, are given zero-size bounds rather than being hidden, so they stay
 * attached. Measure and layout compute sizes independently: measure divides evenly, while layout
 * places edges at rounded positions.
 */
package com.dallalix.mnchd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 实时预览窗口组: 16个窗口按 2x2, 3x3 或 4x4 排列; 模式1时 setToScreen 指定的窗口铺满整个区域
 */
public class LivePreviewGroup extends FrameLayout {
	/** 1, 4, 9 或 16 */
	private int mChannelWorkMode = 4;
	/** 模式1时铺满的窗口 */
	private int mScreenIndex = 0;

	public LivePreviewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChannelWorkMode(int mode) {
		mChannelWorkMode = mode;
		requestLayout();
	}

	public void setToScreen(int index) {
		mScreenIndex = index;
		requestLayout();
	}

	/** 每行窗口数: 模式1为1 */
	private int getColumns() {
		if (mChannelWorkMode == 9) {
			return 3;
		} else if (mChannelWorkMode == 16) {
			return 4;
		} else if (mChannelWorkMode == 4) {
			return 2;
		}
		// Every value other than 4, 9 and 16 is treated as single-screen.
		return 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the full spec size in every mode, so wrap_content still fills the available space.
		setMeasuredDimension(width, height);
		int columns = getColumns();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// Edges in onLayout come from column×width/columns, so a laid-out cell can be a pixel
			// wider than measured: width 1000 in 3 columns measures 333 each, but is laid out as
			// 333, 333 and 334.
			int w = width / columns;
			int h = height / columns;
			// In grid modes, children past the grid are still measured at cell size; onLayout then
			// collapses them.
			if (columns == 1 && i != mScreenIndex) {
				w = 0;
				h = 0;
			}
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int columns = getColumns();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			if (columns == 1) {
				if (i == mScreenIndex) {
					child.layout(0, 0, width, height);
				} else {
					child.layout(0, 0, 0, 0);
				}
			} else if (i < columns * columns) {
				// Row-major order: in mode 9, child 5 is at row 1, column 2.
				int row = i / columns;
				int column = i % columns;
				child.layout(column * width / columns, row * height / columns,
					(column + 1) * width / columns, (row + 1) * height / columns);
			} else {
				// Children from index columns² on, for example 4 to 15 in mode 4, get empty
				// bounds.
				child.layout(0, 0, 0, 0);
			}
		}
	}
}
