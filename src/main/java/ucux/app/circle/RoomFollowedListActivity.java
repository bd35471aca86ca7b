/*
 * Shows the members who follow a room in a sticky-header list with a side index bar, using the
 * room id and an admin flag passed in the intent. Each refresh clears the stored list, then pulls
 * every page of follows inside an Observable and hands the combined list to the adapter. Admins
 * get an "add" button that opens the contact picker. A RESULT_OK from any activity this screen
 * started triggers a reload. On finish the current row count is returned, but only after at least
 * one load has succeeded.
 */
package ucux.app.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.util.Util_collectionKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.session.blog.Follow;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.base.ApiSubscriber;

public class RoomFollowedListActivity extends BaseActivityWithSkin implements View.OnClickListener,
        AdapterView.OnItemClickListener, RoomFollowAdapter.IDataChangedObserver, IIndexBarFilter {

    /**
     * A page with this many items or more counts as full and triggers another request. For
     * example, 250 follows arrive as pages of 100, 100 and 50, which takes three calls.
     */
    private static final int PAGE_SIZE = 100;

    RoomFollowedListActivity mActivity = this;
    StickyListHeadersListView mRefreshView;
    RoomFollowAdapter mAdapter;

    /**
     * Stays false until a load has succeeded, so finish() only sets a result once the adapter
     * holds server data.
     */
    boolean isRefreshData = false;

    /**
     * Built on the first tap of "add" and reused on every later tap.
     */
    ContactScene scene = null;
    TextView mEmptyView;
    IndexBarView mIndexBarView;
    long roomId;
    boolean isAdmin;

    /**
     * Pages collected during one refresh. getAllFollows returns this same list, and
     * onPullDownToRefresh clears it before each new load.
     */
    private List<Follow> mAllFollows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate and all setup run inside the try, so any failure here ends in
        // screenLoadError instead of a crash.
        try {
            super.onCreate(savedInstanceState);
            initViews();
            initDatas();
        } catch (Exception e) {
            ucux.app.utils.AppUtil.screenLoadError(mActivity, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        // Read before the layout is set up because it decides whether the right-hand nav button is
        // shown.
        isAdmin = getIntent().getBooleanExtra("extra_boolean", false);

        setContentView(R.layout.activity_sticky_index_list);
        applyThemeColorStatusBar();

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        tvTitle.setText("成员管理");

        TextView tvRight = (TextView) findViewById(R.id.navMore);
        if (isAdmin) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("添加");
            tvRight.setOnClickListener(this);
        } else {
            tvRight.setVisibility(View.GONE);
        }

        // Falls back to 0 when the extra is missing, and that 0 is then used in the follow
        // requests and the contact scene.
        roomId = getIntent().getLongExtra("EXTRA_PRIMARY", 0);

        mIndexBarView = (IndexBarView) findViewById(R.id.index_bar);
        mIndexBarView.setIndexBarFilter(this);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mRefreshView = (StickyListHeadersListView) findViewById(R.id.list_view);
        mRefreshView.setOnItemClickListener(this);
    }

    private void initDatas() {
        mAdapter = new RoomFollowAdapter(mActivity, roomId, this, isAdmin);
        mRefreshView.setAdapter(mAdapter);
        // The first load starts only after the adapter is attached, because the success callback
        // writes into mAdapter.
        onPullDownToRefresh();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void filterList(float sideIndexY, int position, String previewText, boolean IsToast) {
        try {
            // The index bar passes a section index, and the adapter converts it to a list row. Any
            // exception from that lookup is only printed, and the selection stays where it was.
            int selection = mAdapter.getPositionForSection(position);
            mRefreshView.setSelection(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshIndexBar(SectionIndexer adapter, IndexBarView indexBar) {
        // getSections() must return a String[] for this cast to work. If it returns null, the
        // index bar keeps its previous letters.
        String[] characters = (String[]) adapter.getSections();
        if (characters != null) {
            ArrayList<String> chaList = new ArrayList<>(characters.length);
            for (int i = 0; i < characters.length; i++) {
                chaList.add(String.valueOf(characters[i]));
            }
            indexBar.setData(chaList);
        }
    }

    @Override
    public void onDataChanged() {
        // The adapter calls this through IDataChangedObserver, so the index letters always match
        // the data it currently holds.
        refreshIndexBar(mAdapter, mIndexBarView);
    }

    @Override
    public void finish() {
        try {
            // The result carries the adapter's count under "extra_data". When no load has
            // succeeded, no result is set.
            if (isRefreshData) {
                int memCnt = mAdapter.getCount();
                Intent it = new Intent();
                it.putExtra("extra_data", memCnt);
                setResult(RESULT_OK, it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                addFollows();
            }
        } catch (Exception e) {
            ucux.app.utils.AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    private void addFollows() {
        if (scene == null) {
            scene = new ContactScene();
            scene.setSceneType(ContactSceneDataType.AllButGroup);
            scene.setActionType(ContactSceneActionType.RoomAddFollow);
            scene.setPGID(roomId);
            scene.setMultiSelection(true);
            scene.setClearSelected(true);
            scene.setCloneSelected(false);
        }
        // The request code 2 is not checked in onActivityResult, so any RESULT_OK reloads the
        // list.
        PBIntentUtl.runSelectContact(mActivity, scene, 2);
    }

    /**
     * Appends the page to mAllFollows. If the page is full, it blocks to fetch the next one, using
     * the last item's FollowID as the cursor, and recurses. A null, empty or short page ends the
     * recursion. Example: a page of 100 followed by one of 30 makes two calls and returns 130
     * items.
     */
    private List<Follow> getAllFollows(List<Follow> follows) {
        if (!Util_collectionKt.isNullOrEmpty(follows)) {
            mAllFollows.addAll(follows);
        }
        if (follows != null && follows.size() >= PAGE_SIZE) {
            return getAllFollows(FBlogApi.getRoomFollows(roomId, follows.get(follows.size() - 1).getFollowID(), PAGE_SIZE).toBlocking().first());
        } else {
            return mAllFollows;
        }
    }

    public void onPullDownToRefresh() {
        try {
            // When offline, a toast is posted 800 ms later. No request is made, and the list and
            // loading state stay as they were.
            if (!Util_deviceKt.isNetworkConnected(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
                    }
                }, 800);
            } else {
                // Cleared first so the new pages are not appended to the results of an earlier
                // refresh.
                mAllFollows.clear();
                Observable.create(new Observable.OnSubscribe<List<Follow>>() {
                    @Override
                    public void call(Subscriber<? super List<Follow>> subscriber) {
                        subscriber.onStart();
                        // The first page is requested with cursor 0, and getAllFollows then pulls
                        // the rest with blocking calls inside this subscription. The subscriber
                        // receives one combined list.
                        subscriber.onNext(getAllFollows(FBlogApi.getRoomFollows(roomId, 0L, PAGE_SIZE).toBlocking().first()));
                        subscriber.onCompleted();
                    }
                }).compose(new ApiScheduler<>())
                        .subscribe(new ApiSubscriber<List<Follow>>() {
                            @Override
                            public void onError(Throwable e) {
                                showRequestError(e);
                            }

                            @Override
                            public void onNext(List<Follow> follows) {
                                // Setting this lets finish() report the member count.
                                isRefreshData = true;
                                mAdapter.setDatas(follows, true);
                                hideRequestLoading();
                            }

                            @Override
                            public void onStart() {
                                //加载时先移除emptyview
                                mRefreshView.setEmptyView(null);
                                showRequestLoading("正在获取成员信息，请稍后...");
                            }
                        });
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                // The whole list is reloaded, including the first page.
                onPullDownToRefresh();
            } catch (Exception e) {
                ucux.app.utils.AppUtil.showExceptionMsg(mActivity, e);
            }
        }
    }
}
