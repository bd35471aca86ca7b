/*
 * Adapter for the browser's pop-up menu list: menuType decides how many of the fixed entries are
 * shown, and each row draws its icon and label on a background tinted by the skin. getMenuUri
 * turns a tapped row into an action URI built by InnerBrowserActionHelper. Rows are always taken
 * from the start of the arrays, so a shorter menu shows only the first entries.
 */
package ucux.app.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import easy.skin.SkinManager;

import ucux.app.R;

/**
 * 内置浏览器菜单
 */

public class InnerBrowserMenuAdapter extends BaseAdapter {

    Context context;

    /**
     * menus and drawables are parallel arrays read at the same position; their order decides which
     * entries a shorter menu keeps, and getMenuUri matches on these exact labels, so renaming a
     * label means renaming it there too.
     */
    String[] menus = new String[]{"刷新", "后退",
            "前进", "清除缓存", "转发/分享",
            "复制", "浏览器打开"};

    int[] drawables = new int[]{
            R.drawable.menu_refresh,
            R.drawable.menu_back,
            R.drawable.menu_goahead,
            R.drawable.menu_clear,
            R.drawable.menu_forward,
            R.drawable.menu_copy,
            R.drawable.menu_browser};

    /**
     * Number of rows shown, set from menuType by getCountByType in the constructor and in
     * changeMenuTyle.
     */
    int count = 0;

    String menuType = "1";

    public InnerBrowserMenuAdapter(Context context, String menuType) {
        this.context = context;
        this.menuType = menuType;
        //初始化菜单数量
        count = this.getCountByType(menuType);
    }

    /**
     * Does nothing when the type is unchanged, ignoring case, so the list refreshes only on a real
     * change.
     */
    public void changeMenuTyle(String type) {
        if (!menuType.equalsIgnoreCase(type)) {
            menuType = type;
            count = getCountByType(type);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for a position whose label matches none of the known entries; a position
     * outside 0 to 6 throws from getItem.
     */
    public Uri getMenuUri(int position) {
        Uri uri;
        String menu = (String) getItem(position);
        if ("刷新".equals(menu)) {
            String uriStr = InnerBrowserActionHelper.genAction("refresh");
            uri = Uri.parse(uriStr);
        } else if ("后退".equals(menu)) {
            String uriStr = InnerBrowserActionHelper.genAction("back");
            uri = Uri.parse(uriStr);
        } else if ("前进".equals(menu)) {
            String uriStr = InnerBrowserActionHelper.genAction("ahead");
            uri = Uri.parse(uriStr);
        } else if ("清除缓存".equals(menu)) {
            String uriStr = InnerBrowserActionHelper.genAction("clearcache");
            uri = Uri.parse(uriStr);
        } else if ("转发/分享".equals(menu)) {
            String uriStr = InnerBrowserActionHelper.genAction("forward");
            uri = Uri.parse(uriStr);
        } else if ("复制".equals(menu)) {
            String uriStr = InnerBrowserActionHelper.genAction("copylink");
            uri = Uri.parse(uriStr);
        } else if ("浏览器打开".equals(menu)) {
            String uriStr = InnerBrowserActionHelper.genAction("sysBrowser");
            uri = Uri.parse(uriStr);
        } else {
            uri = null;
        }
        return uri;
    }

    /**
     * Example: type 0 gives no rows, 2 gives all seven, and 1 or any other value gives the first
     * four: refresh, back, forward and clear cache. The count field is also assigned here.
     */
    private int getCountByType(String type) {
        if ("0".equalsIgnoreCase(type)) {
            count = 0;
        } else if ("2".equalsIgnoreCase(type)) {
            count = drawables.length;
        } else {
            count = 4;
        }
        return count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return menus[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .adapter_inner_browser_menu, null);
        }
        final ImageView img = (ImageView) convertView.findViewById(R.id.iconImgV);
        final TextView name = (TextView) convertView.findViewById(R.id.nameTxt);

        img.setImageResource(drawables[position]);
        name.setText(menus[position]);

        View divider = convertView.findViewById(R.id.divider_view);

        // Position 0 gets the rounded-top background and the row at count - 1 gets the
        // rounded-bottom one without a divider; with a single row the first branch wins, so that
        // row keeps the top shape and its divider.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.slt_conner_top_dark_theme_blue);
            divider.setVisibility(View.VISIBLE);
        } else if (position == count - 1) {
            convertView.setBackgroundResource(R.drawable.slt_conner_bottom_dark_theme_blue);
            divider.setVisibility(View.GONE);
        } else {
            convertView.setBackgroundResource(R.drawable.slt_deep_theme_to_theme_blue);
            divider.setVisibility(View.VISIBLE);
        }

        // Tints the row background with the current skin's colour list; mutate gives this row its
        // own drawable state, so the tint does not spread to other views using the same resource.
        ColorStateList colorStateList = SkinManager.getInstance().getResourceManager()
                .getColorStateList(R.color.skin_primary_dark_to_bright_pressed);

        Drawable drawable=convertView.getBackground();
        if(drawable!=null){
            Drawable drawableFinal= drawable.mutate();
            drawableFinal=DrawableCompat.wrap(drawableFinal);
            DrawableCompat.setTintList(drawableFinal,colorStateList);
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT>=16)
            {
                convertView.setBackground(drawableFinal);
            }
            else{
                convertView.setBackgroundDrawable(drawableFinal);
            }
        }


        return convertView;
    }
}
