/*
 * Shows a bottom-anchored dialog that lists screen-cast devices found by the host activity and
 * passes the chosen one back to it. The host is captured in onAttach only if it implements
 * ScreenCastBrowserInteraction. Building the view sets an initial state from Wi-Fi connectivity,
 * starts browsing with browserListener and registers a network receiver on the application
 * context. Browse results and errors flow through the listener into the state methods, which set
 * the status text, loading indicator and adapter contents. A row tap is mapped back to its adapter
 * item and handed to the host, and onDetach stops browsing and unregisters the receiver.
 */
package ucux.mdl.media.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.util.getNetWorkName
import com.fenrovio.android.util.isWifiConnected
import com.fenrovio.util.isNullOrEmpty

import ucux.core.app.CoreApp
import ucux.live.R
import ucux.mdl.common.CommonSupport
import ucux.mdl.media.post.screencast.ScreenCastBrowseListener
import ucux.mdl.media.post.screencast.ScreenCastServiceInfo

class ScreenCastBrowserDialog : DialogFragment() {

    /**
     * Stays null when the host doesn't implement the interface; every use is null-safe, so the
     * dialog then shows its states but never browses or reports a selection.
     */
    private var mInteraction: ScreenCastBrowserInteraction? = null
    /**
     * Registered on the application context rather than the fragment, so it must be removed
     * explicitly; kept here so unregisterNetReceiver can find it.
     */
    private var mNetworkReceiver: BroadcastReceiver? = null
    /**
     * Cached so that a repeated onCreateView returns the same view without running initContentView
     * again, which would restart browsing and re-register the receiver.
     */
    private var mContentView: View? = null

    private lateinit var mAlertText: TextView
    private lateinit var mStateText: TextView
    private lateinit var mLoadingView: View
    private lateinit var mRecyclerView: RecyclerView
    private var mAdapter: MyServiceInfoAdapter? = null

    companion object {
        /*              热点连接状态改变           */
        private const val WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED"

        @JvmStatic
        fun newInstance(): ScreenCastBrowserDialog {
            return ScreenCastBrowserDialog()
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is ScreenCastBrowserInteraction) {
            mInteraction = context
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        // requestFeature must run before the dialog's content is set, and DialogFragment sets it
        // in super.onActivityCreated, so this call has to come first.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)

        val window = dialog!!.window!!
        window.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(Color.TRANSPARENT)

        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setGravity(Gravity.BOTTOM)
        // The attributes are assigned back so the width and height changes reach the window.
        window.attributes = lp
        window.setWindowAnimations(R.style.PushDownAnim)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mContentView == null) {
            initContentView(context!!, inflater, container)
        }
        return mContentView
    }

