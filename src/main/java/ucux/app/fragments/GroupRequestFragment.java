/*
 * Shows the user's requests and notices in a list and lets the user agree to them. When the view
 * is first built, the list is filled from locally stored requests. A server fetch then saves the
 * new requests, reloads the local list and passes the highest sequence ID received to a delete
 * call. Tapping a row opens its detail screen, and tapping an agree button hands the request to
 * GroupRequestHelper, whose callbacks store an invitation code and a group in fields. Event-bus
 * subscribers reload the list or finish an invite from lastRequest, inCode and mGroups, so those
 * fields must be set by a tap before the "AGREE_GROUP_INVITE" event arrives.
 */
package ucux.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ms.view.RoundImageView;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.biz.UserBiz;
import ucux.app.contact.GroupAddMemberActivity;
import ucux.app.contact.addmanager.GroupRequestHelper;
import ucux.app.contact.addmanager.presenter.GroupJoinPresenter;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.enums.UserRequestScene;
import ucux.enums.UserRequestStatus;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;

public class GroupRequestFragment extends Fragment implements AdapterView.OnItemClickListener {
    ListView listView;
	View mView;
    TextView mEmptyView;
    private NotifyAdapter mAdapter;
    /**
     * Request last touched by a row tap or an agree button; agreeGroupInvite acts on it, so it is
     * null until one of those taps happens.
     */
    UserRequest lastRequest;
    /**
     * Invitation code supplied by the helper's inCodeBack callback; used only on the join-mode-2
     * path of agreeGroupInvite.
     */
    String inCode;
    /**
     * Group supplied by the helper's getGroupBack callback; agreeGroupInvite derives the join mode
     * from it.
     */
    Groups mGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers below stay active
        // across view recreation for the whole fragment lifetime.
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so initViews and the first network
		// load run only once. A reused view is detached from its old parent first, because adding
		// a view that already has a parent throws IllegalStateException.
		if(mView==null){
            mView = inflater.inflate(R.layout.fragment_listview, null);
            initViews();
		}else{
			if(mView.getParent()!=null){
				((ViewGroup)mView.getParent()).removeView(mView);
			}
		}
		return mView;
    }

    private void initViews() {
        listView =(ListView) mView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
        listView.setEmptyView(mEmptyView);
        mEmptyView.setText("没有相关群组信息");

        // Local requests are shown at once, so the list is not blank while the server request
        // runs.
        mAdapter = new NotifyAdapter(getActivity(), UserBiz.getUserRequestsLocal());
        listView.setAdapter(mAdapter);
        initDataAsync();
    }

    private void initDataAsync() {
        UserApi.getUserRequest()
                .compose(new ApiScheduler<List<UserRequest>>())
                .subscribe(new DefaultSubscriber<List<UserRequest>>() {
                    @Override
                    public void onStart() {
                        // While the list is empty, the empty view doubles as a progress and error
                        // display for this request.
                        mEmptyView.setText("正在获取请求信息...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mEmptyView.setText("获取失败：" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<UserRequest> userRequests) {
                        mEmptyView.setText("没有相关请求信息.");

                        // The fetched batch is saved first and the list is then reloaded from
                        // local storage, so it shows the merged stored set rather than only the
                        // new batch.
                        UserBiz.saveNewUserRequest(userRequests);
                        mAdapter.changeDatas(UserBiz.getUserRequestsLocal());
                        // Deletion is requested only after the batch has been saved locally.
                        deleteUserRequestAsync(userRequests);
                    }
                });
    }

    /**
     * Passes the largest getSeqID of the batch to UserApi.deleteUserRequest. For example, IDs 5, 9
     * and 7 send 9. A null or empty list sends nothing, and a single element is used directly
     * without sorting. Exceptions are printed rather than rethrown, and the subscriber ignores the
     * result.
     */
    private void deleteUserRequestAsync(List<UserRequest> requests) {
        try{
            if(Util_collectionKt.isNullOrEmpty(requests)){
                return;
            }
            long maxid;
            if(requests.size()==1){
                maxid = requests.get(0).getSeqID();
            }else{
                UserRequest maxRequest =  Collections.max(requests,comparator);
                maxid = maxRequest.getSeqID();
            }
            UserApi.deleteUserRequest(maxid)
                    .compose(new ApiScheduler<>())
                    .subscribe(new DefaultSubscriber<Object>() {

                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Orders requests by getSeqID ascending, so Collections.max picks the highest ID. If a getter
     * throws, the pair is treated as equal.
     */
    private Comparator<UserRequest> comparator = new Comparator<UserRequest>() {
        @Override
        public int compare(UserRequest lhs, UserRequest rhs) {
            try{
                if(lhs.getSeqID()>rhs.getSeqID()){
                    return 1;
                }else if(lhs.getSeqID()==rhs.getSeqID()){
                    return 0;
                }else{
                   return -1;
                }
            }catch (Exception e){
                return 0;
            }
        }
    };

    /**
     * The int payload is ignored; any event posted with this tag reloads the adapter from local
     * storage.
     */
    @Subscriber(tag = "UPDATE_USER_REQUEST")
    private void updateListData(int value){
        try{
            mAdapter.changeDatas(UserBiz.getUserRequestsLocal());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "AGREE_GROUP_INVITE")
    private void agreeGroupInvite(Member member){
        try{
            // Join mode 2 agrees through the invitation code together with the group, the member
            // and the stored request. Every other mode agrees using only the stored request and
            // the member.
            int type = GroupJoinPresenter.transformJModeForJoin(mGroups);
            if(type==2){
                GroupRequestHelper.agreeInviteByCodeAsync(getActivity(),mGroups,member,inCode,lastRequest);
            }else {
                GroupRequestHelper.agreeGroupApplyInvite(getActivity(), lastRequest, member);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Subtracting the header count turns the list position into an adapter index; taps on
            // headers or beyond the data are ignored.
            int index = position - listView.getHeaderViewsCount();
            if (index < 0 || index > mAdapter.getCount() - 1) {
                return;
            }
            lastRequest = (UserRequest) mAdapter.getItem(index);
            //去请求详情
            IntentUtil.runGroupInviteActy(getActivity(),lastRequest);
        }catch (Exception e){
            AppUtil.showExceptionMsg(this,e);
        }
    }


    /**
     * Backs the list with UserRequest rows. It also handles the agree buttons itself, finding the
     * request from the row index stored in each button's tag.
     */
    public class NotifyAdapter extends BaseAdapter implements View.OnClickListener {
        List<UserRequest> userRequests;
        Context context;
        LayoutInflater mInflater;

        public NotifyAdapter(Context context, List<UserRequest> list) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            // A null list is replaced by an empty one so getCount and getItem never hit a null
            // reference; changeDatas applies the same rule.
            userRequests = list == null ? new ArrayList<UserRequest>() : list;
        }

        public void changeDatas(List<UserRequest> list) {
            userRequests = list == null ? new ArrayList<UserRequest>() : list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return userRequests.size();
        }

        @Override
        public Object getItem(int position) {
            return userRequests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag, so the child views are looked up
            // only once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_group_notify_item, null);
                holder.bindView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindValue(holder, userRequests.get(position),position);
            // The listener is set on every bind; onClick tells the row apart by the tag written in
            // bindValue.
            holder.btAgree.setOnClickListener(this);
            return convertView;
        }

        private void bindValue(ViewHolder holder,UserRequest  uRequest,int positon) {
            ImageLoader.load(uRequest.getPic(), holder.head_img, uRequest.getDefaultResId());
            holder.tvTitle.setText(uRequest.getTitle());

            if (TextUtils.isEmpty(uRequest.getMsg())) {
                holder.tvSecond.setVisibility(View.GONE);
            } else {
                holder.tvSecond.setVisibility(View.VISIBLE);
                holder.tvSecond.setText(uRequest.getMsg());
            }

            if (TextUtils.isEmpty(uRequest.getReqDesc())) {
                holder.tvThird.setVisibility(View.GONE);
            } else {
                holder.tvThird.setVisibility(View.VISIBLE);
                holder.tvThird.setText(uRequest.getReqDesc());
            }
            // The row index is stored here so onClick can look up the matching request in
            // userRequests.
            holder.btAgree.setTag(positon);

            int scene = uRequest.getReqScene();

            // Scenes that only report an outcome show neither the agree button nor a status label.
            // Other scenes show the button while the status is Normal; otherwise they show the
            // label, with "已同意" for Agree or "已拒绝" for Reject.
            if (scene == UserRequestScene.JoinGroupNotify.getValue()
                    || scene == UserRequestScene.RejectGroupInvite.getValue()
                    ||scene == UserRequestScene.RejectGroupRequest.getValue()
                    ||scene == UserRequestScene.ApproveGroupRequest.getValue()
                    ||scene == UserRequestScene.RejectGrpPMSApply.getValue()
                    ||scene == UserRequestScene.ApproveGrpPMSApply.getValue()
                    ||scene == UserRequestScene.RejectRoomFollowApply.getValue()
                    ||scene == UserRequestScene.ApproveRoomFollowApply.getValue()) {
                holder.btAgree.setVisibility(View.GONE);
                holder.tvAgreed.setVisibility(View.GONE);
            } else {
                if (uRequest.getRequestStatus() == UserRequestStatus.Normal) {
                    holder.tvAgreed.setVisibility(View.GONE);
                    holder.btAgree.setVisibility(View.VISIBLE);
                } else {
                    holder.tvAgreed.setVisibility(View.VISIBLE);
                    holder.btAgree.setVisibility(View.GONE);
                    if (uRequest.getRequestStatus() == UserRequestStatus.Agree) {
                        holder.tvAgreed.setText("已同意");
                    } else if (uRequest.getRequestStatus() == UserRequestStatus.Reject) {
                        holder.tvAgreed.setText("已拒绝");
                    }
                }
            }
        }



        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.bt_agree) {
                    // The tag holds the boxed row index set in bindValue, and the cast unboxes it.
                    int status = (int) v.getTag();
                    lastRequest = userRequests.get(status);
                    // The callbacks copy the invitation code and group into fragment fields that
                    // agreeGroupInvite reads later. getGroups returns null, so the helper receives
                    // no group up front.
                    GroupRequestHelper.onUserRequestAgreeClick(getActivity(),lastRequest,new GroupRequestHelper.IGroupRequestListener(){

                        @Override
                        public void inCodeBack(String inCode) {
                            GroupRequestFragment.this.inCode = inCode;
                        }

                        @Override
                        public int getEventCode() {
                            return GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE;
                        }

                        @Override
                        public void getGroupBack(Groups gouGroups) {
                            GroupRequestFragment.this.mGroups = gouGroups;
                        }

                        @Override
                        public Groups getGroups() {
                            return null;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg (context, e);
            }
        }

        /**
         * Holds one row's child views so that getView binds them without repeated findViewById
         * calls.
         */
        private class ViewHolder {
            private RoundImageView head_img;
            private TextView tvTitle, tvSecond, tvAgreed, tvThird;
            private Button btAgree;

            public void bindView(View convertView) {
                head_img = (RoundImageView) convertView.findViewById(R.id.head_img);
                tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvAgreed = (TextView) convertView.findViewById(R.id.tv_agree);
                tvSecond = (TextView) convertView.findViewById(R.id.tv_second);
                tvThird = (TextView) convertView.findViewById(R.id.tv_third);
                btAgree = (Button) convertView.findViewById(R.id.bt_agree);
            }
        }
    }
}
