/*
 * Lists the blessing entries of one travel in a focusable horizontal scroll view and loads them
 * page by page with BlessPageTask, while BlessTitleTask fetches the title. The list, page
 * counters, loader and flags have package access so that helper objects built with this activity
 * can work on them. Back or escape stops the loader and leaves. While the list is empty, OK
 * retries only when awaitingLoad is set. Otherwise left and right move the focus, with right past
 * the end asking for another page, and OK opens DiaryBigActivity on the focused entry with the
 * whole loaded list.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belbenex.travel.common.loader.core.DataLoader;
import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.bean.DiaryTitleBean;
import com.belbenex.travel.tv.view.MScrollView;
import com.belbenex.travel.tv.view.MScrollViewItem;
import com.belbenex.travel.tv.view.OnScrollListener;

import java.util.ArrayList;

/**
 * 封面祝福
 */
public class BlessActivity extends BaseActivity {

    private ImageView background;
    private String referFrom;

    private MScrollView scrollView;

    TextView titleText;

    TextView failText;
    ProgressBar loadingBar;
    DataLoader loader;
    String pendingUrl;

    /**
     * This raw list is passed whole as a parcelable list extra, so every element must be
     * Parcelable.
     */
    ArrayList diaryList = new ArrayList();
    BlessAdapter adapter;
    DiaryTitleBean title;
    /**
     * pageIndex counts the pages requested so far, and pageCount is what gets sent to the
     * big-image view as "page".
     */
    int pageIndex = 0, pageCount = 0;
    private int noFocus = 0;
    String travelId;
    DiaryBean diary;

    private int focusedPosition;
    /**
     * As long as lastFocus equals noFocus, left and right skip the mask reset and OK opens the big
     * image.
     */
    private int lastFocus = noFocus;
    SeekBar progressBar;
    boolean awaitingLoad = false;  // 列表为空时，按确认键重新加载

    private OnScrollListener scrollListener = new BlessScrollListener(this);
    /**
     * canLoad stays false from the moment a page is requested until something sets it back to
     * true. This stops page requests from overlapping.
     */
    boolean loaded = false, canLoad = true;

    /**
     * 请求标题
     */
    final void loadTitle() {
        new BlessTitleTask(this).execute();
    }

    /**
     * 加载下一页封面祝福数据
     */
    final void loadNextPage() {
        // For example, the first call from onCreate sets pageIndex to 1 and canLoad to false.
        // Every later call then does nothing until canLoad is true again.
        if (canLoad) {
            pageIndex++;
            canLoad = false;
            new BlessPageTask(this).execute();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isValidKey = true;
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        if (!isKeyAccepted(keyCode)) {
            isValidKey = false;
        } else if ((action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) ||
                keyCode == KeyEvent.KEYCODE_ESCAPE) {
            Log.e("**************", "onBackPressed");
            if (loader != null) {
                loader.stop();
            }
            this.onBackPressed();
        } else if (diaryList.isEmpty()) {
            // 日记为空
            if (action == KeyEvent.ACTION_UP && awaitingLoad) {
                // awaitingLoad is cleared before the request, so one OK press leads to at most one
                // retry.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    awaitingLoad = false;
                    loadNextPage();  // 加载下一页封面祝福数据
                }
            }
        } else {
            MScrollViewItem item = scrollView.getCurrentFocus();
            // When no item has focus yet, accepted keys are consumed and nothing else happens.
            if (item == null) {
                return isValidKey;
            }

            int position = item.index;
            focusedPosition = item.index;
            if (action == KeyEvent.ACTION_DOWN) {
                // 左操作
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

                    // 从封面进入且焦点在第一项时返回封面
                    if (referFrom.equals("refer")) {
                        // The "refer" extra has to be present, since equals is called on
                        // referFrom. When the user came from the cover, left on the first item
                        // returns straight to it.
                        if (scrollView.getCurrentFocus() != null && scrollView.getCurrentFocus().index == 0) {
                            if (loader != null) {
                                loader.stop();
                            }
                            finish();
                            return true;
                        }
                    }


                    if (lastFocus != noFocus) {
                        // 还原之前的item
                        View oldView = item.findViewById(R.id.v_mask);
                        oldView.setVisibility(View.GONE);
                        lastFocus = noFocus;
                    }
                    // Left on any other item just moves the focus back by one.
                    scrollView.focusPrevious();
                    return true;
                }

                // 右操作
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

                    if (lastFocus != noFocus) {
                        // 还原之前的item
                        View oldView = item.findViewById(R.id.v_mask);
                        oldView.setVisibility(View.GONE);
                        lastFocus = noFocus;
                    }

                    // focusNext returns null when there is no next item. That is the signal to
                    // fetch the next page, which the canLoad guard still limits.
                    if (scrollView.focusNext() == null) {
                        loadNextPage();
                    }
                    return true;
                }
            }

            // OK按钮的处理
            if (action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {

                    if (lastFocus == noFocus) {
                        // 跳转大图
                        Intent intent = new Intent(this.getApplicationContext(), DiaryBigActivity.class);

                        // 已加载的最后一页
                        intent.putExtra("page", pageCount);
                        intent.putExtra("position", position);
                        // travelId must be numeric text, because Integer.valueOf throws on
                        // anything else.
                        intent.putExtra("TRAVEL_ID", Integer.valueOf(travelId));
                        // The whole loaded list is passed along, so the big-image view can page
                        // through every entry loaded so far.
                        intent.putParcelableArrayListExtra("data", diaryList);

                        startActivity(intent);
                    }
                    return true;
                }
            }
        }
        return isValidKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bless);

        Intent dataIntent = getIntent();
        // This extra may be null if it is missing, and that would only fail later when the travel
        // id is parsed.
        travelId = dataIntent.getStringExtra("id");
        referFrom = dataIntent.getStringExtra("refer");

        this.titleText = (TextView) findViewById(R.id.bless_title);
        this.background = (ImageView) findViewById(R.id.iv_background);
        failText = (TextView) findViewById(R.id.tv_fail);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        scrollView = (MScrollView) findViewById(R.id.hsv);
        scrollView.setItemNormalBackground(R.drawable.bg_shadow_normal);
        scrollView.setItemFocusedBackground(R.drawable.bg_shadow_focused);
        progressBar = (SeekBar) findViewById(R.id.music_progress);
        progressBar.setVisibility(View.GONE);
        adapter = new BlessAdapter(this);

        scrollView.setAdapter(adapter);
        scrollView.setOnScrollListener(scrollListener);

        // The first page is requested before the title, but both run asynchronously, so either can
        // finish first.
        loadNextPage();
        loadTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("**************", "destroy the diary activity");
        // Both onStop and onDestroy stop the loader and null it out, so the second call finds null
        // and skips the stop.
        if (loader != null) {
            loader.stop();
            loader = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("**************", "diary activity on pause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("**************", "diary activity stop");
        if (loader != null) {
            loader.stop();
            loader = null;
        }
    }
}
