/*
 * Lists all course tags in one flat list. CourseTagBiz groups and sorts the loaded tags, and each
 * group's parent becomes a bold, blue, disabled heading row followed by its children as indented
 * rows. mParents records which rows are headings, and both getView and isEnabled check it. A tap
 * on an enabled row hands the tag to CourseTagBiz.handleCourseTagClick. A loading dialog covers
 * the request, whose subscription goes to addSubscription.
 */
package ucux.live.activity.coursetag;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.net.base.ApiScheduler;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseTag;
import ucux.live.biz.CourseTagBiz;

/**
 * 全部课程分类：分类下列出它的标签，点标签按标签的类型打开（课程列表等）
 */
public class CourseTagActivity extends BaseActivityWithSkin implements AdapterView.OnItemClickListener {

    /**
     * Holds headings and children in display order; it is filled only in onNext.
     */
    private ArrayAdapter<CourseTag> mAdapter;
    /**
     * 列表中是分类标题的行
     */
    private final List<CourseTag> mParents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure, including one in super.onCreate, goes to AppUtil.onActivityLoadError
        // instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_course_tag);
            applyThemeColorStatusBar();
            ((TextView) findViewById(R.id.navTitle)).setText("全部分类");
            findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ListView listView = (ListView) findViewById(R.id.lv_course_tag);
            mAdapter = new ArrayAdapter<CourseTag>(this, android.R.layout.simple_list_item_1) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Rows are recycled, so text, typeface and color are set in both branches.
                    // Otherwise a reused heading view would keep its bold blue style on a child
                    // row.
                    TextView tv = (TextView) super.getView(position, convertView, parent);
                    CourseTag tag = getItem(position);
                    boolean isParent = mParents.contains(tag);
                    // Children get four leading spaces as an indent under their heading.
                    tv.setText(isParent ? tag.getTagName() : "    " + tag.getTagName());
                    tv.setTypeface(null, isParent ? Typeface.BOLD : Typeface.NORMAL);
                    tv.setTextColor(isParent ? Color.parseColor("#FF2196F3") : Color.parseColor("#FF333333"));
                    return tv;
                }

                @Override
                public boolean isEnabled(int position) {
                    // Headings are disabled, so taps on them do not reach onItemClick.
                    return !mParents.contains(getItem(position));
                }
            };
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
            loadTags();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void loadTags() {
        Subscription subs = LiveApi.getCourseTagsAsync()
                .compose(new ApiScheduler<List<CourseTag>>())
                .subscribe(new Subscriber<List<CourseTag>>() {
                    // Created in onStart, before the request runs, so onCompleted and onError have
                    // a dialog to close.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(CourseTagActivity.this, "正在加载...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(List<CourseTag> tags) {
                        // Both lists are cleared before refilling, so a repeated load does not
                        // duplicate rows. Groups A{a1,a2} and B{b1} give the rows A, a1, a2, B,
                        // b1, with A and B in mParents. A null result leaves the list empty.
                        List<CourseTagItemData> groups = CourseTagBiz.groupAndSortCourseTagList(tags);
                        mParents.clear();
                        mAdapter.clear();
                        if (groups != null) {
                            for (CourseTagItemData group : groups) {
                                mParents.add(group.parent);
                                mAdapter.add(group.parent);
                                mAdapter.addAll(group.children);
                            }
                        }
                    }
                });
        addSubscription(subs);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // If opening the tag fails, a message is shown and the screen stays.
            CourseTagBiz.handleCourseTagClick(this, mAdapter.getItem(position));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
