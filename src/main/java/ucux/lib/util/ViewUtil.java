package ucux.lib.util;

import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.AbsListView;

/**
 * 视图工具
 */
public class ViewUtil {

    /**
     * 下拉刷新圈的颜色
     */
    public static int[] getColorSchemeResources() {
        return new int[]{android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light};
    }

    public static void setColorSchemeResources(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(getColorSchemeResources());
    }

    public static int dpToPx(Resources resources, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Scrolls so that the item at position stands offset pixels below the list's top.
     */
    public static void smoothScrollToPositionFromTop(AbsListView listView, int position, int offset) {
        listView.smoothScrollToPositionFromTop(position, offset);
    }

    /**
     * A list inside a scrolling parent: lets the parent do the scrolling.
     */
    public static void fixNestedScroll(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }
}
