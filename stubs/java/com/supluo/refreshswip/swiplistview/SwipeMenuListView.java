// Stand-in for the swipe-menu list module com.supluo.refreshswip, which no registry serves. A
// ListView whose rows, given a SwipeMenuCreator, carry a menu: a row dragged left past half its
// menu's width opens it (any other open row closes); a tap on a menu button goes to the
// OnMenuItemClickListener, and the menu closes unless the listener returns true.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** True while a finger is swiping a row of any SwipeMenuListView. */
    private static boolean sSwiping;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final Interpolator mCloseInterpolator = new DecelerateInterpolator();
    private final Interpolator mOpenInterpolator = new DecelerateInterpolator();
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mDownOffset;
    private SwipeMenuLayout mTouchLayout;
    private SwipeMenuLayout mOpenLayout;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static boolean isOpen() {
        return sSwiping;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setAdapter(ListAdapter adapter, SwipeMenuCreator creator) {
        mMenuCreator = creator;
        setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (sSwiping || startsSwipe(ev)) {
                    mTouchLayout.dragTo(mDownOffset - (int) (ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sSwiping) {
                    sSwiping = false;
                    if (mTouchLayout.getOffset() > mTouchLayout.getMenuWidth() / 2) {
                        mTouchLayout.smoothOpenMenu();
                        mOpenLayout = mTouchLayout;
                    } else {
                        mTouchLayout.smoothCloseMenu();
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        sSwiping = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        mDownOffset = mTouchLayout == null ? 0 : mTouchLayout.getOffset();
        if (mOpenLayout != null && mOpenLayout != mTouchLayout && mOpenLayout.isOpen()) {
            mOpenLayout.smoothCloseMenu();
            mOpenLayout = null;
        }
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        if (mTouchLayout != null && mTouchLayout.canSwipe() && Math.abs(dx) > mTouchSlop
                && Math.abs(dx) > Math.abs(dy)) {
            sSwiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    /** Wraps the app's adapter: each row's view sits in a SwipeMenuLayout with the row's menu. */
    private class MenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (mOpenLayout != null) {
                        mOpenLayout.closeMenu(); // its row may now show another item
                        mOpenLayout = null;
                    }
                }
            });
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mMenuCreator == null) {
                return mAdapter.getView(position,
                        convertView instanceof SwipeMenuLayout ? null : convertView, parent);
            }
            int menuType = mMenuCreator.getMenuItemViewType(position);
            if (convertView instanceof SwipeMenuLayout && ((SwipeMenuLayout) convertView).getMenuViewType() == menuType) {
                SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
                View content = mAdapter.getView(position, layout.getContentView(), parent);
                if (content == layout.getContentView()) {
                    if (layout.getPosition() != position) {
                        layout.closeMenu(); // reused for another row
                    }
                    layout.setPosition(position);
                    return layout;
                }
                return wrap(position, content, parent, menuType);
            }
            return wrap(position, mAdapter.getView(position, null, parent), parent, menuType);
        }

        private View wrap(int position, View content, ViewGroup parent, int menuType) {
            SwipeMenu menu = mMenuCreator.getSwipeMenu(getContext(), position);
            if (menu == null) {
                return content;
            }
            menu.setViewType(menuType);
            SwipeMenuView menuView = new SwipeMenuView(menu, SwipeMenuListView.this);
            menuView.setOnSwipeItemClickListener(this);
            SwipeMenuLayout layout = new SwipeMenuLayout(content, menuView, mCloseInterpolator, mOpenInterpolator);
            layout.setPosition(position);
            layout.setMenuViewType(menuType);
            return layout;
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            boolean keepOpen = mOnMenuItemClickListener != null
                    && mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
            if (!keepOpen && view.getParent() instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) view.getParent()).smoothCloseMenu();
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
