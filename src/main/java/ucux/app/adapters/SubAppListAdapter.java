/*
 * Lists sub-apps as rows of icon and name, and supplies the swipe-menu pieces that a
 * SwipeMenuListView needs for each row. It acts as its own wrapped adapter, so the list treats it
 * as both the outer and the inner adapter. Rows are built in getView and filled by bindValues.
 * createMenuLayout wraps a row's content view together with a per-row menu from createMenuView,
 * whose item clicks come back to onItemClick and are forwarded to the registered listener.
 */
package ucux.app.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuLayout;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;
import com.supluo.refreshswip.swiplistview.SwipeMenuView;

import java.util.ArrayList;
import java.util.List;

import ms.view.RoundImageView;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.impl.ISubAppView;

public class SubAppListAdapter extends BaseAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener{
    public static final String TAG = "SwipeMenuAdapter";
    /**
     * Never null; changeDatas mutates this list in place rather than replacing it, so a list
     * passed to the constructor stays shared with the caller.
     */
    private List<ISubAppView> datas;
    private Context mContext;
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;

    public SubAppListAdapter(Context ctx) {
        this(ctx, new ArrayList<ISubAppView>());
    }

    public SubAppListAdapter(Context ctx, List<ISubAppView> dataList) {
        mContext = ctx;
        this.datas = dataList == null ? new ArrayList<ISubAppView>() : dataList;
    }

    public <T extends ISubAppView> void changeDatas(List<T> dataList) {
        // Copying first matters when the argument is this adapter's own list: clearing datas would
        // otherwise empty the source before addAll runs. Unlike remove, this method does not call
        // notifyDataSetChanged.
        List<T> newDatas = dataList == null ? new ArrayList<T>() : new ArrayList<T>(dataList);
        this.datas.clear();
        this.datas.addAll(newDatas);
    }

    public boolean remove(int position) {
        boolean result = false;
        // The index must be in 0..size-1; an out-of-range position returns false and leaves the
        // list and its views untouched.
        if (position >= 0 && position <= this.datas.size() - 1) {
            this.datas.remove(position);
            this.notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_subapp_common, null);
            holder.appImage = (RoundImageView) convertView.findViewById(R.id.app_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
            holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.check_box);
            // The checkbox in the shared row layout is hidden for every row in this list.
            holder.checkBox.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ISubAppView curData = datas.get(position);
        bindValues(holder, curData);
        return convertView;
    }

    private void bindValues(final ViewHolder holder, ISubAppView subApp) {
        // A default icon of 0 means none was given, so the generic sub-app placeholder is passed
        // to ImageLoader as the fallback resource instead.
        int defRes = subApp.getDefaultIcon() == 0 ? R.drawable.skin_ph_subapp : subApp.getDefaultIcon();
        ImageLoader.load(subApp.getIcon(), holder.appImage, defRes);
        holder.nameText.setText(subApp.getName());
    }


    /**
     * parent must be a SwipeMenuListView, since it is cast to read the open and close
     * interpolators that the new layout animates with. Position and view type are stored on the
     * layout.
     */
    public SwipeMenuLayout createMenuLayout(int position, View contentView,
                                            ViewGroup parent, int viewType) {
        SwipeMenuView menuView = createMenuView(parent, position);
        SwipeMenuLayout swipeMenuLayout = new SwipeMenuLayout(contentView, menuView,
                ((SwipeMenuListView) parent).getCloseInterpolator(),
                ((SwipeMenuListView) parent).getOpenInterpolator());
        swipeMenuLayout.setPosition(position);
        swipeMenuLayout.setMenuViewType(viewType);
        return swipeMenuLayout;
    }

    public SwipeMenuView createMenuView(ViewGroup parent, int position) {
        // The menu carries only the row's view type, which is BaseAdapter's default of 0 here; no
        // menu items are added in this method.
        SwipeMenu menu = new SwipeMenu(mContext);
        menu.setViewType(getItemViewType(position));
        SwipeMenuView menuView = new SwipeMenuView(menu,
                (SwipeMenuListView) parent);
        // Registers this adapter so taps on menu items reach onItemClick.
        menuView.setOnSwipeItemClickListener(this);
        return menuView;
    }

    /**
     * dp to px
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // Forwards only when a listener is set and SwipeMenuListView reports no open menu; the row
        // index comes from the menu view, not from the arguments.
        if (onMenuItemClickListener != null && !SwipeMenuListView.isOpen()) {
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
    }

    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    private static class ViewHolder {
        public SwipeMenuLayout swipeMenuLayout;
        public RoundImageView appImage;         //应用图标
        public TextView nameText;           //应用名称
        public AppCompatCheckBox checkBox;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        // Returning itself means there is no separate inner adapter to unwrap.
        return this;
    }
}
