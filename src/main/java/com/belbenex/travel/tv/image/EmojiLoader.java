/*
 * Builds emoji images off the main thread for one EmojiTextHelper call. In the text path each
 * resource id is read by a GifDecoder. A GIF becomes an EmojiAnimation of its frames, anything
 * else becomes a static ImageSpan, and each is placed over the matched token's start and end. The
 * finished spannable and animations are posted as message 1. When imageView is set, it instead
 * decodes only the first frame of resourceId, caches it in the owner and posts message 0.
 */
package com.belbenex.travel.tv.image;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.tv.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 在子线程中异步处理多个gif动态表情图和内容的图文结合并加载到TextView
 */

final class EmojiLoader implements Runnable {

    private TextView textView;//显示结果的文本
    private ImageView imageView;//单张图片加载的目标ImageView
    /**
     * resIds, starts and ends are parallel: index i gives one emoji id and the range of its token.
     */
    private ArrayList resIds;//表情图id列表
    private ArrayList starts;//匹配到的表情图文本在内容中出现的起始位置的列表
    private ArrayList ends;//匹配到的表情图文本在内容中出现的结束位置的列表
    private SpannableString spannable;//处理后加载内容和表情图的可编辑文本
    private List animations;//待显示的gif动态表情图list
    private int resourceId;//单个图片加载的资源id
    final EmojiTextHelper owner;

    public EmojiLoader(EmojiTextHelper owner, TextView textView, CharSequence text, ArrayList resIds, ArrayList starts, ArrayList ends) {

        this.owner = owner;
        this.textView = textView;
        this.resIds = resIds;
        this.starts = starts;
        this.ends = ends;
        spannable = new SpannableString(text);
    }

    @Override
    public final void run() {

        // One decoder is reused for all ids in this run.
        GifDecoder decoder = new GifDecoder();

        if (imageView == null) { //若为图文加载

            //保存待显示动画的动态表情图列表
            animations = new ArrayList();

            //循环处理所有内容中的表情图文字
            for (int i = 0; i < resIds.size(); i++) {

                // Releases the bitmaps of the previous id before the next one is read.
                decoder.clear();
                // Status 0 means the raw resource decoded as a GIF; any failure falls back to a
                // static ImageSpan.
                if (decoder.read(owner.context.getResources().openRawResource((Integer) resIds.get(i))) == 0) {//表情图为gif格式

                    //将gif格式的所有帧读取并加入到AnimationDrawable
                    EmojiAnimation animation = new EmojiAnimation(textView);
                    for (int k = 0; k < decoder.getFrameCount(); k++)
                        animation.addFrame(new BitmapDrawable(decoder.getFrame(k)), decoder.getDelay(k));
                    // A square of 22 density-independent pixels, for example 44 px at density 2.0.
                    animation.setBounds(0, 0, (int) (22F * App.density), (int) (22F * App.density));

                    //将AnimationDrawable处理并加入到文本spannable的相应位置，并将其保存到list中待显示动画
                    ImageSpan imageSpan = new ImageSpan(animation);
                    spannable.setSpan(imageSpan, (Integer) starts.get(i), (Integer) ends.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    animations.add(animation);

                } else { //表情图为普通图片格式

                    //将图片处理并加入到文本spannable的相应位置
                    ImageSpan imageSpan = new ImageSpan(owner.context, (Integer) resIds.get(i));
                    spannable.setSpan(imageSpan, (Integer) starts.get(i), (Integer) ends.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            //通知主线程将加载处理后的文本和图片加载到文本并显示
            owner.handler.obtainMessage(1, new Object[]{textView, spannable, animations}).sendToTarget();

        } else { //若为单张图片加载

            if (decoder.read(owner.context.getResources().openRawResource(resourceId)) == 0) {

                BitmapDrawable drawable = new BitmapDrawable(decoder.getFrame(0));
                drawable.setBounds(0, 0, (int) (22F * App.density), (int) (22F * App.density));
                owner.drawableCache.put(resourceId, drawable);
                owner.handler.obtainMessage(0, new Object[]{imageView, drawable}).sendToTarget();

            }
        }
        owner.pending.remove(this);
    }
}
