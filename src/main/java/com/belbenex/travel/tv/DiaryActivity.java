/*
 * Shows the diaries of the travel passed in the TravelBean extra. A header holds its name, date
 * and note count, author, cover and avatar, above a horizontal scroll view and a timeline that
 * share one DiaryAdapter. Diaries load through a DiaryLoadTask, and further ones through the
 * scroll listener. Keys are handled here without the base hooks: Left and Right move between
 * diaries, Up slides a diary's content to reveal a like button and Down hides it. Enter, on
 * release, opens the diary full size or sends a like. buttonState and likeEnabled are shared by
 * every item on the screen.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.app.App;
import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.image.AnimationHelper;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.view.DiaryTimelineView;
import com.belbenex.travel.tv.view.MScrollView;
import com.belbenex.travel.tv.view.MScrollViewItem;
import com.belbenex.travel.tv.view.OnScrollListener;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;

public class DiaryActivity extends BaseActivity {
	
	TravelBean travel;
	DiaryAdapter adapter;
	private MScrollView scrollView;
	ArrayList diaries;
	ProgressBar loadingBar;
	TextView failView;
	
	int page;
	int offset;
	
	boolean likeEnabled;
	
	boolean reloadPending; // 是否需要重新加载
	
	/**
	 * Loading starts at page 1 with offset 0, likes are allowed, and no retry is armed.
	 */
	public DiaryActivity() {
		this.diaries = new ArrayList();
		this.page = 1;
		this.offset = 0;
		this.likeEnabled = true;
		this.reloadPending = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// The extra is required, since its fields are read below with no null check.
		travel = (TravelBean) intent.getParcelableExtra("TravelBean");
		
		setContentView(R.layout.diary);
		
		ImageView background = (ImageView) findViewById(R.id.iv_background);
		TextView name = (TextView) findViewById(R.id.tv_travel_name);
		TextView infos = (TextView) findViewById(R.id.tv_travel_infos);
		TextView username = (TextView) findViewById(R.id.tv_username);
		ImageView avatar = (ImageView) findViewById(R.id.iv_avatar);
		failView = (TextView) findViewById(R.id.tv_fail);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		
		name.setText(travel.name);
		infos.setText(travel.date + " / " + travel.notes_count + "篇");
		username.setText(travel.username);
		
		// The cover address gets an @480w suffix, and the avatar comes from avatarUrl with the
		// travel's uid.
		imageLoader.display(background, new ImageRequest(3, 480.0F, travel.cover + "@480w"), null);
		imageLoader.display(avatar, new ImageRequest(1, 48.0F, avatarUrl(travel.uid)), null);
		
		DiaryTimelineView timeline = (DiaryTimelineView) findViewById(R.id.timeline);
		
		scrollView = (MScrollView) findViewById(R.id.hsv);
		scrollView.setItemNormalBackground(R.drawable.bg_shadow_normal);
		scrollView.setItemFocusedBackground(R.drawable.bg_shadow_focused);
		// The scroll view and the timeline are linked here and then given the same adapter, so
		// both show the same diaries.
		scrollView.setDiaryTimelineView(timeline);
		
		adapter = new DiaryAdapter(this);
		scrollView.setAdapter(adapter);
		timeline.setAdapter(adapter);
		
		scrollView.setOnScrollListener(scrollListener);
		
		loadDiaries();
	}
	
	final void loadDiaries() {
		DiaryLoadTask task = new DiaryLoadTask(this);
		task.execute();
	}
	
	private OnScrollListener scrollListener = new DiaryLoadMoreListener(this);
	
	// 加载失败后，按确认键重新加载
	final void allowReload() {
		reloadPending = true;
	}
	
	/**
	 * Reopens the like gate that is closed when a DiaryLikeTask starts.
	 */
	final void onLikeFinished() {
		likeEnabled = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, "DiaryActivity");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_POWER) {
			return super.dispatchKeyEvent(event);
		} else if ((action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_ESCAPE) {
			this.onBackPressed();
			return true;
		}
		
		// With no diaries loaded, every remaining key is consumed. Only an Enter release with a
		// retry armed starts a new load.
		if (diaries.isEmpty()) {
			if (action == KeyEvent.ACTION_UP && reloadPending && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
				reloadPending = false;
				loadDiaries();
			}
			return true;
		}
		
		MScrollViewItem item = (MScrollViewItem)scrollView.getCurrentFocus();
		if (item == null)
			return true;
		
		final int position = item.index;
		
		// Looked up from the focused item on every event, so each press and release of Enter
		// colours the buttons of whichever item has focus at that moment.
		deleteButton = (LinearLayout) item.findViewById(R.id.ll_delete);
		likeButton = (LinearLayout) item.findViewById(R.id.ll_like);
		
		if (action == KeyEvent.ACTION_DOWN) {
			// Gives a pressed look: the active button turns grey on press and goes back to white
			// on release below.
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				if (buttonState == stateDelete) {
					deleteButton.setBackgroundColor(0xFFDDDDDD);
				} else if (buttonState == stateLike) {
					likeButton.setBackgroundColor(0xFFDDDDDD);
				}
				return true;
			}
			// buttonState is one value for the whole screen, not one per item. A revealed button
			// is therefore slid back and the state reset before focus leaves the item; otherwise
			// the next item would act as if its button were revealed.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (buttonState != stateNone) {
					// 64 dp in pixels, for example 96 at density 1.5.
					final float width = 64 * App.density;
					View v = item.findViewById(R.id.v_mask);
					View content = item.findViewById(R.id.fl_content);
					v.setVisibility(View.GONE);
					if (buttonState == stateLike) {
						AnimationHelper.playSlideAnimation(content, -width, 0F, 300);
					} else if (buttonState == stateDelete) {
						AnimationHelper.playSlideAnimation(content, width, 0F, 300);
					}
					buttonState = stateNone;
				}
				scrollView.focusPrevious();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (buttonState != stateNone) {
					final float width = 64 * App.density;
					View v = item.findViewById(R.id.v_mask);
					View content = item.findViewById(R.id.fl_content);
					v.setVisibility(View.GONE);
					if (buttonState == stateLike) {
						AnimationHelper.playSlideAnimation(content, -width, 0F, 300);
					} else if (buttonState == stateDelete) {
						AnimationHelper.playSlideAnimation(content, width, 0F, 300);
					}
					buttonState = stateNone;
				}
				scrollView.focusNext();
				return true;
			}
		}
		
		if (action == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				// With no button revealed, Enter opens DiaryBigActivity with the travel, the
				// current page, the focused position and the whole loaded list.
				if (buttonState == stateNone) {
					Intent intent = new Intent(getApplicationContext(), DiaryBigActivity.class);
					intent.putExtra("TravelBean", travel);
					intent.putExtra("page", page);
					intent.putExtra("position", position);
					intent.putParcelableArrayListExtra("data", diaries);
					this.startActivity(intent);
				} else if (buttonState == stateDelete) {
					deleteButton.setBackgroundColor(0xFFFFFFFF);
					final float y = 64 * App.density;
					View v = item.findViewById(R.id.v_mask);
					View content = item.findViewById(R.id.fl_content);
					v.setVisibility(View.GONE);
					AnimationHelper.playSlideAnimation(content, y, 0F, 300);
					buttonState = stateNone;
					if (!isTvAccount) {
						showLongToast("请到 “我的” 页面授权电视");
					}
				} else if (buttonState == stateLike) {
					likeButton.setBackgroundColor(0xFFFFFFFF);
					final float y = 64 * App.density;
					View v = item.findViewById(R.id.v_mask);
					View content = item.findViewById(R.id.fl_content);
					v.setVisibility(View.GONE);
					AnimationHelper.playSlideAnimation(content, -y, 0F, 300);
					buttonState = stateNone;
					// likeEnabled lets only one like request run at a time. A release while one is
					// pending just closes the button.
					if (likeEnabled) {
						likeEnabled = false;
						DiaryBean diary = (DiaryBean) diaries.get(position);
						DiaryLikeTask task = new DiaryLikeTask(this, diary);
						task.execute();
					}
				}
				return true;
			}
			// Down only hides a revealed like button. In any other state it does nothing, but the
			// key is still consumed.
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				View v = item.findViewById(R.id.v_mask);
				View content = item.findViewById(R.id.fl_content);
				final float dis = 64 * App.density;
				if (buttonState != stateNone) {
					if (buttonState == stateLike) {
						buttonState = stateNone;
						v.setVisibility(View.GONE);
						AnimationHelper.playSlideAnimation(content, -dis, 0F, 300);
					}
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				View v = item.findViewById(R.id.v_mask);
				View content = item.findViewById(R.id.fl_content);
				final float dis = -64 * App.density;
				// Up from the resting state reveals the like button: the mask is shown and the
				// content slides by minus 64 dp.
				if (buttonState == stateNone) {
					buttonState = stateLike;
					v.setVisibility(View.VISIBLE);
					AnimationHelper.playSlideAnimation(content, 0F, dis, 300);
				} else if (buttonState == stateDelete) {
					buttonState = stateNone;
					v.setVisibility(View.GONE);
					AnimationHelper.playSlideAnimation(content, -dis, 0F, 300);
				}
				return true;
			}
		}
		
		// Keys not handled above are consumed, so the system never moves focus on its own.
		return true;
	}
	
	private LinearLayout deleteButton, likeButton;
	/**
	 * Button states: 0 is resting, 1 is like revealed, -1 is delete.
	 */
	private final int stateNone = 0;
	private final int stateLike = 1;
	private final int stateDelete = -1;
	/**
	 * Starts resting and is changed only by the key handler above.
	 */
	private int buttonState = stateNone;
	
}
