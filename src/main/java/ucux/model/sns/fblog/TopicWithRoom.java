/*
 * Pairs a topic's identity and content with its room's name and picture, and newDisplayEntity
 * wraps an instance in TopicWithRoomDisplayImpl.
 */
package ucux.model.sns.fblog;

import java.util.Date;

public class TopicWithRoom {
    public long TopicID;
    public long RoomID;
    public String RoomName;
    public String RoomPic;
    public String Cont;
    public int ContType;
    public long PID;
    public Date CDate;

    public static TopicWithRoomDisplay newDisplayEntity(TopicWithRoom realData) {
        return new TopicWithRoomDisplayImpl(realData);
    }
}
