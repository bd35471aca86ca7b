package ucux.live.bean.temp;

import java.io.Serializable;

/**
 * What a live screen needs of a section: its push or play address and its chat room.
 */
public class CourseSectionPublish implements Serializable {

    public long SectionID;

    public String Title;

    public String PublishUrl;

    public String ChatRoomID;

    public int ChatST;
}
