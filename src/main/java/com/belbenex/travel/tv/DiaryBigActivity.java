/*
 * Shows a travel's diaries full screen on a TV as a horizontal strip and drives every interaction
 * from the remote's keys. dispatchKeyEvent is a state machine over viewState (normal browsing, a
 * four-button menu, a photo slideshow, the full comment list and preset reply options), and each
 * state decides what arrow, Enter and Back do. Focus inside the menu and the reply options is not
 * Android focus but a non-null view tag plus a swapped focused drawable. Comments are cached per
 * diary position in commentsCache. Loading pages and posting likes run as tasks created with this
 * activity, guarded by canLoadMore and likeEnabled, which only onDiariesLoaded and onLikeFinished
 * set back to true.
 */
package com.belbenex.travel.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.CommentBean;
import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.view.DiaryCommentAutoScrollView;
import com.belbenex.travel.tv.view.DiaryCommentListView;
import com.belbenex.travel.tv.view.DiaryContentView;
import com.belbenex.travel.tv.view.DiaryContentViewOnly;
import com.belbenex.travel.tv.view.ImageLoadedListener;
import com.belbenex.travel.tv.view.MScrollView;
import com.belbenex.travel.tv.view.MScrollViewItem;
import com.belbenex.travel.tv.view.OnScrollListener;
import com.belbenex.travel.tv.view.RecycledImageView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;

public class DiaryBigActivity extends BaseActivity {
	private LinearLayout menuLayout;
	private MScrollView horizontalScroll;
	// 前一篇
	private ImageView prevIcon;
	// 下一篇
	private ImageView nextIcon;

	// 相册
	private FrameLayout autoViewFrame;
	/**
	 * The two slideshow image views; showAutoViewImage loads the first picture into autoViewImage
	 * and marks autoViewImageTwo as pendingImageView.
	 */
	RecycledImageView autoViewImage;
	RecycledImageView autoViewImageTwo;

	/**
	 * Panel of preset reply options; the child whose tag is non-null is the one treated as
	 * focused.
	 */
	private RelativeLayout replyOptionsLayout;
	private ImageView shoudongIcon;
	private ImageView haomeiIcon;
	private ImageView xiangquIcon;
	private ImageView haowanIcon;
	private ImageView dianzanIcon;

	// 评论
	LinearLayout commentPanel;
	private DiaryCommentListView commentListView;
	DiaryCommentAutoScrollView autoScrollComments;

	TextView likeCountText;
	TextView commentCountText;
	private DiaryContentView contentView;
	/**
	 * 进度条
	 */
	ProgressBar loadingBar;
	// 游记列表适配器
	DiaryBigAdapter scrollAdapter;
	// 回复请求码
	private int replyRequestCode = 10;

	// 游记
	TravelBean travelBean;
	// 游记列表
	ArrayList diaries = new ArrayList();
	// 当前页码
	int currentPage = 1;
	// 当前列表日记总数
	int diaryCount = 0;

	/**
	 * Possible values of viewState; exactly one is current, and every key branch in
	 * dispatchKeyEvent checks it.
	 */
	private int stateNormal = 0;
	private int stateMenu = 1;
	int stateAutoView = 2;
	private int stateComments = 3;
	private int stateReplyOptions = 4;
	// 当前页面状态
	int viewState = stateNormal;

	/**
	 * Keyed by diary position, holding CommentPageState values; a missing entry or an empty
	 * comment list makes showCommentSummary start a load.
	 */
	SparseArray commentsCache = new SparseArray();

	/**
	 * Position of the focused item in horizontalScroll, refreshed on each key other than Home and
	 * Power; it indexes both diaries and commentsCache.
	 */
	int currentPosition = 0;

	/**
	 * 图片集合
	 */
	ArrayList picUrls = new ArrayList();

	private OnScrollListener scrollListener = new DiaryBigScrollListener(this);
	/**
	 * 轮播消息处理器
	 */
	Handler handler = new SlideshowHandler(this);

