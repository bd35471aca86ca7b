// Stand-in for AndroidSwipeLayout 1.2 (com.daimajia.swipe), which no registry serves: the item
// manager of a RecyclerSwipeAdapter. bindView ties a row's SwipeLayout to its position and sets it
// open or closed as that position was left; in Single mode opening one row closes the others.
package com.daimajia.swipe.adapters;

import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeItemRecyclerManger {
    private final RecyclerSwipeAdapter<?> mAdapter;
    private Attributes.Mode mMode = Attributes.Mode.Single;
    private final Set<Integer> mOpenPositions = new HashSet<>();
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();

    public SwipeItemRecyclerManger(RecyclerSwipeAdapter<?> adapter) {
        mAdapter = adapter;
    }

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        mOpenPositions.clear();
    }

    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    public void bindView(View target, int position) {
        int resId = mAdapter.getSwipeLayoutResourceId(position);
        SwipeLayout layout = (SwipeLayout) target.findViewById(resId);
        if (layout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        PositionListener listener = (PositionListener) layout.getTag(resId);
        if (listener == null) {
            listener = new PositionListener();
            layout.addSwipeListener(listener);
            layout.setTag(resId, listener);
        }
        listener.position = position;
        mShownLayouts.add(layout);
        // This calls the listener-firing open() and close(), so in Single mode restoring a closed
        // recycled row to open first closes the other shown rows; the library restores a row's
        // state without animation or callbacks.
        if (isOpen(position)) {
            layout.open();
        } else {
            layout.close();
        }
    }

    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout layout : new ArrayList<>(mShownLayouts)) {
            layout.close();
        }
    }

    public void closeItem(int position) {
        mOpenPositions.remove(position);
        for (SwipeLayout layout : new ArrayList<>(mShownLayouts)) {
            PositionListener l = (PositionListener) layout.getTag(mAdapter.getSwipeLayoutResourceId(position));
            if (l != null && l.position == position) {
                layout.close();
            }
        }
    }

    private void closeAllExcept(SwipeLayout keep) {
        for (SwipeLayout layout : new ArrayList<>(mShownLayouts)) {
            if (layout != keep) layout.close();
        }
    }

    private class PositionListener extends SimpleSwipeListener {
        int position;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                mOpenPositions.clear();
            }
            mOpenPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpenPositions.remove(position);
        }
    }
}
