/*
 * Single callback that ItemAdapter.notifyDataSetChanged invokes on its observer.
 */
package com.belbenex.travel.tv.view;

public interface DataSetObserver {
	void onChanged();
}
