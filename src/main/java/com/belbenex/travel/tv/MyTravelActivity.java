/*
 * Lists the user's trips in pages of six slots, three columns by two rows, and opens the diary
 * screen for the chosen trip. focusIndex indexes travels, and pageIndex*6 is the first slot of the
 * current page, with the top row first. Arrow handlers change focusIndex and pageIndex and then
 * move the highlight in gridLayout, the grid of the focused page. Every handler consumes its key,
 * and nothing happens while gridLayout is null. Reaching the right edge of a full last page loads
 * more trips for userId.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.view.BreathRelativeLayout;
import com.belbenex.travel.tv.view.MGridLayout;
import com.belbenex.travel.tv.view.MScrollView;
import com.belbenex.travel.tv.view.MTextView;
import com.belbenex.travel.tv.view.OnScrollListener;

import java.util.ArrayList;

public class MyTravelActivity extends BaseActivity {
	ArrayList travels = new ArrayList();
	private MScrollView scrollView;
	LinearLayout layoutHowToShow;
	ProgressBar loadingBar;
	private MTextView failView;
	private int focusIndex = 0;        // 当前选中下标
    private int pageIndex = 0;         // 页号
    private OnScrollListener scrollListener = new TravelScrollListener(this);
	MGridLayout gridLayout;
	TravelAdapter adapter;
	boolean isActive = true;
	int lastPosition;
	int pendingScroll = 0;
	
	/**
	 * Each call starts a new LoadTravelsTask carrying the given refer value; this screen always
	 * passes userId.
	 */
	final void loadTravels(String refer) {
    	LoadTravelsTask task = new LoadTravelsTask(this, refer);
    	task.execute();
    }
	
	/**
	 * Reads the grid from the first child of the page the scroll view now focuses, keeping the old
	 * grid if none is focused. It is called after each page change.
	 */
	private MGridLayout getFocusedGrid() {
        BreathRelativeLayout relativeLayout = scrollView.getCurrentFocus();
        if (relativeLayout != null) {
            gridLayout = (MGridLayout) relativeLayout.getChildAt(0);
        }
        return gridLayout;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.destination_travel);
		ImageView titleImage = (ImageView) findViewById(R.id.iv_title);
		titleImage.setVisibility(View.GONE);
		MTextView titleTextView = (MTextView) findViewById(R.id.tv_title);
		titleTextView.setText("我的旅行");
		layoutHowToShow = (LinearLayout) findViewById(R.id.ll_how_to_show_my);
		failView = (MTextView) findViewById(R.id.tv_fail);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		scrollView = (MScrollView) findViewById(R.id.sv);
		adapter = new TravelAdapter(MyTravelActivity.this);
		scrollView.setAdapter(adapter);
        scrollView.setOnScrollListener(scrollListener);
        
        loadTravels(userId);
	}
	@Override
	public final boolean onEnter() {
		if(gridLayout == null) {
        	return true;
        }
		// Raw list, so the element is cast; focusIndex is the position the move handlers maintain.
		TravelBean travelBean = (TravelBean) travels.get(focusIndex);
        if (travelBean != null) {
        	Intent intent = new Intent(getApplicationContext(), DiaryActivity.class);
			intent.putExtra("TravelBean", travelBean);
			MyTravelActivity.this.startActivity(intent);
        }
		// Consumes the key without calling the base onEnter.
		return true;
	}
	@Override
	public final boolean onBack() {
		finish();
		return true;
	}
	@Override
	public final boolean moveLeft() {
		if(gridLayout != null) {
        	// 0 and 3 form the left column of page 0, so focus stays where it is.
        	if(focusIndex == 0 || focusIndex == 3) {
                
            } else if(focusIndex % 3 != 0) {
                focusIndex--;
                gridLayout.moveLeft();
            } else {
                // Any later left-column slot goes to the previous page's top-right, e.g. page 1
                // with focusIndex 6 or 9 gives page 0 with focusIndex 2.
                pageIndex--;
                focusIndex = pageIndex * 6 + 2;
                gridLayout.clearFocus();
                scrollView.focusPrevious();
                getFocusedGrid();
                gridLayout.focusPosition(2);
            }
        }
		return true;
	}
	@Override
	public final boolean moveRight() {
		if(gridLayout != null) {
        	// The last item stays put unless it is the page's bottom-right slot.
        	if ((focusIndex != pageIndex * 6 + 5 && focusIndex + 1 == travels.size())) {
                
            } else if ((focusIndex + 1) % 3 != 0) {
                focusIndex++;
                gridLayout.moveRight();
            } else if (travels.size() % 6 == 0 && (focusIndex == travels.size() - 1
                    || focusIndex == travels.size() - 4)) {         // 最后一个或右上角
                // Reached when the last page is full and focus is in its right column, e.g. size 6
                // with focusIndex 2 or 5.
                loadTravels(userId);
            } else if ((focusIndex == pageIndex * 6 + 2
                    && focusIndex + 4 >= travels.size())
                    || (focusIndex == pageIndex * 6 + 5
                    && focusIndex + 1 >= travels.size())) {         // 已无下一页

            } else {
                // Reached only when the next page's first index, focusIndex+4 from top-right or
                // focusIndex+1 from bottom-right, lies inside the list; focus lands on that page's
                // top-left slot.
                pageIndex++;
                focusIndex = pageIndex * 6;
                gridLayout.clearFocus();
                scrollView.focusNext();
                getFocusedGrid();
                gridLayout.focusPosition(0);
            }
        }
		return true;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(!(isKeyAccepted(event.getKeyCode()))) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public final boolean moveUp() {
		if(gridLayout != null) {
        	// Only bottom-row slots, from (pageIndex+1)*6-3 up, go up by three, e.g. 4 becomes 1
        	// on page 0.
        	if((pageIndex + 1) * 6 - 3 <= focusIndex) {
                focusIndex -= 3;
            }
            gridLayout.moveUp();
        }
		return true;
	}
	@Override
	public final boolean moveDown() {
		if(gridLayout != null) {
        	// Needs an item at the page's first bottom slot, then clamps, e.g. size 5 on page 0
        	// takes focusIndex 2 to 5 and then to 4.
        	if(focusIndex <= pageIndex * 6 + 2 &&
                    pageIndex * 6 + 3 <= travels.size() - 1) {
                focusIndex += 3;
                if (focusIndex >= travels.size()) {
                    focusIndex = travels.size() - 1;
                }
            }
            gridLayout.moveDown();
        }
		return true;
	}
}