	 /**
	  * Shared by both slideshow views; attached to them in showAutoViewImage.
	  */
	 private ImageLoadedListener imageLoadedListener = new DiaryBigThrottleListener(this);

	// 第一张图片开始显示的时间
	long imageStartTime;
	// 当前旅行地图片的索引
	int picIndex;
	// 当前旅行地图片的数量
	int picCount;
	// 待显示图片的 View
	View pendingImageView;

	/**
	 * canLoadMore blocks a second page request until onDiariesLoaded; reachedEnd stays true once
	 * onEndReached is called; likeEnabled blocks a second like until onLikeFinished.
	 */
	boolean canLoadMore = true;
	boolean reachedEnd = false;
	boolean likeEnabled = true;

	/**
	 * 加载下一页游记，已到结尾时提示
	 */
	void loadNextPage() {
		// Example: on page 2 with no load running, the page becomes 3 and further calls do nothing
		// until onDiariesLoaded; once the end is reached every call only shows the toast.
		if (!reachedEnd && canLoadMore) {
			currentPage++;
			canLoadMore = false;
			new DiaryBigLoadTask(this).execute();
		} else if (reachedEnd) {
			showShortToast("已到笔记结尾");
		}
	}

	/**
	 * 点赞已有结果，可以再次点赞
	 */
	final void onLikeFinished() {
		likeEnabled = true;
	}

	/**
	 * 一页游记已加载完，可以加载下一页
	 */
	final void onDiariesLoaded() {
		canLoadMore = true;
	}

	/**
	 * 已到结尾，不再加载
	 */
	final void onEndReached() {
		reachedEnd = true;
	}

	/**
	 * 移动回复选项焦点
	 *
	 * @param direction
	 */
	private void moveFocus(int direction) {
		// The direction is a key code and the next view comes from the nextFocus ids declared on
		// the focused icon.
		View focused = findFocusedView();
		int nextFocusId = -1;
		if (direction == KeyEvent.KEYCODE_DPAD_UP) {
			nextFocusId = focused.getNextFocusUpId();
		} else if (direction == KeyEvent.KEYCODE_DPAD_DOWN) {
			nextFocusId = focused.getNextFocusDownId();
		} else if (direction == KeyEvent.KEYCODE_DPAD_LEFT) {
			nextFocusId = focused.getNextFocusLeftId();
		} else if (direction == KeyEvent.KEYCODE_DPAD_RIGHT) {
			nextFocusId = focused.getNextFocusRightId();
		}
		// -1 equals View.NO_ID, returned when no neighbour is declared in that direction, so the
		// key leaves focus unchanged.
		if (nextFocusId != -1) {
			// The old icon loses its tag and focused drawable before the new one gains them, so
			// findFocusedView sees one tagged icon.
			focused.setTag(null);
			if (focused == shoudongIcon) {
				shoudongIcon
						.setImageResource(R.drawable.src_shoudong_normal);
			} else if (focused == haowanIcon) {
				haowanIcon
						.setImageResource(R.drawable.src_haowan_normal);
			} else if (focused == dianzanIcon) {
				dianzanIcon
						.setImageResource(R.drawable.src_dianzan_normal);
			} else if (focused == haomeiIcon) {
				haomeiIcon
						.setImageResource(R.drawable.src_haomei_normal);
			} else if (focused == xiangquIcon) {
				xiangquIcon
						.setImageResource(R.drawable.src_xiangqu_normal);
			}

			switch (nextFocusId) {
			case R.id.iv_shoudong:
				shoudongIcon
						.setImageResource(R.drawable.src_shoudong_focused);
				shoudongIcon.setTag("");
				break;
			case R.id.iv_dianzan:
				dianzanIcon
						.setImageResource(R.drawable.src_dianzan_focused);
				dianzanIcon.setTag("");
				break;
			case R.id.iv_haomei:
				haomeiIcon
						.setImageResource(R.drawable.src_haomei_focused);
				haomeiIcon.setTag("");
				break;
			case R.id.iv_xiangqu:
				xiangquIcon
						.setImageResource(R.drawable.src_xiangqu_focused);
				xiangquIcon.setTag("");
				break;
			case R.id.iv_haowan:
				haowanIcon
						.setImageResource(R.drawable.src_haowan_focused);
				haowanIcon.setTag("");
				break;
			}
		}
	}

