/*
 * Serializable record of a user request. It holds sequence and request IDs, picture, title,
 * message, description, an int scene, a date, a BID, an int status and an int type. Beyond plain
 * accessors, it derives display data. getDefaultResId maps the scene into one of four drawables by
 * hundred-wide ranges. getRequestStatus and getRequestScene turn the raw ints into enum values
 * through each enum's valueOf(int). The fixed serialVersionUID keeps instances written by Java
 * serialization readable as long as the fields stay compatible.
 */
package ucux.entity.relation;

import java.io.Serializable;
import java.util.Date;

import ucux.bl.R;
import ucux.enums.UserRequestScene;
import ucux.enums.UserRequestStatus;

public class UserRequest implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2744934052674114141L;

    /**
     * Arguments are assigned in declaration order; seqID comes before reqID, so swapping them
     * silently mixes the two IDs.
     */
    public UserRequest(long seqID, long reqID, String pic, String title, String msg, String reqDesc, int reqScene, Date date, long BID, int status, int type) {
        SeqID = seqID;
        ReqID = reqID;
        Pic = pic;
        Title = title;
        Msg = msg;
        ReqDesc = reqDesc;
        ReqScene = reqScene;
        Date = date;
        this.BID = BID;
        this.status = status;
        this.type = type;
    }

    public UserRequest() {

    }

    private long SeqID;

    public long getSeqID() {
        return SeqID;
    }

    public void setSeqID(long seqID) {
        SeqID = seqID;
    }

    private long ReqID;

    public long getReqID() {
        return ReqID;
    }

    public void setReqID(long ReqID) {
        this.ReqID = ReqID;
    }

    // placeholder image chosen by the scene range of the request
    public int getDefaultResId() {
        // Ranges are half-open. Scene 150 gives the group placeholder, 250 the group chat icon and
        // 399 the room placeholder. Scene 400, 99 or any negative value falls through to the
        // avatar.
        if( ReqScene >= 100 && ReqScene < 200 )
            return R.drawable.placeholder_group;
        else if( ReqScene >= 200 && ReqScene < 300 )
            return R.drawable.skin_contact_groupchat;
        else if (ReqScene >= 300 && ReqScene < 400)
            return R.drawable.placeholder_room;
        else
            return R.drawable.skin_ph_avatar;
    }

    public UserRequestStatus getRequestStatus() {
        // How an unrecognised status code is handled is up to UserRequestStatus.valueOf.
        return UserRequestStatus.valueOf(status);
    }

    public UserRequestScene getRequestScene() {
        return UserRequestScene.valueOf(ReqScene);
    }

    private String Pic;
    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    private String Title;
    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    private String Msg;
    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    private String ReqDesc;

    public String getReqDesc() {
        return ReqDesc;
    }

    public void setReqDesc(String reqDesc) {
        ReqDesc = reqDesc;
    }

    private int ReqScene;
    public int getReqScene() {
        return ReqScene;
    }

    public void setReqScene(int reqScene) {
        ReqScene = reqScene;
    }

    /**
     * Named like java.util.Date. Inside expressions the name refers to this field, which is why
     * the constructor's lowercase parameter assigns cleanly.
     */
    private Date Date;

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    private long BID;

    public long getBID() {
        return BID;
    }

    public void setBID(long BID) {
        this.BID = BID;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
