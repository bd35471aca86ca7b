/*
 * Plain holder for the data of a new topic: content text with a ContentType code, a Visible value,
 * an IsAllOrg flag with a Gids list of long IDs, plus ShowID and ExtBizType. Every field sits
 * behind a getter and setter that store and return values unchecked.
 */
package ucux.entity.dns;

import java.util.List;

public class AddTopicInfoH5 {
    private long ShowID;
    private int ExtBizType;

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getVisible() {
        return Visible;
    }

    public void setVisible(int visible) {
        Visible = visible;
    }

    public boolean isIsAllOrg() {
        return IsAllOrg;
    }

    public void setIsAllOrg(boolean allOrg) {
        IsAllOrg = allOrg;
    }

    public List<Long> getGids() {
        return Gids;
    }

    /**
     * The caller's list reference is kept as is, not copied, so later edits to it show through
     * getGids; null is accepted.
     */
    public void setGids(List<Long> gids) {
        Gids = gids;
    }

    private int ContentType;
    private String Content;
    private int Visible;
    private boolean IsAllOrg;
    private List<Long> Gids;

    public long getShowID() {
        return ShowID;
    }

    public void setShowID(long showID) {
        ShowID = showID;
    }

    public int getExtBizType() {
        return ExtBizType;
    }

    public void setExtBizType(int extBizType) {
        ExtBizType = extBizType;
    }
}
