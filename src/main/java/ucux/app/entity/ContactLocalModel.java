/*
 * Answers the IContactBook calls with fixed values wherever a local entry has no data of its own:
 * no head URL, no remark, and a single space for pinyin, first letter and the third sort field.
 * Only the id, name, picture resource, unread count, tip level and selection differ between
 * instances. The two style objects are optional and are injected later; until then the header text
 * falls back to a space and the view-style hooks do nothing.
 */
package ucux.app.entity;

import android.view.View;
import android.widget.TextView;

import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IStickHeader;

/**
 * A fixed local entry of the contact list (new friends, group chats, subscriptions, my family):
 * an id, a name and a picture resource, shown between the groups and the friends, with an unread
 * mark of its own.
 */
public class ContactLocalModel implements IContactBook {

    /**
     * Serves both as the primary key and as the second sort field.
     */
    private long id;
    private String name;
    private int resId;
    /**
     * unreadCnt and tipLevel are only stored here, for callers to read back through their getters.
     */
    private int unreadCnt;
    private int tipLevel;
    private boolean selected;
    private IContactBookAdapterStyle adapterStyle;
    private IStickHeader stickHeaderStyle;

    public ContactLocalModel(long id, String name, int resId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }

    public int getUnreadCnt() {
        return unreadCnt;
    }

    public void setUnreadCnt(int unreadCnt) {
        this.unreadCnt = unreadCnt;
    }

    public int getTipLevel() {
        return tipLevel;
    }

    public void setTipLevel(int tipLevel) {
        this.tipLevel = tipLevel;
    }

    @Override
    public int sourceType() {
        return 0;
    }

    @Override
    public long getPrimaryKey() {
        return id;
    }

    @Override
    public String getHead() {
        // Always null, so the picture is available only through getDefResId.
        return null;
    }

    @Override
    public int getDefResId() {
        return resId;
    }

    @Override
    public String getMainName() {
        return name;
    }

    @Override
    public String getRemarkName() {
        return "";
    }

    @Override
    public String getPYCode() {
        return " ";
    }

    @Override
    public String getFirstChar() {
        return " ";
    }

    @Override
    public String getHeaderString() {
        // The header comes from the injected style when one is present, otherwise it is a single
        // space.
        return stickHeaderStyle != null ? stickHeaderStyle.getHeaderString() : " ";
    }

    @Override
    public boolean isShowArrow() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setOtherViewStyle(View view) {
        // Without an adapter style the view is left unchanged.
        if (adapterStyle != null)
            adapterStyle.setOtherViewStyle(view);
    }

    @Override
    public void setOtherView2Style(TextView view) {
        if (adapterStyle != null)
            adapterStyle.setOtherView2Style(view);
    }

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {
        this.adapterStyle = adapterStyle;
    }

    @Override
    public void setStickHeaderStyle(IStickHeader stickHeaderStyle) {
        this.stickHeaderStyle = stickHeaderStyle;
    }

    /** The local entries keep their id order, after the groups. */
    @Override
    public int getSortFieldOne() {
        return 0;
    }

    @Override
    public int getSortFieldTwo() {
        return (int) id;
    }

    @Override
    public String getSortFieldThree() {
        // This value is constant, so it breaks no ties left after the id.
        return " ";
    }
}
