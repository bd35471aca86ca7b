/*
 * Centres the check mark drawable and text as one group by sharing LeftDrawableCenterButton's
 * canvas shift.
 */
package ms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/** CheckBox (drawn with a left drawable as its mark) whose drawable and text are centred together. */
public class LeftDrawableCenterCheckBox extends AppCompatCheckBox {

    public LeftDrawableCenterCheckBox(Context context) {
        super(context);
    }

    public LeftDrawableCenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftDrawableCenterCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is shifted before the checkbox draws and restored right after, so the shift
        // does not leak into later drawing.
        int save = LeftDrawableCenterButton.centerLeftDrawable(this, canvas);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
