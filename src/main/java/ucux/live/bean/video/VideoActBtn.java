package ucux.live.bean.video;

import java.io.Serializable;

/**
 * A button of an act's dialog: its title, what it shows, whether playing resumes and whether it
 * confirms a motion act.
 */
public class VideoActBtn implements Serializable {

    public String Title;

    public VideoActCont ActCont;

    public boolean Play;

    public boolean IsConfirm;
}
