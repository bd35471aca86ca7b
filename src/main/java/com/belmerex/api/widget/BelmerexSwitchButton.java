package com.belmerex.api.widget;

public class BelmerexSwitchButton extends android.widget.CompoundButton {
}
