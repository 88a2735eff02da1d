/*
 * Shows the travels of one category as pages of a horizontal scroll view, six to a page's grid.
 * onCreate picks the title from the mid extra, wires the page adapter and a next-page scroll
 * listener, and starts the first load task. travels, pageNumber, pageOffset and reloadPending are
 * package-visible fields beside those helpers, which each receive this activity. dispatchKeyEvent
 * replaces the base hook routing: the D-pad moves on press inside a grid and crosses to the
 * neighbouring page at an edge. Enter, on release, opens the focused travel in DiaryActivity or,
 * after a failed load, retries.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.view.MGridLayout;
import com.belbenex.travel.tv.view.MScrollView;
import com.belbenex.travel.tv.view.MScrollViewItem;
import com.belbenex.travel.tv.view.OnScrollListener;
import com.belbenex.travel.tv.view.RecycledImageView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;

public class DestinationTravelActivity extends BaseActivity {
	
	String categoryId;
	private MScrollView scrollView;
	DestinationTravelPagerAdapter adapter;
	ArrayList travels;
	ProgressBar loadingBar;
	TextView failView;
	int pageNumber;
	int pageOffset;
	
	boolean reloadPending;
	
	/**
	 * Paging starts at page 1 with offset 0, and no retry is armed until allowReload is called.
	 */
	public DestinationTravelActivity() {
		this.pageNumber = 1;
		this.pageOffset = 0;
		this.travels = new ArrayList();
		this.reloadPending = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.destination_travel);
		
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("mid");
		
		RecycledImageView iv = (RecycledImageView)findViewById(R.id.iv_title);
		TextView tv = (TextView)findViewById(R.id.tv_title);
		// Ids 10 to 13 get a bundled icon and a fixed title. Any other id uses the name extra and
		// keeps the layout's icon.
		if ("10".equals(categoryId)) {
			iv.setImageResource(R.drawable.ic_qixing);
			tv.setText("骑行");
		} else if ("11".equals(categoryId)) {
			iv.setImageResource(R.drawable.ic_zijiayou);
			tv.setText("自驾游");
		} else if ("12".equals(categoryId)) {
			iv.setImageResource(R.drawable.ic_biyelvxing);
			tv.setText("毕业旅行");
		} else if ("13".equals(categoryId)) {
			iv.setImageResource(R.drawable.ic_zhoumodujia);
			tv.setText("周末度假");
		} else {
			tv.setText(intent.getStringExtra("name"));
		}
		
		failView = (TextView) findViewById(R.id.tv_fail);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		
		scrollView = (MScrollView)findViewById(R.id.sv);
		
		adapter = new DestinationTravelPagerAdapter(this);
		scrollView.setAdapter(adapter);
		scrollView.setOnScrollListener(scrollListener);
		
		loadTravels();
	}
	
	/**
	 * Initialised at construction, before onCreate runs, so the listener exists when
	 * setOnScrollListener is called.
	 */
	private OnScrollListener scrollListener = new DestinationNextPageListener(this);
	
	// 加载失败后，按确认键重新加载
	final void allowReload() {
		reloadPending = true;
	}
	
	final void loadTravels() {
		DestinationTravelLoadTask task = new DestinationTravelLoadTask(this);
		task.execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, "DestinationTravelActivity");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key except Home and Power is consumed here, so neither the system focus search nor
		// the base hooks see them.
		boolean returnValue = true;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_POWER) {
			returnValue = super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
			// Back closes the screen on its down event, and its up event is swallowed as well.
			if (action == KeyEvent.ACTION_DOWN)
				this.onBackPressed();
			return true;
		}
	
		if (action == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				// While a retry is armed, Enter reloads instead of opening a travel.
				if (reloadPending) {
					reloadPending = false;
					loadTravels();
				} else {
					MScrollViewItem item = (MScrollViewItem) scrollView.getCurrentFocus();
					if (!travels.isEmpty() && item != null) {
						final int position = item.index;
						final MGridLayout grid = (MGridLayout) item.getChildAt(0);
						// Six travels per page: focused cell 4 on page 2 maps to 2 * 6 + 4 = 16 in
						// the list.
						final TravelBean travel = (TravelBean) travels.get(position * 6 + grid.getFocusedPosition());
						if (travel != null) {
							Intent intent = new Intent(getApplicationContext(), DiaryActivity.class);
							intent.putExtra("TravelBean", travel);
							startActivity(intent);
						}
					}
				}
			}
		} else if (action == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				MGridLayout grid = getFocusedGrid();
				if (grid != null)
					grid.moveDown();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				MGridLayout grid = getFocusedGrid();
				if (grid != null)
					grid.moveUp();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				MGridLayout grid = getFocusedGrid();
				// moveLeft returns false at the grid's left edge, and focus then moves to the
				// previous page. From cell 0 it lands on cell 2, and from any other cell on cell
				// 5.
				if (grid != null && !grid.moveLeft()) {
					MScrollViewItem prevItem = scrollView.focusPrevious();
					if (prevItem != null) {
						MGridLayout next = (MGridLayout) prevItem.getChildAt(0);
						int position = grid.getFocusedPosition();
						grid.clearFocus();
						if (position == 0) {
							next.focusPosition(2);
						} else {
							next.focusPosition(5);
						}
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				MGridLayout grid = getFocusedGrid();
				if (grid != null && !grid.moveRight()) {
					MScrollViewItem nextItem = scrollView.focusNext();
					if (nextItem != null) {
						MGridLayout next = (MGridLayout) nextItem.getChildAt(0);
						int position = grid.getFocusedPosition();
						grid.clearFocus();
						// From cell 2, focus enters the next page at cell 0, otherwise at cell 3.
						// If cell 3 can't take focus, cell 0 is used.
						if (position == 2) {
							next.focusPosition(0);
						} else {
							if (!next.focusPosition(3)) {
								next.focusPosition(0);
							}
						}
					}
				}
			}
			
		}
		
		return returnValue;
	}
	
	/**
	 * Returns null when no page has focus; otherwise returns the page's first child, which is its
	 * grid.
	 */
	private MGridLayout getFocusedGrid() {
		ViewGroup item = (ViewGroup) scrollView.getCurrentFocus();
		MGridLayout grid = null;
		if (item != null)
			grid = (MGridLayout) item.getChildAt(0);
		return grid;
	}
	
}
