/*
 * Redraws a QR code from the "auth_token" extra and places it over the rectangle passed in "rect".
 * It then moves and scales the code until it fills the screen, and listens for the auth-result
 * broadcast while the activity is alive. onCreate saves the start corner, the centring offsets and
 * the scale in fields. Back, escape or D-pad up on key-up plays the same moves in reverse and
 * fades the image out. The activity closes when the reverse translation ends.
 */
package com.belbenex.travel.tv;

import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbenex.travel.tv.app.App;
import com.belbenex.travel.tv.receiver.ReceiverAction;
import com.belbenex.travel.tv.image.AppUtil;
import com.belbenex.travel.tv.image.AnimationHelper;

/**
 * 全屏的二维码
 * 动效：从边框缩放至全屏
 */
public class BigQRCodeActivity extends BaseActivity {

    ImageView qrImage;
    Bitmap qrBitmap;

    /**
     * startLeft and startTop hold the original top-left corner, and offsetX and offsetY hold the
     * top-left corner that centres the image on screen. Together with scale, these let the closing
     * animation return exactly to the starting rectangle.
     */
    private int startLeft, startTop, offsetX, offsetY;
    private float scale;
    private int duration = 400;

    /**
     * The receiver is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new QrReceiver(this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isValidKey = true;
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // A rejected key returns false, so the event is reported as not handled.
        if (!isKeyAccepted(keyCode)) {
            isValidKey = false;
        } else if (action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ESCAPE ||
                keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_UP)) {

            // 缩放至原大小需要的位移、缩放参数, 缩放至原始位置
            AnimatorSet closing = AnimationHelper.translate(qrImage, offsetX, startLeft, offsetY, startTop, duration);
            AnimationHelper.playScaleAnimation(qrImage, scale, 1f, scale, 1f, duration);
            // Only the translation set gets the close listener, so the finish is tied to its end.
            // The scale and fade use the same duration, so they end at about the same moment.
            AnimationHelper.playFadeAnimation(qrImage, 1.0f, 0.0f, duration);

            // 动画结束后关闭activity
            closing.addListener(new CloseAnimatorListener(this));
        }

        // Any other accepted key, including the key-down of a close key, is consumed and does
        // nothing.
        return isValidKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 原二维码所在的矩形位置
        Intent dataIntent = getIntent();
        // The "rect" extra is required, because width() is called on it straight away.
        Rect original = (Rect) dataIntent.getParcelableExtra("rect");
        int originalWidth = original.width();
        int originalHeight = original.height();

        // 重新生成二维码图片
        String url = dataIntent.getStringExtra("auth_token");
        qrBitmap = AppUtil.createQrBitmap(url);

        setContentView(R.layout.big_qr_code);
        qrImage = (ImageView) this.findViewById(R.id.iv_qr);
        qrImage.setImageBitmap(qrBitmap);
        LinearLayout.LayoutParams qrLayout = new LinearLayout.LayoutParams(originalWidth, originalHeight);
        this.qrImage.setLayoutParams(qrLayout);

        // 把图片左上角移动到初始位置
        AnimationHelper.translate(qrImage, original.left, original.left, original.top, original.top, 0);

        // 放大至全屏需要的位移、缩放参数
        startLeft = original.left;
        startTop = original.top;
        // This simplifies to half the screen width minus half the image width. For example, a 1920
        // px screen and a 300 px code give 960 - 150 = 810.
        offsetX = (int) (startLeft - (startLeft + 0.5f * originalWidth - 0.5f * App.screenWidth));
        offsetY = (int) (startTop - (startTop + 0.5f * originalHeight - 0.5f * App.screenHeight));
        // This fits the code's height to the screen height. For example, a 270 px code on a 1080
        // px screen gives a scale of 4.
        scale = App.screenHeight / originalHeight;

        // 放大二维码图片
        AnimationHelper.translate(qrImage, startLeft, offsetX, startTop, offsetY, duration);
        AnimationHelper.playScaleAnimation(qrImage, 1.0f, scale, 1.0f, scale, duration);

        // 注册广播
        registerReceiver(receiver, new IntentFilter(ReceiverAction.ACTION_AUTH_RESULT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver was never registered, for example when
        // onCreate failed before registering it. The catch keeps onDestroy from failing in that
        // case.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
