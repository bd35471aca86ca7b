/*
 * Shows the grouped address-book matches as a list of categories. Each row pairs a prompt text
 * with a grid driven by its own NewFriendAdapter. Add and invite taps from every grid are
 * forwarded to one listener set on this adapter. The change methods update entry status in place
 * after a request succeeds and then refresh the list; the two single-entry ones also write the
 * entry to the database.
 */
package ucux.app.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import ms.view.ExpandedGridView;
import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.app.biz.ContactBookBiz;
import ucux.entity.dao.UserAddrBookMatchModelDao;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserMatchCategory;
import ucux.enums.UserMatchAct;
import ucux.mgr.db.DBManager;

/**
 * Desc：新朋友分类列表适配器
 */
public class NewFriendsAdapter extends QuickAdapter<UserMatchCategory, NewFriendsAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;

    public NewFriendsAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public NewFriendsAdapter(Context context, List<UserMatchCategory> data) {
        super(context, data);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.adapter_new_friends, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        UserMatchCategory userMatchCategory = mDatas.get(position);
        viewHolder.mTvPrompt.setText(userMatchCategory.desc);
        // A row's grid adapter stays with the row when it is recycled, so its contents are
        // replaced wholesale for the new category.
        viewHolder.mAdapter.replaceAll(userMatchCategory.userMatchList);
    }

    /**
     * Returns the entries, not numbers, whose Act is Invite or InviteFriend, across all categories
     * and whatever their status.
     */
    public List<UserAddrBookMatchModel> getInviteTelList() {
        List<UserAddrBookMatchModel> result = new ArrayList<>();
        for (UserMatchCategory userMatchCategory : mDatas) {
            for (UserAddrBookMatchModel userBook : userMatchCategory.userMatchList) {
                if (userBook == null) {
                    continue;
                }

                if (userBook.getAct() == UserMatchAct.InviteFriend.getValue() ||
                        userBook.getAct() == UserMatchAct.Invite.getValue()) {
                    result.add(userBook);
                }
            }
        }
        return result;
    }

    public void setNewFriendActionListener(NewFriendActionListener listener) {
        mListener = listener;
    }

    /**
     * Read when a tap happens rather than when a row is built, so a listener set after rows exist
     * still gets events. While it is null, taps are ignored.
     */
    private NewFriendActionListener mListener;

    class ViewHolder extends QuickAdapter.ViewHolder {

        public TextView mTvPrompt;
        public ExpandedGridView mGridFriends;
        public NewFriendAdapter mAdapter;

        public ViewHolder(View view) {
            super(view);
            mTvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
            mGridFriends = (ExpandedGridView)view.findViewById(R.id.grid_friends);
            mAdapter = new NewFriendAdapter(mContext);
            mGridFriends.setAdapter(mAdapter);
            mAdapter.setActionListener(new NewFriendAdapter.ActionListener() {
                @Override
                public void onAddFriend(UserAddrBookMatchModel userMatchModel) {
                    if (mListener != null) {
                        mListener.onAddFriend(userMatchModel);
                    }
                }

                @Override
                public void onInviteFriend(UserAddrBookMatchModel userMatchModel, boolean isInviteFriend) {
                    if (mListener != null) {
                        mListener.onInviteFriend(userMatchModel, isInviteFriend);
                    }
                }
            });
        }
    }

    public interface NewFriendActionListener {
        void onAddFriend(UserAddrBookMatchModel userMatchModel);
        void onInviteFriend(UserAddrBookMatchModel userMatchModel, boolean isInviteFriend);
    }

    /**
     * Marks the first entry with this FUID as requested and persists it. The inner
     * break stops only the current category, so matching entries in other categories are updated
     * too.
     */
    public void changeUserMatchBookToRequested(long userId) {
        for (UserMatchCategory userMatchCategory : mDatas) {
            if (Util_collectionKt.isNullOrEmpty(userMatchCategory.userMatchList)) {
                continue;
            }

            for (UserAddrBookMatchModel userBook : userMatchCategory.userMatchList) {
                if (userBook.getFUID() == userId){
                    // Requested is one of the statuses the presenter filters out, so on the next
                    // load this entry disappears.
                    userBook.setStatus(ContactBookBiz.STATUS_REQUESTED);

                    UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
                    // Persisting the change means the next local load also sees the requested
                    // status and filters the entry out.
                    dao.update(userBook);

                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Sets the invited status on every Invite or InviteFriend entry, only in memory. The database side is
     * handled by the presenter's saveAllUserBookedToInvited call.
     */
    public void changeUserMatchBookToBatchInvited() {
        for (UserMatchCategory userMatchCategory : mDatas) {
            for (UserAddrBookMatchModel userBook : userMatchCategory.userMatchList) {
                if (Util_collectionKt.isNullOrEmpty(userMatchCategory.userMatchList) == false &&
                        (userBook.getAct() == UserMatchAct.Invite.getValue()
                        || userBook.getAct() == UserMatchAct.InviteFriend.getValue())
                        ) {
                    userBook.setStatus(ContactBookBiz.STATUS_INVITED);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void changeUserMatchBookToInvited(String tel) {
        // A null or empty number cannot match any entry, so the method returns before looping.
        if (TextUtils.isEmpty(tel)) {
            return;
        }

        for (UserMatchCategory userMatchCategory : mDatas) {
            for (UserAddrBookMatchModel userBook : userMatchCategory.userMatchList) {

                if (Util_collectionKt.isNullOrEmpty(userMatchCategory.userMatchList)) {
                    continue;
                }

                // Entries are matched by phone number, because a single invite's success is
                // reported with only the number.
                if (tel.equals(userBook.getTel())) {
                    // Invited is kept on the next load, because only requested and friend are
                    // filtered out there.
                    userBook.setStatus(ContactBookBiz.STATUS_INVITED);

                    UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
                    dao.update(userBook);

                    notifyDataSetChanged();
                    // break ends only the current category's loop, so the same number in another
                    // category is updated too.
                    break;
                }
            }
        }
    }
}
