/*
 * Shows a list of member identities fetched from the server and lets the user relate one to their
 * account. The fragment caches its inflated view, loads data once, and reports loading, error and
 * empty states through the list's empty view. The adapter sorts the rows by ST and gives each
 * unrelated row a button. A click on that button runs this chain: confirm dialog, relate request,
 * group reload, then mark the row related. A single dialog shows each step of the chain.
 */
package ucux.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ms.view.RoundImageView;

import org.jetbrains.annotations.Nullable;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.contact.addmanager.presenter.GroupReloadProcessor;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.contact.MemberRelateApiModel;
import ucux.frame.api.SnsApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.mvp.DefaultSubscriber;

public class NewMemberFragment extends Fragment {

    NewMemberAdapter mAdapter;
    ListView listView;
    TextView mEmptyView;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView and reused when the fragment's view is recreated, so
        // initViews and the network load run only once per fragment instance. A reused view still
        // attached to its old parent is detached first, because a view can have only one parent
        // and adding it again would throw.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_listview,null);
            initViews();
        } else if(mView.getParent() != null){
            ((ViewGroup)mView.getParent()).removeView(mView);
        }
        return mView;
    }

    /**
     * The empty view is attached before the first load starts, so its status text is visible while
     * the adapter still has no rows.
     */
    private void initViews(){
        listView = (ListView) mView.findViewById(R.id.listView);
        mEmptyView = (TextView) mView.findViewById(R.id.empty_view);

        listView.setEmptyView(mEmptyView);

        mEmptyView.setText("没有相关群组信息");
        mAdapter = new NewMemberAdapter(getActivity());
        listView.setAdapter(mAdapter);

        initDataAsync();
    }

    /**
     * Status is reported only through the empty view's text, which is visible only while the
     * adapter has no rows. On success the text is set to the no-data message before the rows
     * arrive, so it shows only if the returned list is empty or null.
     */
    private void initDataAsync(){
        SnsApi.getMyMembersAsync(0).compose(new ApiScheduler<List<MemberRelateApiModel>>())
                .subscribe(new DefaultSubscriber<List<MemberRelateApiModel>>() {
                    @Override
                    public void onStart() {
                        mEmptyView.setText("正在获取身份信息");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mEmptyView.setText("获取关联身份信息失败：" + ExceptionUtil.getMessage(e));

                    }
                    @Override
                    public void onNext(List<MemberRelateApiModel> memberRelateApiModels) {
                        mEmptyView.setText("无关联身份信息。");
                        mAdapter.changeDatas(memberRelateApiModels);
                    }
                });
    }

    /**
     * Static, so it holds no reference to the fragment; the context passed in is the activity,
     * used for inflation and the dialogs.
     */
    private static class NewMemberAdapter extends BaseAdapter implements View.OnClickListener {

        Context context;
        LayoutInflater mInflater;
        /**
         * Never null: it starts as an empty list, and changeDatas replaces a null argument with a
         * new empty list.
         */
        List<MemberRelateApiModel> members;


        public NewMemberAdapter(Context context){
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            members = new ArrayList<>();
        }

        /**
         * Keeps the caller's list rather than a copy, and Collections.sort reorders that list in
         * place. Sorting is skipped for zero or one element, where the order cannot change.
         */
        public void changeDatas(List<MemberRelateApiModel> list){
            members = list == null ? new ArrayList<MemberRelateApiModel>() : list;
            if(members.size() > 1)
                Collections.sort(members, comparator);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow the current sort order rather than
            // identifying a member.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views are looked up once; recycled rows reuse
            // the ViewHolder stored in their tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_group_notify_item,null);
                holder.bindView(convertView);
                holder.btAgree.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindValue(holder,members.get(position),position);
            holder.btAgree.setOnClickListener(this);

            return convertView;
        }

        /**
         * Rebinds every field, because a recycled row may still show values from another member.
         * For example, a member with ST 1 gets the related label and the button is hidden; any
         * other ST value shows the button.
         */
        private void bindValue(ViewHolder holder, MemberRelateApiModel member, int positon) {
            ImageLoader.loadProfile(member.GPic,holder.head_img);
            holder.tvTitle.setText(member.GName);

            // The text is cleared as well as hidden so a recycled row never keeps a previous
            // member's name.
            if(TextUtils.isEmpty(member.MName)){
                holder.tvThird.setVisibility(View.GONE);
                holder.tvThird.setText("");
            } else {
                holder.tvThird.setVisibility(View.VISIBLE);
                holder.tvThird.setText(member.MName);
            }
            holder.tvSecond.setVisibility(View.GONE);

            // The tag is rewritten on each bind because a recycled button may now sit at another
            // position, and onClick reads this tag to pick the member.
            holder.btAgree.setTag(positon);

            if(member.ST == 1){
                holder.btAgree.setVisibility(View.GONE);
                holder.tvAgreed.setVisibility(View.VISIBLE);
                holder.tvAgreed.setText("已关联");
            }else{
                holder.tvAgreed.setVisibility(View.GONE);
                holder.btAgree.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The adapter is registered only on btAgree, and the id check guards against other
            // views reaching this handler.
            if(v.getId() == R.id.bt_agree){
                int position = (Integer) v.getTag();
                relateMember(members.get(position));
            }
        }

        /**
         * On confirm, the dialog passed to the listener carries the rest of the flow through
         * progress, error and success.
         */
        private void relateMember(final MemberRelateApiModel member){
            // The same dialog instance is reused for progress, error and success states.
            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setContentText("确认关联身份？")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            relateMemberAsync(sweetAlertDialog, member);
                        }
                    })
                    .setConfirmText("确认")
                    .setCancelText("取消");
            dialog.show();
        }

        /**
         * onStart switches the dialog to progress, and errors are shown in the dialog itself.
         * Success is not shown here; the flow continues to the group reload, so the user sees
         * success only after local data is refreshed.
         */
        private void relateMemberAsync(final SweetAlertDialog dialog, final MemberRelateApiModel member){
            SnsApi.relateMember(member.MID)
                    .compose(new ApiScheduler<>())
                    .subscribe(new DefaultSubscriber<Object>() {
                        @Override
                        public void onStart() {
                            dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                            dialog.setContentText("正在关联身份...");
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppUtil.toError(dialog,e);
                        }

                        @Override
                        public void onNext(Object o) {
                            reloadGroupAndMemberDatas(dialog, member);
                        }

                    });
        }

        private void reloadGroupAndMemberDatas(final SweetAlertDialog dialog,
                                                      final MemberRelateApiModel member){

            // Reloads the related member's group by GID before reporting success, so local contact
            // data matches the new relation.
            new GroupReloadProcessor(member.GID)
                    .startRequest(new GroupReloadProcessor.CallBack() {
                        @Override
                        public void onGroupReloadStart() {
                            dialog.setContentText("正在同步信息...");
                        }

                        @Override
                        public void onGroupReloadError(@Nullable Throwable e) {
                            AppUtil.toError(dialog,e);
                        }

                        @Override
                        public void onGroupReloadSuccess() {
                            AppUtil.toSuccess(dialog,"成功关联身份。");
                            onRelateSuccess(member);
                        }
                    });
        }

        /**
         * Sets ST to 1 on the existing object, so the next bind shows the related label instead of
         * the button. The list is not re-sorted here, so the row stays in place. A contact event
         * is posted so other screens can refresh.
         */
        protected void onRelateSuccess(MemberRelateApiModel member){
            member.ST = 1;
            notifyDataSetChanged();
            EventCenter.ContactEvent.updateContactEvent();
        }

        /**
         * Orders rows by ascending ST. For example, rows with ST 1, 0, 1 become 0, 1, 1, so rows
         * still needing action come first.
         */
        private Comparator<MemberRelateApiModel> comparator = new Comparator<MemberRelateApiModel>() {
            @Override
            public int compare(MemberRelateApiModel lhs, MemberRelateApiModel rhs) {
                return lhs.ST - rhs.ST;
            }
        };

        private class ViewHolder{
            private RoundImageView head_img;
            private TextView tvTitle,tvSecond,tvThird;
            private TextView tvAgreed;
            private Button btAgree;

            public void bindView(View convertView) {
                head_img = (RoundImageView) convertView.findViewById(R.id.head_img);
                tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvAgreed = (TextView) convertView.findViewById(R.id.tv_agree);
                tvSecond = (TextView) convertView.findViewById(R.id.tv_second);
                tvThird = (TextView) convertView.findViewById(R.id.tv_third);
                btAgree = (Button)convertView.findViewById(R.id.bt_agree);
                // The button label is set once, when the row is inflated, and is never changed by
                // bindValue.
                btAgree.setText("加入");
            }
        }
    }
}
