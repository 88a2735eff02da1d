package com.belbenex.travel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.image.EmojiTextHelper;
import com.belbenex.travel.tv.view.MScrollViewItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class NotesTest extends TvCase {

	private DiaryActivity notesOf(String id, String count) {
		TravelBean travel = new TravelBean();
		travel.id = id;
		travel.name = "旅行" + id;
		travel.uid = "102";
		travel.username = "Jack";
		travel.date = "2016-02-02";
		travel.notes_count = count;
		travel.cover = "http://img.travel-pics.example/pic/travel" + id + ".png";
		return (DiaryActivity) tv.launch(new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class).putExtra("TravelBean", travel));
	}

	@Test
	public void notesLoadPageByPageToTheEnd() {
		DiaryActivity notes = notesOf("1", "25");
		assertTrue(tv.texts().containsAll(java.util.Arrays.asList("旅行1", "2016-02-02 / 25篇", "Jack")));
		assertEquals(20, notes.diaries.size());
		for (int i = 0; i < 19; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(500);
		assertEquals(25, notes.diaries.size());
		for (int i = 0; i < 5; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(500);
		assertEquals("已到笔记结尾", ShadowToast.getTextOfLatestToast());
		// note 19 opened: the big view goes on after the last page that the list loaded
		for (int i = 0; i < 6; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
		tv.press(KeyEvent.KEYCODE_ENTER);
		DiaryBigActivity big = (DiaryBigActivity) tv.top();
		assertEquals(18, big.currentPosition);
		for (int i = 0; i < 7; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(500);
		assertEquals(25, big.diaries.size());
		assertEquals("已到笔记结尾", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTextOnlyNoteCoversTheCardItIsShownOn() {
		DiaryActivity notes = notesOf("1", "25");
		for (int i = 0; i < 12; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		ViewGroup cards = (ViewGroup) notes.findViewById(R.id.hsv);
		int textOnly = 0;
		for (int i = 0; i < cards.getChildCount(); i++) {
			MScrollViewItem card = (MScrollViewItem) cards.getChildAt(i);
			if (!((DiaryBean) notes.diaries.get(card.index)).pic.isEmpty())
				continue;
			textOnly++;
			// no other note's caption, picture or loading bar shows through
			View content = card.findViewById(R.id.fl_content);
			Bitmap shown = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
			content.draw(new Canvas(shown));
			assertEquals(0xFF2A2F36, shown.getPixel(2, shown.getHeight() - 2));
			assertEquals(0xFF2A2F36, shown.getPixel(2, shown.getHeight() / 2));
		}
		assertTrue(textOnly > 1);
	}

	@Test
	public void failedLoadShowsTheFailTextAndEnterReloads() throws Exception {
		tv.server.stop();
		DiaryActivity notes = notesOf("2", "3");
		assertEquals(View.VISIBLE, notes.failView.getVisibility());
		tv.restartServer();
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(3, notes.diaries.size());
	}

	@Test
	public void likeFromTheListThenOpenTheBigNoteAndLikeAndReplyThere() {
		DiaryActivity notes = notesOf("1", "25");
		DiaryBean first = (DiaryBean) notes.diaries.get(0);
		tv.press(KeyEvent.KEYCODE_DPAD_UP);
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", first.ilike);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_ENTER);
		DiaryBigActivity big = (DiaryBigActivity) tv.top();
		assertEquals(1, big.currentPosition);
		// note 2 has comments: the panel shows its counts
		tv.settle(500);
		assertEquals(View.VISIBLE, big.commentPanel.getVisibility());
		assertEquals("3", big.commentCountText.getText().toString());
		// the comments take turns, and a relayout leaves the one shown in place
		tv.settle(5600);
		big.autoScrollComments.requestLayout();
		tv.settle(100);
		assertEquals(0f, big.autoScrollComments.getChildAt(1).getY(), 0.5f);
		// menu: send comment, the first option replies in ReplyCommentActivity
		tv.press(KeyEvent.KEYCODE_ENTER);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_ENTER);
		tv.press(KeyEvent.KEYCODE_ENTER);
		// the remote moves between the box and the buttons and presses them
		assertTrue(tv.top() instanceof ReplyCommentActivity);
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		tv.press(KeyEvent.KEYCODE_DPAD_UP);
		tv.type("写得真好");
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		tv.press(KeyEvent.KEYCODE_ENTER);
		tv.settle(800);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals(big, tv.top());
		assertEquals("4", big.commentCountText.getText().toString());
		assertTrue(tv.texts().toString().contains("写得真好"));
		// a note without a picture has no caption under the big view
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(500);
		assertEquals(View.GONE, big.findViewById(R.id.tv_diary_content).getVisibility());
	}

	@Test
	public void emojiCodesBecomeImagesAndUnknownCodesStayText() {
		Activity activity = tv.launch(new Intent(RuntimeEnvironment.getApplication(), LogoutActivity.class));
		TextView view = new TextView(activity);
		new EmojiTextHelper(activity).setEmojiText(view, "好[哈哈]吃[nothing]");
		tv.settle(300);
		ImageSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(1, ((Spanned) view.getText()).getSpanStart(spans[0]));
		new EmojiTextHelper(activity).setEmojiText(view, "[nothing]");
		assertEquals("[nothing]", view.getText().toString());
	}
}
