/*
 * Reports each finger lift on the text field to one listener, and still lets the normal EditText
 * touch handling run.
 */
package ms.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** EditText that tells a listener when the user taps it. */
public class TapEditText extends AppCompatEditText {

    public interface OnEditTextTapListener {
        void onEditTextTaped();
    }

    private OnEditTextTapListener mListener;

    public TapEditText(Context context) {
        super(context);
    }

    public TapEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TapEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEditTapListener(OnEditTextTapListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP ends every touch gesture, so a drag or long press also reports a tap; the
        // listener runs before the normal handling.
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onEditTextTaped();
        }
        return super.onTouchEvent(event);
    }
}
