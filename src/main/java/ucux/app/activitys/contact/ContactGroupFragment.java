/*
 * Shows the direct subgroups of one parent group as a contact list, with a top bar and a drop-down
 * "more" menu. The parent group arrives in the fragment arguments under "extra_data" and is kept
 * in attachData. getDataList reads that group's children from the local group DAO. Event-bus
 * subscribers and the host activity call tryRefreshData, which ends in doRefreshData. Taps on list
 * rows go to the host through IContactGroupFragmentCallBack. Tapped type tabs filter the rows by
 * member type. The fragment registers on the event bus in onCreate and unregisters in onDestroy,
 * so events reach it only between those two calls.
 */
package ucux.app.activitys.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import ms.frame.manager.MSLogger;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.activitys.contact.impl.IContactGroupFragmentCallBack;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.GroupBiz;
import ucux.app.contact.ContactAdapter;
import ucux.app.contact.FragmentBiz;
import ucux.app.contact.addmanager.CreateTeacherGroupActivity;
import ucux.app.utils.AppUtil;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.MemberType;
import ucux.enums.CreateGroupScene;
import ucux.frame.db.DaoMaster;
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IContactBook;

public class ContactGroupFragment extends BaseContactListFragment<Groups>
        implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    LinearLayout tabContainer;
    RadioGroup menuGroup;

    /**
     * Set only when the host activity implements the callback interface, and cleared on detach.
     * While it is null, subgroup taps are silently dropped.
     */
    IContactGroupFragmentCallBack mCallBack;

    /**
     * Stores the group under "extra_data", which onCreate reads back. doRefreshData later rewrites
     * the same key, so a recreated fragment starts from the latest group.
     */
    public static ContactGroupFragment instance(Groups groups) {
        ContactGroupFragment groupFragment = new ContactGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", groups);
        groupFragment.setArguments(bundle);
        return groupFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IContactGroupFragmentCallBack)
            mCallBack = (IContactGroupFragmentCallBack) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallBack = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, attachData keeps whatever value the base class gives it.
        if (getArguments() != null)
            attachData = getArguments().getParcelable("extra_data");

        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        navBack.setOnClickListener(this);

        // The length filter cuts the title text to 10 characters. Single-line ellipsizing handles
        // titles that are still too wide.
        navTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        navTitle.setSingleLine();
        navTitle.setEllipsize(TextUtils.TruncateAt.END);

        navMore.setImageResource(R.drawable.ic_more);

        navMore.setOnClickListener(this);

        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void setListViewAdapter() {
        // The header must be added before setAdapter. Its row shifts every adapter position by the
        // header count, and onItemClick subtracts that count.
        tabContainer = new LinearLayout(getActivity());
        mListView.addHeaderView(tabContainer);
        mAdapter = new ContactAdapter(getActivity());
        // The empty view takes a row of its own, which is why onItemClick checks isEmptyView
        // before treating a row as data.
        mAdapter.setEmptyView(true, "暂无群组/班级");
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected List<IContactBook> getDataList(Groups groups) {
        return Util_collectionKt.toSuperList(
                DaoMaster.INSTANCE.getGroupDao().querySubGroups(groups.getGID()),
                IContactBook.class);
    }

    /**
     * Tabs appear only when there are at least two member types; null, empty or single-type lists
     * add nothing. The RadioGroup is created once and reused, and each tab reports to
     * onCheckedChanged here.
     */
    void initTabGroup(List<MemberType> groupTypes) {
        if (groupTypes != null && groupTypes.size() > 1) {
            if (menuGroup == null) {
                menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
            }
            FragmentBiz.createGroupTabItems(tabContainer.getContext(), menuGroup, groupTypes, this, getSkinDelegate());
            tabContainer.addView(menuGroup);
        }
    }

    @Override
    public void doRefreshData(Groups parentGroup) {
        attachData = parentGroup;
        if (attachData == null) {
            getActivity().finish();
            MSLogger.i("刷新群组通讯录失败:数据为空.");
        } else if (!DaoMaster.INSTANCE.getGroupDao().isExist(attachData.getGID())) {
            // Cleared here, while the event handlers below set it to true when a refresh throws.
            flagRefreshData = false;
            getActivity().finish();
        } else {
            getArguments().putParcelable("extra_data", attachData);
            navTitle.setText(attachData.getMainName());
            super.doRefreshData(parentGroup);
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT_GROUP_LIST")
    public void reloadDataEvent(int value) {
        try {
            tryRefreshData(attachData);
        } catch (Exception e) {
            e.printStackTrace();
            flagRefreshData = true;
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void updateContactEvent(int value) {
        reloadDataEvent(value);
    }

    /**
     * Refreshes when the changed group is this one or a direct child. Example: with attachData GID
     * 5, an event group with GID 5 is passed in itself, so the new name reaches the title. An
     * event group with GID 8 and PGID 5 reloads using attachData. A null attachData throws here
     * and only sets the flag.
     */
    @Subscriber(tag = "EVENT_UPDATE_BY_GROUP_CHANGED")
    public void updateByGroupChangedEvent(Groups group) {
        try {
            if (group.getGID() == attachData.getGID() || group.getPGID() == attachData.getGID()) {
                tryRefreshData(group.getGID() == attachData.getGID() ? group : attachData);
            }
        } catch (Exception e) {
            flagRefreshData = true;
        }
    }

    /**
     * These labels are both the menu text and the keys that onMoreMenuClick compares against, so
     * changing one string changes both.
     */
    private static final String menu1 = "群组详情";
    private static final String menu2 = "创建部门/教师组";

    @Override
    public void onClick(View v) {
        try {
            // The back button id comes from the ucux.bl resources, while the more button id comes
            // from the app's own R.
            if (v.getId() == ucux.bl.R.id.navBack)
                onNavBackClick();
            else if (v.getId() == R.id.navMore)
                onMoreClick();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onNavBackClick() {
        getActivity().finish();
    }

    RTPopWinUtil popWinUtil;

    /**
     * The popup is built once, 40% of the screen width wide; on a 1080-pixel screen that is 432.
     * The menu list is rebuilt on every open. Group details is always shown, and the create entry
     * is added only when ContactsBiz reports the user as manager of this group. The first open
     * creates the adapter, and later opens swap in the new items.
     */
    private void onMoreClick() {
        if (popWinUtil == null) {
            popWinUtil = new RTPopWinUtil(getActivity());
            int width = (int) (0.4 * getResources().getDisplayMetrics().widthPixels);
            popWinUtil.create(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    11,
                    width, indexBar.getHeight());
            popWinUtil.getListView().setOnItemClickListener(moreMenuItemClickListener);
        }

        List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = new ArrayList<>(2);
        MoreMenuAdapter.MoreMenuItem item1 = new MoreMenuAdapter.MoreMenuItem(menu1, R.drawable.personal_default_pm);
        menus.add(item1);
        if (ContactsBiz.isOrganManager(attachData.getGID())) {
            MoreMenuAdapter.MoreMenuItem item2 = new MoreMenuAdapter.MoreMenuItem(menu2, R.drawable.personal_more_delfriend);

            menus.add(item2);
        }

        if (popAdapter == null) {
            popAdapter = new MoreMenuAdapter(getActivity(), menus);
            popWinUtil.getListView().setAdapter(popAdapter);
        } else {
            popAdapter.changeBeans(menus);
        }

        popWinUtil.update();
        popWinUtil.showAsDropDown(navMore, -2, 2);
    }

    MoreMenuAdapter popAdapter;

    /**
     * Dispatches on the clicked item's label. The finally block hides the popup even when
     * dispatching throws.
     */
    private AdapterView.OnItemClickListener moreMenuItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        MoreMenuAdapter.IMoreMenuAdapterItem item = (MoreMenuAdapter.IMoreMenuAdapterItem) popAdapter.getItem(position);
                        onMoreMenuClick(item.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        popWinUtil.hide();
                    }
                }
            };

    /**
     * The create entry opens CreateTeacherGroupActivity with the TeacherGroup scene value, type 1,
     * the current group and a true flag as extras. The request also plays the shared start
     * animation.
     */
    private void onMoreMenuClick(String menu) {
        try {
            if (menu1.equals(menu)) {
                ContactDetailMgr.runOrganDetailActy(getActivity(), attachData);
            } else if (menu2.equals(menu)) {
                Intent it = new Intent(getActivity(), CreateTeacherGroupActivity.class);
                int value = CreateGroupScene.TeacherGroup.getValue();
                it.putExtra("extra_integer", value);
                it.putExtra("extra_type", 1);
                it.putExtra("extra_data", attachData);
                it.putExtra("extra_boolean", true);
                startActivity(it);
                AppUtil.startActivityAnim(getActivity());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Converts a ListView position to an adapter index. Example: with one header, position
            // 0 gives -1 and is ignored, and position 3 gives item 2.
            int dataPosition = position - mListView.getHeaderViewsCount();
            if (dataPosition < 0 || mAdapter.isEmptyView(dataPosition)) {
                // ignore
            } else {
                if (mCallBack != null)
                    mCallBack.onSubGroupClick((IContactBook) mAdapter.getItem(dataPosition));
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            try {
                MemberType memberType = (MemberType) buttonView.getTag();
                filterByGtypeId(memberType.getMTypeID());
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    private void filterByGtypeId(long mtypeID) {
        // Loads attachData's subgroups of the given member type and passes them to FragmentBiz to
        // refill the adapter and the index bar.
        List<Groups> subGroups = GroupBiz.getSubGroups(attachData.getGID(), mtypeID);
        FragmentBiz.refreshDatas(getActivity(), mAdapter, indexBar, subGroups);
    }
}
