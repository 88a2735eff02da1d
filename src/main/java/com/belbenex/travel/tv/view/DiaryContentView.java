/*
 * A diary text view that is shown two lines tall and anchored to the bottom of the screen. expand
 * first grows it to at most five lines, animating its top so the bottom stays at App.screenHeight.
 * Further expand or collapse calls scroll the text one line at a time. When the text is back at
 * its first line, collapse shrinks the view to two lines again. onMeasure caches the full text
 * height in viewHeight but reports targetHeight, so the visible height survives later layout
 * passes. computeScroll drives both motions from one Scroller: relayout while animatingState,
 * content scroll while idle.
 */
package com.belbenex.travel.tv.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Scroller;
import android.widget.TextView;

import com.belbenex.travel.tv.app.App;
import com.belbenex.travel.tv.image.AnimationHelper;

//日记内容显示
public class DiaryContentView extends TextView {
	/**
	 * Extra line spacing of 4 dp, applied in the constructor through setLineSpacing.
	 */
	private float lineSpacing = App.density * 4.0F;
	private int viewWidth;
	private int viewHeight;
	//1:显示两行文字;2:显示至最大(5行或真实行数)
	private final int collapsedState = 1;
	private final int expandedState = 2;
	//1:空闲;2:正在动画
	private int scrollState = collapsedState;
	private final int idleState = 1;
	private final int animatingState = 2;
	private int expandFlag = collapsedState;//1:展开2行;2:展开至最大
	private boolean heightCalculated = false;
	/**
	 * Height the view reports and animates to: two-line height, the expanded height, or the full
	 * height for text under two lines.
	 */
	private int targetHeight;
	private Scroller scroller;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int visibility;
	private Paint paint;
	
	private int lineHeight;//行高(包括间距)
	private int lineCount;//行数

	public DiaryContentView(Context context) {
		this(context, null);
	}

	public DiaryContentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiaryContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		visibility = VISIBLE;
		
		// Padding is read once in the constructor; later padding changes do not enter the height
		// formulas.
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
		
