/*
 * Backs a contact list with sticky letter headers and a fast-scroll letter index. Callers load
 * rows through setDatas or addDatas, which sort the rows with the shared contact comparator and
 * then rebuild the section tables. Those tables hold section starts, section ends, letters and a
 * letter-to-start map, and getHeaderId, the SectionIndexer methods and bindData all read them. The
 * adapter state decides whether rows show a checkbox, and checkbox clicks post add or remove
 * events on the default EventBus. An optional single placeholder row shows a text message when the
 * list is empty.
 */
package ucux.app.contact;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ms.view.RoundImageView;

import org.simple.eventbus.EventBus;

import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;

import ucux.app.R;
import ucux.app.biz.MemberBiz;
import ucux.app.managers.ComparatorManager;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.impl.IContactBook;
import ucux.impl.IContactSelect;
import ucux.mdl.contact.model.AppMenuContactWrapper;

/**
 * 联系人adapter
 */
public class ContactAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, View.OnClickListener {

    /**
     * Kept for building views in code (spec rows, the empty header) and reading resources.
     */
    Context context;
    LayoutInflater mInflater;
    /**
     * Fixed at construction and read by bindData on every bind to decide checkbox visibility and
     * listener.
     */
    AdapterState mAdapterState;

    /**
     * Vertical padding that bindData reapplies whenever it swaps a row's background, because
     * setting a background resource can reset padding.
     */
    private int topPadding;

    public ContactAdapter(Context context) {
        this(context, new ArrayList<IContactBook>(), AdapterState.Normal);
    }

    public ContactAdapter(Context context, List<? extends IContactBook> memberBizs) {
        this(context, memberBizs, AdapterState.Normal);
    }

    public ContactAdapter(Context context, AdapterState adapterState) {
        this(context, new ArrayList<IContactBook>(), adapterState);
    }

