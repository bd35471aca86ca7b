/*
 * Passes the text to the shared EmojiUtil instance and returns its Spannable; the class cannot be
 * instantiated.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.text.Spannable;

import ucux.frame.emojiutil.EmojiUtil;

/**
 * 聊天文字中的表情代码换成表情图。
 */
public class SmileUtils {

    private SmileUtils() {
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return EmojiUtil.instances().transferEmoji(context, text);
    }
}
