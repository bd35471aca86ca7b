/*
 * Lists ISingleLine items as one line of text each, using the title of each item. The layout and
 * the id of the text view are chosen in the constructor, which defaults to adapter_single_text and
 * android.R.id.title. addAll, setDatas and clear only change the internal list and do not refresh
 * the view, so callers must call notifyDataSetChanged. Only removeAt refreshes the view itself.
 */
package ucux.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ucux.app.R;
import ucux.app.managers.ViewHolder;
import ucux.impl.ISingleLine;

public class SingleLineAdapter extends BaseAdapter {

    public Context context;
    public List<ISingleLine> datas;
    int layoutId = 0;
    int txtId = 0;

    public SingleLineAdapter(Context context) {
        this(context, new ArrayList<ISingleLine>(), R.layout.adapter_single_text,android.R.id.title);
    }

    public SingleLineAdapter(Context context, List<? extends ISingleLine> data) {
        this(context, data, R.layout.adapter_single_text,android.R.id.title);
    }

    public SingleLineAdapter(Context context,List<? extends ISingleLine> data,int layoutId) {
        this(context, data, layoutId,android.R.id.title);
    }

    /**
     * The given items are copied into a new list, so later changes here do not affect the caller's
     * list.
     */
    public SingleLineAdapter(Context context, List<? extends ISingleLine> data, int layoutId, int txtId) {
        this.context = context;
        this.datas = new ArrayList<>();
        if (data != null && data.size() > 0){
            addAll(data);
        }
        this.layoutId = layoutId;
        // getView looks up the title TextView by txtId.
        this.txtId = txtId;
    }

    public List<ISingleLine> getDatas() {
        return datas;
    }

    public void addAll(ISingleLine... items) {
        Collections.addAll(datas, items);
    }

    public void addAll(Collection<? extends ISingleLine> items) {
        datas.addAll(items);
    }

    public void setDatas(Collection<? extends ISingleLine> items){
        clear();
        addAll(items);
    }

    /**
     * Positions outside 0 to size-1 are ignored. An empty list has size-1 equal to -1, so every
     * index is rejected.
     */
    public void removeAt(int position){
        if(position<0 || position>datas.size()-1) return;
        datas.remove(position);
        notifyDataSetChanged();
    }

    public void clear(){
        datas.clear();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    public String getItemString(int position) {
        return this.datas.get(position).getTitle();
    }

    /**
     * Every row reports id 0, so the row ids cannot tell items apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // The layout is inflated only for a new row. Recycled rows are just given the new
            // title.
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        TextView positionItem = (TextView) ViewHolder.get(convertView, txtId);
        positionItem.setText(this.datas.get(position).getTitle());
        return convertView;
    }
}
