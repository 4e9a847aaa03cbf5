package com.dallalix.mnchd.component;

import com.dallalix.mnchd.main.MainActivity;

public class UserLogin {
	public UserLogin(MainActivity mainActivity) {
	}

	public void saveUserInfo(String aliasname, String registertype, String url, String ipaddress, String port, String username, String password) {
	}

	public void login() {
	}

	public int logout(boolean bIsFull) {
		return 0;
	}
}
