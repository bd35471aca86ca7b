/*
 * Shows a QR code card for a VCardContent passed in the launching intent. The companion builds
 * that intent with the card under "extra_data" and a bottom tip string, and onCreate reads them in
 * initViews. initViews must assign mVCardContent before calling renderQRImage and
 * initByVCardContent, since both read it. renderQRImage encodes the card's url into a bitmap with
 * a logo mark. initByVCardContent fills the title, description and avatar placeholder from query
 * parameters of the url after UriResolver.trySwitch, and the share button passes the same content
 * to PBIntentUtl.shareContent.
 */
package ucux.app.activitys

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.io.Serializable

import ms.zxing.ZXingManager

import ucux.app.R
import ucux.app.managers.uri.UriResolver
import ucux.app.utils.PBIntentUtl
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.content.VCardContent
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.printDebug
import ucux.frame.app.showExceptionMsg
import ucux.frame.delegate.ShareConfig
import ucux.frame.util.AppUtil

class QRCodeCardActivity : BaseActivityWithSkin() {

    /**
     * Any exception during setup, including a missing or wrong-typed extra, is caught and passed
     * to AppUtil.onActivityLoadError.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_qrcode_card)
            applyThemeColorStatusBar()

            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this@QRCodeCardActivity, e)
        }

    }

    /**
     * Reapplies the themed status bar colour whenever the skin changes, as onCreate does on first
     * load.
     */
    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }


    /**
     * Assigned once in initViews from the intent, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mVCardContent: VCardContent

    private fun initViews() {

        findViewById<View>(ucux.bl.R.id.navBack)?.setOnClickListener { finish() }
        findViewById<TextView>(ucux.bl.R.id.navTitle)?.setText("二维码名片")

        // The cast throws if "extra_data" is absent or is not a VCardContent, and onCreate's catch
        // handles that.
        mVCardContent = intent.getSerializableExtra("extra_data") as VCardContent
        findViewById<TextView>(R.id.qrTipTxt).setText(intent.getStringExtra("extra_string"))
        renderQRImage()
        initByVCardContent()
        findViewById<Button>(R.id.btn_share).setOnClickListener({
            val ctx: Context = this
            try {
                PBIntentUtl.shareContent(this@QRCodeCardActivity, mVCardContent, ShareConfig.ShareType.All)
            } catch (e: Exception) {
                e.printStackTrace()
                e.showExceptionMsg(ctx)
            }

        })
    }

    private fun initByVCardContent() {
        var defRes = R.drawable.skin_ph_avatar
        var title = mVCardContent.title
        var desc = ""
        val schemaUrl = UriResolver.trySwitch(mVCardContent.url)
        if (!schemaUrl.isNullOrEmpty()) {
            val uri = Uri.parse(schemaUrl)
            // Only links whose host is "vcard", compared ignoring case, supply type, title and
            // desc. Any other url keeps the card's own title, an empty desc and the avatar
            // placeholder.
            if ("vcard".equals(uri.host, ignoreCase = true)) {
                // placeholder image depends on the kind of card
                val type = uri.getQueryParameter("type")
                // For example, type=group picks placeholder_group, while a missing or unknown type
                // falls back to skin_ph_avatar.
                defRes = when (type) {
                    "contact" -> R.drawable.skin_ph_avatar
                    "group" -> R.drawable.placeholder_group
                    "fblog" -> R.drawable.placeholder_room
                    "mp" -> R.drawable.skin_ph_home_company
                    "pmgroup" -> R.drawable.skin_contact_groupchat
                    else -> R.drawable.skin_ph_avatar
                }
                printDebug("type = $type", TAG)
                val tempTitle = uri.getQueryParameter("title")
                // A missing or empty title parameter leaves the card's own title in place.
                if (!tempTitle.isNullOrEmpty())
                    title = tempTitle
                desc = uri.getQueryParameter("desc") ?: ""

            }
        }
        findViewById<TextView>(R.id.qrTitleTv).setText(title)
        val extraDesc = intent.getStringExtra("extra_extra")
        // "extra_extra" is set only by the four-argument startQRCodeActivity, and when present it
        // replaces the url's desc.
        if (!extraDesc.isNullOrEmpty()) {
            desc = extraDesc
        }
        // An empty description hides the view instead of leaving a blank line.
        if (desc.isNullOrEmpty())
            findViewById<TextView>(R.id.qrDescTv).visibility = View.GONE
        else {
            findViewById<TextView>(R.id.qrDescTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.qrDescTv).text = desc
        }
        ImageLoader.load(mVCardContent.thumbImg, findViewById<ImageView>(R.id.head_img), defRes)
    }

    private fun renderQRImage() {

        // On a 1080-pixel-wide screen the view is 648 pixels square, while the bitmap is capped at
        // 480 pixels.
        val width = this@QRCodeCardActivity.resources.displayMetrics.widthPixels * 3 / 5
        val qrWidth = Math.min(width, 480)
        val layoutParams = findViewById<ImageView>(R.id.qrImgV).layoutParams as LinearLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = width
        findViewById<ImageView>(R.id.qrImgV).layoutParams = layoutParams

        // A null bitmap and a thrown exception both show the same failure message and leave the
        // image view empty.
        try {
            val bitmap = ZXingManager.createQRCodeBitmapWithMark(this, R.drawable.qr_logo, mVCardContent.url, qrWidth)
            if (bitmap != null) {
                findViewById<ImageView>(R.id.qrImgV).setImageBitmap(bitmap)
            } else {
                AppUtil.showExceptionMsg(this, "二维码图片生成失败")
            }
        } catch (e: Exception) {
            AppUtil.showExceptionMsg(this, "二维码图片生成失败")
        }

    }

    companion object {
        private val TAG = "QRCodeCardActivity"

        /**
         * Does not set "extra_extra", so the description comes only from the url.
         */
        fun newIntent(ctx: Context, data: VCardContent, bottomTip: String): Intent {
            val it = Intent(ctx, QRCodeCardActivity::class.java)
            it.putExtra("extra_data", data as Serializable)
            it.putExtra("extra_string", bottomTip)
            return it
        }

        fun startQRCodeActivity(ctx: Context, data: VCardContent, bottomTip: String) {
            val it = QRCodeCardActivity.newIntent(ctx, data, bottomTip)
            ctx.startActivity(it)
        }
        fun startQRCodeActivity(ctx: Context, data: VCardContent, bottomTip: String,customDesc:String) {
            val it = QRCodeCardActivity.newIntent(ctx, data, bottomTip)
            it.putExtra("extra_extra", customDesc)
            ctx.startActivity(it)
        }
    }
}
