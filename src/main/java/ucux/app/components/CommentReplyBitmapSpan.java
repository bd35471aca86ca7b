/*
 * An ImageSpan that shows a rendered bitmap while keeping the Comment it stands for, so code that
 * reads the input's spans can recover the reply target.
 */
package ucux.app.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.entity.session.Comment;

public class CommentReplyBitmapSpan extends ImageSpan {

    /**
     * Read once when the class loads, so UXApp.instance() must already exist by then.
     */
    public static final int COMMENT_TAG_TEXT_COLOR = UXApp.instance().getResources().getColor(R.color.gray_text);

    Comment comment;

    public CommentReplyBitmapSpan(Context context, Bitmap b, Comment comment) {
        super(context, b);
        this.comment = comment;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(COMMENT_TAG_TEXT_COLOR);
        ds.setUnderlineText(false);
    }
}
