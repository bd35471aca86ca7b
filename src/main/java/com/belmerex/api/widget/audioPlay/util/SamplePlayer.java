package com.belmerex.api.widget.audioPlay.util;

public class SamplePlayer {
}
