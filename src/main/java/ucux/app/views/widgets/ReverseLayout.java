package ucux.app.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A grid of the adapter's views, numColumns to a row, whose rows stack from the bottom up: the
 * first row sits at the bottom (next to the tab bar it opens from). A tap on a cell reports the
 * cell's view and position.
 */
public class ReverseLayout extends LinearLayout {

    /** Supplies the cells: a count and a new view for each position. */
    public interface Adapter {
        int getCount();

        View getView(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Adapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mNumColumns = 4;

    public ReverseLayout(Context context) {
        this(context, null);
    }

    public ReverseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = Math.max(1, numColumns);
        fillViews();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        fillViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fillViews() {
        removeAllViews();
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % mNumColumns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(mNumColumns);
                // Each new row goes above the ones before it.
                addView(row, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            final View cell = mAdapter.getView(i);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(cell, position);
                }
            });
            row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
