/*
 * A clickable text span that draws its text in a given color without underline and, when tapped,
 * opens the user detail screen for its stored key. The start and end indexes and the using flag
 * are only stored and exposed for callers; the click reads only the key.
 */
package ucux.app.components;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import ucux.app.utils.AppUtil;
import ucux.app.contact.detail.ContactDetailMgr;

public class NameClickSpan extends ClickableSpan {

    private boolean isUsingFlag = false;

    private int startIndex = 0;

    private int endIndex = 0;

    private long primaryKey = 0;

    private int color = Color.parseColor("#6AB7ED");

    /**
     * The passed color overrides the field's default, so that default never applies to spans built
     * through this constructor.
     */
    public NameClickSpan(int startIndex, int endIndex, long primaryKey,int color) {
        this.color=color;
        changeData(startIndex, endIndex, primaryKey);
    }

    public void changeData(int start, int end, long keyValue) {
        this.startIndex = start;
        this.endIndex = end;
        this.primaryKey = keyValue;
    }

    public boolean isUsingFlag() {
        return isUsingFlag;
    }

    public void setUsingFlag(boolean usingFlag) {
        isUsingFlag = usingFlag;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public void onClick(View widget) {
        try {
            // Keys of 0 or below are ignored, so a span without a user does nothing when tapped.
            if (primaryKey > 0)
                ContactDetailMgr.runUserDetailActy(widget.getContext(), primaryKey);
        } catch (Exception e) {
            // Errors are shown as a toast rather than leaving the click handler.
            AppUtil.showTostMsg(widget.getContext(), e);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {//重写此方法设置点击文字样式
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
