/*
 * Lists the sources files can be chosen from: a local-files entry, a personal cabinet entry, and
 * the user's groups loaded from the server. Each one opens a picker screen started from the
 * activity with request code 1000. The group list is fetched on the io scheduler and delivered on
 * the main thread. It loads automatically 300 ms after the view is built and again on each
 * swipe-to-refresh, and the spinner stops on both success and error. The selected files and the
 * maximum count come from the host activity when it implements ISupportFileSelect (otherwise null
 * and Integer.MAX_VALUE) and are forwarded to every picker.
 */
package ucux.app.info.fileshare;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.widget.CacheViewFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.common.fileshare.UFGroup;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.util.ViewUtil;

public class FileSelectWayFragment extends CacheViewFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private GroupFileAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public FileSelectWayFragment() {
        // Required empty public constructor
    }


    public static FileSelectWayFragment newInstance() {
        Bundle args = new Bundle();
        FileSelectWayFragment fragment = new FileSelectWayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_choice_way, container, false);
    }

    @Override
    protected void initViews(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(ViewUtil.getColorSchemeResources());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        view.findViewById(R.id.layout_file_local).setOnClickListener(this);
        view.findViewById(R.id.layout_file_personal).setOnClickListener(this);

        RecyclerView recyclerGroup = (RecyclerView) view.findViewById(R.id.recycler_group);
        recyclerGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new GroupFileAdapter();
        recyclerGroup.setAdapter(mAdapter);

        // Starts the first load as soon as the views are wired.
        autoRefresh();
    }

    private void autoRefresh() {
        // Posted through the swipe layout with a 300 ms delay. It then shows the spinner and calls
        // onRefresh, so the first load looks like a user pull.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 300);
    }

    @Override
    public void onRefresh() {
        // Both the automatic load and a user swipe end up here.
        getUFGroup();
    }

    /**
     * 获取群组列表
     */
    private void getUFGroup() {
        final Subscription subscription = PublicApi.getUFGroupsByUIDAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<UFGroup>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Stops the spinner on failure; the list keeps whatever groups it already
                        // showed.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<UFGroup> groupFiles) {
                        super.onNext(groupFiles);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Replaces the whole list with the fresh response.
                        mAdapter.replace(groupFiles);
                    }
                });
        // The fragment keeps no reference to the subscription. It is handed to the host only when
        // the host is a BaseActivityWithSkin; otherwise it is not tracked at all.
        addSubscription(subscription);
    }

    private void addSubscription(Subscription s) {
        if (getActivity() instanceof BaseActivityWithSkin) {
            ((BaseActivityWithSkin) getActivity()).addSubscription(s);
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.layout_file_local) {
            // Started from the activity, not the fragment, so the result for request code 1000
            // goes to the activity's onActivityResult.
            getActivity().startActivityForResult(
                    FileLocalListActivity.newIntent(getContext(), true, getSelectedList(), getSelectMaxCount()),
                    1000);
        } else if (vid == R.id.layout_file_personal) {
            String title = getString(R.string.file_nav_title_cabinet_personal);
            getActivity().startActivityForResult(
                    FileCabinetActivity.newIntent(getActivity(), title, 0L, true, getSelectedList(), getSelectMaxCount()),
                    1000);
        }
    }

    private int getSelectMaxCount() {
        // Without a host that supports selection, the limit falls back to Integer.MAX_VALUE.
        return getActivity() instanceof ISupportFileSelect ? ((ISupportFileSelect) getActivity()).getSelectMaxCount() : Integer.MAX_VALUE;
    }

    private List<GroupFile> getSelectedList() {
        // Null when the host does not support selection; each picker receives that value as is.
        return getActivity() instanceof ISupportFileSelect ? ((ISupportFileSelect) getActivity()).getSelectedList() : null;
    }

    private class GroupFileAdapter extends RecyclerView.Adapter<GroupFileAdapter.ViewHolder> {
        List<UFGroup> mGroupList = new ArrayList<>();

        public void replace(List<UFGroup> list) {
            mGroupList.clear();
            // Unlike KeywordAdapter.replace, there is no null check here, so the list must be
            // non-null.
            mGroupList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_file_choice_way, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindValue(mGroupList.get(position));
        }

        @Override
        public int getItemCount() {
            return mGroupList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvGroupName;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
            }

            public void bindValue(final UFGroup group) {
                // String.valueOf renders a null name as the text "null" rather than throwing.
                mTvGroupName.setText(String.valueOf(group.getName()));
                // The click listener is set again on each bind because holders are recycled; it
                // captures the group of the current row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().startActivityForResult(
                                FileCabinetActivity.newIntent(getActivity(), group.getName(), group.getPid(), true, getSelectedList(), getSelectMaxCount()),
                                1000);
                    }
                });
            }
        }
    }
}
