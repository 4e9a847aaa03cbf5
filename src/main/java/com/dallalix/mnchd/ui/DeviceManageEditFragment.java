/*
 * One form serves both adding a server and editing one in MainActivity's server list. initData
 * takes field values from the first source present: values carried back from the register-type
 * page, then the stored server at the given index, then blanks with QR values and port 80. Opening
 * the register-type page packs every typed value with getEditBundle, and that page copies its
 * arguments back, so typing survives the trip. Saving validates the fields, writes into the shared
 * list, persists it through mDeviceServerManage and returns to the list page, while back returns
 * without saving.
 */
package com.dallalix.mnchd.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallalix.mnchd.entity.DeviceServer;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;

import java.util.List;

/**
 * 添加(selectDeviceServerIndex为-1)或编辑一个服务器。bundle: selectIndex(注册方式),
 * selectDeviceServerIndex, TagDeviceAliasName, 扫码时QRDeviceAddress和QRDeviceUserName;
 * 从注册方式页返回时还带有已填写的内容(Edit*)。
 */
public class DeviceManageEditFragment extends BaseFragment {
	private MainActivity mainActivity;
	private TextView mTvTitle;
	private TextView mTvRegisterType;
	private TextView mTvAddressLabel;
	private EditText mEdtAlias;
	private EditText mEdtAddress;
	private EditText mEdtPort;
	private EditText mEdtUserName;
	private EditText mEdtPassword;

