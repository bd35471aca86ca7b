/*
 * Binds course display items to grid cells, reusing each CourseViewHolder through the tag of a
 * recycled view.
 */
package ucux.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ms.view.QuickAdapter;

import ucux.live.adapter.holder.CourseViewHolder;
import ucux.live.bean.impl.ICourseDisplay;

public class CourseGridAdapter extends QuickAdapter<ICourseDisplay> {

    public CourseGridAdapter(Context context) {
        super(context);
    }

    public CourseGridAdapter(Context context, List<ICourseDisplay> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        // A new holder supplies the root view; a recycled view has to carry its CourseViewHolder
        // as its tag, or the cast gets null.
        if (convertView == null) {
            holder = new CourseViewHolder(mContext);
            convertView = holder.rootView;
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        ICourseDisplay data = getItem(position);
        holder.bindValue(data);
        return convertView;
    }
}
