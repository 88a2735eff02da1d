/*
 * Presents three rule tabs and a fourth arrow position, walked with the left and right keys.
 * currentTab values 0 to 2 index the tabs, and 3 means the arrow is highlighted, where another
 * right press opens BlessActivity with the rule id. On tab 0, enter toggles a zoomed copy of the
 * code image. The copy is animated between the small image's on-screen rectangle and the point at
 * 42.75% of screen width and 36.6% of screen height. On tabs 1 and 2, up and down scroll the rule
 * and prize web views. onCreate starts LoadRulesTask after finding all views.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belbenex.travel.tv.image.AppUtil;
import com.belbenex.travel.tv.image.AnimationHelper;
import com.belbenex.travel.tv.app.App;
import com.belbenex.travel.tv.view.BreathRelativeLayout;
import com.belbenex.travel.tv.view.MImageView;

public class RulesActivity extends BaseActivity {
	MImageView ruleBackground;
	ProgressBar loadingBar;
	private ImageView zoomImage;
	private ImageView imageCode;
	WebView ruleWeb;
	WebView prizeWeb;
	private BreathRelativeLayout tabOne;
	private BreathRelativeLayout tabTwo;
	private BreathRelativeLayout tabThree;
	private ImageView arrowImage;
	/**
	 * Holds only the three tabs; index 3 has no entry, so each handler checks for 3 before
	 * touching the array.
	 */
	private BreathRelativeLayout[] tabs;
	private int currentTab = 0;
	/**
	 * Becomes true only in onEnter after codeRect has been set, so every reverse animation guarded
	 * by it can read codeRect.
	 */
	private boolean zoomed;
	private String ruleId;
	private int codeWidth;
	private int codeHeight;
	Rect codeRect;
	String channelId;
	String userId;
	private boolean sizeCaptured;

	/**
	 * Scroll targets for each web view, changed in steps of 20 and passed to scrollTo.
	 */
	int ruleScroll = 0;
	int prizeScroll = 0;
	
	@Override
	public final boolean onBack() {
		// While zoomed, back only shrinks the image to its place and consumes the key instead of
		// leaving.
		if(zoomed) {
			ruleWeb.setVisibility(View.VISIBLE);
			AnimationHelper.translate(zoomImage, App.screenWidth*0.4275f, codeRect.left,
    				App.screenHeight*0.366f, codeRect.top, 300);
			AnimationHelper.playScaleAnimation(zoomImage, 3.7f, 1.0f, 3.7f, 1.0f, 300);
			zoomed = false;
			return true;
		}
		onBackPressed();
		return super.onBack();
	}
	
	@Override
	public final boolean onEnter() {
		if(currentTab == 0) {
			// Size and global visible rectangle are read on enter rather than in onCreate, since
			// views have no size until they are laid out.
			if(!sizeCaptured) {
				codeWidth = imageCode.getWidth();
		        codeHeight = imageCode.getHeight();
			    codeRect = new Rect();
			    imageCode.getGlobalVisibleRect(codeRect);
			}
	    	if(zoomImage.getVisibility() == View.GONE) {
	    		zoomImage.setVisibility(View.VISIBLE);
	    	}
	    	// Zooming hides the rule web view and moves the copy from codeRect to the fixed point
	    	// over 300 ms while scaling from 1 to 3.7. It also dims the small image to 30%
	    	// opacity.
	    	if(!zoomed) {
	    		ruleWeb.setVisibility(View.INVISIBLE);
	    		zoomImage.bringToFront();
				AnimationHelper.translate(zoomImage, codeRect.left, App.screenWidth * 0.4275f,
	    				codeRect.top, App.screenHeight * 0.366f, 300);
			    AnimationHelper.playScaleAnimation(zoomImage, 1.0f, 3.7f, 1.0f, 3.7f, 300);
			    imageCode.setAlpha(0.3f);
			    zoomed = true;
	    	} else {
	    		ruleWeb.setVisibility(View.VISIBLE);
	    		AnimationHelper.translate(zoomImage, App.screenWidth * 0.4275f, codeRect.left,
	    				App.screenHeight * 0.366f, codeRect.top, 300);
	    		AnimationHelper.playScaleAnimation(zoomImage, 3.7f, 1.0f, 3.7f, 1.0f, 300);
	    		zoomed = false;
	    	}
		}
		return super.onEnter();
	}
	
	@Override
	public final boolean moveLeft() {
		if(currentTab==0) {
        	
        } else {
        	// The arrow position has no tab to clear, so only its image is swapped back before tab
        	// 2 regains focus.
        	if(currentTab == 3) {
        		arrowImage.setImageResource(R.drawable.arrows_right);
        	} else {
        		tabs[currentTab].clearFocus();
            }
            --currentTab;
            tabs[currentTab].gainFocus();
            return super.moveLeft();
        }
		return true;
	}

	@Override
	public final boolean moveRight() {
		// At the arrow position, right opens BlessActivity and currentTab stays 3.
		if(currentTab == 3) {
			Intent intent = new Intent(RulesActivity.this, BlessActivity.class);
			intent.putExtra("refer", "refer");
			intent.putExtra("id", ruleId);
			RulesActivity.this.startActivity(intent);
		} else {
			// Leaving tab 0 while zoomed plays the shrink animation first.
			if(currentTab == 0 && zoomed) {
				ruleWeb.setVisibility(View.VISIBLE);
				AnimationHelper.translate(zoomImage, App.screenWidth*0.4275f, codeRect.left,
	    				App.screenHeight*0.366f, codeRect.top, 300);
				AnimationHelper.playScaleAnimation(zoomImage, 3.7f, 1.0f, 3.7f, 1.0f, 300);
				zoomed = false;
			}
			tabs[currentTab].clearFocus();
			++currentTab;
			// Past tab 2, currentTab becomes 3 and the arrow image is swapped instead of focusing
			// a tab.
			if(currentTab <= 2) {
				tabs[currentTab].gainFocus();
			} else {
				arrowImage.setImageResource(R.drawable.arrows_right2);
			}
		}
		return true;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(!(isKeyAccepted(event.getKeyCode()))) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public final boolean moveUp() {
		// Tab 0 and the arrow position ignore up; tabs 1 and 2 show a toast once already at the
		// top.
		if(currentTab == 1) {
			if(ruleWeb.getScrollY() <= 0) {
				showShortToast("到顶了");
			} else {
				ruleScroll -= 20;
				ruleWeb.scrollTo(0, ruleScroll);
			}
		} else if(currentTab == 2) {
			if(prizeWeb.getScrollY() <= 0) {
				showShortToast("到顶了");
			} else {
				prizeScroll -= 20;
				prizeWeb.scrollTo(0, prizeScroll);
			}
		}
		return true;
	}
	@Override
	public final boolean moveDown() {
		if(currentTab == 1) {
			// Content height times scale gives the page height in view pixels. For example, 1000
			// at scale 1.5 is 1500, and a view height of 600 with scrollY 900 also gives 1500, so
			// the difference is 0 and the bottom toast shows.
			float web = ruleWeb.getContentHeight() * ruleWeb.getScale();
			float screen = ruleWeb.getHeight() + ruleWeb.getScrollY();
			if(web - screen <= 0) {
				showShortToast("到底了");
			} else {
				ruleScroll += 20;
				ruleWeb.scrollTo(0, ruleScroll);
			}
		} else if(currentTab == 2) {
			float web = prizeWeb.getContentHeight() * prizeWeb.getScale();
			float screen = prizeWeb.getHeight() + prizeWeb.getScrollY();
			if(web - screen <= 0) {
				showShortToast("到底了");
			} else {
				prizeScroll += 20;
				prizeWeb.scrollTo(0, prizeScroll);
			}
		}
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		ruleId = getIntent().getStringExtra("id");
		ruleBackground = (MImageView) findViewById(R.id.iv_rule_bg);
		imageCode = (ImageView) findViewById(R.id.imagecode);
		zoomImage = (ImageView) findViewById(R.id.iv);
    	tabOne = (BreathRelativeLayout) findViewById(R.id.rel_one);
    	tabTwo = (BreathRelativeLayout) findViewById(R.id.rel_two);
    	tabThree = (BreathRelativeLayout) findViewById(R.id.rel_three);
    	loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
    	tabOne.setNormalBackgroundResource(R.drawable.bg_rules_nofocus);
		tabOne.setFocusedBackgroundResource(R.drawable.bg_rules_focus);
		tabTwo.setNormalBackgroundResource(R.drawable.bg_rules_nofocus);
		tabTwo.setFocusedBackgroundResource(R.drawable.bg_rules_focus);
		tabThree.setNormalBackgroundResource(R.drawable.bg_rules_nofocus);
		tabThree.setFocusedBackgroundResource(R.drawable.bg_rules_focus);
		// Tab 0 gets focus first, matching the initial currentTab of 0.
		tabs = new BreathRelativeLayout[3];
    	tabs[0] = tabOne;
    	tabs[1] = tabTwo;
    	tabs[2] = tabThree;
    	tabOne.gainFocus();
    	arrowImage = (ImageView) findViewById(R.id.img_four);
    	// Channel and user ids come from AppUtil and are kept in fields.
    	channelId = AppUtil.getChannelId(getApplicationContext());
    	userId = AppUtil.getUserId(this);
    	ruleWeb = (WebView) findViewById(R.id.web_rule);
    	ruleWeb.getSettings().setJavaScriptEnabled(true);
    	prizeWeb = (WebView) findViewById(R.id.web_prize);
    	prizeWeb.getSettings().setJavaScriptEnabled(true);
    	ruleWeb.setMotionEventSplittingEnabled(true);
    	imageCode = (ImageView) findViewById(R.id.imagecode);
    	zoomImage = (ImageView) findViewById(R.id.iv);
    	// Loading starts only after all views have been found.
    	LoadRulesTask loadRulesTask = new LoadRulesTask(this);
    	loadRulesTask.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
