/*
 * Shows the cameras of one group in a pull-to-refresh list and opens MonitorActivity for a tapped
 * camera. The group id comes from the arguments under "extra_data" and is also kept in the saved
 * instance state. initViews binds the views, wires the adapter and click handler, then schedules a
 * first refresh. onRefresh loads the list through LiveApi and delivers it on the main thread to
 * renderDevicesList or showError, and both of these stop the refresh spinner.
 */
package ucux.live.activity.monitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrovio.util.Util_collectionKt;

import java.util.List;

import ms.widget.CacheViewFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CameraDisplay;

public class MonitorDeviceFragment extends CacheViewFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.lv_devices)
    ListView mDevicesListView;
    @BindView(R.id.tv_emptyView)
    TextView mTvEmptyView;

    @BindView(R.id.layout_swipe)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Group id used both for the camera query and for the MonitorActivity intent; a value of 0 or
     * less means the arguments gave none.
     */
    private long mGid;
    /**
     * Current camera list request, kept so that a new refresh can cancel one that is still
     * running.
     */
    private Subscription subscribe;
    private MonitorDeviceAdapter mAdapter;

    /**
     * The group id goes into the arguments so it is still there when the framework recreates the
     * fragment.
     */
    public static MonitorDeviceFragment newInstance(long gid) {
        Bundle args = new Bundle();
        MonitorDeviceFragment fragment = new MonitorDeviceFragment();
        args.putLong("extra_data", gid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGid = getArguments().getLong("extra_data");
        // The saved value is used only when the argument is missing or not positive: arguments
        // holding 0 with a saved state holding 42 yield 42.
        if ((mGid <= 0) && (savedInstanceState != null))
            mGid = savedInstanceState.getLong("extra_data");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_data", mGid);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitor_device, container, false);
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this, view);

        mTvEmptyView.setText("暂无摄像机");

        mAdapter = new MonitorDeviceAdapter(getActivity());
        mDevicesListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mDevicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CameraDisplay display = mAdapter.getItem(position);
                // A status of -1 is treated as switched off, so the user gets a message and no
                // activity is started.
                if (display.getStatus() == -1) {
                    AppUtil.showExceptionMsg(getActivity(), "该摄像机处于关闭状态");
                } else {
                    startActivity(MonitorActivity.newIntent(display.getCID(), mGid));
                }
            }
        });

        autoRefresh();
    }

    /**
     * Runs the first refresh 300 ms later on the swipe layout's message queue. The spinner is
     * turned on by hand because setRefreshing(true) does not call the refresh listener itself. Any
     * exception thrown here is only printed.
     */
    private void autoRefresh() {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mSwipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    public void showError(String error) {
        AppUtil.showExceptionMsg(getActivity(), error);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void renderDevicesList(List<CameraDisplay> list) {
        mSwipeRefreshLayout.setRefreshing(false);
        // A null or empty result only attaches the empty-view text, while a non-empty one replaces
        // all adapter rows.
        if (Util_collectionKt.isNullOrEmpty(list))
            mDevicesListView.setEmptyView(mTvEmptyView);
        else
            mAdapter.replaceAll(list);
    }

    @Override
    public void onRefresh() {
        // Cancels a request still in flight so that a slower, earlier response cannot overwrite a
        // newer one.
        if ((subscribe != null) && (!subscribe.isUnsubscribed()))
            subscribe.unsubscribe();

        // Fetches on the io scheduler and delivers on the main thread, because both callbacks
        // change views.
        subscribe = LiveApi.getCameraListAsync(mGid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<CameraDisplay>>() {
                    @Override
                    public void onError(Throwable e) {
                        try {
                            // The base subscriber's handling runs first. Any exception from it or
                            // from the view update is caught and printed, so it never leaves the
                            // callback.
                            super.onError(e);
                            showError(e.getMessage());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(List<CameraDisplay> cameraListApiModel) {
                        try {
                            super.onNext(cameraListApiModel);
                            renderDevicesList(cameraListApiModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
