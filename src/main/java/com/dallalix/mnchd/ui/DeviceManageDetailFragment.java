/*
 * Shows the server at the index passed in the arguments, read from MainActivity's server list, and
 * starts a login to it. Login writes this server's details and the auto-login box into
 * "userlogininfo", then calls UserLogin.login, which reads those preferences, so the writes must
 * come first. There is one stored auto-login flag, not one per server. The box reflects it only
 * when the last-saved alias equals this server's alias, ignoring case.
 */
package com.dallalix.mnchd.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallalix.mnchd.entity.DeviceServer;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;

/**
 * 服务器详情: 显示服务器信息, 自动登录开关, 编辑(arg1 3)和登录。
 * bundle: selectDeviceServerIndex, selectIndex(注册方式)。
 * 登录后按钮不可用并显示进度, 直到MainActivity的setLoginButtonEnabled调用setButtonEnabled(true)。
 */
public class DeviceManageDetailFragment extends BaseFragment {
	private MainActivity mainActivity;
	/**
	 * Public so code outside this fragment can change the spinner's visibility.
	 */
	public RelativeLayout mRlProgressBar;
	private Button mBtnLogin;
	private CheckBox mCbAutoLogin;
	private TextView mTvAlias;
	private TextView mTvRegisterType;
	private TextView mTvAddressLabel;
	private TextView mTvAddress;
	private TextView mTvPort;
	private TextView mTvUserName;
	private SharedPreferences mUserInfoPreference;
	private DeviceServer mDeviceServer;
	/**
	 * Stays -1 until onActivityCreated reads the argument.
	 */
	private int mSelectDeviceServerIndex = -1;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_devicemanage_detail_back) {
				onBackPressed();
			} else if (v.getId() == R.id.btn_devicemanage_detail_edit) {
				Bundle bundle = new Bundle();
				// The stored type string ("0", "1" or "2") becomes the edit page's selectIndex, so
				// it must parse as an integer.
				bundle.putInt("selectIndex", Integer.parseInt(mDeviceServer.getRegisterType()));
				bundle.putInt("selectDeviceServerIndex", mSelectDeviceServerIndex);
				bundle.putString("TagDeviceAliasName", mDeviceServer.getDeviceAliasName());
				Message msg = new Message();
				msg.arg1 = 3;
				msg.what = 108;
				msg.obj = bundle;
				mainActivity.mHandler.sendMessage(msg);
			} else if (v.getId() == R.id.btn_devicemanage_detail_login) {
				login();
			}
		}
	};

	/**
	 * 自动登录属于上次登录的服务器(aliasname): 是这个服务器时立即保存, 否则随登录保存
	 */
	private CompoundButton.OnCheckedChangeListener autoLoginListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isLoginServer()) {
				// Writes only the flag, and leaves aliasname and the other saved fields untouched.
				mUserInfoPreference.edit().putBoolean("autologin", isChecked).commit();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicemanage_detail, container, false);
		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_devicemanage_detail_back);
		Button btnEdit = (Button) view.findViewById(R.id.btn_devicemanage_detail_edit);
		mBtnLogin = (Button) view.findViewById(R.id.btn_devicemanage_detail_login);
		ivBack.setOnClickListener(clickListener);
		btnEdit.setOnClickListener(clickListener);
		mBtnLogin.setOnClickListener(clickListener);
		mCbAutoLogin = (CheckBox) view.findViewById(R.id.cb_devicemanage_detail_autologin);
		mRlProgressBar = (RelativeLayout) view.findViewById(R.id.rl_devicemanage_detail_progressbar);
		mTvAlias = (TextView) view.findViewById(R.id.tv_devicemanage_detail_alias);
		mTvRegisterType = (TextView) view.findViewById(R.id.tv_devicemanage_detail_registertype);
		mTvAddressLabel = (TextView) view.findViewById(R.id.tv_devicemanage_detail_address_label);
		mTvAddress = (TextView) view.findViewById(R.id.tv_devicemanage_detail_address);
		mTvPort = (TextView) view.findViewById(R.id.tv_devicemanage_detail_port);
		mTvUserName = (TextView) view.findViewById(R.id.tv_devicemanage_detail_username);
		return view;
	}

	/**
	 * The fields are filled here instead of in onCreateView, because mainActivity, needed to reach
	 * the server list, is only assigned now. The views were already found.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		mUserInfoPreference = mainActivity.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
		mSelectDeviceServerIndex = getArguments().getInt("selectDeviceServerIndex", -1);
		// The index must be valid for the current list, and no range check is made.
		mDeviceServer = mainActivity.mDeviceServerManage.getDeviceServerList().get(mSelectDeviceServerIndex);

		int registerType = Integer.parseInt(mDeviceServer.getRegisterType());
		// The type also indexes register_types, so its labels must be in the order 0, 1, 2.
		String registerTypeName = getResources().getStringArray(R.array.register_types)[registerType];
		mTvAlias.setText(mDeviceServer.getDeviceAliasName());
		mTvRegisterType.setText(registerTypeName);
		mTvAddressLabel.setText(registerTypeName);
		// Type 0 shows the IP address, and types 1 and 2 both show the stored URL field.
		mTvAddress.setText(registerType == 0 ? mDeviceServer.getIpAddress() : mDeviceServer.getDdnsUrl());
		mTvPort.setText(mDeviceServer.getPort());
		mTvUserName.setText(mDeviceServer.getUsername());

		// With aliasname "Home" saved and autologin true, the box is checked on the "home" server
		// but not on "Office".
		mCbAutoLogin.setChecked(isLoginServer() && mUserInfoPreference.getBoolean("autologin", false));
		// The listener is attached after setChecked, so setting the initial state writes nothing.
		mCbAutoLogin.setOnCheckedChangeListener(autoLoginListener);
		// Resets the button and spinner each time, since an earlier login leaves them disabled and
		// visible.
		setButtonEnabled(true);
		mRlProgressBar.setVisibility(View.INVISIBLE);
	}

	private boolean isLoginServer() {
		return mUserInfoPreference.getString("aliasname", "").equalsIgnoreCase(mDeviceServer.getDeviceAliasName());
	}

	private void login() {
		// The button stays disabled while the login runs asynchronously. Only an outside call to
		// setButtonEnabled(true) re-enables it.
		setButtonEnabled(false);
		mRlProgressBar.setVisibility(View.VISIBLE);

		mainActivity.initLoginDataInfo();
		// Both the URL and the IP are saved whatever the type. UserLogin.login picks one from the
		// register type.
		mainActivity.mUserLogin.saveUserInfo(mDeviceServer.getDeviceAliasName(), mDeviceServer.getRegisterType(),
				mDeviceServer.getDdnsUrl(), mDeviceServer.getIpAddress(), mDeviceServer.getPort(),
				mDeviceServer.getUsername(), mDeviceServer.getPassword());
		// Written on every login, so logging in to another server makes this box's state the
		// stored flag.
		mUserInfoPreference.edit().putBoolean("autologin", mCbAutoLogin.isChecked()).commit();
		mainActivity.mUserLogin.login();
	}

	public void setButtonEnabled(boolean enabled) {
		mBtnLogin.setEnabled(enabled);
	}

	/**
	 * 返回设备列表
	 */
	public void onBackPressed() {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.what = 108;
		mainActivity.mHandler.sendMessage(msg);
	}
}
