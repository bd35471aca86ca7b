/*
 * Lists the members of a group passed as a Parcelable extra. The activity aborts loading when the
 * group is missing, otherwise it hosts MemeberFragment. The fragment reads the group back from its
 * arguments and builds a sticky, index-barred list. When the group type has more than one member
 * type, it adds a header row of radio tabs and fills the list as a tab is checked; otherwise it
 * loads all members at once. Between attach and detach it listens on the event bus and reloads
 * when EVENT_UPDATE_MEMEBER names its group; group managers also get an add button.
 */
package ucux.app.contact;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.db.DaoMaster;
import ucux.lib.UxException;

public class GroupMemeberListActivity extends BaseActivityWithSkin {

    Groups groups;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_base_only_group_item);
            this.applyThemeColorStatusBar();
            // A missing extra throws UxException, which the catch passes to screenLoadError, so no
            // fragment is added.
            groups = getIntent().getParcelableExtra("extra_data");
            if (groups == null) {
                throw new UxException("获取数据失败");
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fs = fm.beginTransaction();
            // The group travels in fragment arguments, so the fragment can restore it without the
            // activity.
            fs.add(R.id.guidContent, MemeberFragment.getInstance(groups));
            fs.commit();

        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        this.applyThemeColorStatusBar();
    }

    public static class MemeberFragment extends Fragment implements View.OnClickListener,IIndexBarFilter,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener {
        Groups parentGroup;
        TextView titleText;
        StickyListHeadersListView mListView;
        ContactAdapter adapter;
        IndexBarView indexBar;
        TextView floatText;
        View mRootView;
        LinearLayout tabContainer;
        RadioGroup menuGroup;

        /**
         * Stores the group under "extra_data", the key findViews reads back.
         */
        public static MemeberFragment getInstance(Groups groups) {
            MemeberFragment fragment = new MemeberFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_data", groups);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Registration is tied to attach and detach, so updateMember receives events only
            // while attached.
            AppUtil.registEventBus(this);

        }

        @Override
        public void onDetach() {
            super.onDetach();
            AppUtil.unregistEventBus(this);
        }
        @Subscriber(tag = "EVENT_UPDATE_MEMEBER")//刷新群成员列表
        public void updateMember(Long gid) {
            try {
                // Unboxes the event's Long and compares it with this group's id, ignoring other
                // groups; an exception, such as an event arriving before findViews set
                // parentGroup, is only logged.
                if (gid == parentGroup.getGID()) {
                    setUiValue();
                }
            } catch (Exception ex) {
                Log.d("群成员列表异常", ExceptionUtil.getMessage(ex));
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The root view is inflated once and reused; on later calls it is removed from its old
            // parent first, because a view may have only one parent.
            if (mRootView == null) {
                mRootView = inflater.inflate(R.layout.activity_sticky_index_list, container, false);
                findViews();
            } else {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                if (parent != null) {
                    parent.removeView(mRootView);
                }
            }
            return mRootView;
        }

        private void findViews() {
            parentGroup = getArguments().getParcelable("extra_data");

            mRootView.findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
            titleText = (TextView) mRootView.findViewById(ucux.bl.R.id.navTitle);
            titleText.setText("群成员");


            View navRight = mRootView.findViewById(R.id.navMore);
            // The add button appears only if navMore is a TextView and the user manages this
            // group.
            if (navRight instanceof TextView) {
                TextView headRightText = (TextView) navRight;
                if (ContactsBiz.isGroupManager(parentGroup.getGID())) {
                    headRightText.setVisibility(View.VISIBLE);
                    headRightText.setText("添加");
                    headRightText.setOnClickListener(this);
                } else {
                    headRightText.setVisibility(View.GONE);
                }
            }

            mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.list_view);
            mListView.setOnItemClickListener(this);

            // Empty header that holds the tab group; it counts as a list header, which onItemClick
            // subtracts.
            tabContainer = new LinearLayout(getActivity());
            mListView.addHeaderView(tabContainer);

            indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
            indexBar.setIndexBarFilter(this);

            floatText = (TextView) mRootView.findViewById(R.id.floating_textview);

            adapter = new ContactAdapter(getActivity());
            mListView.setAdapter(adapter);

            setUiValue();
        }

        private void setUiValue() {
            long gtypeid = parentGroup.getGTypeID();
            List<MemberType> memberTypes = DaoMaster.INSTANCE.getRelationExtDao().queryMemberTypeByGTypeId(gtypeid);
            // Clears old tabs and their skin registration before rebuilding, so repeated refreshes
            // do not stack duplicate tabs.
            tabContainer.removeAllViews();
            if(menuGroup!=null) {
                if(getActivity() instanceof BaseActivityWithSkin) {
                    ((BaseActivityWithSkin) getActivity()).removeAllSkinView(menuGroup);
                }
               menuGroup.removeAllViews();
            }

            // With several types, only tabs are built here and the list fills when a tab is
            // checked; with none or one, all members load at once.
            if (memberTypes != null && memberTypes.size() > 1) {//超过1个身份 就去加载身份列表
                initTabGroup(memberTypes);

            } else {
                List<Member> members = MemberBiz.getMembers(parentGroup);
                FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, members);
            }
        }


        void initTabGroup(List<MemberType> groupTypes) {
            if (groupTypes != null && groupTypes.size() > 1) {
                // Created once and reused across refreshes after its children are cleared above.
                if(menuGroup ==null) {
                    menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
                }
               if(getActivity() instanceof BaseActivityWithSkin){
                    FragmentBiz.createGroupTabItems(tabContainer.getContext(), menuGroup, groupTypes, this, (BaseActivityWithSkin) getActivity());
                }else{
                    FragmentBiz.createGroupTabItems(tabContainer.getContext(), menuGroup, groupTypes, this,null);
                }


                tabContainer.addView(menuGroup);
            }
        }

        @Override
        public void filterList(float sideIndexY, int position, String previewText, boolean IsToast) {
            try {
                // Maps the touched index section to its first list row; any exception is swallowed
                // so index dragging never interrupts the screen.
                int selection = adapter.getPositionForSection(position);
                mListView.setSelection(selection);
            } catch (Exception ex) {
            }
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == ucux.bl.R.id.navBack) {//返回

                    getActivity().finish();

                }
                else if (view.getId() == R.id.navMore) {//添加群成员
                    IntentUtil.runGroupAddMemberActivity(getActivity(), parentGroup);

                }
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(this, ex);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                        // List positions include headers; for example, with one header, position 3
                        // is adapter item 2, and a negative result means the header was tapped.
                        final int dataPosition = position - mListView.getHeaderViewsCount();
                        if (dataPosition >= 0) {//点击群成员
                            Member member = (Member) adapter.getItem(dataPosition);
                                ContactDetailMgr.runMemberDetailActy(this.getActivity(), member.getGID(), member.getUID(), member.getMID());

                }
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(this, ex);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the newly checked tab acts, so switching tabs loads once; each tab's tag must
            // hold its MemberType.
            if(isChecked) {
                try {
                     MemberType memberType = (MemberType) buttonView.getTag();
                     filterByMtypeId(memberType.getMTypeID());
                } catch (Exception ex){
                    AppUtil.showExceptionMsg(this,ex);
                }
            }
        }
        private void filterByMtypeId(long mtypeId) {
            // Reloads only members of the chosen type and rebuilds the adapter and index bar
            // together.
            List<Member> members = MemberBiz.getMembers(parentGroup, mtypeId);
            FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, members);
        }
    }
}
