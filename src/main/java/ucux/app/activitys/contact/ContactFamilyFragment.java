/*
 * Shows family relations as a list of children, each with the parents attached to it, and lets the
 * user open a parent, add one, or remove one. getDataFromRemote fetches members through SnsApi off
 * the main thread and regroups them into one ContactRelationDisplay per child. getRelationList
 * delivers that list to the adapter on the main thread and stops the refresh spinner. A load
 * starts from the delayed autoRefresh after the view is built, from pull-to-refresh, or from the
 * EVENT_UPDATE_MEMEBER bus event. Removing a parent passes through an action sheet, a confirmation
 * dialog and removeParentAsync, then edits the adapter in place instead of reloading.
 */
package ucux.app.activitys.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.view.alert.ActionSheet;

import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.entity.ContactRelationDisplay;
import ucux.app.utils.AppUtil;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.views.widgets.MultiSwipeRefreshLayout;
import ucux.entity.relation.user.UserFamilyMember;
import ucux.frame.activity.base.BaseFragment;
import ucux.frame.api.SnsApi;
import ucux.frame.mvp.DefaultSubscriber;

public class ContactFamilyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView mListView;
    private MultiSwipeRefreshLayout mSwipeRefreshLayout;
    private ContactFamilyAdapter mContactFamilyAdapter;

    /**
     * Attaches an empty argument bundle; nothing in this fragment reads arguments back.
     */
    public static ContactFamilyFragment newInstance() {
        ContactFamilyFragment fragment = new ContactFamilyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets updateRelationByEvent receive bus events; it is paired with the
        // unregister in onDestroy.
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_family, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.list_family);
        // The list shows this view whenever the adapter has no rows.
        mListView.setEmptyView(view.findViewById(R.id.empty_view));
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Both the list and the empty view are listed so the pull gesture starts a refresh whether
        // or not rows are present.
        mSwipeRefreshLayout.setSwipeableChildren(new int[]{R.id.list_family, R.id.empty_view});
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // autoRefresh only posts a delayed task, so the adapter created on the next lines is
        // already set on the list before the first load runs.
        autoRefresh();

        mContactFamilyAdapter = new ContactFamilyAdapter(getActivity());
        mListView.setAdapter(mContactFamilyAdapter);


        mContactFamilyAdapter.setContactFamilyOpListener(new ContactFamilyAdapter.ContactFamilyOpListener() {


            @Override
            public void onParentClick(UserFamilyMember parent) {
                // Opens the member detail screen keyed by the parent's group, user and member ids.
                ContactDetailMgr.runMemberDetailActy(getActivity(),parent.getGID(),parent.getUID(),parent.getMID());
            }

            @Override
            public void onAddParent(UserFamilyMember child) {
                Intent it = new Intent(getActivity(), AddGuardianParent.class);
                // The child reaches AddGuardianParent as a JSON string under the "extra_data" key.
                it.putExtra("extra_data", FastJsonKt.toJson(child));
                startActivity(it);
            }

            @Override
            public void onPreDeleteParent(UserFamilyMember child, UserFamilyMember parent) {
                // The sheet offers a single extra button, so onOtherButtonClick ignores the index
                // and always goes on to the confirmation dialog.
                ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                         .setOtherButtonTitles(ACTION_MENU_DEL_MEMBER)
                         .setCancelButtonTitle("取消")
                         .setListener(new ActionSheet.ActionSheetListener() {
                             @Override
                             public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                             }

                             @Override
                             public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                 showConfirmWhenDeleteMember(child,parent);
                             }
                         }).show();
            }



        });


    }


    /**
     * Fetches on the io scheduler and handles results on the main thread; the subscription goes to
     * addSubscription so it is tracked with the fragment's other requests.
     */
    private void getRelationList() {

        Subscription subscribe = getDataFromRemote().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<ContactRelationDisplay>>() {
                    @Override
                    public void onNext(List<ContactRelationDisplay> contactRelationDisplays) {
                        super.onNext(contactRelationDisplays);
                        renderRelationList(contactRelationDisplays);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Without this the spinner would keep turning after a failed request,
                        // since onCompleted does not run after an error.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Refreshing stops in onCompleted and in onError.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
        addSubscription(subscribe);


    }

    private void renderRelationList(List<ContactRelationDisplay> contactRelationDisplayList) {
        // A null or empty result leaves the rows already shown in place instead of clearing the
        // list.
        if (!Util_collectionKt.isNullOrEmpty(contactRelationDisplayList)) {


            mContactFamilyAdapter.replaceAll(contactRelationDisplayList);
        }

    }

    /**
     * Members with type 13 become children keyed by MID, and members with type 12 are grouped by
     * ChildMID. For example, a type-13 member with MID 5, a type-12 member with ChildMID 5 and
     * another with ChildMID 9 give one entry: child 5 with one parent. The parent for 9 is dropped
     * because no child 9 exists, and members of any other type are ignored.
     */
    private Observable<List<ContactRelationDisplay>> getDataFromRemote() {
        return SnsApi.getUserFamiliesAsync().map(new Func1<List<UserFamilyMember>, List<ContactRelationDisplay>>() {
            @Override
            public List<ContactRelationDisplay> call(List<UserFamilyMember> userFamilyMembers) {
                List<ContactRelationDisplay> result = new ArrayList<ContactRelationDisplay>();
                Map<Long, UserFamilyMember> childMap = new HashMap<>();
                Map<Long, List<UserFamilyMember>> parentMap = new HashMap<>();
                if (!Util_collectionKt.isNullOrEmpty(userFamilyMembers)) {
                    for (UserFamilyMember member : userFamilyMembers) {
                        if (member.getMTypeID() == 13) {
                            // If two children share a MID, the later one replaces the earlier.
                            childMap.put(member.getMID(), member);
                        } else if (member.getMTypeID() == 12) {
                            List<UserFamilyMember> parentList = parentMap.get(member.getChildMID());
                            if (parentList == null) {
                                parentList = new ArrayList<>();
                                parentMap.put(member.getChildMID(), parentList);
                            }
                            parentList.add(member);
                        }

                    }
                }


                // Result order follows HashMap iteration, not the order the server returned.
                for (Map.Entry<Long, UserFamilyMember> childEntry : childMap.entrySet()) {
                    ContactRelationDisplay contactRelationDisplay = new ContactRelationDisplay();
                    contactRelationDisplay.setChild(childEntry.getValue());
                    // A child with no matching parents gets a null parent list, not an empty one.
                    contactRelationDisplay.setParents(parentMap.get(childEntry.getKey()));
                    result.add(contactRelationDisplay);

                }
                return result;
            }
        });
    }

    private void autoRefresh() {
        // After 300 ms the spinner is shown first, and the load is then started by calling
        // onRefresh directly.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 300);
    }

    @Subscriber(tag = "EVENT_UPDATE_MEMEBER")
    public void updateRelationByEvent(Long gid) {
        getRelationList();
    }

    @Override
    public void onRefresh() {
        getRelationList();
    }

    static final String ACTION_MENU_DEL_MEMBER = "删除家属";


    void showConfirmWhenDeleteMember(final UserFamilyMember child, final UserFamilyMember parent) {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(),
                SweetAlertDialog.WARNING_TYPE);

        // The prompt names the child and the parent's title, filled in that order.
        String tipStr = String.format("确定删除%s %s？", child.getName(), parent.getTitle());
        dialog.setContentText(tipStr);
        dialog
                .setConfirmText("取消")
                .setCancelText("确定")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The button given the cancel role carries the 确定 label, and its click is
                        // what starts the removal; the confirm-role button only has its label set
                        // here.
                        delMemberAsync(dialog, parent);
                    }
                });
        dialog.show();

    }

    private void delMemberAsync(final SweetAlertDialog dialog, final UserFamilyMember member) {
        // The same dialog is reused as a progress indicator, so it can be dismissed on success or
        // handed to AppUtil.toError on failure.
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setConfirmText("正在处理请稍后...");

        // The removal is addressed by the parent's own GID and MID, not by the child's.
        Subscription subscription = SnsApi.removeParentAsync(member.getGID(), member.getMID()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The row is updated locally in the adapter, so no full reload follows a
                        // successful delete.
                        mContactFamilyAdapter.deleteParent(member);
                        AppUtil.showTostMsg(getActivity(), "删除成功");
                        dialog.dismiss();
                    }
                });
        addSubscription(subscription);
    }

}
