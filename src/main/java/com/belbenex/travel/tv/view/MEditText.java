/*
 * Sizes an EditText the same way as the matching button view: float ratios from the attributes are
 * multiplied by App.screenWidth, with a height ratio of exactly 1 taken as App.screenHeight. The
 * constructors call readAttributes after the superclass constructor. That method applies padding
 * and text size immediately and keeps width and height for onMeasure, which forces them as exact
 * sizes whenever they are nonzero.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.belbenex.travel.tv.app.App;
import com.belbenex.travel.tv.StyleableAttrs;

public class MEditText extends EditText {

    /**
     * Zero width or height means the parent's measure spec is used unchanged on that axis.
     */
    private int width, height, paddingLeft, paddingTop, paddingRight, paddingBottom;

    public MEditText(Context context) {
        super(context);
        // Attributes are null here, so the values come only from the theme or default to 0.
        readAttributes(context, null);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributes) {
        TypedArray typedArray = context.obtainStyledAttributes(attributes, StyleableAttrs.scaleAttrs);
        float w = typedArray.getFloat(12, 0);
        float h = typedArray.getFloat(13, 0);
        float padding = typedArray.getFloat(14, 0);
        float leftPadding = typedArray.getFloat(15, 0);
        float topPadding = typedArray.getFloat(16, 0);
        float rightPadding = typedArray.getFloat(17, 0);
        float bottomPadding = typedArray.getFloat(18, 0);
        float textSize = typedArray.getFloat(19, 0);
        // All eight values are read before recycling; the array is invalid afterwards.
        typedArray.recycle();

        // 设置 padding
        if (padding != 0) {
            // Per-side values win over the shared padding; only zero sides take it.
            if (leftPadding == 0)
                leftPadding = padding;
            if (topPadding == 0)
                topPadding = padding;
            if (rightPadding == 0)
                rightPadding = padding;
            if (bottomPadding == 0)
                bottomPadding = padding;
        }
        width = (int) (App.screenWidth * w);
        // Only the exact ratio 1 selects App.screenHeight; for example 0.05 of a 1920
        // App.screenWidth gives height 96.
        if (h == 1)
            height = (int) App.screenHeight;
        else
            height = (int) (App.screenWidth * h);
        // Values are cast to int, so fractions of a pixel are dropped.
        paddingLeft = (int) (App.screenWidth * leftPadding);
        paddingTop = (int) (App.screenWidth * topPadding);
        paddingRight = (int) (App.screenWidth * rightPadding);
        paddingBottom = (int) (App.screenWidth * bottomPadding);

        // 若未设置 textSize 则默认为基准尺寸的 2.5%
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize != 0 ? (int) (App.screenWidth * textSize) : (int)(App.screenWidth * 0.025));
        // With no text size set, the default is 2.5% of App.screenWidth, e.g. 48 px for 1920.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed sizes override whatever the layout parameters request on that axis.
        super.onMeasure(width != 0 ?
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec,
                height != 0 ?
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
