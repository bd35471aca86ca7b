package ucux.entity.push.msg;

/**
 * Push payload: a request (to join a group, circle or chat) was answered.
 */
public class UserRequestMsg {
    public long BID;
    public long RoomID;
    public long PMSID;
    public String MembUIDs;
}
