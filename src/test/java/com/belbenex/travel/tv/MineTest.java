package com.belbenex.travel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.tv.image.Config;
import com.belbenex.travel.tv.receiver.ReceiverAction;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends TvCase {

	private IndexActivity mineTab() {
		tv.launcher();
		tv.settle(1500);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		return (IndexActivity) tv.top();
	}

	// the phone's side: open the QR code's URL with a uid; the app asks every two seconds of real time
	private void bindFromPhone(String code, String uid) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(tv.server.url() + "/tv_auth.php?code=" + code + "&uid=" + uid).openConnection();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void qrCodeBindingShowsTheUserAndTheirTravels() throws Exception {
		IndexActivity home = mineTab();
		assertNotNull(home.authCodeQrView.getDrawable());
		String code = home.authCodeText.getText().toString();
		assertTrue(code.matches("\\d{6}"));
		// the TV names itself by its own id, not the MAC address that newer Android versions give every app
		assertNotEquals("020000000000", Config.prefs.getString(Config.deviceIdKey, ""));
		bindFromPhone(code, "101");
		tv.settle(5000);
		assertEquals(View.GONE, home.unauthView.getVisibility());
		assertTrue(tv.texts().contains("林小夏"));
		assertEquals("101", Config.prefs.getString(Config.userIdKey, ""));
		assertEquals(19, home.myTravelList.size());
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(((com.belbenex.travel.tv.bean.TravelBean) home.myTravelList.get(0)).id, ((DiaryActivity) tv.top()).travel.id);
	}

	@Test
	public void pollingStopsOffTheMineTabAndStartsAgainOnIt() throws Exception {
		IndexActivity home = mineTab();
		tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
		tv.settle(2500);
		bindFromPhone(home.authCodeText.getText().toString(), "101");
		tv.settle(2500);
		assertEquals("", Config.prefs.getString(Config.userIdKey, ""));
		assertEquals(View.VISIBLE, home.unauthView.getVisibility());
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.settle(1000);
		assertEquals("101", Config.prefs.getString(Config.userIdKey, ""));
		assertEquals(View.GONE, home.unauthView.getVisibility());
	}

	@Test
	public void logoutClearsTheUserAndAFailedOneSaysSo() throws Exception {
		IndexActivity home = mineTab();
		bindFromPhone(home.authCodeText.getText().toString(), "102");
		tv.settle(5000);
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_ENTER);
		LogoutActivity logout = (LogoutActivity) tv.top();
		// cancel returns without logging out
		tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals(home, tv.top());
		assertEquals("102", Config.prefs.getString(Config.userIdKey, ""));
		tv.press(KeyEvent.KEYCODE_ENTER);
		tv.press(KeyEvent.KEYCODE_ENTER);
		tv.settle(500);
		assertEquals(home, tv.top());
		assertEquals("", Config.prefs.getString(Config.userIdKey, ""));
		assertEquals(View.VISIBLE, home.unauthView.getVisibility());
		// logged out already: the backend refuses
		home.savePreference(Config.userIdKey, "102");
		logout = (LogoutActivity) tv.launch(new Intent(RuntimeEnvironment.getApplication(), LogoutActivity.class));
		tv.press(KeyEvent.KEYCODE_ENTER);
		assertEquals("退出登录失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("退出登录", logout.logoutButton.getText().toString());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndDownloadsIt() {
		tv.server.publish("1.1", "新增相册浏览");
		tv.launcher();
		tv.settle(1500);
		IndexActivity home = (IndexActivity) tv.top();
		assertEquals(View.VISIBLE, home.updateLayout.getVisibility());
		assertTrue(tv.texts().contains("新增相册浏览"));
		tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
		tv.press(KeyEvent.KEYCODE_ENTER);
		tv.settle(1000);
		assertEquals("100 / 100", home.downloadText.getText().toString());
		assertEquals(View.GONE, home.updateLayout.getVisibility());
		assertEquals("application/vnd.android.package-archive", tv.unresolved.get(0).getType());
	}

	@Test
	public void aFailedDownloadSaysSo() {
		tv.server.publish("1.1", "新增相册浏览");
		tv.launcher();
		tv.settle(1500);
		tv.server.stop();
		tv.press(KeyEvent.KEYCODE_ENTER);
		tv.settle(500);
		assertEquals("更新失败，请下次再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bigQrCodeGrowsAndClosesOnBackOrOnceAuthorised() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigQRCodeActivity.class)
				.putExtra("rect", new Rect(100, 100, 400, 400)).putExtra("auth_token", "http://a.example/x?code=1");
		BigQRCodeActivity big = (BigQRCodeActivity) tv.launch(intent);
		assertNotNull(((ImageView) big.findViewById(R.id.iv_qr)).getDrawable());
		assertEquals(1080f / 300, big.qrImage.getScaleX(), 0.01);
		tv.press(KeyEvent.KEYCODE_BACK);
		tv.settle(500);
		assertTrue(big.isFinishing());
		big = (BigQRCodeActivity) tv.launch(intent);
		big.sendBroadcast(new Intent(ReceiverAction.ACTION_AUTH_RESULT));
		tv.settle(200);
		assertTrue(big.isFinishing());
	}
}