    private fun initContentView(context: Context, inflater: LayoutInflater, container: ViewGroup?) {
        val view = inflater.inflate(R.layout.screencast_dialog_interaction, container, false)
        mContentView = view
        mStateText = view.findViewById(R.id.stateText)
        mAlertText = view.findViewById(R.id.alertText)
        view.findViewById<View>(R.id.closeBtn).setOnClickListener { dismiss() }
        mLoadingView = view.findViewById(R.id.loadingView)

        mRecyclerView = view.findViewById(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = MyServiceInfoAdapter(context)
        mRecyclerView.adapter = mAdapter

        val helpView = view.findViewById<View>(R.id.helpBtn)
        val helpUrl = CommonSupport.getBiz().getLBHelpLink()
        // The help button is hidden when the link is null or empty, and otherwise opens the link
        // through the app delegate.
        if (helpUrl.isNullOrEmpty()) {
            helpView.visibility = View.GONE
        } else {
            helpView.visibility = View.VISIBLE
            helpView.setOnClickListener {
                CoreApp.instance().funcDelegate.resolveUrl(it.context, helpUrl)
            }
        }
        // Runs after every view above is found, because the state setters write to them.
        initViewState()
        registerNetReceiver()
    }

    private fun unregisterNetReceiver() {
        mNetworkReceiver?.let {
            CoreApp.instance().applicationContext.unregisterReceiver(it)
            mNetworkReceiver = null
        }
    }

    private fun registerNetReceiver() {
        // Removing any earlier receiver first means a second call never leaves two receivers
        // registered.
        unregisterNetReceiver()
        mNetworkReceiver = NetworkReceiver()
        val filter = IntentFilter()
        filter.addAction(WIFI_AP_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        CoreApp.instance().applicationContext.registerReceiver(mNetworkReceiver, filter)
    }

    private inner class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // A null intent or missing action ends here without touching the views.
            if (action.isNullOrEmpty()) {
                return
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action, ignoreCase = true) ||
                    WIFI_AP_STATE_CHANGED_ACTION.equals(action, ignoreCase = true)) {
                // Only the alert hint is refreshed; the status text, loading indicator and running
                // browse keep their current state.
                updateStateAndAlertText()
            }
        }
    }

    override fun onDetach() {
        // Each cleanup step has its own try, so a throw from stopBrowse still lets the receiver be
        // unregistered.
        try {
            mInteraction?.stopBrowse()
            mInteraction = null
        } catch (th: Throwable) {
        }
        try {
            unregisterNetReceiver()
        } catch (th: Throwable) {
        }
        super.onDetach()
    }

    private fun updateStateAndAlertText() {
        val appContext = CoreApp.instance()
        val hasWifi = appContext.isWifiConnected()
        if (hasWifi) {
            mAlertText.text = "请检查设备是否连接当前Wi-Fi(${context!!.getNetWorkName()})"
        } else {
            mAlertText.text = "请将手机和可投屏设备连接在同一热点网络（或WIFI）中"
        }
    }

    private fun initViewState() {
        // Chooses the initial state, for example showing the no-devices state on mobile data only,
        // yet browsing is still started below in both cases.
        val hasWifi = context!!.isWifiConnected()
        if (hasWifi) {
            setBrowseScreenCastState()
        } else {
            setDisableScreenCastState()
        }
        mInteraction?.startBrowse(browserListener)
    }

    private fun setDisableScreenCastState() {
        mStateText.text = "未发现可投屏设备"
        mLoadingView.visibility = View.GONE
        mAlertText.text = "请将手机和可投屏设备连接在同一热点网络（或WIFI）中"
    }

    private fun setBrowseScreenCastState() {
        mStateText.text = "正在搜索可投屏设备"
        mLoadingView.visibility = View.VISIBLE
        mAlertText.text = "请检查设备是否连接当前Wi-Fi(${context!!.getNetWorkName()})"
    }

    /**
     * The default message covers empty results and blank errors; the list is cleared so no stale
     * devices stay selectable.
     */
    private fun setUnavailableServiceInfoState(msg: String = "未发现可投屏设备") {
        mStateText.text = msg
        mLoadingView.visibility = View.GONE
        mAdapter!!.clear()
    }

    private fun setAvailableServiceInfoState(results: List<ScreenCastServiceInfo>) {
        mStateText.text = "选择要投屏的设备"
        mLoadingView.visibility = View.GONE
        mAdapter!!.replaceAll(results)
    }

    private val browserListener = object : ScreenCastBrowseListener {
        override fun onBrowseResult(results: List<ScreenCastServiceInfo>?) {
            // Both a null and an empty list lead to the unavailable state, so results is non-null
            // in the else branch.
            if (results.isNullOrEmpty()) {
                setUnavailableServiceInfoState()
            } else {
                setAvailableServiceInfoState(results!!)
            }
        }

        override fun onBrowseError(msg: String?) {
            if (msg.isNullOrBlank()) {
                setUnavailableServiceInfoState()
            } else {
                // An error message such as "timeout" is appended after the default text and a
                // colon.
                setUnavailableServiceInfoState("未发现可投屏设备:$msg")
            }
        }
    }

    internal fun onItemViewClick(v: View) {
        // The position is looked up at click time from the tapped child, so it stays correct after
        // replaceAll changes the list.
        val position = mRecyclerView.getChildAdapterPosition(v)
        val data = mAdapter!!.getItem(position)
        mInteraction?.onConnectServiceInfoSelect(data)
    }

    /**
     * Wraps a bare TextView built in code, with the service name as its only content.
     */
    class MyServiceInfoVH(val mView: TextView) : RecyclerView.ViewHolder(mView) {

        fun bindValue(data: ScreenCastServiceInfo) {
            mView.text = data.name
        }
    }

    inner class MyServiceInfoAdapter : QuickRecycleAdapter<ScreenCastServiceInfo, MyServiceInfoVH> {

        constructor(ctx: Context) : super(ctx)
        constructor(ctx: Context, datas: MutableList<ScreenCastServiceInfo>) : super(ctx, datas)

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyServiceInfoVH {
            val view = TextView(mCtx)
            view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Every row sends its clicks to the dialog, which turns the view back into an item
            // instead of capturing a position when the row is created.
            view.setOnClickListener(this@ScreenCastBrowserDialog::onItemViewClick)
            // setPadding takes pixels, so this vertical spacing changes with screen density.
            view.setPadding(0, 12, 0, 12)
            return MyServiceInfoVH(view)
        }

        /**
         * The holder is nullable in this signature, and binding is skipped when it is null.
         */
        override fun onBindViewHolder(holder: MyServiceInfoVH?, position: Int) {
            val data = getItem(position)
            holder?.bindValue(data)
        }
    }
}
