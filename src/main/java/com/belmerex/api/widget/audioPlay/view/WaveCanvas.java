package com.belmerex.api.widget.audioPlay.view;

public class WaveCanvas {
}
