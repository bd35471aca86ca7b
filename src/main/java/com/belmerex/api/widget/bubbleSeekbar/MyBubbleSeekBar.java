package com.belmerex.api.widget.bubbleSeekbar;

public class MyBubbleSeekBar extends android.view.View {
}
