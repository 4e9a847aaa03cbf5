/*
 * Routes all content into a SlidingMenu created in onCreate. Both setContentView overloads place
 * the view in the menu's front layer and install the menu itself as the window content. Back
 * closes an open menu before normal key handling. onCreate must run before any of the set methods,
 * because mSlidingMenu is null until then.
 */
package com.dallalix.mnchd.ui.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 带左侧滑动菜单的FragmentActivity: setBehindContentView在setContentView之前调用
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setBehindContent(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with a null parent, so the root's layout params from XML are not applied.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
		super.setContentView(mSlidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the menu is open; otherwise normal handling runs, which may
		// finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
