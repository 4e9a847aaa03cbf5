package com.dallalix.mnchd.ui;

import android.support.v4.app.Fragment;

/**
 * 页面Fragment的基类
 */
public class BaseFragment extends Fragment {
}
