/*
 * Gives all three TextWatcher callbacks empty bodies, so a subclass overrides only the ones it
 * uses, such as afterTextChanged.
 */
package com.fenrovio.android.listener;

import android.text.Editable;
import android.text.TextWatcher;

/** TextWatcher whose callbacks do nothing; override the ones needed. */
public abstract class LiteTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
