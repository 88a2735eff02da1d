/*
 * Key-driven tests of the launch path and of the travels tab of IndexActivity. home launches the
 * app and waits 1500 ms, past the loading screen, so each test starts on the home screen with its
 * first page of travels loaded.
 */
package com.belbenex.travel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.belbenex.travel.tv.view.MGridLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTravelsTest extends TvCase {

	private IndexActivity home() {
		tv.launcher();
		tv.settle(1500);
		return (IndexActivity) tv.top();
	}

	@Test
	public void startShowsLoadingPictureThenHome() {
		LoadingActivity loading = (LoadingActivity) tv.launcher();
		assertNotNull(((ImageView) loading.findViewById(R.id.iv_loading)).getDrawable());
		tv.settle(1500);
		assertTrue(tv.top() instanceof IndexActivity);
	}

	@Test
	public void travelsFillTheGridWithPicturesAndPageOn() {
		IndexActivity home = home();
		assertEquals(30, home.travelList.size());
		assertTrue(tv.texts().isEmpty() || !tv.texts().contains("按下“确认”键，重新加载"));
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		// Down enters the grid of the focused page at cell 0.
		MGridLayout grid = (MGridLayout) home.travelScroll.getCurrentFocus().getChildAt(0);
		assertEquals(0, grid.getFocusedPosition());
		assertTrue(tv.texts().contains(((com.belbenex.travel.tv.bean.TravelBean) home.travelList.get(0)).name));
		// A one-second wait lets the cover and avatar images load.
		tv.settle(1000);
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_cover)).getDrawable());
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_avatar)).getDrawable());
		// right across the three columns onto the next page, then on to the last page: the next page loads
		for (int i = 0; i < 3 * 4; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Each three Rights cross one page of three columns, so twelve reach page index 4; by then
		// the list has grown from 30 to 40.
		assertEquals(4, home.travelScroll.getCurrentFocus().index);
		assertEquals(40, home.travelList.size());
		// Six more Rights reach the end: the toast appears and no further page is added.
		for (int i = 0; i < 3 * 2; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("已到旅行结尾", ShadowToast.getTextOfLatestToast());
		assertEquals(40, home.travelList.size());
	}

	@Test
	public void withTheBackendStoppedTheFailTextShowsAndEnterReloads() throws Exception {
		tv.server.stop();
		IndexActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_fail).getVisibility());
		assertTrue(home.travelList.isEmpty());
		tv.restartServer();
		// Enter reloads after the server restarts, and the 500 ms let the thirty travels arrive
		// and the fail text hide.
		tv.press(KeyEvent.KEYCODE_ENTER);
		tv.settle(500);
		assertEquals(30, home.travelList.size());
		assertEquals(View.GONE, home.findViewById(R.id.tv_fail).getVisibility());
	}

	@Test
	public void backTwiceLeaves() {
		IndexActivity home = home();
		tv.press(KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		tv.press(KeyEvent.KEYCODE_BACK);
		assertTrue(home.isFinishing() || tv.top() == null);
	}

	@Test
	public void gridMovesStopAtItsEdgesAndSkipHiddenCells() {
		IndexActivity home = home();
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		MGridLayout grid = (MGridLayout) home.travelScroll.getCurrentFocus().getChildAt(0);
		assertFalse(grid.moveLeft());
		assertFalse(grid.moveUp());
		// From cell 0, Left and Up fail. Down reaches 3, and a second Down finds no cell, so focus
		// stays at 3.
		assertTrue(grid.moveDown());
		assertFalse(grid.moveDown());
		assertEquals(3, grid.getFocusedPosition());
		grid.getChildAt(4).setVisibility(View.GONE);
		// With cell 4 gone, Right from 3 is refused, and cell 6 fails isCellVisible.
		assertFalse(grid.moveRight());
		assertFalse(grid.focusPosition(6));
	}
}
