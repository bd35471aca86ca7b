/*
 * Lists lecturer comments (questions) with their replies, lets the user answer a comment or a
 * reply through a quick input bar, and offers deletion to permitted users. A presenter attached in
 * onCreate loads pages of PAGE_SIZE, sends replies and deletes items, then calls back into the
 * render, success and fail methods here. A reply tap records mCommentPosition/mReplyPosition,
 * rebinds the send button to that target and opens the keyboard. The keyboard callback then
 * scrolls the tapped item to sit just above the input. A weakly referenced Handler runs both
 * spinner stop and scrolling as queued main-thread messages.
 */
package ucux.live.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.content.InfoContent;
import ucux.frame.activity.base.BaseFragment;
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

/**
 * 答疑管理
 */
public class CourseCmtManagerFragment extends BaseFragment
        implements CourseCmtManagerMvpView, KeyboardUtil.OnSoftKeyboardChangeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shown as the input hint and as the toast while no reply target has been chosen.
     */
    private static final String HINT_EMPTY_TARGET = "请选择回复人";
    private static final String HINT_REPLY_FORMAT = "回复 %s :";
    private static final String SEND_BTN_TEXT = "回复";

    /**
     * Message codes for CompletedHandler: REFRESH_COMPLETED stops the refresh spinner,
     * SCROLL_TO_POSITION runs startScroll.
     */
    private static final int REFRESH_COMPLETED = 0;
    private static final int SCROLL_TO_POSITION = 1;
    /**
     * Items requested per page; a page returning fewer than this tells the list there is nothing
     * more to load.
     */
    private static final int PAGE_SIZE = 20;

    private CourseCmtManagerPresenter mPresenter;

    private LoadMoreListView mListView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Kept so onDestroy can remove the same listener that observeSoftKeyboard registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    private TextView mEmptyView;

    private SweetAlertDialog mDialog;

    private CourseDetaiCommentAdpater mAdapter;

    private QuickInputLayout mQuickInput;
    private Button mBtnSend;
    /**
     * Updated in onSoftKeyBoardChange; decides whether a reply tap scrolls at once or first opens
     * the keyboard.
     */
    private boolean isKeyboardVisible;


    //需要自动滚动的条目位置,-1表示不用自动滚动
    private int mCommentPosition = -1;
    /**
     * Index of the tapped reply inside the comment's SubComments, or -1 when the comment itself
     * was tapped.
     */
    private int mReplyPosition = -1;

    //控制刷新动画和自动滚动的时机
    CompletedHandler mHandler = new CompletedHandler(this);

    public static CourseCmtManagerFragment newInstance() {
        CourseCmtManagerFragment fragment = new CourseCmtManagerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives from onCreate to onDestroy, matching the fragment rather than its
        // view.
        mPresenter = new CourseCmtManagerPresenter();
        mPresenter.attachView(this);
        mOnGlobalLayoutListener = KeyboardUtil.observeSoftKeyboard(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtil.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the presenter and removing the keyboard observer stops both from calling back
        // into a destroyed fragment.
        mPresenter.detachView();
        KeyboardUtil.removeSoftKeyboardObserver(getActivity(), mOnGlobalLayoutListener);
    }

    /**
     * 键盘弹出/缩回调用
     */
    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        Log.e("onSoftKeyBoardChange: ", "keyboadHeigth:" + softKeybardHeight + "visible:" + visible);
        // Only a keyboard appearing triggers a scroll; hiding just records the state.
        this.isKeyboardVisible = visible;
        if (visible) {
            sendScrollMessage();
        }
    }

    private void sendScrollMessage() {
        // The scroll is posted as a message, so it runs on a later pass of the main loop rather
        // than inside the keyboard callback.
        Message message = mHandler.obtainMessage(SCROLL_TO_POSITION);
        mHandler.sendMessage(message);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Does nothing while mCommentPosition is -1. Header view count is added because adapter
     * positions exclude list headers.
     */
    private void startScroll() {
        if (mCommentPosition != -1) {
            if (mReplyPosition == -1) {//评论
                // A tapped comment is brought to the very top of the list (offset 0).
                ViewUtil.smoothScrollToPositionFromTop(mListView, mCommentPosition + mListView.getHeaderViewsCount(), 0);
            } else {//回复
                int[] listViewLocation = new int[2];
                // The swipe layout's window y is used as the list's top edge.
                mSwipeRefreshLayout.getLocationInWindow(listViewLocation);//获取list view位置坐标
                int viewBottomInItem = mAdapter.getClickedVViewBottomInItem();//获取点击回复按钮在Item中的位置
                int[] inputLocation = new int[2];
                mQuickInput.getLocationOnScreen(inputLocation);
                Log.e("mQuickInput: ", "" + inputLocation[1]);
                // Worked example: input top at 1200, list top at 200, clicked reply bottom 150 px
                // into its item gives 1200 - (200 + 150) = 850. The item's top is placed 850 px
                // below the list top, so the reply's bottom meets the input bar.
                int offset = inputLocation[1] - (listViewLocation[1] + viewBottomInItem);
                ViewUtil.smoothScrollToPositionFromTop(mListView, mCommentPosition + mListView.getHeaderViewsCount(), offset);
                Log.e("offset: ", "" + offset);
            }
        }
    }

    private void initView(View view) {
        mEmptyView = (TextView) view.findViewById(R.id.tv_emptyView);
        mEmptyView.setText("暂无信息");
        mQuickInput = (QuickInputLayout) view.findViewById(R.id.quick_input);
        EditText etInput = mQuickInput.getInputEditText();
        etInput.setMovementMethod(LinkMovementMethod.getInstance());
        // Reply text is capped at 200 characters.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        mBtnSend = mQuickInput.getBtnSend();
        mBtnSend.setText(SEND_BTN_TEXT);
        mQuickInput.getInputEditText().setHint(HINT_EMPTY_TARGET);
        // Placeholder listener until a target is chosen; prepareSendReply replaces it.
        mQuickInput.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity().getApplicationContext(), HINT_EMPTY_TARGET, Toast.LENGTH_SHORT).show();
            }
        });
        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        mListView.setEmptyView(mEmptyView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts after the adapter's last id, with isPullDown false so
                // renderCommentList appends.
                mPresenter.getLecturerComments(mAdapter.getLastId(), PAGE_SIZE, false);
            }
        });
        mAdapter = new CourseDetaiCommentAdpater(getActivity());
        mAdapter.shouldShowCourseTitle(true);
        mAdapter.setCommentActionListener(new CourseDetaiCommentAdpater.ReplyActionListener() {
            @Override
            public void onPrepareReply(int position, int replyPosition) {
                // Positions are stored before the keyboard opens, because the scroll triggered
                // later by onSoftKeyBoardChange reads them.
                mCommentPosition = position;
                mReplyPosition = replyPosition;
                EditText editText = mQuickInput.getInputEditText();
                //已经弹出键盘，发送消息进行滚动。否则点击后弹出软键盘，再次发送消息滚动.
                if (isKeyboardVisible) {
                    sendScrollMessage();
                } else {
                    KeyboardUtil.showSoftKeyboard(getActivity(), editText);
                }
                CourseComment comment = mAdapter.getItem(position);
                if (replyPosition != -1) {
                    final CourseReply reply = comment.SubComments.get(replyPosition);
                    // Must run before any scroll message is handled, since startScroll reads this
                    // value through getClickedVViewBottomInItem.
                    mAdapter.calculateClickedViewBottomInItem(mListView, mCommentPosition, mReplyPosition);//计算点击的回复view在条目中的底部位置
                    // Replying to a reply targets that reply's own ids and author, not the parent
                    // comment's.
                    prepareSendReply(reply.BRID, reply.BID, reply.CommID, reply.UID, reply.UName);

                } else {
                    prepareSendReply(comment.BRID, comment.BID, comment.CommID, comment.UID, comment.UName);
                }

            }

            @Override
            public void onDeleteReply(int position, int replyPosition) {
                final CourseComment comment = mAdapter.getItem(position);
                final CourseReply reply = comment.SubComments.get(replyPosition);
                // Users without permission get no sheet; the tap is ignored.
                if (hasPermissionToDelete(reply.UID, reply.BUID)) {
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
                                    // The sheet has a single other button, so index is not
                                    // checked. Both the comment id and the reply id are passed so
                                    // the reply can be located under its comment.
                                    mPresenter.deleteReply(comment.CommID, reply.CommID);
                                }
                            }).show();
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final CourseComment comment = mAdapter.getItem(position);
                // Long press on a comment offers deleting the whole question, under the same
                // permission rule as replies.
                if (hasPermissionToDelete(comment.UID, comment.BUID)) {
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
                                    mPresenter.deleteComment(comment.CommID);
                                }
                            }).show();
                }
                // Returning true consumes the long press even when no sheet is shown, so no item
                // click follows it.
                return true;
            }
        });
        autoRefresh();
    }

    private void autoRefresh() {
        // setRefreshing(true) only shows the spinner and does not call the listener, so onRefresh
        // is invoked explicitly. This runs 300 ms after the view is built.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 300);
    }

    /**
     * 判断当前用户是否有删除权限
     */
    public boolean hasPermissionToDelete(long deletedUid, long buid) {
        // Worked example: current user 42, reply written by 7 with BUID 42 gives true through the
        // second test; user 42 with UID 7 and BUID 9 gives false.
        long userUid = AppDataCache.instance().getUID();
        //1.回复作者Uid == 自己 || 2.回复所属评论的BUID == 自己
        return (userUid == deletedUid) || (buid == userUid);
    }

    @Override
    public void onRefresh() {
        // A pull-down always restarts from id 0, and isPullDown true makes renderCommentList clear
        // the adapter first.
        mPresenter.getLecturerComments(0, PAGE_SIZE, true);

    }

    /**
     * Clears any draft and shows "回复 name :" as the hint, with emoji converted. It replaces the
     * send listener with one that captures these ids, so each send goes to the most recently
     * chosen target.
     */
    private void prepareSendReply(final long courseId, final long sectionId, final long pCommId, final long pUid, String pName) {
        mQuickInput.clearContent();
        mQuickInput.getInputEditText().setHint(EmojiUtil.instances().transferEmoji(getActivity(), String.format(HINT_REPLY_FORMAT, pName)));

        mQuickInput.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoContent infoContent = mQuickInput.prepareInfo();
                // Empty input shows an error and leaves the keyboard open. Otherwise the input is
                // cleared and the keyboard hidden right after the request is issued, without
                // waiting for addReplySuccess.
                if (TextUtils.isEmpty(infoContent.getContent())) {
                    showError("请输入回复内容");
                } else {
                    mPresenter.addCourseReply(courseId, sectionId, pCommId, pUid, infoContent);
                    mQuickInput.clearContent();
                    KeyboardUtil.hideSoftKeyboard(getActivity());
                }
            }
        });
    }

    @Override
    public void renderCommentList(boolean isPullDown, List<CourseComment> comments) {
        // Pull-down replaces the list and scrolls to the top; load-more only appends. Example: a
        // 20-item page keeps load-more enabled, while a 13-item page ends it.
        if (isPullDown) {
            mAdapter.clear();
        }
        mAdapter.addAll(comments);
        boolean hasMore = comments.size() >= PAGE_SIZE ? true : false;
        if (isPullDown) {
            mListView.smoothScrollToPosition(0);
        }
        mHandler.sendEmptyMessage(REFRESH_COMPLETED);
        mListView.onLoadMoreCompleted(hasMore);
    }

    @Override
    public void getCommentListFail(boolean isPullDown) {
        // A failed pull-down leaves the list as it was; only a load-more failure is reported, so
        // the list can leave its loading state.
        if (!isPullDown) {
            mListView.onLoadMoreError();
        }
    }

    @Override
    public void deleteReplySuccess(long commId, long replyId) {
        // Removal is by comment and reply ids rather than list positions.
        mAdapter.removeReply(commId, replyId);
    }

    @Override
    public void deleteCommentSuccess(long commId) {
        mAdapter.removeComment(commId);
    }

    @Override
    public void addReplySuccess(long commentId, CourseReply reply) {
        // The new reply is added under the comment with this id.
        mAdapter.addReply(commentId, reply);

    }

    @Override
    public void showLoading(String message) {
        // A new dialog is created on each call and stored in mDialog, which hideLoading closes.
        this.mDialog = DialogUtil.createDialog(getActivity(), 5);
        mDialog.setContentText(message);
        DialogUtil.showDialog(mDialog);
    }

    @Override
    public void hideLoading() {
        DialogUtil.hideDialog(mDialog);
        // Also stops the refresh spinner, so a request that ends without renderCommentList still
        // clears it.
        mHandler.sendEmptyMessage(REFRESH_COMPLETED);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the fragment alive; messages
     * arriving after it is collected are dropped.
     */
    private static class CompletedHandler extends Handler {

        WeakReference<CourseCmtManagerFragment> ref;

        public CompletedHandler(CourseCmtManagerFragment fragment) {
            this.ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CourseCmtManagerFragment fragment = ref.get();
            if (fragment != null) {
                switch (msg.what) {
                    case REFRESH_COMPLETED:
                        fragment.mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    case SCROLL_TO_POSITION:
                        fragment.startScroll();
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two listed request codes with RESULT_OK are forwarded to the quick input bar;
        // any other result goes only to super.
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == 65041
                        || requestCode == 65042)) {
            mQuickInput.onActivityResult(requestCode, resultCode, data);
        }
    }
}
