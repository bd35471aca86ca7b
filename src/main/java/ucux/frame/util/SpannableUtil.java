/*
 * Wraps text in a SpannableString coloured with ForegroundColorSpans, treating null text as empty.
 */
package ucux.frame.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * 带颜色的文字
 */
public class SpannableUtil {

    /**
     * 整段文字用一种颜色
     */
    public static SpannableString color(int color, String text) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 文字中出现的每个关键字（不分大小写）用颜色标出
     */
    public static SpannableString highLight(int color, String text, String word) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        // Empty text or an empty keyword returns the uncoloured string; an empty key would never
        // move the search forward.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(word)) {
            return ss;
        }
        String lower = text.toLowerCase(Locale.getDefault());
        String key = word.toLowerCase(Locale.getDefault());
        int start = lower.indexOf(key);
        while (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts after the whole match, so matches never overlap. For example,
            // "aaaa" with "aa" colours 0–2 and 2–4.
            start = lower.indexOf(key, start + key.length());
        }
        return ss;
    }
}
