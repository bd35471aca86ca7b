/*
 * Shows course tags grouped under parent tags in a list whose groups stay expanded, with a radio
 * button on each child, and returns the tags the user checks. onCreate binds the views and starts
 * an asynchronous load of tags behind a loading dialog. CourseTagBiz regroups the loaded tags, and
 * the result goes to initData. initData preselects the tags whose IDs came in the launching intent
 * and builds CCAdapter, whose mSelected list alone decides which rows draw as checked. Child
 * clicks add or remove entries in that list and redraw, and the confirm button returns the list as
 * JSON.
 */
package ucux.live.activity.livepush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.coursetag.CourseTagItemData;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseTag;
import ucux.live.biz.CourseTagBiz;

public class SelectCourseCategoryActivity extends BaseActivityWithSkin
        implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    @BindView(R.id.navTitle)
    TextView tvTitle;
    @BindView(R.id.navMore)
    TextView tvMore;
    @BindView(R.id.elv)
    ExpandableListView mListView;

    /**
     * Kept so the anonymous subscriber and dialog listener below can reach the activity, since
     * `this` inside them means the anonymous object.
     */
    Activity mActivity = this;

    CCAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure in setup, including layout inflation or view binding, goes to
        // AppUtil.onActivityLoadError instead of propagating.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_course_category);
            applyThemeColorStatusBar();
            ButterKnife.bind(this);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        // Reapplies the themed status bar colour after a skin change, the same call made once in
        // onCreate.
        applyThemeColorStatusBar();
    }

    private void initViews() {
        tvTitle.setText("选择分类");
        tvMore.setText(getString(R.string.ok));

        // With no group indicator and group clicks consumed in onGroupClick, groups look like
        // plain headers that cannot collapse.
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);

        // The loaded List<CourseTag> is turned into grouped CourseTagItemData by the map step, so
        // the subscriber only ever sees grouped data.
        Subscription subs = LiveApi.getCourseTagsAsync()
                .map(new Func1<List<CourseTag>, List<CourseTagItemData>>() {
                    @Override
                    public List<CourseTagItemData> call(List<CourseTag> courseTags) {
                        return CourseTagBiz.groupAndSortCourseTagListForCategory(courseTags);
                    }
                })
                .compose(new ApiScheduler<List<CourseTagItemData>>())
                .subscribe(new Subscriber<List<CourseTagItemData>>() {
                    // Created in onStart and used by both onCompleted and onError, so both rely on
                    // onStart having run first.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity,
                                "正在加载,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        // onNext has already handed the data to initData by this point, so the
                        // list is filled before the dialog closes.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error message on the loading dialog. Its button finishes the
                        // activity, because the screen has nothing to show without tags.
                        AppUtil.toError(dialog, ExceptionUtil.getMessage(e), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                mActivity.finish();
                            }
                        }, "退出", false);
                    }

                    @Override
                    public void onNext(List<CourseTagItemData> courseTagItemDatas) {
                        initData(courseTagItemDatas);
                    }
                });
        addSubscription(subs);
    }

    /**
     * Builds the preselection from the long[] under "extra_data". For example, IDs [9, 5] against
     * groups {5, 7} and {9} give select = [tag9, tag5], in ID order and not list order. With no
     * IDs, select stays null and CCAdapter starts with an empty list.
     */
    void initData(List<CourseTagItemData> tags) {
        List<CourseTag> select = null;
        long[] tagIds = getIntent().getLongArrayExtra("extra_data");
        if (tagIds != null && tagIds.length > 0) {
            select = new ArrayList<>(tagIds.length);
            for (long id : tagIds) {
                for (CourseTagItemData item : tags) {
                    for (CourseTag tagItem : item.children) {
                        if (tagItem.TagID == id) {
                            select.add(tagItem);
                            // This break leaves only the loop over one group's children. A TagID
                            // that appears in several groups adds one tag per group, and an ID
                            // that repeats in the array is added again.
                            break;
                        }
                    }
                }
            }
        }
        mAdapter = new CCAdapter(this, tags, select);
        mListView.setAdapter(mAdapter);
        // Every group is expanded once here. Since group clicks are consumed, they never collapse.
        if(tags!=null && tags.size() > 0){
            for(int i =0; i< tags.size();  i++){
                mListView.expandGroup(i);
            }
        }
    }

    @OnClick(R.id.navBack)
    void onBackClick(View view) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @OnClick(R.id.navMore)
    void onOkClick(View view) {
        try {
            Intent it = new Intent();
            // The result goes back under the same "extra_data" key, but as a JSON string of
            // CourseTag objects, not the long[] of IDs that came in. Its order is the preselected
            // tags first, then tags in click order.
            it.putExtra("extra_data", FastJsonKt.toJson(mAdapter.getSelectList()));
            setResult(Activity.RESULT_OK, it);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The holder was stored as the row's tag in the ChildHolder constructor. The radio
        // button's checked state was set from mSelected when the row was last bound, so it tells
        // which way to toggle.
        CCAdapter.ChildHolder holder = (CCAdapter.ChildHolder) v.getTag();
        if(holder.rb.isChecked()){
            mAdapter.removeSelectItem(groupPosition, childPosition);
        }
        else {
            mAdapter.addSelectItem(groupPosition, childPosition);
        }
        // Returning true marks the click as handled.
        return true;
    }

    // Consume group clicks so groups stay expanded.
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    /**
     * Holds the grouped tags and the selected tags. Group and child positions index directly into
     * mTags and each entry's children.
     */
    class CCAdapter extends BaseExpandableListAdapter {
        Context mContext;
        List<CourseTagItemData> mTags;
        List<CourseTag> mSelected;

        public CCAdapter(Context context, List<CourseTagItemData> holders, List<CourseTag> selected) {
            mContext = context;
            mTags = holders;
            // A null selection becomes an empty list, so add, remove and contains never see null.
            mSelected = selected == null ? new ArrayList<CourseTag>() : selected;
        }

        public void addSelectItem(int groupPosition, int childPosition){
            // Add does not check whether the tag is already in the list. notifyDataSetChanged
            // makes getChildView redraw each visible radio button from mSelected.
            mSelected.add(mTags.get(groupPosition).children.get(childPosition));
            notifyDataSetChanged();
        }

        public void removeSelectItem(int groupPosition, int childPosition){
            // List.remove takes out only the first element that equals this tag, comparing with
            // CourseTag.equals.
            mSelected.remove(mTags.get(groupPosition).children.get(childPosition));
            notifyDataSetChanged();
        }

        public List<CourseTag> getSelectList(){
            // Returns the live list, not a copy, so later toggles change what a caller holds.
            return mSelected;
        }

        @Override
        public int getGroupCount() {
            return mTags.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mTags.get(groupPosition).children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mTags.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mTags.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group IDs come from the parent tag and child IDs from each child tag. hasStableIds
            // returns false, so the list does not count on these IDs staying the same across data
            // changes.
            return mTags.get(groupPosition).parent.getTagID();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mTags.get(groupPosition).children.get(childPosition).getTagID();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParentHolder holder = null;
            // A new row is inflated only when there is no recycled view. Otherwise the holder is
            // read back from the tag the constructor set.
            if (convertView == null) {
                holder = new ParentHolder(mContext);
                // The inflated TextView is itself the whole group row.
                convertView = holder.tvHeader;
            } else {
                holder = (ParentHolder) convertView.getTag();
            }
            holder.bindValue(mTags.get(groupPosition).parent.getTagName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder = null;
            if (convertView == null) {
                holder = new ChildHolder(mContext);
                convertView = holder.mView;
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            CourseTag child = mTags.get(groupPosition).children.get(childPosition);
            // The checked state comes from mSelected.contains, which compares with equals. A
            // recycled row is therefore redrawn correctly, whatever state it showed before.
            holder.bindValue(child, mSelected.contains(child));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ChildHolder {
            public View mView;

            @BindView(R.id.rb)
            public RadioButton rb;
            @BindView(R.id.iv_avatar)
            public ImageView ivCover;

            public ChildHolder(Context context) {
                // Inflated with no parent and then given the holder as its tag. onChildClick and
                // getChildView both read the holder back from that tag.
                mView = LayoutInflater.from(context).inflate(R.layout.holder_course_category_child_item, null);
                mView.setTag(this);
                ButterKnife.bind(this, mView);
            }

            public void bindValue(CourseTag value, boolean isChecked) {
                rb.setText(value.getTagName());
                rb.setChecked(isChecked);
                // Loads the tag picture into the image view, with ph_square_img given as the
                // placeholder.
                ImageLoader.load(value.getTagPic(), ivCover, R.drawable.ph_square_img);
            }
        }


        class ParentHolder {
            public TextView tvHeader;

            public ParentHolder(Context context) {
                tvHeader = (TextView) LayoutInflater.from(context).inflate(
                        R.layout.view_sticky_header_text_gray, null);
                // The tag lets getGroupView get this holder back from a recycled row.
                tvHeader.setTag(this);
            }

            public void bindValue(String value) {
                tvHeader.setText(value);
            }
        }
    }
}
