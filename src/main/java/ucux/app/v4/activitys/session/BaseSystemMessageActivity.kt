/*
 * Base screen for system-message lists. onCreate runs a fixed setup order: subclass hooks around
 * view binding, then an asynchronous load, then clearing the session's unread count. Subclasses
 * supply the Observable of messages, the delete-all action and the unread reset. The loaded list
 * replaces the adapter's contents, and a non-null result also reveals a delete button in the nav
 * bar. Tapping a row opens the action or url of its content through UriResolver.
 */
package ucux.app.v4.activitys.session

import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenrovio.android.util.dip

import rx.Observable
import rx.Subscriber

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.R
import ucux.app.adapters.SysMsgAdapter
import ucux.app.managers.uri.UriResolver
import ucux.core.mgr.AlertBuilder
import ucux.core.net.base.apiScheduler
import ucux.entity.base.SystemMessageData
import ucux.entity.content.ChartContent
import ucux.entity.content.SysMsgContent
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.printDebug
import ucux.frame.app.showExceptionMsg
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil

/**
 * 系统消息列表基类
 * <p/>
 * 不考虑存在 [ChartContent] 与 [SysMsgContent]共存情况
 */
abstract class BaseSystemMessageActivity<T : SystemMessageData> : BaseActivityWithSkin() {

    /**
     * These lateinit views are assigned in initViews, so they are not set yet inside
     * beforeInitViews; reading them there throws.
     */
    protected lateinit var navTitle: TextView
    protected lateinit var pbLoading: ProgressBar
    protected lateinit var emptyView: TextView
    protected lateinit var lvContent: ListView
    protected lateinit var mAdapter: SysMsgAdapter
    /**
     * Stays null until the first non-null load result creates the button.
     */
    private var deleteButton: ImageButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception from the setup sequence is passed to AppUtil.onActivityLoadError, not
        // rethrown.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_listview)
            applyThemeColorStatusBar()
            beforeInitViews()
            initViews()
            afterInitViews()
            // The load must start after initViews because its subscriber uses lvContent,
            // pbLoading, emptyView and mAdapter.
            initDataAsync()
            clearSessionUnreadCountOnCreate()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    protected abstract fun beforeInitViews()

    protected abstract fun afterInitViews()

    /**
     * The subscription is registered with addSubscription. onStart shows the spinner, onNext fills
     * the list, and onCompleted or onError hides the spinner.
     */
    protected fun initDataAsync() {
        val subscription = createInitDataAsyncTask()
                .apiScheduler()
                .subscribe(object : Subscriber<List<T>>() {
                    override fun onStart() {
                        super.onStart()
                        // Detaching the empty view while loading keeps the empty text from showing
                        // under the spinner. onNext attaches it again.
                        lvContent.emptyView = null
                        pbLoading.visibility = View.VISIBLE
                    }

                    override fun onCompleted() {
                        pbLoading.visibility = View.GONE
                    }

                    override fun onError(e: Throwable) {
                        pbLoading.visibility = View.GONE
                        AppUtil.showExceptionMsg(mActivity, e)
                    }

                    override fun onNext(sysMsgs: List<T>?) {
                        lvContent.emptyView = emptyView
                        // A null emission empties the list and does not add or show the delete
                        // button.
                        if (sysMsgs == null) {
                            mAdapter.clear()
                        } else {
                            // The delete button is added to the nav bar on the first non-null
                            // result only and shown again on later ones, so loads stack no extra buttons.
                            addDeleteButton()
                            mAdapter.replaceAll(sysMsgs)
                        }
                    }
                })
        addSubscription(subscription)
    }

    /**
     * If the button already exists, it is only made visible again and the method returns early.
     */
    private fun addDeleteButton() {
        deleteButton?.let {
            it.visibility = View.VISIBLE
            return
        }
        val deleteBtm = ImageButton(this)
        deleteButton = deleteBtm
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        deleteBtm.layoutParams = lp
        // At least 48dp square, so the icon-only button keeps a usable touch area.
        deleteBtm.minimumWidth = dip(48.0f)
        deleteBtm.minimumHeight = dip(48.0f)
        deleteBtm.setBackgroundResource(0)
        deleteBtm.setImageResource(R.drawable.delete_icon)
        deleteBtm.setPadding(dip(8.0f), 0, dip(8.0f), 0)
        (findViewById(R.id.navBar) as RelativeLayout).addView(deleteBtm)
        deleteBtm.setOnClickListener { v -> onDeleteMessageButtonClick(v) }
    }

    /**
     * view is the delete button itself. After confirmation the button is hidden, and it reappears
     * on the next non-null load through addDeleteButton.
     */
    private fun onDeleteMessageButtonClick(view: View?) {
        try {
            AlertBuilder.buildAlert(this,
                    "是否清空本地消息",
                    null,
                    Pair("清空", { dialog: SweetAlertDialog ->
                        DialogUtil.hideDialog(dialog)
                        // The dialog is hidden before the subclass clears messages. The adapter is
                        // not cleared here.
                        deleteAllMessage()
                        view?.visibility = View.GONE
                    }),
                    null,
                    false,
                    false,
                    true)
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)
        }
    }

    protected abstract fun deleteAllMessage()

    /**
     * Open so subclasses can change back navigation. Errors from finish are only printed.
     */
    protected open fun onBackClick() {
        try {
            mActivity.finish()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The status bar is recolored whenever the skin changes.
     */
    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    /**
     * Each emitted list replaces the whole adapter contents. A null item clears them.
     */
    protected abstract fun createInitDataAsyncTask(): Observable<List<T>>

    protected abstract fun clearSessionUnreadCountOnCreate()

    private fun initViews() {
        findViewById<View>(ucux.bl.R.id.navBack)?.setOnClickListener { onBackClick() }
        navTitle = findViewById(ucux.bl.R.id.navTitle) as TextView
        pbLoading = findViewById(R.id.loading) as ProgressBar
        lvContent = findViewById(ucux.live.R.id.listView) as ListView

        val padding = resources.getDimension(R.dimen.margin_view).toInt()

        lvContent.setPadding(padding, padding, padding, padding)
        lvContent.clipChildren = false
        lvContent.clipToPadding = false
        lvContent.setBackgroundColor(ResourcesCompat.getColor(resources, android.R.color.transparent, null))

        // ListView positions count header views, so they are subtracted. With one header, position
        // 3 maps to adapter item 2.
        lvContent.setOnItemClickListener { adapter, _, position, _ ->
            try {
                val data = mAdapter.getItem(position - lvContent.headerViewsCount)
                val content = data.baseContent
                // ChartContent opens its action and SysMsgContent opens its url. A null or empty
                // target does nothing, and any other content type is only logged.
                when (content) {
                    is ChartContent -> {
                        if (!content.action.isNullOrEmpty()) {
                            UriResolver.resolver(mActivity, content.action)
                        }
                    }
                    is SysMsgContent -> {
                        if (!content.url.isNullOrEmpty()) {
                            UriResolver.resolver(mActivity, content.url)
                        }
                    }
                    else -> {
                        printDebug("无法识别的content type", "BaseSystemMessageActivity")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.showExceptionMsg(this)
            }
        }

        emptyView = findViewById(R.id.empty_view) as TextView
        // The adapter is created last in initViews. Any subclass access to mAdapter must come
        // after this point, for example in afterInitViews.
        mAdapter = SysMsgAdapter(this)
        lvContent.adapter = mAdapter
    }
}
