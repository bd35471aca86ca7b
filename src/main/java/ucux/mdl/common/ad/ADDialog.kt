/*
 * Shows one ad full screen as a dialog. onCreate loads the picture and reports the impression
 * through ADResponseManager. It wires a tap on the picture to handleADClick and the skip text to
 * the close callback. A delayed runnable posted on the image calls the close callback once the
 * ad's auto-close time has passed, and dismiss removes that runnable. The dialog calls dismiss
 * nowhere itself; closing is left to the listener.
 */
package ucux.mdl.common.ad

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.common.AD
import ucux.mdl.common.R

/**
 * 启动广告：全屏显示一张广告图，点击打开广告，"跳过"或到时关闭
 */
class ADDialog(context: Context, val ad: AD, val listener: ADDialogListener) :
        Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen) {

    interface ADDialogListener {
        fun onADCloseListener(parent: ADDialog)

        fun onADClickListener(parent: ADDialog, isHandle: Boolean)
    }

    /**
     * Checks isShowing so that a timeout firing after the dialog is hidden does not call the
     * listener.
     */
    private val closeRunnable = Runnable { if (isShowing) listener.onADCloseListener(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ad)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val imgV = findViewById<ImageView>(R.id.adImgV)
        ImageLoader.load(ad.imageUrl, imgV, android.R.color.darker_gray)
        ADResponseManager.tryResponseView(ad)
        imgV.setOnClickListener {
            val handled = ADResponseManager.handleADClick(context, ad)
            listener.onADClickListener(this, handled)
        }
        findViewById<TextView>(R.id.adSkipTxtV).setOnClickListener { listener.onADCloseListener(this) }
        // A non-positive autoCloseTime falls back to 3 seconds: 5 gives a 5000 ms delay, and 0
        // gives 3000 ms.
        val seconds = if (ad.autoCloseTime > 0) ad.autoCloseTime else 3
        imgV.postDelayed(closeRunnable, seconds * 1000L)
    }

    override fun dismiss() {
        // The ?. covers a dismiss where the image view is not found, so dismiss still reaches
        // super.
        findViewById<View>(R.id.adImgV)?.removeCallbacks(closeRunnable)
        super.dismiss()
    }
}
