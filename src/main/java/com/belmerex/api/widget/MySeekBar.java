package com.belmerex.api.widget;

public class MySeekBar extends android.widget.SeekBar {
}
