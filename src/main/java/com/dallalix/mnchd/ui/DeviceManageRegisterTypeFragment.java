/*
 * Holds the three register-type rows in an array whose positions are the type indexes, and marks
 * the current one selected. A row tap is matched by view identity, and its position becomes the
 * new selectIndex. The page then sends the handler a copy of its own arguments with only that key
 * changed. Back does the same with the original selectIndex.
 */
package com.dallalix.mnchd.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;

/**
 * 注册方式选择: 0 IP地址, 1 域名, 2 NVR ID。选择或返回都回到编辑页(arg1 3),
 * 编辑页已填写的内容在bundle中原样带回。
 */
public class DeviceManageRegisterTypeFragment extends BaseFragment {
	private MainActivity mainActivity;
	/**
	 * The rows must be filled in the order IP, domain, NVR ID to match the type indexes.
	 */
	private TextView[] mTvRegisterTypes = new TextView[3];

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_registertype_back) {
				onBackPressed();
				return;
			}
			for (int i = 0; i < mTvRegisterTypes.length; i++) {
				// The tapped view is compared by identity with each row, and the first match ends
				// the search.
				if (v == mTvRegisterTypes[i]) {
					backToEdit(i);
					break;
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicemanage_registertype, container, false);
		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_registertype_back);
		ivBack.setOnClickListener(clickListener);
		mTvRegisterTypes[0] = (TextView) view.findViewById(R.id.tv_registertype_ip);
		mTvRegisterTypes[1] = (TextView) view.findViewById(R.id.tv_registertype_domain);
		mTvRegisterTypes[2] = (TextView) view.findViewById(R.id.tv_registertype_nvrid);
		int selectIndex = getArguments().getInt("selectIndex", 0);
		for (int i = 0; i < mTvRegisterTypes.length; i++) {
			mTvRegisterTypes[i].setOnClickListener(clickListener);
			// A selectIndex outside 0 to 2 leaves no row marked.
			mTvRegisterTypes[i].setSelected(i == selectIndex);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
	}

	private void backToEdit(int selectIndex) {
		// Copying the arguments keeps every key passed in, including the Edit* values, and only
		// selectIndex is replaced.
		Bundle bundle = new Bundle(getArguments());
		bundle.putInt("selectIndex", selectIndex);
		Message msg = new Message();
		msg.arg1 = 3;
		msg.what = 108;
		msg.obj = bundle;
		mainActivity.mHandler.sendMessage(msg);
	}

	/**
	 * 不改变注册方式, 返回编辑页
	 */
	public void onBackPressed() {
		backToEdit(getArguments().getInt("selectIndex", 0));
	}
}
