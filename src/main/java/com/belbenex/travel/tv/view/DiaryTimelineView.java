/*
 * Draws a horizontal timeline with one marker per diary from the adapter. Each marker has its date
 * above and a photo or text icon below. Item i is centred at startOffset + i * (itemWidth +
 * itemGap) + itemWidth / 2, in the pixel values from setParams. setAdapter must come before the
 * first draw. Neither setter invalidates, so changes show on the next measure or invalidate.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.belbenex.travel.tv.R;
import com.belbenex.travel.tv.bean.DiaryBean;

public class DiaryTimelineView extends View {
	private Paint paint;
	private ItemAdapter adapter;
	private int itemWidth;
	private int startOffset;
	private int itemGap;
	private int measuredHeight;
	private Bitmap photoIcon;
	private Bitmap textIcon;
	private float density;
	private Rect bounds = new Rect();

	public DiaryTimelineView(Context context) {
		this(context, null);
	}

	public DiaryTimelineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiaryTimelineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Density scales only the timeline stroke, which is 1 dp thick.
		this.density = dm.density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		photoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_photo);
		textIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int adapterCount = adapter.getCount();
		// Nothing is drawn, not even the line, without items.
		if(adapterCount <= 0) return;

		/* draw line */
		int startX = (int) (startOffset + (0.5F * itemWidth));
		int y = (int) (measuredHeight * 0.75F);
		// The line runs from the first item centre to the last. With startOffset 100, itemWidth
		// 200, itemGap 40 and 3 items, it goes from 200 to 680.
		int stopX = (int) (startOffset + ((adapterCount - 1) * (itemWidth + itemGap)) + (0.5F * itemWidth));
		canvas.drawRect(startX, y, stopX, (int) (y + 1.0F * density), paint);

		/* draw item */
		for (int i = 0; i < adapterCount; i++) {
			DiaryBean diaryBean = (DiaryBean) adapter.getItem(i);
			String date = diaryBean.date;
			// Height is split into sixths. With a height of 120 the segment is 20: text size 20,
			// date baseline at 40, and icon box 60 wide from y 60 to 120. The line at 90 crosses
			// the icons.
			int segmentHeight = measuredHeight / 6;
			paint.setTextSize(segmentHeight);
			float dateTextWidth = paint.measureText(date);

			float noteX = (startOffset + (i * (itemWidth + itemGap)) + (0.5F * itemWidth));
			// Centres the date horizontally on the item's centre x.
			canvas.drawText(date, noteX - (dateTextWidth * 0.5F), segmentHeight * 2, paint);

			int iconWidth = segmentHeight * 3;
			bounds.left = (int) (noteX - 0.5F * iconWidth);
			bounds.top = segmentHeight * 3;
			bounds.right = bounds.left + iconWidth;
			bounds.bottom = segmentHeight * 6;
			// A non-blank pic selects the photo icon; null or whitespace-only selects the text
			// icon.
			if (diaryBean.pic != null && !diaryBean.pic.trim().equals("")) {
				canvas.drawBitmap(photoIcon, null, bounds, paint);
			} else {
				canvas.drawBitmap(textIcon, null, bounds, paint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredHeight = getMeasuredHeight();
		// Redraw after every measure so the height-derived geometry is current.
		this.invalidate();
	}

	public void setAdapter(ItemAdapter adapter) {
		this.adapter = adapter;
	}

	public void setParams(int itemWidth, int startOffset, int itemGap) {
		this.itemWidth = itemWidth;
		this.startOffset = startOffset;
		this.itemGap = itemGap;
	}
}
