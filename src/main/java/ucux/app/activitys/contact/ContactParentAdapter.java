/*
 * List adapter for family members. Each row is inflated from adapter_contact_family_in, its holder
 * keeps the avatar, name and phone views, and bindValue fills them from a UserFamilyMember. The
 * avatar loads through ImageLoader with a placeholder.
 */
package ucux.app.activitys.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ms.view.RoundImageView;
import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.relation.user.UserFamilyMember;

public class ContactParentAdapter extends QuickAdapter<UserFamilyMember, ContactParentAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;

    public ContactParentAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false, so the row is not added to the parent here. The parent only
        // supplies the layout parameters for the row's root.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.adapter_contact_family_in, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserFamilyMember item = getItem(position);
        holder.bindValue(item);
    }

    /**
     * Inner (non-static) holder that caches its three views, so findViewById runs once per created
     * row.
     */
    public class ViewHolder extends QuickAdapter.ViewHolder {

        public final RoundImageView imgHead;
        public final TextView tvParentName;
        public final TextView tvPhone;

        public ViewHolder(View root) {
            super(root);
            imgHead = (RoundImageView) root.findViewById(R.id.img_head);
            tvParentName = (TextView) root.findViewById(R.id.tv_parent_name);
            tvPhone = (TextView) root.findViewById(R.id.tv_phone);
        }

        /**
         * All three fields are written on every bind, so a reused row never keeps the previous
         * member's text. The placeholder avatar is shown until the picture loads.
         */
        public void bindValue(UserFamilyMember item){
            tvParentName.setText(item.getTitle());
            tvPhone.setText(item.getTel());
            ImageLoader.load(item.getPic(), imgHead, R.drawable.skin_ph_avatar);
        }
    }
}
