/*
 * Shows and hides the soft keyboard through InputMethodManager and follows its height from the
 * decor view's global layout passes. observeSoftKeyboard returns the listener it registers. The
 * caller must pass that same object to removeSoftKeyboardObserver.
 */
package ucux.frame.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示、隐藏和高度变化的监听
 */
public class KeyboardUtil {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    public static void showSoftKeyboard(Context context, View view) {
        // Focus comes first, since showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            hideSoftKeyboard(activity.getWindow());
        }
    }

    public static void hideSoftKeyboard(Window window) {
        if (window == null) {
            return;
        }
        View view = window.getCurrentFocus();
        // Without a focused view, the decor view is used; its window token belongs to the same
        // window.
        if (view == null) {
            view = window.getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 按窗口可见区域的变化判断软键盘：被遮住的高度超过屏幕的1/4时算作显示；只在变化时通知
     *
     * @return 要在 {@link #removeSoftKeyboardObserver} 里移除的监听
     */
    public static ViewTreeObserver.OnGlobalLayoutListener observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decor = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1, so the first layout pass always notifies, even when the keyboard
            // height is 0.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decor.getWindowVisibleDisplayFrame(rect);
                int screenHeight = decor.getRootView().getHeight();
                // This is the part of the root view below the visible frame, and max keeps it from
                // going negative. For example, a 2000px root with a visible bottom of 1200 gives
                // 800. That is more than 2000/4 = 500, so visible is true.
                int keyboardHeight = Math.max(0, screenHeight - rect.bottom);
                if (keyboardHeight != lastHeight) {
                    lastHeight = keyboardHeight;
                    listener.onSoftKeyBoardChange(keyboardHeight, keyboardHeight > screenHeight / 4);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(l);
        return l;
    }

    public static void removeSoftKeyboardObserver(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity != null && listener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
