/*
 * Loads and saves the last-selected device list in one file under the SD card's NVR directory, one
 * SaveLastSelectDevice per line in its '|'-separated form. Both methods build the same path.
 * Saving overwrites the file with the given list, so the next read returns what was last saved.
 * When Utils.getSDCardPath() returns an empty string, both methods only show a toast.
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
 * SaveLastSelectDevice列表管理器
 *
 */
public class SaveLastSelectDeviceManage {
	private Context context;
	
	public SaveLastSelectDeviceManage(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取之前选中的设备记录
	 * @return ArrayList<SaveLastSelectDevice>
	 */
	public ArrayList<SaveLastSelectDevice> getSaveLastSelectDeviceList() {
		String selectDeviceListPath = Utils.getSDCardPath();
		ArrayList<SaveLastSelectDevice> selectDeviceList = new ArrayList<SaveLastSelectDevice>();
		if (selectDeviceListPath.equals("")) {
			Toast.makeText(this.context, this.context.getString(R.string.no_SD_card_read), Toast.LENGTH_SHORT).show();
		} else {
			selectDeviceListPath = selectDeviceListPath + "/NVR/" + "selectdevices_list_pad.dat";
			File file = new File(selectDeviceListPath);
			// A missing file gives an empty list without any toast.
			if (file.exists()) {
				FileReader fileReader = null;
				try {
					fileReader = new FileReader(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return selectDeviceList;
				}
				// use BufferedReader
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				try {
					String selectDeviceLine = bufferedReader.readLine();
					while (selectDeviceLine != null) {
						// A blank line becomes an entry whose fields are all empty strings.
						SaveLastSelectDevice selectdevice = new SaveLastSelectDevice(selectDeviceLine);
						selectDeviceList.add(selectdevice);
						selectDeviceLine = bufferedReader.readLine();
					}
					bufferedReader.close();
					fileReader.close();
				} catch (IOException e) {
					// Entries read before the error are still returned.
					e.printStackTrace();
				}
			}
		}
		
		return selectDeviceList;
	}
	
	/**
	 * 保存设备选择记录
	 * @param selectDeviceList ArrayList<SaveLastSelectDevice>
	 */
	public void saveSelectDeviceList(List<SaveLastSelectDevice> selectDeviceList) {
		String selectDeviceListPath = Utils.getSDCardPath();
		if (selectDeviceListPath.equals("")) {
			Toast.makeText(this.context, this.context.getString(R.string.no_SD_card_write), Toast.LENGTH_SHORT).show();
		} else {
			selectDeviceListPath = selectDeviceListPath + "/NVR/" + "selectdevices_list_pad.dat";
			File file = new File(selectDeviceListPath);
			FileWriter fileWriter = null; 
			try {
				// Parent directories are created first so createNewFile can succeed.
				if (!file.exists()) {
					File parentPath = new File(file.getParent());
					parentPath.mkdirs();
					file.createNewFile();
				}
				// FileWriter truncates, so stale lines from an earlier save do not remain.
				fileWriter = new FileWriter(file);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				for (int i = 0; i < selectDeviceList.size(); i++) {
					bufferedWriter.write(selectDeviceList.get(i) + "\r\n");
				}
				bufferedWriter.flush();
				bufferedWriter.close();
			} catch (IOException e) {
				// A write failure is only printed. The method returns normally and shows no toast.
				e.printStackTrace();
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException e1) {
					}
				}
			}
		}
	}
}
