/*
 * Connects a host screen to a cast session. The host supplies the fragment manager, play URL,
 * control view and context through Interaction, and this class owns the ScreenCast instance.
 * onScreenCastClick opens the browser dialog, which calls back into startBrowse, stopBrowse and
 * onConnectServiceInfoSelect. Picking a device dismisses the dialog, stops local playback and
 * connects; once connected, the play URL is cast and the control view receives player events.
 * onDestroy releases the session.
 */
package ucux.mdl.media.ui

import android.content.Context
import android.support.v4.app.FragmentManager
import android.view.View

import ucux.core.app.CoreApp
import ucux.live.R
import ucux.mdl.media.post.screencast.ScreenCast
import ucux.mdl.media.post.screencast.ScreenCastBrowseListener
import ucux.mdl.media.post.screencast.ScreenCastConnectListener
import ucux.mdl.media.post.screencast.ScreenCastPlayerListener
import ucux.mdl.media.post.screencast.ScreenCastServiceInfo

class ScreenCastUISupport(val interaction: Interaction) : ScreenCastBrowserInteraction {


    //声明接口
    interface Interaction {

        fun getFragmentManager(): FragmentManager

        fun getPlayUrl(): String

        fun getControlView(): ScreenCastControlWrapperView

        fun stopCurrentPlayer()

        fun getContext(): Context

    }

    companion object {
        const val BROWSER_FRAGMENT_TAG = "screen_cast_dialog"
    }

    /**
     * Built lazily from the host context, so the cast instance is created only when something
     * first touches it.
     */
    private val mScreenCast by lazy { ScreenCast.createInstance(interaction.getContext()) }


    private var mCurrentDevice: ScreenCastServiceInfo? = null //当前连接

    init {
        // The buttons are wired during construction, so getControlView must already return a view
        // with these buttons when this object is built.
        interaction.getControlView().exitBtn.setOnClickListener { this@ScreenCastUISupport.onViewClick(it) }
        interaction.getControlView().backBtn.setOnClickListener { this@ScreenCastUISupport.onViewClick(it) }
        interaction.getControlView().switchBtn.setOnClickListener { this@ScreenCastUISupport.onViewClick(it) }
    }

    fun onDestroy() = mScreenCast.release()

    /**
     *控制按钮的点击
     */
    private fun onViewClick(v: View) {
        val ctx = v.context
        try {
            // Any exception thrown by the actions below is shown through the app's alertException,
            // using the clicked view's context, instead of propagating.
            when (v.id) {
                R.id.backBtn -> {
                    interaction.getControlView().setVisibility(View.GONE)
                }
                R.id.exitBtn -> {
                    //断开投射
                    mScreenCast.stop()
                    // Clearing the listener after stopping means the hidden control view gets no
                    // further player callbacks.
                    mScreenCast.setPlayerListener(null)
                    interaction.getControlView().setVisibility(View.GONE)

                }
                R.id.switchBtn -> {
                    //选择子设备
                    onScreenCastClick()
                }
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }

    }

    /**
     * 点击投射功能
     */
    fun onScreenCastClick() {
        val dialog = ScreenCastBrowserDialog.newInstance()
        // This tag is how onConnectServiceInfoSelect later finds and dismisses the dialog.
        dialog.show(interaction.getFragmentManager(), BROWSER_FRAGMENT_TAG)
    }


    override fun startBrowse(listener: ScreenCastBrowseListener) {
        mScreenCast.startBrowse(listener)
    }

    override fun stopBrowse() {
        mScreenCast.stopBrowse()
    }

    /**
     * 投射服务的选择
     */
    override fun onConnectServiceInfoSelect(info: ScreenCastServiceInfo) {
        val fragment = interaction.getFragmentManager().findFragmentByTag(BROWSER_FRAGMENT_TAG)
        // The type check is also false when no fragment has this tag, so dismiss is skipped.
        if (fragment is ScreenCastBrowserDialog)
            fragment.dismiss()
        interaction.getControlView().startConnect(info)
        interaction.stopCurrentPlayer()
        // The control view shows the connecting state and local playback stops before the
        // connection begins.
        mScreenCast.startConnect(info, object : ScreenCastConnectListener {
            override fun onConnected(device: ScreenCastServiceInfo?, extra: Int) {
                mCurrentDevice = device
                // The play URL is read when the connection succeeds, not when the device was
                // selected.
                mScreenCast.startPlayVideo(interaction.getPlayUrl())
                interaction.getControlView().onConnected(device, extra)
                // The cast requires the control view to implement ScreenCastPlayerListener;
                // otherwise this callback throws.
                mScreenCast.setPlayerListener(interaction.getControlView() as ScreenCastPlayerListener)
            }

            override fun onDisconnect(device: ScreenCastServiceInfo?, extra: Int) {
                interaction.getControlView().onDisconnect(device, extra)
            }

            override fun onConnectError(device: ScreenCastServiceInfo?, error: Int, extra: Int) {
                interaction.getControlView().onConnectError(device, error, extra)
            }
        })
    }


}
