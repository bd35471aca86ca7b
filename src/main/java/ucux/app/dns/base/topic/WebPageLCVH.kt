package ucux.app.dns.base.topic

import android.content.Context
import ucux.core.widget.contentview.WebPageContentView
import ucux.entity.content.BaseContent

/**
 * A web page (or card) entry, shown with the common web page view.
 */
class WebPageLCVH(val webPageView: WebPageContentView) : BaseContentVH(webPageView) {

    constructor(ctx: Context) : this(WebPageContentView(ctx))

    override fun bindContent(data: BaseContent) {
        webPageView.bindValue(data)
    }
}
