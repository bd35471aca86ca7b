/*
 * Backs a contact list with sticky letter headers, a section index and optional check boxes for
 * choosing contacts. setDatas and addDatas copy items into an internal list, sort it with
 * contactComparator, and rebuild three parallel arrays: where each first-character run starts, its
 * letter, and where it ends. The sticky header ids, the section lookups and the row styling all
 * read those arrays. The row styling gives the last row of each run a different background. In
 * Edit state, clicking a check box updates the item's selection and posts an add or remove event
 * on the default EventBus.
 */
package ucux.app.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ms.view.RoundImageView;

import org.simple.eventbus.EventBus;

import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;

import ucux.app.R;
import ucux.app.managers.ComparatorManager;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.impl.IContactBook;

/**
 * Rows stay unselectable in Normal state. In Edit state each row shows a check box and this
 * adapter handles its clicks.
 */
public class ContactAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, View.OnClickListener {

    public enum AdapterState{
        Normal,
        Edit,
    }

    Context context;
    LayoutInflater mInflater;
    List<IContactBook> datas;

    /**
     * Start position of each first-character run, in ascending order. It is used by
     * getPositionForSection and getSectionForPosition.
     */
    private int[] sectionIndexArray;
    private String[] sectionLetterArray;
    AdapterState mAdapterState;
    /**
     * End position of each run, also ascending, so that bindData can binary-search it.
     */
    private int[] lastGroupIndexArray;
    /**
     * Vertical padding re-applied to a row whenever its background is swapped.
     */
    private int topPadding;

    public ContactAdapter(Context context) {
        this(context, new ArrayList<IContactBook>(), AdapterState.Normal);
    }
    public ContactAdapter(Context context, List<? extends IContactBook> data) {
        this(context, data, AdapterState.Normal);
    }

    public ContactAdapter(Context context, AdapterState mAdapterState) {
        this(context, new ArrayList<IContactBook>(), mAdapterState);
    }

