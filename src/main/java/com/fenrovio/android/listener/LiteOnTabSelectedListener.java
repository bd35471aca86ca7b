package com.fenrovio.android.listener;

import android.support.design.widget.TabLayout;

/** TabLayout listener that only needs onTabSelected; the other callbacks do nothing. */
public interface LiteOnTabSelectedListener extends TabLayout.OnTabSelectedListener {

    @Override
    default void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    default void onTabReselected(TabLayout.Tab tab) {
    }
}
