/*
 * Holds one display entry for a group. It stores a nullable Long id, the group ID, a key, a title
 * and subtitle, an action string, and two sequence numbers, GSNO and SNO. It implements TowSnoCpt
 * by returning GSNO as the first value and SNO as the second. For example, entries with (GSNO,
 * SNO) of (1, 2) and (1, 1) share a first value and differ only in the second. The public fields
 * can be read or written directly as well as through the accessors.
 */
package ucux.entity.relation.contact;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.mgr.cpt.TowSnoCpt;

public class GroupDisplay implements TowSnoCpt
{
    public Long id;
    public long gid;
    public String Key;
    public String Title;
    public String SubTitle;
    public int GSNO;
    public int SNO;
    public String Action;

    /**
     * Neither constructor sets this flag, and it has no accessor, so it stays false until code
     * assigns it directly.
     */
    public boolean enableClick = false;

    public GroupDisplay()
    {
    }

    /**
     * Copies every stored column but leaves enableClick at false.
     */
    public GroupDisplay(Long id, long gid, String Key, String Title, String SubTitle, int GSNO, int SNO, String Action)
    {
        this.id = id;
        this.gid = gid;
        this.Key = Key;
        this.Title = Title;
        this.SubTitle = SubTitle;
        this.GSNO = GSNO;
        this.SNO = SNO;
        this.Action = Action;
    }

    /**
     * Both TowSnoCpt getters are excluded from fastjson in both directions, so the values appear
     * in JSON only as GSNO and SNO.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getFirstSnoValue() {
        return GSNO;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSecondSnoValue() {
        return SNO;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public int getGSNO() {
        return GSNO;
    }

    public void setGSNO(int GSNO) {
        this.GSNO = GSNO;
    }

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String Action) {
        this.Action = Action;
    }
}
