/*
 * Shows a titled exchange screen with a two-column and a six-column scrolling grid, starts a
 * background load when it is created, and moves focus with remote-control keys. Key handling works
 * only on the six-column view. Each of its scroll items wraps one MGridLayout, and horizontal keys
 * move inside that grid, hopping to the neighbouring item when the grid refuses. Enter maps the
 * focused cell to an entry in items and opens its detail screen, but reloads instead while the
 * failure text is showing. Analytics page timing starts in onResume and ends in onPause.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.ExchangeBean;
import com.belbenex.travel.tv.view.MGridLayout;
import com.belbenex.travel.tv.view.MScrollView;
import com.belbenex.travel.tv.view.MScrollViewItem;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;

public class ExchangeActivity extends BaseActivity {
	private MScrollView scrollViewTwo;
	private MScrollView scrollViewSix;
	private TextView titleView;
	private TwoColumnGridAdapter twoAdapter;
    TextView failView;
    ProgressBar loadingBar;

    /**
     * Enter reads this list as six entries per page of the six-column view, so it must hold an
     * entry at page*6 + cell for every cell that can take focus; otherwise ArrayList.get throws.
     */
    ArrayList items = new ArrayList();
    SixColumnGridAdapter sixAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange);
		// This is null when the launching intent carries no "title" extra.
		String title = getIntent().getStringExtra("title");

		titleView = (TextView) findViewById(R.id.tv_title);

		scrollViewTwo = (MScrollView) findViewById(R.id.sv_two);
		scrollViewSix = (MScrollView) findViewById(R.id.sv_six);

        failView = (TextView) findViewById(R.id.tv_fail);
        loadingBar = (ProgressBar)findViewById(R.id.pb_loading);

        // This failure prompt asks the user to press Confirm to reload, which the Enter branch of
        // dispatchKeyEvent does while this view is visible.
        failView.setText("按下“确认”键，重新加载");

        titleView.setText(title);

		twoAdapter = new TwoColumnGridAdapter(this);
		scrollViewTwo.setAdapter(twoAdapter);

		sixAdapter = new SixColumnGridAdapter(this);
		scrollViewSix.setAdapter(sixAdapter);

        // The load starts last, once both adapters are attached to their scroll views.
        loadData();
	}

    /**
     * Returns the first child of the focused six-column item, cast to a grid, or null when that
     * view has no focused item; every caller skips its key handling on null.
     */
    private MGridLayout getFocusedGrid() {
        ViewGroup item = scrollViewSix.getCurrentFocus();
        return (item != null ? (MGridLayout)item.getChildAt(0) : null);
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
		int keyCode = event.getKeyCode();
        MGridLayout grid = null;
        MScrollViewItem item = null;
        boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (action == KeyEvent.ACTION_DOWN) {
                    grid = getFocusedGrid();
                    // Focus hops to the next scroll item only when the grid reports it cannot move
                    // right; if there is no next item, focus stays where it is.
                    if ((grid != null) && (!grid.moveRight())) {
                        item = scrollViewSix.focusNext();
                        if (item != null) {
                            MGridLayout nextGrid = (MGridLayout)item.getChildAt(0);
                            int focusedPosition = grid.getFocusedPosition();
                            // Clearing the old grid first leaves the cell in the next grid as the
                            // only focused one.
                            grid.clearFocus();

                            //当前焦点在第3个位置时，下一个Item聚焦第1个位置；否则尝试第4个位置，失败再聚焦第1个位置
                            if (focusedPosition == 2) {
                                nextGrid.focusPosition(0);
                            } else {
                               if (!nextGrid.focusPosition(3)) {
                                   nextGrid.focusPosition(0);
                               }
                            }
                        }
                    }
                }
                break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
                if (action == KeyEvent.ACTION_DOWN) {
                    grid = getFocusedGrid();
                    if ((grid != null) && (!grid.moveLeft())) {
                        item = scrollViewSix.focusPrevious();
                        if (item != null) {
                            MGridLayout previousGrid = (MGridLayout)item.getChildAt(0);
                            int focusedPosition = grid.getFocusedPosition();
                            grid.clearFocus();
                            // This mirrors the right-key case: leaving from cell 0 lands on cell 2
                            // of the previous item, and leaving from any other cell lands on cell
                            // 5, with no fallback tried.
                            if (focusedPosition == 0) {
                                previousGrid.focusPosition(2);
                            } else {
                                previousGrid.focusPosition(5);
                            }
                        }
                    }
                }
                break;
			case KeyEvent.KEYCODE_DPAD_UP:
                if (action == KeyEvent.ACTION_DOWN) {
				    // Up and down never cross scroll items; they move only within the focused
				    // grid.
				    grid = getFocusedGrid();
                    if (grid != null) {
                        grid.moveUp();
                    }
                }
                break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    grid = getFocusedGrid();
                    if (grid != null) {
                        grid.moveDown();
                    }
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (action == KeyEvent.ACTION_UP) {
                    if (failView.getVisibility() == View.VISIBLE) {//重新加载
                        loadData();
                        return true;
                    }
                    MScrollViewItem scrollItem = scrollViewSix.getCurrentFocus();
                    if (!items.isEmpty() && scrollItem != null) {
                        // For example, focus on scroll item index 1, cell 4 selects items.get(1 *
                        // 6 + 4), which is items.get(10).
                        int pageNo = scrollItem.index;
                        MGridLayout focusedGrid = (MGridLayout)scrollItem.getChildAt(0);
                        ExchangeBean exchangeBean = (ExchangeBean) items.get(pageNo * 6 + focusedGrid.getFocusedPosition());
                        // A null entry in the list opens nothing.
                        if (exchangeBean != null) {
                            Intent intent = new Intent(this.getApplicationContext(), ExchangeGoodsActivity.class);
                            // The bean goes to the detail screen as an intent extra, so it must be
                            // Serializable or Parcelable.
                            intent.putExtra("ExchangeBean", exchangeBean);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (KeyEvent.ACTION_DOWN == action) {
                    onBackPressed();
                }
                break;
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_HOME:
                handled = super.dispatchKeyEvent(event);
        }
		return handled;
	}


    int pageNo = 1;
    int offset = 0;
    private void loadData() {
        // A new task instance is built on every call, including each reload from the failure
        // prompt.
        new ExchangeListTask(ExchangeActivity.this).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with recordPageStart in onResume so that each visible stretch is timed.
        MiStatInterface.recordPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, "ExchangeActivity");
    }
}
