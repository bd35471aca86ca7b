/*
 * Shows the user's group chats in a list where each row can be swiped open to reveal a delete
 * button. initData fills the shared mPMSessionList from PMBiz's cache or, when that returns null,
 * from PmApi.getGrpPMSList, and initView then attaches a fresh ConversationGroupAdapter that reads
 * the same list. The header's more button opens a popup offering group creation through the
 * contact picker or a separate search screen. initData runs in both onCreate and onResume, so the
 * list is reloaded whenever the screen returns to the foreground.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import ms.view.RoundImageView;

import rx.Subscription;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.hxchat.ChatScene;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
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
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;

public class ConversationGroupListActivity extends BaseActivityWithSkin implements AdapterView.OnItemClickListener, View.OnClickListener{

    private PullToRefreshListView mListView;
    private List<PMSessionResult> mPMSessionList;
    private ConversationGroupAdapter mGroupAdapter;
    /**
     * Request code given to the contact picker started from the create menu; onActivityResult
     * finishes this screen for any result carrying it, whatever the result code.
     */
    public final static int REQUEST_CODE_GROUPLIST_CREATE_PM_SESSION=60569;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_group_list);
        applyThemeColorStatusBar();
        // onResume calls initData again right after this, so on first start the list is read or
        // fetched twice.
        initData();
        iniTitle();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Builds a new adapter on every call, so each reload drops the swipe tracking held by the
     * previous adapter. Pull to refresh is turned off, so only initData reloads the rows.
     */
    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pv_listView);
        mListView.setPullToRefreshEnabled(false);
        mListView.setOnItemClickListener(this);
        mGroupAdapter = new ConversationGroupAdapter(this);
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mGroupAdapter!= null) {
                    // Any touch down on the list closes the row recorded as previously swiped and
                    // redraws; returning false leaves the event to the list for scrolling and
                    // clicks.
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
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
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("群聊");
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setBackgroundResource(R.drawable.ic_more);
        headRightTxt.setOnClickListener(this);
    }

    /**
     * Row taps are handled by each row's own ll_item listener in the adapter, so this list-level
     * callback does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Errors from reloading are swallowed, so a failed reload leaves the screen showing what
        // it already had.
        try {
            initData();
        }
        catch (Exception ex) {

        }
    }

    public void initData() {
        // A non-null cached list is shown as is without a network call; only a null cache triggers
        // the server request.
        mPMSessionList = PMBiz.getPMSessionResult();
        if(mPMSessionList != null){
            initView();
        }else {
            Subscription subs = PmApi.getGrpPMSList()
                    .compose(new ApiScheduler<List<PMSessionAndAppSD>>())
                    .subscribe(new DefaultSubscriber<List<PMSessionAndAppSD>>() {

                        @Override
                        public void onError(Throwable e) {
                            AppUtil.toError(dialog, "获取失败" + ExceptionUtil.getMessage(e));
                        }

                        @Override
                        public void onNext(List<PMSessionAndAppSD> response) {
                            // Each response fills a new list, so the second load of the first start
                            // (onCreate, then onResume) replaces the rows instead of adding them again.
                            mPMSessionList = new ArrayList<>();
                            if(response != null && response.size() > 0){
                                for(int i=0; i< response.size(); i++){
                                    // Keeps the local pinned flag: the server copy takes IsTop
                                    // from the cached session with the same PMSID, if one exists.
                                    PMSessionResult lPMSession = PMBiz.getPMSessionResultByPMSID(response.get(i).getPMSession().getPMSID());
                                    if(lPMSession != null )
                                    {
                                        response.get(i).getPMSession().setIsTop(lPMSession.getIsTop());
                                    }

                                    // Each server session goes through PMBiz before being listed,
                                    // and its AppSD, when present, is stored through SessionBiz.
                                    PMBiz.handGroupAsyncResult(response.get(i).getPMSession());
                                    mPMSessionList.add(response.get(i).getPMSession());
                                    if(response.get(i).getAppSD() !=null){
                                        SessionBiz.insertOrUpdate(response.get(i).getAppSD());
                                    }
                                }
                                // Only a non-empty response builds the view; an empty one leaves
                                // mPMSessionList empty and just hides the dialog.
                                initView();
                            }
                            DialogUtil.hideDialog(dialog);
                        }

                        // Set in onStart before any result arrives, so onNext and onError work
                        // with the same loading dialog.
                        SweetAlertDialog dialog;

                        @Override
                        public void onStart() {

                            dialog = AppUtil.showLoading(mActivity, "正在获取数据，请稍后...");
                        }
                    });

            // Registered with the base activity through addSubscription.
            addSubscription(subs);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GROUPLIST_CREATE_PM_SESSION:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Exceptions from either header action are printed and shown to the user instead of
        // propagating.
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else  if (vid == R.id.navMore) {
                onMoreClick();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onMoreClick() {
        if (null == popWinUtil) {
            popWinUtil = new RTPopWinUtil(this);
            // Popup width is 40% of the screen width, e.g. 1080 px gives 432 px; the popup and its
            // click listener are built only on the first click and reused afterwards.
            int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
            popWinUtil.create(w, ViewGroup.LayoutParams.WRAP_CONTENT,
                    11, w, 250);

            popWinUtil.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The tapped entry is resolved to its label, which onMoreMenuClick
                        // compares with menu1 and menu2; the finally block hides the popup whether
                        // or not that succeeds.
                        MoreMenuAdapter.IMoreMenuAdapterItem itm = (MoreMenuAdapter.IMoreMenuAdapterItem) popAdapter.getItem(position);
                        onMoreMenuClick(itm.getName());
                    } catch (Exception ex) {

                    } finally {
                        popWinUtil.hide();
                    }
                }
            });
        }

        // The two entries are rebuilt on every click; the adapter is created once and later
        // receives the new list through changeBeans.
        int count1 = 2;
        List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = new ArrayList<MoreMenuAdapter.IMoreMenuAdapterItem>(count1);
        MoreMenuAdapter.MoreMenuItem itm1 = new MoreMenuAdapter.MoreMenuItem(menu1, R.drawable.ic_nav_add);
        menus.add(itm1);

        MoreMenuAdapter.MoreMenuItem itm3 = new MoreMenuAdapter.MoreMenuItem(menu2, R.drawable.menu_search);
        menus.add(itm3);

        if (null == popAdapter) {
            popAdapter = new MoreMenuAdapter(this, menus);

            popWinUtil.getListView().setAdapter(popAdapter);
        } else {
            popAdapter.changeBeans(menus);
        }

        popWinUtil.update();
        // Anchored under the header's more view set in iniTitle, with offsets -2 and 2.
        popWinUtil.showAsDropDown(headRightTxt, -2, 2);
    }

    private void onMoreMenuClick(String item) {
        try {
            // Entries are matched by display text, so menu1 and menu2 must stay equal to the
            // labels passed to MoreMenuItem.
            if (menu1.equals(item)) {

                // The picker starts with nothing selected, offers all contacts except groups,
                // allows several picks and marks the action as group creation; its result returns
                // with the request code that closes this screen.
                ContactScene scene = new ContactScene();
                scene.setClearSelected(true);
                scene.setCloneSelected(false);
                scene.setSceneType(ContactSceneDataType.AllButGroup);
                scene.setMultiSelection(true);
                scene.setActionType(ContactSceneActionType.PMGroupCreate);
                PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_GROUPLIST_CREATE_PM_SESSION);
            } else if (menu2.equals(item)) {
                // Search runs in its own screen; AppUtil.startActivityAnim is called right after
                // startActivity to apply the transition.
                Intent it = new Intent(this,ConversationGroupListSearchActivity.class);
                startActivity(it);

                AppUtil.startActivityAnim(this);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private String menu1 = "创建群聊";
    private String menu2 = "搜索群聊";

    TextView headRightTxt;
    MoreMenuAdapter popAdapter;
    RTPopWinUtil popWinUtil;

    /**
     * Reads the activity's mPMSessionList directly, so changes to that list show after
     * notifyDataSetChanged. It also records the previously and currently touched rows so that
     * touching another row closes the one left open.
     */
    public class ConversationGroupAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        Context context;
        private boolean mHasGoods;
        /**
         * mBeforIndex stays -1 until the first row touch; with mCurrentIndex it holds the previous
         * and current touched row positions.
         */
        private int mBeforIndex = -1;
        private int mCurrentIndex = 0;
        private int mScanningPosition = -1;

        public ConversationGroupAdapter(Context context){
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mPMSessionList == null ? 0 : mPMSessionList.size();
        }

        @Override
        public PMSessionResult getItem(int position) {
            // Unlike a plain list access, a null list yields null here instead of throwing.
            return mPMSessionList == null ? null : mPMSessionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift after a row is deleted.
            return position;
        }


        private SwipeItemLayout mCurrentSwipeItemt; // 当前滑出的ItemLayout
        private SwipeItemLayout mBeforSwipeItemt; // 之前滑出的ItemLayout

        /**
         * 关闭正在展开的item
         */
        public void closeSwipe()
        {
            // Closes only the previous row and only while it is open, with animation; the
            // currently touched row is left alone.
            if (mBeforSwipeItemt != null && mBeforSwipeItemt.isClosed() == false)
            {
                // 关闭正在展开的item
                mBeforSwipeItemt.closeWithAnim();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: the holder caches child views on first inflation, while the
            // listeners below are set again on every bind so they capture the current position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_group_list_item, null);
                holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);
                holder.sw_layout = (SwipeItemLayout) convertView.findViewById(R.id.sw_layout);
                holder.iv_headImg = (RoundImageView)convertView.findViewById(R.id.iv_headImg);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SwipeItemLayout swip = holder.sw_layout;
            holder.sw_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Touch down moves the current row into the previous slot, except on the very
                    // first touch, when both slots take this row. Example: touching row 3 first
                    // gives previous 3, current 3; touching row 5 next gives previous 3, current
                    // 5.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mBeforIndex < 0)
                        {
                            mBeforIndex = position;
                            mBeforSwipeItemt = swip;
                        }
                        else
                        {
                            mBeforIndex = mCurrentIndex;
                            mBeforSwipeItemt = mCurrentSwipeItemt;
                        }
                        mCurrentIndex = position;
                        mCurrentSwipeItemt = swip;
                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE)
                    {
                        // On the first move after touching a different row, the previous row is
                        // closed and both slots collapse onto the current one; continuing the
                        // example, moving on row 5 closes row 3 if open, then previous and current
                        // both become 5, so later moves change nothing.
                        if (mCurrentIndex != mBeforIndex)
                        {
                            if (mBeforIndex < 0)
                            {
                                mBeforIndex = position;
                                mBeforSwipeItemt = swip;
                            }
                            else
                            {
                                closeSwipe();
                                mBeforIndex = mCurrentIndex;
                                mBeforSwipeItemt = mCurrentSwipeItemt;
                            }
                            mCurrentIndex = position;
                            mCurrentSwipeItemt = swip;
                        }
                    }

                    // Returning false lets SwipeItemLayout run its own swipe handling for the
                    // gesture.
                    return false;
                }
            });

            holder.sw_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row surface closes the previously opened row and redraws.
                    mGroupAdapter.closeSwipe();
                    mGroupAdapter.notifyDataSetChanged();
                }
            });

            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the session as not saved and hands it to PMBiz before dropping it from
                    // the list; the position used is the one captured when this row was last
                    // bound.
                    mPMSessionList.get(position).setIsSave(false);
                    PMBiz.handGroupAsyncResult(mPMSessionList.get(position));
                    mPMSessionList.remove(position);
                    mGroupAdapter.notifyDataSetChanged();
                }
            });

            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chat for this group by its PMSID.
                    IntentUtil.startChat(context, ChatScene.createChatScene(mPMSessionList.get(position).getPMSID(), 2), false);
                }
            });

            // Name and picture are bound only when the list has entries; the chat_groupchat
            // drawable is passed to the image loader along with the picture address.
            if(mPMSessionList != null && mPMSessionList.size() > 0) {
                holder.tv_name.setText(getItem(position).getName());
                ImageLoader.load(getItem(position).getPic(), holder.iv_headImg, R.drawable.chat_groupchat);
            }

            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
            private TextView tv_delete;
            private SwipeItemLayout sw_layout;
            private LinearLayout ll_item;
            private RoundImageView iv_headImg;
        }
    }
}
