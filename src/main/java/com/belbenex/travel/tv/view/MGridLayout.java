/*
 * Measures every child to one equal cell size and lays out the first rowCount times columnCount of
 * them row by row. Spacings are read as fractions of App.screenHeight and App.screenWidth.
 * focusedPosition names the focused cell, or -1 for none. Each move computes a neighbour index and
 * passes it to focusPosition, which refuses hidden or out-of-range cells, so a failed move keeps
 * the old focus and returns false.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.belbenex.travel.tv.GridLayoutStyleable;
import com.belbenex.travel.tv.app.App;

// Lays its children out as a rows x columns grid and moves a focus through the visible cells
public class MGridLayout extends MViewGroup {
	private int rowCount;
	private int columnCount;
	private int verticalSpacing;
	private int horizontalSpacing;
	private int focusedPosition = -1;

	public MGridLayout(Context context) {
		this(context, null);
	}

	public MGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, GridLayoutStyleable.LvKe);
		rowCount = a.getInt(GridLayoutStyleable.LvKe_rowCount, 1);
		columnCount = a.getInt(GridLayoutStyleable.LvKe_columnCount, 1);
		// A weight of 0.02 on a screen height of 1080 gives 21.6, truncated to 21 pixels.
		verticalSpacing = (int) (a.getFloat(GridLayoutStyleable.LvKe_verticalSpacingWeight, 0) * App.screenHeight);
		horizontalSpacing = (int) (a.getFloat(GridLayoutStyleable.LvKe_horizontalSpacingWeight, 0) * App.screenWidth);
		a.recycle();
	}

	private boolean isCellVisible(int position) {
		return position >= 0 && position < getChildCount() && position < rowCount * columnCount
				&& getChildAt(position).getVisibility() == View.VISIBLE;
	}

	public boolean focusPosition(int position) {
		if (!isCellVisible(position))
			return false;
		// Clearing first ends the old cell's glow before the new one starts.
		clearFocus();
		focusedPosition = position;
		View child = getChildAt(position);
		if (child instanceof BreathRelativeLayout)
			((BreathRelativeLayout) child).gainFocus();
		bringChildToFront(child);
		return true;
	}

	public void selectChild(int position) {
		focusPosition(position);
	}

	public int getFocusedPosition() {
		return focusedPosition;
	}

	public boolean moveUp() {
		// Rows start at multiples of columnCount, so any index below columnCount is in the top
		// row; -1 fails here too.
		return focusedPosition >= columnCount && focusPosition(focusedPosition - columnCount);
	}

	// into a short last row Down goes to the row's last cell, as the screens that count their own index expect
	public boolean moveDown() {
		int below = focusedPosition + columnCount;
		// Walks back from the cell below toward the next row's start until a visible cell is
		// found, never going past that start. With three columns and four visible cells, Down from
		// 2 tries 5, then 4, and lands on 3, while Down from 0 goes straight to 3.
		while (below > (focusedPosition / columnCount + 1) * columnCount && !isCellVisible(below))
			below--;
		return focusedPosition >= 0 && focusPosition(below);
	}

	public boolean moveLeft() {
		// Java's remainder of -1 is -1, so with no focus this fails too.
		return focusedPosition % columnCount > 0 && focusPosition(focusedPosition - 1);
	}

	public boolean moveRight() {
		return focusedPosition >= 0 && focusedPosition % columnCount < columnCount - 1
				&& focusPosition(focusedPosition + 1);
	}

	@Override
	public void clearFocus() {
		super.clearFocus();
		if (focusedPosition >= 0 && focusedPosition < getChildCount()) {
			View child = getChildAt(focusedPosition);
			if (child instanceof BreathRelativeLayout)
				child.clearFocus();
		}
		focusedPosition = -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? desiredWidth
				: Math.min(desiredWidth, MeasureSpec.getSize(widthMeasureSpec));
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? desiredHeight
				: Math.min(desiredHeight, MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(width, height);
		// With width 1200, no padding, three columns and spacing 30, this gives (1200 - 60) / 3 =
		// 380; a negative result is clamped to 0 below.
		int cellWidth = (width - paddingLeft - paddingRight - (columnCount - 1) * horizontalSpacing) / columnCount;
		int cellHeight = (height - paddingTop - paddingBottom - (rowCount - 1) * verticalSpacing) / rowCount;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount() && i < rowCount * columnCount; i++) {
			View child = getChildAt(i);
			// With the sizes above, cell 4 of three columns sits in column 1, row 1: left is
			// paddingLeft + 380 + 30.
			int left = paddingLeft + (i % columnCount) * (child.getMeasuredWidth() + horizontalSpacing);
			int top = paddingTop + (i / columnCount) * (child.getMeasuredHeight() + verticalSpacing);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
