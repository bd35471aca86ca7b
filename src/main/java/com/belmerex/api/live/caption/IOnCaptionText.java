package com.belmerex.api.live.caption;

/**
 * Told each recognised caption line.
 */
public interface IOnCaptionText {
    void onCaptionTextVule(String text);
}
