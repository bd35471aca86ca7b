/*
 * Puts browser chrome around the web view built by WebViewFragment: a navigation bar with title,
 * back-style close, page close, a more-menu popup and a commit button. onCreateContentView wraps
 * the base view in fragment_innerbrowser, and initViews wires the buttons to onClick and shows or
 * hides the close controls by the home-tab flag read from the arguments that newArgs builds. The
 * more menu is a lazily built RTPopWinUtil whose list items map to URIs handed to jsWebViewAction.
 * The commit button asks the page for its plugin content through UriBsHelper.jsCallBack.
 * Overridden base hooks set the title and the visibility of the navigation bar, the more and
 * commit buttons, and the back button after loading.
 */
package ucux.app.browser.v2

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ucux.app.R
import ucux.app.browser.InnerBrowserMenuAdapter
import ucux.app.entity.InnerBrowserEntity
import ucux.app.managers.uri.UriBsHelper
import ucux.app.utils.AppUtil
import ucux.frame.app.printDebug
import ucux.frame.app.showExceptionMsg
import ucux.frame.view.RTPopWinUtil

class InnerBrowserFragment : WebViewFragment() , View.OnClickListener, AdapterView.OnItemClickListener{

    internal var moreMenuAdapter: InnerBrowserMenuAdapter? = null

    var popWinUtil: RTPopWinUtil? = null

