/*
 * Drives a list of phone-contact matches in which each row shows a name and phone number, an
 * optional avatar and one status button. The backing list is sorted by action value whenever it is
 * set, both in the constructor and in freshData. Each row's ViewHolder keeps the model it last
 * showed, so a tap acts on the current row. A tap either goes to the external
 * OnPhoneFriendClickListener or starts an InviteToRegistHelper. changeUserMatchBookToRequested
 * updates one entry's status in memory and in the database, then redraws.
 */
package ucux.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.biz.ContactBookBiz;
import ucux.app.contact.addmanager.InviteToRegistHelper;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.dao.UserAddrBookMatchModelDao;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.enums.UserMatchAct;
import ucux.lib.UxException;
import ucux.mgr.db.DBManager;

public class UserBookMatchedAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<UserAddrBookMatchModel> dataList;
    // Orders entries by action value, highest first
    private Comparator<UserAddrBookMatchModel> comparator = new Comparator<UserAddrBookMatchModel>() {

        @Override
        public int compare(UserAddrBookMatchModel lhs, UserAddrBookMatchModel rhs) {
            // Subtraction yields a descending order, for example lhs act 1 and rhs act 3 give 2,
            // so rhs sorts ahead of lhs.
            return rhs.getAct() - lhs.getAct();
        }
    };
    /**
     * Read both when binding a row, to hide the avatar view, and when filling it, to skip loading
     * the profile image.
     */
    boolean showHead;

    public UserBookMatchedAdapter(Context context, List<UserAddrBookMatchModel> dataList, boolean showHead) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.showHead = showHead;
        // Collections.sort reorders the list passed in, so the caller's own list ends up sorted
        // too; a null list becomes an empty one so getCount returns 0.
        this.dataList = dataList == null ? new ArrayList<UserAddrBookMatchModel>() : dataList;
        if (this.dataList.size() > 1)
            Collections.sort(this.dataList, comparator);
    }

    /**
     * Optional; with none set, a tap on an AddFriend row does nothing.
     */
    OnPhoneFriendClickListener interactionListener;

    public OnPhoneFriendClickListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(OnPhoneFriendClickListener interactionListener) {
        this.interactionListener = interactionListener;

    }

    public interface OnPhoneFriendClickListener {
        void onAddUserBookFriend(UserAddrBookMatchModel bookModel);
    }

    /**
     * Only the first entry whose FUID equals uid is changed, with status 1 saved through the DAO
     * before the redraw; if no entry matches, nothing is written or redrawn.
     */
    public void changeUserMatchBookToRequested(long uid) {
        for (UserAddrBookMatchModel userAddrBookMatchModel : dataList) {
            if (userAddrBookMatchModel.getFUID() == uid) {
                userAddrBookMatchModel.setStatus(1);
                UserAddrBookMatchModelDao bookMatchModelDao = DBManager.instance()
                        .getDaoSession()
                        .getUserAddrBookMatchModelDao();
                bookMatchModelDao.update(userAddrBookMatchModel);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces rather than merges the list, applying the same null-to-empty and sorting rules as
     * the constructor.
     */
    public void freshData(List<UserAddrBookMatchModel> list) {
        dataList = list == null ? new ArrayList<UserAddrBookMatchModel>() : list;
        if (dataList.size() > 1)
            Collections.sort(dataList, comparator);
        notifyDataSetChanged();
    }

    public UserAddrBookMatchModel getUserBook(int position) {
        // Unlike getItem, an out-of-range position returns null instead of throwing, for example
        // position 3 in a list of size 3.
        if (position >= 0 && position <= dataList.size() - 1) {
            return dataList.get(position);
        }
        return null;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across freshData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder in the tag, so inflation and findViewById
        // run only for new rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.adapter_mobile_contact_friend, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserAddrBookMatchModel contact = dataList.get(position);
        viewHolder.setValue(contact);
        return convertView;
    }

    class ViewHolder implements View.OnClickListener {
        public RoundImageView headImg;

        public TextView Name;

        public TextView Status;

        public LinearLayout StatusLayout;

        private UserAddrBookMatchModel userBook;

        public void bindViews(View convertView) {
            // The head image id comes from a different R class than the other three views.
            headImg = (RoundImageView) convertView.findViewById(com.coinsight.xyq.R.id.head_img);
            if (!showHead) {
                headImg.setVisibility(View.GONE);
            }
            Name = (TextView) convertView.findViewById(R.id.tv_name);
            Status = (TextView) convertView.findViewById(R.id.tv_status);
            StatusLayout = (LinearLayout) convertView.findViewById(R.id.lot_status);
            // The holder itself listens, so the click handler reads the model saved by the latest
            // setValue.
            StatusLayout.setOnClickListener(this);

        }

        public void setValue(UserAddrBookMatchModel model) {
            // Friend and requested both disable the button with gray text. Any other status shows
            // the model's own description as an active, green action.
            if (model.getStatus() == ContactBookBiz.STATUS_FRIEND) {
                Status.setText("已添加");
                Status.setEnabled(false);
                Status.setTextColor(context.getResources().getColor(R.color.gray_text));
                StatusLayout.setBackgroundColor(Color.TRANSPARENT);
            } else if (model.getStatus() == ContactBookBiz.STATUS_REQUESTED) {
                Status.setText("已请求");
                Status.setEnabled(false);
                Status.setTextColor(context.getResources().getColor(R.color.gray_text));
                StatusLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                Status.setText(model.getDesc());
                Status.setEnabled(true);
                Status.setTextColor(Color.WHITE);
                StatusLayout.setBackgroundResource(R.drawable.selector_conner_deep_green);
            }
            // The name and phone number share one TextView, placed on two lines.
            StringBuilder nameBuilder = new StringBuilder(model.getName());
            nameBuilder.append("\n");
            nameBuilder.append(model.getTel());
            Name.setText(nameBuilder.toString());
            // Rebinding a recycled row overwrites this, so the click always targets the row's
            // current model.
            userBook = model;
            if (showHead)
                ImageLoader.loadProfile(model.getPic(), headImg);
        }

        @Override
        public void onClick(View v) {
            try {
                // This exception and any other failure in the dispatch, such as a context that is
                // not an Activity, end up in the catch below and are shown as a message.
                if (userBook == null)
                    throw new UxException("数据错误");

                // Only these three action values do anything; for any other act the tap is
                // ignored. Invite passes onlyinvite true and InviteFriend passes false.
                if (userBook.getAct() == UserMatchAct.AddFriend.getValue()) {
                    if (interactionListener != null)
                        interactionListener.onAddUserBookFriend(userBook);
                } else if (userBook.getAct() == UserMatchAct.Invite.getValue()) {
                    onInviateUserBookFriend((Activity) v.getContext(), userBook.getTel(), true);
                } else if (userBook.getAct() == UserMatchAct.InviteFriend.getValue()) {
                    onInviateUserBookFriend((Activity) v.getContext(), userBook.getTel(), false);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(context, e);
            }

        }
    }

    /**
     * A new helper is built for each tap, bound to the Activity that hosts the tapped view.
     */
    private void onInviateUserBookFriend(Activity callerContext, String tel, boolean onlyinvite) {
        InviteToRegistHelper inviteToRegistHelper = new InviteToRegistHelper(callerContext, tel, onlyinvite);
        inviteToRegistHelper.invite();
    }

}
