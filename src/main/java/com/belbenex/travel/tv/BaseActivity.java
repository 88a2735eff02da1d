/*
 * Shared base for the TV screens: on create it reads the user id and TV-account flag from the
 * shared preferences held in Config, gets the image loader singleton and an emoji helper, and
 * keeps the screen on. It re-reads those preferences on every resume and reports resume and pause
 * to the statistics service. dispatchKeyEvent routes Back, Enter and each D-pad direction to an
 * overridable hook, which returns whether it consumed the key.
 */
package com.belbenex.travel.tv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.belbenex.travel.tv.image.Config;
import com.belbenex.travel.tv.image.FloatingPanel;
import com.belbenex.travel.tv.image.ImageLoader;
import com.belbenex.travel.tv.image.EmojiTextHelper;
import com.belbenex.travel.tv.view.ToastUtil;

public class BaseActivity extends Activity {
	
	public ImageLoader imageLoader;
	public EmojiTextHelper emojiHelper;
	
	public SharedPreferences prefs;
	public String userId;
	
	public boolean isTvAccount;
	
	/**
	 * Appends uid as given, with no encoding, to a fixed middle-size avatar address.
	 */
	public static String avatarUrl(String uid) {
		return "http://www.travel-host.example/uc_server/avatar.php?uid=" + uid + "&size=middle";
	}
	
	/**
	 * A missing TV-account flag counts as true. An empty stored user id becomes null, so callers
	 * test userId against null rather than the empty string.
	 */
	public final void loadPreferences() {
		isTvAccount = prefs.getBoolean(Config.isTvAccountKey, true);
		userId = prefs.getString(Config.userIdKey, "");
		if (userId.equals(""))
			userId = null;
	}
	
	public final void showShortToast(String text) {
		ToastUtil.show(getApplication(), text, 1500L);
	}
	
	public final void showLongToast(String text) {
		ToastUtil.show(getApplication(), text, 3000L);
	}
	
	/**
	 * commit writes synchronously, so the value is stored before this returns and the next
	 * loadPreferences sees it.
	 */
	@SuppressLint("CommitPrefEdits") public final void savePreference(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	@SuppressLint("CommitPrefEdits") public final void saveBooleanPreference(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * With CLEAR_TOP and SINGLE_TOP, a running IndexActivity comes back with every activity above
	 * it finished, and it receives the intent in onNewIntent instead of being recreated.
	 */
	public final void openIndex() {
		Intent intent = new Intent(this, IndexActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Config.prefs must already be set, because loadPreferences reads from it at once.
		prefs = Config.prefs;
		loadPreferences();
		
		imageLoader = ImageLoader.getInstance();
		emojiHelper = new EmojiTextHelper(getApplicationContext());
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
		StatService.onResume(this);
		// Re-read on every resume so that values saved by another screen are seen on return here.
		loadPreferences();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		if (navigator != null)
			FloatingPanel.hide();
	}
	
	public FloatingPanel navigator;
	
	/**
	 * Holds the hook result of the last first press, so that press's repeats and its release get
	 * the same answer.
	 */
	private boolean keyHandled;
	
	// Hands each press of a D-pad key, Enter/centre or Back/Escape once to its hook; a key that no hook handles, and other keys, go on to the system
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (!isKeyAccepted(keyCode))
			return super.dispatchKeyEvent(event);
		// Only the first down event calls a hook. Repeats and the up event skip the switch and
		// reuse keyHandled, so a hook runs once per press.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				keyHandled = onBack();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				keyHandled = moveLeft();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				keyHandled = moveRight();
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				keyHandled = moveUp();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				keyHandled = moveDown();
				break;
			// Only DPAD_CENTER and ENTER can reach here, since isKeyAccepted lets through just the
			// listed keys.
			default:
				keyHandled = onEnter();
			}
		}
		return keyHandled || super.dispatchKeyEvent(event);
	}
	
	// Whether the app handles this key: the D-pad, Enter/centre and Back/Escape
	public boolean isKeyAccepted(int keyCode) {
		return (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER)
				|| keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_ESCAPE;
	}
	
	/**
	 * Default hooks: Back finishes the screen and consumes the key, and the others return false so
	 * the system handles it.
	 */
	public boolean onBack() {
		finish();
		return true;
	}
	
	public boolean onEnter() {
		return false;
	}
	
	public boolean moveLeft() {
		return false;
	}
	
	public boolean moveRight() {
		return false;
	}
	
	public boolean moveUp() {
		return false;
	}
	
	public boolean moveDown() {
		return false;
	}
}
