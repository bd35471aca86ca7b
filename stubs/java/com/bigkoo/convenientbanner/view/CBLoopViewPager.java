// Stand-in for ConvenientBanner 2.0 (com.bigkoo.convenientbanner), which no registry serves: the
// ViewPager inside a ConvenientBanner; looping is done by the banner's adapter.
package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CBLoopViewPager extends ViewPager {
    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
