package com.belmerex.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the micro-lesson screens.
 */
public class BaseActivity extends FragmentActivity {
}
