package ucux.entity.session.blog;

import java.util.List;

/**
 * The circles a user follows and the user's latest topics, for the contact page.
 */
public class UserFollowRoomWithTopic {
    public List<Room> UserFollowRooms;
    public List<TopicWithRoom> UserTopics;
}
