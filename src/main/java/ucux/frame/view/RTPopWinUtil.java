/*
 * Wraps a focusable PopupWindow whose content is a ListView. create must run before any other call
 * except hide, since the window and list exist only after it. The caller sets the adapter and
 * listeners through getListView, calls update so the height follows the rows, and then shows the
 * window anchored or at a location.
 */
package ucux.frame.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 右上角弹出的菜单窗口：一个列表，调用方设置其适配器和点击监听。
 * create 给出窗口的宽高、列表内边距(dp)和最大宽高；update 按列表内容重算高度，超过最大高度时截断。
 */
public class RTPopWinUtil {

    private final Context mContext;
    private PopupWindow mPopWin;
    private ListView mListView;
    private int mMaxWidth;
    private int mMaxHeight;

    public RTPopWinUtil(Context context) {
        mContext = context;
    }

    public void create(int width, int height, int paddingDp, int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mListView = new ListView(mContext);
        // The dp padding is converted to pixels by screen density. For example, 8dp at density 2
        // gives 16px left and right and 8px top and bottom.
        int padding = (int) (paddingDp * mContext.getResources().getDisplayMetrics().density);
        mListView.setPadding(padding, padding / 2, padding, padding / 2);
        mListView.setBackgroundColor(0xFF37474F);
        mPopWin = new PopupWindow(mListView, limit(width, maxWidth), limit(height, maxHeight), true);
        // A transparent background drawable together with outside touch lets a touch outside the
        // window dismiss it.
        mPopWin.setBackgroundDrawable(new ColorDrawable(0));
        mPopWin.setOutsideTouchable(true);
    }

    private static int limit(int size, int max) {
        // Sizes are capped only when max is positive, and MATCH_PARENT also becomes max. For
        // example, width 800 with max 600 gives 600.
        if (max > 0 && (size > max || size == ViewGroup.LayoutParams.MATCH_PARENT))
            return max;
        return size;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * 列表内容变化后调用：按各行高度重算窗口高度
     */
    public void update() {
        ListAdapter adapter = mListView.getAdapter();
        // Without an adapter or a positive max height, the window keeps its height and is only
        // refreshed.
        if (adapter != null && mMaxHeight > 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    mMaxWidth > 0 ? mMaxWidth : mContext.getResources().getDisplayMetrics().widthPixels,
                    View.MeasureSpec.AT_MOST);
            int height = mListView.getPaddingTop() + mListView.getPaddingBottom();
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, mListView);
                // Rows are measured up to the max width, or the screen width, with unlimited
                // height, and each adds one divider. For example, three 120px rows with 2px
                // dividers and 8px top and bottom padding give 16 + 3 × 122 = 382px before the
                // cap.
                item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height += item.getMeasuredHeight() + mListView.getDividerHeight();
            }
            mPopWin.setHeight(Math.min(height, mMaxHeight));
        }
        mPopWin.update();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopWin.showAsDropDown(anchor, xoff, yoff);
    }

    public void show(View parent, int x, int y, int gravity) {
        mPopWin.showAtLocation(parent, gravity, x, y);
    }

    /** Shows the window half as wide as the screen, placed like show(). */
    public void showHalfPopAtLocation(View parent, int gravity, int x, int y) {
        // The half-screen width stays set for later shows too.
        mPopWin.setWidth(mContext.getResources().getDisplayMetrics().widthPixels / 2);
        mPopWin.showAtLocation(parent, gravity, x, y);
    }

    public void hide() {
        if (mPopWin != null && mPopWin.isShowing())
            mPopWin.dismiss();
    }
}
