/*
 * Binds CourseDisplay items to RecyclerView holders that are inflated from the course grid cell
 * layout. Binding goes through the ICourseDisplay interface, the same one the grid adapter uses.
 */
package ucux.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.fenrovio.android.adapter.QuickRecycleAdapter;

import ucux.live.R;
import ucux.live.adapter.holder.CourseRecyclerViewHolder;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.impl.ICourseDisplay;

public class CourseRecyclerAdapter extends QuickRecycleAdapter<CourseDisplay, CourseRecyclerViewHolder> {
    public CourseRecyclerAdapter(Context context) {super(context);}

    public CourseRecyclerAdapter(Context context, List<CourseDisplay> datas) {
        super(context, datas);
    }

    @Override
    public CourseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's root layout parameters are not taken from
        // the RecyclerView.
        View view = LayoutInflater.from(getMCtx()).inflate(R.layout.holder_course_grid_item, null);
        return new CourseRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseRecyclerViewHolder holder, int position) {
        // The holder binds against ICourseDisplay, so it works with CourseDisplay only through
        // that interface.
        ICourseDisplay data=getItem(position);
        holder.bindValue(data);
    }
}
