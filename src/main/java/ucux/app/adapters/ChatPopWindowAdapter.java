/*
 * Builds the rows of a popup menu from ExtPlugin entries. Each row shows an icon and a name. The
 * icon comes from a resource id when one is set, and otherwise from ImageLoader using the plugin's
 * icon value. The row's background depends on position: top-cornered first, bottom-cornered last,
 * plain in between. That background is then tinted with the current skin's colour state list.
 */
package ucux.app.adapters;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import easy.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.common.ExtPlugin;

public class ChatPopWindowAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private List<ExtPlugin> list = new ArrayList<>();

    public ChatPopWindowAdapter(Context context, List<ExtPlugin> list) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // The list may be null; getCount then reports 0.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.adapter_inner_browser_menu, null);
        ImageView iconImgv = (ImageView) view.findViewById(R.id.iconImgV);
        TextView nameTxt = (TextView) view.findViewById(R.id.nameTxt);
        View dividerView = view.findViewById(R.id.divider_view);

        // Any failure while binding is printed, and the partly bound row is still returned.
        try {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iconImgv.getLayoutParams();
            // Layout params are in pixels, so the icon is 50 by 50 pixels on every screen density.
            linearParams.height  = 50;
            linearParams.width = 50;
            iconImgv.setLayoutParams(linearParams);

            // A resource id of 0 means the plugin has none, so the icon is loaded instead.
            if (list.get(position).getResId() != 0) {
                iconImgv.setImageResource(list.get(position).getResId());
            } else {
                ImageLoader.loadProfile(list.get(position).getIcon(), iconImgv);
            }
            nameTxt.setText(list.get(position).getName());
            // The first-row check comes first, so a one-item list gets the top-cornered background
            // with the divider shown.
            if (position == 0) {
                view.setBackgroundResource(R.drawable.slt_conner_top_dark_theme_blue);
                dividerView.setVisibility(View.VISIBLE);
            } else if (position == list.size() - 1) {
                view.setBackgroundResource(R.drawable.slt_conner_bottom_dark_theme_blue);
                dividerView.setVisibility(View.GONE);
            } else {
                view.setBackgroundResource(R.drawable.slt_deep_theme_to_theme_blue);
                dividerView.setVisibility(View.VISIBLE);
            }
            // tint the item background with the skin color
            ColorStateList color = SkinManager.getInstance()
                    .getResourceManager()
                    .getColorStateList(R.color.skin_primary_dark_to_bright_pressed);
            Drawable drawable = view.getBackground();
            if (null != drawable) {
                // mutate keeps the tint from spreading to other views that share this drawable's
                // state; wrap makes tinting work on older API levels.
                Drawable drawableItemCopy = drawable.mutate();
                drawableItemCopy = DrawableCompat.wrap(drawableItemCopy);
                DrawableCompat.setTintList(drawableItemCopy, color);
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    view.setBackground(drawableItemCopy);
                else
                    view.setBackgroundDrawable(drawableItemCopy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
