/*
 * Shows the signed-in user's name, phone and avatar in a sized header above a list of app menus,
 * and opens the chosen menu when an item is tapped. initViews sizes the header and avatar and
 * seeds the adapter with menus from the local database. It then calls onRefresh, which fetches
 * menus from the API and replaces the adapter's list through renderRefreshResult. onResume
 * re-reads the cached user on every resume and binds it to the header. The avatar view's tag holds
 * the last loaded avatar URL, so an unchanged picture is not loaded again.
 */
package ucux.app.v4.activitys.user.mine

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrovio.android.util.dip
import com.fenrovio.isUrl
import ms.view.CircleImageView
import rx.Subscription
import ucux.app.R
import ucux.app.v4.activitys.common.menudisplay.MenuActProcessor
import ucux.app.v4.activitys.common.menudisplay.MenuDisplayAdapter
import ucux.app.v4.activitys.common.menudisplay.MenuItemDecoration
import ucux.app.v4.activitys.home.HomeActivity
import ucux.core.integration.imageloader.ImageLoader
import ucux.core.net.base.apiScheduler
import ucux.entity.base.AppMenu
import ucux.frame.activity.base.impl.UxFragment
import ucux.frame.api.PublicApi
import ucux.frame.biz.UserBiz
import ucux.frame.manager.SkinRes
import ucux.frame.util.AppUtil
import ucux.impl.MenuDisplay
import ucux.mgr.cache.AppDataCache

