/*
 * Keeps process-wide display metrics in static fields and sets up uncaught-exception logging and
 * the MiStat statistics SDK when the process starts. onCreate opens the shared preferences and
 * hands them to Config.prefs, fills the metrics once, then wraps the default uncaught-exception
 * handler. onConfigurationChanged refills the metrics each time the configuration changes, such as
 * on rotation.
 */
package com.belbenex.travel.tv.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.belbenex.travel.tv.R;
import com.belbenex.travel.tv.image.Config;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class App extends Application implements Thread.UncaughtExceptionHandler {

    public static float screenWidth;
    public static float screenHeight;
    public static float density;
    public static int densityDpi;

    /**
     * Physical diagonal in inches, rounded to the nearest whole number.
     */
    public static float screenDiagonal;

    /**
     * Set to densityDpi divided by 240, so 240 dpi gives 1.0 and 320 dpi about 1.33; it stays 1.0
     * until onCreate runs.
     */
    public static float scale = 1.0f;

    private SharedPreferences preferences;
    private Thread.UncaughtExceptionHandler systemHandler;

    private void updateScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Swap without a temporary so that the width is always the longer side
        if (screenHeight > screenWidth) {
            // With 1080 wide by 1920 high, width becomes 3000, height becomes 3000 − 1920 = 1080,
            // and width becomes 3000 − 1080 = 1920.
            screenWidth = screenHeight + screenWidth;
            screenHeight = screenWidth - screenHeight;
            screenWidth -= screenHeight;
        }

        density = metrics.density;
        densityDpi = metrics.densityDpi;

        // Dividing pixels by dots per inch gives inches: 1920/160 = 12 and 1080/160 = 6.75, whose
        // hypotenuse of 13.77 rounds to 14.
        float width = screenWidth / metrics.xdpi;
        float height = screenHeight / metrics.ydpi;
        screenDiagonal = (float) Math.rint(Math.sqrt(width * width + height * height));

        scale = metrics.densityDpi / 240.0f;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateScreenMetrics();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = Config.prefs = getSharedPreferences(getString(R.string.sp_name),
                MODE_PRIVATE);
        updateScreenMetrics();
        // The handler is saved before it is replaced, so that uncaughtException can pass each
        // crash on to it.
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        MiStatInterface.initialize(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "小米");
        MiStatInterface.setUploadPolicy(0, 0L);
        MiStatInterface.enableExceptionCatcher(true);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("00000", "uncaughtException:" + "\n-----------------------");
        throwable.printStackTrace();
        Log.e("00000", "-----------------------");
        // the system's handler then ends the process, as it does without this one
        if (systemHandler != null)
            systemHandler.uncaughtException(thread, throwable);
    }
}
