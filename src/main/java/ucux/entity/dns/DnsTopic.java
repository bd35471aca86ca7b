/*
 * Topic record that fastjson fills through its public fields, adapted to the BaseTopicDisplay
 * contract by overrides that read and write those same fields. Most overrides carry JSONField with
 * serialize and deserialize off, so these derived views never show up as extra JSON properties.
 * Content is turned into a BaseContent lazily on the first getRealContentEntity call and cached.
 * Comments and praises stay raw JSON text in CmtList and PraiseList until parseCommentJson turns
 * comment JSON into display objects.
 */
package ucux.entity.dns;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_stringKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import ucux.bl.R;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ErrorContent;
import ucux.entity.content.ListContent;
import ucux.impl.TopicCommentDisplay;
import ucux.lib.util.DateFormater;
import ucux.model.sns.BaseTopicDisplay;

public class DnsTopic extends BaseTopicDisplay {
    /**
     * GID : 1111
     * ID : 788990999
     * UID : 1119
     * UName : sadfas
     * UPic : asdf
     * Content : asdf
     * ContentType : 100
     * CDate : 2016-03-05 15:01:01
     * FloorNo : 7
     * IsTop : false
     * PraiseList : {}
     * PraiseCnt : 30
     * SelfPraise : true
     * CmtList : [{ "CCntID": 12221, "ReplyID": 2312, "FromID": 134, "FromName": "asdfqz", "FromPic": "asdfq", "ToID": 11223, "ToName": "cvqwq", "Cont": "asdfq", "CDate": "" }]
     * CmtCnt : 3
     */

    public long GID;
    public long ID;
    public long UID;
    public String UName;
    public String UPic;
    public String Content;
    public int ContentType;
    public Date CDate;
    public int FloorNo;
    public boolean IsTop;
    /**
     * PraiseList and CmtList are raw JSON strings, read and replaced only through the praise and
     * comment data JSON accessors below.
     */
    public String PraiseList;
    public int PraiseCnt;
    public int ExtBizType;
    public boolean SelfPraise;
    public String CmtList;
    public int CmtCnt;

    /**
     * Cache for getRealContentEntity; assigning Content later does not clear it, so a topic that
     * has already been parsed keeps its old content object.
     */
    private BaseContent _realContent;
    @Override
    @JSONField(deserialize = false, serialize = false)
    public BaseContent getRealContentEntity(){
        // Parsing happens only when Content is non-empty and nothing is cached yet. An empty or
        // null Content caches nothing and returns null, so a call made after Content is filled
        // still parses it.
        if (!Util_stringKt.isNullOrEmpty(Content) && _realContent == null) {
            // 104: content is a JSON list of content strings
            if (ContentType == 104) {
                ListContent lc = new ListContent();
                try{
                    lc.Cont = FastJsonKt.toObjectList(Content, String.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    List<String> errorContents = new ArrayList<>();
                    ErrorContent errorContent = new ErrorContent("数据加载失败");
                    errorContents.add(FastJsonKt.toJson(errorContent));
                    lc.Cont = errorContents;
                }
                _realContent = lc;
            } else {
                // Every other ContentType, including unknown codes, goes to
                // BaseContent.toRealContent with only the raw string; the type code is not passed
                // along.
                _realContent = BaseContent.toRealContent(Content);
            }
        }
        return _realContent;
    }

    @Nullable
    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getCommentDataJson() {
        return CmtList;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public void setCommentDataJson(@Nullable String value) {
        CmtList = value;
    }

    @Nullable
    @Override
    @JSONField(deserialize = false, serialize = false)
    public List<TopicCommentDisplay> parseCommentJson(@Nullable String json) {
        // Parses a JSON array into DnsComment objects, then widens that list to
        // TopicCommentDisplay; a null parse result is returned as null rather than as an empty
        // list.
        List<DnsComment> comments = FastJsonKt.toObjectList(json, DnsComment.class);
        return comments == null ? null : Util_collectionKt.toSuperList(comments, TopicCommentDisplay.class);
    }

    @Nullable
    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getPraiseDataJson() {
        return PraiseList;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public void setPraiseDataJson(@Nullable String value){
        PraiseList = value;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public long getUid(){
        return UID;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getPic(){
        return UPic;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getDefaultPic() {
        return R.drawable.skin_ph_avatar;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getName(){
        return UName;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getDateString() {
        // A missing creation date shows as "-" instead of being formatted.
        return CDate == null ? "-" : DateFormater.toFriendlyString(CDate);
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getFavCnt(){
        return PraiseCnt;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public void setFavCnt(int cnt){
        // The favourite count is the PraiseCnt field, so an update here is what gets serialised.
        this.PraiseCnt = cnt;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getCmtCnt(){
        return CmtCnt;
    }

    /**
     * Hot is an int flag behind a boolean API: only 1 reads as hot, and setHotArtical writes 1 or
     * 0, so any other value from JSON, such as 2, reads as not hot.
     */
    public int Hot;

    @Override
    @JSONField(deserialize = false, serialize = false)
    public boolean isHotArtical() {
        return Hot == 1;
    }

    @Override
    public void setHotArtical(boolean hot) {
        if (hot)
            Hot = 1;
        else
            Hot = 0;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public boolean isPraise() {
        return SelfPraise;
    }

    @Override
    public void setPraise(boolean b) {
        SelfPraise = b;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getFloorNo() {
        return FloorNo;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public boolean isAsc() {
        // Constant false regardless of the data.
        return false;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public Date getDate() {
        return CDate;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public long getComparatorID() {
        // The comparator ID and the key both come from ID, so two DnsTopic objects with the same
        // ID give the same value for both.
        return ID;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public long getKey() {
        return ID;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public boolean isTop() {
        return IsTop;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public void setTop(boolean top) {
        IsTop = top;
    }
}
