/*
 * Holds the attribute id array for the LvKe styleable and the index of each attribute within it,
 * laid out like generated styleable resources. An index constant picks the matching entry out of
 * attribute values obtained with this array.
 */
package com.belbenex.travel.tv;

public final class GridLayoutStyleable {  
    /**
     * The order is binding: each LvKe_ constant below is a position in this array, so inserting or
     * reordering entries means renumbering them. The 19 entries match indexes 0 through 0x12.
     */
    public static final int[] LvKe = new int[] {  
            R.attr.orientation, R.attr.itemWeight, R.attr.itemRatio, R.attr.rowCount, R.attr.columnCount,
            R.attr.paddingBackground, R.attr.paddingLeftBackground, R.attr.paddingTopBackground, R.attr.paddingRightBackground, R.attr.paddingBottomBackground,
            R.attr.verticalSpacingWeight, R.attr.horizontalSpacingWeight, R.attr.widthWeight, R.attr.heightWeight, R.attr.paddingLeftWeight,
            R.attr.paddingTopWeight, R.attr.paddingRightWeight, R.attr.paddingBottomWeight, R.attr.textSizeWeight
    };  
    public static final int LvKe_orientation = 0x00000000;  
    public static final int LvKe_itemWeight = 0x00000001; 
    public static final int LvKe_itemRatio = 0x00000002;   
    /**
     * columnCount is 4 and rowCount is 3 because the array lists rowCount first. The declaration
     * order of the constants does not matter; only their values do.
     */
    public static final int LvKe_columnCount = 0x00000004; 
    public static final int LvKe_rowCount = 0x00000003;
    public static final int LvKe_paddingBackground = 0x00000005; 
    public static final int LvKe_paddingLeftBackground = 0x00000006; 
    public static final int LvKe_paddingTopBackground = 0x00000007; 
    public static final int LvKe_paddingRightBackground = 0x00000008; 
    public static final int LvKe_paddingBottomBackground = 0x00000009; 
    public static final int LvKe_verticalSpacingWeight = 0x0000000A; 
    public static final int LvKe_horizontalSpacingWeight = 0x0000000B; 
    public static final int LvKe_widthWeight = 0x0000000C; 
    public static final int LvKe_heightWeight = 0x0000000D; 
    public static final int LvKe_paddingLeftWeight = 0x0000000E; 
    public static final int LvKe_paddingTopWeight = 0x0000000F; 
    public static final int LvKe_paddingRightWeight = 0x00000010; 
    public static final int LvKe_paddingBottomWeight = 0x00000011; 
    public static final int LvKe_textSizeWeight = 0x00000012; 
}
