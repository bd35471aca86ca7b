/*
 * The section list comes from a host that implements ICourseDetailActivityListener. The adapter
 * wraps that same list object, so changes the host makes to the sections show on the next redraw.
 * A tap on a section that is not playing asks the host to switch to it, then redraws the rows.
 */
package ucux.live.activity.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.live.bean.CourseSection;

/**
 * 课程详情的目录：列出课程的节，正在播放的一节高亮，点一节就切换播放
 */
public class CourseDetailSectionFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ICourseDetailActivityListener mListener;
    private ArrayAdapter<CourseSection> mAdapter;

    public static CourseDetailSectionFragment newInstance() {
        return new CourseDetailSectionFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface leaves mListener null; the list is then empty and taps do
        // nothing.
        if (context instanceof ICourseDetailActivityListener) {
            mListener = (ICourseDetailActivityListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // Read once for each view creation; a null list becomes a new empty list, so the adapter
        // never holds null.
        List<CourseSection> sections = mListener == null ? null : mListener.getCourseSectionList();
        mAdapter = new ArrayAdapter<CourseSection>(inflater.getContext(), android.R.layout.simple_list_item_1,
                sections == null ? new ArrayList<CourseSection>() : sections) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                CourseSection section = getItem(position);
                // Playing takes precedence over IsPlayed: the third section reads "▶ 3. Title"
                // while playing and "已播 3. Title" once played.
                String prefix = section.isPlaying() ? "▶ " : (section.IsPlayed ? "已播 " : "");
                tv.setText(prefix + (position + 1) + ". " + section.Title);
                tv.setTextColor(section.isPlaying() ? Color.parseColor("#FF2196F3") : Color.parseColor("#FF333333"));
                return tv;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseSection section = mAdapter.getItem(position);
        // A tap on the section that is already playing is ignored, so it does not start again.
        if (mListener == null || section == null || section.isPlaying()) {
            return;
        }
        mListener.onCourseSectionSwitch(mListener.getCourseId(), section.SectionID);
        // The boolean that onCourseSectionSwitch returns is not checked; the rows are redrawn
        // either way.
        mAdapter.notifyDataSetChanged();
    }
}
