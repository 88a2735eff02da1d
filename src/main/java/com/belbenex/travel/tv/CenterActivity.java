/*
 * A dialog shown when leaving a travel. It shows the next travel's name and cover, plus a QR code
 * when "phone_url" is given, above four buttons moved through with the D-pad. step records the
 * focused button: 0 is the code, 1 is next, 2 is collect and 3 is back, which sits below collect.
 * The move hooks only change focus and step. onEnter acts on step: it opens the next travel,
 * starts ShareCodeTask, or closes. Closing via left from the code button or via back returns
 * result 99, while next travel and back-to-home return 101.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.image.AppUtil;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.view.BreathRelativeLayout;

/**
 * CenterActivity:退出旅程的弹窗
 */
public class CenterActivity extends BaseActivity {

    TravelBean travel;
    private TravelBean nextTravel;
    /**
     * When this is true, OK on the collect button does nothing.
     */
    boolean collected; // 是否已经收藏
    /**
     * step starts at 0 to match the initial focus on the code button. resultCode holds the 101
     * returned when the user moves on or goes home.
     */
    private int step = 0, resultCode = 101;

    private ImageView coverImage, codeImage;    // 封面、二维码图片

    ProgressBar loadingBar;
    private Bitmap codeBitmap;        // 二维码图片
    private TextView nameText;
    private BreathRelativeLayout codeButton, nextButton, collectButton, backButton;
    /**
     * The array holds the four buttons in step order, with index 0 for code through index 3 for
     * back.
     */
    private BreathRelativeLayout buttons[];

    @Override
    public final boolean moveLeft() {
        // At step 0, left closes the dialog. None of the later branches match 0, so nothing else
        // runs.
        if (step == 0) {
            this.setResult(99);
            this.finish();
        }
        if (step == 1) {
            codeButton.gainFocus();
            nextButton.clearFocus();
            collectButton.clearFocus();
            backButton.clearFocus();

            step--;
        } else if (step == 2) {
            nextButton.gainFocus();
            codeButton.clearFocus();
            collectButton.clearFocus();
            backButton.clearFocus();

            step--;
        } else if (step == 3) {
            nextButton.gainFocus();
            codeButton.clearFocus();
            collectButton.clearFocus();
            backButton.clearFocus();

            // Left from the back button jumps to the next button, so step goes from 3 to 1 and
            // skips collect.
            step -= 2;
        }
        return true;
    }

    @Override
    public final boolean moveRight() {
        // Right stops at collect, so at step 2 or 3 it does nothing.
        if (step == 0) {
            nextButton.gainFocus();
            codeButton.clearFocus();
            collectButton.clearFocus();
            backButton.clearFocus();

            step++;
        } else if (step == 1) {
            collectButton.gainFocus();
            codeButton.clearFocus();
            nextButton.clearFocus();
            backButton.clearFocus();

            step++;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isValidKey = true;
        int keyCode = event.getKeyCode();

        if (!isKeyAccepted(keyCode)) {
            isValidKey = false;
        } else {
            // Accepted keys go on to BaseActivity's dispatch, and rejected keys return false.
            isValidKey = super.dispatchKeyEvent(event);
        }

        return isValidKey;
    }

    @Override
    public final boolean moveUp() {
        // Up only has an effect from the back button, where it returns to collect.
        if (step == 3) {
            collectButton.gainFocus();
            codeButton.clearFocus();
            nextButton.clearFocus();
            backButton.clearFocus();

            step--;
        }
        return true;
    }

    @Override
    public final boolean moveDown() {
        // Down only has an effect from collect, where it moves to the back button below it.
        if (step == 2) {
            backButton.gainFocus();
            codeButton.clearFocus();
            nextButton.clearFocus();
            collectButton.clearFocus();

            step++;
        }
        return true;
    }

    @Override
    public final boolean onBack() {
        // 关闭当前的Activity，并且返回一个int类型参数
        this.setResult(99);
        this.finish();
        return super.onBack();
    }

    @Override
    public final boolean onEnter() {
        // At step 0 the code button has no OK action and only the super call runs.
        if (step == 1) {
            // 下一个行程
            Intent intent = new Intent(this.getApplicationContext(), DiaryActivity.class);
            // The next travel goes to DiaryActivity under the "TravelBean" key.
            intent.putExtra("TravelBean", nextTravel);
            startActivity(intent);

            this.setResult(resultCode);
            this.finish();
        } else if (step == 2) {
            if (!collected) {
                // 未收藏，收藏该行程
                new ShareCodeTask(this).execute();
            }
        } else if (step == 3) {
            // 返回首页
            this.setResult(resultCode);
            this.finish();
        }
        // The super call runs after this activity has already called finish.
        return super.onEnter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);

        codeButton = (BreathRelativeLayout) findViewById(R.id.crel_code);
        nextButton = (BreathRelativeLayout) findViewById(R.id.crel_next);
        collectButton = (BreathRelativeLayout) findViewById(R.id.crel_collect);
        backButton = (BreathRelativeLayout) findViewById(R.id.crel_back);
        nameText = (TextView) this.findViewById(R.id.travel_name);
        coverImage = (ImageView) this.findViewById(R.id.travel_image);
        loadingBar = (ProgressBar) this.findViewById(R.id.pb_loading2);

        codeButton.setNormalBackgroundResource(R.drawable.bg_shadow_normal);
        codeButton.setFocusedBackgroundResource(R.drawable.bg_shadow_focused);
        nextButton.setNormalBackgroundResource(R.drawable.bg_shadow_normal);
        nextButton.setFocusedBackgroundResource(R.drawable.bg_shadow_focused);
        collectButton.setNormalBackgroundResource(R.drawable.bg_shadow_normal);
        collectButton.setFocusedBackgroundResource(R.drawable.bg_shadow_focused);
        backButton.setNormalBackgroundResource(R.drawable.bg_shadow_normal);
        backButton.setFocusedBackgroundResource(R.drawable.bg_shadow_focused);

        codeButton.gainFocus();
        buttons = new BreathRelativeLayout[4];
        buttons[0] = codeButton;
        buttons[1] = nextButton;
        buttons[2] = collectButton;
        buttons[3] = backButton;

        // "travelBeanNext" must be present, because its name and cover are read without a null
        // check.
        travel = getIntent().getParcelableExtra("TravelBean");
        nextTravel = getIntent().getParcelableExtra("travelBeanNext");
        nameText.setText(nextTravel.name);
        nameText.getPaint().setFakeBoldText(true);

        // 加载封面
        ProgressBar loadingBar = (ProgressBar) this.findViewById(R.id.pb_loading);
        imageLoader.display(coverImage, new ImageRequest(nextTravel.cover), loadingBar);

        // 获取二维码图片
        codeImage = (ImageView) this.findViewById(R.id.htmlcode);
        // 获取二维码图片地址
        String url = getIntent().getStringExtra("phone_url");

        // Without a URL the code image stays empty and codeBitmap stays null, which onDestroy
        // checks for.
        if (url != null) {
            codeBitmap = AppUtil.createQrBitmap(url);
            codeImage.setImageBitmap(codeBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        codeImage.setImageBitmap(null);
        // 回收图片
        if (codeBitmap != null && !codeBitmap.isRecycled()) {
            codeBitmap.recycle();
        }
    }
}
