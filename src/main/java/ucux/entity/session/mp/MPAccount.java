/*
 * Describes one account as plain fields set by the full constructor or by setters. The class is
 * Serializable with a fixed serialVersionUID, so Java serialization checks that value rather than
 * one computed from the class shape. Besides the one-to-one getters and setters, it parses the
 * Menus JSON string into a list of MPApiMenu on demand and keeps the result in mMPApiMenuList.
 * Menus is the source and the list is derived from it: setMenus stores only the string and leaves
 * any list already built untouched.
 */
package ucux.entity.session.mp;

import com.fenrovio.integration.converter.FastJsonKt;

import java.io.Serializable;
import java.util.List;

public class MPAccount implements Serializable {
    /**
     * Changing this number makes instances serialized under the old value fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = -788371495010389375L;
    private long AccountID;
    private int Type;
    private String No;
    private String Name;
    private String PY;
    private String Pic;
    private String Desc;
    private String Tel;
    private long RID;
    private String RName;
    private int FollowST;
    private boolean FoldSD;
    private boolean FoldContact;
    private boolean AllowCancel;
    private boolean AllowDel;
    private boolean AllowReply;
    private long PMSID;
    private String Url;
    private String Token;
    private String AESKey;
    private boolean RvMsg;
    private String Menus;
    private String Reply;
    private String HisUrl;
    private boolean MsgNotify;
    private int Ver;
    /**
     * Not set by the constructor and not transient. It stays null until getmMPApiMenuList first
     * parses Menus, and from then on it is serialized along with the other fields.
     */
    private List<MPApiMenu> mMPApiMenuList;

    /**
     * Takes every field except mMPApiMenuList in declaration order. With twenty-six arguments in
     * long runs of booleans and Strings, a swapped pair still compiles.
     */
    public MPAccount(long AccountID,int Type,String No,String Name,String PY,String Pic,
                     String Desc,String Tel,long RID,String RName,int FollowST,boolean FoldSD,
                     boolean FoldContact,boolean AllowCancel,boolean AllowDel,
                     boolean AllowReply,long PMSID,String Url,String Token,String AESKey,
                     boolean RvMsg,String Menus,String Reply,String HisUrl,boolean MsgNotify,int Ver)
    {
        this.AccountID=AccountID;
        this.Type=Type;
        this.No=No;
        this.Name=Name;
        this.PY=PY;
        this.Pic=Pic;
        this.Desc=Desc;
        this.Tel=Tel;
        this.RID=RID;
        this.RName=RName;
        this.FollowST=FollowST;
        this.FoldSD=FoldSD;
        this.FoldContact=FoldContact;
        this.AllowCancel=AllowCancel;
        this.AllowDel=AllowDel;
        this.AllowReply=AllowReply;
        this.PMSID=PMSID;
        this.Url=Url;
        this.Token=Token;
        this.AESKey=AESKey;
        this.RvMsg=RvMsg;
        this.Menus=Menus;
        this.Reply=Reply;
        this.HisUrl=HisUrl;
        this.MsgNotify=MsgNotify;
        this.Ver=Ver;
    }
    public MPAccount() { }

    public long getAccountID() { return this.AccountID; }
    public void setAccountID(long AccountID) { this.AccountID=AccountID; }
    public int getType() { return this.Type; }
    public void setType(int Type) { this.Type=Type; }
    public String getNo() { return this.No; }
    public void setNo(String No) { this.No=No; }
    public String getName() { return this.Name; }
    public void setName(String Name) { this.Name=Name; }
    public String getPY() { return this.PY; }
    public void setPY(String PY) { this.PY=PY; }
    public String getPic() { return this.Pic; }
    public void setPic(String Pic) { this.Pic=Pic; }
    public String getDesc() { return this.Desc; }
    public void setDesc(String Desc) { this.Desc=Desc; }
    public String getTel() { return this.Tel; }
    public void setTel(String Tel) { this.Tel=Tel; }
    public long getRID() { return this.RID; }
    public void setRID(long RID) { this.RID=RID; }
    public String getRName() { return this.RName; }
    public void setRName(String RName) { this.RName=RName; }
    public int getFollowST() { return this.FollowST; }
    public void setFollowST(int FollowST) { this.FollowST=FollowST; }
    public boolean getFoldSD() { return this.FoldSD; }
    public void setFoldSD(boolean FoldSD) { this.FoldSD=FoldSD; }
    public boolean getFoldContact() { return this.FoldContact; }
    public void setFoldContact(boolean FoldContact) {  this.FoldContact=FoldContact; }
    public boolean getAllowCancel() { return this.AllowCancel; }
    public void setAllowCancel(boolean AllowCancel) {  this.AllowCancel=AllowCancel; }
    public boolean getAllowDel() { return this.AllowDel; }
    public void setAllowDel(boolean AllowDel) {  this.AllowDel=AllowDel; }
    public boolean getAllowReply() { return this.AllowReply; }
    public void setAllowReply(boolean AllowReply) {  this.AllowReply=AllowReply; }
    public long getPMSID() { return this.PMSID; }
    public void setPMSID(long PMSID) { this.PMSID=PMSID; }
    public String getUrl() { return this.Url; }
    public void setUrl(String Url) { this.Url=Url; }
    public String getToken() { return this.Token; }
    public void setToken(String Token) {this.Token=Token; }
    public String getAESKey() { return this.AESKey; }
    public void setAESKey(String AESKey) {this.AESKey=AESKey; }
    public boolean getRvMsg() { return this.RvMsg; }
    public void setRvMsg(boolean RvMsg) {this.RvMsg=RvMsg; }
    public String getMenus() { return this.Menus; }
    /**
     * Replaces only the JSON string. A list already cached by getmMPApiMenuList stays as it was
     * and keeps reflecting the earlier Menus.
     */
    public void setMenus(String Menus) {this.Menus=Menus; }
    public String getReply() { return this.Reply; }
    public void setReply(String Reply) {this.Reply=Reply; }
    public String getHisUrl() { return this.HisUrl; }
    public void setHisUrl(String HisUrl) {this.HisUrl=HisUrl; }
    public boolean getMsgNotify() { return this.MsgNotify; }
    public void setMsgNotify(boolean MsgNotify) {this.MsgNotify=MsgNotify; }
    public int getVer() { return this.Ver; }
    public void setVer(int Ver) { this.Ver=Ver; }
    /**
     * Lazily converts Menus with FastJsonKt.toObjectList and caches the result. For example, the
     * first call with Menus set parses it and stores the list, and later calls return that same
     * list object without parsing again.
     */
    public List<MPApiMenu> getmMPApiMenuList() {
        // A null Menus yields null before the cache is consulted, even if a list was parsed
        // earlier from a previous non-null value.
        if (this.Menus==null)
            return null;
        // The cache is tested only for null, so any parse result that comes back null here leads
        // to a fresh parse on the next call.
        if (mMPApiMenuList==null)
            this.mMPApiMenuList= FastJsonKt.toObjectList(this.Menus, MPApiMenu.class);
        return mMPApiMenuList;
    }
}
