package ms.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrovio.android.widget.ClearableEditText;

/** EditText with a clear button (the same widget as ClearableEditText). */
public class ClearEditText extends ClearableEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
