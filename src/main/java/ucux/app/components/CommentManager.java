/*
 * Turns a reply target into a prefix at the start of a comment input. The prefix text from
 * CommentReplySpan is drawn into a small bitmap and shown through an image span. When no bitmap is
 * made, the plain grey span is used instead. The input's text is replaced, the cursor is put after
 * the prefix and the soft keyboard is shown.
 */
package ucux.app.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.EditText;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.android.util.Util_textKt;

import ucux.app.R;
import ucux.entity.session.Comment;

public class CommentManager {

    // region 创建评论

    public static CommentReplySpan createCommonReplySpan(EditText etInput, Comment comment) {
        // start is 0 and end is the content length, so the span covers the whole new text.
        CommentReplySpan replySpan = new CommentReplySpan(comment);
        SpannableString sb = new SpannableString(replySpan.content);
        // 使用ImageSpan
        Bitmap tempBitmap = createBitmapWithText(etInput.getContext(), replySpan.content);
        if (tempBitmap == null) {
            sb.setSpan(replySpan, replySpan.start, replySpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//应用自定义span
        } else {
            sb.setSpan(new CommentReplyBitmapSpan(etInput.getContext(), tempBitmap, comment), replySpan.start, replySpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        etInput.setText(sb);
        etInput.setSelection(replySpan.end);
        Util_deviceKt.showSoftInput(etInput.getContext(),etInput);
        return replySpan;
    }

    /**
     * 根据文字创建一张图片
     */
    public static Bitmap createBitmapWithText(Context context, String texString) {
        Bitmap bitmap = null;

        try {
            TextPaint replyPaint = new TextPaint();
            replyPaint.setAntiAlias(true);
            replyPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_small));
            replyPaint.setColor(CommentReplySpan.COMMENT_TAG_TEXT_COLOR);
            // Pads the height by 2 px and the measured width, truncated to int, by 6 px: a width
            // of 100.7 gives w = 106. Any exception leaves null, which makes the caller fall back
            // to the text span.
            int h = Util_textKt.textHeight(replyPaint) + 2;
            int w = (int) replyPaint.measureText(texString) + 6;

            bitmap = createBitmapWithText(w, h, texString, replyPaint);
        } catch (Exception e) {
        }
        return bitmap;
    }


    public static Bitmap createBitmapWithText(int w, int h
            , String testString, TextPaint textPaint) {
        Bitmap newBitmap = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap);

        // Wraps the text to the bitmap's width and centres it, with no extra line spacing and no
        // font padding.
        StaticLayout sl = new StaticLayout(testString, textPaint, newBitmap.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        sl.draw(canvas);
        return newBitmap;
    }


    // endregion

}
