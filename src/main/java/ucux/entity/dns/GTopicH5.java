/*
 * Plain payload holder for content, its type code, ExtBizType, a parent PID and a list of target
 * GIDs, each behind an unchecked getter and setter.
 */
package ucux.entity.dns;

import java.util.List;

public class GTopicH5 {
    private long PID;
    private String Content;
    private int ContentType;
    private int ExtBizType;
    private List<Long> GIDs;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    public int getExtBizType() {
        return ExtBizType;
    }

    public void setExtBizType(int extBizType) {
        ExtBizType = extBizType;
    }

    /**
     * ParentID ,long投票的PID
     */
    public long getPID() {
        return PID;
    }

    public void setPID(long PID) {
        this.PID = PID;
    }

    public List<Long> getGIDs() {
        return GIDs;
    }

    /**
     * The list reference is stored as given; null, empty or duplicate IDs are not filtered.
     */
    public void setGIDs(List<Long> GIDs) {
        this.GIDs = GIDs;
    }
}
