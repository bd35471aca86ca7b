// Stand-in for the wheel widget module com.lee.wheel, which no registry serves: a view showing the
// items of an Adapter with one of them selected; the listener hears each change of selection.
package com.lee.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    private OnItemSelectedListener mOnItemSelectedListener;
    private int mSelectedPosition = -1;

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /** Records the selection and tells the listener when it changed (-1: nothing selected). */
    protected void selectionChanged(int position, boolean force) {
        if (position == mSelectedPosition && !force) {
            return;
        }
        mSelectedPosition = position;
        if (mOnItemSelectedListener == null) {
            return;
        }
        T adapter = getAdapter();
        if (position < 0 || adapter == null || position >= adapter.getCount()) {
            mOnItemSelectedListener.onNothingSelected(this);
        } else {
            mOnItemSelectedListener.onItemSelected(this, getChildAt(position), position, adapter.getItemId(position));
        }
    }
}
