// Stand-in for the swipe-menu list module com.supluo.refreshswip, which no registry serves:
// the buttons a row shows when swiped left, with its menu view type.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();
    private int mViewType;
    private boolean mShowMenu = true;
    private boolean mShowTopDivider;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    /** False: rows with this menu don't swipe. */
    public boolean isShowMenu() {
        return mShowMenu;
    }

    public void setShowMenu(boolean showMenu) {
        mShowMenu = showMenu;
    }

    public boolean isShowTopDivider() {
        return mShowTopDivider;
    }

    public void setShowTopDivider(boolean showTopDivider) {
        mShowTopDivider = showTopDivider;
    }
}
