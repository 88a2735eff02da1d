/*
 * Key-driven tests of DiaryActivity2 and of the DiaryBigActivity that a note opens. DiaryActivity2
 * is opened either by flat extras (type 1) or by a bundle holding a TravelBean (type 2).
 */
package com.belbenex.travel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belbenex.travel.tv.bean.TravelBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DiaryActivity2Test extends TvCase {

	private Intent byType1() {
		// Type 1 takes the id, title and picture as plain string extras.
		return new Intent(RuntimeEnvironment.getApplication(), DiaryActivity2.class).putExtra("type", 1)
				.putExtra("id", "1").putExtra("title", "标题").putExtra("pic", "http://img.travel-pics.example/pic/travel1.png");
	}

	@Test
	public void openedByType1NotesLoadPageByPageAndEnterOpensTheBigNote() {
		DiaryActivity2 diary = (DiaryActivity2) tv.launch(byType1());
		assertEquals(20, diary.diaryList.size());
		assertTrue(tv.texts().contains("丽江自驾之旅"));
		// Nineteen Rights from note 0 reach index 19, the last of the twenty loaded, and the 500
		// ms wait lets the next page add five more.
		for (int i = 0; i < 19; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(500);
		assertEquals(25, diary.diaryList.size());
		tv.press(KeyEvent.KEYCODE_ENTER);
		DiaryBigActivity big = (DiaryBigActivity) tv.top();
		// The big view opens at the focused note.
		assertEquals(19, big.currentPosition);
		// at the end of the notes it was handed, it asks for the page after them
		for (int i = 0; i < 6; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(500);
		// Six Rights from 19 go past index 24, the last of 25; nothing more arrives, so the list
		// stays at 25.
		assertEquals(25, big.diaries.size());
		assertEquals("已到笔记结尾", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openedByType2FromABundle() {
		TravelBean travel = new TravelBean();
		travel.id = "2";
		travel.name = "厦门毕业旅行之旅";
		travel.cover = "http://img.travel-pics.example/pic/travel2.png";
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		bundle.putParcelable("TravelBean", travel);
		bundle.putString("refer", "index");
		// Type 2 finds everything inside the extra named bundle, the form TvRun's bundle. keys
		// build.
		DiaryActivity2 diary = (DiaryActivity2) tv.launch(new Intent(RuntimeEnvironment.getApplication(), DiaryActivity2.class).putExtra("bundle", bundle));
		assertEquals("2", diary.travelId);
		assertTrue(tv.texts().contains("厦门毕业旅行之旅"));
		assertEquals(3, diary.diaryList.size());
		// Up opens the like panel and Enter likes the note
		tv.press(KeyEvent.KEYCODE_DPAD_UP);
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// Liking keeps the note screen on top.
		assertEquals(diary, tv.top());
	}

	@Test
	public void failedLoadShowsTheFailTextAndEnterReloads() throws Exception {
		// A stopped server makes the first load fail; Enter after restartServer loads the twenty
		// notes.
		tv.server.stop();
		DiaryActivity2 diary = (DiaryActivity2) tv.launch(byType1());
		assertEquals(View.VISIBLE, diary.failText.getVisibility());
		tv.restartServer();
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(20, diary.diaryList.size());
	}
}
