package com.belbenex.travel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belbenex.travel.tv.view.BreathRelativeLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RulesAndBlessTest extends TvCase {

	private BlessActivity bless() {
		return (BlessActivity) tv.launch(new Intent(RuntimeEnvironment.getApplication(), BlessActivity.class)
				.putExtra("id", "1").putExtra("refer", "refer"));
	}

	@Test
	public void rulesLoadTheirPartsAndTheTabsLeadToTheBlessings() {
		RulesActivity rules = (RulesActivity) tv.launch(new Intent(RuntimeEnvironment.getApplication(), RulesActivity.class).putExtra("id", "1"));
		assertNotNull(((ImageView) rules.findViewById(R.id.imagecode)).getDrawable());
		assertEquals(tv.server.url() + "/rules.html?id=1", shadowOf(rules.ruleWeb).getLastLoadedUrl());
		assertEquals(tv.server.url() + "/prizes.html?id=1", shadowOf(rules.prizeWeb).getLastLoadedUrl());
		tv.settle(500);
		assertNotNull(rules.ruleBackground.getDrawable());
		// Enter zooms the QR code, Back unzooms before it closes
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(View.INVISIBLE, rules.ruleWeb.getVisibility());
		tv.press(KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, rules.ruleWeb.getVisibility());
		assertFalse(rules.isFinishing());
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(((BreathRelativeLayout) rules.findViewById(R.id.rel_two)).isFocused());
		tv.press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("到顶了", ShadowToast.getTextOfLatestToast());
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("到底了", ShadowToast.getTextOfLatestToast());
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(rules, tv.top());
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		BlessActivity bless = (BlessActivity) tv.top();
		assertEquals("1", bless.travelId);
		tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(bless.isFinishing());
	}

	@Test
	public void blessingsOfAnUnknownRuleSaySo() {
		tv.launch(new Intent(RuntimeEnvironment.getApplication(), BlessActivity.class).putExtra("id", "99"));
		assertTrue(ShadowToast.showedToast("网络连接有误，请检查网络连接"));
	}

	@Test
	public void blessingsLoadPageByPageAndOpenTheBigNote() {
		BlessActivity bless = bless();
		assertTrue(tv.texts().contains("新年祝福墙"));
		assertEquals(20, bless.diaryList.size());
		for (int i = 0; i < 19; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(500);
		assertEquals(25, bless.diaryList.size());
		tv.press(KeyEvent.KEYCODE_ENTER);
		DiaryBigActivity big = (DiaryBigActivity) tv.top();
		assertEquals(19, big.currentPosition);
		// at the end of the notes it was handed, it asks for the page after them
		for (int i = 0; i < 6; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(500);
		assertEquals(25, big.diaries.size());
		assertEquals("已到笔记结尾", ShadowToast.getTextOfLatestToast());
		tv.press(KeyEvent.KEYCODE_BACK);
		tv.press(KeyEvent.KEYCODE_BACK);
		assertTrue(bless.isFinishing());
	}

	@Test
	public void failedBlessingsShowTheFailTextAndEnterReloads() throws Exception {
		tv.server.stop();
		BlessActivity bless = bless();
		assertEquals(View.VISIBLE, bless.failText.getVisibility());
		tv.restartServer();
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(20, bless.diaryList.size());
	}
}
