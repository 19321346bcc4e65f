package com.alibaba.mobileim.ui.atmessage.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Stand-in for the Alibaba mobile IM SDK's fragment pager adapter (the SDK is not served):
 * a support FragmentPagerAdapter; subclasses give getItem and getCount.
 */
public abstract class FragmentAdapter extends FragmentPagerAdapter {

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}
}
