/*
 * Polls play information for one play index about once per second on a background thread. Each
 * result goes to MainActivity's handler as message 50, with the index in arg1 and the
 * MvcSdkTPlayInfo in obj. The loop runs until onDestory sets the flag, which is read and written
 * under the object's lock.
 */
package com.dallalix.mnchd.component;

import android.content.Context;
import android.os.Message;

import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;

public class NetInfoThread extends Thread {

	private boolean isDestory = false;
	private int netInfoindex;
	private Context context;
	private MainActivity mainActivity;
	
	private final int SLEEP_COUNT = 1000;
	
	public NetInfoThread(int playIdIndex, Context context){
		this.netInfoindex = playIdIndex;
		this.context = context;
		mainActivity = (MainActivity) this.context;
	}
	@Override
	public void run() {
		while(!isDestory()){
			try {
				Thread.sleep(SLEEP_COUNT);
			} catch (InterruptedException e) {
				// An interrupt only cuts the sleep short; the loop ends only after onDestory.
				e.printStackTrace();
			}
			// Checked again after sleeping so nothing is posted once destroyed during the wait.
			if (!isDestory()) {
				MvcSdkTPlayInfo playinfo = new MvcSdkTPlayInfo();
				MvcSdkNtv.JniCGetPlayInfo((byte) netInfoindex, playinfo);
				Message msg = new Message();
				msg.obj = playinfo;
				msg.arg1 = netInfoindex;
				msg.what = 50;
				
				mainActivity.mHandler.sendMessage(msg);
			}
		}
	}
	public synchronized void onDestory() {
		isDestory = true;
	}
	private synchronized boolean isDestory() {
		return isDestory;
	}
}
