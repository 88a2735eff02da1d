/*
 * Key-driven tests of the destinations tab on the home screen and of DestinationTravelActivity,
 * the list that a destination or category opens. destinationsTab launches the app, waits 1500 ms
 * for the home screen and presses Right to switch tabs.
 */
package com.belbenex.travel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belbenex.travel.tv.view.BreathRelativeLayout;
import com.belbenex.travel.tv.view.MGridLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DestinationsTest extends TvCase {

	private IndexActivity destinationsTab() {
		tv.launcher();
		tv.settle(1500);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		return (IndexActivity) tv.top();
	}

	@Test
	public void destinationsLoadAndTilesGlowThenEnterOpensTheCategory() {
		IndexActivity home = destinationsTab();
		assertEquals(12, home.destinationList.size());
		// Down from the tabs lands on the bl_qixing tile, and Right then moves to bl_zijiayou.
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		BreathRelativeLayout qixing = (BreathRelativeLayout) home.findViewById(R.id.bl_qixing);
		assertTrue(qixing.isFocused());
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(((BreathRelativeLayout) home.findViewById(R.id.bl_zijiayou)).isFocused());
		tv.press(KeyEvent.KEYCODE_ENTER);
		DestinationTravelActivity category = (DestinationTravelActivity) tv.top();
		// Enter opens that tile's category 11, with its title and seven travels.
		assertEquals("11", category.categoryId);
		assertEquals("自驾游", ((TextView) category.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(7, category.travels.size());
	}

	@Test
	public void downIntoTheGridAndEnterOpensThatDestination() {
		IndexActivity home = destinationsTab();
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		// The grid inside the focused page of destinationScroll; the second Down enters it at cell
		// 0.
		MGridLayout grid = (MGridLayout) home.destinationScroll.getCurrentFocus().getChildAt(0);
		assertEquals(0, grid.getFocusedPosition());
		// past the eighth destination: the next page, and at its end the data ends
		for (int i = 0; i < 4; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Four Rights from cell 0 leave the first page, so index 1 is the second.
		assertEquals(1, home.destinationScroll.getCurrentFocus().index);
		// The 500 ms give the request past the last page time to return before the toast is read.
		tv.settle(500);
		assertEquals("已到目的地结尾", ShadowToast.getTextOfLatestToast());
		tv.press(KeyEvent.KEYCODE_ENTER);
		DestinationTravelActivity destination = (DestinationTravelActivity) tv.top();
		assertEquals("108", destination.categoryId);
		assertTrue(tv.texts().contains("杭州"));
	}

	@Test
	public void destinationTravelsPageOnAndOpenNotesAndReloadAfterFailure() throws Exception {
		// With the server stopped, the first load fails and the fail view shows; after
		// restartServer, Enter reloads the same list.
		tv.server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DestinationTravelActivity.class).putExtra("mid", "12");
		DestinationTravelActivity screen = (DestinationTravelActivity) tv.launch(intent);
		assertEquals(View.VISIBLE, screen.failView.getVisibility());
		tv.restartServer();
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(7, screen.travels.size());
		// Three Rights and a 500 ms wait reach the end of the seven travels and its toast; Enter
		// then opens the seventh, index 6.
		for (int i = 0; i < 3; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(500);
		assertEquals("已到旅行结尾", ShadowToast.getTextOfLatestToast());
		tv.press(KeyEvent.KEYCODE_ENTER);
		DiaryActivity diary = (DiaryActivity) tv.top();
		assertEquals(((com.belbenex.travel.tv.bean.TravelBean) screen.travels.get(6)).id, diary.travel.id);
		tv.press(KeyEvent.KEYCODE_BACK);
		// The first Back closes the diary, the second the list itself.
		tv.press(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.isFinishing());
	}
}
