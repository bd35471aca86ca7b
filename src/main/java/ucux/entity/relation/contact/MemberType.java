package ucux.entity.relation.contact;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

import ucux.impl.ISingleLine;

@Entity
public class MemberType implements ISingleLine , Serializable {

    private static final long serialVersionUID = -1406939338323861024L;

    @Id(autoincrement = true)
    private Long id;

    private long GTypeID;

    @Index
    private long MTypeID;
    private String name;
    private short SNO;
    public boolean NoCache;

    @Override
    public long getPrimaryKey() {
        return MTypeID;
    }

    @Override
    public String getTitle() {
        return name;
    }
    @Generated(hash = 970398191)
    public MemberType(Long id, long GTypeID, long MTypeID, String name, short SNO,
            boolean NoCache) {
        this.id = id;
        this.GTypeID = GTypeID;
        this.MTypeID = MTypeID;
        this.name = name;
        this.SNO = SNO;
        this.NoCache = NoCache;
    }
    @Generated(hash = 1306302535)
    public MemberType() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getGTypeID() {
        return this.GTypeID;
    }
    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }
    public long getMTypeID() {
        return this.MTypeID;
    }
    public void setMTypeID(long MTypeID) {
        this.MTypeID = MTypeID;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public short getSNO() {
        return this.SNO;
    }
    public void setSNO(short SNO) {
        this.SNO = SNO;
    }
    public boolean getNoCache() {
        return this.NoCache;
    }
    public void setNoCache(boolean NoCache) {
        this.NoCache = NoCache;
    }
}
