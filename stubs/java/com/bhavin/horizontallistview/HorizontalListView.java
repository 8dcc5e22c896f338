package com.bhavin.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for the outside HorizontalListView library, which no registry serves: a row that
 * scrolls sideways and shows its adapter's views side by side. Like a list view, it builds them
 * again on its next pass after notifyDataSetChanged, not inside the call.
 */
public class HorizontalListView extends HorizontalScrollView {
	private ListAdapter mAdapter;
	private final LinearLayout mRow;

	private final Runnable mFill = new Runnable() {
		@Override
		public void run() {
			mRow.removeAllViews();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				mRow.addView(mAdapter.getView(i, null, mRow));
			}
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refill();
		}

		@Override
		public void onInvalidated() {
			refill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		addView(mRow);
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
		refill();
	}

	private void refill() {
		removeCallbacks(mFill);
		post(mFill);
	}
}