    /**
     * Items are copied into a new list, so the later sort does not reorder the caller's list. The
     * state is fixed here, because getView reads it only when a row is first inflated.
     */
    public ContactAdapter(Context context, List<? extends IContactBook> data, AdapterState mAdapterState) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.datas = new ArrayList<>();
        topPadding = context.getResources().getDimensionPixelSize(R.dimen.icon_line_top_padding);
        this.mAdapterState = mAdapterState;
        setDatas(data);
    }

    public void setDatas(List<? extends IContactBook> data) {
        datas.clear();
        if (data == null) data = new ArrayList<>();
        this.datas.addAll(data);
        // The section arrays below assume items with the same first character sit next to each
        // other, which this sort is expected to produce.
        Collections.sort(this.datas, ComparatorManager.contactComparator);
        resetSectonIndexAndLetters();
        notifyDataSetChanged();
    }

    public void addDatas(List<? extends IContactBook> data) {
        if (data == null || data.size() == 0) return;
        this.datas.addAll(data);
        Collections.sort(this.datas, ComparatorManager.contactComparator);
        resetSectonIndexAndLetters();
        notifyDataSetChanged();
    }

    /**
     * Only the first contact whose primary key equals the item's key with == is cleared. The list
     * is refreshed only if a match was found.
     */
    public void unSelectItem(IContactBook item) {
        boolean isChg = false;
        for (IContactBook contact : datas) {
            if (contact.getPrimaryKey() == item.getPrimaryKey()) {
                contact.setSelected(false);
                isChg = true;
                break;
            }
        }
        if (isChg) notifyDataSetChanged();
    }

    public void unSelectAll() {
        boolean isChg = false;
        for (IContactBook contact : datas) {
            if (contact.isSelected()) {
                contact.setSelected(false);
                isChg = true;
            }
        }
        if (isChg) notifyDataSetChanged();
    }

    public int[] getmSectionIndices() {
        return sectionIndexArray;
    }

    public String[] getmSectionLetters() {
        return sectionLetterArray;
    }

    public List<IContactBook> getDatas() {
        return datas;
    }

    /**
     * Scans the sorted list once and records a new section wherever the first character differs
     * from the one before. Example: first characters A, A, B, C, C give starts [0, 2, 3], letters
     * [A, B, C] and ends [1, 2, 4]. Each section ends one before the next section starts, and the
     * last section ends at the last item. An empty list returns at once and keeps whatever arrays
     * were built before.
     */
    private void resetSectonIndexAndLetters() {
        if (datas.size() == 0) return;
        ArrayList<Integer> sections = new ArrayList<Integer>();
        String lastChar = datas.get(0).getFirstChar();
        sections.add(0);
        for (int i = 1; i < datas.size(); i++) {
            String c = datas.get(i).getFirstChar();
            if (!c.equals(lastChar)) {
                lastChar = c;
                sections.add(i);
            }
        }
        lastGroupIndexArray = new int[sections.size()];
        sectionIndexArray = new int[sections.size()];
        sectionLetterArray = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            int pos = sections.get(i);
            sectionIndexArray[i] = pos;
            sectionLetterArray[i] = datas.get(pos).getFirstChar();
            if(i>0){
                lastGroupIndexArray[i-1] = pos -1;
            }
        }
        lastGroupIndexArray[sections.size() - 1] = datas.size() - 1;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderHolder();
            // Headers use the default view tag, unlike rows that keep their holder elsewhere, so
            // the two holder types are never mixed up on one view.
            convertView = mInflater.inflate(R.layout.view_sticky_header_text_gray, null);
            convertView.setTag(headerHolder);
            headerHolder.headerText = (TextView) convertView.findViewById(R.id.section_text);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        headerHolder.headerText.setText(datas.get(position).getHeaderString());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IContactBook data = datas.get(position);
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_contact_list, null);
            mViewHolder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.root_layout);
            mViewHolder.mCheckBox = (AppCompatCheckBox) convertView.findViewById(R.id.check_box);
            // The visibility and the listener are set only when the row is created. That is enough
            // because the state cannot change after construction.
            if(mAdapterState == AdapterState.Edit){
                mViewHolder.mCheckBox.setVisibility(View.VISIBLE);
                mViewHolder.mCheckBox.setOnClickListener(this);
            }else{
                mViewHolder.mCheckBox.setVisibility(View.GONE);
            }
            mViewHolder.mHeadImg = (RoundImageView) convertView.findViewById(com.coinsight.xyq.R.id.head_img);
            mViewHolder.mNameText = (TextView) convertView.findViewById(R.id.name_text);
            mViewHolder.mRemarkText = (TextView) convertView.findViewById(R.id.remark_name_text);
            mViewHolder.mRightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
            mViewHolder.mDevStateImg = (ImageView) convertView.findViewById(R.id.dev_state);
            mViewHolder.mOtherText = (TextView) convertView.findViewById(R.id.other_text);
            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (ViewHolder) convertView.getTag();
        bindData(mViewHolder, data, position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        try {
            CheckBox checkbox = (CheckBox) view;
            // The position comes from the tag that bindData puts on the check box. A recycled box
            // therefore always points at the row it currently shows.
            int position = (Integer) checkbox.getTag();
            IContactBook iContactBook = datas.get(position);
            iContactBook.setSelected(checkbox.isChecked());
            if(checkbox.isChecked()){
                EventBus.getDefault().post(iContactBook, "EVENT_ADD_CONTACT");
            }else{
                EventBus.getDefault().post(iContactBook, "EVENT_REMOVE_CONTACT");
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(view.getContext(), e);
        }
    }

    private void bindData(ViewHolder holder, IContactBook data, int position) {
        if(mAdapterState == AdapterState.Edit){
            holder.mCheckBox.setChecked(data.isSelected());
            // Tags the check box with the position that onClick later reads.
            holder.mCheckBox.setTag(position);
        }
        ImageLoader.load(data.getHead(), holder.mHeadImg, data.getDefResId());
        holder.mOtherText.setTag(position);
        holder.mNameText.setText(data.getMainName());
        if (TextUtils.isEmpty(data.getRemarkName()))
        {
            holder.mRemarkText.setVisibility(View.GONE);
            holder.mRemarkText.setText("");
        } else {
            holder.mRemarkText.setVisibility(View.VISIBLE);
            holder.mRemarkText.setText(data.getRemarkName());
        }
        data.setOtherViewStyle(holder.mOtherText);
        if (data.isShowArrow()) {
            holder.mRightArrow.setVisibility(View.VISIBLE);
        } else {
            holder.mRightArrow.setVisibility(View.GONE);
        }
        // The binary search is valid because the end positions are built in ascending order. A
        // position that matches a section's end is the last row of its group.
        boolean isLast = (Arrays.binarySearch(lastGroupIndexArray, position)>=0);
        if(isLast){
            // isGroupLast remembers which style the recycled row already has, so the background
            // and padding are changed only when the style must flip. A new holder starts as false,
            // so the inflated layout's own background counts as the non-last style.
            if(!holder.isGroupLast){
                holder.rootLayout.setBackgroundResource(R.drawable.selector_line_white_margin);
                // Padding is set again after the background swap, because a new background
                // drawable can change the view's padding.
                holder.rootLayout.setPadding(holder.rootLayout.getPaddingLeft(),topPadding, holder.rootLayout.getPaddingRight(),topPadding);
            }
        }else{
            if(holder.isGroupLast){
                holder.rootLayout.setBackgroundResource(R.drawable.slt_border_bottom_padding10_solid_white);
                holder.rootLayout.setPadding(holder.rootLayout.getPaddingLeft(),topPadding, holder.rootLayout.getPaddingRight(),topPadding);
            }
        }
        holder.isGroupLast = isLast;

    }

    @Override
    public Object[] getSections() {
        return sectionLetterArray;
    }

    /**
     * An out-of-range section index is clamped to the first or last section. With starts [0, 2,
     * 3], index 7 gives position 3 and index -1 gives position 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (this.sectionIndexArray.length == 0) return 0;
        if (sectionIndex >= sectionIndexArray.length) {
            sectionIndex = sectionIndexArray.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionIndexArray[sectionIndex];
    }

    /**
     * Returns the section just before the first start that lies past the position. With starts [0,
     * 2, 3], position 2 stops at i = 2 and returns 1, and position 4 passes every start and
     * returns 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < sectionIndexArray.length; i++) {
            if (position < sectionIndexArray[i]) {
                return i - 1;
            }
        }
        return sectionIndexArray.length - 1;
    }

    /**
     * Rows with the same first character share a header id. The list therefore shows one sticky
     * header per run.
     */
    @Override
    public long getHeaderId(int position) {
        return datas.get(position).getFirstChar().hashCode();
    }

    private static class HeaderHolder {
        public TextView headerText;
    }

    private static class ViewHolder {
        public RoundImageView mHeadImg;
        public ImageView mDevStateImg;
        public TextView mNameText;
        public TextView mRemarkText;
        public TextView mOtherText;
        public ImageView mRightArrow;
        public AppCompatCheckBox mCheckBox;
        public RelativeLayout rootLayout;
        public boolean isGroupLast = false;
    }

    /**
     * Empties the section start and letter arrays so that the section index shows nothing. The
     * end-position array is left as it was.
     */
    public void clear(){
        if(datas!=null){
            datas.clear();
            sectionIndexArray = new int[0];
            sectionLetterArray = new String[0];
            notifyDataSetChanged();
        }
    }
}
