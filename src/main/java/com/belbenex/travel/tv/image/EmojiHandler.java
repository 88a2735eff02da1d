/*
 * Applies the results of background emoji work on the handler's thread. Message 0 sets a decoded
 * drawable on an ImageView. Message 1 sets the finished SpannableString on its TextView and starts
 * every GIF animation in it. msg.obj is an Object array whose layout is fixed by EmojiLoader.
 */
package com.belbenex.travel.tv.image;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.tv.R;

import java.util.List;

/**
 * 主线程Handler，将子线程异步加载的图文内容和动态表情图加载到TextView中
 */

final class EmojiHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

            default:
                break;

            case 0:
                Object imageResult[] = (Object[]) msg.obj;
                ((ImageView) imageResult[0]).setImageDrawable((BitmapDrawable) imageResult[1]);
                break;

            case 1:

                //最终加载的图文内容和动态表情图列表
                Object textResult[] = (Object[]) msg.obj;
                TextView textView = (TextView) textResult[0];
                SpannableString spannableString = (SpannableString) textResult[1];
                List animations = (List) textResult[2];
                textView.setText(spannableString);

                //若为输入框，则开始光标移到合适的位置
                if (textView instanceof EditText) {
                    // The view must carry an Integer under tag_selection. It is clamped to the
                    // text length, so a stored 50 on 30 characters gives 30.
                    int selection = (Integer) textView.getTag(R.id.tag_selection);
                    if (selection < spannableString.length())
                        ((EditText) textView).setSelection(selection);
                    else ((EditText) textView).setSelection(spannableString.length());
                }

                //加载所有需动画显示的动态表情图
                for (int i = 0; i < animations.size(); i++) {

                    ((EmojiAnimation) animations.get(i)).setOneShot(false);
                    ((EmojiAnimation) animations.get(i)).start();
                }
                break;
        }
    }
}
