/*
 * The pager calls getItem only when it has no fragment for a position, and each call builds a new
 * fragment. Positions 0 and 1 are matched explicitly, and every other position falls to the last
 * tab.
 */
package com.fragment.tabsswipe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.OblaNia.app.Fragment_BC_Demo;
import com.OblaNia.app.Fragment_MyCarts;
import com.OblaNia.app.Fragment_Products;

/**
 * The main screen's pages, in the order of its tabs: Scanner, Products, My Carts.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return new Fragment_BC_Demo();
		case 1:
			return new Fragment_Products();
		// Any index above 1 gives My Carts. getCount returning 3 keeps the pager to indexes 0
		// through 2.
		default:
			return new Fragment_MyCarts();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
