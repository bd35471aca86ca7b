// Stand-in for the wheel widget module com.lee.wheel, which no registry serves: a TosGallery that
// runs vertically, picking the item in its middle.
package com.lee.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends TosGallery {
    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVertical = true;
    }
}