	/**
	 * 重置菜单指定条目的状态
	 *
	 * @param index
	 */
	private void setMenuItemNormal(int index) {
		// Index 0 to 3 maps to like, slideshow, send comment and comment list; clearing the tag
		// also removes it from findFocusedMenuIndex's search.
		ImageButton child = (ImageButton) menuLayout.getChildAt(index);
		child.setTag(null);
		if (index == 0) {
			child.setImageResource(R.drawable.bt_like_enabled);
		} else if (index == 1) {
			child.setImageResource(R.drawable.bt_auto_view_enabled);
		} else if (index == 2) {
			child.setImageResource(R.drawable.bt_send_comment_enabled);
		} else if (index == 3) {
			child.setImageResource(R.drawable.bt_comment_enabled);
		}
	}

	/**
	 * 发送点赞或回复请求
	 */
	private void postComment(String diaryId, String content) {
		new PublishDiaryCommentTask(this, diaryId, content).execute();
	}

	/**
	 * 重置回复选项
	 */
	private void resetReplyOptions() {
		// Returns the panel to its opening state, with shoudongIcon tagged as focused just as
		// onCreate sets it.
		shoudongIcon.setImageResource(R.drawable.src_shoudong_focused);
		shoudongIcon.setTag("");
		haowanIcon
				.setImageResource(R.drawable.src_haowan_normal);
		haowanIcon.setTag(null);
		dianzanIcon.setImageResource(R.drawable.src_dianzan_normal);
		dianzanIcon.setTag(null);
		haomeiIcon.setImageResource(R.drawable.src_haomei_normal);
		haomeiIcon.setTag(null);
		xiangquIcon.setImageResource(R.drawable.src_xiangqu_normal);
		xiangquIcon.setTag(null);
	}

	/**
	 * 设置指定菜单项获得焦点
	 *
	 * @param index
	 */
	private void setMenuItemFocused(int index) {
		ImageButton child = (ImageButton) menuLayout.getChildAt(index);
		child.setTag("");
		if (index == 0) {
			child.setImageResource(R.drawable.bt_like_focused);
		} else if (index == 1) {
			child.setImageResource(R.drawable.bt_auto_view_focused);
		} else if (index == 2) {
			child.setImageResource(R.drawable.bt_send_comment_focused);
		} else if (index == 3) {
			child.setImageResource(R.drawable.bt_comment_focused);
		}
	}

