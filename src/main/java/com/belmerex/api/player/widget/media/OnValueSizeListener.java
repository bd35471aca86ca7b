package com.belmerex.api.player.widget.media;

import android.graphics.RectF;

/**
 * Told when the user drags or resizes the PPT window, or moves the pointer over it.
 */
public interface OnValueSizeListener {
    void onValueChange(RectF rectF, int position);

    void onValueChangeEnd();

    void onDrag();

    void onUp();

    void OnDown();

    void onMouse(float x, float y);
}
