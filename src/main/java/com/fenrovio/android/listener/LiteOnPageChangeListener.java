package com.fenrovio.android.listener;

import android.support.v4.view.ViewPager;

/** ViewPager listener whose callbacks do nothing; override the ones needed. */
public abstract class LiteOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
