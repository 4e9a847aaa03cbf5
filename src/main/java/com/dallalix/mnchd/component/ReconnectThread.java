package com.dallalix.mnchd.component;

import com.dallalix.mnchd.main.MainActivity;

public class ReconnectThread extends Thread {
	public ReconnectThread(MainActivity mainActivity) {
	}

	public void onDestory() {
	}
}