		setLineSpacing(lineSpacing, 1);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		scroller = new Scroller(context);
	}

	/**
	 * Has no effect for two lines or fewer. The first call from collapsed picks a height of
	 * min(lineCount, 5) lines plus padding. With lineHeight 30, padding 10 and 10, and 8 lines,
	 * that gives 170.
	 */
	public final void expand() {
		if(lineCount > 2) {
			if(expandFlag == collapsedState) {
				expandFlag = expandedState;
				if(lineCount >= 5) {
					targetHeight = paddingTop + paddingBottom + lineHeight*5;
				} else {
					targetHeight = paddingTop + paddingBottom + lineHeight*lineCount;
				}
				setMeasuredDimension(viewWidth, targetHeight);
				scrollState = animatingState;
				int componentTop = getTop();
				// Moves the top so it ends at screenHeight - targetHeight; computeScroll keeps the
				// bottom at screenHeight. With screenHeight 1080, targetHeight 170 and top 1000,
				// the distance is -90 and the top ends at 910.
				int distance = (int)((float)App.screenHeight - (float)targetHeight - (float)componentTop);
				scroller.startScroll(0, componentTop, 0, distance, 500);
				invalidate();
			} else {
				//处理两次来回点击,连续滚动
				if(scrollState == animatingState) {
					return;
				}
				
				scrollState = idleState;
				float currentPosition = getScrollY();
				// Snap to the nearest line and scroll to the one after it. With scrollY 45 and
				// lineHeight 30, line is round(1.5) = 2 and the target is 90. computeScroll caps
				// the result at viewHeight - targetHeight.
				int line = Math.round((float)currentPosition/(float)lineHeight);
				scroller.startScroll(0, (int)currentPosition, 0, (int)((line+1)*lineHeight - currentPosition), 300);
				invalidate();
			}
		}
	}
	
	/**
	 * Mirror of expand. On the first line while expanded, it returns to the two-line height.
	 * Otherwise it scrolls up one line if scrolled at all.
	 */
	public final void collapse() {
		if(lineCount > 2) {
			float currentPosition = getScrollY();
			int line = Math.round((float)currentPosition/(float)lineHeight);
			if((line <= 0) && (expandFlag == expandedState)) {
				expandFlag = collapsedState;
				// Reset the content scroll before shrinking so the first two lines are what
				// remains visible.
				scrollTo(0, 0);
				
				scrollState = animatingState;
				targetHeight = paddingTop + paddingBottom + lineHeight*2;
				int componentTop = getTop();
				int distance = (int)((float)App.screenHeight - (float)targetHeight - (float)componentTop);
				scroller.startScroll(0, componentTop, 0, distance, 500);
				invalidate();
			} else {
				//处理两次来回点击,连续滚动
				if(scrollState == animatingState) {
					return;
				}
				
				if(currentPosition > 0) {
					scrollState = idleState;
					// Targets line line - 1. With scrollY 60 and lineHeight 30, it scrolls by -30
					// to 30; negative results are clamped to 0 in computeScroll.
					scroller.startScroll(0, (int)currentPosition, 0, (int)((line-1)*lineHeight - currentPosition), 300);
					invalidate();
				}
			}
		}
	}
	
	@Override
	public void computeScroll() {
		switch(scrollState) {
			case idleState:
				boolean compute = scroller.computeScrollOffset();
				if (compute) {
					int currentPosition = scroller.getCurrY();
					// Keep the content scroll within 0..viewHeight - targetHeight, the full text
					// height minus the visible height.
					if(currentPosition < 0) {
						currentPosition = 0;
					}
					
					if(currentPosition > (viewHeight-targetHeight)) {
						currentPosition = viewHeight-targetHeight;
					}
					scrollTo(0, currentPosition);
					invalidate();
				}
				break;
				
			case animatingState:
				if (scroller.computeScrollOffset()) {
					int currentPosition = scroller.getCurrY();
					// During the height animation the scroller's Y is the new top, and the bottom
					// is pinned to the screen height.
					layout(0, currentPosition, viewWidth, (int)App.screenHeight);
					invalidate();
				} else {
					// Once the scroller finishes, later frames take the content-scroll branch.
					scrollState = idleState;
				}
				break;
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		
		// Line metrics come from the super measure, so they reflect the current text and width.
		lineCount = getLineCount();
		lineHeight = getLineHeight();
		
		//所有行数
		if(lineCount >= 2) {
			// Two-line height is computed once per text. Later measures keep whatever targetHeight
			// expand or collapse set.
			if(!heightCalculated && (lineHeight != 0)) {
				heightCalculated = true;
				targetHeight = paddingTop + paddingBottom + lineHeight*2;
			}
		}
		else {
			// With fewer than two lines the view just uses its natural height.
			targetHeight = viewHeight;
		}
		
		setMeasuredDimension(viewWidth, targetHeight);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);

		// New text needs a fresh two-line height on the next measure, and starts collapsed at its first line.
		heightCalculated = false;
		expandFlag = collapsedState;
		scrollTo(0, 0);
	}

	@Override
	public void setVisibility(int newVisibility) {
		if (visibility != newVisibility) {
			visibility = newVisibility;
			if (visibility == VISIBLE) {
				super.setVisibility(VISIBLE);
				AnimationHelper.playFadeAnimation(this, 0, 1, 300);
			} else {
				AnimationHelper.playFadeAnimation(this, 1, 0, 300).addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// faded out: now hidden, unless shown again meanwhile
						if (visibility != VISIBLE)
							DiaryContentView.super.setVisibility(visibility);
					}
				});
			}
		}
		// Every call resets to the collapsed line and scrollState 1, even when visibility did not
		// change.
		scrollState = collapsedState;
		expandFlag = collapsedState;
	}
}
