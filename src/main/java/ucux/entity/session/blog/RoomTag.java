package ucux.entity.session.blog;

/**
 * A tag of a circle (Room.tags holds them as JSON).
 */
public class RoomTag {
    private long TagID;
    private String Name;

    public long getTagID() {
        return TagID;
    }

    public void setTagID(long tagID) {
        TagID = tagID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
