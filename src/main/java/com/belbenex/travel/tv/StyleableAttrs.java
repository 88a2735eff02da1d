/*
 * Holds 20 attribute ids. When this array is passed to obtainStyledAttributes, each value's
 * TypedArray index is its position here, so reordering or inserting entries shifts every index
 * after the change.
 */
package com.belbenex.travel.tv;

// Attrs of MButton and MEditText: GridLayoutStyleable.LvKe with paddingWeight (padding on every side) at index 14
public final class StyleableAttrs {
    /**
     * textSizeWeight is last, at index 19.
     */
    public static final int[] scaleAttrs = new int[] {
            R.attr.orientation, R.attr.itemWeight, R.attr.itemRatio, R.attr.rowCount, R.attr.columnCount, R.attr.paddingBackground, R.attr.paddingLeftBackground, R.attr.paddingTopBackground, R.attr.paddingRightBackground, R.attr.paddingBottomBackground, R.attr.verticalSpacingWeight, R.attr.horizontalSpacingWeight, R.attr.widthWeight, R.attr.heightWeight,
            R.attr.paddingWeight,
            R.attr.paddingLeftWeight, R.attr.paddingTopWeight, R.attr.paddingRightWeight, R.attr.paddingBottomWeight, R.attr.textSizeWeight
    };
}
