/*
 * Fills a title and a body text view from the fragment's arguments when the view is built. It
 * wires the back icon to onBackPressed, which outside callers may also call directly.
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
 * 关于页面条目的详情: 标题和内容来自AboutFragment传入的Bundle, 返回时回到关于页面(arg1 8)。
 */
public class AboutItemDetailFragment extends BaseFragment {
	private MainActivity mainActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_item_detail, container, false);
		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_about_detail_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_about_detail_title);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_about_detail_content);
		// No null check is made, so the fragment must be created with arguments set. A missing key
		// leaves that text view empty.
		Bundle bundle = getArguments();
		tvTitle.setText(bundle.getString("aboutItemTitle"));
		tvContent.setText(bundle.getString("aboutItemContent"));
		return view;
	}

	/**
	 * Uses mainActivity from onActivityCreated, and this message carries no Bundle.
	 */
	public void onBackPressed() {
		Message msg = new Message();
		msg.arg1 = 8;
		msg.what = 108;
		mainActivity.mHandler.sendMessage(msg);
	}
}
