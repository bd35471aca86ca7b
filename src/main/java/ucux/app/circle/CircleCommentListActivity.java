/*
 * Shows one topic of a circle room as a list header, with its comments below, a pull-to-refresh
 * list that pages through them, and a quick input panel for commenting on the topic or replying to
 * a comment. onCreate reads the intent extras. In id mode the topic is fetched first and the UI is
 * built only once it arrives. In entity mode the UI is built at once from the parcelable topic.
 * Each send or delete updates the adapter, sets isChanged and then refetches the topic in the
 * background. finish posts a topic update event when isChanged is set.
 */
package ucux.app.circle;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ms.frame.network.MSApi;
import ms.tool.DeviceUtil;
import ms.tool.ResourceUtil;
import ms.view.RoundImageView;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.FBlogBiz;
import ucux.app.components.CommentManager;
import ucux.app.components.CommentReplyBitmapSpan;
import ucux.app.components.HeadHolder;
import ucux.app.contact.detail.DetailType;
import ucux.app.info.InfoHolder;
import ucux.app.managers.ComparatorManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.frame.view.QuickInputLayout;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.session.Comment;
import ucux.entity.session.blog.Room;
import ucux.model.sns.fblog.Topic;
import ucux.enums.ContentType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.base.ApiSubscriber;
import ucux.frame.builder.AlertBuilder;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.EventCenter;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.lib.util.DateFormater;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;

/**
 * Acts as the click handler for the back button, the send button, the header reply text and each
 * row's reply and delete texts, and as the refresh listener for both pull directions.
 */
