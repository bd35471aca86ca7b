/*
 * Drives a RecyclerView grid of sub-app entries, where each SubAppWrapper supplies its own view
 * type and span size. onCreateViewHolder picks a layout from the view type, and one ViewHolder
 * class serves every layout because it looks up each child view by id and keeps null where the
 * layout lacks it. bindValue first checks the wrapper's flags (title, edit, web page, fold) and
 * otherwise binds by view type. A web page row may sit at position 0, managed through
 * addOrReplaceWebPage and removeWebPage, and the holder that owns it publishes its WebView through
 * the adapter's webView property. setSupAppFragment has to run before any web page holder is
 * created, because settingWebView reads the fragment only at that moment to wire the browser
 * clients.
 */
package ucux.app.v4.index

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.fenrovio.util.isNullOrEmpty
import com.fenrovio.util.orDefault

import ucux.app.R
import ucux.app.UXApp
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.biz.SubAppBiz
import ucux.app.browser.BrowserBiz
import ucux.app.browser.InnerBrowserChromeClient
import ucux.app.browser.InnerBrowserChromeClientListener
import ucux.app.browser.InnerBrowserClient
import ucux.app.browser.InnerBrowserClientListener
import ucux.app.utils.IntentUtil
import ucux.app.views.widgets.ChartContentView
import ucux.core.integration.imageloader.ImageLoader
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.entity.common.SubApp
import ucux.entity.common.SubAppCategory
import ucux.entity.common.SubAppDetail
import ucux.enums.ContentType
import ucux.res.ResConfig

class SubAppAdapter(val context: Context) : BaseRecyclerAdapter<SubAppWrapper, SubAppAdapter.ViewHolder>() {

    /**
     * Read only inside settingWebView while a holder is being created; it is cast to both browser
     * listener types, and while it is still null the clients get a null listener.
     */
    private var subAppFragment: SubAppFragment? = null

