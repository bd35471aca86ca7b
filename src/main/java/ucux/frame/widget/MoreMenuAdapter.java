/*
 * Shows a list of menu entries, each with an optional icon and a name, and styles each row by
 * where it sits in the list. getView picks a fully rounded, top-rounded, bottom-rounded or plain
 * background for the row and shows the divider on every row except the last. It then tints that
 * background with a color state list from the current skin. Entries come through
 * IMoreMenuAdapterItem, and MoreMenuItem is a simple holder whose constructor decides whether the
 * icon is shown. changeBeans swaps the list and redraws.
 */
package ucux.frame.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import easy.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import ucux.frame.R;

public class MoreMenuAdapter extends BaseAdapter {

    Context context;
    List<IMoreMenuAdapterItem> menuItems;

    public MoreMenuAdapter(Context context, List<IMoreMenuAdapterItem> bArray) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never touch null. The caller's
        // list is kept by reference, not copied.
        menuItems = null == bArray ? new ArrayList() : bArray;
    }


    /**
     * Replaces the whole list, with null treated as empty, then asks the attached view to redraw.
     */
    public void changeBeans(List<IMoreMenuAdapterItem> beans) {
        menuItems = null == beans ? new ArrayList() : beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_inner_browser_menu, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.iconImgV);
        TextView name = (TextView) convertView.findViewById(R.id.nameTxt);
        // Every branch below sets visibility explicitly, because a recycled row may still hold the
        // state of the item it showed before.
        IMoreMenuAdapterItem item = menuItems.get(position);
        if (item.isShowIcon()) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(item.getResId());
        } else {
            img.setVisibility(View.GONE);
        }
        name.setText(item.getName());
        View divider = convertView.findViewById(R.id.divider_view);
        // With one item the row is fully rounded and has no divider. With three items, position 0
        // is top-rounded with a divider, 1 is plain with a divider, and 2 is bottom-rounded
        // without one.
        if (menuItems.size() == 1) {
            convertView.setBackgroundResource(R.drawable.slt_conner_dark_theme_blue);
            divider.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.slt_conner_top_dark_theme_blue);
                divider.setVisibility(View.VISIBLE);
            } else if (position == menuItems.size() - 1) {
                convertView.setBackgroundResource(R.drawable.slt_conner_bottom_dark_theme_blue);
                divider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.slt_deep_theme_to_theme_blue);
                divider.setVisibility(View.VISIBLE);
            }
        }
        // The skin's color list is read on every call, so rows follow whichever skin is active
        // when they are drawn.
        ColorStateList tintColor = SkinManager.getInstance()
                .getResourceManager().getColorStateList(R.color.skin_primary_dark_to_bright_pressed);
        Drawable drawable = convertView.getBackground();
        if (drawable != null) {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views that share the same background resource.
            drawable = drawable.mutate();
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, tintColor);
            // setBackground only exists from API 16, so older devices use the deprecated
            // setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                convertView.setBackground(drawable);
            } else {
                convertView.setBackgroundDrawable(drawable);
            }
        }
        return convertView;
    }


    /**
     * getResId is only read by getView when isShowIcon returns true.
     */
    public interface IMoreMenuAdapterItem {
        public int getResId();

        public boolean isShowIcon();

        public String getName();
    }

    public static class MoreMenuItem implements IMoreMenuAdapterItem {

        int defResId;
        String name;
        boolean isShowIcon;

        /**
         * A name-only item has no icon, so its resource id stays 0 and is never loaded.
         */
        public MoreMenuItem(String name) {
            this.name = name;
            this.isShowIcon = false;
            this.defResId = 0;
        }

        public MoreMenuItem(String name, int resId) {
            this.name = name;
            this.isShowIcon = true;
            this.defResId = resId;
        }

        @Override
        public int getResId() {
            return this.defResId;
        }

        @Override
        public boolean isShowIcon() {
            return this.isShowIcon;
        }

        @Override
        public String getName() {
            return this.name;
        }
    }
}