public class CircleCommentListActivity extends BaseActivityWithSkin implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Read from EXTRA_PRIMARY, where -1 means the extra is missing and is rejected. It is used
     * only to look up the Room for the admin flag.
     */
    long roomID;
    /**
     * The topic whose comments are listed; initHeaderView, paging and comment creation all read
     * it, so it must be set before setContentUI runs.
     */
    Topic mainTopic;
    PullToRefreshListView mListView;
    QuickInputLayout quickInputLayout;
    CircleCommentAdapter mAdapter;
    /**
     * Time of the last ACTION_DOWN; dispatchTouchEvent compares it on ACTION_UP to detect a quick
     * tap.
     */
    long downTime;
    EditText etInput;
    /**
     * The comment being replied to, or null when a send goes to the topic itself; replyCommet sets
     * it, and replyTopic and a successful send clear it.
     */
    Comment targetComment;
    /**
     * One of SCENCE_ID or SCENCE_ENTITY, read from extra_type with SCENCE_ID as the default.
     */
    private int scenceType;
    /**
     * Set after a comment is added or deleted so finish knows to broadcast the updated topic.
     */
    boolean isChanged = false;
    private TextPaint replyPaint;
    /**
     * First element of Room.isAdmin for the current user; when true every row shows a delete
     * action.
     */
    private boolean isRoomAdmin = false;
    /**
     * extra_data carries a topic id, and the topic is fetched before any view exists.
     */
    public static final int SCENCE_ID = 1;
    /**
     * extra_data carries the Topic itself as a Parcelable.
     */
    public static final int SCENCE_ENTITY = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A UxException from missing or bad extras is shown through screenLoadError instead of
        // crashing the screen.
        try {
            super.onCreate(savedInstanceState);
            initExtras();
        }
        catch (UxException e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras() throws UxException {
        scenceType = getIntent().getIntExtra("extra_type", SCENCE_ID);
        roomID = getIntent().getLongExtra("EXTRA_PRIMARY", -1);
        // getLongExtra returns the -1 default when the extra is absent.
        if(roomID == -1)
            throw new UxException("数据异常。");
        Room room = FBlogBiz.getRoom(roomID);
        // When the room is not found the admin flag stays false, so only the user's own comments
        // get a delete action.
        if(room != null)
            isRoomAdmin = room.isAdmin(AppDataCache.instance().getUID())[0];

        // The layout is not set here in id mode, because initHeaderView needs mainTopic, which
        // only exists after getTopicAsync succeeds.
        if(scenceType == SCENCE_ID) {
            long topicId = getIntent().getLongExtra("extra_data", -1);
            if(topicId == -1)
                throw new UxException("数据异常。");
            getTopicAsync(topicId);
        }
        else {
            mainTopic = getIntent().getParcelableExtra("extra_data");
            // A missing parcelable topic is treated as bad data, the same as a missing id.
            if(roomID == -1 || mainTopic == null)
                throw new UxException("数据异常。");
            setContentUI();
        }
    }
    /**
     * The content view must be set before initViews looks up any child views.
     */
    private void setContentUI(){
        setContentView(R.layout.activity_circle_cmmt_list);
        applyThemeColorStatusBar();
        initViews();
    }
    private void initViews() {
        findViewById(ucux.res.R.id.navBack).setOnClickListener(this);
        findViewById(R.id.img_btn).setVisibility(View.GONE);
        quickInputLayout = (QuickInputLayout)findViewById(R.id.lot_quick_input);
        etInput = quickInputLayout.getInputEditText();
        // LinkMovementMethod lets clickable spans inside the input text respond to touches.
        etInput.setMovementMethod(LinkMovementMethod.getInstance());
        quickInputLayout.setSendClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        // The header is added before setAdapter, the order that older ListView versions require
        // for header views.
        initHeaderView();
        // The adapter starts empty; the first page of comments arrives through
        // onPullDownToRefresh.
        mAdapter = new CircleCommentAdapter(this, new ArrayList<Comment>());
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);

        // Showing the refresh indicator after a 100 ms delay gives the list its first layout
        // before the refreshing state is set.
        UXApp.instance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing(true);
            }
        }, 100);
    }

    /**
     * Reuses the circle list row layout to show the topic as the header. It hides the divider and
     * the like count, shows the floor number, and turns the leave text into a "回复" button that
     * routes through onClick to replyTopic.
     */
    private void initHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.adapter_circle_list, null);
        headerView.findViewById(R.id.divider_view).setVisibility(View.GONE);
        RoundImageView headImg = (RoundImageView) headerView.findViewById(R.id.user_pic);
        ImageLoader.loadProfile(mainTopic.getPic(), headImg);

        TextView nameText = (TextView) headerView.findViewById(R.id.user_name);
        nameText.setText(mainTopic.getName());
        TextView dateText = (TextView) headerView.findViewById(R.id.date_text);
        dateText.setText(mainTopic.getDateString());
        if(mainTopic.isHotArtical())
            headerView.findViewById(R.id.hot_tag_img).setVisibility(View.VISIBLE);
        else
            headerView.findViewById(R.id.hot_tag_img).setVisibility(View.GONE);
        TextView indexText = (TextView) headerView.findViewById(R.id.index_text);
        // For example a floor number of 3 shows as "3楼".
        indexText.setText(mainTopic.getFloorNo() + "楼");
        indexText.setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.zan_text).setVisibility(View.GONE);
        TextView leavText = (TextView) headerView.findViewById(R.id.leave_text);
        leavText.setText("回复");
        leavText.setOnClickListener(this);

        // The content holder renders the topic body into the header's content area.
        InfoHolder.InfoPBContentHolder contentHolder = new InfoHolder.InfoPBContentHolder(getLayoutInflater(), headerView);
        contentHolder.bindValue(mainTopic.getContent());
        LinearLayout contentLayout = (LinearLayout) headerView.findViewById(R.id.root_content_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
        // The layout params object is changed in place; the new bottom margin takes effect at the
        // header's next layout, which happens once it is added to the list.
        params.bottomMargin = (int)ResourceUtil.getUnitValue(CircleCommentListActivity.this , 1,8.f);

        // Row tags store adapter positions, not list positions, so the header row does not shift
        // the indexes that onClick passes to getItem.
        mListView.getRefreshableView().addHeaderView(headerView);
    }

    /**
     * Fetches the topic on the io scheduler and handles the result on the main thread behind a
     * blocking loading dialog. An error, a null topic or an exception while building the UI each
     * turn the dialog into an error whose "退出" button finishes the activity.
     */
    private void getTopicAsync(long topicId){
        final SweetAlertDialog dialog = AppUtil.showLoading(this,"正在获取帖子信息，请稍后...");
        Subscription subscribe = FBlogApi.getTopicAsync(topicId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Topic>(){

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog,"获取帖子信息失败：" + ExceptionUtil.getMessage(e),
                                new SweetAlertDialog.OnSweetClickListener(){

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                },"退出",false);
                    }

                    @Override
                    public void onNext(Topic response) {
                        try{
                            if(response ==null){
                                AppUtil.toError(dialog,"获取帖子信息失败：" + "帖子不存在或已被删除",
                                        new SweetAlertDialog.OnSweetClickListener(){

                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                finish();
                                            }
                                        },"退出",false);
                            }
                            else {
                                mainTopic = response;
                                // quickInputLayout is assigned only in initViews, so null means
                                // the UI has not been built yet and a repeated delivery does not
                                // build it twice.
                                if(quickInputLayout==null){
                                    setContentUI();
                                }
                                dialog.dismiss();
                            }
                        }
                        catch (Exception e){
                            AppUtil.toError(dialog,"处理帖子信息失败："+ ExceptionUtil.getMessage(e),
                                    new SweetAlertDialog.OnSweetClickListener(){

                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();
                                        }
                                    },"退出",false);
                        }
                    }

                });
        // Registered with the base activity's subscription handling like every other request here.
        addSubscription(subscribe);
    }

    @Override
    public void finish() {
        // The event is posted after super.finish; any exception from posting is printed and never
        // stops the activity from closing.
        super.finish();
        try {
            if (isChanged) {
                if (mainTopic != null)
                    EventCenter.CircleEvent.postUpdateTopicEvent(mainTopic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a background refetch of the topic that never fails downstream: onErrorReturn turns
     * any error into a null item. The map step then replaces mainTopic when a matching topic comes
     * back.
     */
    private Observable<Topic> refreshTopicTask(long topicId) {
        return FBlogApi.getTopicAsync(topicId).onErrorReturn(new Func1<Throwable, Topic>() {
            @Override
            public Topic call(Throwable throwable) {
                return null;
            }
        }).map(new Func1<Topic, Topic>() {
            @Override
            public Topic call(Topic topic) {
                // A null result from a failed request leaves mainTopic as it was, and the id check
                // stops a different topic from replacing it.
                if (topic != null && topic.getTopicID() == mainTopic.getTopicID())
                    mainTopic = topic;
                return topic;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.res.R.id.navBack) {
                finish();
            } else if (vid == R.id.send_btn) {
                onSendClick();
            } else if (vid == R.id.tv_leave) {
                // The tag is the adapter position set in bindValue for this recycled row.
                final int position = (int)v.getTag();
                replyCommet((Comment)mAdapter.getItem(position));
            } else if (vid == R.id.tv_delete) {
                final int position2 = (int)v.getTag();

                // Deletion needs confirmation: the "删除" action dismisses the dialog and deletes
                // the row's comment, and "取消" has no action.
                AlertBuilder.INSTANCE.buildAlert(CircleCommentListActivity.this,
                        "确定删除该评论",
                        null,
                        new Pair<String, Function1<SweetAlertDialog, Unit>>("删除",new Function1<SweetAlertDialog, Unit>() {
                            @Override
                            public Unit invoke(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                deleteComment((Comment)mAdapter.getItem(position2));
                                return Unit.INSTANCE;
                            }
                        }),
                        new Pair<String, Function1<SweetAlertDialog, Unit>>("取消",null),
                        true, true, true, 3);
            } else if (vid == R.id.leave_text) {
                replyTopic();
            }

        } catch (Exception e) {
            // Any exception while handling a click is shown as a message, not thrown.
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Deletes a comment on the server with a loading indicator. On success it marks the topic
     * changed, removes the row and refetches the topic. The loading indicator is hidden on error
     * or on completion of the delete request.
     */
    private void deleteComment(final Comment item) {
        Subscription subs = FBlogApi.delCommandAsync(item.getCommID(), mainTopic.getTopicID())
                .compose(new MSApi.ApiSchedulers<Object>())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showRequestLoading("正在请求，请稍后...");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideRequestLoading();
                    }
                })
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        isChanged = true;
                        // Removal is by equality with the passed Comment, which is the same object
                        // the adapter returned from getItem.
                        mAdapter.deleteItem(item);
                        AppUtil.showTostMsg(mActivity,"已删除");
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        hideRequestLoading();
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<Topic>>() {
                    @Override
                    public Observable<Topic> call(Object o) {
                        return refreshTopicTask(mainTopic.getTopicID());
                    }
                })
                .subscribe(new ApiSubscriber<Topic>() {
                    @Override
                    public void onError(@Nullable Throwable e) {
                        super.onError(e);
                        // This runs after the base ApiSubscriber handling of the error.
                        e.printStackTrace();
                    }
                });
        addSubscription(subs);
    }

    /**
     * Switches the input to a reply to the topic. The text is cleared and the keyboard opened; if
     * a comment was targeted, the target and the panel content are dropped so the next send
     * creates a plain topic comment.
     */
    private void replyTopic() {
        quickInputLayout.getInputEditText().setText("");
        DeviceUtil.showSoftInput(this, quickInputLayout.getInputEditText());
        if (targetComment != null) {
            targetComment = null;
            quickInputLayout.clearContent();
        } else if (quickInputLayout.getInputEditText().getText().length() <= 0) {
            quickInputLayout.getInputEditText().setText("");
        }
        DeviceUtil.showSoftInput(this, quickInputLayout.getInputEditText());
    }

    /**
     * Choosing the same comment again keeps what was typed; choosing a different one clears the
     * panel first so only one reply target is shown.
     */
    private void replyCommet(Comment comment) {
        if (targetComment == null || targetComment.getCommID() != comment.getCommID())
            quickInputLayout.clearContent();
        targetComment = comment;
        // CommentManager inserts the reply marker for the target comment into the input;
        // onSendClick later looks for this span to decide whether the send is a reply.
        CommentManager.createCommonReplySpan(quickInputLayout.getInputEditText(),targetComment);
    }
    /**
     * Sends the input text as an InfoCmt comment. It is a reply when the input holds a
     * CommentReplyBitmapSpan whose comment id matches targetComment, and a topic comment when
     * there is no span. On success the row is appended, the input and target are reset, and the
     * topic is refetched.
     */
    private void onSendClick(){
        if(etInput.getText().length() == 0){
            AppUtil.showTostMsg(this,"请输入内容");
        }
        else{
            String content = etInput.getText().toString();
            InfoCmtContent tContent = new InfoCmtContent();
            tContent.setDesc(content);

            Comment comment = null;

            Editable editabble = quickInputLayout.getInputEditText().getEditableText();
            if(editabble != null){
                // Searches the whole current text for reply spans.
                CommentReplyBitmapSpan[] usedSpans =
                        editabble.getSpans(0, quickInputLayout.getInputEditText().getText().length(), CommentReplyBitmapSpan.class);
                if(usedSpans != null && usedSpans.length > 0) {
                    if(usedSpans[0].getComment() != null){
                        // Only the first span found is compared with targetComment.
                        if(targetComment.getCommID() == usedSpans[0].getComment().getCommID())
                        comment = FBlogBiz.createComment(mainTopic, targetComment, JsonUtil.toJson(tContent), ContentType.InfoCmt);
                    }
                }
                else{
                    comment = FBlogBiz.createComment(mainTopic, JsonUtil.toJson(tContent), ContentType.InfoCmt);
                }
            }
            else
                comment = FBlogBiz.createComment(mainTopic, JsonUtil.toJson(tContent), ContentType.InfoCmt);
            final SweetAlertDialog dialog = AppUtil.showLoading(this,"正在发送...");
            Subscription subscribe = FBlogApi.addCommentAsync(comment)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Comment>() {
                        @Override
                        public void call(final Comment comment) {
                            try {
                                isChanged = true;
                                dialog.dismiss();
                                // addItem appends without sorting or moving the paging cursor, so
                                // a newly posted comment sits at the end of the list until the
                                // next full refresh.
                                mAdapter.addItem(comment);
                                etInput.setText("");
                                AppUtil.showTostMsg(mActivity,"发送成功");
                                targetComment = null;
                            } catch (Exception e) {
                                AppUtil.showTostMsg(mActivity,"发送失败:" + ExceptionUtil.getMessage(e));
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            dialog.dismiss();
                            AppUtil.showTostMsg(CircleCommentListActivity.this, "发送失败");
                        }
                    }).observeOn(Schedulers.io())
                    .flatMap(new Func1<Comment, Observable<Topic>>() {
                        @Override
                        public Observable<Topic> call(Comment comment) {
                            return refreshTopicTask(mainTopic.getTopicID());
                        }
                    })
                    .subscribe(new ApiSubscriber<Topic>() {
                        @Override
                        public void onError(@Nullable Throwable e) {
                            // Errors reaching the final subscriber are only printed; the user was
                            // already told in doOnError.
                            e.printStackTrace();
                        }
                    });
            addSubscription(subscribe);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {try {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            downTime = System.currentTimeMillis();
        else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A quick tap above the input panel closes the plugin panel and the keyboard
            if (quickInputLayout.isPlugShowing()) {
                // For example a down at 1000 ms and an up at 1200 ms is 200 ms, under the 350 ms
                // limit, so the tap counts if it lands above the input panel.
                if (System.currentTimeMillis() - downTime < 350
                        && ev.getY() < quickInputLayout.getTop()) {
                    quickInputLayout.hidePlugin();
                    DeviceUtil.hideSoftInput(this);
                    // Rewriting the event to ACTION_CANCEL keeps the view under the finger from
                    // treating the tap as a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
    } catch (Exception e) {
        // Exceptions are uploaded, and the event is still dispatched normally below.
        AppUtil.uploadError(CircleCommentListActivity.this, e);
    }
        return super.dispatchTouchEvent(ev);
    }



    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            Subscription subscribe = FBlogApi.getTopicCommentListAsync(mainTopic.getTopicID(), 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<List<Comment>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mListView.onRefreshComplete();
                            AppUtil.showExceptionMsg(CircleCommentListActivity.this, e);
                        }

                        @Override
                        public void onNext(List<Comment> response) {
                            super.onNext(response);
                            // A null page is treated as empty, which clears the list.
                            if (response == null)
                                response = new ArrayList<Comment>();

                            mAdapter.changeItems(response);
                            if (response.size() < 20)
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            else
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            mListView.onRefreshComplete();
                        }


                    });
            addSubscription(subscribe);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // The largest id loaded from the server works as the paging cursor. Comments posted
            // here do not move it. With nothing loaded the cursor is 0, which is the same request
            // as a pull-down.
            Subscription subscribe = FBlogApi.getTopicCommentListAsync(mainTopic.getTopicID(), mAdapter.getMaxId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<List<Comment>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mListView.onRefreshComplete();
                            AppUtil.showExceptionMsg(CircleCommentListActivity.this, e);
                        }

                        @Override
                        public void onNext(List<Comment> response) {
                            super.onNext(response);
                            if (response == null)
                                response = new ArrayList<Comment>();
                            // An empty page leaves the current rows untouched and only turns
                            // pull-up off below.
                            if (response.size() > 0)
                                mAdapter.addItems(response);
                            if (response.size() < 20)
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            else
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            mListView.onRefreshComplete();
                        }


                    });
            addSubscription(subscribe);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Holds the comment rows sorted by ascending id and tracks the largest id loaded from the
     * server, which serves as the paging cursor.
     */
    private class CircleCommentAdapter extends BaseAdapter {
        List<Comment> mComments;
        Activity mActivity;
        /**
         * Largest primary id seen in server pages; changeItems resets it and addItems raises it,
         * while addItem and deleteItem leave it alone.
         */
        private long loadedMaxId;

        public CircleCommentAdapter(Activity activity, List<Comment> comments) {
            mActivity = activity;
            mComments = comments;
            // Sorting by ascending id keeps the last element the newest.
            Collections.sort(mComments, ComparatorManager.ID_ASC_COMPARATOR);
        }

        /**
         * Appends at the end without sorting, keeping the newest comment last.
         */
        public void addItem(Comment comment) {
            mComments.add(comment);
            notifyDataSetChanged();
        }
        public void deleteItem(Comment comment){
            mComments.remove(comment);
            notifyDataSetChanged();
        }
        /**
         * Merges a server page. Existing rows with an id that also appears in the page are removed
         * first, then the page is added and everything is re-sorted. For example rows [1,2,3] plus
         * page [3,4] drop the old 3 and end as [1,2,3,4].
         */
        public void addItems(List<Comment> comments) {
            for (Comment c : comments) {
                long id = c.getPrimaryId();
                // Walking backwards keeps the remaining indexes valid while rows are removed.
                for (int i = mComments.size() - 1; i >= 0; i--) {
                    long existing = mComments.get(i).getPrimaryId();
                    if (existing == id)
                        mComments.remove(i);
                }
            }
            mComments.addAll(comments);
            Collections.sort(mComments, ComparatorManager.ID_ASC_COMPARATOR);
            trackLoaded(comments);
            notifyDataSetChanged();
        }

        private void trackLoaded(List<Comment> comments) {
            for (Comment c : comments)
                loadedMaxId = Math.max(loadedMaxId, c.getPrimaryId());
        }


        /**
         * Adopts the caller's list as the backing list and sorts it in place, then recomputes the
         * cursor from that list alone.
         */
        public void changeItems(List<Comment> comments) {
            mComments = comments;
            Collections.sort(mComments, ComparatorManager.ID_ASC_COMPARATOR);
            loadedMaxId = 0;
            trackLoaded(mComments);
            notifyDataSetChanged();
        }


        /**
         * An empty list returns 0 whatever loadedMaxId holds; for example after loading ids 5 and
         * 9 and deleting both, the next pull-up starts again from the first page.
         */
        public long getMaxId() {
            if(mComments == null || mComments.size() == 0)
                return 0;
            return loadedMaxId;
        }

        @Override
        public int getCount() {
            return mComments.size();
        }

        @Override
        public Object getItem(int position) {
            return mComments.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row ids are just positions, so they change whenever rows are inserted or removed.
            return position;
        }

        /**
         * Recycles row views by keeping the ViewHolder in the view tag, so findViewById runs only
         * once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_circle_commet, null);

                holder.bindView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindValue(mComments.get(position),position);
            return convertView;
        }

        /**
         * Binds one comment row on top of HeadHolder's name handling.
         */
        private class ViewHolder extends HeadHolder {

            public TextView tvContent;
            public TextView tvDate;
            public TextView tvDelete;
            public TextView tvLeave;

            public void bindView(View convertView) {
                headName = (TextView) convertView.findViewById(R.id.tv_name);
                prepareHeadClickListener();
                setDetailScanType(DetailType.FBlog);

                tvContent = (TextView) convertView.findViewById(R.id.tv_content);

                tvDate = (TextView) convertView.findViewById(R.id.tv_date);

                tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
                // Hidden by default; bindValue decides visibility for each bound comment.
                tvDelete.setVisibility(View.GONE);
                tvDelete.setOnClickListener(CircleCommentListActivity.this);

                tvLeave = (TextView) convertView.findViewById(R.id.tv_leave);
                tvLeave.setOnClickListener(CircleCommentListActivity.this);

            }

            public void bindValue(Comment comment,int position) {

                setUID(comment.getUID());
                setGID(comment.getGID());
                // Admins may delete every comment; other users see delete only on comments whose
                // UID equals their own.
                if(!isRoomAdmin) {
                    if(comment.getUID() != AppDataCache.instance().getUID())
                        tvDelete.setVisibility(View.GONE);
                    else
                        tvDelete.setVisibility(View.VISIBLE);
                }
                else{
                    tvDelete.setVisibility(View.VISIBLE);
                }
                // Tags are reset on every bind because a recycled view can move to another
                // position, and onClick reads them to find the comment.
                tvDelete.setTag(position);
                tvLeave.setTag(position);
                headName.setText(comment.getUName());

                   // The comment text is taken from its InfoCmt content and passed through the
                   // emoji converter before display.
                   tvContent.setText( EmojiUtil.instances().transferEmoji(mActivity  ,comment.getInfoCmtContent().getDesc()));
                String date = DateFormater.toFriendlyString(comment.getDate());
                tvDate.setText(date);

            }


        }

    }

}
