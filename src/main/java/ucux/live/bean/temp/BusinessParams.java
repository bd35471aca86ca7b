package ucux.live.bean.temp;

import java.io.Serializable;

/**
 * A message that the app asks the video player to show at a time (seconds), optionally pausing.
 */
public class BusinessParams implements Serializable {

    public long Time;

    public boolean Pause;

    public String Msg;
}