    override fun getItemViewType(position: Int): Int {
        // Delegates to the wrapper, so the value here is the same one onCreateViewHolder switches
        // on.
        return data[position].itemViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubAppAdapter.ViewHolder {
        val viewHolder: SubAppAdapter.ViewHolder
        when (viewType) {
            SubAppWrapper.VIEW_TYPE_LAYOUT_1X2 -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_sub_app_1x2, parent, false)
                viewHolder = ViewHolder(itemView)
            }
            SubAppWrapper.VIEW_TYPE_LAYOUT_1X4 -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_sub_app_1x4, parent, false)
                viewHolder = ViewHolder(itemView)
            }
            SubAppWrapper.VIEW_TYPE_LAYOUT_2X4 -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_sub_app_2x4, parent, false)
                viewHolder = ViewHolder(itemView)
            }
            SubAppWrapper.VIEW_TYPE_LAYOUT_TITLE -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_sub_app_title, parent, false)
                viewHolder = ViewHolder(itemView)
            }
            SubAppWrapper.VIEW_TYPE_LAYOUT_EDIT -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_sub_app_edit, parent, false)
                viewHolder = ViewHolder(itemView)
            }
            SubAppWrapper.VIEW_TYPE_LAYOUT_WEB_PAGE-> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_sub_app_web_page, parent, false)
                viewHolder = ViewHolder(itemView)
            }
            // Fold rows reuse the 1x2 layout; bindFoldApp then fills it from the category rather
            // than from a single app.
            SubAppWrapper.VIEW_TYPE_LAYOUT_FOLD -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_sub_app_1x2, parent, false)
                viewHolder = ViewHolder(itemView)
            }
            SubAppWrapper.VIEW_TYPE_WRAP_LINE -> {
                // A line break is a bare full-width View of zero height, so it takes a grid row
                // without drawing anything.
                val itemView = View(context)
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                itemView.layoutParams = layoutParams
                viewHolder = ViewHolder(itemView)
            }
            else -> {
                // Any unrecognised view type falls back to the 1x1 layout.
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_sub_app_1x1, parent, false)
                viewHolder = ViewHolder(itemView)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A bind that throws is only printed, and the row keeps whatever its views held before.
        try {
            holder.bindValue(data[position])
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Meant to be set on the GridLayoutManager, so each position spans as many columns as its
     * wrapper's spanSize says.
     */
    fun getSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return data[position].spanSize
            }
        }
    }

    fun addOrReplaceWebPage(recyclerView: RecyclerView, html: String?, height: Int) {
        // A null html is passed on as an empty string.
        val w = SubAppWrapper.convertWebPage(html ?: "", height)
        // The web page item only ever sits at position 0. If it is already there, it is replaced
        // and its laid-out holder loads the new URL; the item is not added again. If that row is
        // not laid out, findViewHolderForAdapterPosition returns null and the holder loads the new
        // URL when the row is next bound.
        if (data.isNotEmpty() && data[0].isWebPage) {
            data[0] = w
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(0) as ViewHolder?
            viewHolder?.bindValue(w)
        } else {
            this.add(0, w)
        }
    }

    fun removeWebPage() {
        // Only a web page at position 0 is removed; the webView reference is cleared with it, and
        // any other first item is left alone.
        if (data.isNotEmpty() && data[0].isWebPage) {
            this.remove(0)
            webView = null
        }
    }

    /**
     * Set from a holder's init whenever its layout contains a WebView, so it refers to the most
     * recently created web page holder.
     */
    var webView: WebView? = null
        private set

    fun setSupAppFragment(fragment: SubAppFragment) {
        this.subAppFragment = fragment
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        //        app icon
        private val ivIcon: ImageView?
        //        app title
        private val tvTitle: TextView?
        //        section title
        private val tvSectionTitle: TextView?
        //        sub title
        private val tvSubTitle: TextView?
        //        edit
        val editView: View?
        //        badge point
        private val badgeView: ImageView?
        //        web view
        private val webView: WebView?
        //        banner
        private var banner: ConvenientBanner<SubAppDetail>? = null
        //        url of the web page loaded
        private var webPageUrl: String? = null

        init {
            // The safe casts return null where the layout lacks the id, which is why every bind
            // method guards with ?. or !! before touching a view.
            ivIcon = itemView.findViewById(R.id.iv_icon) as? ImageView
            tvTitle = itemView.findViewById(R.id.tv_title) as? TextView
            tvSectionTitle = itemView.findViewById(R.id.tv_section_title) as? TextView
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title) as? TextView
            editView = itemView.findViewById(R.id.edit)
            badgeView = itemView.findViewById(R.id.badgePoint) as? ImageView
            // The WebView id comes from the ucux.bl resource class rather than this app's R.
            webView = itemView.findViewById(ucux.bl.R.id.webview) as? WebView
            banner = itemView.findViewById(R.id.banner) as? ConvenientBanner<SubAppDetail>
            banner?.let {
                // The two drawables are the unfocused and focused page dots, and looping is
                // switched off, so a banner with only one page does not scroll.
                it.setPageIndicator(intArrayOf(R.drawable.page_indicator_unfocused, R.drawable.page_indicator_focused))
                it.setCanLoop(false)
            }
            webView?.let {
                this@SubAppAdapter.webView = it
                settingWebView(it)
            }
        }

        fun bindValue(wrapper: SubAppWrapper) {
            val viewType = wrapper.itemViewType

            // Checks run in this order, so a wrapper flagged as a category title is bound as a
            // title even if other flags are also set. Only wrappers with none of these flags reach
            // bindMultiTypeSubApp.
            when {
                wrapper.isCategoryTitle -> {
                    bindGroupTitle(wrapper.subAppCategory!!)
                }
                wrapper.isEditView -> {
                    bindEdit()
                }
                wrapper.isWebPage -> {
                    // The holder keeps the URL it loaded, so rebinding the same page does not
                    // reload it, while a page replaced by addOrReplaceWebPage loads its new URL.
                    if (webPageUrl != wrapper.webPageUrl) {
                        bindWebPage(wrapper.webPageUrl, wrapper.webPageHeight)
                        webPageUrl = wrapper.webPageUrl
                    }
                }
                wrapper.isFoldView -> {
                    bindFoldApp(wrapper.subAppCategory!!)
                }
                else -> {
                    bindMultiTypeSubApp(viewType, wrapper)
                }
            }
        }

        /**
         * Returns true when any detail of the app carries a non-empty notify message, and false
         * for a null app or a null or empty detail list.
         */
        private fun isExistNotifyMsg(subApp: SubApp?): Boolean {
            if (subApp != null && subApp.subAppDetails != null && subApp.subAppDetails.isNotEmpty()) {
                for (detail in subApp.subAppDetails) {
                    if (!detail.notifyMsg.isNullOrEmpty()) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Among details that have a notify message, returns the one with the largest ID. maxBy
         * returns null when none has one. Example: details with IDs 3 and 7 where only 3 has a
         * message gives detail 3.
         */
        private fun fetchSubAppDetail(subApp: SubApp?): SubAppDetail? {
            if (subApp != null && subApp.subAppDetails != null && subApp.subAppDetails.isNotEmpty()) {
                return subApp.subAppDetails
                        .filter { !it.notifyMsg.isNullOrEmpty() }
                        .maxBy { it.getID() }
            }
            return null
        }

        private fun bindFoldApp(subAppCategory: SubAppCategory) {
            tvTitle?.text = subAppCategory.name

            tvSubTitle?.let {
                // Takes the newest messaged detail of each app in the category, then the one with
                // the highest ID across all apps. A null detail has its ID replaced by orDefault()
                // before comparing.
                val notifyMsg = subAppCategory.subAppList
                        .map { fetchSubAppDetail(it) }
                        .maxBy { it?.getID().orDefault() }?.notifyMsg
                if (notifyMsg.isNullOrEmpty()) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    it.text = notifyMsg
                }
            }

            ivIcon?.loadImageUrl(subAppCategory.Icon, ResConfig.DEF_SUB_APP)

            badgeView?.let {
                // The badge is shown when at least one app in the category is new. A null app list
                // counts as no new app.
                val isNew = subAppCategory.subAppList?.any { it.isNew } ?: false
                it.visibility = if (isNew) View.VISIBLE else View.GONE
            }
        }

        private fun bindWebPage(webPageUrl: String, webPageHeight: Int) {
            // Restores the full height in case this recycled holder was collapsed before.
            // webPageHeight does not affect the layout here.
            hideItemView(false)
            //load webPageUrl
            webView?.loadUrl(webPageUrl)
        }

        private fun bindEdit() {
            editView!!.setOnClickListener {
                // Opens the add-sub-app screen from the edit view's own context; the listener is
                // set again on every bind.
                IntentUtil.runAddSubAppActy(editView!!.context, 1, 0L)
            }
        }

        private fun bindGroupTitle(subAppCategory: SubAppCategory) {
            // A title row is collapsed only when its category hides its name and it is the first
            // row. Example: isShowName false at position 3 is still shown. Both branches set the
            // height because recycled holders keep the height from their last bind.
            if (subAppCategory.isShowName) {
                hideItemView(false)
            } else {
                if (adapterPosition != 0) {
                    hideItemView(false)
                } else {
                    hideItemView(true)
                }
            }
            tvSectionTitle!!.text = subAppCategory.name ?: ""
        }

        /**
         * Collapses by setting the height to 0 rather than hiding the view, so the row keeps its
         * place in the adapter and grid. Passing false restores WRAP_CONTENT.
         */
        private fun hideItemView(hide: Boolean) {
            val params = itemView.layoutParams
            val height = if (hide) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = height
            itemView.layoutParams = params
        }

        private fun bindMultiTypeSubApp(viewType: Int, wrapper: SubAppWrapper) {
            when {
                viewType == SubAppWrapper.VIEW_TYPE_WRAP_LINE -> {
                    // line breaks have nothing to bind
                }
                // A 2x4 row only ever renders chart content; any other content type collapses the
                // row.
                viewType == SubAppWrapper.VIEW_TYPE_LAYOUT_2X4 -> {
                    if (wrapper.subApp!!.contType == ContentType.Chart.value) {
                        bindChartBanner(wrapper.subApp)
                    } else {
                        hideItemView(true)
                    }
                }
                viewType == SubAppWrapper.VIEW_TYPE_LAYOUT_1X4 -> {
                    bindSubApp1x4(wrapper.subApp)
                }
                viewType == SubAppWrapper.VIEW_TYPE_LAYOUT_1X2 || wrapper.isFoldView -> {
                    bindSubApp1x2(wrapper.subApp)
                }
                else -> {
                    bindSubApp(wrapper.subApp)
                }
            }

        }

        private fun bindSubApp1x4(subApp: SubApp?) {
            subApp?.let {
                bindSubApp(subApp)
            }
        }

        /**
         * Unlike fetchSubAppDetail, looks only at the first detail, which is also the one
         * bindSubApp1x2 shows.
         */
        private fun isNotifyMsgExist(subApp: SubApp?): Boolean {
            if (subApp != null && subApp.subAppDetails != null && subApp.subAppDetails.isNotEmpty()) {
                val subAppDetail = subApp.subAppDetails[0]
                if (!TextUtils.isEmpty(subAppDetail.notifyMsg)) {
                    return true
                }
            }
            return false
        }

        private fun bindSubApp1x2(subApp: SubApp?) {
            subApp?.let {
                if (isNotifyMsgExist(it)) {
                    // The 1x2 layout is expected to contain tv_sub_title; these !! calls throw
                    // otherwise, and onBindViewHolder catches and prints the error.
                    tvSubTitle!!.visibility = View.VISIBLE
                    tvSubTitle!!.text = it.subAppDetails[0].notifyMsg
                } else {
                    tvSubTitle!!.visibility = View.GONE
                }
                bindSubApp(subApp)
            }
        }

        private fun bindSubApp(subApp: SubApp?) {
            subApp?.let {
                tvTitle?.text = it.name

                ivIcon?.let {
                    // Cancels any image request still tied to this ImageView before starting a new
                    // one, so a recycled row should not end up with an earlier app's icon.
                    ImageLoader.cancel(ivIcon)
                    SubAppBiz.loadAppIcon(subApp, ivIcon!!)
                }

                badgeView?.let {
                    // The badge visibility is set on every bind, so a recycled row does not keep a
                    // previous app's badge.
                    it.visibility = if (subApp.isNew) View.VISIBLE else View.GONE
                }
            }
        }

        private fun bindChartBanner(subApp: SubApp?) {
            subApp?.let {
                val subAppDetails = it.subAppDetails
                if (subAppDetails == null || subAppDetails.isEmpty()) {
                    hideItemView(true)
                } else {
                    hideItemView(false)
                    // A throwaway ChartContentView is filled with the first detail's chart and
                    // measured with no size limit to find its natural height. The banner is then
                    // sized to that height, so every page gets the first page's height.
                    val view = ChartContentView(context)
                    view.bindValue(subAppDetails[0].chartContent)
                    view.measure(View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.UNSPECIFIED))
                    val layoutParams = banner!!.layoutParams
                    layoutParams.height = view.measuredHeight
                    banner!!.layoutParams = layoutParams
                    banner!!.setPages(CBViewHolderCreator { ChartBannerHolderView() }, subAppDetails)
                    // Page dots are hidden when there is only one detail.
                    banner!!.setPointViewVisible(subAppDetails.size != 1)
                }
            }
        }
    }

    /**
     * Called once for each web page holder from its init, before any URL is loaded into it.
     */
    private fun settingWebView(wv: WebView) {
        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
                // Remote debugging of web contents is turned on only when BrowserBiz.isBackDoor()
                // says so. The call exists only from KitKat onward, hence the version check.
                WebView.setWebContentsDebuggingEnabled(BrowserBiz.isBackDoor())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            // If the context is not an Activity, this cast throws and, since everything below sits
            // in the same try, no client or setting is applied; the error is only printed.
            val act = context as Activity
            wv.webChromeClient = InnerBrowserChromeClient(act, wv, subAppFragment as InnerBrowserChromeClientListener?)
            wv.webViewClient = InnerBrowserClient(act, wv, subAppFragment as InnerBrowserClientListener?)
            wv.requestFocusFromTouch()
            val settings = wv.settings
            // The app's browser agent is appended to the default user agent, with a semicolon on
            // each side.
            settings.userAgentString += ";" + UXApp.instance().pfConfigs.getBrowserUserAgent() + ";"
            settings.useWideViewPort = true
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            settings.displayZoomControls = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            settings.loadWithOverviewMode = true
            settings.setSupportMultipleWindows(true)
            settings.domStorageEnabled = true
            settings.setAppCacheEnabled(true)
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            // 设置可以访问地理位置
            settings.setGeolocationEnabled(true)
            // Images load on their own only from API 19 up; on older versions this turns automatic
            // image loading off.
            settings.loadsImagesAutomatically = (Build.VERSION.SDK_INT >= 19)
            if (Build.VERSION.SDK_INT >= 17) {
                settings.mediaPlaybackRequiresUserGesture = false
            }
            if (Build.VERSION.SDK_INT >= 21) {
                // From API 21, pages may load some insecure sub-resources under the platform's
                // compatibility rules instead of blocking all mixed content.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        } catch (iae: Throwable) {
            iae.printStackTrace()
        }
    }
}