	/**
	 * Indexes register_types and becomes the server's stored register type string.
	 */
	private int mSelectIndex = 0;
	/**
	 * -1 means adding, and any other value is the list position being edited.
	 */
	private int mSelectDeviceServerIndex = -1;
	/**
	 * Passed through the bundles unchanged; nothing else on this page reads it.
	 */
	private String mTagDeviceAliasName = "";

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_devicemanage_edit_back) {
				onBackPressed();
			} else if (v.getId() == R.id.btn_devicemanage_edit_save) {
				saveDeviceServer();
			} else if (v.getId() == R.id.ll_devicemanage_edit_registertype) {
				// 选择注册方式, 已填写的内容随bundle带回
				Message msg = new Message();
				msg.arg1 = 4;
				msg.what = 108;
				msg.obj = getEditBundle();
				mainActivity.mHandler.sendMessage(msg);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicemanage_edit, container, false);
		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_devicemanage_edit_back);
		Button btnSave = (Button) view.findViewById(R.id.btn_devicemanage_edit_save);
		LinearLayout llRegisterType = (LinearLayout) view.findViewById(R.id.ll_devicemanage_edit_registertype);
		ivBack.setOnClickListener(clickListener);
		btnSave.setOnClickListener(clickListener);
		llRegisterType.setOnClickListener(clickListener);
		mTvTitle = (TextView) view.findViewById(R.id.tv_devicemanage_edit_title);
		mTvRegisterType = (TextView) view.findViewById(R.id.tv_devicemanage_edit_registertype);
		mTvAddressLabel = (TextView) view.findViewById(R.id.tv_devicemanage_edit_address_label);
		mEdtAlias = (EditText) view.findViewById(R.id.edt_devicemanage_edit_alias);
		mEdtAddress = (EditText) view.findViewById(R.id.edt_devicemanage_edit_address);
		mEdtPort = (EditText) view.findViewById(R.id.edt_devicemanage_edit_port);
		mEdtUserName = (EditText) view.findViewById(R.id.edt_devicemanage_edit_username);
		mEdtPassword = (EditText) view.findViewById(R.id.edt_devicemanage_edit_password);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		initData();
	}

	private void initData() {
		Bundle bundle = getArguments();
		mSelectIndex = bundle.getInt("selectIndex", 0);
		mSelectDeviceServerIndex = bundle.getInt("selectDeviceServerIndex", -1);
		mTagDeviceAliasName = bundle.getString("TagDeviceAliasName", "");

		// EditAliasName marks a return from the register-type page. Its values win even when
		// editing, so a changed type keeps what was typed instead of reloading the stored server.
		if (bundle.containsKey("EditAliasName")) {
			// 从注册方式页返回
			mEdtAlias.setText(bundle.getString("EditAliasName"));
			mEdtAddress.setText(bundle.getString("EditAddress"));
			mEdtPort.setText(bundle.getString("EditPort"));
			mEdtUserName.setText(bundle.getString("EditUserName"));
			mEdtPassword.setText(bundle.getString("EditPassword"));
		} else if (mSelectDeviceServerIndex > -1) {
			DeviceServer deviceServer = mainActivity.mDeviceServerManage.getDeviceServerList().get(mSelectDeviceServerIndex);
			mEdtAlias.setText(deviceServer.getDeviceAliasName());
			// The stored type chooses which field fills the address box, while the label set below
			// follows mSelectIndex.
			if (deviceServer.getRegisterType().equals("0")) {
				mEdtAddress.setText(deviceServer.getIpAddress());
			} else {
				mEdtAddress.setText(deviceServer.getDdnsUrl());
			}
			mEdtPort.setText(deviceServer.getPort());
			mEdtUserName.setText(deviceServer.getUsername());
			mEdtPassword.setText(deviceServer.getPassword());
		} else {
			mEdtAlias.setText("");
			mEdtAddress.setText(bundle.getString("QRDeviceAddress", ""));
			// A new server starts with port "80". The address and user name come from the QR keys
			// when present, and are empty otherwise.
			mEdtPort.setText("80");
			mEdtUserName.setText(bundle.getString("QRDeviceUserName", ""));
			mEdtPassword.setText("");
		}

		// mSelectIndex also indexes register_types, so it must be 0, 1 or 2.
		mTvTitle.setText(mSelectDeviceServerIndex > -1 ? R.string.devicemanage_edit_title : R.string.devicemanage_add_title);
		String registerTypeName = getResources().getStringArray(R.array.register_types)[mSelectIndex];
		mTvRegisterType.setText(registerTypeName);
		mTvAddressLabel.setText(registerTypeName);
	}

	/**
	 * 当前页的全部内容, 交给注册方式页
	 */
	private Bundle getEditBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("selectIndex", mSelectIndex);
		bundle.putInt("selectDeviceServerIndex", mSelectDeviceServerIndex);
		bundle.putString("TagDeviceAliasName", mTagDeviceAliasName);
		bundle.putString("EditAliasName", mEdtAlias.getText().toString());
		bundle.putString("EditAddress", mEdtAddress.getText().toString());
		bundle.putString("EditPort", mEdtPort.getText().toString());
		bundle.putString("EditUserName", mEdtUserName.getText().toString());
		bundle.putString("EditPassword", mEdtPassword.getText().toString());
		return bundle;
	}

	private void saveDeviceServer() {
		// Every field but the password is trimmed, so spaces at a password's ends are kept.
		String alias = mEdtAlias.getText().toString().trim();
		String address = mEdtAddress.getText().toString().trim();
		String port = mEdtPort.getText().toString().trim();
		String username = mEdtUserName.getText().toString().trim();
		String password = mEdtPassword.getText().toString();

		// Checks run in order and stop at the first failure with one toast. Port and password may
		// be empty.
		if (alias.equals("")) {
			mainActivity.showToastInfo(R.string.device_alias_empty);
			return;
		}
		if (address.equals("")) {
			mainActivity.showToastInfo(R.string.device_address_empty);
			return;
		}
		if (username.equals("")) {
			mainActivity.showToastInfo(R.string.device_username_empty);
			return;
		}

		List<DeviceServer> deviceServerList = mainActivity.mDeviceServerManage.getDeviceServerList();
		// Aliases are compared ignoring case, skipping the entry being edited. Editing "Home" to
		// "HOME" passes, but adding "home" while "Home" exists is rejected.
		for (int i = 0; i < deviceServerList.size(); i++) {
			if (i != mSelectDeviceServerIndex && deviceServerList.get(i).getDeviceAliasName().equalsIgnoreCase(alias)) {
				mainActivity.showToastInfo(R.string.device_alias_exists);
				return;
			}
		}

		DeviceServer deviceServer;
		// An index outside the list falls back to appending a new entry.
		if (mSelectDeviceServerIndex > -1 && mSelectDeviceServerIndex < deviceServerList.size()) {
			deviceServer = deviceServerList.get(mSelectDeviceServerIndex);
		} else {
			deviceServer = new DeviceServer();
			// The entry is appended before its fields are set. It is the same object, so the saved
			// list holds the filled values.
			deviceServerList.add(deviceServer);
		}
		deviceServer.setDeviceAliasName(alias);
		deviceServer.setRegisterType(String.valueOf(mSelectIndex));
		// One address field is kept per server and the other is cleared, so a type change leaves
		// no old value behind.
		if (mSelectIndex == 0) {
			deviceServer.setIpAddress(address);
			deviceServer.setDdnsUrl("");
		} else {
			// 域名和NVR ID都放在ddnsUrl中
			deviceServer.setIpAddress("");
			deviceServer.setDdnsUrl(address);
		}
		deviceServer.setPort(port);
		deviceServer.setUsername(username);
		deviceServer.setPassword(password);
		// Saves the whole list, which also covers an in-place change to an existing entry.
		mainActivity.mDeviceServerManage.saveDeviceServerList(deviceServerList);

		// Reached only after every check has passed, and sends the same message as back.
		backToDeviceList();
	}

	private void backToDeviceList() {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.what = 108;
		mainActivity.mHandler.sendMessage(msg);
	}

	/**
	 * 不保存, 返回设备列表
	 */
	public void onBackPressed() {
		backToDeviceList();
	}
}
