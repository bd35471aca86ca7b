/*
 * Plain subclass of the platform MediaController that adds nothing; both constructors only pass
 * their arguments to the superclass.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放聊天视频的控制条：系统控制条，显示后无操作 3 秒自动隐藏。
 */
public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
