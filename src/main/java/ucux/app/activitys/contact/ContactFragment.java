/*
 * Builds the top-level contacts screen on BaseContactListFragment, with rows from the contact
 * biz's home data list. onItemClick checks each tapped row's runtime type and sends it to the
 * group, friend or local-menu handler, and each handler opens the matching screen. initViews sets
 * up the nav bar differently depending on whether the host activity is HomeActivity. Event-bus
 * subscriptions refresh the list or update the new-friend badge while the fragment lives between
 * onCreate and onDestroy.
 */
package ucux.app.activitys.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import ucux.app.UXApp;
import ucux.app.flavors.BasePFGuideManager;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.common.menudisplay.ContactMoreMenuActivity;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.biz.GroupsBeanBiz;
import ucux.bl.R;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.AppMenu;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.UserFriend;
import ucux.impl.IContactBook;
import ucux.mdl.contact.ContactSupport;
import ucux.mdl.contact.model.AppMenuContactWrapper;

public class ContactFragment extends BaseContactListFragment<Object> implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the three @Subscriber methods below receive their tagged events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The contact guide is attempted again on every resume, not only on first creation.
        BasePFGuideManager.tryShowIndexContactGuide(getActivity());
    }

    @Override
    protected List<IContactBook> getDataList(Object data) {
        return ContactSupport.getContactBiz().getContactHomeDataList();
    }

    private boolean isAttachToHome() {
        // The class is compared exactly, so a subclass of HomeActivity counts as not being home.
        return getActivity() != null && getActivity().getClass() == HomeActivity.class;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        RelativeLayout navBar=(RelativeLayout)view.findViewById(R.id.navBar);
        ImageButton searchBtn=new ImageButton(getContext());
        // Clearing the background leaves only the search icon drawn in the nav bar.
        searchBtn.setBackgroundResource(0);
        searchBtn.setImageResource(ucux.app.R.drawable.menu_search);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        // Outside home, the search button sits left of navMore and back closes the host activity.
        // At home, back is made INVISIBLE, which keeps its layout space, and the search button
        // gets no horizontal rule.
        if (!isAttachToHome()) {
            lp.addRule(RelativeLayout.LEFT_OF,ucux.app.R.id.navMore);
            navBack.setVisibility(View.VISIBLE);
            navBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            navBack.setVisibility(View.INVISIBLE);
        }
        navBar.addView(searchBtn,lp);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(getContext(), ContactSearchActivity.class);
                startActivity(it);
                ucux.frame.util.AppUtil.startActivityAnim(getContext());
            }
        });

        navTitle.setText("通讯录");
        navMore.setImageResource(ucux.app.R.drawable.slt_ic_nav_add);
        navMore.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }


    @Subscriber(tag = "EVENT_NEW_FRIEND_NOTIFY")
    public void doNewFriendNotify(int type) {
        try {
            // Events can arrive before the base class has created the adapter, so a null adapter
            // is skipped.
            if (mAdapter != null)
                mAdapter.processNewFriendNotify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void doRefreshContactListByEvent(int type) {
        try {
            tryRefreshData(null);
        } catch (Exception e) {
            e.printStackTrace();
            // Refresh failures are uploaded with the exception message besides being printed.
            AppUtil.uploadMsg(getActivity(), "通讯录第一级列表刷新出现异常：" + ExceptionUtil.getMessage(e));
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_BY_GROUP_CHANGED")
    public void doUpdateByGroupChangedEvent(Groups groups) {
        // The Groups payload is not used; any group change refreshes the whole list through the
        // same path, with type 1.
        doRefreshContactListByEvent(1);
    }


    void onNavMoreClick(View v) {
        try {
            // The id check is needed because onClick is the fragment's shared listener; only
            // navMore is wired to it here.
            if (ucux.app.R.id.navMore == v.getId()) {
                IntentUtil.runActivity(getActivity(), ContactMoreMenuActivity.class);
                AppUtil.startActivityAnim(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }


    void onGroupClick(Groups groups) {
        // Company or school groups open a nested group list; any other group opens its member list
        // directly.
        if (GroupsBeanBiz.isCompanyOrSchool(groups)) {
            ContactIntent.runContactGroupListActivity(getActivity(), groups);
        } else {
            ContactIntent.runContactPersonListActivity(getActivity(), groups);
        }
    }

    void onUserFriendClick(UserFriend uFriend) {
        ContactDetailMgr.runUserfriendDetailActy(getActivity(), uFriend.getFID(),
                uFriend.getFUID(), uFriend.getMainName());
    }

    void onLocalItemClick(final AppMenuContactWrapper data) {
        AppMenu appMenu = data.getMenu();
        // Values 20, 19, 18 and 21 each open their own screen; any other ActType does nothing.
        if (appMenu.ActType == 20) {
            IntentUtil.runMPListActy(getActivity());
        } else if (appMenu.ActType == 19) {
            IntentUtil.runGroupChatListActy(getActivity());
        } else if (appMenu.ActType == 18) {
            IntentUtil.runNewFriendsActy(getActivity());
            // The badge is cleared only when it shows a count, 300 ms after the new-friends screen
            // is launched. The row's count is zeroed, the list redrawn, and the stored new-friend
            // notice cleared.
            if (data.getUnreadCnt() > 0) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            data.setUnreadCnt(0);
                            mAdapter.notifyDataSetChanged();
                            UnreadHelper.instance().clearNewFriendNotify();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);
            }
        } else if (appMenu.ActType == 21) {
            IntentUtil.runMyFamilyActy(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Header rows shift positions: with one header, position 3 maps to index 2. A tap on a
            // header gives a negative index and is ignored, as is a tap on the adapter's empty
            // placeholder.
            int index = position - mListView.getHeaderViewsCount();
            if (index >= 0 && !mAdapter.isEmptyView(index)) {
                IContactBook data = (IContactBook) mAdapter.getItem(index);
                if (data instanceof Groups) {
                    onGroupClick((Groups) data);
                } else if (data instanceof UserFriend) {
                    onUserFriendClick((UserFriend) data);
                } else if (data instanceof AppMenuContactWrapper) {
                    onLocalItemClick((AppMenuContactWrapper) data);
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        onNavMoreClick(v);
    }
}
