package com.fenrovio.android.util

import android.support.v4.app.FragmentActivity

/** Hides the fragment added under [tag], if there is one and it is shown. */
fun FragmentActivity.autoHide(tag: String) {
    val fragment = supportFragmentManager.findFragmentByTag(tag) ?: return
    if (!fragment.isHidden) {
        supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
    }
}
