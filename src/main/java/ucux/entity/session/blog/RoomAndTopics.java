package ucux.entity.session.blog;

import java.util.List;

import ucux.model.sns.fblog.Topic;

/**
 * A page of a circle's main topics with the circle itself.
 */
public class RoomAndTopics {
    private Room Room;
    private List<Topic> MainTopics;

    public Room getRoom() {
        return Room;
    }

    public void setRoom(Room room) {
        Room = room;
    }

    public List<Topic> getMainTopics() {
        return MainTopics;
    }

    public void setMainTopics(List<Topic> mainTopics) {
        MainTopics = mainTopics;
    }
}
