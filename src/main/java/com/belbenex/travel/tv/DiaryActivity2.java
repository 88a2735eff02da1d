/*
 * Lists the diary entries of one travel in a focusable horizontal scroll view. Pages are loaded
 * with DiaryPageTask and the title with DiaryTitleTask. The travel comes either from plain intent
 * extras (type 1) or from a TravelBean inside a "bundle" extra (type 2). Pressing up on the
 * focused item slides its content aside to show the like panel, and panelState records which
 * panel, if any, is open. Left and right close an open panel before moving the focus. OK then
 * opens the big image, or acts on the open panel. canLoadPage and canOpenDiary block overlapping
 * page and item requests, and like the list and loader they have package access for the helper
 * objects built with this activity.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belbenex.travel.common.loader.core.DataLoader;
import com.belbenex.travel.tv.app.App;
import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.image.AnimationHelper;
import com.belbenex.travel.tv.view.MScrollView;
import com.belbenex.travel.tv.view.MScrollViewItem;
import com.belbenex.travel.tv.view.OnScrollListener;

import java.util.ArrayList;

/**
 * diary activity
 * 行程日记页面
 */
public class DiaryActivity2 extends BaseActivity {

    private TravelBean travel;
    /**
     * type == 1，从intent读取行程信息
     * type == 2，从bundle中的TravelBean读取行程信息
     */
    private int type;

    private ImageView background;

    private MScrollView scrollView;

    private TextView titleText;

    TextView failText;
    ProgressBar loadingBar;
    DataLoader loader;
    String referrer;

    ArrayList diaryList = new ArrayList();
    DiaryAdapter adapter;
    /**
     * pageIndex counts requested pages and is sent to DiaryBigActivity as "page".
     */
    int pageIndex = 0, loadedCount = 0;
    String travelId;

    private int focusedPosition;// 当前获得焦点的 item 的位置
    private int idle = 0;// 空闲
    private int leftSlot = -1;// 左侧插槽
    private int rightSlot = 1;// 右侧插槽
    /**
     * The three slot values 0, -1 and 1 are distinct, so panelState shows which side of the
     * focused item is open.
     */
    private int panelState = idle;// 当前位置
    private LinearLayout leftPanel;// 左边的提示面板
    private LinearLayout rightPanel;// 右边的提示面板
    SeekBar progressBar;
    boolean awaitingLoad = false;  // 列表为空时，按确认键重新加载

    private OnScrollListener scrollListener = new DiaryScrollListener(this);
    boolean canLoadPage = true;
    /**
     * canOpenDiary is cleared when a DiaryItemTask starts and must be set true again before
     * another item can be requested.
     */
    boolean canOpenDiary = true;  // 上一次请求完成前不重复请求

    /**
     * 请求下一个分页的数据
     */
    final void loadNextPage() {
        // For example, the first call sets pageIndex to 1 and closes the gate. Calls made before
        // canLoadPage is true again do nothing.
        if (canLoadPage) {
            pageIndex++;
            canLoadPage = false;
            new DiaryPageTask(this).execute();
        }
    }

