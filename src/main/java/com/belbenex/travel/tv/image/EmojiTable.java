/*
 * Holds the emoji lookup table as two parallel arrays. Entry k of emojiCodes lists every bracketed
 * text alias for one emoji, and entry k of resourceIds is the drawable shown for it.
 * EmojiTextHelper searches emojiCodes for a matched token and takes the id at the same index, so
 * the two arrays must keep the same length and order. A new emoji must be added at the same
 * position in both.
 */
package com.belbenex.travel.tv.image;

import com.belbenex.travel.tv.R;

/**
 * 所有表情图的id和编码表.
 */

public final class EmojiTable {

    /**
     * Drawable ids kept in step with emojiCodes. The loader opens each one as a raw stream and
     * decodes it as a GIF when it can; otherwise it shows it as a static ImageSpan.
     */
    public static int[] resourceIds = {

            R.drawable.face_aini,
            R.drawable.face_beishang,
            R.drawable.face_bishi,
            R.drawable.face_bizui,
            R.drawable.face_buyao,
            R.drawable.face_chanzui,
            R.drawable.face_chijing,
            R.drawable.face_dahaqian,
            R.drawable.face_good,
            R.drawable.face_guzhang,
            R.drawable.face_haha,
            R.drawable.face_haixiu,
            R.drawable.face_han,
            R.drawable.face_hehe,
            R.drawable.face_heixian,
            R.drawable.face_heng,
            R.drawable.face_huaxin,
            R.drawable.face_keai,
            R.drawable.face_kelian,
            R.drawable.face_ku,
            R.drawable.face_kun,
            R.drawable.face_landelini,
            R.drawable.face_lei,
            R.drawable.face_nu,
            R.drawable.face_numa,
            R.drawable.face_ok,
            R.drawable.face_qian,
            R.drawable.face_qinqin,
            R.drawable.face_ruo,
            R.drawable.face_shachenbao,
            R.drawable.face_shangxin,
            R.drawable.face_shengbing,
            R.drawable.face_shiwang,
            R.drawable.face_shudaizi,
            R.drawable.face_shuijiao,
            R.drawable.face_sikao,
            R.drawable.face_sui,
            R.drawable.face_taikaixin,
            R.drawable.face_touxiao,
            R.drawable.face_tu,
            R.drawable.face_wabishi,
            R.drawable.face_weiqu,
            R.drawable.face_woshou,
            R.drawable.face_xin,
            R.drawable.face_xixi,
            R.drawable.face_xu,
            R.drawable.face_ye,
            R.drawable.face_yiwen,
            R.drawable.face_youhengheng,
            R.drawable.face_yun,
            R.drawable.face_zhuakuang,
            R.drawable.face_zhutou,
            R.drawable.face_zuoguilian,
            R.drawable.face_zuohengheng,
    };

    /**
     * Each entry joins all aliases of one emoji, for example the simplified, traditional and
     * English forms. Lookup is a substring test, so the token "[悲傷]" found in text matches the
     * second entry and selects face_beishang, and the first entry containing a token wins. An
     * alias can only match if the helper's regex finds it. That regex allows letters, CJK
     * ideographs, '-', '!' and whitespace but no digits, which is why "[Bah! R]" and "[Pooh-pooh]"
     * work.
     */
    public static String[] emojiCodes = {

            "[爱你][愛你][Blowkiss]",
            "[悲伤][悲傷][Sad]",
            "[鄙视][鄙視][Pooh-pooh]",
            "[闭嘴][閉嘴][Slient]",
            "[不要][No]",
            "[馋嘴][饞嘴][Drool]",
            "[吃惊][吃驚][Surprise]",
            "[打哈气][打哈氣][Yawn]",
            "[good][ThumbsUp]",
            "[鼓掌][Clap]",
            "[哈哈][Laugh]",
            "[害羞][Shy]",
            "[汗][Sweat]",
            "[呵呵][Smile]",
            "[黑线][黑線][Embarrassed]",
            "[哼][Snort]",
            "[花心][Fickle]",
            "[可爱][可愛][Sweet]",
            "[可怜][可憐][Whimper]",
            "[酷][CoolGuy]",
            "[困][Drowsy]",
            "[懒得理你][懶得理你][Smug]",
            "[泪][淚][Sob]",
            "[怒][Angry]",
            "[怒骂][怒駡][Scold]",
            "[ok][Ok]",
            "[钱][錢][Avarice]",
            "[亲亲][親親][Kiss]",
            "[弱][ThumbsDown]",
            "[沙尘暴][沙塵暴][Sandstorm]",
            "[伤心][傷心][BrokenHeart]",
            "[生病][Sick]",
            "[失望][Disappointed]",
            "[书呆子][書呆子][Nerd]",
            "[睡觉][睡覺][Sleep]",
            "[思考][Thinking]",
            "[衰][Toasted]",
            "[太开心][太開心][Happy]",
            "[偷笑][Chuckle]",
            "[吐][Puke]",
            "[挖鼻屎][NosePick]",
            "[委屈][Wronged]",
            "[握手][Shake]",
            "[心][Heart]",
            "[嘻嘻][Grin]",
            "[嘘][噓][Shhh]",
            "[耶][Yet]",
            "[疑问][疑問][Confused]",
            "[右哼哼][Bah! R]",
            "[晕][暈][Dizzy]",
            "[抓狂][Tormented]",
            "[猪头][豬頭][Pig]",
            "[做鬼脸][做鬼臉][Grimace]",
            "[左哼哼][Bah! L]"
    };
}
