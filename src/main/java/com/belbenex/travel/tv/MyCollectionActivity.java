/*
 * Shows the saved trips in pages of six slots, three columns by two rows, and opens the diary
 * screen for the chosen one. focusIndex is a position in collections, so a page's slots run from
 * pageIndex*6 to pageIndex*6+5, top row first. Each arrow handler updates focusIndex and pageIndex
 * with this arithmetic, then moves the highlight in gridLayout, the grid of the focused page.
 * Handlers do nothing while gridLayout is null. Moving right from a full last page calls
 * loadCollections for more.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.view.BreathRelativeLayout;
import com.belbenex.travel.tv.view.MGridLayout;
import com.belbenex.travel.tv.view.MScrollView;
import com.belbenex.travel.tv.view.MTextView;
import com.belbenex.travel.tv.view.OnScrollListener;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseActivity {
	ArrayList collections = new ArrayList();

	private MScrollView scrollView;
	ProgressBar loadingBar;
	private TextView failView;
	private int focusIndex = 0;        // 当前选中下标
    private int pageIndex = 0;         // 页号
    private OnScrollListener scrollListener = new CollectionScrollListener(this);
	MGridLayout gridLayout;
	CollectionAdapter adapter;
	public int lastIndex = 0;
	int pendingScroll = 0;
	
	/**
	 * Refreshes gridLayout from the first child of the focused page, keeping the previous grid if
	 * no page has focus. It must run after focusNext or focusPrevious so that later moves act on
	 * the new page.
	 */
	private MGridLayout getFocusedGrid() {
        BreathRelativeLayout relativeLayout = scrollView.getCurrentFocus();
        if (relativeLayout != null) {
            gridLayout = (MGridLayout) relativeLayout.getChildAt(0);
        }
        return gridLayout;
    }
	
	/**
	 * Each call starts a new background LoadCollectionsTask.
	 */
	final void loadCollections() {
    	LoadCollectionsTask task = new LoadCollectionsTask(this);
    	task.execute();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.destination_travel);
		
		ImageView titleImage = (ImageView) findViewById(R.id.iv_title);
		titleImage.setVisibility(View.GONE);
		MTextView titleTextView = (MTextView) findViewById(R.id.tv_title);
		titleTextView.setText("我的收藏");
		
		failView = (TextView) findViewById(R.id.tv_fail);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		
		scrollView = (MScrollView) findViewById(R.id.sv);
		adapter = new CollectionAdapter(MyCollectionActivity.this);
		scrollView.setAdapter(adapter);
        scrollView.setOnScrollListener(scrollListener);
        
        loadCollections();
	}
	@Override
	public final boolean onBack() {
		finish();
		return true;
	}
	@Override
	public final boolean onEnter() {
		if(gridLayout == null) {
        	return true;
        }
		// The list is raw, so each element is cast; the index comes from focusIndex as the move
		// handlers keep it.
		TravelBean collectBean = (TravelBean) collections.get(focusIndex);
        if (collectBean != null) {
        	Intent intent = new Intent(getApplicationContext(), DiaryActivity.class);
			intent.putExtra("TravelBean", collectBean);
			MyCollectionActivity.this.startActivity(intent);
        }
		return super.onEnter();
	}
	@Override
	public final boolean moveLeft() {
		if(gridLayout == null) {
        	return true;
		}
		// Indices 0 and 3 are the left column of page 0, which has no previous page.
		if(focusIndex == 0 || focusIndex == 3) {
            return true;
        }
        if(focusIndex % 3 != 0) {
            focusIndex--;
            gridLayout.moveLeft();
        } else {
            pageIndex--;
            focusIndex = pageIndex * 6 + 2;
            gridLayout.clearFocus();
            scrollView.focusPrevious();
            getFocusedGrid();
            gridLayout.focusPosition(2);
        }
		return super.moveLeft();
	}
	@Override
	public final boolean moveRight() {
		if(gridLayout == null) {
        	return true;
		}
		// Stops on the last item unless it sits in the page's bottom-right slot, which goes on to
		// the paging checks below.
		if(focusIndex != pageIndex * 6 + 5 && focusIndex + 1 == collections.size()) {
            return true;
        }
        if((focusIndex + 1) % 3 != 0) {
            focusIndex++;
            gridLayout.moveRight();
        } else {
            // A size divisible by six means the last page is full, so its right column requests
            // more items, e.g. size 12 with focusIndex 8 or 11.
            if(collections.size() % 6 == 0 && (focusIndex == collections.size() - 1
                    || focusIndex == collections.size() - 4)) {     // 最后一个或右上角
                loadCollections();
                return true;
            }
            // focusIndex+4 from the top-right slot and focusIndex+1 from the bottom-right slot are
            // both the next page's first index. For example, page 0 with focusIndex 2 and size 5
            // gives 6 >= 5, so focus stays.
            if((focusIndex == pageIndex * 6 + 2
                    && focusIndex + 4 >= collections.size())
                    || (focusIndex == pageIndex * 6 + 5
                    && focusIndex + 1 >= collections.size())) {     // 已无下一页
                return true;
            }
            pageIndex++;
            focusIndex = pageIndex * 6;
            gridLayout.clearFocus();
            scrollView.focusNext();
            getFocusedGrid();
            gridLayout.focusPosition(0);
        }
		return super.moveRight();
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
		if(gridLayout == null) {
        	return true;
		}
		// (pageIndex+1)*6-3 is the first bottom-row index, so on page 1 focusIndex 10 becomes 7; a
		// top-row index is left as it is.
		if((pageIndex + 1) * 6 - 3 <= focusIndex) {
            focusIndex -= 3;
        }
        gridLayout.moveUp();
		return super.moveUp();
	}
	@Override
	public final boolean moveDown() {
		if(gridLayout == null) {
        	return true;
		}
		// Moves down only when the page has an item at its first bottom slot, then clamps to the
		// last item. For example, size 10 on page 1 takes focusIndex 8 to 11 and then to 9.
		if(focusIndex <= pageIndex * 6 + 2 &&
                pageIndex * 6 + 3 <= collections.size() - 1) {
            focusIndex += 3;
            if (focusIndex >= collections.size()) {
                focusIndex = collections.size() - 1;
            }
        }
        gridLayout.moveDown();
		return super.moveDown();
	}
	
}
