/*
 * Supplies the home pager with a fixed list of two pages, a SportFragment then a SleepFragment,
 * and forwards refresh and date requests to both pages.
 */
package com.jaldano.getfit.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alibaba.mobileim.ui.atmessage.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends FragmentAdapter {
	
	private List<AbsHomeFragment> listFgs = new ArrayList<>();

	public HomePageAdapter(FragmentManager fm) {
		super(fm);
		
		listFgs.add(new SportFragment());
		listFgs.add(new SleepFragment());
	}
	
	public void onRefresh(){
		for (AbsHomeFragment itemFg : listFgs) {
			itemFg.onRefresh();
		}
	}
	
	/**
	 * indexFgs only gates the call: if it is below the page count, every page is shown the date,
	 * not only the page at that index.
	 */
	public void showDateDB(int year, int month, int day, int indexFgs){
		if (indexFgs < listFgs.size()) {
			for (AbsHomeFragment itemFg : listFgs) {
				itemFg.showDateDB(year, month, day);
			}
		}
	}

	public Fragment getItem(int position) {
		return listFgs.get(position);
	}

	public int getCount() {
		return listFgs.size();
	}

}
