/*
 * A two-slot vertical ticker that cycles through a list of comments. Both children are inflated
 * from the same single-line comment layout. One child is on screen while the other waits one view
 * height below. setData binds the first comment into firstView and posts message 0 on the handler
 * when there is more than one comment. showNextComment slides the visible child up and out, fills
 * the hidden child with the next comment, and slides it up into place. It then swaps currentView.
 * The shared state is currentIndex, currentView and viewHeight, which onMeasure keeps current.
 */
package com.belbenex.travel.tv.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.tv.R;
import com.belbenex.travel.tv.bean.CommentBean;
import com.belbenex.travel.tv.image.AnimationHelper;
import com.belbenex.travel.tv.image.AppUtil;
import com.belbenex.travel.tv.image.ImageLoader;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.image.EmojiTextHelper;

import java.util.ArrayList;

public class DiaryCommentAutoScrollView extends FrameLayout {
	/**
	 * Index of the next comment to bind, not of the one on screen; bindCommentView advances it
	 * after every bind.
	 */
	private int currentIndex = 0; 
	/**
	 * The handler is given this view; setData and onDetachedFromWindow clear its pending messages
	 * with what 0.
	 */
	Handler handler = new AutoScrollHandler(this);
	/**
	 * Raw list whose elements are cast to CommentBean when bound.
	 */
	private ArrayList comments;
	/**
	 * Own record of visibility, used by the setVisibility override to skip repeated fades and to hide once faded out.
	 */
	private int visibility = VISIBLE;
	View firstView;
	View secondView;
	/**
	 * Always one of firstView or secondView: the child that is currently visible.
	 */
	View currentView;
	/**
	 * Measured height of this view, used as the slide distance; it stays 0 until the first
	 * measure.
	 */
	int viewHeight;
	/**
	 * Used only to set the comment body text through setEmojiText.
	 */
	private EmojiTextHelper textRenderer;

	public DiaryCommentAutoScrollView(Context context) {
		this(context, null);
	}

	public DiaryCommentAutoScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiaryCommentAutoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflate = LayoutInflater.from(context);
		firstView = inflate.inflate(R.layout.diary_big_comment_item_single_line, null);
		secondView = inflate.inflate(R.layout.diary_big_comment_item_single_line, null);
		
		addView(firstView);
		addView(secondView);
		
		// firstView starts as the visible slot; onLayout pushes secondView out of sight.
		currentView = firstView;
		textRenderer = new EmojiTextHelper(context);
	}
	
	/**
	 * Fills the given item view with comments[currentIndex] and returns the same view. The index
	 * wraps to 0 once it passes the end, so with three comments the binds go 0, 1, 2, 0, 1 and so
	 * on.
	 */
	final View bindCommentView(View view) {
		if(currentIndex>=comments.size()) {
			currentIndex = 0;
		}
		
		ImageView iv_comment_avatar=(ImageView)view.findViewById(R.id.iv_comment_avatar);
		TextView tv_comment_author=(TextView)view.findViewById(R.id.tv_comment_author);
		TextView tv_comment_time=(TextView)view.findViewById(R.id.tv_comment_time);
		TextView tv_comment_content=(TextView)view.findViewById(R.id.tv_comment_content);
		
		CommentBean commentBean=(CommentBean)comments.get(currentIndex);
		// Avatar URL is built from the author id, with the middle size, and loaded asynchronously
		// by ImageLoader.
		ImageLoader.getInstance().display(iv_comment_avatar,new ImageRequest(1, 64.0F, "http://www.diary-site.example/uc_server/avatar.php?uid="+commentBean.authorid+"&size=middle"), null);
		tv_comment_time.setText(commentBean.date);
		
		String author = commentBean.author;
		String content = AppUtil.unescapeHtml(commentBean.message);
		// A reply message keeps its "回复" prefix with a space inserted after it, and the author
		// gets a trailing space. For example, "回复Tom: hi" becomes "回复 Tom: hi". Any other message
		// gets a full-width colon after the author name.
		if(content.startsWith("回复")){
			content = content.replaceFirst("回复", "回复 ");
			author += " ";
		}else{
			author += "：";
		}
		textRenderer.setEmojiText(tv_comment_content, content);
		tv_comment_author.setText(author);
		
		// Advance only after the view is filled, so the next call shows the following comment.
		currentIndex ++;
		return view;
	}

	// Slides the visible item out and the other item, filled with the next comment, in
	static void showNextComment(DiaryCommentAutoScrollView view) {
		if (view.currentView == view.firstView) {
			// The outgoing child moves from 0 to minus one height over 500 ms while the incoming
			// one moves from one height below up to 0. With viewHeight 60, the old item ends at
			// -60 and the new one at 0.
			AnimationHelper.playSlideAnimation(view.firstView, 0, -view.viewHeight, 500);
			view.bindCommentView(view.secondView);
			AnimationHelper.playSlideAnimation(view.secondView, view.viewHeight, 0, 500);
			view.currentView = view.secondView;
		} else {
			AnimationHelper.playSlideAnimation(view.secondView, 0, -view.viewHeight, 500);
			view.bindCommentView(view.firstView);
			AnimationHelper.playSlideAnimation(view.firstView, view.viewHeight, 0, 500);
			view.currentView = view.firstView;
		}
	}

	/**
	 * Re-runs setData on the same list, restarting from the first comment with a fresh 5 s delay.
	 */
	public final void refreshData() {
		setData(comments);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the pending message 0 so no scroll step is queued for a detached view.
		handler.removeMessages(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getChildCount() == 2) {
			// Zero-duration slide of the child that is not shown to viewHeight, so after every
			// layout it waits one height below the visible slot.
			AnimationHelper.playSlideAnimation(currentView == firstView ? secondView : firstView, 0, viewHeight, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Record the height after every measure so the slide distances follow size changes.
		viewHeight = getMeasuredHeight();
	}

	public void setData(ArrayList comments) {
		// Remove any pending message 0 first so a previous schedule cannot advance the new list
		// early.
		handler.removeMessages(0);
		this.comments = comments;
		currentIndex = 0;
		currentView = firstView;
		if (!comments.isEmpty())
			bindCommentView(currentView);
		// Zero-length slide to offset 0, so firstView is in place again even if it was slid
		// off-screen before.
		AnimationHelper.playSlideAnimation(currentView, 0, 0, 0);
		// A single comment is shown statically; the timer starts only for two or more.
		if (!this.comments.isEmpty() && this.comments.size() > 1) {
			handler.sendEmptyMessageDelayed(0, 5000);
		}
	}

	@Override
	public void setVisibility(int newVisibility) {
		if (visibility == newVisibility) {
			return;
		}
		visibility = newVisibility;
		if (newVisibility == VISIBLE) {
			super.setVisibility(VISIBLE);
			AnimationHelper.playFadeAnimation(this, 0, 1, 300);
		} else {
			AnimationHelper.playFadeAnimation(this, 1, 0, 300).addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// faded out: now hidden, unless shown again meanwhile
					if (visibility != VISIBLE)
						DiaryCommentAutoScrollView.super.setVisibility(visibility);
				}
			});
		}
	}
}
