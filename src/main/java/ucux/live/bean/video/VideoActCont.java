package ucux.live.bean.video;

import java.io.Serializable;

/**
 * What an act shows: a message (ContType 0, 1) or a link to open (ContType 2).
 */
public class VideoActCont implements Serializable {

    public int ContType;

    public String Msg;

    public String Url;
}