    private var mIsHomeTabType = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments come from newInstance; a missing key reads as true, the home-tab layout.
        mIsHomeTabType = arguments.getBoolean("extra_boolean", true)
    }

    override fun initViews(views: View?) {
        super.initViews(views)
        //close btn
        views?.findViewById<ImageButton>(R.id.btnNavClose)?.setOnClickListener(this)
        //close btn
        views?.findViewById<ImageButton>(R.id.closeBtn)?.setOnClickListener(this)
        //more btn
        views?.findViewById<ImageButton>(R.id.moreBtn)?.setOnClickListener(this)
        //commit button
        views?.findViewById<Button>(R.id.btn_commit)?.setOnClickListener(this)

        // Home-tab pages hide both close controls at first; hideLoadingView later reveals
        // btnNavClose once there is history to go back to.
        if(mIsHomeTabType){
            //如果为tab类型
            views?.findViewById<View>(R.id.navDivider)?.visibility = View.GONE
            views?.findViewById<ImageButton>(R.id.closeBtn)?.visibility = View.GONE
            views?.findViewById<ImageButton>(R.id.btnNavClose)?.visibility = View.GONE
        } else {
            //如果明确不是tab类型，则用户可以同时关闭菜单、页面
            views?.findViewById<View>(R.id.navDivider)?.visibility = View.VISIBLE
            views?.findViewById<ImageButton>(R.id.closeBtn)?.visibility = View.VISIBLE
            views?.findViewById<ImageButton>(R.id.closeBtn)?.setOnClickListener(this)
            views?.findViewById<ImageButton>(R.id.btnNavClose)?.visibility = View.VISIBLE
        }

    }

    /**
     * 重置数据并重新加载首页
     */
    fun resetData(data: InnerBrowserEntity){
        // Replaces the entity first, so the homeUrl loaded below is the new one, and clears the
        // history before that load.
        mData = data
        //清空历史
        mWebView.clearHistory()
        //加载最新页面
        loadUrl(mData.homeUrl)
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base web view becomes the last child of the inflated root and fills it; attachToRoot
        // is false because the fragment manager attaches the returned view.
        val superView = super.onCreateContentView(inflater, container, savedInstanceState)
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.fragment_innerbrowser, container, false) as ViewGroup
        view.addView(superView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT
        ))
        return view
    }

    override fun onClick(v: View?) {
        val ctx = context
        try {
            // Every branch runs inside the try, so a failing action is printed and shown to the
            // user instead of crashing.
            when(v?.id){
                com.coinsight.xyq.R.id.btnNavClose -> {
                    onBackPressed()
                }
                com.coinsight.xyq.R.id.closeBtn -> {
                    activity.finish()
                }
                com.coinsight.xyq.R.id.moreBtn -> {
                    onMoreClick()
                }
                com.coinsight.xyq.R.id.btn_commit -> {
                    // pluginCallBack comes from the base class; onCommitClick ignores it when it
                    // is null or empty.
                    onCommitClick(pluginCallBack)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }

    /**
     * Steps back through web history first and finishes the activity only when there is nothing
     * left to go back to; the activity's back key also ends up here.
     */
    fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            activity.finish()
        }
    }

    private fun onMoreClick() {
        // The popup is created once and reused, so its width and the web view height are read only
        // on first use; for example, a 1080 px wide screen gives a 432 px wide menu.
        if (popWinUtil == null) {
            popWinUtil = RTPopWinUtil(context)
            val width = (resources.displayMetrics.widthPixels * 0.4).toInt()
            popWinUtil?.create(width, ViewGroup.LayoutParams.WRAP_CONTENT, 11,
                    width, mWebView.height)
            popWinUtil?.listView?.onItemClickListener = this
        }

        // The adapter is also built once; later opens only switch it to the current mMoreMenuType,
        // so the menu follows the page type.
        if (moreMenuAdapter == null) {
            moreMenuAdapter = InnerBrowserMenuAdapter(context, mMoreMenuType)
            popWinUtil?.listView?.adapter = moreMenuAdapter
        } else {
            moreMenuAdapter!!.changeMenuTyle(mMoreMenuType)
        }

        popWinUtil?.update()
        popWinUtil?.showAsDropDown(view?.findViewById<ImageButton>(R.id.moreBtn), ViewGroup.LayoutParams.WRAP_CONTENT, 2)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            popWinUtil?.hide()

            // The popup is hidden first; positions without a URI then do nothing.
            val uri: Uri? = moreMenuAdapter?.getMenuUri(position)
            if (uri != null) {
                jsWebViewAction(mWebView, uri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }
    }

    private fun onCommitClick(jsMethod: String?) {
        // A null or empty callback name means the page registered none, so nothing is sent.
        if (jsMethod == null || jsMethod?.isEmpty() == true) {
            return
        }
        UriBsHelper.jsCallBack(mWebView, jsMethod, "insight.getPluginContent")
    }

    override fun setBrowserTitle(title: String?) {
        view?.findViewById<TextView>(R.id.navTitle)?.text = title
    }

    override fun renderForPluginUrl() {
        super.renderForPluginUrl()
        // The commit button becomes visible only when the base renders a plugin URL.
        view?.findViewById<Button>(R.id.btn_commit)?.visibility = View.VISIBLE
    }

    override fun setMoreMenuButtonVisibility(visibility: Int) {
        // Home-tab pages never show the more button, whatever visibility the base class asks for.
        if(mIsHomeTabType){
            view?.findViewById<ImageButton>(R.id.moreBtn)?.visibility = View.GONE
        }else{
            view?.findViewById<ImageButton>(R.id.moreBtn)?.visibility = visibility
        }
    }

    override fun setNavigationVisibility(visibility: Int) {
        view?.findViewById<RelativeLayout>(R.id.navBar)?.visibility = visibility
    }

    override fun hideLoadingView() {
        super.hideLoadingView()
        // Each time the loading view is hidden in home-tab mode, btnNavClose is shown only while
        // the web view can go back, so it returns the user to the first page.
        if(mIsHomeTabType){
            //如果首页tab类型，如果页面挑转页面了，则显示左上角dismiss按钮
            if(canGoBack()){
                view?.findViewById<ImageButton>(R.id.btnNavClose)?.visibility = View.VISIBLE
            }else{
                view?.findViewById<ImageButton>(R.id.btnNavClose)?.visibility = View.GONE
            }
            printDebug(""+view?.findViewById<ImageButton>(R.id.btnNavClose)?.visibility, TAG)
        }
    }

    companion object {
        /**
         * isHomeTabType defaults to false here, the same as in the activity's newIntent.
         */
        fun newInstance(data: InnerBrowserEntity, isHomeTabType:Boolean = false): InnerBrowserFragment{
            return InnerBrowserFragment().apply {
                arguments = newArgs(data, isHomeTabType)
            }
        }

        /**
         * Keys match the activity's intent extras, so the values it read pass on to the fragment
         * unchanged.
         */
        fun newArgs(data:InnerBrowserEntity, isHomeTabType:Boolean): Bundle {
            val it = Bundle()
            it.putParcelable("extra_data",data)
            it.putBoolean("extra_boolean",isHomeTabType)
            return it
        }
    }
}
