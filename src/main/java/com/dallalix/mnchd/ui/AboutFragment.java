package com.dallalix.mnchd.ui;


public class AboutFragment extends BaseFragment {
}
