/*
 * Drives the automatic diary slideshow with two image views that take turns in front. Each message
 * shows the current picture in one view, animates the swap and preloads the next URL into the
 * other view. pendingImageView records which view is in front, and picIndex wraps around picUrls.
 * Near the end of the list it asks the activity for the next diary page, whose pictures
 * DiaryBigLoadTask appends to picUrls.
 */
package com.belbenex.travel.tv;

import android.os.Handler;
import android.os.Message;

import com.belbenex.travel.tv.image.AnimationHelper;
import com.belbenex.travel.tv.image.ImageRequest;

//自动播放消息处理
final class SlideshowHandler extends Handler {
	
	final DiaryBigActivity activity;
			
	SlideshowHandler(DiaryBigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive outside auto view are dropped.
		if (activity.viewState != activity.stateAutoView) {
			return;
		}

		// 直接获取包含所有的图片链接
		activity.picCount = activity.picUrls.size();
		// The index wraps before it is read because picUrls may have changed size; for example,
		// with 5 URLs an index of 5 becomes 0.
		if (activity.picIndex >= activity.picCount) {
			activity.picIndex = 0;
		}
		// 当前图片的URL
		String currentUrl = (String) activity.picUrls.get(activity.picIndex);

		// The views alternate: if the second view was last in front, the first comes forward now,
		// and the reverse.
		if (activity.pendingImageView == activity.autoViewImageTwo) {
			activity.pendingImageView = activity.autoViewImage;
			// The front view normally already holds the picture preloaded by the previous message;
			// it is loaded here only when empty, as on the first message.
			if (activity.autoViewImage.getDrawable() == null) {
				activity.imageLoader.display(activity.autoViewImage, new ImageRequest(
						800.0F, currentUrl), null);
			} 					
			AnimationHelper.playFadeAnimation(activity.autoViewImageTwo, 0, 0, 0);
			AnimationHelper.playFadeAnimation(activity.autoViewImage, 0.75f, 1, 500);
			AnimationHelper.playScaleAnimation(activity.autoViewImage, 1f, 1.2f, 1f, 1.2f, 5000);
			activity.picIndex++;
			if (activity.picIndex >= activity.picCount) {
				activity.picIndex = 0;
			}
			// Preloads the next picture into the view now at the back, so the following message
			// can bring it forward.
			activity.imageLoader.display(activity.autoViewImageTwo, new ImageRequest(
					800.0F, (String) activity.picUrls
							.get(activity.picIndex)), null);
		} else {
			activity.pendingImageView = activity.autoViewImageTwo;
			if (activity.autoViewImageTwo.getDrawable() == null) {
				activity.imageLoader.display(activity.autoViewImageTwo, new ImageRequest(
						800.0F, currentUrl), null);
			} 					
			AnimationHelper.playFadeAnimation(activity.autoViewImage, 0, 0, 0);
			AnimationHelper.playFadeAnimation(activity.autoViewImageTwo, 0.75f, 1, 500);
			AnimationHelper.playScaleAnimation(activity.autoViewImageTwo, 1f, 1.2f, 1f, 1.2f, 5000);
			activity.picIndex++;
			if (activity.picIndex >= activity.picCount) {
				activity.picIndex = 0;
			}
			// Same preload as above, with the roles of the two views swapped.
			activity.imageLoader.display(activity.autoViewImage, new ImageRequest(
					800.0F, (String) activity.picUrls
							.get(activity.picIndex)), null);
		}

		// 自动继续加载更多图片
		if (!activity.reachedEnd && activity.picIndex == activity.picCount - 1) {
			activity.loadNextPage();
		}
	}	
}
