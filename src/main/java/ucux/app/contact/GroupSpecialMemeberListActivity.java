/*
 * Shows one group's members who hold a special role, either permission to send notices or group
 * administrator, and lets group managers grant or revoke that role. onCreate runs initExtras,
 * findViews, initData and initDataAsync in that order, because the type, gid and isGroupAdmin read
 * from the intent drive every later step. initData always rebuilds the list from locally stored
 * members. A new member is chosen in a contact picker opened by runSelectContact and read back
 * from SelectManager in onActivityResult. Removal goes through the row swipe menu. Each server
 * change saves the returned members and calls initData again, so the list always reflects local
 * storage.
 */
package ucux.app.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import ms.view.alert.ActionSheet;

import rx.Observable;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.biz.GroupsBeanBiz;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.SnsApi;
import ucux.frame.api.base.ApiSubscriber;
import ucux.frame.api.request.PageRequest;
import ucux.frame.api.request.PageRequestCreator;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.impl.IContactBook;
import ucux.pb.PageViewModel;

/**
 * 群授权成员列表
 */
public class GroupSpecialMemeberListActivity extends BaseActivityWithSkin implements View.OnClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

    /**
     * List kinds, passed in the "extra_type" intent extra; type is compared against them to pick
     * the data source, the title, the add flow and the server call.
     */
    public static final int
            TYPE_GROUP_CAN_SEND_INFO_MEMEBER = 1,
            TYPE_ADMIN_MEMEBER = 2;
    /**
     * onActivityResult acts only on results carrying this code.
     */
    private static final int REQUEST_CODE_ADD_MEMEBER = 1;

    TextView mTitleText;
    TextView mEmptyView;
    ImageButton rightImgBtn;
    SwipeMenuListView mListView;
    SpecialMemberAdapter mAdapter;
    SwipeMenu swipeMenu;

    int type;
    long gid;
    /**
     * Read once in initExtras; it decides whether the add button shows and whether the swipe menu
     * gets its delete item.
     */
    boolean isGroupAdmin = false;
    Groups mGroups;
    /**
     * Set by the action sheet choice; only read when the group's type id is 112.
     */
    boolean isAddClassMaster = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, such as a null mGroups when the "extra_data" extra is
        // absent, is reported through screenLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_swiplistview_morebtn);
            applyThemeColorStatusBar();
            initExtras();
            findViews();
            initData();
            initDataAsync();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras() {
        // Without the extra the screen falls back to the administrator list.
        type = this.getIntent().getIntExtra("extra_type", TYPE_ADMIN_MEMEBER);
        mGroups = getIntent().getParcelableExtra("extra_data");
        gid = mGroups.getGID();
        isGroupAdmin = ContactsBiz.isGroupManager(gid);
    }

    private void findViews() {
        this.findViewById(R.id.navBack).setOnClickListener(this);
        mTitleText = (TextView) this.findViewById(R.id.navTitle);
        rightImgBtn = (ImageButton) findViewById(R.id.navMore);
        // Only group managers get the add button; for others it is removed from layout entirely.
        if (isGroupAdmin) {
            rightImgBtn.setVisibility(View.VISIBLE);
            rightImgBtn.setImageResource(R.drawable.ic_nav_add);
            rightImgBtn.setOnClickListener(this);
        } else {
            rightImgBtn.setVisibility(View.GONE);
        }
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        mEmptyView = (TextView) this.findViewById(R.id.empty_view);
        // The activity itself builds the swipe menu and handles its clicks, so getSwipeMenu and
        // onMenuItemClick below serve this list.
        mListView.setMenuCreator(this);
        mListView.setOnMenuItemClickListener(this);
    }

    /**
     * Safe to call repeatedly: the first call creates and attaches the adapter, and later calls
     * swap its data. A type matching neither constant leaves members null, which the adapter turns
     * into an empty list.
     */
    private void initData() {
        List<Member> members = null;
        if (type == TYPE_GROUP_CAN_SEND_INFO_MEMEBER) {
            members = MemberBiz.getGroupCanSendInfoMemebers(gid);
            mTitleText.setText("通知发送权限");
        } else if (type == TYPE_ADMIN_MEMEBER) {
            members = MemberBiz.getGroupAdminMemebers(gid);
            mTitleText.setText("管理员");
        }

        if (mAdapter == null) {
            mAdapter = new SpecialMemberAdapter(this, members);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.changeDatas(members);
        }
    }

    private void initDataAsync() {
        // The administrator list shows local data only; only the send-permission list is also
        // refreshed from the server.
        if (type == TYPE_ADMIN_MEMEBER)
            return;
        initSubGroupMemberAsync();
    }

    /**
     * 分页拉取子组成员的发送权限，保存后刷新列表
     */
    private void initSubGroupMemberAsync() {
        // Requests subgroup members' "AllowSendInfo" permission 50 at a time, starting at page
        // index 1. Every list delivered to onNext is saved and the screen is reloaded from
        // storage.
        PageRequestCreator.<Member>create(new PageRequest<Member>() {
            @Override
            public int getPageSize() {
                return 50;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<Member>> genApiRequest(int page_index, int pageSize) {
                return SnsApi.getSubGroupMemberPermissions(gid, "AllowSendInfo",
                        pageSize, page_index);
            }
        })
                .compose(new ApiScheduler<List<Member>>())
                .subscribe(new ApiSubscriber<List<Member>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Failures are left to the base subscriber, so the list keeps showing
                        // whatever was already stored locally.
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<Member> members) {
                        MemberBiz.saveMembersOneByOne(members);
                        GroupSpecialMemeberListActivity.this.initData();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onRightClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Chooses the picker scene. For the administrator list, company or school groups use
     * AddInnerOrgan, groups with type id 112 first get an action sheet, and others use
     * AddInnerGroup. The send-permission list always uses AddInnerGroup.
     */
    private void onRightClick() {
        if (type == TYPE_ADMIN_MEMEBER) {
            if (GroupsBeanBiz.isCompanyOrSchool(mGroups)) {
                runSelectContact(ContactSceneDataType.AddInnerOrgan);
            } else {
                if (mGroups.getGTypeID() == 112L) {
                    onRightClickWhenAddClassAdmin();
                } else {
                    runSelectContact(ContactSceneDataType.AddInnerGroup);
                }
            }
        } else {
            runSelectContact(ContactSceneDataType.AddInnerGroup);
        }
    }

    private void onRightClickWhenAddClassAdmin() {
        // The style is applied before building the sheet so the sheet takes that look.
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("添加管理员", "添加班主任")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // The second button (index 1) marks the pick as a class master. Index 0
                        // writes false, so an earlier choice does not carry over to the next pick.
                        isAddClassMaster = index == 1;
                        runSelectContact(ContactSceneDataType.AddInnerGroup);
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }

    /**
     * Opens the picker for exactly one contact within this group, with any previous selection
     * cleared, and asks it to return the choice as an activity result under
     * REQUEST_CODE_ADD_MEMEBER.
     */
    private void runSelectContact(ContactSceneDataType dataType) {
        ContactScene scene = new ContactScene();
        scene.setActionType(ContactSceneActionType.Return);
        scene.setClearSelected(true);
        scene.setCloneSelected(false);
        scene.setMultiSelection(false);
        scene.setPGID(gid);
        scene.setSceneType(dataType);
        PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_ADD_MEMEBER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_ADD_MEMEBER) {
            try {
                // The picker allows one selection, so only the first book is used. The shared
                // selection is cleared right away so the next picker starts empty. Any exception
                // here is shown through showExceptionMsg.
                IContactBook book = SelectManager.getInstance().getBooks().get(0);
                SelectManager.getInstance().clearAll();
                // Selections that are not a Member are ignored silently.
                if (book instanceof Member) {
                    long id = ((Member) book).getMID();
                    if (type == TYPE_GROUP_CAN_SEND_INFO_MEMEBER) {
                        setMemberPermissionAsync(id, true);
                    } else if (type == TYPE_ADMIN_MEMEBER) {
                        // The class-master flag from the action sheet is only sent for type id
                        // 112; every other group adds a plain administrator.
                        if (mGroups.getGTypeID() == 112L) {
                            addGroupAdminAsync(id, isAddClassMaster);
                        } else {
                            addGroupAdminAsync(id, false);
                        }
                    }
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            Member mem = (Member) mAdapter.getItem(position);
            if (type == TYPE_ADMIN_MEMEBER) {
                removeGroupAdminAsync(mem.getMID());
            } else {
                setMemberPermissionAsync(mem.getMID(), false);
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Loading dialog starts in onStart, the server returns the updated member, and the member is
     * saved locally before the list reloads; an error is shown through the same dialog.
     */
    private void removeGroupAdminAsync(long mid) {
        SnsApi.removeGroupAdm(gid, mid)
                .compose(new ApiScheduler<Member>())
                .subscribe(new DefaultSubscriber<Member>() {

                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Member member) {
                        // The dialog is closed before saving, so the reload happens with no dialog
                        // on screen.
                        dialog.dismiss();
                        MemberBiz.saveMember(member);
                        GroupSpecialMemeberListActivity.this.initData();
                    }

                    @Override
                    public void onStart() {
                        // onStart runs when the subscription begins, which is before onNext or
                        // onError use this dialog field.
                        dialog = AppUtil.showLoading(mActivity, "处理中，请稍后...");
                    }
                });
    }

    /**
     * Same flow as removeGroupAdminAsync; isClassMaster is passed through to the server unchanged.
     */
    private void addGroupAdminAsync(long mid, boolean isClassMaster) {
        SnsApi.addGroupAdm(gid, mid, isClassMaster)
                .compose(new ApiScheduler<Member>())
                .subscribe(new DefaultSubscriber<Member>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Member member) {
                        DialogUtil.hideDialog(dialog);
                        MemberBiz.saveMember(member);
                        GroupSpecialMemeberListActivity.this.initData();
                    }

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "处理中，请稍后...");
                    }
                });
    }

    /**
     * The API takes a list of member ids, so the single id is wrapped in a one-element list. value
     * true grants the permission and false revokes it.
     */
    private void setMemberPermissionAsync(final long mid, final boolean value) {
        List<Long> mids = new ArrayList<>(1);
        mids.add(mid);
        SnsApi.setMemberPermission(gid, getPermissionKey(), value, mids)
                .compose(new ApiScheduler<List<Member>>())
                .subscribe(new DefaultSubscriber<List<Member>>() {

                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(List<Member> members) {
                        MemberBiz.saveMembersOneByOne(members);
                        GroupSpecialMemeberListActivity.this.initData();
                        // Here the dialog is hidden only after the save and reload have finished.
                        DialogUtil.hideDialog(dialog);
                    }

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "处理中，请稍后...");
                    }
                });
    }

    /**
     * Maps the list type to the server permission name; only the send-notice type has a key.
     */
    String getPermissionKey() {
        String key = "";

        if (type == TYPE_GROUP_CAN_SEND_INFO_MEMEBER) {
            key = "AllowSendInfo";
        }

        return key;
    }

    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {
        // One menu instance is built on the first call and returned for every row. Non-managers
        // get an empty menu, so they have nothing to swipe to.
        if (swipeMenu == null) {
            swipeMenu = new SwipeMenu(GroupSpecialMemeberListActivity.this);
            if (isGroupAdmin) {
                SwipeMenuItem editItem = new SwipeMenuItem(GroupSpecialMemeberListActivity.this);
                // Width 90 is in dp, converted to pixels for this screen.
                editItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                editItem.setWidth(Util_dimenKt.dip(GroupSpecialMemeberListActivity.this, 90));
                // set item title
                editItem.setTitle("删除");
                // set item id
                editItem.setId(1);
                // set item title fontsize
                editItem.setTitleSize(14);
                // set item title font color
                editItem.setTitleColor(Color.WHITE);
                // add to menu
                swipeMenu.addMenuItem(editItem);
            }
        }
        return swipeMenu;
    }

    @Override
    public int getMenuViewTypeCount() {
        // All rows share one menu layout, which is why the single cached swipeMenu can serve every
        // position.
        return 1;
    }

    @Override
    public int getMenuItemViewType(int position) {
        return 1;
    }

    /**
     * Plain list adapter over Member rows; datas is never null because both entry points replace
     * null with an empty list.
     */
    private class SpecialMemberAdapter extends BaseAdapter {

        protected Context context;
        protected List<Member> datas;

        public SpecialMemberAdapter(Context context, List<Member> data) {
            this.context = context;
            this.datas = data != null ? data : new ArrayList<Member>();
        }

        public void changeDatas(List<Member> data) {
            this.datas = data != null ? data : new ArrayList<Member>();
            notifyDataSetChanged();
        }

        public void addItem(Member item) {
            if (item != null) {
                datas.add(item);
                notifyDataSetChanged();
            }
        }

        /**
         * Removes only the first row whose GID and MID both match the given member; if none match,
         * nothing changes and no refresh is triggered.
         */
        public void removeItem(Member item) {
            if (item != null) {
                int posi = -1;
                for (int i = 0; i < datas.size(); i++) {
                    Member existItem = datas.get(i);
                    if (existItem.getGID() == item.getGID() && existItem.getMID() == item.getMID()) {
                        posi = i;
                        break;
                    }
                }
                if (posi >= 0) {
                    datas.remove(posi);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids are not stable across data changes.
            return position;
        }

        /**
         * Rows reuse a ViewHolder stored in the view tag. The subtitle takes the first non-empty
         * field in the order Title, GTitle, MTypeName. For example, a member with an empty Title
         * and a GTitle shows the GTitle. When all three are empty, the subtitle is hidden.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Member item = datas.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_img_2text_arrow,
                        null);
                holder = new ViewHolder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.head_img);
                holder.titleTv = (TextView) convertView.findViewById(R.id.tv_name);
                holder.descTv = (TextView) convertView.findViewById(R.id.tv_remark);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

                // Single-line ellipsizing and the hidden arrow are set once at inflation because
                // they are the same for every row.
                holder.descTv.setSingleLine(true);
                holder.descTv.setEllipsize(TextUtils.TruncateAt.END);
                holder.arrow.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.load(item.getPic(), holder.imageView, item.getDefResId());
            holder.titleTv.setText(item.getMainName());
            // A recycled row may have had its subtitle hidden, so it is made visible again before
            // the fallback chooses text.
            holder.descTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getTitle())) {
                if (TextUtils.isEmpty(item.getGTitle())) {
                    if (TextUtils.isEmpty(item.getMTypeName())) {
                        holder.descTv.setText("");
                        holder.descTv.setVisibility(View.GONE);
                    } else {
                        holder.descTv.setText(item.getMTypeName());
                    }
                } else {
                    holder.descTv.setText(item.getGTitle());
                }
            } else {
                holder.descTv.setText(item.getTitle());
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            TextView titleTv;
            TextView descTv;
            ImageView arrow;
        }
    }
}
