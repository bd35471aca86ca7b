/*
 * A Switch subclass that adds nothing; its only constructor is the two-argument one that XML
 * inflation calls.
 */
package com.belmerex.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the editor screens.
 */
public class BelmerexSwitchButton extends Switch {

    public BelmerexSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
