package com.belbenex.travel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.ExchangeBean;
import com.belbenex.travel.tv.image.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends TvCase {

	private Activity open(Class<? extends Activity> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return tv.launch(intent);
	}

	@Test
	public void keyHooksGetEachPressOnceAndOtherKeysGoToTheSystem() {
		LogoActivity logo = (LogoActivity) open(LogoActivity.class);
		ScrollView page = (ScrollView) logo.findViewById(R.id.sc);
		assertFalse(logo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		tv.press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("已经在顶部", ShadowToast.getTextOfLatestToast());
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(100, page.getScrollY());
		for (int i = 0; i < 20; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("到底了", ShadowToast.getTextOfLatestToast());
		tv.press(KeyEvent.KEYCODE_BACK);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void exitReturnsOkOnlyWhenExitIsChosen() {
		ExitActivity exit = (ExitActivity) open(ExitActivity.class);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertFalse(exit.exitSelected);
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertTrue(exit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
		exit = (ExitActivity) open(ExitActivity.class);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void exchangeListPagesAndOpensTheGoods() throws Exception {
		tv.server.stop();
		ExchangeActivity exchange = (ExchangeActivity) open(ExchangeActivity.class, "title", "积分兑换");
		assertTrue(tv.texts().contains("积分兑换"));
		TextView title = (TextView) exchange.findViewById(R.id.tv_title);
		// as tall as a line of its text, at the size the layout gives it
		assertTrue(title.getTextSize() > 0 && title.getHeight() >= title.getLineHeight());
		assertEquals(View.VISIBLE, exchange.failView.getVisibility());
		tv.restartServer();
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(30, exchange.items.size());
		for (int i = 0; i < 3; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(5, exchange.sixAdapter.getCount());
		tv.press(KeyEvent.KEYCODE_ENTER);
		ExchangeGoodsActivity goods = (ExchangeGoodsActivity) tv.top();
		// the goods screen is told which goods: the first of the second page
		assertEquals(((ExchangeBean) exchange.items.get(6)).id, ((ExchangeBean) goods.getIntent().getParcelableExtra("ExchangeBean")).id);
		ListView pictures = (ListView) goods.findViewById(R.id.lv_pics);
		assertEquals(10, pictures.getAdapter().getCount());
		tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(pictures.hasFocus());
		// Up and Down step the pictures while the list has the focus
		for (int i = 0; i < 5; i++)
			tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		tv.settle(1000);
		assertTrue(pictures.getFirstVisiblePosition() > 0);
		tv.press(KeyEvent.KEYCODE_BACK);
		assertEquals(exchange, tv.top());
	}

	@Test
	public void exchangeOfAUserWithoutItemsSaysTheEnd() {
		Config.prefs.edit().putString(Config.userIdKey, "999").commit();
		open(ExchangeActivity.class, "title", "积分兑换");
		assertEquals("已到收藏结尾", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactPageNamesChannelAndVersionAndHidesTheBarWhenLoaded() {
		ContactUsActivity contact = (ContactUsActivity) open(ContactUsActivity.class);
		WebView web = (WebView) contact.findViewById(R.id.web_contactus);
		assertEquals(tv.server.url() + "/about_us_tv.html?channel_id=ceshi&version=1.0", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, contact.findViewById(R.id.pb_loading).getVisibility());
		tv.press(KeyEvent.KEYCODE_BACK);
		assertTrue(contact.isFinishing());
	}
}
