package com.bhavin.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for the outside HorizontalListView library, which no registry serves: a row that shows
 * its adapter's views side by side and builds them again on notifyDataSetChanged.
 */
public class HorizontalListView extends LinearLayout {
	private ListAdapter mAdapter;
	private boolean mFilling;
	private boolean mChangedWhileFilling;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	/**
	 * An adapter may change its data while it binds a view; the row is then built again.
	 */
	private void fill() {
		if (mFilling) {
			mChangedWhileFilling = true;
			return;
		}
		mFilling = true;
		do {
			mChangedWhileFilling = false;
			removeAllViews();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount() && !mChangedWhileFilling; i++) {
				addView(mAdapter.getView(i, null, this));
			}
		} while (mChangedWhileFilling);
		mFilling = false;
	}
}