    /**
     * 请求diary页面的标题
     */
    final void loadTitle() {
        new DiaryTitleTask(this).execute();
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
                // awaitingLoad is cleared before the retry, so one OK press gives at most one
                // request.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    awaitingLoad = false;
                    loadNextPage();  // 加载下一页数据
                }
            }
        } else {
            MScrollViewItem item = scrollView.getCurrentFocus();
            if (item == null) {
                // Until an item has focus, accepted keys are consumed and nothing happens.
                return isValidKey;
            }

            int position = item.index;
            focusedPosition = item.index;
            // Both panels are looked up again from the focused item on every key, so the color
            // changes always hit the current item.
            leftPanel = (LinearLayout) item.findViewById(R.id.ll_delete);
            rightPanel = (LinearLayout) item.findViewById(R.id.ll_like);

            if (action == KeyEvent.ACTION_DOWN) {
                // Key-down of OK only greys the open panel to look pressed. Key-up does the action
                // and turns it white again.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (panelState == leftSlot) {
                        leftPanel.setBackgroundColor(0xFFDDDDDD);
                    } else if (panelState == rightSlot) {
                        rightPanel.setBackgroundColor(0xFFDDDDDD);
                    }
                    return true;
                }

                // 用户按左
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (panelState != idle) {
                        View oldView = item.findViewById(R.id.fl_content);
                        View maskView = item.findViewById(R.id.v_mask);

                        // The slide distance is 7% of the screen width. For example, 1920 px gives
                        // 134.4 px, the same distance that up uses to open the panel.
                        float slideDis = 0.07f * App.screenWidth;
                        maskView.setVisibility(View.GONE);
                        if (panelState == rightSlot) {
                            // 收回右侧的提示面板
                            AnimationHelper.translate(oldView, 0.0f, 0.0f, -slideDis, 0.0f, 300);
                        } else if (panelState == leftSlot) {
                            // 收回左侧的提示面板
                            AnimationHelper.translate(oldView, 0.0f, 0.0f, slideDis, 0.0f, 300);
                        }

                        // 当前是空闲状态
                        panelState = idle;
                    }
                    // Closing the panel and moving the focus both happen on the same press.
                    scrollView.focusPrevious();
                    return true;
                }

                // 用户按右
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (panelState != idle) {
                        View oldView = item.findViewById(R.id.fl_content);
                        View maskView = item.findViewById(R.id.v_mask);
                        float slideDis = 0.07f * App.screenWidth;

                        maskView.setVisibility(View.GONE);
                        if (panelState == rightSlot) {
                            // 收回右侧的提示面板
                            AnimationHelper.translate(oldView, 0.0f, 0.0f, -slideDis, 0.0f, 300);
                        } else if (panelState == leftSlot) {
                            // 收回左侧的提示面板
                            AnimationHelper.translate(oldView, 0.0f, 0.0f, slideDis, 0.0f, 300);
                        }
                        panelState = idle;
                    }
                    // focusNext returns null at the last item, and that asks for the next page.
                    if (scrollView.focusNext() == null) {
                        loadNextPage();
                    }
                    return true;
                }
            }

            // OK按钮的处理
            if (action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (panelState == idle) {
                        // 当前是空闲状态
                        // 跳转到大图 DiaryBigActivity
                        Intent intent = new Intent(this.getApplicationContext(), DiaryBigActivity.class);
                        // The receiver uses the app's class loader for the extras, so the
                        // parcelled diary list can be read back.
                        intent.setExtrasClassLoader(TravelBean.class.getClassLoader());

                        // 已加载的最后一页
                        intent.putExtra("page", pageIndex);
                        intent.putExtra("position", position);
                        // travelId must be numeric text. When type was neither 1 nor 2 it is still
                        // null, and this line throws.
                        intent.putExtra("TRAVEL_ID", Integer.valueOf(travelId).intValue());
                        intent.putParcelableArrayListExtra("data", diaryList);
                        startActivity(intent);

                    } else if (panelState == leftSlot) {
                        leftPanel.setBackgroundColor(0xFFFFFFFF);

                        float slideDis = 0.07f * App.screenWidth;
                        View oldView = item.findViewById(R.id.fl_content);
                        View maskView = item.findViewById(R.id.v_mask);

                        maskView.setVisibility(View.GONE);
                        AnimationHelper.translate(oldView, 0.0f, 0.0f, slideDis, 0.0f, 300);
                        panelState = idle;

                        // 未授权时提示
                        if (!isTvAccount) {
                            // The left panel just closes. The toast appears only when isTvAccount
                            // is false.
                            showShortToast("请到 “我的” 页面授权电视");
                        }
                    } else if (panelState == rightSlot) {
                        rightPanel.setBackgroundColor(0xFFFFFFFF);

                        float slideDis = 0.07f * App.screenWidth;
                        View oldView = item.findViewById(R.id.fl_content);
                        View maskView = item.findViewById(R.id.v_mask);

                        maskView.setVisibility(View.GONE);
                        AnimationHelper.translate(oldView, 0.0f, 0.0f, -slideDis, 0.0f, 300);
                        panelState = idle;

                        // Only one item request runs at a time. Any OK presses on the like panel
                        // while one is running just close the panel.
                        if (canOpenDiary) {
                            canOpenDiary = false;
                            // focusedPosition is the focused item's index, so it must be a valid
                            // index into diaryList.
                            DiaryBean diaryBean = (DiaryBean) diaryList.get(focusedPosition);
                            new DiaryItemTask(this, diaryBean).execute();
                        }
                    }
                    return true;
                }

                // 用户按上：打开右侧的点赞面板
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && panelState == idle) {
                    item.findViewById(R.id.v_mask).setVisibility(View.VISIBLE);
                    AnimationHelper.translate(item.findViewById(R.id.fl_content), 0.0f, 0.0f, 0.0f, -0.07f * App.screenWidth, 300);
                    panelState = rightSlot;
                    return true;
                }
            }
        }
        return isValidKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle dataBundle = getIntent().getBundleExtra("bundle");
        if (dataBundle != null) {
            dataBundle.getString("refer");
            type = dataBundle.getInt("type");
            travel = dataBundle.getParcelable("TravelBean");
        } else {
            // With neither the bundle nor "type", type is 0. Then neither branch below runs, so
            // the title and background stay unset and travelId stays null.
            type = getIntent().getIntExtra("type", 0);
        }

        setContentView(R.layout.diary2);
        background = (ImageView) findViewById(R.id.iv_background);
        titleText = (TextView) findViewById(R.id.tv_travel_name2);

        if (type == 1) {
            travelId = getIntent().getStringExtra("id");
            String title = getIntent().getStringExtra("title");
            String pic = getIntent().getStringExtra("pic");
            titleText.setText(title);

            imageLoader.display(this.background, new ImageRequest(3, 128.0F, pic + "@128w"), null);
        } else if (type == 2) {
            // Type 2 needs the "TravelBean" parcelable in the bundle, because name, id and cover
            // are read from it.
            titleText.setText(travel.name);
            travelId = travel.id;

            imageLoader.display(this.background, new ImageRequest(3, 128.0F, travel.cover + "@128w"), null);
        }

        failText = (TextView) findViewById(R.id.tv_fail);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        scrollView = (MScrollView) findViewById(R.id.hsv);
        scrollView.setItemNormalBackground(R.drawable.bg_shadow_normal2);
        scrollView.setItemFocusedBackground(R.drawable.bg_shadow_focused2);
        progressBar = (SeekBar) findViewById(R.id.music_progress);
        progressBar.setVisibility(View.GONE);
        adapter = new DiaryAdapter(this);

        scrollView.setAdapter(adapter);
        scrollView.setOnScrollListener(scrollListener);
        // The first page is requested before the title, and both run asynchronously.
        loadNextPage();
        loadTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("**************", "destroy the diary activity");
        // Both onStop and onDestroy stop and null the loader, so the second one finds null and
        // does nothing.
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
