/*
 * Represents a group request as a row in a contact book. The group's ID, name and picture, the
 * requesting member and the request ID are plain fields. Display methods delegate to two optional
 * helpers, an adapter style and a sticky-header style, which are injected through setAdapterStyle
 * and setStickHeaderStyle. When a helper is absent, these methods fall back to fixed values: the
 * group placeholder drawable, a single space, or no arrow. Several display getters carry
 * @JSONField(serialize = false), so fastjson leaves them out of JSON output. Sorting depends only
 * on the group name.
 */
package ucux.entity.relation;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.bl.R;
import ucux.entity.relation.contact.Member;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IStickHeader;

public class GroupRequest implements IContactBook
{
    private long GID;
    private String GName;
    private String GPic;
    private long requestID;
    private Member member;

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public String getGName() {
        return GName;
    }

    public void setGName(String GName) {
        this.GName = GName;
    }

    public String getGPic() {
        return GPic;
    }

    public void setGPic(String GPic) {
        this.GPic = GPic;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public long getRequestID() {
        return requestID;
    }

    public void setRequestID(long requestID) {
        this.requestID = requestID;
    }

    @JSONField(serialize = false)
    @Override
    public int getDefResId()
    {
        // Without an injected adapter style the group placeholder drawable is used.
        return adapterStyle != null ? adapterStyle.getDefResId() : R.drawable.placeholder_group;
    }

    @JSONField(serialize = false)
    @Override
    public String getMainName()
    {
        return GName;
    }

    @JSONField(serialize = false)
    @Override
    public String getRemarkName()
    {
        // Group requests have no remark, so an empty string is returned rather than null.
        return "";
    }

    @JSONField(serialize = false)
    @Override
    public String getPYCode()
    {
        // Without a sticky-header style the code is a single space.
        return stickHeaderStyle != null ? stickHeaderStyle.getPYCode() : " ";
    }

    @JSONField(serialize = false)
    @Override
    public String getFirstChar()
    {
        // This initial label survives only when the style's getFirstChar throws; with no style
        // set, the result is a single space.
        String first = "未分类";

        try
        {
            first = stickHeaderStyle != null ? stickHeaderStyle.getFirstChar() : " ";
        }
        catch (Exception ignored) {
        }

        return first;
    }

    @JSONField(serialize = false)
    @Override
    public String getHeaderString()
    {
        // An exception from the style leaves the header as a single space, the same value used
        // when no style is set.
        String header = " ";

        try
        {
            header = stickHeaderStyle != null ? stickHeaderStyle.getHeaderString() : " ";
        }
        catch (Exception ignored) {
        }

        return header;
    }

    @JSONField(serialize = false)
    @Override
    public boolean isShowArrow()
    {
        return adapterStyle != null ? adapterStyle.isShowArrow() : false;
    }

    @Override
    public int sourceType()
    {
        // Always reports source type 0.
        return 0;
    }

    @Override
    public void setOtherViewStyle(View tv)
    {
        // Styling the extra views does nothing until an adapter style is injected.
        if (adapterStyle != null) adapterStyle.setOtherViewStyle(tv);
    }

    @Override
    public void setOtherView2Style(TextView tv)
    {
        if (adapterStyle != null) adapterStyle.setOtherView2Style(tv);
    }

    /**
     * Both helpers start null and are set only through the two setters below, which is why every
     * delegating method checks for null first.
     */
    IContactBookAdapterStyle adapterStyle;
    IStickHeader stickHeaderStyle;

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle adapterStyle)
    {
        this.adapterStyle = adapterStyle;
    }

    @Override
    public void setStickHeaderStyle(IStickHeader stickHeaderStyle)
    {
        this.stickHeaderStyle = stickHeaderStyle;
    }

    @Override
    public boolean isSelected()
    {
        // Selection is not tracked: setSelected discards its argument, and this method always
        // returns false.
        return false;
    }

    @Override
    public void setSelected(boolean isSelected)
    {

    }

    @Override
    public long getPrimaryKey() {
        // The request ID, not the group ID, identifies the row, so two requests for the same group
        // keep distinct keys.
        return requestID;
    }

    @Override
    public int getSortFieldOne()
    {
        // The first two sort keys are constant zero, which leaves ordering to the group name
        // returned by getSortFieldThree.
        return 0;
    }

    @Override
    public int getSortFieldTwo()
    {
        return 0;
    }

    @Override
    public String getSortFieldThree()
    {
        return GName;
    }

    @Override
    public String getHead()
    {
        // The group picture serves as the row's head image.
        return GPic;
    }
}
