package com.belmerex.api.widget.audioPlay;

public class AudioPlayer {
}
