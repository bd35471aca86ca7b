package com.belmerex.api.widget.audioPlay.view;

public class WaveSurfaceView extends android.view.SurfaceView {
}
