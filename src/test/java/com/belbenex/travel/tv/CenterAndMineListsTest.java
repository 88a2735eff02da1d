/*
 * Key-driven tests, on the TvCase harness, of the CenterActivity trip page and of the two personal
 * lists, MyCollectionActivity and MyTravelActivity, which page through the local server's data in
 * a grid. Before each test the user id 101 is committed to Config.prefs; one test switches to 103.
 */
package com.belbenex.travel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.image.Config;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CenterAndMineListsTest extends TvCase {
	@Before
	public void storeUser() {
		Config.prefs.edit().putString(Config.userIdKey, "101").commit();
	}

	private static TravelBean travel(String id, String name) {
		TravelBean travel = new TravelBean();
		travel.id = id;
		travel.name = name;
		travel.cover = "http://img.travel-pics.example/pic/travel" + id + ".png";
		travel.date = "2016-03-01";
		return travel;
	}

	private CenterActivity center() {
		// The center screen gets the current trip 3, the next trip 4 and a phone URL as extras.
		return (CenterActivity) tv.launch(new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class)
				.putExtra("TravelBean", travel("3", "此行")).putExtra("travelBeanNext", travel("4", "下一程"))
				.putExtra("phone_url", "http://m.travel.example/travel?id=3"));
	}

	@Test
	public void centerMovesItsGlowCollectsOnceAndOpensTheNextTrip() {
		CenterActivity center = center();
		assertTrue(tv.texts().contains("下一程"));
		assertNotNull(((ImageView) center.findViewById(R.id.htmlcode)).getDrawable());
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Two Rights move the glow onto the collect tile; its isFocused is the layout's own flag,
		// not the platform's.
		assertTrue(((com.belbenex.travel.tv.view.BreathRelativeLayout) center.findViewById(R.id.crel_collect)).isFocused());
		tv.press(KeyEvent.KEYCODE_ENTER);
		// Enter on that tile sets collected and shows the expected toast.
		assertTrue(center.collected);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		tv.press(KeyEvent.KEYCODE_DPAD_UP);
		tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
		tv.press(KeyEvent.KEYCODE_ENTER);
		// After Down, Up, Left and Enter, the diary screen is open on trip 4, the one passed as
		// travelBeanNext, and the center screen finishes behind it.
		assertEquals("4", ((DiaryActivity) tv.top()).travel.id);
		assertTrue(center.isFinishing());
	}

	@Test
	public void centerClosesWith99OnBackAndOnLeftFromTheCode() {
		CenterActivity center = center();
		tv.press(KeyEvent.KEYCODE_BACK);
		assertEquals(99, shadowOf(center).getResultCode());
		center = center();
		// On a fresh center screen, Left from its first focus also closes it with result 99.
		tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(center.isFinishing());
		assertEquals(99, shadowOf(center).getResultCode());
	}

	@Test
	public void collectionsPageOnAtTheTopRightAndOpenTheTrip() {
		MyCollectionActivity mine = (MyCollectionActivity) tv.launch(new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
		assertTrue(tv.texts().contains("我的收藏"));
		assertEquals(6, mine.collections.size());
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// The 300 ms let the next page's request answer, so the list grows from 6 to 7.
		tv.settle(300);
		assertEquals(7, mine.collections.size());
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(300);
		// the short page was the last: no page is asked for twice
		assertEquals(7, mine.collections.size());
		assertEquals("已到收藏结尾", ShadowToast.getTextOfLatestToast());
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals("31", ((DiaryActivity) tv.top()).travel.id);
	}

	@Test
	public void myTravelsFillTheGridAndFocusStaysInsideAtTheEdges() {
		MyTravelActivity mine = (MyTravelActivity) tv.launch(new Intent(RuntimeEnvironment.getApplication(), MyTravelActivity.class));
		assertTrue(tv.texts().contains("我的旅行"));
		assertEquals(6, mine.travels.size());
		tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
		tv.press(KeyEvent.KEYCODE_DPAD_UP);
		// Left and Up from cell 0 both fail and leave the focus at 0.
		assertEquals(0, mine.gridLayout.getFocusedPosition());
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		// The second Down finds no cell below 3, so focus stays there.
		assertEquals(3, mine.gridLayout.getFocusedPosition());
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(((TravelBean) mine.travels.get(3)).id, ((DiaryActivity) tv.top()).travel.id);
		assertFalse(mine.isFinishing());
	}

	private void toTheSecondPage() {
		// Three Rights, a 300 ms wait for the next page to load, and one more Right reach the
		// second page.
		for (int i = 0; i < 3; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(300);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	@Test
	public void downIntoAShortLastRowOpensTheTravelThatHasTheFocus() {
		// User 103 replaces the @Before value before launch, for a list whose second page holds
		// four.
		Config.prefs.edit().putString(Config.userIdKey, "103").commit();
		MyTravelActivity mine = (MyTravelActivity) tv.launch(new Intent(RuntimeEnvironment.getApplication(), MyTravelActivity.class));
		toTheSecondPage();
		// the second page holds four: Down from the first goes to the fourth, and so does Down from the third
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		tv.press(KeyEvent.KEYCODE_ENTER);
		// Index 9 is the fourth cell of the second page when pages hold six.
		assertEquals(((TravelBean) mine.travels.get(9)).id, ((DiaryActivity) tv.top()).travel.id);
		tv.press(KeyEvent.KEYCODE_BACK);
		// Back returns to the list. With three columns, Up leads to cell 0 and two Rights to cell
		// 2, and moveDown walks back from 5 to 3.
		tv.press(KeyEvent.KEYCODE_DPAD_UP);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(3, mine.gridLayout.getFocusedPosition());
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(((TravelBean) mine.travels.get(9)).id, ((DiaryActivity) tv.top()).travel.id);
	}

	@Test
	public void collectionsDownIntoAShortLastRowOpensTheOneThatHasTheFocus() throws Exception {
		for (String id : new String[] {"1", "3", "4"})
			new URL(tv.server.url() + "/scenic.php?method_name=tv_collect&uid=101&oid=" + id).openStream().close();
		MyCollectionActivity mine = (MyCollectionActivity) tv.launch(new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
		toTheSecondPage();
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(((TravelBean) mine.collections.get(9)).id, ((DiaryActivity) tv.top()).travel.id);
	}
}
