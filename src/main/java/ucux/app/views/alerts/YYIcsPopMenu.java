/*
 * Builds a dropdown menu on a PopupWindow whose content is a ListView fed from an internal list of
 * MenuSourceData rows. Callers construct it with an Activity context, add items, attach an
 * item-click listener, then show it below or above a view. Clicks arrive through that listener,
 * and getCrrentData maps a position back to its row. The costume flag chosen at construction picks
 * the blue style (icons, width from a dimension, larger drop offset) or the plain white one. A
 * dismiss listener resets the selection state so one instance can be shown again.
 */
package ucux.app.views.alerts;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import ucux.app.R;

public class YYIcsPopMenu {
    private Context context;
    private PopupWindow popupWindow;
    private View view;
    private ListView listView;
    private PopAdapter mAdapter;
    private ArrayList<MenuSourceData> mListData;

    private int mCurrentPostion;// 当前position
    private boolean mUpdateColor;// 是否改变当前选择颜色
    private int mHeight;
    private boolean mBlue;// 是否蓝色
    private int mType;// 弹框背景类型

    /**
     * @param context
     * @param costume  是否重修布局
     * @param width
     * @param height
     */
    public YYIcsPopMenu(Context context, boolean costume, int width,
                        int height) {
        // context must be an Activity, because it is cast below to read the display; costume is
        // kept as mBlue and drives every later style choice.
        this.context = context;
        this.mBlue = costume;
        mListData = new ArrayList<MenuSourceData>();
        view = LayoutInflater.from(context).inflate(R.layout.pop_menu, null);
        listView = (ListView) view.findViewById(R.id.yy_pop_menu_list);
        if (costume) {
            listView.setBackgroundResource(R.color.deep_blue);
        } else {
            listView.setBackgroundColor(0xFFFFFFFF);
        }
        listView.setDividerHeight(0);
        listView.setDivider(new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(),
                        context.getResources().getColor(R.color.bg_withe))));
        WindowManager wm = ((Activity) context).getWindowManager();
        mHeight = wm.getDefaultDisplay().getHeight();
        mAdapter = new PopAdapter();
        listView.setAdapter(mAdapter);
        // With costume true the width is the popmenu_width dimension in pixels and the width
        // argument is ignored; with false the width argument is used; height is used in both
        // cases.
        popupWindow = new PopupWindow(view, costume ? context
                .getResources().getDimensionPixelSize(R.dimen.popmenu_width)
                : width, height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // -1 means no row is selected; the dismiss listener restores these same values.
        mCurrentPostion = -1;
        mUpdateColor = false;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, including one from an outside touch, keeps the popup, so this
                // instance can be shown again.
                mCurrentPostion = -1;
                mUpdateColor = false;
            }
        });
    }

    /**
     * 设置背景
     *
     * @param type
     */
    public void setBakBackground(int type) {
        mType = type;
        switch (type) {
            default:
                break;
        }
    }

    /**
     * 是否已经显示
     */
    public boolean isShow() {
        // Also false before the first show.
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 设置item点击事件
     *
     * @param listener
     */

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 添加item数据
     *
     * @param data
     */

    public void addItems(MenuSourceData[] data) {
        // Null or empty arrays are ignored; items are appended after existing ones in array order,
        // and duplicates are kept. The adapter is not notified here, so the list reads the new
        // rows when it is next laid out, such as on show.
        if (data == null || data.length < 1)
            return;
        for (int i = 0; i < data.length; i++) {
            mListData.add(data[i]);
        }

    }

    /**
     * 添加单个数据
     */

    public void addItem(MenuSourceData data) {
        // Null is ignored.
        if (data != null)
            mListData.add(data);
    }

    /**
     * 基于view底部弹出
     */

    public void showAsDropDown(View parent, int xoff) {
        // The y offset is fixed at 2 px. Focusable and outside-touchable are set after showing, so
        // update() is what applies them to the visible window, letting outside touches and the
        // back key reach it.
        popupWindow.showAsDropDown(parent, xoff, 2);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void showAsDropDown(View parent) {
        // Blue menus drop by popmenu_yoff pixels and plain ones by 2 px, with no horizontal
        // offset.
        popupWindow.showAsDropDown(
                parent,
                0,
                mBlue ? context.getResources().getDimensionPixelSize(
                        R.dimen.popmenu_yoff) : 2);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * 基于attach decorview显示位置
     *
     * @param parent
     * @param rl_subscribe
     */

    public void showAtLocation(View parent, View rl_subscribe) {
        int[] location = new int[2];
        int[] locationT0 = new int[2];
        parent.getLocationOnScreen(location);
        rl_subscribe.getLocationOnScreen(locationT0);

        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's natural
        // size, needed because the popup has not been laid out yet.
        view.measure(0, 0);
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();

        // Puts the popup's bottom edge on the top of rl_subscribe: e.g. rl_subscribe top at screen
        // y 1800 and popup height 300 gives 1500. This value is passed as the vertical coordinate;
        // the horizontal one is parent's screen x.
        int x = locationT0[1] - popupHeight;

        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP,
                location[0], x);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * 更新当前点击颜色
     */

    public void updateCurrentColor(int postion) {
        // Records the position and flag and redraws the visible rows; the dismiss listener sets
        // them back to -1 and false.
        mCurrentPostion = postion;
        mUpdateColor = true;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 返回
     */

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 获取点击后数据源
     */

    public MenuSourceData getCrrentData(int postion) {
        // mAdapter is always set by the constructor, so a position outside 0..size-1 makes
        // ArrayList.get throw IndexOutOfBoundsException instead of returning null.
        return mAdapter == null ? null : mAdapter
                .getItem(postion);
    }

    private final class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public MenuSourceData getItem(int position) {
            return mListData == null ? null : mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered and caches its three child
            // views in a ViewHolder tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.pop_menu_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.lGroupItemImage = (ImageView) convertView
                        .findViewById(R.id.menu_head);
                holder.iv_line = (ImageView) convertView
                        .findViewById(R.id.iv_line);
                holder.lGroupItemText = (TextView) convertView
                        .findViewById(R.id.menu_content);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置图片
            int lHeadResourceID = mListData.get(position).getmHeadResourceID();

            // Icons show only in blue mode and only for ids above 0; all other rows hide the icon,
            // so a recycled row cannot keep an old one.
            if (mBlue && lHeadResourceID > 0) {
                holder.lGroupItemImage.setVisibility(View.VISIBLE);
                holder.lGroupItemImage.setImageResource(lHeadResourceID);
            } else {
                holder.lGroupItemImage.setVisibility(View.GONE);
            }
            if (mBlue) {
                holder.lGroupItemText.setPadding(5, 0, 0, 0);
                holder.lGroupItemText.setText(mListData.get(position)
                        .getmContent());
                // The separator is hidden under the last row only: e.g. with 4 items, only
                // position 3 has none.
                if (mListData.size() - 1 == position) {
                    holder.iv_line.setVisibility(View.GONE);
                } else {
                    holder.iv_line.setVisibility(View.VISIBLE);
                }

            } else {
                // Plain mode always hides the icon and shows black centered text with a gray
                // separator; the separator's visibility is left as the layout set it.
                holder.lGroupItemText.setTextColor(context.getResources().getColor(R.color.black_text));
                holder.lGroupItemText.setGravity(Gravity.CENTER);
                holder.lGroupItemText.setText(mListData.get(position)
                        .getmContent());
                holder.iv_line.setBackgroundResource(android.R.color.darker_gray);
            }
            return convertView;
        }

        private final class ViewHolder {
            ImageView lGroupItemImage, iv_line;
            TextView lGroupItemText;
        }
    }

    /**
     * An inner, non-static class, so instances are created through a menu object, e.g. menu.new
     * MenuSourceData(). The adapter reads only mContent and mHeadResourceID; the other fields
     * travel with the row so a click handler can read them through getCrrentData.
     */
    public class MenuSourceData {
        private String Url;
        private long PMenuID;

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public long getPMenuID() {
            return PMenuID;
        }

        public void setPMenuID(long pMenuID) {
            PMenuID = pMenuID;
        }

        public int getmID() {
            return mID;
        }

        public void setmID(int mID) {
            this.mID = mID;
        }

        public String getmContent() {
            return mContent;
        }

        public void setmContent(String mContent) {
            this.mContent = mContent;
        }

        public int getmHeadResourceID() {
            return mHeadResourceID;
        }

        public void setmHeadResourceID(int mHeadResourceID) {
            this.mHeadResourceID = mHeadResourceID;
        }

        private int mID;
        private String mContent;
        private int mHeadResourceID;
    }
}
