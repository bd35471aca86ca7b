/*
 * List adapter that shows each child together with that child's parents. Each row binds one
 * ContactRelationDisplay and fills a nested ContactParentAdapter with the child's parents. Adding
 * a parent, long-pressing a parent and tapping a parent are forwarded to a single
 * ContactFamilyOpListener set by the host; with no listener set, these actions do nothing.
 * deleteParent removes a parent from the local rows and redraws the list.
 */
package ucux.app.activitys.contact;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.fenrovio.util.Util_collectionKt;

import ms.view.ExpandedListView;
import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.app.entity.ContactRelationDisplay;
import ucux.core.integration.imageloader.GlideCircleTransform;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.relation.user.UserFamilyMember;

class ContactFamilyAdapter extends QuickAdapter<ContactRelationDisplay, ContactFamilyAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private ContactFamilyOpListener mOpListener;

    ContactFamilyAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.adapter_contact_family_out, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactRelationDisplay item = getItem(position);

        holder.bindValue(item);
    }

    /**
     * Matches rows by the parent's child MID, so the parent is removed from every row of that
     * child; List.remove relies on equals, so a parent that is not equal to a stored one stays in
     * place.
     */
    void deleteParent(UserFamilyMember parent) {

        long childMID = parent.getChildMID();

        for (ContactRelationDisplay relation : mDatas) {

            // Rows without a child are skipped so the MID comparison cannot dereference null.
            if (relation.getChild() == null) continue;

            if (childMID == relation.getChild().getMID()) {
                if (!Util_collectionKt.isNullOrEmpty(relation.getParents())) {
                    relation.getParents().remove(parent);
                }
            }
        }
        // Redraws the whole list once after the scan, even when nothing was removed.
        notifyDataSetChanged();
    }

    void setContactFamilyOpListener(ContactFamilyOpListener opListener) {
        this.mOpListener = opListener;
    }

    interface ContactFamilyOpListener {
        void onAddParent(UserFamilyMember child);

        void onPreDeleteParent(UserFamilyMember child, UserFamilyMember parent);

        void onParentClick(UserFamilyMember parent);
    }

    class ViewHolder extends QuickAdapter.ViewHolder {
        private final ImageView imgHead;
        private final TextView tvChildName;
        private final TextView tvChildClass;
        private final ExpandedListView listRelation;
        private final Button btnAddRelation;

        /**
         * Each holder owns its nested parent adapter, which is refilled on every bind rather than
         * recreated.
         */
        private final ContactParentAdapter mAdapter;

        public ViewHolder(View root) {
            super(root);

            imgHead = (ImageView) root.findViewById(R.id.img_head);
            tvChildName = (TextView) root.findViewById(R.id.tv_child_name);
            tvChildClass = (TextView) root.findViewById(R.id.tv_child_class);
            listRelation = (ExpandedListView) root.findViewById(R.id.list_relation);
            btnAddRelation = (Button) root.findViewById(R.id.btn_add_relation);

            mAdapter = new ContactParentAdapter(mContext);
            listRelation.setAdapter(mAdapter);

            // Returning true consumes the long press, so the item click listener does not also
            // fire for the same touch.
            listRelation.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOpListener != null) {
                        // The child is looked up from the holder's current position at press time,
                        // so a recycled holder reports the row it now shows.
                        mOpListener.onPreDeleteParent(getItem(getPosition()).getChild(), mAdapter.getItem(position));
                    }
                    return true;
                }
            });

            listRelation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOpListener != null) {
                        mOpListener.onParentClick(mAdapter.getItem(position));
                    }
                }
            });
        }

        public void bindValue(final ContactRelationDisplay item) {
            tvChildName.setText(item.getChild().getName());
            tvChildClass.setText(item.getChild().getGName());
            ImageLoader.load(item.getChild().getPic(), imgHead, R.drawable.ph_avatar_circle, new GlideCircleTransform(imgHead.getContext(), 1, Color.WHITE));

            // When the child has no parents, the nested adapter is emptied so it does not keep
            // whatever the previous row bound to this holder left there.
            if (!Util_collectionKt.isNullOrEmpty(item.getParents())) {
                mAdapter.replaceAll(item.getParents());
            } else {
                mAdapter.replaceAll(new ArrayList<UserFamilyMember>());
            }

            // The listener is replaced on every bind so the button always acts on the child of the
            // row currently shown.
            btnAddRelation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpListener != null) {
                        mOpListener.onAddParent(item.getChild());
                    }
                }
            });
        }
    }
}
