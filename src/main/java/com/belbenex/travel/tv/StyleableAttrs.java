package com.belbenex.travel.tv;

// Attrs of MButton and MEditText: LvKe with paddingWeight (padding on every side) at index 14
public final class StyleableAttrs {
    public static final int[] scaleAttrs = new int[] {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000A, 0x7f01000B, 0x7f01000C, 0x7f01000D,
            0x7f010013,
            0x7f01000E, 0x7f01000F, 0x7f010010, 0x7f010011, 0x7f010012
    };
}
