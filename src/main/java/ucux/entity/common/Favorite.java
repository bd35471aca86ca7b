/*
 * Holds one favorite record as a fastjson-mapped bean and makes it sortable through IDComparator
 * and DateComparator, which read favID, date and a fixed isAsc of false. The content is kept as a
 * raw string plus an integer type code. getContent parses these lazily into a BaseContent and
 * caches the result in _realContent, so later calls reuse the first parse.
 */
package ucux.entity.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.util.Util_stringKt;

import java.util.Date;
import java.util.List;

import ucux.entity.content.BaseContent;
import ucux.entity.content.InfoContent;
import ucux.entity.relation.user.UserTag;
import ucux.enums.ContentType;
import ucux.impl.DateComparator;
import ucux.impl.IDComparator;

/**
 * 收藏
 */
public class Favorite implements IDComparator, DateComparator {
    private long favID;
    private long UID;
    private int Scence;
    private long BID;
    private long BUID;
    public String BUName;
    public String BUPic;
    private int contType;
    private String cont;
    private Date date;

    public Favorite(long favID, long UID, int Scence, long BID, long BUID, String BUName, String BUPic, int contType, String cont, Date date) {
        this.favID = favID;
        this.UID = UID;
        this.Scence = Scence;
        this.BID = BID;
        this.BUID = BUID;
        this.BUName = BUName;
        this.BUPic = BUPic;
        this.contType = contType;
        this.cont = cont;
        this.date = date;
    }

    public Favorite() {
    }

    /**
     * Kept out of serialized JSON so the comparator key does not appear as an extra property; it
     * simply returns favID.
     */
    @JSONField(serialize = false)
    @Override
    public long getComparatorID() {
        return this.favID;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public boolean isAsc() {
        // Always false, and excluded from JSON in both directions, so the comparators always get
        // the same ordering flag for favorites.
        return false;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @JSONField(deserialize = false)
    public BaseContent getContent() {
        // Parses only when nothing is cached and cont is non-empty; with null or empty cont the
        // cache stays null and null is returned. setCont and setContType do not clear the cache,
        // so changing them after the first call leaves the old parsed content in place.
        if (_realContent == null && !Util_stringKt.isNullOrEmpty(cont)) {
            try {
                _realContent = BaseContent.toRealContent(ContentType.valueOf(contType), cont);
            } catch (Exception e) {
                e.printStackTrace();
                //防止解析抛异常也以文字展示
                _realContent = new InfoContent();
                _realContent.setDesc(cont);
            }
        }
        return _realContent;
    }

    /**
     * Cache for getContent only, never read from or written to JSON.
     */
    @JSONField(deserialize = false, serialize = false)
    private BaseContent _realContent;

    public long getFavID() {
        return this.favID;
    }

    public void setFavID(long favID) {
        this.favID = favID;
    }

    /**
     * Public tag list that no method in this class reads or fills.
     */
    public List<UserTag> Tags;

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getScence() {
        return Scence;
    }

    public void setScence(int Scence) {
        this.Scence = Scence;
    }

    public long getBID() {
        return BID;
    }

    public void setBID(long BID) {
        this.BID = BID;
    }

    public long getBUID() {
        return BUID;
    }

    public void setBUID(long BUID) {
        this.BUID = BUID;
    }

    public String getBUName() {
        return BUName;
    }

    public void setBUName(String BUName) {
        this.BUName = BUName;
    }

    public String getBUPic() {
        return BUPic;
    }

    public void setBUPic(String BUPic) {
        this.BUPic = BUPic;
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

    public void setDate(Date date) {
        this.date = date;
    }
}
