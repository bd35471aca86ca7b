/*
 * Supplies item views for a ReverseLayout from a list of ExtPlugin entries. getCount reports how
 * many items exist, and getView inflates a fresh icon-and-name row for one index. The icon is
 * loaded through ImageLoader, which shows a placeholder drawable until the image arrives.
 */
package ucux.app.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ucux.app.R;
import ucux.app.views.widgets.ReverseLayout;
import ucux.entity.common.ExtPlugin;
import ucux.core.integration.imageloader.ImageLoader;

public class PluginAdapter implements ReverseLayout.Adapter {

    private final LayoutInflater mLayoutInflater;
    private final List<ExtPlugin> mData;

    public PluginAdapter(Context context, List<ExtPlugin> data) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the layout asks for no views at all.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public View getView(int postion) {
        // Every call inflates a new view with no parent, and nothing is reused between positions.
        View contentView = mLayoutInflater.inflate(R.layout.adapter_item_plugin, null);
        ImageView ivIcon = (ImageView) contentView.findViewById(R.id.iv_icon);
        TextView tvPluginName = (TextView) contentView.findViewById(R.id.tv_plugin_name);
        ExtPlugin plugin = mData.get(postion);
        ImageLoader.load(plugin.getIcon(), ivIcon, R.drawable.ph_home_writemsg_wait);
        tvPluginName.setText(plugin.getName());
        return contentView;
    }
}