class MineFragment : UxFragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: MenuDisplayAdapter

    lateinit var backdropView: ImageView
    lateinit var navBack: View
    lateinit var telText: TextView
    lateinit var nameText: TextView
    lateinit var avatarView: CircleImageView


    override fun onCreateContentView(inflater: LayoutInflater?,
                                     container: ViewGroup?,
                                     savedInstanceState: Bundle?): View {
        // Falls back to the system inflater when the framework passes null.
        val inflater2: LayoutInflater = inflater
                ?: context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater2.inflate(R.layout.fragment_mine_dinymic, container, false)
    }
    override fun initViews(view: View) {

        this.recyclerView = view.findViewById(R.id.recycler) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        // The list starts with menus from the local query for 1, or an empty list, so it has
        // content before onRefresh asks the API for the same group.
        mAdapter = MenuDisplayAdapter(view.context, ::onMenuClick
                , UserBiz.queryAppMenusDB(1) ?: arrayListOf())
        recyclerView.addItemDecoration(
                MenuItemDecoration.create(view.context,
                        MenuItemDecoration.createCheck(mAdapter), true))
        recyclerView.adapter = mAdapter

        // The header is half the screen width: a 1080 px screen gives 540 px, and inside
        // MineActivity a 63 px status bar raises it to 603 px.
        var bdHeight = view.resources.displayMetrics.widthPixels / 2
        if (isAttachToMineActivity()) {
            //根据系统的状态动态调整高度.
            val sbSize: Int = run {
                val res = view.context.resources
                val resId = res.getIdentifier("status_bar_height", "dimen", "android")
                // getIdentifier returns 0 when the dimension is missing, so the status bar size
                // then counts as 0.
                return@run if (resId > 0) res.getDimensionPixelSize(resId) else 0
            }
            //调整导航栏上边距
            val navBarView = view.findViewById<View>(R.id.r_lot_head)
            val lp = navBarView.layoutParams as ConstraintLayout.LayoutParams
            // The bar sits below the status bar, but never less than 20dp from the top.
            lp.topMargin = Math.max(sbSize, dip(view.context, 20f))
            navBarView.layoutParams = lp
            bdHeight += sbSize
        }
        //调整bg区域高度
        val bgLayoutView = view.findViewById<View>(R.id.appBarLayout)
        val lp = bgLayoutView.layoutParams
        lp.height = bdHeight
        bgLayoutView.layoutParams = lp

        this.backdropView = view.findViewById(R.id.backdrop) as ImageView
        // Keeps the image at least as tall as its container.
        backdropView.minimumHeight = bdHeight
        SkinRes.applyUserTopBgSkinAttr(skinDelegate, this.backdropView, true)
        backdropView.setImageDrawable(SkinRes.buildMineBgDrawable(view.context))
        this.navBack = view.findViewById<View>(R.id.navBack)
        // Inside HomeActivity the back button is hidden but keeps its space; anywhere else it
        // finishes the host activity.
        if (isAttachToHome()) {
            this.navBack.visibility = View.INVISIBLE
        } else {
            this.navBack.visibility = View.VISIBLE
            this.navBack.setOnClickListener { activity.finish() }
        }
        this.nameText = view.findViewById(R.id.name_text) as TextView
        this.telText = view.findViewById(R.id.mobile_text) as TextView
        this.avatarView = view.findViewById(R.id.head_image) as CircleImageView
        // The avatar is a fifth of the screen width, capped at 180 px: 720 px gives 144, and 1080
        // px gives 216, so the cap of 180 applies.
        val headImgWidth = Math.min(view.resources.displayMetrics.widthPixels / 5, 180)
        val headImgLp = avatarView.layoutParams as ConstraintLayout.LayoutParams
        headImgLp.width = headImgWidth
        headImgLp.height = headImgWidth
        avatarView.layoutParams = headImgLp

        // This must run after mAdapter is set, since a result calls mAdapter.replaceAll.
        onRefresh()
    }

    private fun bindViewData() {
        val user = AppDataCache.instance().user
        // With no cached user, the header keeps whatever it last showed.
        user?.apply {
            nameText.text = this.name
            telText.text = this.tel
            loadHeadImg(this.pic)
        }
    }

    override fun onResume() {
        super.onResume()
        // Errors while binding are printed and swallowed so that resuming does not crash.
        try {
            this.bindViewData()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }


    private fun loadHeadImg(headUrl:String?){
        //避免已经加载的头像一遍一遍加载
        val headUrlCache = this.avatarView.getTag(R.id.tag_data) as? String
        // Reloads only when no URL is cached or it differs from the new one. An empty tag with a
        // null URL still passes, so the placeholder is set again.
        if(headUrlCache.isNullOrEmpty() || headUrlCache != headUrl){

            // Null, empty or non-URL values cancel any pending load, clear the cached URL and show
            // the placeholder.
            if (headUrl == null || headUrl.isEmpty() || !headUrl.isUrl()) {
                ImageLoader.cancel(this.avatarView)
                this.avatarView.setTag(R.id.tag_data, "")
                this.avatarView.setImageResource(R.drawable.skin_ph_avatar)
            }else {
                ImageLoader.loadProfile(headUrl,this.avatarView)
                // Caching the URL here makes a later call with the same URL skip loading.
                this.avatarView.setTag(R.id.tag_data,headUrl)
            }
        }
    }

    private fun isAttachToMineActivity(): Boolean {
        // Only an exact class match counts; a subclass of MineActivity returns false.
        return activity != null && activity.javaClass == MineActivity::class.java
    }

    private fun isAttachToHome(): Boolean {
        return activity != null && activity.javaClass == HomeActivity::class.java
    }

    fun onRefresh() {
        val subs: Subscription = PublicApi.getUserAppMenus(1)
                .apiScheduler()
                .subscribe({ data ->
                    renderRefreshResult(data, false)
                }, { ex ->
                    AppUtil.showExceptionMsg(this@MineFragment.context, ex)
                })
        // The subscription goes to subsDelegate, where it is tracked with the fragment's other
        // subscriptions.
        subsDelegate.addSubscription(subs)
    }

    fun renderRefreshResult(data: List<AppMenu>?, hasMore: Boolean) {
        // The whole list is replaced with the result, not appended to.
        mAdapter.replaceAll(data)
    }

    private fun onMenuClick(data: MenuDisplay) {
        // Only AppMenu items are handled; any other MenuDisplay is ignored.
        if (data is AppMenu)
            menuProcessor.process(activity as Activity, data.ActType, data.Url)
    }

    /**
     * The processor is created on the first menu click.
     */
    private val menuProcessor: MenuActProcessor by lazy { MenuActProcessor() }
}
