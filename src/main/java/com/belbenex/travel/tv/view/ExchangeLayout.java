/*
 * A RelativeLayout that draws one chosen child above its siblings without reordering the child
 * list. bringChildToFront only records that child's index. getChildDrawingOrder then draws it last
 * and shifts the children after it one step earlier. Children are not clipped, so the front child
 * can draw past this layout's bounds.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ExchangeLayout extends RelativeLayout{
	private int frontIndex;

	public ExchangeLayout(Context context) {
		this(context, null);
	}
	
	public ExchangeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public ExchangeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		setClipChildren(false);
		setChildrenDrawingOrderEnabled(true);
	}
	
	@Override
	public void bringChildToFront(View child) {
        int count = getChildCount();
        for(int i=0;i<count;i++) {
        	// Children not found leave frontIndex unchanged. frontIndex starts at 0, so child 0 is
        	// drawn last until another is chosen.
        	if(getChildAt(i) == child) {
        		this.frontIndex = i;
        		break;
        	}
        }
        invalidate();
    }
	
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if(frontIndex >= 0) {
			//最后一个交给需要前置的view
			if (i == childCount - 1) {
				return frontIndex;
			} else if (i >= frontIndex) {
				//向后移动依次排序
				return i + 1;
			}
		}
	    return i;
	}
}
