/*
 * An ImageView for viewing a chat image large, always scaling it proportionally into the center.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 查看聊天大图的图片控件：图片按比例居中显示。
 */
public class HXPhotoView extends ImageView {

    public HXPhotoView(Context context) {
        this(context, null);
    }

    public HXPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
