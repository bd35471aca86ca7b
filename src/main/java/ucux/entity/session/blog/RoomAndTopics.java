package ucux.entity.session.blog;

import java.util.List;

import ucux.model.sns.fblog.Topic;

/**
 * A page of a circle's main topics and its pinned (top) topics, with the circle itself.
 */
public class RoomAndTopics {
    private Room Room;
    private List<Topic> MainTopics;
    private List<Topic> TopTopics;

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

    public List<Topic> getTopTopics() {
        return TopTopics;
    }

    public void setTopTopics(List<Topic> topTopics) {
        TopTopics = topTopics;
    }
}
