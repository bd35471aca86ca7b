/*
 * An EditText that switches between editable and read-only. It changes its focusability and
 * installs a touch listener. Each nested class implements both InputFilter and OnTouchListener,
 * and switchEditable uses them only as the touch listener.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 可编辑与不可编辑的切换
 */

public class EditableSwitchEditText extends EditText {

    public EditableSwitchEditText(Context context) {
        super(context);
    }

    public EditableSwitchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditableSwitchEditText(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * true makes the field focusable again, and its listener returns false so touches go on to
     * normal handling. false first hides the soft keyboard for this window, then clears focus and
     * turns focus off. Its listener returns true, which consumes every touch.
     */
    public void switchEditable(boolean isEditable) {
        if(isEditable) {
            InputFilter filter = new EditableInputFilter();
            setFocusable(true);
            setFocusableInTouchMode(true);
            this.setOnTouchListener((OnTouchListener) filter);
        }
        else {
            InputMethodManager inputmanger = (InputMethodManager)
                    getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(getWindowToken(),0);
            InputFilter filter = new UnEditableInputFilter();
            clearFocus();
            setFocusable(false);
            setFocusableInTouchMode(false);
            this.setOnTouchListener((OnTouchListener) filter);
        }

    }

    private static class EditableInputFilter implements InputFilter,OnTouchListener {


        /**
         * Returning null accepts the edit unchanged.
         */
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            return null;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    private static class UnEditableInputFilter implements InputFilter,OnTouchListener {

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // An empty source means a deletion. Returning the replaced slice of dest keeps that
            // text: deleting positions 2 to 4 returns dest.subSequence(2, 4). Any insertion
            // returns "" and is dropped.
            if(source.length() < 1)
                return dest.subSequence(dstart, dend);
            return "";
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }
}
