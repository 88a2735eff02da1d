package com.belbenex.travel.tv.view;

import android.view.View;

// Adapter of MScrollView and DiaryTimelineView: one view per item
public abstract class ItemAdapter {
	public DataSetObserver observer;

	public abstract int getCount();

	public abstract View getView(int position, View convertView);

	public Object getItem(int position) {
		return null;
	}

	public final void notifyDataSetChanged() {
		if (observer != null)
			observer.onChanged();
	}
}
