/*
 * A clickable span that builds the reply prefix text for a Comment and records the range that text
 * covers. It draws the text grey and without an underline.
 */
package ucux.app.components;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.entity.session.Comment;

/**
 * 评论回复的span，对应评论实体类
 */
public class CommentReplySpan extends ClickableSpan {

    public static final int COMMENT_TAG_TEXT_COLOR = UXApp.instance().getResources().getColor(R.color.gray_text);

    // region 内容和状态

    /**
     * 对应的评论对象
     */
    public Comment comment;

    public String content;

    public int start;

    public int end;


    public CommentReplySpan(Comment comment) {
        //为了图形化显示选定评论人的内容
        initContent(comment);
    }

    /**
     * Can be called again to retarget the span. content becomes "回复 " plus the commenter's name
     * and a colon, and end follows its length.
     */
    public void initContent(Comment comment) {
        this.comment = comment;
        //为了图形化显示选定评论人的内容
        content = "回复 " + comment.getUName() + ":";
        start = 0;
        end = content.length();
    }


    // endregion

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(COMMENT_TAG_TEXT_COLOR);
        ds.setUnderlineText(false);
    }


}
