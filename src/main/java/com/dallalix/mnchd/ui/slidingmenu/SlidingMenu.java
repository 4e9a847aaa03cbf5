/*
 * A FrameLayout with two full-size layers: mBehind holds the menu and mAbove holds the content,
 * drawn on top. Opening and closing move the layers with translationX rather than scrolling.
 * onMeasure narrows the menu layer to the width minus behindOffset. onLayout reapplies the content
 * shift when the size changes, and dispatchDraw paints a shadow strip just left of the shifted
 * content. mMenuShowing is the single state that toggle, the layout pass and drawing all read.
 */
package com.dallalix.mnchd.ui.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单在内容之后, toggle打开时内容右移露出菜单; 菜单宽度为屏幕宽度减去behindOffset
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;

	private FrameLayout mBehind;
	private FrameLayout mAbove;
	private int mMode = LEFT;
	/**
	 * Pixels of content left visible while the menu is open; for example, width 1080 and offset
	 * 300 give a 780 px menu, and the content shifts right by 780.
	 */
	private int mBehindOffset = 0;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private boolean mFadeEnabled = false;
	private float mFadeDegree = 0f;
	private float mBehindScrollScale = 0f;
	private int mTouchModeAbove = TOUCHMODE_NONE;
	private boolean mMenuShowing = false;
	private List<View> mIgnoredViews = new ArrayList<View>();

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Starts hidden to match mMenuShowing being false.
		mBehind.setVisibility(View.INVISIBLE);
		setWillNotDraw(false);
	}

	public void setBehindContent(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void addIgnoredView(View v) {
		mIgnoredViews.add(v);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public int getMenuWidth() {
		// Clamped at 0 when the offset exceeds the width; before the first layout getWidth() is 0,
		// so this returns 0.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		mBehind.setAlpha(1f);
		// In a mode other than LEFT, the menu layer (menu-width wide) is pushed right by the
		// offset so it ends at the right edge, and the content moves left instead.
		mBehind.setTranslationX(mMode == LEFT ? 0 : getWidth() - getMenuWidth());
		// If called before layout, the shift is 0; onLayout applies the real shift once the width
		// is known.
		mAbove.setTranslationX(mMode == LEFT ? getMenuWidth() : -getMenuWidth());
		invalidate();
	}

	public void showContent() {
		mMenuShowing = false;
		mAbove.setTranslationX(0);
		// The menu is parked left by menu width times scale; the default scale 0 leaves it in
		// place, while 780 px × 0.25 gives −195.
		mBehind.setTranslationX(-getMenuWidth() * mBehindScrollScale);
		if (mFadeEnabled) {
			// Alpha is lowered only when fade is enabled; showMenu restores it to 1 on the next
			// open.
			mBehind.setAlpha(1f - mFadeDegree);
		}
		mBehind.setVisibility(View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		// The menu width is set before super.onMeasure, so FrameLayout measures the menu child at
		// the narrowed width within this same pass.
		lp.width = Math.max(0, width - mBehindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Keeps the open content aligned with the new width, for example after rotation.
		if (mMenuShowing) {
			mAbove.setTranslationX(mMode == LEFT ? getMenuWidth() : -getMenuWidth());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadowDrawable != null && mShadowWidth > 0) {
			// The shadow covers the mShadowWidth pixels ending at the content's shifted left edge:
			// a shift of 780 with width 20 paints x 760 to 780.
			int left = (int) mAbove.getTranslationX() - mShadowWidth;
			mShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
