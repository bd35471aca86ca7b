/*
 * Static helpers for contact-list screens. refreshDatas loads contacts into a ContactAdapter, then
 * rebuilds an IndexBarView from the adapter's section letters. The tab builders fill a horizontal
 * RadioGroup made by createGoupTabGroup with one RadioButton per MemberType. The first, middle and
 * last tabs get matching left, middle and right backgrounds, each registered with the skin
 * delegate so a skin change restyles them. Every builder reads index 0 and the last index
 * directly, so an empty list throws. A one-element list yields two tabs for the same type.
 */
package ucux.app.contact;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrovio.android.util.Util_dimenKt;

import easy.skin.attr.SkinAttr;
import easy.skin.attr.SkinAttrSupport;
import easy.skin.impl.ISkinDelegate;
import easy.skin.util.SkinUtil;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.biz.MemberBiz;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.MemberType;
import ucux.impl.IContactBook;

public class FragmentBiz {
    /**
     * The adapter is refreshed first so the section letters read next already reflect the new
     * contacts.
     */
    public static void refreshDatas(Context mContext, ContactAdapter contactAdapter, IndexBarView indexBarView, List<? extends IContactBook> contacts) {
        refreshAdapterData(mContext, contactAdapter, contacts);
        refreshIndexBar(contactAdapter, indexBarView);
    }

    public static void refreshAdapterData(Context mContext, ContactAdapter contactAdapter, List<? extends IContactBook> contacts) {
        // A null or empty list clears the adapter instead of passing it to setDatas.
        if (contacts == null || contacts.size() == 0) {
            contactAdapter.clear();
            return;
        }
        contactAdapter.setDatas(contacts);
    }

    public static void refreshIndexBar(ContactAdapter contactAdapter, IndexBarView indexBarView) {
        // With null letters the index bar keeps its previous data.
        String[] characters = contactAdapter.getmSectionLetters();
        if (characters != null) {
            ArrayList<String> chaList = new ArrayList<>(characters.length);
            for (int i = 0; i < characters.length; i++)
                chaList.add(String.valueOf(characters[i]));
            indexBarView.setData(chaList);
        }
    }

    /**
     * Returns an empty strip for the builders below: full width, wrapped height, 15dp side and 8dp
     * top/bottom padding, white background.
     */
    public static RadioGroup createGoupTabGroup(final Context context) {
        RadioGroup menuGroup = new RadioGroup(context);
        menuGroup.setOrientation(LinearLayout.HORIZONTAL);
        // The strip fills the width and wraps its height.
        AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        menuGroup.setLayoutParams(lParams);
        int leftPadding = Util_dimenKt.dip(context, 15.0F);
        int topPadding = Util_dimenKt.dip(context, 8.0F);
        menuGroup.setPadding(leftPadding, topPadding, leftPadding,
                topPadding);
        menuGroup.setBackgroundResource(android.R.color.white);

        return menuGroup;
    }


    public static void createGroupTabItems(Context context, RadioGroup menuGroup,
                                           List<MemberType> memberTypes, CompoundButton.OnCheckedChangeListener checkedChangeListener,
                                           ISkinDelegate skinDelegate) {

        // The listener is attached before setChecked, so checking the first tab fires it once
        // during construction.
        MemberType first = memberTypes.get(0);
        RadioButton firstRb = createGroupTabItem(context, first);
        firstRb.setOnCheckedChangeListener(checkedChangeListener);
        firstRb.setChecked(true);
        if (skinDelegate != null) {
            addTabToSkinSupport(context, skinDelegate, firstRb, R.drawable.skin_zz_tab_left_white_to_theme_checked_slt);
        }
        menuGroup.addView(firstRb);

        // Middle tabs are indices 1 to size-2; a two-element list has none and gets only left and
        // right tabs.
        for (int i = 1; i < memberTypes.size() - 1; i++) {
            RadioButton rb = createGroupTabItem(context, memberTypes.get(i));
            rb.setOnCheckedChangeListener(checkedChangeListener);
            menuGroup.addView(rb);
            if (skinDelegate != null) {
                addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_middle_white_to_theme_checked_slt);
            }
        }

