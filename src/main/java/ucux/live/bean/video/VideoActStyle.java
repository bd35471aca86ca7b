package ucux.live.bean.video;

import java.io.Serializable;
import java.util.List;

/**
 * How an act is shown: a content, or a titled message with buttons.
 */
public class VideoActStyle implements Serializable {

    public String Title;

    public String Msg;

    public VideoActCont ActCont;

    public List<VideoActBtn> ActBtns;
}
