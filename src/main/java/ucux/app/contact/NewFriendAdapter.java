/*
 * Binds address-book contacts that matched users to rows showing the avatar, the contact's book
 * name, the matched name and an action button. The button's color follows the model's act and its
 * label and enabled state follow its status. A click is forwarded to the ActionListener set
 * through setActionListener, and the model's act decides which callback runs.
 */
package ucux.app.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ms.view.RoundImageView;
import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.app.biz.ContactBookBiz;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.enums.UserMatchAct;

/**
 * 通讯录匹配到的新朋友列表的 Adapter
 */
public class NewFriendAdapter extends QuickAdapter<UserAddrBookMatchModel, NewFriendAdapter.ViewHolder> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mLayoutInflater;
    private ActionListener mListener;

    public NewFriendAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the parent's layout params apply
        // while the RecyclerView-style holder adds the row itself.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.adapter_new_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // mDatas comes from QuickAdapter; the row model is captured as final so the click listener
        // below acts on this row's model.
        final UserAddrBookMatchModel userMatchModel = mDatas.get(position);
        ImageLoader.load(userMatchModel.getPic(), holder.mIvHeadImg, R.drawable.default_avatar);
        holder.mTvSource.setText(String.format("通讯录: %s", userMatchModel.getName()));
        holder.mTvRelationShip.setText(userMatchModel.getMName());

        // The AddFriend act gets a green background; any other act gets orange.
        holder.mTvAction.setBackgroundResource(userMatchModel.getAct() == UserMatchAct.AddFriend.getValue() ? R.drawable.selector_green_bg : R.drawable.selector_orange_bg);
        // Requested and friend mean the request was already sent or the person was already added,
        // so the button is disabled. Invited lets the user invite again. Any other status shows the
        // server's own description text.
        if (userMatchModel.getStatus() == ContactBookBiz.STATUS_FRIEND) {
            holder.mTvAction.setText("已添加");
            holder.mTvAction.setEnabled(false);
        } else if (userMatchModel.getStatus() == ContactBookBiz.STATUS_REQUESTED) {
            holder.mTvAction.setText("已请求");
            holder.mTvAction.setEnabled(false);
        } else if (userMatchModel.getStatus() == ContactBookBiz.STATUS_INVITED) {
            holder.mTvAction.setText("再次邀请");
            holder.mTvAction.setEnabled(true);
        } else {
            holder.mTvAction.setText(userMatchModel.getDesc());
            holder.mTvAction.setEnabled(true);
        }
        // The listener is replaced on each bind and reads mListener at click time, so a listener
        // set after binding still receives clicks. Invite passes true and InviteFriend passes
        // false to onInviteFriend. Any other act does nothing.
        holder.mTvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (userMatchModel.getAct() == UserMatchAct.AddFriend.getValue())
                        mListener.onAddFriend(userMatchModel);
                    else if (userMatchModel.getAct() == UserMatchAct.Invite.getValue())
                        mListener.onInviteFriend(userMatchModel, true);
                    else if (userMatchModel.getAct() == UserMatchAct.InviteFriend.getValue())
                        mListener.onInviteFriend(userMatchModel, false);
                }
            }
        });
    }

    /**
     * Without a listener the action button still looks active but clicks have no effect.
     */
    public void setActionListener(ActionListener actionListener) {
        mListener = actionListener;
    }

    class ViewHolder extends QuickAdapter.ViewHolder {

        public final RoundImageView mIvHeadImg;
        public final TextView mTvRelationShip;
        public final TextView mTvSource;
        public final TextView mTvAction;

        public ViewHolder(View itemView) {
            super(itemView);

            mIvHeadImg = (RoundImageView) itemView.findViewById(R.id.iv_headImg);
            mTvRelationShip = (TextView) itemView.findViewById(R.id.tv_relationship);
            mTvSource = (TextView) itemView.findViewById(R.id.tv_source);
            mTvAction = (TextView) itemView.findViewById(R.id.tv_action);

        }
    }

    /**
     * Callbacks for the action button; isInvite is true for the Invite act and false for
     * InviteFriend.
     */
    public interface ActionListener {

        void onAddFriend(UserAddrBookMatchModel userMatchModel);

        void onInviteFriend(UserAddrBookMatchModel userMatchModel, boolean isInvite);
    }
}
