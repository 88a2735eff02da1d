/*
 * A base activity that, on creation, reads the authorization flag and user id from the shared
 * preferences, gets the session singleton, builds an API helper and keeps the screen on. On every
 * resume it records the page, notifies StatService and reloads the two preference values, and on
 * pause it notifies StatService. The public fields are filled only once onCreate has run, so
 * subclasses should read them only after calling super.onCreate.
 */
package com.belbenex.travel.tv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.belbenex.travel.tv.util.ActivityStack;
import com.belbenex.travel.tv.util.ApiHelper;
import com.belbenex.travel.tv.util.AppInfo;
import com.belbenex.travel.tv.util.Prefs;
import com.belbenex.travel.tv.util.SessionManager;
import com.belbenex.travel.tv.view.Toaster;

public class BaseActivityOld extends Activity {
    public ActivityStack listener;
    public ApiHelper helper;
    public SessionManager session;
    public SharedPreferences prefs;
    public String userId;
    // 是否授权
    public boolean authorized;

    /**
     * 加载用户数据
     */
    private void loadPreferences() {
        // When the key has never been written, the user counts as authorized, because the default
        // is true.
        this.authorized = prefs.getBoolean(Prefs.KEY_AUTHORIZED, true);

        // 读取用户id，空字符串视为未设置
        this.userId = prefs.getString(Prefs.KEY_USER_ID, "");
        // Callers then need to test userId only against null.
        if (userId.equals("")) {
            this.userId = null;
        }
    }

    /**
     * 显示消息提示
     */
    public final void showToast(String msg) {
        Toaster.show(getApplication(), msg, 1500L);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, and the shared stack is popped only when a listener has
        // been assigned.
        this.finish();
        if (listener != null) {
            ActivityStack.pop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs has to be set before loadPreferences runs, because that method reads from it
        // directly.
        this.prefs = Prefs.sharedPreferences;
        // 加载用户数据
        this.loadPreferences();

        this.session = SessionManager.getInstance();
        this.helper = new ApiHelper(this.getApplicationContext());

        // 保持屏幕常亮
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preferences are reloaded after this so that changes made while the activity was
        // paused show up in authorized and userId.
        AppInfo.trackPage(this.getClass().getName(), this.getApplicationContext());
        StatService.onResume(this);
        // 重新加载数据
        loadPreferences();
    }
}
