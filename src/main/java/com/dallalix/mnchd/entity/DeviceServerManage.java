/*
 * Loads and saves the device server list, one DeviceServer per line in its '|'-separated form.
 * Reading prefers the file in the app's private files directory and falls back to the SD card
 * path. Saving writes the private file, then deletes the SD card copy, so the list moves off the
 * SD card on the first successful save. When Utils.getSDCardPath() returns an empty string, both
 * methods only show a toast.
 */
package com.dallalix.mnchd.entity;

import android.content.Context;
import android.widget.Toast;

import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * DeviceServer列表管理器
 * 
 */
public class DeviceServerManage {
	private Context context;

	public DeviceServerManage(Context context) {
		this.context = context;
	}

	/**
	 * 获取设备服务器记录列表
	 * 
	 * @return ArrayList<DeviceServer>
	 */
	public ArrayList<DeviceServer> getDeviceServerList() {
		String deviceserverListPath = Utils.getSDCardPath();
		ArrayList<DeviceServer> deviceserverList = new ArrayList<DeviceServer>();
		// With no SD path this returns an empty list after the toast. The private file is not
		// checked.
		if (deviceserverListPath.equals(""))
			Toast.makeText(this.context,
					this.context.getString(R.string.no_SD_card_read),
					Toast.LENGTH_SHORT).show();
		else {
			deviceserverListPath = deviceserverListPath + "/NVR/"
					+ "devicesserver_list_pad.dat";
			// 列表含登录密码, 存在应用私有目录; 旧版本存在SD卡上的列表在下次保存时移过来
			File file = new File(this.context.getFilesDir(), "NVR/devicesserver_list_pad.dat");
			// Private file missing: fall back to the SD card copy.
			if (!file.exists()) {
				file = new File(deviceserverListPath);
			}
			if (file.exists()) {
				FileReader fileReader = null;
				try {
					fileReader = new FileReader(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// On open failure the still-empty list is returned.
					return deviceserverList;
				}
				// use BufferedReader
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				try {
					String deviceServerLine = bufferedReader.readLine();
					while (deviceServerLine != null) {
						// Every line becomes an entry. A blank line gives a DeviceServer whose
						// fields are all empty strings.
						DeviceServer deviceserver = new DeviceServer(
								deviceServerLine);
						deviceserverList.add(deviceserver);
						deviceServerLine = bufferedReader.readLine();
					}
					bufferedReader.close();
					fileReader.close();
				} catch (IOException e) {
					// Entries parsed before the error are still returned.
					e.printStackTrace();
				}
			}

		}
		return deviceserverList;
	}

	/**
	 * 保存设备服务器记录列表
	 * 
	 * @param deviceserverList
	 *            ArrayList<DeviceServer>
	 */
	public void saveDeviceServerList(List<DeviceServer> deviceserverList) {
		String deviceserverListPath = Utils.getSDCardPath();
		if (deviceserverListPath.equals("")) {
			Toast.makeText(this.context,
					this.context.getString(R.string.no_SD_card_write),
					Toast.LENGTH_SHORT).show();
		} else {
			deviceserverListPath = deviceserverListPath + "/NVR/"
					+ "devicesserver_list_pad.dat";
			File file = new File(this.context.getFilesDir(), "NVR/devicesserver_list_pad.dat");
			FileWriter fileWriter = null;
			try {
				// Parent directories must exist before the file can be created.
				if (!file.exists()) {
					File parentPath = new File(file.getParent());
					parentPath.mkdirs();
					file.createNewFile();
				}
				// FileWriter truncates, so the file holds exactly the given list. The "\r\n"
				// endings are accepted by readLine when the list is read back.
				fileWriter = new FileWriter(file);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				for (int i = 0; i < deviceserverList.size(); i++) {
					bufferedWriter.write(deviceserverList.get(i) + "\r\n");
				}
				bufferedWriter.flush();
				bufferedWriter.close();
				// Runs only after the write succeeded, so the SD card copy survives a failed save.
				new File(deviceserverListPath).delete();
			} catch (IOException e) {
				e.printStackTrace();
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException e1) {
					}
				}
				// Tells the user the save failed. The caller gets no return value.
				Toast.makeText(this.context,
						this.context.getString(R.string.device_server_list_save_fail),
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
