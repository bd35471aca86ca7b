/*
 * Adds a clear button to an AppCompatEditText as its end compound drawable, shown only while the
 * field is focused and holds text. The view listens to its own focus and text changes and calls
 * updateClearButton on each one. A focus listener set from outside is kept and still called after
 * the view's own handling. A touch released over the button's area empties the text and then tells
 * the ClearCallBack.
 */
package com.fenrovio.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * EditText with a clear button at its end while it is focused and not empty; tapping the button
 * empties the text.
 */
public class ClearableEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    /**
     * Focus listener set by callers; the view itself stays registered as the real listener.
     */
    private OnFocusChangeListener mOuterFocusListener;
    private ClearCallBack mClearCallBack;

    /** Told after the clear button emptied the text. */
    public interface ClearCallBack {
        void onClear();
    }

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of getCompoundDrawables is the right drawable; if none was set in the layout, a
        // light grey oval is used.
        Drawable end = getCompoundDrawables()[2];
        if (end == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.LTGRAY);
            end = circle;
        }
        // The button is sized from the text size, so 20px text gives a 24px square.
        int size = (int) (getTextSize() * 1.2f);
        end.setBounds(0, 0, size, size);
        mClearDrawable = end;
        // This calls super, because the overridden setter below only stores the listener and would
        // never register this view.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        updateClearButton();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mOuterFocusListener = l;
    }

    public void setClearCallBack(ClearCallBack callBack) {
        mClearCallBack = callBack;
    }

    private void updateClearButton() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area starts the button's width plus the right padding in from the view's
            // right edge, so any touch with x at or beyond that counts as a tap.
            int left = getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
            if (event.getX() >= left) {
                setText("");
                if (mClearCallBack != null) mClearCallBack.onClear();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateClearButton();
        if (mOuterFocusListener != null) {
            mOuterFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mClearDrawable != null) updateClearButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
