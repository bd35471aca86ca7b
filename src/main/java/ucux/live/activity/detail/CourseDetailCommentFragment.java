/*
 * Shows a course's question list with pull-to-refresh and paging, and an input bar that either
 * posts a new question or replies to a tapped question or reply. Every network action goes to a
 * presenter, which answers through the view callbacks (render, add, delete success). Those
 * callbacks update the adapter and tell the host activity how many items were added or removed. A
 * soft-keyboard observer toggles the host's video region. In reply mode it also posts a message to
 * a weak-referenced handler that scrolls the tapped item up to the input bar. The send button's
 * text doubles as the mode flag.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.List;

import ms.view.LoadMoreListView;
import ms.view.alert.ActionSheet;
import ms.widget.CacheViewFragment;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.content.InfoContent;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.util.DialogUtil;
import ucux.frame.util.KeyboardUtil;
import ucux.frame.view.QuickInputLayout;
import ucux.lib.util.ViewUtil;
import ucux.live.R;
import ucux.live.adapter.CourseDetaiCommentAdpater;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;
import ucux.mgr.cache.AppDataCache;

public class CourseDetailCommentFragment extends CacheViewFragment implements
        CourseDetailCommentMvpView, KeyboardUtil.OnSoftKeyboardChangeListener , SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the page size requested and as the threshold for deciding whether more pages
     * exist.
     */
    private static final int PAGE_SIZE = 20;
    private static final String HINT_COMMENT = "请输入提问信息";
    private static final String HINT_REPLY_FORMAT = "回复 %s :";
    /**
     * Index 0 labels question mode and index 1 reply mode; the button's current text is compared
     * against index 0 to tell which mode is active.
     */
    private static final String[] SEND_BTN_TEXT=new String[]{ "提问","回复"};


    private long mSectionId = -1;

    private long mLastSectionId = -1;

    SwipeRefreshLayout mSwipeRefreshLayout;
    QuickInputLayout mQuickInput;
    private LoadMoreListView mListView;
    private TextView mEmptyView;
    CourseDetaiCommentAdpater mAdapter;
    /**
     * Read from the arguments or, after recreation, from saved state, both under the "extra_data"
     * key.
     */
    private long mCourseId ;
    private Button mBtnSend;
    private CourseDetailCommentPresenter mPresenter;
    private static final int REFRESH_COMPLETED = 0;
    private static final int SCROLL_TO_POSITION = 1;
    /**
     * Posting through this handler defers the scroll and the spinner stop to a later turn of the
     * main message loop.
     */
    CompletedHandler mHandler = new CompletedHandler(this);
    SweetAlertDialog mDialog;
    /**
     * Kept so onDestroy can unregister the same observer that onCreate registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * Updated on each keyboard change; onPrepareReply uses it to choose between scrolling at once
     * or waiting for the keyboard to open.
     */
    private boolean isKeyboardVisible;

    public static CourseDetailCommentFragment newInstance(long courseId) {
        CourseDetailCommentFragment fragment = new CourseDetailCommentFragment();
        Bundle args = new Bundle();
        args.putLong("extra_data", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments; both store the course id under the same
        // key.
        if(savedInstanceState!=null){
            mCourseId = savedInstanceState.getLong("extra_data");
        }else if (getArguments() != null) {
            mCourseId = getArguments().getLong("extra_data");
        }
        mPresenter = new CourseDetailCommentPresenter();
        mPresenter.attachView(this);
        mOnGlobalLayoutListener=KeyboardUtil.observeSoftKeyboard(getActivity(),this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the input bar in question mode; this needs mBtnSend and mQuickInput, which
        // initView assigns.
        prepareSendComment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the keyboard and showing the video region again restores the host layout that an
        // open keyboard had changed.
        KeyboardUtil.hideSoftKeyboard(getActivity());
        setVideoRegionVisibility(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.removeSoftKeyboardObserver(getActivity(),mOnGlobalLayoutListener);
        mPresenter.detachView();
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        Log.e("onSoftKeyBoardChange: ","keyboadHeigth:"+softKeybardHeight+"visible:"+visible);
        isKeyboardVisible =visible;
        setVideoRegionVisibility(!visible);
        // Scrolling only happens in reply mode; in question mode there is no tapped item to bring
        // into view.
        if(visible&&!mBtnSend.getText().equals(SEND_BTN_TEXT[0])){
            sendScrollMessage();
        }
    }

    private void setVideoRegionVisibility(boolean visible) {
        FragmentActivity activity=getActivity();
        if(activity instanceof CourseDetailActivity){
            ((CourseDetailActivity)activity).setVideoRegionVisibility(visible);
        }
    }

    private void sendScrollMessage(){
        Message message = mHandler.obtainMessage(SCROLL_TO_POSITION);
        mHandler.sendMessage(message);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_data", mCourseId);
        outState.putLong("extra_data1", mSectionId);
    }

    /**
     * Returns -1 when the host activity does not implement ICourseDetailActivityListener.
     */
    private long getSectionId(){
        return this.getActivity() instanceof ICourseDetailActivityListener? ((ICourseDetailActivityListener)this.getActivity()).getCurrentSectionId():-1;
    }

    private void onAddCommentOrReply(){
        if(this.getActivity() instanceof ICourseDetailActivityListener){
            ((ICourseDetailActivityListener)this.getActivity()).addOneCourseComment();
        }
    }

    /**
     * removeCnt is whatever the adapter reports as removed, so the host can lower its comment
     * count by that amount.
     */
    private void onRemoveCommentOrReply(int removeCnt){
        if(this.getActivity() instanceof ICourseDetailActivityListener){
            ((ICourseDetailActivityListener)this.getActivity()).removeCourseComment(removeCnt);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_comment, container, false);
    }

    @Override
    protected void initViews(View view) {
        initView(view);
    }

    /**
     * Does nothing until a question has been tapped. With no reply chosen, the question row is
     * scrolled to the top of the list. The header count is added because adapter positions exclude
     * header rows.
     */
    private void startScroll(){
        if(mCommentPosition!=-1){
            if(mReplyPosition==-1){
                ViewUtil.smoothScrollToPositionFromTop(mListView,mCommentPosition + mListView.getHeaderViewsCount(),0);
            }
            else{
                // The offset places the item's top so that the bottom of the tapped reply meets
                // the top of the input bar. For example, input top 1200, list top 200 and reply
                // bottom 300 inside the item give an offset of 1200 - (200 + 300) = 700.
                int[] listViewLocation=new int[2];
                mSwipeRefreshLayout.getLocationInWindow(listViewLocation);
                int viewBottomInItem= mAdapter.getClickedVViewBottomInItem();
                int[] inputLocation = new int[2];
                mQuickInput.getLocationOnScreen(inputLocation);
                Log.e("mQuickInput: ",""+inputLocation[1]);
                int offset=inputLocation[1]-(listViewLocation[1]+viewBottomInItem);
                ViewUtil.smoothScrollToPositionFromTop(mListView,mCommentPosition + mListView.getHeaderViewsCount(),offset);
                Log.e("offset: ",""+offset);
            }

        }

    }

    private void initView(View view) {
        mEmptyView = (TextView) view.findViewById(R.id.tv_emptyView);
        mEmptyView.setText("暂无信息");
        mQuickInput = (QuickInputLayout) view.findViewById(R.id.quick_input);
        EditText etInput = mQuickInput.getInputEditText();
        etInput.setMovementMethod(LinkMovementMethod.getInstance());
        // Caps typed input at 200 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(200)};
        etInput.setFilters(filters);
        mBtnSend = mQuickInput.getBtnSend();
        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        mListView.setEmptyView(mEmptyView);
        mSwipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging uses the adapter's last id as the cursor, while onRefresh passes 0 to
                // start from the beginning.
                mPresenter.getCourseComments(mCourseId, mAdapter.getLastId(), PAGE_SIZE,false);
            }
        });
        mAdapter = new CourseDetaiCommentAdpater(getActivity());
        mAdapter.setCommentActionListener(new CourseDetaiCommentAdpater.ReplyActionListener() {

            @Override
            public void onPrepareReply(int position, int replyPosition) {
                // Stored for startScroll, which runs later from the handler.
                mCommentPosition=position;
                mReplyPosition=replyPosition;
                EditText editText = mQuickInput.getInputEditText();
                // An already open keyboard fires no change callback, so the scroll is posted
                // directly. Otherwise it is left to onSoftKeyBoardChange once the keyboard opens
                // and the button reads the reply label.
                if(isKeyboardVisible){
                    sendScrollMessage();
                }else{
                    KeyboardUtil.showSoftKeyboard(getActivity(), editText);
                }
                CourseComment comment =mAdapter.getItem(position);
                // Replying to a reply uses that reply's ids and name. It also measures the tapped
                // reply's bottom inside the item, which startScroll reads back for its offset.
                if(replyPosition!=-1){
                    CourseReply reply=comment.SubComments.get(replyPosition);
                    mAdapter.calculateClickedViewBottomInItem(mListView,mCommentPosition,mReplyPosition);
                    prepareSendReply(reply.BRID, reply.BID,reply.CommID, reply.UID, reply.UName);
                }else{
                    prepareSendReply(comment.BRID, comment.BID,comment.CommID, comment.UID, comment.UName);
                }
            }

            @Override
            public void onDeleteReply(int position, int replyPosition) {
                final CourseComment comment =mAdapter.getItem(position);
                final CourseReply reply=comment.SubComments.get(replyPosition);
                // The sheet is offered only to the reply's author or to the user matching its
                // BUID; others get no response to the tap.
                if(hasPermissionToDelete(
                        reply.UID,
                        reply.BUID)){
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("删除回复")
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {

                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    // The adapter is not touched here; the reply leaves the list
                                    // only when deleteReplySuccess is called back.
                                    mPresenter.deleteReply(comment.CommID,reply.CommID);
                                }
                            }).show();
                }
            }

        });
        mListView.setAdapter(mAdapter);
        // Returning true consumes the long press whether or not the delete sheet is shown.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final CourseComment comment =mAdapter.getItem(position);
                if(hasPermissionToDelete(
                        comment.UID,
                        comment.BUID)){
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("删除提问")
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {

                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    // As with replies, the row is removed only in
                                    // deleteCommentSuccess.
                                    mPresenter.deleteComment(comment.CommID);
                                }
                            }).show();
                }
                return true;
            }
        });
        // Triggers the first load as soon as the views exist.
        autoRefresh();
    }

    private  void autoRefresh(){
        // setRefreshing(true) does not invoke the refresh listener, so onRefresh is called by hand
        // after the 300 ms delay to show the spinner and load page one.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 300);

    }

    /**
     * 当前用户是否有权删除当前帖子
     */
    public boolean hasPermissionToDelete(long deletedUid,long buid) {
        // True when the current user wrote the item or matches its BUID.
        long userUid=AppDataCache.instance().getUID();
        return (userUid == deletedUid || buid == userUid);
    }

    @Override
    public void onRefresh() {
        // A lastId of 0 with isPullDown true asks for the first page and makes renderCommentList
        // replace the list.
        mPresenter.getCourseComments(mCourseId, 0, PAGE_SIZE,true);
    }


    private void prepareSendComment(){
        // Content is cleared only when leaving reply mode, so a half-typed question survives being
        // re-entered.
        if(!SEND_BTN_TEXT[0].equals(mBtnSend.getText())){
            mQuickInput.clearContent();
            mBtnSend.setText(SEND_BTN_TEXT[0]);
        }
        mQuickInput.getInputEditText().setHint(HINT_COMMENT);
        mQuickInput.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoContent infoContent = mQuickInput.prepareInfo();
                if (TextUtils.isEmpty(infoContent.getContent())) {
                    showError("请输入提问内容");
                } else {
                    // The current section comes from the host, or -1 when the host does not supply
                    // one.
                    mPresenter.addCourseComment(mCourseId,getSectionId(),infoContent);
                    mQuickInput.clearContent();
                    KeyboardUtil.hideSoftKeyboard(getActivity());
                }
            }
        });
    }

    /**
     * The ids are captured by the click listener. After a successful send, the bar drops back to
     * question mode through prepareSendComment.
     */
    private  void prepareSendReply(final long courseId,final long sectionId,final long pCommId, final long pUid, String pName) {
        mQuickInput.clearContent();
        mBtnSend.setText(SEND_BTN_TEXT[1]);
        // The hint shows the parent's user name in HINT_REPLY_FORMAT and is passed through
        // EmojiUtil before display.
        mQuickInput.getInputEditText().setHint(EmojiUtil.instances().transferEmoji(getActivity(), String.format(HINT_REPLY_FORMAT, pName)));
        mQuickInput.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoContent infoContent = mQuickInput.prepareInfo();
                if (TextUtils.isEmpty(infoContent.getContent())) {
                    showError("请输入回复内容");
                } else {
                    mPresenter.addCourseReply(courseId,sectionId,pCommId,pUid,infoContent);
                    mQuickInput.clearContent();
                    KeyboardUtil.hideSoftKeyboard(getActivity());
                    prepareSendComment();
                }
            }
        });
    }
    /**
     * -1 means nothing selected. onPrepareReply sets both and nothing resets them, so later
     * keyboard openings in reply mode scroll to the last tapped item.
     */
    private   int mCommentPosition=-1;
    private   int mReplyPosition=-1;


    @Override
    public void renderCommentList(boolean isPullDown, List<CourseComment> courseList) {
        // A pull-down replaces the list; a load-more appends to it.
        if (isPullDown) {
            mAdapter.clear();
        }
        mAdapter.addAll(courseList);

        // A full page is taken to mean more may follow: 20 items give true, 7 give false. A final
        // page of exactly 20 leads to one more, empty, request.
        boolean hasMore = courseList.size() >= PAGE_SIZE;
        if (isPullDown) {
            mListView.smoothScrollToPosition(0);
        }
        // Stops the pull-to-refresh spinner through the handler.
        mHandler.sendEmptyMessage(REFRESH_COMPLETED);
        mListView.onLoadMoreCompleted(hasMore);
    }

    @Override
    public void getCommentListFail(boolean isPullDown){
        // Only the load-more footer is told of a failure; a failed pull-down leaves the spinner to
        // a REFRESH_COMPLETED message such as the one hideLoading sends.
        if (!isPullDown) {
            mListView.onLoadMoreError();
        }
    }

    @Override
    public void deleteReplySuccess(long commId,long replyId) {
        // The adapter reports how many rows it dropped, and the host's count is lowered by that
        // number.
        int removeCnt=mAdapter.removeReply(commId,replyId);
        onRemoveCommentOrReply(removeCnt);
    }

    @Override
    public void deleteCommentSuccess(long commId) {
        int removeCnt=mAdapter.removeComment(commId);
        onRemoveCommentOrReply(removeCnt);
    }

    @Override
    public void addCommentSuccess(CourseComment comment) {
        mAdapter.addComment(comment);
        // Jumps back to row 0 after adding the new question.
        mListView.smoothScrollToPosition(0);
        onAddCommentOrReply();
    }

    @Override
    public void addReplySuccess(long commentId,CourseReply reply) {
        // The reply is attached under its parent question by id; the host count goes up by one, as
        // for a question.
        mAdapter.addReply(commentId,reply);
        onAddCommentOrReply();
    }

    @Override
    public void showLoading(String message) {
        // Each call builds a new dialog and replaces mDialog, so hideLoading hides only the most
        // recent one.
        mDialog = DialogUtil.createDialog(getActivity(), 5);
        mDialog.setContentText(message);
        DialogUtil.showDialog(mDialog);
    }

    @Override
    public void hideLoading() {
        DialogUtil.hideDialog(mDialog);
        // Also stops any refresh spinner, so finishing a load clears both indicators.
        mHandler.sendEmptyMessage(REFRESH_COMPLETED);
    }

    @Override
    public void showError(String message) {
        // The application context is used, so the toast does not hold the activity.
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for these two request codes are forwarded to the input bar; all
        // others are ignored here.
        if (resultCode == Activity.RESULT_OK && (requestCode == 65041 || requestCode == 65042)) {
            mQuickInput.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Once it has been
     * collected, messages are dropped.
     */
    private static class CompletedHandler extends Handler
    {
        WeakReference<CourseDetailCommentFragment> ref;
        public CompletedHandler(CourseDetailCommentFragment fragment) {
            ref = new WeakReference<CourseDetailCommentFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CourseDetailCommentFragment fragment = ref.get();
            if (fragment != null) {
                switch (msg.what) {
                    case REFRESH_COMPLETED:
                        // REFRESH_COMPLETED hides the spinner, and SCROLL_TO_POSITION runs
                        // startScroll with the stored positions.
                        fragment.mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    case SCROLL_TO_POSITION:
                        fragment.startScroll();
                        break;
                }
            }
        }
    }

}
