/*
 * Text view whose fixed size, padding and text size come from the shared weight attributes, each a
 * fraction of App's screen size. Width and horizontal padding scale by screen width, while height,
 * vertical padding and text size scale by screen height. The constructor applies padding and text
 * size, and onMeasure forces the fixed size.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.belbenex.travel.tv.GridLayoutStyleable;
import com.belbenex.travel.tv.app.App;

public class MTextView extends TextView {

    private int fixedWidth;
    private int fixedHeight;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public MTextView(Context context) {
        this(context, null);
    }

    public MTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                GridLayoutStyleable.LvKe);

        float fixedWidth = a.getFloat(GridLayoutStyleable.LvKe_widthWeight, 0);
        float fixedHeight = a.getFloat(GridLayoutStyleable.LvKe_heightWeight, 0);

        float paddingLeft = a.getFloat(GridLayoutStyleable.LvKe_paddingLeftWeight, 0);
        float paddingTop = a.getFloat(GridLayoutStyleable.LvKe_paddingTopWeight, 0);
        float paddingRight = a.getFloat(GridLayoutStyleable.LvKe_paddingRightWeight, 0);
        float paddingBottom = a.getFloat(GridLayoutStyleable.LvKe_paddingBottomWeight, 0);

        float textSize = a.getFloat(GridLayoutStyleable.LvKe_textSizeWeight, 0);

        a.recycle();

        float screenWidth = App.screenWidth;
        float screenHeight = App.screenHeight;

        this.fixedWidth = (int) (fixedWidth * screenWidth);
        this.fixedHeight = (int) (fixedHeight * screenHeight);


        this.paddingLeft = (int) (screenWidth * paddingLeft);
        this.paddingTop = (int) (screenHeight * paddingTop);
        this.paddingRight = (int) (screenWidth * paddingRight);
        this.paddingBottom = (int) (screenHeight * paddingBottom);

        // Without a text size weight the size is 20 px per density unit; otherwise, for example, a
        // weight of 0.04 on a 1080 px tall screen gives 43 px.
        int size = (int) (20 * App.density);
        if (textSize != 0) {
            size = (int) (screenHeight * textSize);
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpec = widthMeasureSpec;
        int hSpec = heightMeasureSpec;

        // A zero weight leaves that dimension to the parent's spec; a non-zero weight forces exact
        // pixels whatever the parent asks.
        if (fixedWidth != 0) {
            wSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
        }
        if (fixedHeight != 0) {
            hSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(wSpec, hSpec);
    }

}
