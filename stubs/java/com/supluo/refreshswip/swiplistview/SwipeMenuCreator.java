// Stand-in for the swipe-menu list module com.supluo.refreshswip, which no registry serves:
// gives a SwipeMenuListView the menu of each row and the menu's view type.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;

public interface SwipeMenuCreator {
    SwipeMenu getSwipeMenu(Context context, int position);

    int getMenuViewTypeCount();

    /** Rows whose menus have the same type may share a menu view. */
    int getMenuItemViewType(int position);
}
