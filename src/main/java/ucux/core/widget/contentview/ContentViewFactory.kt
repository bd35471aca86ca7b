package ucux.core.widget.contentview

import android.content.Context
import android.widget.ImageView

/**
 * 富文本内容视图工厂类
 */
object ContentViewFactory {

    /** 创建单图视图,显示单图时用它  */
    fun createImageContentView(ctx: Context) = ImageView(ctx)

}
