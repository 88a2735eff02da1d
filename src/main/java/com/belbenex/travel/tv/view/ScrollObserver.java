/*
 * Adapter observer that asks its MScrollView to refreshData on every change.
 */
package com.belbenex.travel.tv.view;

final class ScrollObserver implements DataSetObserver {
	final MScrollView scrollView;

	ScrollObserver(MScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void onChanged() {
		scrollView.refreshData();
	}
}
