// Stand-in for SmartRefreshLayout 1.0.5 (com.scwang.smartrefresh), which no registry serves:
// the view shown above the content while it is pulled down and while it refreshes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** The user is pulling; {@code release} is true once letting go would refresh. */
    void onPulling(boolean release);

    void onRefreshing();

    void onFinish(boolean success);
}
