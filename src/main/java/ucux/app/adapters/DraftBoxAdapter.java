/*
 * Shows saved drafts in a list, each row giving the draft's tag, name, friendly creation time and
 * emoji-rendered description. The list is held by reference and sorted in place with
 * ComparatorManager.ID_DESC_COMPARATOR whenever it is set.
 */
package ucux.app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ucux.app.R;
import ucux.app.managers.ComparatorManager;
import ucux.entity.common.DraftBox;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.lib.util.DateFormater;

/**
 * 草稿箱列表Adapter
 */
public class DraftBoxAdapter extends BaseAdapter {
    Context mContext;
    List<DraftBox> draftBoxs;

    /**
     * A null list becomes an empty one; with one item or none there is nothing to sort.
     */
    public DraftBoxAdapter(Context ctx, List<DraftBox> draftBoxs) {
        mContext = ctx;
        if (draftBoxs == null) draftBoxs = new ArrayList<>(0);
        this.draftBoxs = draftBoxs;
        if (this.draftBoxs.size() > 1) {
            Collections.sort(draftBoxs, ComparatorManager.ID_DESC_COMPARATOR);
        }
    }

    /**
     * Takes over the given list itself, sorts it in place and redraws.
     */
    public void changeDatas(List<DraftBox> data) {
        if (data == null) data = new ArrayList<>(0);
        this.draftBoxs = data;
        if (this.draftBoxs.size() > 1) {
            Collections.sort(draftBoxs, ComparatorManager.ID_DESC_COMPARATOR);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes by equals and does not notify, so the caller must refresh the view; a null draft is
     * ignored.
     */
    public void removeItem(DraftBox draft) {
        if (draft != null) draftBoxs.remove(draft);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list; otherwise removes the item
     * and redraws at once.
     */
    public void removeItem(int index) {
        draftBoxs.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return draftBoxs.size();
    }

    @Override
    public Object getItem(int position) {
        return draftBoxs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_draft, null);
            holder.bindView(convertView);
            convertView.setTag(holder);
            // These log lines show whether a row view was inflated or recycled.
            Log.i("草稿箱-View", "新建");
        } else {
            holder = (ViewHolder) convertView.getTag();
            Log.i("草稿箱-View", "重用");
        }

        bindValue(holder, draftBoxs.get(position));
        return convertView;
    }

    private void bindValue(ViewHolder holder, DraftBox draft) {
        holder.tvTag.setText(draft.getTag());
        holder.tvType.setText(draft.getName());
        // The creation date is shown as a relative, friendly string built by DateFormater.
        holder.tvDate.setText(DateFormater.toFriendlyString(draft.getCreateDate()));
        // Emoji codes in the description are turned into displayable text before it is set.
        holder.tvContent.setText(EmojiUtil.instances().transferEmoji(mContext, draft.getDesc()));
    }

    private static class ViewHolder {
        public TextView tvTag;
        public TextView tvType;
        public TextView tvDate;
        public TextView tvContent;

        public void bindView(View v) {
            tvTag = (TextView) v.findViewById(R.id.tv_mark);
            tvType = (TextView) v.findViewById(R.id.tv_type);
            tvDate = (TextView) v.findViewById(R.id.tv_date);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
        }
    }
}
