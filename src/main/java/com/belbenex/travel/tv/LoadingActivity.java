/*
 * Shows a splash image, then starts a LoadingTask that later opens the index screen, and reports
 * page start and end to a statistics SDK on resume and pause.
 */
package com.belbenex.travel.tv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.belbenex.travel.tv.image.ImageLoader;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class LoadingActivity extends BaseActivity {
	private Bitmap loadingBitmap;
	private ImageView loadingImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		loadingImage = (ImageView)findViewById(R.id.iv_loading);
		// When memory runs out, free the image cache and decode again
		while (true) {
			try {
				loadingBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.loading_pic_default);
			} catch (OutOfMemoryError e) {
				ImageLoader.getInstance().memoryCache.evictAll();
				continue;
			}
			loadingImage.setImageBitmap(loadingBitmap);
			// The task starts only after the bitmap has been decoded and set.
			LoadingTask loadingTask = new LoadingTask(this);
			loadingTask.execute();
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, "LoadingActivity");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view lets go of the bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		loadingImage.setImageBitmap(null);
		if (loadingBitmap != null && !loadingBitmap.isRecycled())
			loadingBitmap.recycle();
	}
	
}
