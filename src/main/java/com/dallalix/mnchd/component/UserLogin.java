/*
 * Persists one server's login details in a private preferences file and logs in from them through
 * the native SDK. login reads only the stored values, so saveUserInfo must run first; otherwise
 * the defaults are type "0" and empty strings. login maps the register type onto the SDK login
 * struct and makes the blocking native call on a new thread. It then records the server address
 * and stream port through Utils, and logout later passes that recorded address back.
 */
package com.dallalix.mnchd.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkTLoginInfo;

/**
 * 登录与登出: 登录信息保存在"userlogininfo"中(autoLogin、initLogin、connectServerSuccess从这里读取),
 * 登录结果由SDK以消息返回(GETDVC_SUCC / GETDVC_FAIL)。
 * 注册方式: "0" IP地址, "1" 域名(url), "2" NVR ID(url)。
 */
public class UserLogin {
	private String TAG = "UserLogin";
	private MainActivity mainActivity;
	private SharedPreferences mPreference;

	public UserLogin(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		mPreference = mainActivity.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
	}

	/**
	 * 保存将要登录的服务器信息
	 */
	public void saveUserInfo(String aliasname, String registertype, String url, String ipaddress, String port, String username, String password) {
		SharedPreferences.Editor editor = mPreference.edit();
		editor.putString("aliasname", aliasname);
		editor.putString("registertype", registertype);
		editor.putString("url", url);
		editor.putString("ipaddress", ipaddress);
		editor.putString("port", port);
		editor.putString("username", username);
		editor.putString("password", password);
		// commit returns once the values are stored, so a login called next reads the new ones.
		editor.commit();
	}

	/**
	 * 用保存的信息登录, SDK调用在子线程中进行
	 */
	public void login() {
		String registertype = mPreference.getString("registertype", "0");
		String url = mPreference.getString("url", "");
		String ipaddress = mPreference.getString("ipaddress", "");
		String port = mPreference.getString("port", "");

		final MvcSdkTLoginInfo tLoginInfo = new MvcSdkTLoginInfo();
		if (registertype.equals("2")) {
			// NVR ID由SDK查找地址
			tLoginInfo.setAchAliSvrIp("");
			tLoginInfo.setAchNVRId(url);
			// Type "2" is the only case that sets the SDK registration type to 1. Types "1" and
			// "0" both use 0 and differ only in which stored field becomes the server address.
			tLoginInfo.setnNVRRegtype(1);
		} else if (registertype.equals("1")) {
			tLoginInfo.setAchAliSvrIp(url);
			tLoginInfo.setAchNVRId("");
			tLoginInfo.setnNVRRegtype(0);
		} else {
			tLoginInfo.setAchAliSvrIp(ipaddress);
			tLoginInfo.setAchNVRId("");
			tLoginInfo.setnNVRRegtype(0);
		}
		int nPort = 0;
		// An empty or non-numeric port is logged, and the login goes ahead with port 0.
		try {
			nPort = Integer.parseInt(port.trim());
		} catch (NumberFormatException e) {
			Log.e(TAG, "bad port: " + port);
		}
		tLoginInfo.setnAliSvrPort(nPort);
		tLoginInfo.setAchAliUser(mPreference.getString("username", ""));
		tLoginInfo.setAchAliPswd(mPreference.getString("password", ""));
		tLoginInfo.setAchAliAppPath(MvcSdkNtv.getM_strAppPath());
		tLoginInfo.setModel(Build.MODEL);
		tLoginInfo.setManufacturer(Build.MANUFACTURER);
		tLoginInfo.SetSDPath(Utils.getSDCardPath());
		// Recorded before the thread starts, so an address is set while the native call runs; the
		// thread overwrites it afterwards.
		Utils.setCurrentServerIp(tLoginInfo.getAchAliSvrIp());

		new Thread() {
			@Override
			public void run() {
				// The blocking call runs off the caller's thread and is given the activity itself.
				int ret = MvcSdkNtv.JniCsLogin(tLoginInfo, mainActivity);
				Log.v(TAG, "JniCsLogin ret=" + ret + ", ip=" + tLoginInfo.getAchAliSvrIp() + ", strPort=" + tLoginInfo.getnAliStrPort());
				// 服务器地址和码流端口由SDK填入
				Utils.setCurrentServerIp(tLoginInfo.getAchAliSvrIp());
				Utils.setCurrentStreamPort(tLoginInfo.getnAliStrPort());
				// A non-zero return sends two handler messages, in this order.
				if (ret != 0) {
					mainActivity.mHandler.sendEmptyMessage(101);
					// 不会再有登录结果消息, 恢复登录按钮
					mainActivity.mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * 登出当前服务器
	 * @param bIsFull 是否完全退出
	 */
	public int logout(boolean bIsFull) {
		// Uses the address recorded at login rather than the saved preferences, so it targets the
		// server last logged in to.
		return MvcSdkNtv.JniCsLogout(Utils.getCurrentServerIp(), bIsFull);
	}
}
