/*
 * View group with screen-fraction size and padding that draws one chosen child on top without
 * changing the child order. bringChildToFront only records the child's index. getChildDrawingOrder
 * then moves that index to the last drawing slot and shifts the later children down by one slot.
 * Clipping is turned off so children that draw beyond their bounds or into the padding are not cut
 * off.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belbenex.travel.tv.GridLayoutStyleable;
import com.belbenex.travel.tv.app.App;

public class MViewGroup extends ViewGroup {

    public int desiredWidth;
    public int desiredHeight;

    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    private int highlightedIndex = -1;

    public MViewGroup(Context context) {
        this(context, null);
    }

    public MViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                GridLayoutStyleable.LvKe);

        // Size weights default to 1, so without attributes the group takes the full screen size
        // from App.
        float fixedWidth = a.getFloat(GridLayoutStyleable.LvKe_widthWeight, 1);
        float fixedHeight = a.getFloat(GridLayoutStyleable.LvKe_heightWeight, 1);

        float paddingLeft = a.getFloat(GridLayoutStyleable.LvKe_paddingLeftWeight, 0);
        float paddingTop = a.getFloat(GridLayoutStyleable.LvKe_paddingTopWeight, 0);
        float paddingRight = a.getFloat(GridLayoutStyleable.LvKe_paddingRightWeight, 0);
        float paddingBottom = a.getFloat(GridLayoutStyleable.LvKe_paddingBottomWeight, 0);

        a.recycle();

        float screenWidth = App.screenWidth;
        float screenHeight = App.screenHeight;

        this.desiredWidth = (int) (fixedWidth * screenWidth);
        this.desiredHeight = (int) (fixedHeight * screenHeight);


        this.paddingLeft = (int) (screenWidth * paddingLeft);
        this.paddingTop = (int) (screenHeight * paddingTop);
        this.paddingRight = (int) (screenWidth * paddingRight);
        this.paddingBottom = (int) (screenHeight * paddingBottom);

        setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);

        // children may draw outside their bounds; drawing order is customised
        setClipChildren(false);
        setClipToPadding(false);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void bringChildToFront(View child) {
        // Unlike the platform version, this does not reorder the child list, so child indices stay
        // stable. A child that is not found leaves the current highlight unchanged, though a
        // redraw still happens.
        int index = -1;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) == child) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            highlightedIndex = index;
        }
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Worked order for four children with index 1 highlighted: drawing slots 0, 1, 2, 3 draw
        // children 0, 2, 3, 1.
        if (highlightedIndex < 0 || highlightedIndex >= childCount) { // none, or removed since
            return i;
        } else if (i == childCount - 1) {
            return highlightedIndex;
        } else if (i >= highlightedIndex) {
            return i + 1;
        } else {
            return i;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and measures no children; the size is always the one computed
        // from the weights.
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
