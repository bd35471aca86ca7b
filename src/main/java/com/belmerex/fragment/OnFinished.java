package com.belmerex.fragment;

/**
 * Told once when a fragment has laid out its views.
 */
public interface OnFinished {
    void onFinished();
}
