/*
 * An adapter that lists sub-app items, sorted with Comparators.SNO_CPT_ASC whenever data is set. A
 * divider is shown on the first row and on each row whose type differs from the row above. In
 * selectable mode each row shows a checkbox that writes the item's selected flag, and
 * getSelectedApps gathers the flagged items. Items are cast to SubApp when bound and collected, so
 * each element must be a SubApp.
 */
package ucux.app.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.biz.SubAppBiz;
import ucux.entity.common.SubApp;
import ucux.impl.ISubAppView;
import ucux.mgr.cpt.Comparators;

public class AddSubAppAdapter extends BaseAdapter {

    private Context mContext;
    private List<ISubAppView> datas;
    private boolean selectable = false;

    public AddSubAppAdapter(Context context, boolean selectable) {
        this(context, new ArrayList<ISubAppView>(), selectable);
    }

    public AddSubAppAdapter(Context context, List<ISubAppView> list, boolean selectable) {
        mContext = context;
        // A non-null list is used as is, not copied. The caller's list is sorted in place here and
        // cleared by changeDatas.
        datas = list == null ? new ArrayList<ISubAppView>() : list;
        this.selectable = selectable;

        // Sorting is skipped for zero or one item.
        if (datas.size() > 1)
            Collections.sort(datas, Comparators.SNO_CPT_ASC);
    }

    public <T extends ISubAppView> void changeDatas(List<T> list) {
        datas.clear();
        // A null list leaves the adapter empty.
        datas.addAll(list == null ? new ArrayList<>() : list);
        if (datas.size() > 1)
            Collections.sort(datas, Comparators.SNO_CPT_ASC);
        this.notifyDataSetChanged();
    }

    public List<SubApp> getSelectedApps() {
        List<SubApp> subApps = new ArrayList<>();
        for (ISubAppView item : datas) {
            if (item.isSelected()) {
                // The cast requires each selected item to be a SubApp.
                subApps.add((SubApp) item);
            }
        }
        return subApps;
    }

    public void remove(int pos) {
        // Out-of-range positions are ignored; for a list of 3, remove(3) or remove(-1) changes
        // nothing.
        if (pos >= 0 && pos <= datas.size() - 1) {
            datas.remove(pos);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_add_subapp, null);

            viewHolder.dividerView = view.findViewById(R.id.divider_view);
            viewHolder.appImage = (RoundImageView) view.findViewById(R.id.app_img);
            viewHolder.nameText = (TextView) view.findViewById(R.id.app_name);
            viewHolder.checkBox = (AppCompatCheckBox) view.findViewById(R.id.check_box);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ISubAppView curData = datas.get(position);
        // For rows typed A, A, B, rows 0 and 2 show a divider and row 1 does not.
        boolean isDivider = position == 0 || curData.getType() != datas.get(position - 1).getType();
        if (isDivider) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else
            viewHolder.dividerView.setVisibility(View.GONE);

        bindValues(viewHolder, curData);
        return view;
    }

    private void bindValues(ViewHolder viewHolder, final ISubAppView subApp) {
        SubApp app = (SubApp) subApp;
        SubAppBiz.loadAppIcon2(app, viewHolder.appImage);
        viewHolder.nameText.setText(subApp.getName());
        if (selectable) {
            viewHolder.checkBox.setTag(subApp);
            // The listener is replaced before setChecked so that a recycled row's old listener
            // cannot write the previous item's flag. setChecked may then fire the new listener,
            // which only writes back the same value.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        ((SubApp) subApp).setSelected(isChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Visibility is changed only when it differs from the wanted state.
            if (viewHolder.checkBox.getVisibility() != View.VISIBLE)
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(subApp.isSelected());
        } else {
            if (viewHolder.checkBox.getVisibility() != View.GONE)
                viewHolder.checkBox.setVisibility(View.GONE);
        }
    }

    private static class ViewHolder {
        public View dividerView;
        public RoundImageView appImage;
        public TextView nameText;
        public AppCompatCheckBox checkBox;
    }
}
