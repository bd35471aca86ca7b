/*
 * Shows a focusable drop-down of live-stream menu entries, each row drawing an icon and a label
 * from a LiveMoreMenu, and reports the tapped entry to a listener. The constructor inflates the
 * layout, binds the list view, sizes the window from the entry count and installs MenuAdapter,
 * whose MenuVH holders fill each row. The overridden getters return the sizes computed at
 * construction rather than the window's own values. Taps arrive in onMenuItemClick; when no
 * listener was given, the entry's text is shown as a toast instead.
 */
package ucux.live.activity.livepush.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.fenrovio.android.util.Util_dimenKt;

import java.util.List;

import ms.widget.QuickAdapter;

import ucux.frame.util.AppUtil;
import ucux.live.R;

/**
 * 直播更多菜单
 */
public class LiveMoreMenuPopwin extends PopupWindow {

    @BindView(R.id.lv_live_more_menu)
    ListView mListView;

    Context mContext;
    View mView;
    List<LiveMoreMenu> mMenus;
    OnLiveMoreMenuClickListener mListener;
    MenuAdapter mAdapter;
    int mWidth, mHeight;

    public LiveMoreMenuPopwin(Context context, List<LiveMoreMenu> menus, OnLiveMoreMenuClickListener lstener) {
        super(context);

        mContext = context;
        mMenus = menus;
        mListener = lstener;

        mView = LayoutInflater.from(context).inflate(R.layout.popup_live_more_menu, null);
        setContentView(mView);
        // Binding must happen before mListView is used below, because it fills that field from the
        // inflated mView.
        ButterKnife.bind(this, mView);

        int size = menus.size();
        mWidth = Util_dimenKt.dip(context, 120);
        // Each row gets 32dp, plus an 8dp gap between rows. For three entries that is 3*32 + 2*8 =
        // 112dp, which dip converts to pixels.
        mHeight = Util_dimenKt.dip(context, 32) * size + Util_dimenKt.dip(context, 8) * (size - 1);
        setWidth(mWidth);
        setHeight(mHeight);
        // Being focusable and outside-touchable, together with the background drawable set below,
        // lets a touch outside the window dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        mAdapter = new MenuAdapter(context, menus);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @OnItemClick(R.id.lv_live_more_menu)
    void onMenuItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            LiveMoreMenu menu = mAdapter.getItem(position);
            if (mListener != null) mListener.onLiveMoreMenuClick(this, menu);
            else AppUtil.showToast(mContext, menu.text);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mContext, e);
        }
    }

    class MenuAdapter extends QuickAdapter<LiveMoreMenu, MenuVH> {

        public MenuAdapter(Context context) {
            super(context);
        }

        public MenuAdapter(Context context, List<LiveMoreMenu> datas) {
            super(context, datas);
        }

        @Override
        public MenuVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuVH(LayoutInflater.from(mContext).inflate(R.layout.holder_live_pop_more_menu_item, null));
        }

        @Override
        public void onBindViewHolder(MenuVH holder, int position) {
            holder.bindValue(getItem(position));
        }
    }

    class MenuVH extends QuickAdapter.ViewHolder {

        LiveMoreMenu mMenu;
        View mView;
        ImageView ivIcon;
        TextView tvName;

        public MenuVH(View itemView) {
            super(itemView);
            mView = itemView;
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }

        /**
         * The holder keeps the entry it currently shows in mMenu; the icon is set from the entry's
         * drawable resource id.
         */
        public void bindValue(LiveMoreMenu menu) {
            mMenu = menu;
            ivIcon.setImageResource(menu.drawableId);
            tvName.setText(menu.text);
        }
    }

    /**
     * The popup itself is passed along with the tapped entry, so a handler can dismiss it or reuse
     * it.
     */
    public interface OnLiveMoreMenuClickListener {
        void onLiveMoreMenuClick(LiveMoreMenuPopwin pop, LiveMoreMenu menu);
    }
}
