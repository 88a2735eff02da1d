package com.belbenex.travel.tv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.belbenex.travel.tv.image.Config;
import com.belbenex.travel.tv.image.FloatingPanel;
import com.belbenex.travel.tv.image.ImageLoader;
import com.belbenex.travel.tv.image.EmojiTextHelper;
import com.belbenex.travel.tv.view.ToastUtil;

public class BaseActivity extends Activity {
	
	public ImageLoader accounts;
	public EmojiTextHelper cache;
	
	public SharedPreferences prefs;
	public String userId;
	
	public boolean notifyEnabled;
	
	public static String avatarUrl(String uid) {
		String url = "http://www.travel-host.example/uc_server/avatar.php?uid=" + uid + "&size=middle";
		return url;
	}
	
	public final void loadPreferences() {
		notifyEnabled = prefs.getBoolean(Config.isTvAccountKey, true);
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
	
	public final void openIndex() {
		Intent intent = new Intent(this, IndexActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = Config.prefs;
		loadPreferences();
		
		accounts = ImageLoader.getInstance();
		cache = new EmojiTextHelper(getApplicationContext());
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	String activityName = this.getClass().getName();
		StatService.onResume(this);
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
}
