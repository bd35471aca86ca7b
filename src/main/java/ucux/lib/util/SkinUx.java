package ucux.lib.util;

import android.view.View;

import easy.skin.attr.SkinAttr;

/**
 * 换肤通知
 */
public class SkinUx {

    /**
     * Told when a skin is applied; returns whether it handled the change.
     */
    public interface OnSkinChangedListener {
        boolean onSkinChanged();
    }

    /**
     * A skin attribute that changes nothing on its view and only passes each skin switch on to a
     * listener (for lists that rebind their rows).
     */
    public static class SkinObservable extends SkinAttr {
        private final OnSkinChangedListener listener;

        public SkinObservable(OnSkinChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean apply(View view) {
            return listener != null && listener.onSkinChanged();
        }
    }
}