        MemberType last = memberTypes.get((memberTypes.size() - 1));
        RadioButton lastRb = createGroupTabItem(context, last);
        lastRb.setOnCheckedChangeListener(checkedChangeListener);
        menuGroup.addView(lastRb);
        if (skinDelegate != null) {
            addTabToSkinSupport(context, skinDelegate, lastRb, R.drawable.skin_zz_tab_right_white_to_theme_checked_slt);
        }
    }

    /**
     * 创建带成员数量的页签，并选中 mtypeId 对应的页签
     */
    public static void createGroupTabItemsWithNumber(Context context, Groups groups, RadioGroup menuGroup,
                                                     List<MemberType> memberTypes, CompoundButton.OnCheckedChangeListener checkedChangeListener,
                                                     long mtypeId, boolean isChangeStuTabname, ISkinDelegate skinDelegate, View.OnClickListener noCacheItemClick) {
        // When isChangeStuTabname is set, a tab whose type ID is 13 uses "学生名单" as its label
        // prefix instead of the type name.
        MemberType first = memberTypes.get(0);
        String firstPre = first.getName();
        if (isChangeStuTabname) {
            if (first.getMTypeID() == 13) {
                firstPre = "学生名单";
            }
        }

        RadioButton firstRb = createGroupTabItemWithMemberCount(context, groups, first, firstPre, checkedChangeListener, noCacheItemClick);
        boolean isReviewTab = false;
        // An mtypeId of 0 means no preference and selects the first tab. isReviewTab records
        // whether any tab was checked.
        if (first.getMTypeID() == mtypeId || mtypeId == 0) {
            firstRb.setChecked(true);
            isReviewTab = true;
        }
        menuGroup.addView(firstRb);
        // skinDelegate is used without a null check in this builder, so callers must pass one.
        addTabToSkinSupport(context, skinDelegate, firstRb, R.drawable.skin_zz_tab_left_white_to_theme_checked_slt);

        for (int i = 1; i < memberTypes.size() - 1; i++) {
            String itemPre = memberTypes.get(i).getName();
            if (isChangeStuTabname) {
                if (memberTypes.get(i).getMTypeID() == 13) {
                    itemPre = "学生名单";
                }
            }
            RadioButton rb = createGroupTabItemWithMemberCount(context, groups, memberTypes.get(i), itemPre, checkedChangeListener, noCacheItemClick);
            menuGroup.addView(rb);
            addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_middle_white_to_theme_checked_slt);
            // Each match calls setChecked, and the RadioGroup keeps only the latest. For types
            // with IDs [11, 12, 13] and mtypeId 12, the middle tab ends up checked.
            if (memberTypes.get(i).getMTypeID() == mtypeId) {
                rb.setChecked(true);
                isReviewTab = true;
            }
        }

        MemberType last = memberTypes.get((memberTypes.size() - 1));
        String lastPre = last.getName();
        if (isChangeStuTabname) {
            if (last.getMTypeID() == 13) {
                lastPre = "学生名单";
            }
        }
        RadioButton lastRb = createGroupTabItemWithMemberCount(context, groups, last, lastPre, checkedChangeListener, noCacheItemClick);
        menuGroup.addView(lastRb);
        addTabToSkinSupport(context, skinDelegate, lastRb, R.drawable.skin_zz_tab_right_white_to_theme_checked_slt);
        if (last.getMTypeID() == mtypeId) {
            lastRb.setChecked(true);
            isReviewTab = true;
        }

        // If no type matched, for example mtypeId 99 with IDs [11, 12, 13], the selection falls
        // back to the first tab.
        if (!isReviewTab)
            firstRb.setChecked(true);
    }

    /**
     * Builds the same tabs as createGroupTabItems with the first tab checked; only the order of
     * addView and skin registration differs.
     */
    public static void createGroupTabItemsForSelect(Context context, RadioGroup menuGroup,
                                                    List<MemberType> memberTypes, CompoundButton.OnCheckedChangeListener checkedChangeListener, ISkinDelegate skinDelegate) {

        MemberType first = memberTypes.get(0);
        RadioButton firstRb = createGroupTabItem(context, first);
        firstRb.setOnCheckedChangeListener(checkedChangeListener);
        firstRb.setChecked(true);
        menuGroup.addView(firstRb);
        if (skinDelegate != null) {
            addTabToSkinSupport(context, skinDelegate, firstRb, R.drawable.skin_zz_tab_left_white_to_theme_checked_slt);
        }

        for (int i = 1; i < memberTypes.size() - 1; i++) {
            RadioButton rb = createGroupTabItem(context, memberTypes.get(i));
            rb.setOnCheckedChangeListener(checkedChangeListener);
            menuGroup.addView(rb);
            if (skinDelegate != null) {
                addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_middle_white_to_theme_checked_slt);
            }
        }

        MemberType last = memberTypes.get((memberTypes.size() - 1));
        RadioButton lastRb = createGroupTabItem(context, last);
        lastRb.setOnCheckedChangeListener(checkedChangeListener);
        menuGroup.addView(lastRb);
        if (skinDelegate != null) {
            addTabToSkinSupport(context, skinDelegate, lastRb, R.drawable.skin_zz_tab_right_white_to_theme_checked_slt);
        }
    }


    /**
     * Two skin attributes are registered per tab: a text colour from skin_theme_to_white_checked
     * and the given background, both referenced by resource entry name.
     */
    private static void addTabToSkinSupport(Context context, ISkinDelegate skinDelegate, View view, int bgRes) {
        List<SkinAttr> firstAtts = new ArrayList<>(2);
        String colorResEntryName = SkinUtil.getResourceEntryName(context, R.color.skin_theme_to_white_checked);
        SkinAttr textColorSkinAttr = SkinAttrSupport.genSkinAttr("textColor", colorResEntryName, "color");
        firstAtts.add(textColorSkinAttr);

        String bgResEntryName = ucux.lib.util.SkinUtil.getResourceEntryName(context, bgRes);
        SkinAttr bgSkinAttr = SkinAttrSupport.genSkinAttr("background", bgResEntryName, "drawable");
        firstAtts.add(bgSkinAttr);
        skinDelegate.addSkinView(view, firstAtts);
    }

    /**
     * Weight 1 splits the strip's spare width evenly among tabs, and the transparent button
     * drawable hides the radio circle.
     */
    private static RadioButton createGroupTabItem(Context context, MemberType data) {
        RadioButton rb = new RadioButton(context);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0F;
        rb.setLayoutParams(lp);
        rb.setTextColor(context.getResources().getColorStateList(R.color.skin_theme_to_white_checked));
        rb.setGravity(Gravity.CENTER);
        rb.setButtonDrawable(context.getResources().getDrawable(
                android.R.color.transparent));
        // The id is the MemberType's hashCode, which the RadioGroup uses to track the checked tab.
        // The tag keeps the MemberType so listeners can read it back from the view.
        rb.setId(data.hashCode());
        rb.setTag(data);
        rb.setText(data.getName());
        return rb;
    }

    private static RadioButton createGroupTabItemWithMemberCount(Context context, Groups groups, MemberType data, String namePre,
                                                                 CompoundButton.OnCheckedChangeListener checkedChangeListener, final View.OnClickListener noCacheItemClick) {
        RadioButton rb = createGroupTabItem(context, data);
        // For a NoCache type the touch listener returns true for every event, so a touch never
        // checks the tab. ACTION_DOWN calls noCacheItemClick instead, and no checked-change
        // listener is attached.
        if (data.NoCache) {
            rb.setText(namePre);
            rb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        noCacheItemClick.onClick(v);
                    }
                    return true;
                }
            });
        } else {
            // Other tabs show the prefix with the member count from MemberBiz.getMembersCount, for
            // example "学生名单(32)" when it returns 32.
            rb.setText(String.format("%s(%d)", namePre, MemberBiz.getMembersCount(groups, data.getMTypeID())));
            rb.setOnCheckedChangeListener(checkedChangeListener);
        }

        return rb;
    }

}
