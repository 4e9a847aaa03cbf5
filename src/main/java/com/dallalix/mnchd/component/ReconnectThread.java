/*
 * Waits on its own thread, then calls the activity's shared UserLogin.login once, unless onDestory
 * ran first. The flag is read and written under the instance lock, so a call from another thread
 * is seen.
 */
package com.dallalix.mnchd.component;

import com.dallalix.mnchd.main.MainActivity;

/**
 * 断线重连线程: 等待几秒后用保存的登录信息重新登录一次, onDestory后不再登录。
 * MainActivity在每次断开或重连失败后新建一个。
 */
public class ReconnectThread extends Thread {

	private boolean isDestory = false;
	private MainActivity mainActivity;

	/**
	 * Milliseconds passed to Thread.sleep, so the wait is three seconds.
	 */
	private final int SLEEP_COUNT = 3000;

	public ReconnectThread(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(SLEEP_COUNT);
		} catch (InterruptedException e) {
			// An interrupt only cuts the wait short, and the login below still runs unless
			// onDestory was called.
			e.printStackTrace();
		}
		if (!isDestory()) {
			mainActivity.mUserLogin.login();
		}
	}

	public synchronized void onDestory() {
		isDestory = true;
	}

	private synchronized boolean isDestory() {
		return isDestory;
	}
}
