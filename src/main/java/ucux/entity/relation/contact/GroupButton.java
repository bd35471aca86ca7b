/*
 * Describes one button tied to a group. It holds a nullable Long id, the group ID, an int
 * operation code, a display name and a sequence number. Four named constants cover the operation
 * codes, and the source-retained GroupOperate annotation sits next to them. setOperate and the
 * full constructor still accept any int. getCptSNO exposes SNO to the ISnoCpt contract and is kept
 * out of fastjson in both directions.
 */
package ucux.entity.relation.contact;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ucux.mgr.cpt.ISnoCpt;

public class GroupButton implements ISnoCpt
{
    public Long id;
    public long gid;
    public int Operate;
    public String Name;
    public int SNO;

    /**
     * Retained only in source, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupOperate{}

    public static final int GROUP_OPERATE_NONE = 0;
    public static final int GROUP_OPERATE_BREAK = 1;
    public static final int GROUP_OPERATE_JOIN = 2;
    public static final int GROUP_OPERATE_EXIT = 3;

    public GroupButton()
    {
        // Sets NONE explicitly, which is also the int default of zero.
        Operate = GROUP_OPERATE_NONE;
    }

    public GroupButton(Long id, long gid, int Operate, String Name, int SNO)
    {
        this.id = id;
        this.gid = gid;
        this.Operate = Operate;
        this.Name = Name;
        this.SNO = SNO;
    }

    @JSONField(serialize = false,deserialize = false)
    @Override
    public int getCptSNO() {
        // Returns the same value as getSNO. It is excluded from JSON serialization and
        // deserialization, so the number appears only once, under SNO.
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

    public int getOperate() {
        return Operate;
    }

    public void setOperate(int Operate) {
        this.Operate = Operate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }
}
