/*
 * Handles a touch itself only when it lands on a ClickableSpan in the laid-out text. findLink maps
 * the touch to a character offset and looks for a span there.
 */
package ucux.frame.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 文字里的链接可以点击；点在链接以外的地方，事件交给外层（列表行的点击、长按照常）
 */
public class UxLinkFixedTextView extends AppCompatTextView {

    public UxLinkFixedTextView(Context context) {
        super(context);
    }

    public UxLinkFixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UxLinkFixedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = findLink(event);
        if (span == null) {
            // Returning false lets the parent, such as a list row, handle the touch.
            return false;
        }
        // Each event on a link is consumed, and the link fires once, on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            span.onClick(this);
        }
        return true;
    }

    private ClickableSpan findLink(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return null;
        }
        // The touch is moved into layout coordinates by removing padding and adding scroll.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        // A touch past the end of a line's text would otherwise map to the line's last character
        // and could hit a link there.
        if (x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
