/*
 * Shows one user's topics in a pull-to-refresh list that reuses the circle list adapter. The user
 * id comes from the launching intent. Pulling down reloads from offset 0 and replaces the
 * adapter's rows. Pulling up asks for entries older than the adapter's min id and appends them.
 * Each API result is converted by TO_ROOM_TOPICS before it reaches the adapter. Tapping a row
 * opens either the comment list or the detail screen. findViews must run before initViews, because
 * initViews uses mRefreshView and immediately starts the first refresh.
 */
package ucux.app.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.supluo.refreshswip.RefreshListView;
import com.supluo.refreshswip.refreshlistview.PullToRefreshBase;

import java.util.List;

import ms.frame.network.MSApi;
import rx.functions.Func1;
import ms.tool.DeviceUtil;

import org.simple.eventbus.EventBus;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.circle.CircleListAdapter;
import ucux.app.circle.CircleListDetailActivity;
import ucux.app.managers.ComparatorManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.blog.TopicWithRoom;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;

public class ContactTopicListActivity extends BaseActivityWithSkin implements View.OnClickListener
        , PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    /** The API's topics, read as the circle list's room-topic rows (same JSON fields). */
    private static final Func1<List<ucux.model.sns.fblog.TopicWithRoom>, List<TopicWithRoom>> TO_ROOM_TOPICS =
            new Func1<List<ucux.model.sns.fblog.TopicWithRoom>, List<TopicWithRoom>>() {
                @Override
                public List<TopicWithRoom> call(List<ucux.model.sns.fblog.TopicWithRoom> topics) {
                    // The list is serialized to a JSON string and parsed back into the other
                    // class, so only fields whose names match carry values across.
                    return JSON.parseArray(JSON.toJSONString(topics), TopicWithRoom.class);
                }
            };

    RefreshListView mRefreshView;
    CircleListAdapter mAdapter;
    /**
     * Lets the anonymous runnables and subscribers below reach the activity, since inside them
     * this is the inner object.
     */
    Activity mActivity = this;
    /**
     * Read from the "extra_data" extra; if the extra is missing it is 0.
     */
    long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_refresh_listview_more);
            applyThemeColorStatusBar();

            uid = getIntent().getLongExtra("extra_data", 0);

            findViews();
            initViews();

            EventBus.getDefault().register(this);

        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() throws UxException {
        // No initial data; rows are kept in order by the date comparator, and the topic-with-room
        // display flag is switched on just after.
        mAdapter = new CircleListAdapter(this,null,1, ComparatorManager.dateComparator);
        mAdapter.isShowTopicWithRoom = true;
        mRefreshView.setAdapter(mAdapter);

        // Starts a pull-down refresh from code, so the first page loads without the user having to
        // pull.
        mRefreshView.doPullRefreshing(true, 300);

        mRefreshView.setOnItemClickListener(this);
    }

    private void findViews() {
        findViewById(ucux.res.R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(ucux.res.R.id.navTitle)).setText("更多话题");
        ((ImageButton)findViewById(R.id.navMore)).setVisibility(View.GONE);

        mRefreshView = (RefreshListView) findViewById(R.id.list_view);
        // A transparent selector hides the row press highlight.
        mRefreshView.getRefreshableView().setSelector(android.R.color.transparent);
        mRefreshView.setPullRefreshEnabled(true);
        mRefreshView.setPullLoadEnabled(true);
        mRefreshView.setOnRefreshListener(this);

        ImageLoader.setPauseOnScrollListener(mRefreshView.getRefreshableView());
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so every click here closes the screen.
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // When offline, a toast is shown and the refresh indicator is closed after one second;
            // the API call below is still made.
            if (!DeviceUtil.isOnLine(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView.setOnRefreshComplete();
                    }
                }, 1000);
            }

            // Offset 0 asks for the newest page; its rows replace everything already in the
            // adapter.
            FBlogApi.getUserTopics(uid, 0).map(TO_ROOM_TOPICS).compose(new MSApi.ApiSchedulers<List<TopicWithRoom>>())
                    .subscribe(new DefaultSubscriber<List<TopicWithRoom>>(){
                        @Override
                        public void onError(Throwable e) {
                            mRefreshView.setOnRefreshComplete();
                            AppUtil.showTostMsg(mActivity, e);
                        }

                        @Override
                        public void onNext(List<TopicWithRoom> topicWithRooms) {
                            mRefreshView.setOnRefreshComplete();
                            mAdapter.changeDatas(topicWithRooms);
                            // Load-more is turned back on, since an earlier short page may have
                            // switched it off.
                            mRefreshView.setPullLoadEnabled(true);
                            mRefreshView.setHasMoreData(true);
                        }
                    });
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            if (!DeviceUtil.isOnLine(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView.setOnRefreshComplete();
                    }
                }, 1000);
            }

            // The cursor is the adapter's min id at its oldest date, so each pull-up continues
            // from the last row shown.
            FBlogApi.getUserTopics(uid, mAdapter.getMinIdOfMinDate()).map(TO_ROOM_TOPICS).compose(new MSApi.ApiSchedulers<List<TopicWithRoom>>())
                    .subscribe(new DefaultSubscriber<List<TopicWithRoom>>(){
                        @Override
                        public void onError(Throwable e) {
                            // Only the pull-up indicator is closed here, unlike the pull-down
                            // path, which uses setOnRefreshComplete.
                            mRefreshView.onPullUpRefreshComplete();
                            AppUtil.showTostMsg(mActivity, e);
                        }

                        @Override
                        public void onNext(List<TopicWithRoom> topicWithRooms) {
                            mRefreshView.onPullUpRefreshComplete();
                            mAdapter.addDatas(topicWithRooms);

                            // a short page means there is nothing more to load
                            if(topicWithRooms == null || topicWithRooms.size() < 20) {
                                // The page size is taken as 20. A page of 12 topics switches
                                // load-more off, a page of exactly 20 leaves it on, and a null
                                // page also switches it off.
                                mRefreshView.setPullLoadEnabled(false);
                                mRefreshView.setHasMoreData(false);
                            }
                        }
                    });
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The list position counts header views such as the pull header, so they are
            // subtracted to get the adapter index.
            int index = position - mRefreshView.getHeaderViewsCount();

            // Taps on headers or footers fall outside this range and are ignored.
            if (index >= 0 && index < mAdapter.getCount()) {
                TopicWithRoom item = (TopicWithRoom) mAdapter.getItem(index);
                // A positive PID opens the comment list; any other value opens the detail screen.
                // Both use the row's RoomID and TopicID.
                if(item.PID > 0)
                    IntentUtil.runCircleCommentListActivity(mActivity, item.RoomID, item.TopicID);
                else{
                    Intent it = CircleListDetailActivity.newIntent(mActivity, item.RoomID, item.TopicID);
                    startActivity(it);
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }
}
