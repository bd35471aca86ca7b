/*
 * Wraps one push message: routing ids (PID, UID), a Cmd code, the payload in Msg as a JSON string,
 * a title, state, source, and an error count and text. The to...PushMsg methods each parse Msg
 * with FastJsonKt.toObject into one typed message class. Nothing here reads Cmd to pick that
 * class, so the caller must choose the conversion matching the payload. RptType sits outside the
 * constructor and is set only through its setter.
 */
package ucux.entity.common;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.entity.push.msg.GroupPushMsg;
import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.push.msg.MemberPushMsg;
import ucux.entity.push.msg.UserFriendPushMsg;
import ucux.entity.push.msg.UserPushMsg;

public class BasePushMsg {

    /**
     * Boxed Long, so it can be null, unlike PID and UID, which default to 0.
     */
    private Long   Id;
    private long   PID;
    private long   UID;
    private int    Cmd;
    /**
     * Holds the JSON text that every to...PushMsg method parses; the typed views are only as
     * current as this string.
     */
    private String Msg;
    private String Title;
    private int    State;
    private int    Source ;
    private int    ErrCount;
    private String ErrMsg;
    private int    RptType; // PushRptType, sent with the server's message; not stored

    /**
     * Takes every field except RptType, which stays 0 until setRptType is called.
     */
    public BasePushMsg(Long Id, long PID, long UID, int Cmd, String Msg, String Title, int State, int Source, int ErrCount, String ErrMsg) {
        this.Id = Id;
        this.PID = PID;
        this.UID = UID;
        this.Cmd = Cmd;
        this.Msg = Msg;
        this.Title = Title;
        this.State = State;
        this.Source = Source;
        this.ErrCount = ErrCount;
        this.ErrMsg = ErrMsg;
    }

    public BasePushMsg() {
    }

    public java.lang.Long getId() {
        return this.Id;
    }

    public void setId(java.lang.Long Id) {
        this.Id = Id;
    }

    public long getPID() {
        return this.PID;
    }

    public void setPID(long PID) {
        this.PID = PID;
    }

    public long getUID() {
        return this.UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getCmd() {
        return this.Cmd;
    }

    public void setCmd(int Cmd) {
        this.Cmd = Cmd;
    }

    public String getMsg() {
        return this.Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getState() {
        return this.State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public int getSource() {
        return this.Source;
    }

    public void setSource(int Source) {
        this.Source=Source;
    }

    public int getErrCount() {
        return this.ErrCount;
    }

    public void setErrCount(int ErrCount) {
        this.ErrCount = ErrCount;
    }

    public int getRptType() {
        return this.RptType;
    }

    public void setRptType(int RptType) {
        this.RptType = RptType;
    }

    public String getErrMsg() {
        return this.ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    /**
     * Parses Msg again on each call; no result is cached, so a changed Msg shows up on the next
     * call.
     */
    public UserFriendPushMsg toUserFriendPushMsg() {
        return FastJsonKt.toObject(Msg, UserFriendPushMsg.class);
    }

    /**
     * Same parsing as toUserFriendPushMsg with GroupPushMsg as the target type.
     */
    public GroupPushMsg toGroupPushMsg() {
        return FastJsonKt.toObject(Msg, GroupPushMsg.class);
    }

    public InfoPushMsg toInfoPushMsg() {
        return FastJsonKt.toObject(Msg, InfoPushMsg.class);
    }

    public MemberPushMsg toMemberPushMsg() {
        return FastJsonKt.toObject(Msg, MemberPushMsg.class);
    }

    /**
     * Same parsing with UserPushMsg as the target type; which of the five conversions fits is the
     * caller's choice.
     */
    public UserPushMsg toUserPushMsg() {
        return FastJsonKt.toObject(Msg, UserPushMsg.class);
    }
}
