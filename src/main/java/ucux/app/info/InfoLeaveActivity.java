/*
 * Lists comments left for the user, in either the Info or the FBlog scene, chosen by the
 * "extra_type" extra. Locally cached comments from CommentBiz are shown first. Pull-down reloads
 * the first page and pull-up loads more, both through requestCommentList, which replaces or
 * appends the adapter's data. Tapping a comment opens its info item, or fetches and opens its
 * topic. When the screen finishes, the adapter's top page is saved back through CommentBiz.
 * initViews must run first, because initListView and the refresh callbacks read the appScence and
 * gid it sets.
 */
package ucux.app.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import ms.frame.network.MSApi;

import rx.Observable;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.CommentBiz;
import ucux.app.circle.CircleListDetailActivity;
import ucux.app.info.content.InfoDetailActivity;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.Comment;
import ucux.model.sns.fblog.Topic;
import ucux.enums.Scence;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.InfoApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.mgr.cache.AppDataCache;

public class InfoLeaveActivity extends BaseActivityWithSkin implements
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener,
        AdapterView.OnItemClickListener {
    PullToRefreshListView mRefreshView;
    InfoLeaveAdapter adapter;
    TextView mEmptyView;
    /**
     * Scene picked from "extra_type"; it decides which cache and which API every load uses.
     */
    Scence appScence;
    /**
     * Group id from "EXTRA_PRIMARY"; only the Info-scene requests send it.
     */
    long gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_pulltorefresh_listview_more);
            applyThemeColorStatusBar();
            this.initViews();
            this.initListView();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void finish() {
        // The save runs after super.finish, and its errors are only logged, so a failed save never
        // blocks closing; it also covers an adapter left null by a failed onCreate.
        super.finish();
        try {
            List<Comment> comments = adapter.getOneTopPage();
            CommentBiz.saveCommentsAndClear(comments, appScence);
        } catch (Exception e) {
            Log.e("评论列表保存评论失败", ExceptionUtil.getMessage(e));
        }
    }

    private void initViews() {
        // Falls back to the Info scene when the extra is missing.
        int scenceVal = this.getIntent().getIntExtra("extra_type", Scence.Info.getValue());
        appScence = Scence.valueOf(scenceVal);
        gid = this.getIntent().getLongExtra("EXTRA_PRIMARY", 0);

        this.findViewById(ucux.res.R.id.navBack).setOnClickListener(this);
        ((TextView) this.findViewById(ucux.res.R.id.navTitle)).setText("留言信息");
        this.findViewById(R.id.navMore).setVisibility(View.GONE);

        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mRefreshView = (PullToRefreshListView) findViewById(R.id.list_view);
        mRefreshView.setOnItemClickListener(this);
        // BOTH enables pull-down refresh and pull-up load-more; onNext may narrow this to
        // PULL_FROM_START.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(this);
        // The empty view is attached to the inner ListView, so it appears only while the adapter
        // has no rows.
        mRefreshView.getRefreshableView().setEmptyView(mEmptyView);
        mEmptyView.setText("还没有人跟你留言。");
    }

    private void initListView() {
        List<Comment> comments;
        if (appScence == Scence.Info) {
            // Cached comments for the chosen scene fill the list before any network result
            // arrives.
            comments = CommentBiz.getInfoComments(0);
        } else {
            comments = CommentBiz.getFBlogComments(0);
        }

        adapter = new InfoLeaveAdapter(this, comments);
        mRefreshView.setAdapter(adapter);
        mRefreshView.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Click positions count the list's header views, so they are subtracted to get the
            // adapter index. For example, with one header, position 1 maps to item 0.
            position -= mRefreshView.getRefreshableView().getHeaderViewsCount();
            Comment comment = (Comment) adapter.getItem(position);

            // Info comments open directly, with BRID as group id and BID as info id; FBlog
            // comments first fetch the topic.
            if (comment.getScence() == Scence.Info.getValue()) {
                long infoId = comment.getBID();
                long gid = comment.getBRID();
                Intent it = InfoDetailActivity.newIntent(gid, infoId);
                mActivity.startActivity(it);
            } else if (comment.getScence() == Scence.Fblog.getValue()) {
                ucux.frame.util.AppUtil.checkFblogFuncControl(this, comment.getGID(), false);
                long topicId = comment.getBID();
                long roomId = comment.getBRID();
                onFBlogCommentClick(topicId, roomId);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onFBlogCommentClick(long topicId, long roomId) {
        FBlogApi.getTopicAsync(topicId)
                .compose(new MSApi.ApiSchedulers<Topic>())
                .subscribe(new DefaultSubscriber<Topic>() {
                    // The dialog is kept in the subscriber so onStart, onNext and onError share
                    // it.
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Topic topic) {
                        // A null topic shows an error through the dialog and opens nothing.
                        if (topic == null) {
                            AppUtil.toError(dialog, "原帖不存在或已被删除");
                            return;
                        }

                        // Navigation uses the ids from the fetched topic: a topic with PID above 0
                        // opens its comment list, any other opens the topic detail.
                        if (topic.getPID() > 0) {
                            IntentUtil.runCircleCommentListActivity(InfoLeaveActivity.this, topic.getRoomID(), topic.getTopicID());
                        } else {
                            Intent it = CircleListDetailActivity.newIntent(InfoLeaveActivity.this, topic.getRoomID(), topic.getTopicID());
                            InfoLeaveActivity.this.startActivity(it);
                        }

                        // The loading dialog is hidden only after navigation starts; on errors,
                        // toError receives it instead.
                        DialogUtil.hideDialog(dialog);
                    }

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在获取信息，请稍后...");
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (appScence == Scence.Info) {
            // Same requests as pull-up but with 0 in place of the adapter's minimum id, and
            // isLoadMore false, so the result replaces the list.
            requestCommentList(InfoApi.getCommentListByUser(gid, 0), false);
        } else {
            requestCommentList(FBlogApi.getUserComments(AppDataCache.instance().getUID(), 0, 0), false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The smallest id among loaded comments anchors the request on what is already shown;
        // isLoadMore true makes the result append.
        long minId = adapter.getMinId();
        if (appScence == Scence.Info) {
            requestCommentList(InfoApi.getCommentListByUser(gid, minId), true);
        } else {
            requestCommentList(FBlogApi.getUserComments(AppDataCache.instance().getUID(), 0, minId), true);
        }
    }

    private void requestCommentList(Observable<List<Comment>> ob, boolean isLoadMore) {
        ob.compose(new MSApi.ApiSchedulers<List<Comment>>())
                .subscribe(new DefaultSubscriber<List<Comment>>() {

                    @Override
                    public void onError(Throwable e) {
                        // The refresh indicator is stopped on errors too, and the error text is
                        // visible only while the list is empty.
                        mRefreshView.onRefreshComplete();
                        mEmptyView.setText("获取评论信息失败：" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<Comment> response) {
                        mEmptyView.setText("还没有评论信息。");
                        mRefreshView.onRefreshComplete();

                        // Fewer than 20 results, or null, turns off pull-up. For example, 12
                        // comments give PULL_FROM_START and 20 give BOTH.
                        if (response == null || response.size() < 20){
                            mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // Load-more appends the page, while a refresh replaces everything shown.
                        if (isLoadMore) {
                            adapter.addDatas(response);
                        } else {
                            adapter.changeDatas(response);
                        }
                    }

                    @Override
                    public void onStart() {
                        // onStart runs at subscription, before any result, so the empty view shows
                        // the loading text.
                        mEmptyView.setText("正在获取评论列表信息...");
                    }
                });
    }
}
