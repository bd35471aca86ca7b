/*
 * Holds one comment record with its author, parent-comment, group and content fields, and presents
 * it to comparator and topic-display callers. The content string cont is parsed into an
 * InfoCmtContent on the first getDisplayText call, and the result is cached in _realContentEntity.
 * getInfoCmtContent relies on that same parse, so both methods share one cached object. The
 * derived getters are marked JSONField with serialize and deserialize false, which keeps them out
 * of fastjson output and input. Only the plain field accessors carry data through JSON.
 */
package ucux.entity.session;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_stringKt;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

import ucux.entity.content.InfoCmtContent;
import ucux.impl.DateComparator;
import ucux.impl.IDComparator;
import ucux.impl.TopicCommentDisplay;

public class Comment implements
        IDComparator,
        DateComparator,
        TopicCommentDisplay {

    /**
     * Calls getDisplayText only for its side effect of filling the cache, then returns the cached
     * object. The result is null when cont is null or empty, because no parse happens then.
     */
    @JSONField(deserialize = false, serialize = false)
    public InfoCmtContent getInfoCmtContent() {
        getDisplayText();
        return _realContentEntity;
    }

    /**
     * Copies every field except exMsg and the parse cache. The cache stays null until the first
     * display call.
     */
    public Comment(long commID, int scence, long BID, long BUID, long PCommID,
            long PUID, String PUName, String PDesc, long UID, String UName,
            String UPic, Date date, int contType, String cont, boolean isDel,
            long GID, long BRID) {
        super();
        this.commID = commID;
        Scence = scence;
        this.BID = BID;
        this.BUID = BUID;
        this.PCommID = PCommID;
        this.PUID = PUID;
        this.PUName = PUName;
        this.PDesc = PDesc;
        this.UID = UID;
        this.UName = UName;
        this.UPic = UPic;
        this.date = date;
        this.contType = contType;
        this.cont = cont;
        this.isDel = isDel;
        this.GID = GID;
        this.BRID = BRID;
    }

    public Comment() {
        super();
    }

    @JSONField(deserialize = false, serialize = false)
    public String getExMsg() {
        return exMsg;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setExMsg(String exMsg) {
        this.exMsg = exMsg;
    }

    /**
     * getComparatorID, getPrimaryId, getDisplaySno and getDisplayId all return commID, so the
     * comment id serves as identity, sort key and display id alike.
     */
    @JSONField(deserialize = false, serialize = false)
    public long getComparatorID() {
        return this.commID;
    }

    @JSONField(deserialize = false, serialize = false)
    public long getPrimaryId() {
        return this.commID;
    }

    /**
     * Returns false, while Praise returns true. The comparator interfaces therefore treat comments
     * and praises with opposite ordering flags.
     */
    @Override
    public boolean isAsc() {
        return false;
    }

    public long getCommID() {
        return commID;
    }

    public void setCommID(long commID) {
        this.commID = commID;
    }

    public int getScence() {
        return Scence;
    }

    public void setScence(int scence) {
        Scence = scence;
    }

    public long getBID() {
        return BID;
    }

    public void setBID(long bID) {
        BID = bID;
    }

    public long getBUID() {
        return BUID;
    }

    public void setBUID(long bUID) {
        BUID = bUID;
    }

    public long getPCommID() {
        return PCommID;
    }

    public void setPCommID(long pCommID) {
        PCommID = pCommID;
    }

    public long getPUID() {
        return PUID;
    }

    public void setPUID(long pUID) {
        PUID = pUID;
    }

    public String getPUName() {
        return PUName;
    }

    public void setPUName(String pUName) {
        PUName = pUName;
    }

    public String getPDesc() {
        return PDesc;
    }

    public void setPDesc(String pDesc) {
        PDesc = pDesc;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long uID) {
        UID = uID;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String uName) {
        UName = uName;
    }

    public String getUPic() {
        return UPic;
    }

    public void setUPic(String uPic) {
        UPic = uPic;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getContType() {
        return contType;
    }

    public void setContType(int contType) {
        this.contType = contType;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long gID) {
        GID = gID;
    }

    public long getBRID() {
        return BRID;
    }

    public void setBRID(long bRID) {
        BRID = bRID;
    }

    @JSONField(deserialize = false, serialize = false)
    public long getDisplaySno() {
        return commID;
    }

    @JSONField(deserialize = false, serialize = false)
    public long getDisplayGid() {
        return GID;
    }

    @JSONField(deserialize = false, serialize = false)
    public long getDisplayUid() {
        return UID;
    }

    @JSONField(deserialize = false, serialize = false)
    @Nullable
    public String getDisplayUserName() {
        return UName;
    }

    @Nullable
    @JSONField(deserialize = false, serialize = false)
    public String getDisplayText() {
        // Parses only when cont has text and nothing is cached yet. Once an entity is cached,
        // later calls reuse it without parsing cont again.
        if (!Util_stringKt.isNullOrEmpty(cont) && _realContentEntity == null) {
            try {
                _realContentEntity = FastJsonKt.toObject(cont,
                        InfoCmtContent.class);
            } catch (Exception e) {
                _realContentEntity = new InfoCmtContent();
                _realContentEntity.setDesc(cont);
            }
        }

        // If cont was null or empty, no entity exists and the method returns an empty string
        // rather than null.
        return (_realContentEntity == null ? "" : _realContentEntity.getDesc());
    }

    @Nullable
    @JSONField(deserialize = false, serialize = false)
    public Date getDisplayDate() {
        return date;
    }

    @JSONField(deserialize = false, serialize = false)
    public long getDisplayId() {
        return this.commID;
    }

    /**
     * Lazily filled by getDisplayText. It is excluded from JSON so the cache never round-trips.
     */
    @JSONField(deserialize = false, serialize = false)
    private InfoCmtContent _realContentEntity;

    private long commID;
    private int Scence;
    private long BID;
    private long BUID;
    private long PCommID;
    private long PUID;
    private String PUName;
    private String PDesc;
    private long UID;
    private String UName;
    private String UPic;
    private Date date;
    private int contType;
    private String cont;
    private boolean isDel;
    private long GID;
    private long BRID;
    /**
     * Not set by either constructor, and its accessors are excluded from JSON, so it stays null
     * unless setExMsg is called.
     */
    private String exMsg;
}
