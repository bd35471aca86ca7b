/*
 * Shows phone contacts as a list, each row with a name-and-number label and a status button, with
 * non-friends first and both groups ordered by name. The constructor and freshData both replace
 * the backing list and sort it in place with the shared comparator, so the caller's list is
 * reordered too. getView reuses row views through ViewHolder, which binds a contact and also acts
 * as the click listener for its status area. Tapping a row that is still marked as addable starts
 * an invitation to register for that contact's phone number.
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
import ucux.app.contact.addmanager.InviteToRegistHelper;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.user.UserBook;
import ucux.lib.UxException;

public class PhoneFriendAdapter  extends BaseAdapter{

    public interface OnPhoneFriendClickListener {
        void onAddUserBookFriend(UserBook userBook); //添加/邀请好友事件
    }

    LayoutInflater inflater;
    Context context;
    List<UserBook> dataList;
    /**
     * When false, each newly inflated row hides its head image; the flag is read only at
     * inflation, so it applies to every row alike.
     */
    boolean showHead;

    public PhoneFriendAdapter(Context context, List<UserBook> dataList ,boolean showHead) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.showHead = showHead;
        // A null list becomes an empty one so getCount and getView never see null; a non-null list
        // is kept by reference, not copied.
        this.dataList = dataList == null ? new ArrayList<UserBook>() : dataList;
        // Sorting is skipped for zero or one item, where the order cannot change.
        if(this.dataList.size() > 1) {
            Collections.sort(this.dataList, comparator); //排序处理
        }
    }

    OnPhoneFriendClickListener interactionListener;

    public OnPhoneFriendClickListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(OnPhoneFriendClickListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Orders non-friends before friends, then by name within each group. Trace: lhs not a friend
     * and rhs a friend gives -1, so lhs comes first; lhs a friend and rhs not gives 1, so lhs
     * comes after; both friends or both not falls to String.compareTo on the names, so "Amy" sorts
     * before "Bob". Any exception while comparing, such as a null name, yields 0 and treats the
     * pair as equal.
     */
    private Comparator<UserBook>comparator = new Comparator<UserBook>() {
        @Override
        public int compare(UserBook lhs, UserBook rhs) {
            int rank = 0;
            try {
                if(lhs.isIsUserFriend() || !rhs.isIsUserFriend()){
                    if (lhs.isIsUserFriend() && !rhs.isIsUserFriend()) {
                        rank = 1;
                    } else {
                        int compareVal = lhs.getName().compareTo(rhs.getName());
                        if (compareVal > 0) {
                            rank = 1;
                        } else if (compareVal >= 0) {
                            rank = 0;
                        } else {
                            rank = -1;
                        }
                    }
                }else{
                    rank = -1;
                }
            } catch (Exception ex) {
                rank = 0;
            }
            return rank;
        }
    };

    /**
     * Uses the same null handling and in-place sort as the constructor, then notifies so the list
     * redraws in the new order.
     */
    public void freshData(List<UserBook> dataList){
        this.dataList = dataList == null ? new ArrayList<UserBook>() : dataList;
        if(this.dataList.size() > 1) {
            Collections.sort(this.dataList, comparator); //排序处理
        }
        this.notifyDataSetChanged();
    }

    /**
     * Bounds-checked lookup that returns null for a negative index or one past the end, where
     * getItem would throw instead.
     */
    public UserBook getUserBook(int position) {
        return ((position >= 0 && position <= dataList.size() - 1) ? dataList.get(position) : null);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_mobile_contact_friend,null);
            holder.headImg=(RoundImageView)convertView.findViewById(R.id.head_img);
            if(!showHead) {
                holder.headImg.setVisibility(View.GONE);
            }
            holder.Name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.Status=(TextView)convertView.findViewById(R.id.tv_status);
            holder.StatusLayout = (LinearLayout) convertView.findViewById(R.id.lot_status);
            // The holder itself is the click listener, so a tap reads whichever contact the holder
            // was last bound to, which stays current after the view is recycled.
            holder.StatusLayout.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBook item=dataList.get(position);
        holder.setValue(item);
        return convertView;
    }

    class ViewHolder  implements View.OnClickListener{
        public RoundImageView headImg;
        public TextView Name;
        public LinearLayout StatusLayout;
        public TextView Status;
        private UserBook userBook;

        /**
         * Friends get the disabled grey "已添加" label on a transparent background; others get the
         * enabled white "添加" label on a green selector. onClick tells the two states apart by this
         * text, so the strings here and there must match.
         */
        public void setValue(UserBook userBook)
        {
            if(userBook.isIsUserFriend()){
                this.Status.setText("已添加");
                this.Status.setEnabled(false);
                this.Status.setTextColor(context.getResources().getColor(R.color.gray_text));
                this.StatusLayout.setBackgroundColor(Color.TRANSPARENT);
            }else{
                this.Status.setText("添加");
                this.Status.setEnabled( true);
                this.Status.setTextColor(Color.WHITE);
                this.StatusLayout.setBackgroundResource(R.drawable.selector_conner_deep_green);
            }
            // The label reads name(tel); for example, name Ann and tel 555 give "Ann(555)".
            this.Name.setText(String.format("%s(%s)", userBook.getName(), userBook.getTel()));
            this.userBook=userBook;
        }

        @Override
        public void onClick(View v) {
            try {
                // A tap before any setValue call has no contact, so it is reported as an error
                // through the catch below.
                if(this.userBook == null) {
                    throw new UxException("数据错误");
                }
                String menu = this.Status.getText().toString();
                // Only rows showing the add label start an invitation; taps on rows already added
                // do nothing.
                if("添加".equals(menu)){
                    // The view's context is cast to Activity, so the row must come from an
                    // Activity context; otherwise the ClassCastException is shown as an error
                    // message by the catch.
                    InviteToRegistHelper inviteHelper = new InviteToRegistHelper((Activity)v.getContext(), userBook.getTel(), false);
                    inviteHelper.invite();
                }
            }catch (Exception e){
                AppUtil.showExceptionMsg(context, e);
            }
        }

        private void onInviateUserBookFriend(final Activity activity) {
            new InviteToRegistHelper(activity, userBook.getTel(), true).invite();
        }
    }

}
