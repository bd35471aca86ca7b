// Stand-in for ConvenientBanner 2.0 (com.bigkoo.convenientbanner), which no registry serves: makes
// the view of one banner page and fills it with that page's item.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