	/**
	 * 查找获得焦点的 View
	 *
	 * @return
	 */
	private View findFocusedView() {
		// The last tagged child wins; with no tagged child shoudongIcon is returned.
		View focused = shoudongIcon;
		int count = replyOptionsLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (replyOptionsLayout.getChildAt(i).getTag() != null) {
				focused = replyOptionsLayout.getChildAt(i);
			}
		}
		return focused;
	}

	/**
	 * 显示相册
	 */
	private void showAutoViewImage(int position) {
		// A diary without a picture falls back to the next diary with one, then to the first from
		// the start up to this position.
		String url = ((DiaryBean) diaries.get(position)).pic;
		if (url == null || "".equals(url.trim())) {
			int len = diaries.size();
			for (int i = position; i < len; i++) {
				DiaryBean diary = (DiaryBean) diaries.get(i);
				if (diary.pic != null && !"".equals(diary.pic.trim())) {
					url = diary.pic;
					break;
				}
			}
		}
		// Example: diary 2 has no pic and diary 3 has pic b; url becomes b without reaching this
		// second search.
		if (url == null || "".equals(url.trim())) {
			for (int i = 0; i <= position; i++) {
				DiaryBean diary = (DiaryBean) diaries.get(i);
				if (diary.pic != null && !"".equals(diary.pic.trim())) {
					url = diary.pic;
					break;
				}
			}
		}
		if (url != null && !"".equals(url.trim())) {
			autoViewFrame.setVisibility(View.VISIBLE);

			// picUrls skips diaries without pictures, so the diary position is converted to an
			// index there; in the example, if diaries 0 and 3 have pics a and b, b is at index 1,
			// so picIndex is 1 and picCount is 2.
			int count = picUrls.size();
			for (int i = 0; i < count; i++) {
				if (url.equals(picUrls.get(i))) {
					position = i;
					break;
				}
			}
			picCount = count;
			picIndex = position;
			// A zero start time and a pending second view prepare the listener's slideshow from
			// this picture.
			imageStartTime = 0;
			pendingImageView = autoViewImageTwo;

			autoViewImage.setOnImageLoadedListener(imageLoadedListener);
			autoViewImageTwo.setOnImageLoadedListener(imageLoadedListener);

			ImageRequest request = new ImageRequest(800.0F,
					(String) picUrls.get(position));
			imageLoader.display(autoViewImage,
					request, null);
		} else {
			// The caller already switched to stateAutoView, so the state is set back to normal
			// when there is nothing to show.
			showShortToast("没有可浏览的图片哦");
			viewState = stateNormal;
			autoViewFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * 分发按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys other than Home and Power are answered here and not passed to super, so child views
		// never see them through normal dispatch.
		boolean consumed = true;
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_POWER) {
			consumed = super.dispatchKeyEvent(event);
		} else {
			MScrollViewItem current = horizontalScroll.getCurrentFocus();
			if (current != null) {
				currentPosition = current.index;
			}

			// In the slideshow any key release closes it; dropping both drawables frees the shown
			// pictures.
			if (viewState == stateAutoView) {
				if (action == KeyEvent.ACTION_UP) {
					viewState = stateNormal;
					autoViewFrame.setVisibility(View.GONE);
					// 清除图像缓存
					autoViewImage.setImageDrawable(null);
					autoViewImageTwo.setImageDrawable(null);
				}
			}
			else if (viewState == stateReplyOptions) {
				if (action == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						// The state is left before acting so that starting the reply screen or
						// posting leaves the activity in normal browsing.
						viewState = stateNormal;

						DiaryBean diary = (DiaryBean) diaries.get(currentPosition);

						View focused = findFocusedView();
						if (focused == shoudongIcon) {
							// 回复
							Intent intent = new Intent(
									getApplicationContext(),
									ReplyCommentActivity.class);
							intent.putExtra("DiaryBean", diary);
							startActivityForResult(intent, replyRequestCode);
						} else if (focused == haowanIcon) {
							postComment(diary.id, "真是太好玩了~");
						} else if (focused == dianzanIcon) {
							postComment(diary.id, "为你点32个赞！");
						} else if (focused == haomeiIcon) {
							postComment(diary.id, "好美啊~");
						} else if (focused == xiangquIcon) {
							postComment(diary.id, "好想去~");
						}

						replyOptionsLayout.setVisibility(View.GONE);
						resetReplyOptions();
					} else if (keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_ESCAPE) {
						replyOptionsLayout.setVisibility(View.GONE);
						resetReplyOptions();

						viewState = stateNormal;
					}
				} else if (action == KeyEvent.ACTION_DOWN) {
					moveFocus(keyCode);
				}
			} else {
				if (action == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						// Enter presses are swallowed here and acted on when the key is released.
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						// Left or right while the full comment list is open closes it first and
						// then also moves to the neighbouring diary in the normal branch.
						if (viewState == stateComments) {
							viewState = stateNormal;
							commentListView.setVisibility(View.GONE);
							autoScrollComments.setVisibility(View.VISIBLE);
						}

						if (viewState == stateNormal) {
							// The content overlay and comment panel are hidden during the move and
							// refilled on key release through updateContentView and
							// showCommentSummary.
							horizontalScroll.focusPrevious();
							contentView.setVisibility(View.GONE);
							commentPanel.setVisibility(View.GONE);
						} else if (viewState == stateMenu) {
							int index = findFocusedMenuIndex();
							if (index > 0) {
								setMenuItemNormal(index);
								setMenuItemFocused(--index);
							}
						}
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						// 切换到下一篇
						if (viewState == stateComments) {
							viewState = stateNormal;
							commentListView.setVisibility(View.GONE);
							autoScrollComments.setVisibility(View.VISIBLE);
						}

						if (viewState == stateNormal) {
							horizontalScroll.focusNext();
							contentView.setVisibility(View.GONE);
						} else if (viewState == stateMenu) {
							int index = findFocusedMenuIndex();
							// Menu focus stops at the last button instead of wrapping.
							if (index < menuLayout.getChildCount() - 1) {
								setMenuItemNormal(index);
								setMenuItemFocused(++index);
							}
						}
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						if (viewState == stateNormal) {
							DiaryBean diary = (DiaryBean) diaries
									.get(currentPosition);
							// A diary without a picture shows its text inside the strip item, so
							// scrolling is forwarded there; otherwise the overlay contentView
							// expands or collapses.
							if (diary.pic == null || "".equals(diary.pic)) {
								if (current != null) {
									DiaryContentViewOnly view = (DiaryContentViewOnly) current
											.findViewById(R.id.tv_diary_content_only);
									view.forwardKeyDown(event);
								}
							} else {
								contentView.expand();
							}
						} else if (viewState == stateComments) {
							commentListView.scrollDown();
						}
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						if (viewState == stateNormal) {
							DiaryBean diary = (DiaryBean) diaries
									.get(currentPosition);
							if (diary.pic == null || "".equals(diary.pic)) {
								if (current != null) {
									DiaryContentViewOnly view = (DiaryContentViewOnly) current
											.findViewById(R.id.tv_diary_content_only);
									view.forwardKeyUp(event);
								}
							} else {
								contentView.collapse();
							}
						} else if (viewState == stateComments) {
							commentListView.scrollUp();
						}
						return true;
					}
				}

				// Back in any state but normal only closes that state's layer; in normal it leaves
				// the activity.
				if (action == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_ESCAPE) {
						if (viewState == stateNormal) {
							onBackPressed();
						} else {
							if (viewState == stateMenu) {
								menuLayout.setVisibility(View.GONE);
								resetMenuFocus();
							} else if (viewState == stateComments) {
								commentListView.setVisibility(View.GONE);
								autoScrollComments.setVisibility(View.VISIBLE);
								// Returning from the full list refreshes the auto-scrolling
								// comments it replaced.
								autoScrollComments.refreshData();
							} else if (viewState == stateReplyOptions) {
								replyOptionsLayout.setVisibility(View.GONE);
								resetReplyOptions();
							}

							viewState = stateNormal;
						}
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						// Enter in normal browsing opens the menu with the first button focused.
						if (viewState == stateNormal) {
							viewState = stateMenu;
							menuLayout.setVisibility(View.VISIBLE);
							setMenuItemFocused(0);
						} else if (viewState == stateMenu) {
							int index = findFocusedMenuIndex();
							if (index == 0) { // 喜欢
								viewState = stateNormal;

								// Double presses while a like request runs are ignored; the flag
								// is cleared before the task starts.
								if(likeEnabled){
									likeEnabled = false;
									DiaryBean diary = ((DiaryBean) diaries.get(currentPosition));
									new DiaryBigLikeTask(this, diary).execute();
								}

							} else if (index == 1) { // 相册
								viewState = stateAutoView;
								showAutoViewImage(currentPosition);
							} else if (index == 2) { // 发评论
								viewState = stateReplyOptions;
								replyOptionsLayout.setVisibility(View.VISIBLE);
							} else if (index == 3) { // 评论列表
								// The full list opens only when cached comments report a non-zero
								// total; otherwise a toast is shown and the state returns to
								// normal.
								CommentPageState state = (CommentPageState) commentsCache
										.get(currentPosition);
								if (state != null && state.total != 0) {
									viewState = stateComments;

									autoScrollComments.setVisibility(View.GONE);
									commentListView.setVisibility(View.VISIBLE);

									// 显示整个游记的评论
									CommentAdapter adapter = new CommentAdapter(this);
									commentListView.setAdapter(adapter);
									adapter.setComments(state.comments);
									adapter.notifyDataSetChanged();
								} else {
									viewState = stateNormal;
									showShortToast("此篇笔记没有评论");
								}
							}

							// Every menu choice closes the menu and clears its focus tag, whatever
							// state it led to.
							menuLayout.setVisibility(View.GONE);
							resetMenuFocus();
						}
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
							|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						// The strip has already moved on key press, so the release shows the text
						// and comments of the newly focused diary.
						if (viewState == stateNormal) {
							updateContentView();
							showCommentSummary();
						}
						return true;
					}
				}
			}
		}
		return consumed;
	}

	/**
	 * Returns the first tagged button, or 0 when none is tagged.
	 */
	private int findFocusedMenuIndex() {
		int index = 0;
		int count = menuLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			Object tag = menuLayout.getChildAt(i).getTag();
			if (tag != null) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 移除菜单焦点
	 */
	private void resetMenuFocus() {
		// Clears the focus of whichever button holds it, so the next opening of the menu starts
		// from a clean state.
		int index = findFocusedMenuIndex();
		ImageButton child = (ImageButton) menuLayout.getChildAt(index);
		child.setTag(null);
		if (index == 0) { // 喜欢
			child.setImageResource(R.drawable.bt_like_enabled);
		} else if (index == 1) { // 相册
			child.setImageResource(R.drawable.bt_auto_view_enabled);
		} else if (index == 2) { // 发评论
			child.setImageResource(R.drawable.bt_send_comment_enabled);
		} else if (index == 3) { // 查看评论
			child.setImageResource(R.drawable.bt_comment_enabled);
		}
	}

	/**
	 * 回复成功后刷新评论
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only a successful reply screen started with replyRequestCode triggers a reload.
			if (requestCode == replyRequestCode) {
				refreshComments();
			}
		}
	}

	/**
	 * Resets the cached page to 1, when an entry exists, before reloading comments for the current
	 * diary.
	 */
	final void refreshComments() {
		CommentPageState state = (CommentPageState) commentsCache
				.get(currentPosition);
		if (state != null) {
			state.page = 1;
		}
		loadComments(currentPosition);
	}

	/**
	 * Hides the panel before starting the comment task for the given position.
	 */
	private void loadComments(int index) {
		commentPanel.setVisibility(View.GONE);
		new DiaryCommentTask(this, index)
				.execute();
	}

	private void showCommentSummary() {
		CommentPageState state = (CommentPageState) commentsCache
				.get(currentPosition);
		if (state == null || state.comments.isEmpty()) {
			loadComments(currentPosition);
			commentPanel.setVisibility(View.GONE);
		} else {
			// Like and comment counts are read from the first cached comment.
			autoScrollComments.setData(state.comments);

			CommentBean c = (CommentBean) state.comments.get(0);
			likeCountText.setText(c.like_cnt);
			commentCountText.setText(c.comment_cnt);
			commentPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The text overlay is shown only for a diary with both a picture and non-empty content;
	 * diaries without a picture show their text inside the strip item.
	 */
	private void updateContentView() {
		int index = currentPosition;
		int count = diaries.size();
		if (index < count) {
			DiaryBean diary = (DiaryBean) diaries.get(index);
			String pic = diary.pic;
			if (pic == null || pic.trim().equals("")) {
				contentView.setVisibility(View.GONE);
			} else {
				String content = diary.content;
				if (content != null && !content.equals("")) {
					contentView.setVisibility(View.VISIBLE);
					emojiHelper.setEmojiText(contentView, content);
				} else {
					contentView.setVisibility(View.GONE);
					contentView.setText("");
				}
			}
		}

		nextIcon.setVisibility(View.VISIBLE);
		prevIcon.setVisibility(View.VISIBLE);

		// Example: with 5 diaries, position 0 hides the previous arrow and position 4 hides the
		// next arrow; with one diary both are hidden.
		if (index == 0) {
			prevIcon.setVisibility(View.GONE);
		}
		if (index + 1 == count) {
			nextIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// When no TravelBean extra is given, a bean is built holding only the TRAVEL_ID extra, or
		// "0" when that is absent.
		travelBean = intent.getParcelableExtra("TravelBean");
		// the blessings and DiaryActivity2 hand only the travel's id
		if (travelBean == null) {
			travelBean = new TravelBean();
			travelBean.id = String.valueOf(intent.getIntExtra("TRAVEL_ID", 0));
		}
		currentPage = intent.getIntExtra("page", 1);
		currentPosition = intent.getIntExtra("position", 0);
		// The passed list replaces the field's initial list, and page and position continue from
		// where the caller was.
		diaries = intent.getParcelableArrayListExtra("data");
		setContentView(R.layout.diary_big);

		// picUrls keeps diary order but only diaries with a non-empty pic, so its indexes can
		// differ from diary positions.
		diaryCount = diaries.size();
		for (int i = 0; i < diaryCount; i++) {
			String pic = ((DiaryBean) diaries.get(i)).pic;
			if (pic != null && !"".equals(pic)) {
				picUrls.add(pic);
			}
		}

		menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
		prevIcon = (ImageView) findViewById(R.id.iv_prev);
		nextIcon = (ImageView) findViewById(R.id.iv_next);

		autoViewFrame = (FrameLayout) findViewById(R.id.fl_auto_view);
		autoViewImage = (RecycledImageView) findViewById(R.id.iv_auto_view);
		autoViewImageTwo = (RecycledImageView) findViewById(R.id.iv_auto_view2);

		autoViewImage.setAnimationOnDisplay(false);
		autoViewImageTwo.setAnimationOnDisplay(false);

		replyOptionsLayout = (RelativeLayout) findViewById(R.id.rl_reply_comment_options);
		shoudongIcon = (ImageView) findViewById(R.id.iv_shoudong);
		haomeiIcon = (ImageView) findViewById(R.id.iv_haomei);
		xiangquIcon = (ImageView) findViewById(R.id.iv_xiangqu);
		haowanIcon = (ImageView) findViewById(R.id.iv_haowan);
		dianzanIcon = (ImageView) findViewById(R.id.iv_dianzan);

		// Starts with shoudongIcon as the focused reply option, matching resetReplyOptions.
		shoudongIcon.setTag("");

		commentPanel = (LinearLayout) findViewById(R.id.ll_diary_comment);
		likeCountText = (TextView) findViewById(R.id.tv_like_count);
		commentCountText = (TextView) findViewById(R.id.tv_comment_count);

		commentListView = (DiaryCommentListView) findViewById(R.id.lv_diary_comment);
		autoScrollComments = (DiaryCommentAutoScrollView) findViewById(R.id.fl_diary_comment_auto_scroll);

		contentView = (DiaryContentView) findViewById(R.id.tv_diary_content);

		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

		scrollAdapter = new DiaryBigAdapter(this);
		horizontalScroll = (MScrollView) findViewById(R.id.hsv);
		horizontalScroll.setAdapter(scrollAdapter);
		// The strip is focused on the starting position before the text and comment summary are
		// filled for it.
		horizontalScroll.selectItem(currentPosition);
		horizontalScroll.setOnScrollListener(scrollListener);

		updateContentView();
		showCommentSummary();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each onResume page start is paired with this page end for the statistics library.
		MiStatInterface.recordPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, "DiaryBigActivity");
	}
}
