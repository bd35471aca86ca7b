/*
 * Plain data holder for one friend request. It stores a request ID, picture, title, message,
 * description, an int scene code, a date, an FUID value and an int status. The full constructor
 * assigns each field from the parameter in the same position. The no-argument constructor leaves
 * numbers at zero and references null, to be filled later through setters. No field is validated
 * or converted.
 */
package ucux.entity.relation;

import java.util.Date;

public class UserFriendReqeust {

    public UserFriendReqeust(long reqID, String pic, String title, String msg, String desc, int scene, Date date, long FUID, int status) {
        ReqID = reqID;
        this.pic = pic;
        this.title = title;
        Msg = msg;
        Desc = desc;
        Scene = scene;
        Date = date;
        this.FUID = FUID;
        this.status = status;
    }

    /**
     * Leaves every field at its default so setters can fill them one by one.
     */
    public UserFriendReqeust() {

    }

    private long ReqID;

    public long getReqID() {
        return ReqID;
    }

    public void setReqID(long reqID) {
        ReqID = reqID;
    }

    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String Msg;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    private String Desc;

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    private int Scene;
    public int getScene() {
        return Scene;
    }

    public void setScene(int scene) {
        Scene = scene;
    }

    /**
     * The field shares its name with java.util.Date. In expressions the name resolves to this
     * field, and in type positions it resolves to the class, so both getDate's return type and its
     * body compile as intended.
     */
    private Date Date;
    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    private long FUID;
    public long getFUID() {
        return FUID;
    }

    public void setFUID(long FUID) {
        this.FUID = FUID;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
