/*
 * Shows the members of one group session, chosen by the "PMSID" intent extra, as a list sorted by
 * PY with a letter index bar, and lets the user add, remove, mute or hand over members through
 * PmApi. The member list comes from the local store through PMBiz, or from the server when the
 * local list is small. findViews then wires the views, and notifyData binds the title, header
 * button, adapter and index letters. The field mPMSMemberList is the same list object the adapter
 * sorts in place, so row positions and indexes into that field agree after each bind. Every
 * successful server action writes to local storage, reloads the list and calls notifyData again.
 * With the "SEMDMEMBER" extra, tapping a row returns that member as the activity result instead of
 * opening its details.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.PMBiz;
import ucux.app.contact.SelectManager;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.views.widgets.SwipeItemLayout;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.pm.PMSMembers;
import ucux.entity.session.pm.PMSessionAndMembersModel;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PmApi;
import ucux.frame.api.base.ApiSubscriber;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.impl.IContactBook;
import ucux.mgr.cache.AppDataCache;

/**
 * The activity is its own click, index-bar, pull-to-refresh and list item listener, so each
 * callback below dispatches on which view or source fired.
 */
public class GroupNumberListActivity extends BaseActivityWithSkin implements View.OnClickListener, IIndexBarFilter,PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private TextView titleTextView, mForheader;
    private TextView headRightTxt;
    private GroupNumAdapter mGroupNumAdapter;
    private IndexBarView indexBar;
    /**
     * Session id from the intent; values of zero or less stop any loading, and every server call
     * and local lookup below is keyed by it.
     */
    private long mPmsId;
    /**
     * Shared with GroupNumAdapter and replaced on every reload or search; the delete, transfer and
     * send-member handlers index it by row position.
     */
    private List<PMSMembers> mPMSMemberList;
    private PMSessionResult mPMsession;
    /**
     * Set once in initData when the current user's UID equals the session's CUID; it gates the
     * mute button in each row and picks the message shown for admin rows.
     */
    private boolean iGroupMain;
    private EditText search_edit;
    /**
     * Result extras used in SEMDMEMBER mode; both values get a trailing space, and the name value
     * also gets an "@" prefix.
     */
    public static final String KEY_UID = "GroupMemberUID";
    public static final String KEY_NAME = "GroupMemberName";


    /**
     * Together with the three fields below, tracks the previously and currently touched swipe
     * rows, so touching a new row can close the one opened before; an index of -1 means no row has
     * been touched yet.
     */
    private SwipeItemLayout mBeforSwipeItemt;
    private SwipeItemLayout mCurrentSwipeItemt;
    private int mBeforIndex = -1;
    private int mCurrentIndex = 0;
    private PullToRefreshListView mListView;

    /**
     * Rebuilt by setDatas from the sorted list: the first row of each run of equal PY initials,
     * and the initial of each run, at matching indexes.
     */
    private int[] mSectionIndices;
    private Character[] mSectionLetters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_num);
        applyThemeColorStatusBar();
        findViewById(R.id.fl_background).setBackgroundResource(R.color.bg_withe);
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        // Without a positive PMSID nothing is loaded, and the layout stays unbound apart from the
        // back button.
        Intent intent = getIntent();
        if (intent != null) {
            mPmsId = intent.getLongExtra("PMSID", 0);
            if (mPmsId > 0) {
                // The cached session is read before initData because initData compares its CUID
                // with the current user to set iGroupMain.
                mPMsession = PMBiz.getPMSessionResultByPMSID(mPmsId);
                initData(mPmsId);
            }
        }

    }

    @Override
    public void applyThemeColorStatusBar() {
        super.applyThemeColorStatusBar();
    }

    public void initData(long pmsid) {
        if (pmsid != 0) {
            if (mPMsession != null) {
                if (AppDataCache.instance().getUser() != null &&
                        mPMsession.getCUID() == AppDataCache.instance().getUser().getUID()) {
                    iGroupMain = true;
                }
            }
            mPMSMemberList = PMBiz.getPMSMembersByLocal(pmsid);
            // A local list of more than three members is used as is; a null list or one of three
            // or fewer is fetched from the server instead.
            if (mPMSMemberList != null && mPMSMemberList.size() > 3) {
                findViews();
            } else {
                // The loading dialog is created in onStart and kept in the subscriber field, so
                // onNext can hide it and onError can turn it into an error message.
                PmApi.getGrpPMSMembers(pmsid, 0).compose(new ApiScheduler<List<PMSMembers>>()).subscribe(new DefaultSubscriber<List<PMSMembers>>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在获取数据，请稍后...");
                    }

                    @Override
                    public void onNext(List<PMSMembers> response) {
                        // An empty response skips findViews, so the list stays unbound, but the
                        // dialog is still hidden.
                        if (response != null && response.size() > 0) {
                            PMBiz.saveGroupMembers(response);
                            mPMSMemberList = response;
                            findViews();
                        }
                        DialogUtil.hideDialog(dialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, "获取失败" + ExceptionUtil.getMessage(e));
                    }
                });
            }
        }

    }

    /**
     * Must run only once mPMSMemberList holds data, since it reads its size and notifyData binds
     * it; the title first shows this local count.
     */
    private void findViews() {
        titleTextView = (TextView) findViewById(ucux.bl.R.id.navTitle);
        mForheader = (TextView) findViewById(R.id.floating_header);
        titleTextView.setText("成员(" + mPMSMemberList.size() + ")");
        headRightTxt = (TextView) findViewById(R.id.navMore);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(textWatcher);
        mGroupNumAdapter = new GroupNumAdapter(this);
        indexBar = (IndexBarView) findViewById(R.id.index_bar);
        indexBar.setBackgroundResource(R.color.transparent);
        indexBar.setIndexBarFilter(this);
        mListView = (PullToRefreshListView) findViewById(ucux.live.R.id.listView);
        mListView.setOnRefreshListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // Returning false lets the list still scroll and get item clicks; any touch-down only
        // closes the previously opened swipe row first.
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGroupNumAdapter != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    mGroupNumAdapter.closeSwipe();
                    mGroupNumAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        notifyData();
    }

    private void notifyData() {
        // Runs on first bind and after every add, remove or transfer, so the header button and the
        // title count follow the latest session result.
        PMBiz.getPMSessionResult(mPmsId, new PMBiz.IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(PMSessionResult result, boolean requestNet) {
                PMSessionResult lPmsResult = result;
                // Only a user whose UID equals the session's CUID gets the header action, which
                // leads to onClick's navMore branch; for anyone else the button is hidden.
                if (lPmsResult != null && AppDataCache.instance().getUser() != null &&
                        lPmsResult.getCUID() == AppDataCache.instance().getUser().getUID()) {
                    headRightTxt.setText("添加群成员");
                    headRightTxt.setOnClickListener(GroupNumberListActivity.this);
                } else {
                    headRightTxt.setVisibility(View.GONE);
                }
                // The count comes from the server session result when there is one, not from the
                // local list size that findViews wrote.
                titleTextView.setText("成员(" + (lPmsResult != null ? lPmsResult.getCurUserCnt() : mPMSMemberList.size()) + ")");
                // setDatas sorts this same list in place, so the letter loop below sees the sorted
                // order and the moved "组" entries at the front.
                mGroupNumAdapter.setDatas(mPMSMemberList);
                mListView.setAdapter(mGroupNumAdapter);
                // Keeps the first PY character of each row that differs from the row before it;
                // for PY values "组", "li", "liu", "wang" this gives ["组", "l", "w"].
                ArrayList<String> chaList = new ArrayList<String>(mPMSMemberList.size());
                for (int i = 0; i < mPMSMemberList.size(); i++) {
                    if (i == 0 || !String.valueOf(mPMSMemberList.get(i).getPY().charAt(0)).equals(String.valueOf(mPMSMemberList.get(i - 1).getPY().charAt(0)))) {
                        chaList.add(String.valueOf(mPMSMemberList.get(i).getPY().charAt(0)));
                    }
                }
                indexBar.setData(chaList);
                mGroupNumAdapter.notifyDataSetChanged();
            }

            // Both failure callbacks do nothing, so the list keeps whatever it showed before.
            @Override
            public void onResultError(Exception msg) {

            }

            @Override
            public void onError(Throwable msg) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any open swipe row is closed before the member's detail screen opens for the adapter
        // item at this position.
        mGroupNumAdapter.closeSwipe();
        mGroupNumAdapter.notifyDataSetChanged();
        ContactDetailMgr.runUserDetailActy(this, mGroupNumAdapter.getItem(position).getUID());
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ucux.bl.R.id.navBack) {
            finish();
        } else if (vid == R.id.navMore) {
            // The picker clears earlier selections, allows several picks and returns to this
            // screen; request code 110 is the one onActivityResult handles.
            ContactScene scene = new ContactScene();
            scene.setClearSelected(true);
            scene.setCloneSelected(false);
            scene.setMultiSelection(true);
            scene.setSceneType(ContactSceneDataType.AllButGroup);
            scene.setActionType(ContactSceneActionType.Return);
            PBIntentUtl.runSelectContact(this, scene, 110);
        }
    }


    /**
     * Only afterTextChanged does work, so every edit, including deleting back to empty, runs a new
     * search.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            onSearchClick(search_edit.getText().toString());
            // Asks for focus back on the search field after each search rebinds the list.
            search_edit.requestFocus();
        }
    };

    private void onSearchClick(String text) {
        // Blank text (null, empty or only spaces) restores the full local list and the index bar;
        // any other text uses PMBiz's search, and the bar is hidden because its letters came from
        // the full list.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            mPMSMemberList = PMBiz.getPMSMembersByLocal(mPmsId);
            indexBar.setVisibility(View.VISIBLE);
        } else {
            // From here on, position-based actions such as delete and transfer index into this
            // searched list.
            mPMSMemberList = PMBiz.searchPMSMembers(text, mPmsId);
            indexBar.setVisibility(View.GONE);
        }
        if (mGroupNumAdapter != null) {
            mGroupNumAdapter.setDatas(mPMSMemberList);
        }
        mGroupNumAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 110:
                // The picked contacts are read from SelectManager, not from the returned intent.
                List<IContactBook> lIConBook = SelectManager.getInstance()
                        .getBooks();
                if (lIConBook != null && lIConBook.size() >= 1) {
                    final List<Long> numbersUid = new ArrayList<>();
                    // AnalyticalIContactBook reports each UID through onSuccess; numbersUid is
                    // checked right after the call, so only UIDs delivered before it returns are
                    // sent to addGroupNum.
                    PMBiz.AnalyticalIContactBook(lIConBook, new PMBiz.UIDListener() {
                        @Override
                        public void onSuccess(long result) {
                            numbersUid.add(result);
                        }
                    });
                    if (numbersUid != null && numbersUid.size() > 0) {
                        addGroupNum(mPmsId, numbersUid);
                    }
                }
                break;
        }
    }

    @Override
    public void filterList(float sideIndexY, int position, String previewText, boolean IsToast) {
        int section = mGroupNumAdapter.getPositionForSection(previewText);
        mListView.getRefreshableView().setSelection(section);
        String s = previewText.trim();
        // The floating letter header shows only when the bar asks for it and the trimmed text is
        // not empty; otherwise it is hidden but still takes its space.
        if (s != null && !s.equals("") && IsToast) {
            mForheader.setText(s);
            mForheader.setVisibility(View.VISIBLE);
        } else {
            mForheader.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Feeds the member rows and sets up each row's swipe buttons (delete, transfer, mute), its
     * section header and its admin or muted badge.
     */
    public class GroupNumAdapter extends BaseAdapter implements SectionIndexer {

        LayoutInflater mInflater;
        Context context;
        private boolean mHasGoods;
        private List<PMSMembers> mPCustomerModel;

        private int mScanningPosition = -1;


        public GroupNumAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Linear scan for the first row whose PY starts with the given one-character text; with PY
         * "li", "wang", "wu" and text "w" it returns 1, and with no match it returns 0.
         */
        public int getPositionForSection(String text) {
            int ScrollPosition = 0;
            for (int i = 0; i < mPCustomerModel.size(); i++) {

                if (String.valueOf(mPCustomerModel.get(i).getPY().charAt(0)).equals(text)) {
                    ScrollPosition = i;
                    break;
                }

            }
            return ScrollPosition;
        }

        /**
         * Keeps a reference to the given list and changes it in place: in SEMDMEMBER mode the
         * current user is removed, then the rows are sorted.
         */
        public void setDatas(List<PMSMembers> mPCMList) {
            if (getIntent().getBooleanExtra("SEMDMEMBER", false)) {
                removeMeItem(mPCMList);
            }
            mPCustomerModel = mPCMList;
            if (mPCustomerModel.size() > 0) {
                // String.compareTo orders by character code, so uppercase sorts before lowercase
                // and Chinese characters after ASCII letters.
                Collections.sort(mPCustomerModel, new Comparator<PMSMembers>() {

                    @Override
                    public int compare(PMSMembers arg0, PMSMembers arg1) {

                        return arg0.getPY().compareTo(arg1.getPY());
                    }
                });
                // Each row whose PY is exactly "组" moves to the front; after remove(i) and add(0),
                // index i holds the row that was at i-1, so no row is skipped. For "a", "b", "组"
                // the result is "组", "a", "b".
                for (int i = 0; i < mPCustomerModel.size(); i++) {
                    if (mPCustomerModel.get(i).getPY().equals("组")) {
                        PMSMembers member = mPCustomerModel.get(i);
                        mPCustomerModel.remove(i);
                        mPCustomerModel.add(0, member);
                    }
                }
                // The section arrays are rebuilt only for a non-empty list, because
                // getSectionIndices reads row 0; an empty list keeps the old arrays and skips the
                // refresh.
                mSectionIndices = getSectionIndices();
                mSectionLetters = getSectionLetters();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null list means zero rows, so the list can be bound before setDatas runs.
            return mPCustomerModel == null ? 0 : mPCustomerModel.size();
        }

        @Override
        public PMSMembers getItem(int position) {
            return mPCustomerModel == null ? null : mPCustomerModel
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Only the previously touched row is closed, with animation, and only if it is open;
         * callers follow it with notifyDataSetChanged.
         */
        public void closeSwipe() {
            if (mBeforSwipeItemt != null && !mBeforSwipeItemt.isClosed()) {
                mBeforSwipeItemt.closeWithAnim();
            }
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through a ViewHolder kept as the view's tag, so listeners and
            // visibility are set again on every call below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_group_num_item,
                        null);
                holder.name_text = (TextView) convertView
                        .findViewById(com.coinsight.xyq.R.id.name_text);
                holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
                holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
                holder.sw_layout = (SwipeItemLayout) convertView.findViewById(R.id.sw_layout);
                holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);

                holder.header = (TextView) convertView.findViewById(R.id.header);
                holder.head_img = (ImageView) convertView.findViewById(com.coinsight.xyq.R.id.head_img);

                holder.tv_delete= (TextView) convertView.findViewById(R.id.tv_delete);
                holder.tv_transfer_grp = (TextView) convertView.findViewById(R.id.tv_transfer_grp);
                // 禁言
                holder.tv_forbid = (TextView) convertView.findViewById(R.id.tv_forbid);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            final PMSMembers pmsMembers = mPCustomerModel.get(position);
            boolean isAdmin = pmsMembers.getIsAdmin();
            // The mute button shows only when iGroupMain is set and the row is not an admin; its
            // label switches between mute and unmute from the row's flag.
            holder.tv_forbid.setVisibility(iGroupMain && !isAdmin ? View.VISIBLE :View.GONE);
            final boolean isForbid = pmsMembers.getIsForbid();
            holder.tv_forbid.setText(isForbid ? "解除禁言" : "禁言");


            final SwipeItemLayout swip = holder.sw_layout;
            // Keeps the two most recently touched rows. On touch-down the current row becomes the
            // previous one (on the very first touch both are this row). A move on a row other than
            // the previous one closes that row. Example: touch row 2, then touch row 5 and move;
            // row 2 is closed and both indexes become 5. Returning false leaves the swipe gesture
            // to SwipeItemLayout.
            holder.sw_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mBeforIndex < 0) {// 默认地-1,第一次滑动的时候
                            mBeforIndex = position;
                            mBeforSwipeItemt = swip;
                        } else {
                            mBeforIndex = mCurrentIndex;
                            mBeforSwipeItemt = mCurrentSwipeItemt;
                        }
                        mCurrentIndex = position;
                        mCurrentSwipeItemt = swip;
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (mCurrentIndex != mBeforIndex) {
                            if (mBeforIndex < 0) {// 默认地-1,第一次滑动的时候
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
            holder.sw_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGroupNumAdapter.closeSwipe();
                    mGroupNumAdapter.notifyDataSetChanged();
                    // In SEMDMEMBER mode the row's UID and name from mPMSMemberList at this
                    // position are returned as the result and the screen closes; otherwise the
                    // member's detail screen opens.
                    if (getIntent().getBooleanExtra("SEMDMEMBER", false)) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_UID, String.valueOf(mPMSMemberList.get(position).getUID()) + " ");
                        intent.putExtra(KEY_NAME, "@" + mPMSMemberList.get(position).getUName() + " ");
                        GroupNumberListActivity.this.setResult(RESULT_OK, intent);
                        GroupNumberListActivity.this.finish();
                    } else {
                        ContactDetailMgr.runUserDetailActy(GroupNumberListActivity.this, mGroupNumAdapter.getItem(position).getUID());
                    }
                }
            });
            if (mPCustomerModel != null && mPCustomerModel.size() > 0) {

                // The section header shows the row's first PY character when it is the first row
                // or its initial differs from the row above.
                String header = String.valueOf(pmsMembers.getPY().charAt(0));
                // 首项或首字母与上一项不同时显示分组头
                if (position == 0
                        || (header != null && !header
                        .equals(String.valueOf((getItem(
                                position - 1).getPY().charAt(0)))))) {
                    holder.header.setVisibility(View.GONE);
                    if ("".equals(header)) {
                        holder.header.setVisibility(View.GONE);
                    } else {
                        holder.header.setVisibility(View.VISIBLE);
                        holder.header.setText(String.valueOf(header.charAt(0)));
                    }
                } else {
                    holder.header.setVisibility(View.GONE);
                }
                holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only non-admin rows are removed; on an admin row the message depends
                            // on iGroupMain, and any exception from the call is shown to the user.
                            if (!pmsMembers.getIsAdmin()) {
                                deleteUserGroupNum(mPmsId, position);
                            } else if (iGroupMain) {
                                AppUtil.showTostMsg(GroupNumberListActivity.this, "管理员不能删除自己");
                            } else {
                                AppUtil.showTostMsg(GroupNumberListActivity.this, "您没有权限");
                            }
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(GroupNumberListActivity.this, e);
                        }
                    }
                });
                holder.tv_transfer_grp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on an admin row's transfer button does nothing.
                        if (!pmsMembers.getIsAdmin()) {
                            GroupNumberListActivity.this.takeTransferGrpNum(mPmsId, position);
                        }
                    }
                });
                holder.tv_forbid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSwipe();
                        // Sends the opposite of the row's current mute flag, so the same button
                        // both mutes and unmutes.
                        forbidPMSMember(pmsMembers.getPMSID(), pmsMembers.getUID(), !pmsMembers.getIsForbid());
                    }
                });
                // The admin badge wins over the muted badge; a row with neither flag hides the
                // badge.
                if (pmsMembers.getIsAdmin()) {
                    holder.tv_admin.setVisibility(View.VISIBLE);
                    holder.tv_admin.setText("管理员");
                } else if (pmsMembers.getIsForbid()) {
                    holder.tv_admin.setVisibility(View.VISIBLE);
                    holder.tv_admin.setText("已禁言");
                } else {
                    holder.tv_admin.setVisibility(View.GONE);
                }
                holder.name_text.setText(getItem(position).getUName());
                ImageLoader.loadProfile(getItem(position).getUPic(), holder.head_img);
            }
            return convertView;
        }

        /**
         * 更新禁言或解除禁言的状态及UI
         */
        public void updateForbidStatus(long memUid, boolean isForbid) {
            // Only the first row with a matching UID is changed, and only in memory; the list is
            // redrawn even when no row matched, and a null list does nothing.
            if (mPCustomerModel == null) return;
            for (int i = 0; i < mPCustomerModel.size(); i++) {
                PMSMembers member = mPCustomerModel.get(i);
                if (memUid == member.getUID()) {
                    member.setIsForbid(isForbid);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView name_text, tv_line, tv_admin, header, tv_forbid;
            private TextView tv_delete, tv_transfer_grp;
            private ImageView head_img;
            private RelativeLayout rl_delete;
            private SwipeItemLayout sw_layout;

        }

        /**
         * Needs a non-empty list because it seeds from row 0; it compares each row's initial with
         * the previous run's, so for PY "组", "a", "ab", "b" it returns [0, 1, 3].
         */
        private int[] getSectionIndices() {
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            char lastFirstChar = mPCustomerModel.get(0).getPY().charAt(0);
            sectionIndices.add(0);
            for (int i = 1; i < mPCustomerModel.size(); i++) {
                char mChar = mPCustomerModel.get(i).getPY().charAt(0);
                if (mChar != lastFirstChar) {
                    lastFirstChar = mChar;
                    sectionIndices.add(i);
                }
            }
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }
            return sections;
        }

        /**
         * Must run after getSectionIndices has set mSectionIndices; for indices [0, 1, 3] over the
         * example above it returns ['组', 'a', 'b'].
         */
        private Character[] getSectionLetters() {
            Character[] letters = new Character[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = mPCustomerModel.get(mSectionIndices[i]).getPY().charAt(0);
            }
            return letters;
        }


        @Override
        public int getSectionForPosition(int position) {

            for (int index = 0; index < mSectionIndices.length; index++) {
                if (position < mSectionIndices[index]) {
                    return index - 1;
                }

            }
            return mSectionIndices.length - 1;
        }

        @Override
        public Object[] getSections() {

            return mSectionLetters;
        }


        @Override
        public int getPositionForSection(int arg0) {
            return 0;
        }


    }

    /**
     * The UID sent is read from mPMSMemberList at the row position, so the row must still be at
     * that index when the handler runs.
     */
    public void deleteUserGroupNum(long pmsID, final int position) {
        PmApi.removeGrpPMSMember(pmsID, mPMSMemberList.get(position).getUID()).compose(new ApiScheduler<>()).subscribe(new ApiSubscriber<Object>() {
            @Override
            public void onStart() {
                asShowLoading(mActivity, "正在删除");
            }

            @Override
            public void onNext(Object isSeccess) {
                mGroupNumAdapter.notifyDataSetChanged();
                // The local record is deleted by PMSMID before the list is reloaded, because the
                // next reload replaces the list that position indexes.
                PMBiz.deleteMumber(mPMSMemberList.get(position).getPMSMID());
                AppUtil.showTostMsg(GroupNumberListActivity.this, "移除成功");
                mPMSMemberList = PMBiz.getPMSMembersByLocal(mPmsId);
                // The cached session's member count is set to the reloaded local size and stored,
                // so notifyData's title shows the new count.
                if (mPMsession != null) {
                    mPMsession.setCurUserCnt(mPMSMemberList.size());
                    PMBiz.handGroupAsyncResult(mPMsession);
                }
                notifyData();
                asHideDialog();
            }

            @Override
            public void onError(Throwable e) {
                asToErrorDialog(e);
            }
        });
    }

    public void takeTransferGrpNum(long pmsID, final int position) {
        PmApi.transferGrpPMS(pmsID, mPMSMemberList.get(position).getUID()).compose(new ApiScheduler<>()).subscribe(new ApiSubscriber<Object>() {

            @Override
            public void onNext(Object isSuccess) {
                // Every member flagged admin is cleared and saved, then the chosen row is flagged
                // and saved, so at most one admin remains among these rows locally.
                for (int i = 0; i < mPMSMemberList.size(); i++) {
                    if (mPMSMemberList.get(i).getIsAdmin()) {
                        mPMSMemberList.get(i).setIsAdmin(false);
                        // 把被转让前的群管理取消
                        PMBiz.updataPmsMember(mPMSMemberList.get(i));
                    }
                }
                mPMSMemberList.get(position).setIsAdmin(true);
                PMBiz.updataPmsMember(mPMSMemberList.get(position));
                AppUtil.showTostMsg(GroupNumberListActivity.this, "转让成功");
                // The new owner's UID is captured before the reload, since the reload replaces the
                // list that position points into.
                final long newOwnerUid = mPMSMemberList.get(position).getUID();
                mPMSMemberList = PMBiz.getPMSMembersByLocal(mPmsId);
                PMBiz.getPMSessionResult(mPmsId, new PMBiz.IGetPMSByIDApiCallBack() {
                    @Override
                    public void onSuccess(PMSessionResult isSuccess, boolean requestNet) {
                        mPMsession = isSuccess;
                        if (mPMsession != null) {
                            // The refetched session gets its CUID set to the new UID and is
                            // stored, so notifyData hides the add-member button for the current
                            // user.
                            mPMsession.setCUID(newOwnerUid);
                            PMBiz.handGroupAsyncResult(mPMsession);
                        }
                        notifyData();
                    }

                    @Override
                    public void onResultError(Exception msg) {

                    }

                    @Override
                    public void onError(Throwable msg) {

                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                AppUtil.showTostMsg(GroupNumberListActivity.this, "转让群聊失败:" + e.getMessage());
            }
        });
    }

    /**
     * Walks backwards so removing a row does not shift rows not yet checked; every row with the
     * current user's UID is removed from the given list in place.
     */
    private List<PMSMembers> removeMeItem(List<PMSMembers> mPMSMemberList) {
        for (int i = mPMSMemberList.size() - 1; i > -1; i--) {
            if (mPMSMemberList.get(i).getUID() == AppDataCache.instance().getUser().getUID()) {
                mPMSMemberList.remove(i);
            }
        }
        return mPMSMemberList;
    }

    public void addGroupNum(long pmsid, List<Long> numbersUid) {
        PmApi.addGrpPMSMembers(pmsid, numbersUid).compose(new ApiScheduler<PMSessionAndMembersModel>()).subscribe(new DefaultSubscriber<PMSessionAndMembersModel>() {
            SweetAlertDialog dialog;

            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(mActivity, "正在添加群聊成员，请稍后...");
            }

            @Override
            public void onNext(PMSessionAndMembersModel pmSessionAndMembersModel) {
                // The dialog is hidden first so it closes even when the response is null and
                // nothing else is done.
                DialogUtil.hideDialog(dialog);
                if (pmSessionAndMembersModel == null) {
                    return;
                }
                PMSessionResult mPMSessionResult = pmSessionAndMembersModel.getPMSession();
                if (mPMSessionResult != null) {
                    PMBiz.handGroupAsyncResult(mPMSessionResult);
                }
                if (pmSessionAndMembersModel.getMembers() != null) {
                    PMBiz.saveGroupMembers(pmSessionAndMembersModel.getMembers());
                }
                // The picker selection is cleared on success and on error, so the next add starts
                // with nothing selected.
                SelectManager.getInstance().clearAll();
                // Reloads by the returned session's PMSID, falling back to the given pmsid when
                // the response has no session.
                mPMSMemberList = PMBiz.getPMSMembersByLocal(mPMSessionResult != null ? mPMSessionResult.getPMSID() : pmsid);
                notifyData();
            }

            @Override
            public void onError(Throwable e) {
                SelectManager.getInstance().clearAll();
                AppUtil.toError(dialog, "添加失败" + ExceptionUtil.getMessage(e));
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        });
    }

    /**
     * On success the row's mute flag is updated in the adapter by UID and the returned member,
     * when present, is saved locally; failure shows a mute- or unmute-specific message.
     */
    private void forbidPMSMember(long pmsid, final long memberUID, final boolean forbid) {
        PmApi.forbidPMSMember(pmsid, memberUID, forbid)
                .compose(new ApiScheduler<PMSMembers>())
                .subscribe(new ApiSubscriber<PMSMembers>() {
                    @Override
                    public void onStart() {
                        asShowLoading(mActivity, forbid ? "禁言中..." : "解除禁言中...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        asToErrorDialog(forbid ? "禁言失败" : "解除禁言失败");
                    }

                    @Override
                    public void onNext(PMSMembers pmsMember) {
                        asHideDialog();
                        AppUtil.showTostMsg(mActivity, forbid ? "禁言成功" : "取消禁言成功");
                        mGroupNumAdapter.updateForbidStatus(memberUID, forbid);
                        if (pmsMember != null) {
                            PMBiz.updataPmsMember(pmsMember);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // With no network, a message shows and the refresh indicator stops after an 800 ms
            // delay on the app's handler.
            if (!Util_deviceKt.isNetworkConnected(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(GroupNumberListActivity.this, "当前无网络连接，请检查您的网络设置。");
                        mListView.onRefreshComplete();
                    }
                }, 800);
            } else {
                PmApi.getGrpPMSMembers(mPmsId, 0).compose(new ApiScheduler<List<PMSMembers>>()).subscribe(new DefaultSubscriber<List<PMSMembers>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(List<PMSMembers> response) {
                        mListView.onRefreshComplete();
                        if (response != null && response.size() > 0) {
                            PMBiz.saveGroupMembers(response);
                            // The existing list object is emptied and refilled instead of
                            // replaced, so the adapter's reference stays the same list; notifyData
                            // then sorts and rebinds it.
                            mPMSMemberList.removeAll(mPMSMemberList);
                            mPMSMemberList.addAll(response);
                            notifyData();
                            // Fewer than 20 members allows pulling from the top only, while 20 or
                            // more allows both ends; for example 12 members gives PULL_FROM_START.
                            // An empty response just stops the refresh and leaves the list and
                            // mode as they were.
                            if (response.size() < 20) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mListView.onRefreshComplete();
                    }
                });
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
