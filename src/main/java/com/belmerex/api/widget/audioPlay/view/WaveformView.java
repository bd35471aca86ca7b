package com.belmerex.api.widget.audioPlay.view;

public class WaveformView extends android.view.View {
}
