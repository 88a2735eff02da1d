/*
 * Turns text containing bracketed emoji codes into text with inline images. setEmojiText finds
 * candidate tokens with a regex and keeps only those listed in EmojiTable, together with their
 * positions. It then either sets the plain text at once or hands the text, ids and positions to an
 * EmojiLoader on a shared thread pool. The loader's result comes back through the shared
 * EmojiHandler.
 */
package com.belbenex.travel.tv.image;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本转为图文结合的文本，可根据文本内容替换为表情图
 */
public final class EmojiTextHelper {

    /**
     * One handler serves all instances. It is created when the class is initialized and is bound
     * to that thread's looper.
     */
    static Handler handler = new EmojiHandler();//主线程Handler
    private final static ExecutorService executor;//创建缓存线程池执行内容异步加载的任务
    final List pending; // loaders still running; each leaves when done
    /**
     * Keyed by resource id and filled by EmojiLoader when it decodes a single image.
     */
    SparseArray drawableCache;
    Context context;

    static {

        executor = Executors.newCachedThreadPool();
    }

    public EmojiTextHelper(Context context) {

        pending = Collections.synchronizedList(new ArrayList());
        drawableCache = new SparseArray();
        this.context = context;
    }

    //将内容和图片结合并将内容显示到TextView
    public final void setEmojiText(TextView textView, CharSequence text) {

        if (text instanceof String)
            text = AppUtil.unescapeHtml((String) text);

        ArrayList resIds = new ArrayList();//保存表情图id的列表
        ArrayList startIndexes = new ArrayList();//匹配到的表情图文本在内容中出现的起始位置的列表
        ArrayList endIndexes = new ArrayList();//匹配到的表情图文本在内容中出现的结束位置的列表
        ArrayList emojiCodes = new ArrayList();//匹配到的表情图文本的列表
        boolean match = false;//内容中是否匹配包含表情图文本

        try {

            // Allows letters, CJK ideographs, '-', '!' and whitespace between brackets, so
            // "[Smile]" matches and "[a1]" does not.
            Pattern p = Pattern.compile("(\\[)([a-zA-Z一-龥-!\\s])*(\\])");//匹配表情图文本的正则表达式
            Matcher matcher = p.matcher(text);

            while (matcher.find()) {

                emojiCodes.add(matcher.group());
                startIndexes.add(matcher.start());
                endIndexes.add(matcher.end());
            }

            int matchSize = emojiCodes.size();//内容中匹配的表情图文本全总个数
            int codesSize = EmojiTable.emojiCodes.length;//所有表情图文本总个数
            // Counts removals so the index into the shrinking position lists stays right. For
            // tokens [x], [哈哈], [y] with only [哈哈] known, i=0 removes index 0, then i=2 removes
            // index 2-1=1. That leaves one start/end pair, aligned with the single id.
            int removed = 0;//已从位置列表中移除的个数
            for (int i = 0; i < matchSize; i++) {

                String matchedCode = (String) emojiCodes.get(i);//内容中匹配的表情图文本
                boolean matched = false;//内容中匹配的表情图文本是否为表情表中的表情图

                for (int k = 0; k < codesSize; k++) {//遍历表情图表，判断内容中匹配出的表情图文本是否为表中的表情图

                    if (EmojiTable.emojiCodes[k].contains(matchedCode)) {

                        match = true;//内容中包含表情图文本
                        matched = true;//内容中匹配的表情图文本为表中的表情图
                        resIds.add(EmojiTable.resourceIds[k]);//保存表情图id到列表
                        break;
                    }
                }

                //若内容中匹配出的表情图文本不在表情表中，从文本处理保存列表中移除并略过
                if (!matched) {

                    startIndexes.remove(i - removed);
                    endIndexes.remove(i - removed);
                    removed++;
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        //若内容中无表情图文本直接将内容显示到TextView；若存在将内容异步加载并进行图文结合后显示在TextView中
        if (!match) {

            // For an EditText the cursor is placed after the last character.
            textView.setText(text);
            if (textView instanceof EditText)
                ((EditText) textView).setSelection(text.length());

        } else {

            EmojiLoader emojiLoader = new EmojiLoader(this, textView, text, resIds, startIndexes, endIndexes);
            pending.add(emojiLoader);
            executor.execute(emojiLoader);
        }
    }
}
