/*
 * Searches for a group chat by a typed number and shows the match as a swipeable row. A
 * search-button click calls initData, which queries PmApi, empties the shared mPMSessionList, adds
 * the returned session or shows a toast if there is none, and refreshes the adapter. The inner
 * adapter draws rows from that same list. It records which rows were touched before and which is
 * touched now, so that touching another row closes the one opened earlier. Opening a row starts a
 * group settings screen for a result, and a RESULT_OK reply to either request code finishes this
 * screen.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import ms.view.RoundImageView;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.PMBiz;
import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.SearchView;
import ucux.app.views.widgets.SwipeItemLayout;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PmApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;

public class ConversationGroupListSearchActivity extends BaseActivityWithSkin implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Request code for opening a group's settings from a row; onActivityResult finishes this
     * screen when it comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_GROUPLIST_ITEM_CLICK = 60568;
    /**
     * onActivityResult handles this code the same way as the item-click code and finishes on
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_GROUPLIST_CREATE_PM_SESSION = 60569;

    private PullToRefreshListView mListView;
    private ConversationGroupAdapter mGroupAdapter;
    /**
     * Backing list that initData and the adapter share. Each search empties it and adds at most
     * one session, and the delete button removes rows from it by position.
     */
    private List<PMSessionResult> mPMSessionList = new ArrayList<PMSessionResult>();
    private SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_group_list);
        applyThemeColorStatusBar();
        initView();
        iniTitle();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(ucux.app.R.id.pv_listView);
        // Pull-to-refresh is turned off, so the widget works as a plain list.
        mListView.setPullToRefreshEnabled(false);
        mListView.setOnItemClickListener(this);
        mGroupAdapter = new ConversationGroupAdapter(this);
        // Any touch-down on the list closes the earlier swipe row and redraws. The listener
        // returns false, so the list still scrolls and handles clicks.
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGroupAdapter != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mGroupAdapter.closeSwipe();
                        mGroupAdapter.notifyDataSetChanged();
                    }
                }

                return false;
            }
        });
        mListView.setAdapter(mGroupAdapter);


    }

    private void iniTitle() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("搜索群聊");
        mSearchView = (SearchView) findViewById(ucux.app.R.id.search_view);
        mSearchView.setOnSearchClickListener(this);
        mSearchView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * Draws sessions from mPMSessionList as swipe rows. mBeforIndex/mBeforSwipeItemt hold the
     * earlier touched row and mCurrentIndex/mCurrentSwipeItemt hold the latest one, and closeSwipe
     * uses these to close the earlier row.
     */
    public class ConversationGroupAdapter extends BaseAdapter {

        /**
         * A value of -1 means no row has been touched yet. The first touch-down then fills both
         * slots with the same row.
         */
        private int mBeforIndex = -1;
        private int mCurrentIndex = 0;
        private SwipeItemLayout mBeforSwipeItemt;
        private SwipeItemLayout mCurrentSwipeItemt;
        private int mScanningPosition = -1;
        private boolean mHasGoods;
        Context context;
        LayoutInflater mInflater;

        public ConversationGroupAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mPMSessionList == null ? 0 : mPMSessionList.size();
        }

        @Override
        public PMSessionResult getItem(int position) {
            return mPMSessionList == null ? null : mPMSessionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Closes only the earlier touched row (mBeforSwipeItemt), and only if it is open. The
         * current row is left as it is.
         */
        public void closeSwipe() {
            if (mBeforSwipeItemt != null && !mBeforSwipeItemt.isClosed()) {
                mBeforSwipeItemt.closeWithAnim();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses inflated rows through ViewHolder. The listeners are set again on every bind
            // because a recycled view may now stand for a different position.
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_group_list_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.sw_layout = (SwipeItemLayout) convertView.findViewById(R.id.sw_layout);
                holder.iv_headImg = (RoundImageView) convertView.findViewById(R.id.iv_headImg);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SwipeItemLayout swip = holder.sw_layout;
            // On touch-down the current row moves into the earlier slot and this row becomes
            // current. Example: touch row 2 first, giving before=2 and current=2. Then touch row
            // 5, giving before=2 and current=5. On the next move current differs from before, so
            // closeSwipe shuts row 2 and both values become 5. The listener returns false, so
            // SwipeItemLayout still does its own swiping.
            holder.sw_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mBeforIndex < 0) {//往前没滑过
                            mBeforIndex = position;
                            mBeforSwipeItemt = swip;
                        } else {
                            mBeforIndex = mCurrentIndex;
                            mBeforSwipeItemt = mCurrentSwipeItemt;
                        }
                        mCurrentIndex = position;
                        mCurrentSwipeItemt = swip;
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {//移动的时候
                        if (mCurrentIndex != mBeforIndex) {
                            if (mBeforIndex < 0) {//往前没滑过
                                mBeforIndex = position;
                                mBeforSwipeItemt = swip;
                            } else {
                                closeSwipe();
                                mBeforIndex = mCurrentIndex;
                                mBeforSwipeItemt = mCurrentSwipeItemt;
                            }
                            mCurrentIndex = position;
                            mCurrentSwipeItemt = swip;
                        }
                    }

                    return false;
                }
            });

            // A tap on the row body closes the earlier swipe row instead of opening anything.
            holder.sw_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGroupAdapter.closeSwipe();
                    mGroupAdapter.notifyDataSetChanged();
                }
            });
            // Marks the session unsaved and hands it to PMBiz before removing it. Removing it
            // first would make position point to a different session or go out of range.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPMSessionList.get(position).setIsSave(false);
                    PMBiz.handGroupAsyncResult(mPMSessionList.get(position));//处理数据
                    mPMSessionList.remove(position);
                    mGroupAdapter.notifyDataSetChanged();

                }
            });

            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the settings by the session's PMSID. A RESULT_OK reply finishes this
                    // screen as well.
                    Intent it = GroupNumberSettingDetail.newIntentByPmsid(ConversationGroupListSearchActivity.this, mPMSessionList.get(position).getPMSID());
                    ConversationGroupListSearchActivity.this.startActivityForResult(it, REQUEST_CODE_GROUPLIST_ITEM_CLICK);
                }
            });

            // Name and avatar are filled only when the list has entries. chat_groupchat is the
            // placeholder image.
            if (mPMSessionList != null && mPMSessionList.size() > 0) {
                holder.tv_name.setText(getItem(position).getName());
                ImageLoader.load(getItem(position).getPic(), holder.iv_headImg, ucux.app.R.drawable.chat_groupchat);

            }

            return convertView;
        }


        /**
         * Caches the child views of one inflated row so that rebinding skips findViewById.
         */
        class ViewHolder {
            private TextView tv_name;
            private TextView tv_delete;
            private RoundImageView iv_headImg;
            private SwipeItemLayout sw_layout;

            private LinearLayout ll_item;//整个群聊实体类控件

        }

    }

    /**
     * mNo is the trimmed, non-blank search text from onClick. onStart shows a loading dialog
     * before the request runs. onNext and onError then both work on that dialog.
     */
    public void initData(String mNo) {
        PmApi.getGrpPMSByNo(mNo)
                .compose(new ApiScheduler<PMSessionAndAppSD>())
                .subscribe(new DefaultSubscriber<PMSessionAndAppSD>() {
                    // Assigned in onStart, so it is set by the time onNext or onError runs.
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, "获取失败" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(PMSessionAndAppSD sessionAndAppSD) {
                        DialogUtil.hideDialog(dialog);
                        // Removing the list from itself empties it, so each search replaces the
                        // previous result.
                        mPMSessionList.removeAll(mPMSessionList);//清空集合
                        // With no result the list stays empty. The adapter is still refreshed
                        // below, so the old row disappears.
                        if (sessionAndAppSD == null) {
                            Toast toast = Toast.makeText(ConversationGroupListSearchActivity.this, "未搜索到群聊", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            mPMSessionList.add(sessionAndAppSD.getPMSession());
                        }
                        mGroupAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在获取数据，请稍后...");
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave this screen open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GROUPLIST_ITEM_CLICK:
                    finish();
                    break;
                case REQUEST_CODE_GROUPLIST_CREATE_PM_SESSION:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A search runs only when the trimmed text is not empty. The back-button check below is
        // separate.
        if (v.getId() == mSearchView.getSearchBtnId() && !TextUtils.isEmpty(mSearchView.getText().toString().trim())) {
            initData(mSearchView.getText().toString().trim());
        }
        if (v.getId() == ucux.bl.R.id.navBack) {
            finish();
        }
    }
}
