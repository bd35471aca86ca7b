package ucux.app.views.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ucux.app.R
import ucux.core.integration.imageloader.ImageLoader
import ucux.impl.view.LiteHeaderInfo

/**
 * 列表顶部的小卡片（图片、标题、描述、箭头），由 LiteHeaderInfo 填充
 */
class LiteHeaderInfoViewDelegate(ctx: Context, parent: ViewGroup?) {

    val view: View = LayoutInflater.from(ctx).inflate(R.layout.view_lite_header_info, parent, false)
    private val ivImage = view.findViewById<ImageView>(R.id.lite_header_info_image)
    private val tvTitle = view.findViewById<TextView>(R.id.lite_header_info_title)
    private val tvDesc = view.findViewById<TextView>(R.id.lite_header_info_desc)
    private val ivArrow = view.findViewById<View>(R.id.lite_header_info_arrow)

    var visibility: Int
        get() = view.visibility
        set(value) {
            view.visibility = value
        }

    fun setUiValues(info: LiteHeaderInfo) {
        ImageLoader.load(info.liteHeaderInfoImage, ivImage, info.liteHeaderInfoDefImageRes)
        tvTitle.text = info.liteHeaderInfoTitle
        tvDesc.text = info.liteHeaderInfoDesc
        ivArrow.visibility = if (info.isShowLiteHeaderInfoArrow) View.VISIBLE else View.GONE
    }
}
