package ms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Button whose left drawable and text are centred together as one group. */
public class LeftDrawableCenterButton extends AppCompatButton {

    public LeftDrawableCenterButton(Context context) {
        super(context);
    }

    public LeftDrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftDrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = centerLeftDrawable(this, canvas);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Draws the text left-aligned and moves the canvas so that drawable, padding and text sit in
     * the middle; returns the canvas save count to restore.
     */
    static int centerLeftDrawable(TextView view, Canvas canvas) {
        int save = canvas.save();
        Drawable left = view.getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = view.getPaint().measureText(view.getText().toString());
            float content = textWidth + left.getIntrinsicWidth() + view.getCompoundDrawablePadding();
            float free = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - content;
            if (free > 0) {
                if ((view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT) {
                    view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                canvas.translate(free / 2, 0);
            }
        }
        return save;
    }
}
