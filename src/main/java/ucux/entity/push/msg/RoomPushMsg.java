package ucux.entity.push.msg;

/**
 * Push payload: a circle and the business id it concerns.
 */
public class RoomPushMsg {
    public long RoomID;
    public long BID;
}
