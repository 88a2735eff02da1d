/*
 * Keeps one row (horizontal) or one column (vertical) of adapter-supplied items. Child views exist
 * only for the span that overlaps the visible window along the scroll axis, and up to five removed
 * ones are pooled for reuse. onMeasure derives the item size from the measured size, the margins
 * and either spanCount or aspectRatio, and its first call with a positive size loads data through
 * refreshData. focusNext, focusPrevious and selectItem move focus, add the needed item when it is
 * not already a child, and call scrollToItem. scrollToItem animates a Scroller to center that
 * item, removes children on the side being left and fills the side being entered. Each child
 * carries its own left/top/right/bottom in content coordinates, and firstIndex/lastIndex with
 * headEdge/tailEdge track the extent of the children.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.belbenex.travel.tv.GridLayoutStyleable;
import com.belbenex.travel.tv.app.App;

import java.util.ArrayList;

public class MScrollView extends ViewGroup {

    /**
     * Default for orientation and spanCount when the attribute is absent.
     */
    private final int baseValue = 1;
    /**
     * 1: items are laid out and scrolled horizontally, otherwise vertically
     */
    private int orientation = 1;
    /**
     * Number of items meant to fit across the visible length when aspectRatio is 0; a value of 1
     * keeps the full margin-reduced size.
     */
    private int spanCount;
    /**
     * Size given to every item by onMeasure; obtainItem copies it onto each item, and children are
     * measured to it exactly.
     */
    private int itemHeight;
    private int itemWidth;

    /**
     * top margin
     */
    private int topMargin;
    /**
     * left margin
     */
    private int leftMargin;
    /**
     * right margin
     */
    private int rightMargin;
    /**
     * bottom margin
     */
    private int bottomMargin;

    /**
     * horizontal direction padding,meaning view between padding on the horizontal direction
     */
    private int horizontalPaddingStart;

    /**
     * vertical direction padding,meaning view between padding on the vertical direction
     */
    private int verticalPaddingStart;


    /**
     * Index to select when a measurement finds no focused child; written by selectItem and
     * setCurrentItem.
     */
    private int currentIndex;


    /**
     * Leading edge (left or top) of the first child, in content coordinates along the scroll axis;
     * fill and recycle steps compare it with the visible window.
     */
    private int headEdge;
    /**
     * Trailing edge (right or bottom) of the last child, in the same coordinates as headEdge.
     */
    private int tailEdge;
    /**
     * Window along the scroll axis that fillStart and fillEnd try to cover; scrollToItem sets it
     * to where the scroll will end, while other callers set it to the current scroll offset.
     */
    private int visibleStart;
    private int visibleEnd;
    /**
     * Item width divided by height; 0 means the size comes from spanCount instead.
     */
    private float aspectRatio;


    /**
     * Background resources, applied only to wrappers that obtainItem creates itself.
     */
    private int normalBackground = 0;
    private int focusedBackground = 0;

    /**
     * Number of items on the underlying data set
     */
    private int itemCount = 0;

    /**
     * The first subscript of the view
     */
    private int firstIndex;

    /**
     * The end subscript of the view
     */
    private int lastIndex;
    /**
     * An observer that accepts data updates
     */
    private DataSetObserver dataObserver;

    /**
     * For working view data
     */
    private ItemAdapter adapter;

    /**
     * View recycle pool
     */
    private ArrayList recyclePool = new ArrayList();

    /**
     * Is it initialized?
     */
    private boolean initialized = false;

    /**
     * Scrolling scroller
     */
    private Scroller scroller;

    private OnScrollListener scrollListener;

    /**
     * Measured width/height of this view
     */
    private int measuredWidth;
    private int measuredHeight;

    private Paint paint;


    /**
     * timeline region
     */
    private DiaryTimelineView timelineView;

    public MScrollView(Context context) {
        this(context, null);
    }

    public MScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every spacing and margin attribute is a fraction of the screen size. For example, a
     * paddingLeftWeight of 0.05 on a 1920 px wide screen gives a 96 px left margin; horizontal
     * values scale by width and vertical ones by height.
     */
    public MScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        dataObserver = new ScrollObserver(this);

        // -1 means no item is laid out yet, so the first fillEnd step increments lastIndex to
        // index 0.
        firstIndex = -1;
        lastIndex = -1;

        scroller = new Scroller(context);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        TypedArray a = context.obtainStyledAttributes(attrs,
                GridLayoutStyleable.LvKe);

        orientation = a.getInt(GridLayoutStyleable.LvKe_orientation, baseValue);
        aspectRatio = a.getFloat(GridLayoutStyleable.LvKe_itemRatio, 0);
        spanCount = a.getInt(GridLayoutStyleable.LvKe_itemWeight, baseValue);

        float paddingHorizontal = a.getFloat(GridLayoutStyleable.LvKe_horizontalSpacingWeight, 0);
        float paddingVertical = a.getFloat(GridLayoutStyleable.LvKe_verticalSpacingWeight, 0);

        float paddingLeft = a.getFloat(GridLayoutStyleable.LvKe_paddingLeftWeight, 0);
        float paddingTop = a.getFloat(GridLayoutStyleable.LvKe_paddingTopWeight, 0);
        float paddingRight = a.getFloat(GridLayoutStyleable.LvKe_paddingRightWeight, 0);
        float paddingBottom = a.getFloat(GridLayoutStyleable.LvKe_paddingBottomWeight, 0);

        a.recycle();

        float screenWidth = App.screenWidth;
        float screenHeight = App.screenHeight;


        this.verticalPaddingStart = (int) (paddingVertical * screenHeight);
        this.horizontalPaddingStart = (int) (paddingHorizontal * screenWidth);

        this.leftMargin = (int) (paddingLeft * screenWidth);
        this.topMargin = (int) (paddingTop * screenHeight);
        this.rightMargin = (int) (paddingRight * screenWidth);
        this.bottomMargin = (int) (paddingBottom * screenHeight);
    }

    /**
     * Recycle item
     */
    private void recycleItem(MScrollViewItem itemView) {
        // The pool holds at most five items, and any further removed item is simply dropped. Focus
        // is cleared first so a reused item does not start out focused.
        if (recyclePool.size() < 5) {
            itemView.clearFocus();
            recyclePool.add(itemView);
        }
    }

    /**
     * Scroll layout to item
     */
    private void scrollToItem(MScrollViewItem v, int duration) {

        int from;
        int to;
        int count;
        int i;
        int paddingStart;
        if (orientation == 1) {
            from = getScrollX();
            // Delta that centers v. With a 1000 px wide view, a 300 px item at left 1200 and
            // scrollX 0, the delta is 1200 - (500 - 150) = 850, so the window 850..1850 centers
            // the item at 1350.
            to = (int) (v.left - (from + measuredWidth * 0.5 - v.width * 0.5f));
            visibleStart = from + to;
            visibleEnd = visibleStart + measuredWidth;
        } else {
            from = getScrollY();
            to = (int) (v.top - (from + measuredHeight * 0.5 - v.height * 0.5f));
            visibleStart = from + to;
            visibleEnd = visibleStart + measuredHeight;
        }

        // The scroller always animates its x axis; computeScroll applies that value to y in
        // vertical mode.
        scroller.startScroll(from, 0, to, 0, duration);
        invalidate();

        //rolling down
        if (to > 0) {
            // Scrolling forward removes leading children whose end, plus spacing, lies before the
            // scroll offset. getScrollX/Y still return the position from before the animation
            // here, because startScroll only records it.
            ArrayList itemViews = new ArrayList();
            int start;
            int end;
            if (orientation == 1) {
                start = getScrollX();
                end = start;
                paddingStart = horizontalPaddingStart;
            } else {
                start = getScrollY();
                end = start;
                paddingStart = verticalPaddingStart;
            }


            count = getChildCount();

            // Children are kept in index order, so the scan stops at the first child that still
            // reaches the offset.
            for (i = 0; i < count; i++) {
                MScrollViewItem view = (MScrollViewItem) getChildAt(i);
                //View out of the screen
                if ((orientation == 1 ? view.right : view.bottom)
                        + paddingStart >= end) {
                    break;
                } else {
                    itemViews.add(view);
                }
            }

            for (i = 0; i < itemViews.size(); i++) {
                MScrollViewItem view = (MScrollViewItem) itemViews.get(i);
                //remove view and recycle view
                removeView(view);
                recycleItem(view);
            }

            // The head bookkeeping follows the new first child; with no children left, firstIndex
            // and headEdge keep their old values.
            if (getChildCount() > 0) {

                v = (MScrollViewItem) getChildAt(0);
                firstIndex = v.index;
                if (orientation == 1) {
                    headEdge = v.left;
                } else {
                    headEdge = v.top;
                }
            }
            // Items are then appended until the window ending at visibleEnd is covered.
            fillEnd();
        } else if (to < 0) {
            //Scroll UP

            recycleTail();
            // Scrolling backward drops trailing children past the window and then prepends earlier
            // items; a zero delta changes no children.
            fillStart();
        }
    }

    /**
     * Obtain an item view from the adapter
     */
    private MScrollViewItem obtainItem(int index) {

        MScrollViewItem itemView = null;

        // The adapter receives a pooled wrapper, or null when the pool is empty.
        View v = adapter.getView(index, getRecycleItem());

        // Three cases are handled. An adapter-returned wrapper is used directly, and a view still
        // inside a wrapper reuses that wrapper. A bare view is detached from any other parent and
        // wrapped in a new item with the configured backgrounds.
        if (v instanceof MScrollViewItem) {
            itemView = (MScrollViewItem) v;
        } else {
            ViewParent viewParent = v.getParent();
            if (viewParent instanceof MScrollViewItem) {
                itemView = (MScrollViewItem) viewParent;
            } else {
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeAllViews();
                }
                itemView = new MScrollViewItem(getContext());
                itemView.setNormalBackgroundResource(normalBackground);
                itemView.setFocusedBackgroundResource(focusedBackground);
                itemView.addView(v);
            }
        }
        // Size and index are overwritten on every reuse, so a pooled item never keeps values from
        // its previous slot.
        itemView.width = itemWidth;
        itemView.height = itemHeight;
        itemView.index = index;

        // Detaches the wrapper from any parent it still has; removeAllViews empties that whole
        // parent, not just this item.
        ViewParent vp = itemView.getParent();
        if (vp != null)
            ((ViewGroup) vp).removeAllViews();

        return itemView;
    }


    final void refreshData() {
        // Does nothing until the first measurement with a positive size, because filling depends
        // on measuredWidth/measuredHeight.
        if (!initialized)
            return;

        if (adapter != null)
            itemCount = adapter.getCount();

        //current item list is beyond the newly set data range
        if (lastIndex >= itemCount) {
            // When the laid-out items reach past the new count, everything is cleared and scrolled
            // home so filling restarts at index 0. For example, items shown up to index 7 with a
            // new count of 5 trigger this reset.
            removeAllViews();
            scrollTo(0, 0);

            firstIndex = -1;
            lastIndex = -1;

            tailEdge = headEdge = 0;
        }

        if (orientation == 1) {
            this.visibleStart = getScrollX();
            this.visibleEnd = visibleStart + measuredWidth;
        } else {
            this.visibleStart = getScrollY();
            this.visibleEnd = visibleStart + measuredHeight;
        }

        // Only appends; existing children keep their positions and are not rebound to new data.
        fillEnd();
    }


    /**
     * Whether you can fill
     */
    private boolean canFillStart() {
        // True while the first child's leading edge, minus one spacing, is still after
        // visibleStart, so an earlier item would end inside the window.
        return orientation == 1 ? headEdge - horizontalPaddingStart > visibleStart : headEdge
                - verticalPaddingStart > visibleStart;
    }

    private boolean canFillEnd() {
        // Mirror of canFillStart: true when the next item would start before visibleEnd.
        return orientation == 1 ? tailEdge + horizontalPaddingStart < visibleEnd : tailEdge + verticalPaddingStart < visibleEnd;
    }

    /**
     * Remove (recycle) the subsequent item
     */
    private void recycleTail() {
        int scrollStart;
        int scrollEnd;
        ArrayList itemViews = new ArrayList();

        int paddingStart;
        if (orientation == 1) {
            scrollStart = getScrollX();
            paddingStart = horizontalPaddingStart;
            // scrollEnd holds only the view length; the window end is scrollStart + scrollEnd.
            scrollEnd = measuredWidth;
        } else {
            scrollStart = getScrollY();
            paddingStart = verticalPaddingStart;
            scrollEnd = measuredHeight;
        }
        // Scans backward from the last child and stops at the first one whose leading edge, less
        // spacing, is not past the window end.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            MScrollViewItem child = (MScrollViewItem) getChildAt(i);


            //View out of the screen
            if ((orientation == 1 ? child.left : child.top)
                    - paddingStart > scrollEnd + scrollStart) {
                itemViews.add(child);
            } else {
                break;
            }
        }

        int i;
        for (i = 0; i < itemViews.size(); i++) {
            MScrollViewItem itemView = (MScrollViewItem) itemViews.get(i);
            //remove view and recycle then
            removeView(itemView);
            recycleItem(itemView);
        }

        // When children remain, lastIndex and tailEdge are taken from the new last child.
        if (getChildCount() > 0) {
            MScrollViewItem view = (MScrollViewItem) getChildAt(getChildCount() - 1);
            lastIndex = ((MScrollViewItem) getChildAt(getChildCount() - 1)).index;
            if (orientation == 1) {
                tailEdge = view.right;
            } else {
                tailEdge = view.bottom;
            }
        }
    }

    /**
     * add the previous item
     */
    private void fillStart() {

        if (orientation == 1) {
            // Each earlier item ends one spacing before headEdge and is inserted at child index 0,
            // keeping children in index order. The loop stops at index 0 or once the window start
            // is covered.
            while (firstIndex > 0) {

                if (canFillStart()) {
                    firstIndex--;
                    MScrollViewItem layout = obtainItem(firstIndex);

                    layout.right = headEdge - horizontalPaddingStart;
                    layout.left = layout.right - layout.width;

                    layout.top = topMargin;
                    layout.bottom = layout.top + layout.height;

                    addView(layout, 0);
                    headEdge = layout.left;
                } else {

                    break;
                }
            }

        } else {
            while (firstIndex > 0) {
                if (canFillStart()) {
                    firstIndex--;
                    MScrollViewItem view = obtainItem(firstIndex);

                    // In vertical mode every item is pinned to the left margin.
                    view.left = leftMargin;
                    view.right = view.left + view.width;

                    view.bottom = headEdge - verticalPaddingStart;
                    view.top = view.bottom - view.height;

                    addView(view, 0);
                    headEdge = view.top;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * get recycled item
     */
    private MScrollViewItem getRecycleItem() {
        MScrollViewItem ret = null;
        // Takes the oldest pooled item, or returns null when the pool is empty.
        if (!recyclePool.isEmpty())
            ret = (MScrollViewItem) recyclePool.remove(0);
        return ret;
    }

    /**
     * Add following items while there is room at the end
     */
    private void fillEnd() {
        int count = itemCount;

        if (orientation == 1) {
            while (lastIndex < count - 1) {
                if (canFillEnd()) {
                    lastIndex++;
                    MScrollViewItem itemView = obtainItem(lastIndex);


                    // Index 0 starts at the leading margin, and each later item starts one spacing
                    // after the previous tail. With a margin of 40, spacing of 20 and width of
                    // 300, item 0 spans 40..340 and item 1 spans 360..660.
                    if (itemView.index == 0) {
                        itemView.left = leftMargin;
                    } else {
                        itemView.left = tailEdge + horizontalPaddingStart;
                    }
                    itemView.right = itemView.left + itemView.width;

                    itemView.top = topMargin;
                    itemView.bottom = itemView.top + itemView.height;


                    // Appended last, so child order keeps matching index order.
                    addView(itemView);
                    tailEdge = itemView.right;
                } else {
                    break;
                }
            }
        } else {
            while (lastIndex < count - 1) {
                if (canFillEnd()) {
                    lastIndex++;

                    MScrollViewItem itemView = obtainItem(lastIndex);

                    if (itemView.index == 0) {
                        itemView.top = topMargin;
                    } else {
                        itemView.top = tailEdge + verticalPaddingStart;
                    }
                    itemView.left = leftMargin;
                    itemView.right = itemView.left + itemView.width;

                    itemView.bottom = itemView.top + itemView.height;

                    addView(itemView);

                    tailEdge = itemView.bottom;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * find focused item
     */
    private MScrollViewItem getFocusedItem() {
        MScrollViewItem itemView = null;
        int count = getChildCount();
        // Returns the first child that reports focus, or null when none does.
        for (int i = 0; i < count; i++) {
            MScrollViewItem view = (MScrollViewItem) getChildAt(i);
            if (view.isFocused()) {
                itemView = view;
                break;
            }
        }
        return itemView;
    }

    /**
     * focus previous item
     */
    public final MScrollViewItem focusPrevious() {
        MScrollViewItem focusedItem = getFocusedItem();
        MScrollViewItem targetItem = null;

        boolean set = false;
        int count = getChildCount();
        // The child before the focused one is used only when its index is exactly one lower;
        // otherwise a fresh adjacent item is built below.
        for (int i = 0; i < count; i++) {
            if ((MScrollViewItem) getChildAt(i) == focusedItem && i - 1 >= 0) {

                targetItem = (MScrollViewItem) getChildAt(i - 1);
                //The index being checked is the previous index
                if (targetItem.index + 1 == focusedItem.index) {
                    set = true;
                }
                break;
            }
        }

        if (!set) {
            // The previous item is built from the focused item's position, and firstIndex and
            // headEdge are reset to it. At index 0 there is no previous item, so null is returned
            // and focus stays where it is.
            firstIndex = focusedItem.index;
            if (firstIndex > 0) {

                firstIndex--;
                targetItem = obtainItem(firstIndex);

                if (orientation == 1) {
                    headEdge = focusedItem.left;

                    // Placed one spacing before the focused item's leading edge.
                    targetItem.right = headEdge - horizontalPaddingStart;
                    targetItem.left = targetItem.right - targetItem.width;

                    targetItem.top = topMargin;
                    targetItem.bottom = targetItem.top + targetItem.height;

                    addView(targetItem, 0);

                    headEdge = targetItem.left;
                } else {

                    headEdge = focusedItem.top;

                    targetItem.bottom = headEdge - verticalPaddingStart;
                    targetItem.top = targetItem.bottom - targetItem.height;

                    targetItem.left = leftMargin;
                    targetItem.right = targetItem.left + targetItem.width;

                    addView(targetItem, 0);

                    headEdge = targetItem.top;
                }

            } else {
                targetItem = null;
            }
        }

        // Focus moves only when a target exists; the 500 ms scroll then trims and fills children
        // around it.
        if (targetItem != null) {
            focusedItem.clearFocus();

            targetItem.onFocusGained();
            scrollToItem(targetItem, 500);

            if (scrollListener != null) {
                if (targetItem.index == 0) {
                    // reaching the first item triggers no callback
                }
            }
        }

        return targetItem;
    }

    /**
     * Select item according to serial number
     */
    public final MScrollViewItem selectItem(int index) {

        // The index is stored even before initialization, so onMeasure can select it once children
        // exist.
        this.currentIndex = index;

        if (!initialized) {
            return null;
        }

        MScrollViewItem focusedItem = getFocusedItem();
        MScrollViewItem targetItem = null;

        if (focusedItem != null) {
            //remove previous focus when focus another item
            focusedItem.clearFocus();
        }

        boolean set = false;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            MScrollViewItem item = (MScrollViewItem) getChildAt(i);

            // Reuses the child that already shows this index.
            if (item.index == index) {
                targetItem = item;
                set = true;
                break;
            }
        }

        if (!set) {
            targetItem = obtainItem(index);

            if (orientation == 1) {
                // Absolute position from the index, matching fillEnd's chain: a margin of 40,
                // width of 300 and spacing of 20 put index 3 at 40 + 320 * 3 = 1000.
                targetItem.left = leftMargin + (targetItem.width + horizontalPaddingStart) * index;
                targetItem.right = targetItem.left + targetItem.width;

                targetItem.top = topMargin;
                targetItem.bottom = targetItem.top + targetItem.height;

                addView(targetItem);

                // Head or tail bookkeeping is extended only when the new item lies beyond it.
                if (index >= lastIndex) {
                    lastIndex = index;
                    tailEdge = targetItem.right;
                }
                if (index <= firstIndex) {
                    firstIndex = index;
                    headEdge = targetItem.left;
                }
            } else {

                targetItem.top = topMargin + (targetItem.height + verticalPaddingStart) * index;
                targetItem.bottom = targetItem.top + targetItem.height;

                targetItem.left = leftMargin;
                targetItem.right = targetItem.left + targetItem.width;

                addView(targetItem);

                if (index >= lastIndex) {
                    lastIndex = index;
                    tailEdge = targetItem.bottom;
                }
                if (index <= firstIndex) {
                    firstIndex = index;
                    headEdge = targetItem.top;
                }
            }
        }

        if (targetItem != null) {
            targetItem.onFocusGained();
            targetItem.requestFocus();
            //duration 0: jump straight to the item
            scrollToItem(targetItem, 0);
        }

        return targetItem;
    }

    /**
     * access to next item
     */
    public final MScrollViewItem focusNext() {
        boolean set = false;
        MScrollViewItem target = null;

        MScrollViewItem focusedItem = getFocusedItem();
        int count = getChildCount();
        // The next child counts only when its index is exactly one higher; otherwise the loop
        // breaks with set still false, and a new target is built below.
        for (int i = 0; i < count; i++) {
            MScrollViewItem view = (MScrollViewItem) getChildAt(i);

            if (view == focusedItem) {
                if (i + 1 < count) {
                    target = (MScrollViewItem) getChildAt(i + 1);
                    if (target.index - 1 != focusedItem.index) {
                        break;
                    }
                    //The index being checked is the next index
                    set = true;
                }
                break;
            }
        }

        if (!set) {
            // Builds the next item one spacing after the focused item and resets lastIndex and
            // tailEdge to it. When the focused item is the last in the data set, the result is
            // null and focus stays.
            lastIndex = focusedItem.index;

            if (lastIndex < itemCount - 1) {
                lastIndex++;
                target = obtainItem(lastIndex);
                if (orientation == 1) {
                    tailEdge = focusedItem.right;
                    target.left = tailEdge + horizontalPaddingStart;
                    target.right = target.left + target.width;
                    target.top = topMargin;
                    target.bottom = target.top + target.height;

                    addView(target);

                    tailEdge = target.right;
                } else {
                    tailEdge = focusedItem.bottom;
                    target.left = leftMargin;
                    target.right = target.left + target.width;
                    target.top = tailEdge + verticalPaddingStart;
                    target.bottom = target.top + target.height;

                    addView(target);

                    tailEdge = target.bottom;
                }

            } else {
                target = null;
            }
        }

        if (target != null) {
            focusedItem.clearFocus();
            target.onFocusGained();
            scrollToItem(target, 500);

            if (scrollListener != null) {
                // Reports reaching the end when the newly focused item is the last adapter item,
                // for example index 9 of 10.
                if (target.index + 1 == adapter.getCount()) {
                    scrollListener.onScrollToEnd(this);
                }
            }
        }
        return target;
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw while the scroller animates; each step invalidates again so the next
        // frame continues the animation.
        if (scroller.computeScrollOffset()) {
            int currentxPosition = scroller.getCurrX();
            // Negative offsets are clamped to 0, so the content never scrolls before its start.
            if (currentxPosition < 0) {
                currentxPosition = 0;
            }
            if (orientation == 1) {
                scrollTo(currentxPosition, 0);
            } else {
                scrollTo(0, currentxPosition);
            }
            invalidate();
            // The timeline view follows the same offset, always on its x axis.
            if (timelineView != null) {
                timelineView.scrollTo(currentxPosition, 0);
                timelineView.invalidate();
            }
        }
    }

    public MScrollViewItem getCurrentFocus() {
        return getFocusedItem();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MScrollViewItem v;
        final int count = getChildCount();
        // Each child is placed at the coordinates computed when it was added; scrolling moves
        // content through scrollTo rather than by re-laying out children.
        for (int i = 0; i < count; i++) {
            v = (MScrollViewItem) getChildAt(i);
            v.layout(v.left, v.top, v.right, v.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.measuredWidth = getMeasuredWidth();
        this.measuredHeight = getMeasuredHeight();

        if (orientation == 1) {
            this.visibleStart = getScrollX();
            this.visibleEnd = visibleStart + measuredWidth;
        } else {
            this.visibleStart = getScrollY();
            this.visibleEnd = visibleStart + measuredHeight;
        }

        // Starting item size is the measured size less the margins.
        itemWidth = measuredWidth - leftMargin - rightMargin;
        itemHeight = measuredHeight - topMargin - bottomMargin;

        if (measuredWidth != 0 && measuredHeight != 0) {
            if (orientation == 1) {
                // With no aspect ratio and a spanCount other than 1, the item width is the whole
                // measured width divided by spanCount, ignoring margins. With a ratio, an
                // itemHeight of 360 and a ratio of 1.5 give an itemWidth of 540.
                if (aspectRatio == 0) {
                    if (spanCount != 1) {
                        itemWidth = measuredWidth / spanCount;
                    }
                } else {
                    itemWidth = (int) (itemHeight * aspectRatio);
                }

                if (timelineView != null) {
                    timelineView.setParams(itemWidth, leftMargin, horizontalPaddingStart);
                    timelineView.invalidate();
                }
            } else {
                if (aspectRatio == 0) {
                    if (spanCount != 1) {
                        itemHeight = measuredHeight / spanCount;
                    }
                } else {
                    // Vertical mode derives height from width: a width of 540 at ratio 1.5 gives
                    // 360.
                    itemHeight = (int) (itemWidth / aspectRatio);
                }
            }
        }

        // The first measurement with a positive size switches on data loading; later measurements
        // only re-measure.
        if (!initialized && measuredWidth > 0 && measuredHeight > 0) {
            initialized = true;
            refreshData();
        }

        // Every child gets an exact item-size spec, including children just added by refreshData.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth,
                MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight,
                MeasureSpec.EXACTLY);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            v.measure(childWidthSpec, childHeightSpec);
        }


        // Makes sure an item is focused once children exist, using the stored currentIndex.
        if (count > 0) {
            if (getFocusedItem() == null) {
                selectItem(currentIndex);
            }
        }
    }

    public void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // The observer is attached to the adapter and fired once right away, as a data change
            // would fire it; this happens even when the adapter is null.
            adapter.observer = dataObserver;
        }
        dataObserver.onChanged();
    }

    public void setCurrentItem(int index) {
        // Only records the index. It takes effect at the next measurement that finds no focused
        // child, or is replaced by the next selectItem call.
        this.currentIndex = index;
    }


    public void setDiaryTimelineView(DiaryTimelineView layout) {
        this.timelineView = layout;
    }

    public void setItemFocusedBackground(int drawable) {
        this.focusedBackground = drawable;
    }

    public void setItemNormalBackground(int drawable) {
        this.normalBackground = drawable;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
