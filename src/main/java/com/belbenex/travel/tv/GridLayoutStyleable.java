package com.belbenex.travel.tv;

public final class GridLayoutStyleable {  
    public static final int[] LvKe = new int[] {  
            0x7f010000, 0x7f010001,0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,0x7f010006,0x7f010007,0x7f010008,0x7f010009,0x7f01000A,0x7f01000B,0x7f01000C,0x7f01000D,0x7f01000E,0x7f01000F,0x7f010010,0x7f010011,0x7f010012
    };  
    public static final int LvKe_orientation = 0x00000000;  
    public static final int LvKe_itemWeight = 0x00000001; 
    public static final int LvKe_itemRatio = 0x00000002;   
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