    /**
     * datas must exist before setDatas runs, because setDatas clears and fills it and then builds
     * the section tables that later binds rely on.
     */
    public ContactAdapter(Context context, List<? extends IContactBook> memberBizs, AdapterState adapterState) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
        topPadding = context.getResources().getDimensionPixelSize(R.dimen.icon_line_top_padding);
        mAdapterState = adapterState;
        setDatas(memberBizs);
        emptyHeader = new TextView(context);
    }

    /**
     * Always kept sorted by the contact comparator after each bulk change, because the section
     * tables assume each letter forms one run.
     */
    List<IContactBook> datas;
    private int[] sectionIndexArray;//记录各个Section的起始位置
    private int[] sectionLastIndexArray;//记录各个Section的结束位置
    /**
     * Maps a first letter to the position where its section starts, and getHeaderId reads it.
     */
    private HashMap<String, Integer> sectionLetterIndexMap;
    private String[] sectionLetterArray;
    private boolean isShowEmptyView = false;
    private String emptyString = "";

    /**
     * Takes effect on the next count or view request, because this method does not notify the list
     * itself.
     */
    public void setEmptyView(boolean isShowEmptyView, String emptyString) {
        this.isShowEmptyView = isShowEmptyView;
        this.emptyString = emptyString;
    }

    /**
     * Marks only the first menu row whose ActType matches, sets its unread count to 1 and tip
     * level 0, then refreshes and stops scanning.
     */
    public void processNewFriendNotify() {
        for (IContactBook tmp : datas) {
            if (!(tmp instanceof AppMenuContactWrapper)) {
                continue;
            }

            AppMenuContactWrapper menuWrapper = (AppMenuContactWrapper) tmp;
            if (menuWrapper.getMenu().ActType == 18) { //新的好友
                menuWrapper.setUnreadCnt(1);
                menuWrapper.setTipLevel(0);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setDatas(List<? extends IContactBook> datas) {
        setDatas(datas, false);
    }


    /**
     * Replaces the first row whose primary key matches, in place, without re-sorting or rebuilding
     * sections, so a changed first letter is not regrouped; an unmatched contact is ignored.
     */
    public void updateContact(IContactBook contactBook) {
        int pos = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getPrimaryKey() == contactBook.getPrimaryKey()) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            datas.set(pos, contactBook);
            notifyDataSetChanged();
        }

    }

    /**
     * force chooses notifyDataSetInvalidated, which tells the list the old data is no longer
     * valid, instead of a plain change notification.
     */
    public void setDatas(List<? extends IContactBook> datas, boolean force) {
        this.datas.clear();
        // A null or empty input leaves the list empty, and the section tables are still rebuilt so
        // they become zero length.
        if (!Util_collectionKt.isNullOrEmpty(datas)) {
            this.datas.addAll(datas);
            if (this.datas.size() > 1)
                Collections.sort(this.datas, ComparatorManager.contactComparator);
        }

        resetSectonIndexAndLetters();
        if (force) {
            notifyDataSetInvalidated();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input returns early with no refresh; otherwise the merged list is re-sorted as
     * a whole.
     */
    public void addDatas(List<? extends IContactBook> datas) {
        if (datas == null || datas.size() == 0) return;
        this.datas.addAll(datas);

        if (this.datas.size() > 1)
            Collections.sort(this.datas, ComparatorManager.contactComparator);
        resetSectonIndexAndLetters();
        notifyDataSetChanged();
    }

    /**
     * Section tables are rebuilt here, as in setDatas and addDatas.
     */
    public void removeData(int pos) {
        // Positions outside 0..size-1 are silently ignored.
        if (pos < 0 || pos > datas.size() - 1)
            return;
        datas.remove(pos);
        resetSectonIndexAndLetters();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first row with the same primary key, and refreshes only when a row was
     * removed.
     */
    public void removeData(IContactBook data) {
        Iterator<IContactBook> it = datas.iterator();
        while (it.hasNext()) {
            IContactBook memberBiz = it.next();
            if (memberBiz.getPrimaryKey() == data.getPrimaryKey()) {
                it.remove();
                resetSectonIndexAndLetters();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Both the argument and every row scanned before a match must implement IContactSelect, or the
     * cast throws; rows are matched by map key and only the first match is cleared.
     */
    public void unSelectItem(IContactBook contact) {
        IContactSelect source = (IContactSelect) contact;
        boolean isRefresh = false;
        for (IContactBook item : datas) {
            if (source.getMapKey().equals(((IContactSelect) item).getMapKey())) {
                item.setSelected(false);
                isRefresh = true;
                break;
            }
        }
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Refreshes only if at least one row was actually selected, which avoids needless redraws.
     */
    public void unSelectAll() {
        boolean isNeedRefresh = false;
        for (IContactBook item : datas) {
            if (item.isSelected()) {
                item.setSelected(false);
                isNeedRefresh = true;
            }
        }
        if (isNeedRefresh) {
            notifyDataSetChanged();
        }
    }

    public int[] getmSectionIndices() {
        return sectionIndexArray;
    }

    public String[] getmSectionLetters() {
        return sectionLetterArray;
    }

    /**
     * Returns the live backing list, so outside changes bypass the sorting and section rebuild.
     */
    public List<IContactBook> getDatas() {
        return datas;
    }

    /**
     * Builds all four section tables from the sorted rows; each run of equal first letters becomes
     * one section. For example, with letters A, A, B, spec, B, C, the spec row is skipped without
     * resetting lastFirstName, so starts are 0, 2, 5, ends are 1, 4, 5, and the map is A→0, B→2,
     * C→5.
     */
    private void resetSectonIndexAndLetters() {
        ArrayList<Integer> sectionIndices = new ArrayList<>();
        String lastFirstName = null;
        for (int i = 0; i < datas.size(); i++) {
            IContactBook member = datas.get(i);
            if (member instanceof MemberBiz.SpecIContactBook) continue;
            String firstName = member.getFirstChar();
            // A null first letter never opens a section, and a new section opens only when the
            // letter differs from the last non-spec row.
            if (firstName != null && !firstName.equals(lastFirstName)) {
                sectionIndices.add(i);
                lastFirstName = firstName;
            }
        }

        sectionLastIndexArray = new int[sectionIndices.size()];
        sectionLetterIndexMap = new HashMap<>(sectionIndices.size());
        sectionIndexArray = new int[sectionIndices.size()];
        sectionLetterArray = new String[sectionIndices.size()];


        if (!sectionIndices.isEmpty()) {
            for (int i = 0; i < sectionIndices.size(); i++) {
                int pos = sectionIndices.get(i);
                sectionIndexArray[i] = pos;
                String letter = datas.get(pos).getFirstChar();
                sectionLetterArray[i] = letter;
                // If the same letter appears again after another letter, put overwrites it, so the
                // map keeps the later start.
                sectionLetterIndexMap.put(letter, pos);
                // Each section ends one row before the next section starts.
                if ((i + 1) < sectionIndices.size()) {
                    sectionLastIndexArray[i] = sectionIndices.get(i + 1) - 1;
                }
            }
            // The last section runs to the final row, which also covers trailing rows that opened
            // no section.
            sectionLastIndexArray[sectionIndices.size() - 1] = datas.size() - 1;
        }
    }


    @Override
    public int getCount() {
        // Reports one row when the list is empty and the placeholder is on, so the list has
        // something to draw.
        return (datas.size() == 0 && isShowEmptyView) ? 1 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These three type values must stay within 0..getViewTypeCount()-1, as the list recycles views
     * by type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY_VIEW = 1;
    private static final int TYPE_SPEC = 2;
    private TextView emptyHeader;

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The one shared emptyHeader view is detached from any previous parent, since an Android
        // view can have only one parent at a time.
        if (getItemViewType(position) == TYPE_EMPTY_VIEW) {
            if (emptyHeader.getParent() != null) {
                ((ViewGroup) emptyHeader.getParent()).removeView(emptyHeader);
            }
            return emptyHeader;
        }
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = mInflater.inflate(R.layout.view_sticky_header_text_gray, null);
            convertView.setTag(holder);
            holder.headerText = (TextView) convertView.findViewById(R.id.section_text);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // The header text comes from the row at this position; the sticky list shows it once for
        // all rows sharing this row's header id.
        holder.headerText.setText(datas.get(position).getHeaderString());
        return convertView;
    }

    private static class HeaderHolder {
        public TextView headerText;
    }

    public enum AdapterState {
        Normal, Edit, EditButNoGroup
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_EMPTY_VIEW) {
            return getEmptyView(position, convertView, parent);
        } else if (type == TYPE_SPEC) {
            // A recycled view is reused only if it is a TextView, so a view of another kind is
            // never cast wrongly; new spec views are white, centred, with 12dp vertical padding.
            if (convertView == null || !(convertView instanceof TextView)) {
                convertView = new TextView(context);
                ((TextView) convertView).setTextColor(context.getResources().getColor(R.color.skin_color_primary));
                ((TextView) convertView).setTextSize(16);
                ViewGroup.LayoutParams vgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(vgParams);
                convertView.setBackgroundResource(R.color.white);
                ((TextView) convertView).setGravity(Gravity.CENTER);
                int p = Util_dimenKt.dip(context, 12);
                convertView.setPadding(0, p, 0, p);
            }

            IContactBook iContactBook = (IContactBook) getItem(position);
            // Text is set only for SpecIContactBook rows, so other rows with source type 1 keep
            // whatever text the reused view had.
            if (iContactBook instanceof MemberBiz.SpecIContactBook) {
                ((TextView) convertView).setText(((MemberBiz.SpecIContactBook) iContactBook).title);
            }
            return convertView;
        }
        return getContentView(position, convertView, parent);
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated empty-view layout is assumed to have a TextView as its root, because it
            // is cast directly below.
            convertView = mInflater.inflate(R.layout.share_view_empty_view_text, null);
            convertView.setVisibility(View.VISIBLE);
        }
        TextView emptyTextView = (TextView) convertView;
        emptyTextView.setText(emptyString);
        return convertView;
    }

    public View getContentView(int position, View convertView, ViewGroup parent) {
        IContactBook data = datas.get(position);
        ViewHolder holder;
        // Standard holder reuse: views are looked up once when inflated and fetched from the tag
        // after that.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_contact_list, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder, data, position);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, because datas.get would fail on an empty list.
        if (isShowEmptyView && datas.size() == 0) {
            return TYPE_EMPTY_VIEW;
        } else {
            IContactBook item = datas.get(position);
            if (item.sourceType() == 1) {
                return TYPE_SPEC;
            }
        }
        return TYPE_ITEM;
    }

    public boolean isEmptyView(int position) {
        return (isShowEmptyView && datas.size() == 0);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The tag read here is the position that bindData stores on the checkbox outside Normal state,
     * so clicks act on the row currently bound; any failure is shown to the user rather than
     * thrown.
     */
    @Override
    public void onClick(View v) {
        try {
            CheckBox checkBox = (CheckBox) v;
            int position = (int) checkBox.getTag();
            IContactBook bean = datas.get(position);
            bean.setSelected(checkBox.isChecked());
            if (checkBox.isChecked()) {
                EventBus.getDefault().post(bean, "EVENT_ADD_CONTACT");
            } else {
                EventBus.getDefault().post(bean, "EVENT_REMOVE_CONTACT");
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    private void bindData(final ViewHolder holder, final IContactBook bean, final int position) {
        // Decides the checkbox per state: Edit shows it for every row, EditButNoGroup hides it for
        // Groups rows, Normal hides it everywhere; a hidden box also loses its listener.
        holder.mHeadImg.getContext();

        boolean isGroupLast = true;
        if (mAdapterState == AdapterState.Edit) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setOnClickListener(this);
        } else if (mAdapterState == AdapterState.EditButNoGroup) {
            if (bean instanceof Groups) {
                holder.mCheckBox.setVisibility(View.GONE);
                holder.mCheckBox.setOnClickListener(null);
            } else {
                holder.mCheckBox.setVisibility(View.VISIBLE);
                holder.mCheckBox.setOnClickListener(this);
            }
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mCheckBox.setOnClickListener(null);
        }

        // Checked state and position tag matter only when the box can be visible, so Normal state
        // skips them.
        if (mAdapterState != AdapterState.Normal) {
            holder.mCheckBox.setChecked(bean.isSelected());
            holder.mCheckBox.setTag(position);
        }
        // Cancelling first stops a load started for an earlier row from landing in this recycled
        // image view.
        ImageLoader.cancel(holder.mHeadImg);
        ImageLoader.load(holder.mHeadImg, bean.getDefResId(), bean.getHead());

        holder.mNameText.setText(bean.getMainName());

        // The row delegates the look of both extra text views to the bean; the position tags let
        // those views be traced back to the row.
        holder.mOtherText.setTag(position);
        bean.setOtherViewStyle(holder.mOtherText);

        holder.mOherText2.setTag(position);
        bean.setOtherView2Style(holder.mOherText2);

        // The remark is built with +=, so a null remark name is treated as empty before any
        // suffix is added.
        String remarkName = bean.getRemarkName() == null ? "" : bean.getRemarkName();
        // For members, the app state sets the device icon and may add a suffix: 1 shows the app
        // icon with no suffix, 2 shows the message icon with one suffix, and any other value hides
        // the icon and adds another.
        if (bean instanceof Member) {
            Member memberBiz = ((Member) bean);
            int appState = memberBiz.getAppST();
            // A member with MTypeID 12 and the parent flag set gets an extra suffix before the
            // app-state suffix.
            if (memberBiz.getMTypeID() == 12 && memberBiz.getMParent()) {
                remarkName += "(主监护人)";
            }

            if (appState == 1) {
                holder.mDevStateImg.setVisibility(View.VISIBLE);
                holder.mDevStateImg.setImageResource(R.drawable.type_app_icon);
            } else if (appState == 2) {
                holder.mDevStateImg.setVisibility(View.VISIBLE);
                holder.mDevStateImg.setImageResource(R.drawable.type_msg_icon);
                remarkName += "(未激活)";
            } else {
                holder.mDevStateImg.setVisibility(View.GONE);
                remarkName += "(未登记手机号)";
            }
        } else if (bean instanceof AppMenuContactWrapper) {
            AppMenuContactWrapper menuWrapper = (AppMenuContactWrapper) bean;
            if (menuWrapper.getUnreadCnt() > 0) {
                holder.mDevStateImg.setVisibility(View.VISIBLE);
                holder.mDevStateImg.setImageResource(R.drawable.unread_small);
            } else {
                holder.mDevStateImg.setVisibility(View.GONE);
            }
        } else {
            holder.mDevStateImg.setVisibility(View.GONE);
        }


        // An empty result hides the remark view and clears its text, so a recycled row does not
        // show an old remark.
        if (TextUtils.isEmpty(remarkName)) {
            holder.mRemarkText.setVisibility(View.GONE);
            holder.mRemarkText.setText("");
        } else {
            holder.mRemarkText.setVisibility(View.VISIBLE);
            holder.mRemarkText.setText(remarkName);
        }

        if (bean.isShowArrow()) {
            holder.mRightArrow.setVisibility(View.VISIBLE);
        } else {
            holder.mRightArrow.setVisibility(View.GONE);
        }

        // sectionLastIndexArray is ascending, so binary search works; with ends 1, 4, 5, position
        // 4 is found and counts as a section's last row, while position 3 is not.
        if (Arrays.binarySearch(this.sectionLastIndexArray, position) < 0) {
            isGroupLast = false;
        }
        // The background is swapped only when the group-last state differs from what this holder
        // last showed, which avoids resetting drawables on every bind.
        if (isGroupLast) {
            if (!holder.isGroupLast) {
                holder.rootLayout.setBackgroundResource(R.drawable.selector_line_white_margin);
                holder.rootLayout.setPadding(holder.rootLayout.getPaddingLeft(), topPadding, holder.rootLayout.getPaddingRight(), topPadding);
            }
        } else if (holder.isGroupLast) {
            holder.rootLayout.setBackgroundResource(R.drawable.slt_border_bottom_padding10_solid_white);
            holder.rootLayout.setPadding(holder.rootLayout.getPaddingLeft(), topPadding, holder.rootLayout.getPaddingRight(), topPadding);
        }

        // Records the state for the next bind of this recycled holder.
        holder.isGroupLast = isGroupLast;
    }

    /**
     * Holds the row's child views, found once in bindViews, plus the last group-last flag applied,
     * which bindData compares against.
     */
    public static class ViewHolder {

        public RelativeLayout rootLayout;
        public AppCompatCheckBox mCheckBox;

        public RoundImageView mHeadImg;
        public TextView mNameText;
        public TextView mRemarkText;
        public TextView mOtherText;
        public TextView mOherText2;
        public ImageView mRightArrow;
        public ImageView mDevStateImg;

        /**
         * Starts false to match a freshly inflated row, whose layout background is assumed to be
         * the non-last style.
         */
        public boolean isGroupLast = false;

        public void bindViews(View view) {

            this.rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
            this.mCheckBox = (AppCompatCheckBox) view.findViewById(R.id.check_box);

            // These two ids come from another module's R class, so that layout must define them.
            this.mHeadImg = (RoundImageView) view.findViewById(com.coinsight.xyq.R.id.head_img);
            this.mNameText = (TextView) view.findViewById(com.coinsight.xyq.R.id.name_text);
            this.mRemarkText = (TextView) view.findViewById(R.id.remark_name_text);
            this.mRightArrow = (ImageView) view.findViewById(R.id.right_arrow);
            this.mDevStateImg = (ImageView) view.findViewById(R.id.dev_state);
            this.mOtherText = (TextView) view.findViewById(R.id.other_text);
            this.mOherText2 = (TextView) view.findViewById(R.id.other_text2);
        }
    }


    @Override
    public Object[] getSections() {
        return sectionLetterArray;
    }

    /**
     * Clamps out-of-range sections to the nearest end; with starts 0, 2, 5, section 7 gives
     * position 5 and section -1 gives 0. No sections gives 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (sectionIndexArray.length == 0) {
            return 0;
        }

        if (section >= sectionIndexArray.length) {
            section = sectionIndexArray.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionIndexArray[section];
    }

    /**
     * Returns the section before the first start that is greater than the position; with starts 0,
     * 2, 5, position 3 returns 1, position 9 returns 2, and a position before the first start
     * returns -1.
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
     * Rows of one letter share the start position as header id, so the sticky list groups them
     * under one header. Letters with no section, and the empty placeholder row, get id 0.
     */
    @Override
    public long getHeaderId(int position) {
        // Guards the placeholder row, where datas has no element at position 0.
        if (datas.isEmpty()) return 0;
        String firstName = datas.get(position).getFirstChar();
        return (sectionLetterIndexMap.containsKey(firstName)) ? sectionLetterIndexMap.get(firstName) : 0;
    }

    /**
     * Resets only the start and letter arrays; the end array and letter map keep their old
     * contents until the next rebuild.
     */
    public void clear() {
        if (datas != null) {
            datas.clear();
            sectionIndexArray = new int[0];
            sectionLetterArray = new String[0];
            notifyDataSetChanged();
        }
    }
}
