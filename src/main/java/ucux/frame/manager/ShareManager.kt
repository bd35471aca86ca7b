/*
 * Builds and sends shares of a ShareConfig's content to WeChat chats or Moments, QQ and QZone. The
 * WeChat path maps the config to a request inside an Observable and shows a progress dialog
 * meanwhile. It then registers the listener and sends the request. Thumbnails come from
 * getImageByteArray, which falls back to the app's default share icon. The QQ and QZone paths
 * reject text and image content with a toast, then build a bundle from title, summary, target URL
 * and thumbnails. They share through the activity's own QQ action when it is a QQOpenActivity,
 * else through a newly built one.
 */
package ucux.frame.manager

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.BitmapFactory

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

import halo.android.integration.qq.QQ
import halo.android.integration.qq.impl.QQShareListener
import halo.android.integration.wx.WxShare
import easy.share.wx.iml.WxShareResponseListener

import java.util.ArrayList

import ms.frame.manager.MSImageLoader

import rx.Observable
import rx.Subscriber
import rx.functions.Func1

import ucux.core.net.base.apiScheduler
import ucux.core.util.toByteArray
import ucux.entity.content.ImageContent
import ucux.entity.content.InfoCmtContent
import ucux.entity.content.InfoContent
import ucux.entity.content.TextContent
import ucux.entity.content.VCardContent
import ucux.entity.content.WebHtmlContent
import ucux.entity.content.WebPageContent
import ucux.enums.ContentType
import ucux.frame.FrameApp
import ucux.frame.activity.base.impl.QQOpenActivity
import ucux.frame.delegate.ShareConfig
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil
import ucux.lib.LibApp
import ucux.lib.UxException
import ucux.lib.config.AppConfig

/**
 * 分享管理 内含分享到微信和QQ
 */
object ShareManager {


    /**
     * Edge length in pixels requested from the image loader, and the base of the sample-size
     * calculation in getImageByteArray.
     */
    const val THUMB_SIZE = 90

    fun shareToWx(activity: Activity, shareConfig: ShareConfig,
                  toWxCircle: Boolean) {
        // Uses the lazily created DefaultWXShareListener, which removes itself from WxShare after
        // its first callback.
        shareToWx(activity, shareConfig, toWxCircle, defaultWXShareListener)
    }

    fun shareToWx(activity: Activity, shareConfig: ShareConfig,
                  toWxCircle: Boolean, listener: WxShareResponseListener) {
        // 1 = 朋友圈, 0 = 会话
        val sendTo = if (toWxCircle) 1 else 0

        // Picks the request shape by content: image bytes, a web page linking to targetUrl, html
        // text, a vcard page, or else plain desc text. It reads the captured shareConfig, not its
        // argument, which is the same object. Any exception is swallowed and leaves req null,
        // which onNext reports as a failure toast.
        val funtion = Func1<ShareConfig, SendMessageToWX.Req?> {
            var req: SendMessageToWX.Req? = null
            try {
                val bc = shareConfig.baseContent
                if (bc is ImageContent) {
                    req = WxShare.buildImageShareReq(bc.thumbImg, sendTo, getImageByteArray(bc.thumbImg))
                } else if (bc.type == ContentType.SingleWebPage
                        || bc.type == ContentType.Webpage
                        || bc.type == ContentType.MultiWebpage) {
                    // All three web page types are converted to WebPageContent, so title, desc and
                    // thumbnail are read the same way.
                    val wpc = WebPageContent.toWebPageContent(bc)
                    req = WxShare.buildWebPageShare(shareConfig.targetUrl,
                            wpc.title,
                            wpc.desc,
                            getImageByteArray(wpc.thumbImg)
                            , sendTo)
                } else if (bc is WebHtmlContent) {
                    req = WxShare.buildTextShareReq(bc.html, sendTo)
                } else if (bc is VCardContent) {
                    req = WxShare.buildWebPageShare(shareConfig.targetUrl,
                            bc.title,
                            bc.desc
                            , getImageByteArray(bc.thumbImg)
                            , sendTo)
                } else {
                    req = WxShare.buildTextShareReq(bc.desc, sendTo)
                }
            } catch (e: Exception) {
            }
            req
        }

        // onStart shows the dialog first, and onNext either sends the request or reports a null
        // one. onError and onCompleted both hide the dialog, so whichever terminal event arrives
        // closes it.
        Observable.just(shareConfig)
                .map(funtion)
                .apiScheduler()
                .subscribe(object : Subscriber<SendMessageToWX.Req?>() {

                    // Assigned in onStart, which runs at subscription before any item or terminal
                    // event, so the other callbacks find it initialized.
                    lateinit var dialog: ProgressDialog

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        DialogUtil.hideDialog(dialog)
                        AppUtil.showToast(activity, "分享失败:" + e?.message)
                    }

                    override fun onCompleted() {
                        DialogUtil.hideDialog(dialog)
                    }

                    override fun onNext(req: SendMessageToWX.Req?) {
                        if (req == null) {
                            AppUtil.showToast(activity, "分享失败:Req = null")
                        } else {
                            // Registered only when there is a request to send, so a null request
                            // leaves no listener added.
                            WxShare.addShareListener(listener)
                            WxShare.senReq(activity, LibApp.instance().pfConfigs.getWxAppId(), req)
                        }
                    }

                    override fun onStart() {
                        super.onStart()
                        // Indeterminate and not cancelable, so it stays up until a terminal event
                        // hides it.
                        dialog = ProgressDialog.show(activity, null, "正在准备分享内容,请稍后...", true, false)
                    }
                })

    }

    /**
     * Returns downsampled thumbnail bytes. It returns the app logo bytes instead when the loader
     * gives no file or any step throws.
     */
    fun getImageByteArray(url: String): ByteArray? {
        try {
            val file = MSImageLoader.loadFile(FrameApp.instance(), url, THUMB_SIZE, THUMB_SIZE)
            if (file != null) {
                val file_path = file.absolutePath
                val options = BitmapFactory.Options()
                // The first decode reads only the dimensions, so the sample size can be chosen
                // without decoding the full bitmap.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(file_path, options)
                // Divides the longer side by 72 (90 × 0.8, truncated) with integer division and a
                // floor of 1. A 1000×600 image gives 1000 / 72 = 13, and a 50 px image gives 0,
                // which is raised to 1.
                options.inSampleSize = Math.max(Math.max(options.outHeight, options.outWidth) / (THUMB_SIZE * 0.8f).toInt(), 1)// 设置缩放比例
                options.inJustDecodeBounds = false

                // 生成缩略图
                return BitmapFactory.decodeFile(file_path, options).toByteArray(true)
            } else {
                return getLogoImageByteArray()
            }
        } catch (e: Exception) {
        }

        // Reached only after an exception in the try block, and returns the same logo bytes as the
        // null-file case.
        return getLogoImageByteArray()
    }

    /**
     * Decodes the app's defaultShareIcon resource, used whenever a real thumbnail cannot be
     * produced.
     */
    fun getLogoImageByteArray(): ByteArray? {
        return BitmapFactory.decodeResource(FrameApp.instance().resources, FrameApp.instance().defaultShareIcon).toByteArray(true)
    }


    /**
     * Created on first use and reused for every WeChat share that passes no listener of its own.
     */
    private val defaultWXShareListener: DefaultWXShareListener by lazy { DefaultWXShareListener() }

    private val defaultQQShareListener: DefaultQQShareListener by lazy { DefaultQQShareListener() }

    /**
     * Title for vcard shares to QQ and QZone, used in place of the content's own title.
     */
    fun getVcardShareTitle(): String {
        return AppConfig.APP_NAME + "明信片"
    }

    fun shareToQQ(activity: Activity, shareConfig: ShareConfig) {
        shareToQQ(activity, shareConfig, defaultQQShareListener)
    }

    /**
     * Text and image content are refused with a toast and no listener callback. Everything else
     * becomes a share linking to targetUrl.
     */
    fun shareToQQ(activity: Activity, shareConfig: ShareConfig, listener: QQShareListener) {
        val bc = shareConfig.baseContent
        if (bc is TextContent) {
            AppUtil.showToast(activity, "不支持分享纯文字到QQ。")
        } else if (bc is ImageContent) {
            AppUtil.showToast(activity, "不支持纯图片分享到QQ。")
        } else {
            var title = bc.title
            // A null or empty title falls back to the app name, and a vcard then overrides it with
            // getVcardShareTitle.
            if (title.isNullOrEmpty()) title = AppConfig.APP_NAME
            var summary = bc.desc
            if (bc is VCardContent) {
                title = ShareManager.getVcardShareTitle()
                summary = bc.desc
            }
            val bundle = QQ.buildShareBundle(title,
                    shareConfig.targetUrl,
                    false,
                    summary,
                    bc.thumbImg,
                    AppConfig.APP_NAME)
            // A QQOpenActivity shares through its own qqAction after qqOpenEnable is set. Any
            // other activity gets a new action built from the configured QQ app id.
            if (activity is QQOpenActivity) {
                (activity as QQOpenActivity).qqOpenEnable = true
                (activity as QQOpenActivity).qqAction.shareToQQ(activity, bundle, listener)
            } else {
                val action = QQ.buildQQAction(activity, LibApp.instance().pfConfigs.getQqAppId())
                action.shareToQQ(activity, bundle, listener)
            }
        }

    }

    @Throws(UxException::class)
    fun shareToQZone(activity: Activity, shareConfig: ShareConfig) {
        shareToQZone(activity, shareConfig, defaultQQShareListener)
    }

    @Throws(UxException::class)
    fun shareToQZone(activity: Activity, shareConfig: ShareConfig, listener: QQShareListener) {
        val bc = shareConfig.baseContent
        if (bc is TextContent) {
            AppUtil.showToast(activity, "不支持分享纯文字到QQ空间")
        } else if (bc is ImageContent) {
            AppUtil.showToast(activity, "不支持纯图片分享到QQ空间")
        } else {
            // Unlike shareToQQ, an empty title is not replaced by the app name here; only a vcard
            // overrides it.
            var title = bc.title
            val summary = bc.desc
            val imageUrlList = ArrayList<String>()
            // A null type, and types without a branch, leave imageUrlList empty, so the bundle
            // carries no images.
            if (bc.type != null) {
                when (bc.type) {
                    ContentType.Image -> {
                        val imageContent = bc as ImageContent
                        imageUrlList.add(imageContent.thumbImg)
                    }
                    ContentType.Info -> {
                        val infoContent = bc as InfoContent
                        // Adds each image's thumbnail in list order, skipping null or empty ones;
                        // a null imageList adds nothing.
                        infoContent.imageList?.forEach {
                            val u = it.thumbImg
                            if (u.isNullOrEmpty()) return@forEach
                            imageUrlList.add(u!!)
                        }
                    }
                    ContentType.InfoCmt -> {
                        val infoCmtContent = bc as InfoCmtContent
                        infoCmtContent.imageList?.forEach {
                            val u = it.thumbImg
                            if (u.isNullOrEmpty()) return@forEach
                            imageUrlList.add(u!!)
                        }
                    }
                    ContentType.Webpage, ContentType.SingleWebPage,
                    ContentType.MultiWebpage -> {
                        val webPageContent = WebPageContent.toWebPageContent(bc)
                        if (!webPageContent.thumbImg.isNullOrEmpty()) {
                            // Because of the isNullOrEmpty check just above, the empty-string
                            // fallback is never what gets added.
                            imageUrlList.add(webPageContent.thumbImg ?: "")
                        }
                    }
                    ContentType.VCard -> {
                        title = getVcardShareTitle()
                        if (!bc.thumbImg.isNullOrEmpty()) {
                            imageUrlList.add(bc.thumbImg ?: "")
                        }
                    }
                    else -> {
                        //NOT SUPPORTED
                    }

                }

            }

            val bundle = QQ.buildQZoneShareImageTextBundle(title,
                    shareConfig.targetUrl,
                    summary,
                    imageUrlList);
            // Uses the same routing as shareToQQ: the activity's own qqAction for a
            // QQOpenActivity, otherwise a newly built action.
            if (activity is QQOpenActivity) {
                activity.qqOpenEnable = true
                activity.qqAction.shareToQZone(activity, bundle, listener)
            } else {
                val action = QQ.buildQQAction(activity, LibApp.instance().pfConfigs.getQqAppId())
                action.shareToQZone(activity, bundle, listener)
            }

        }
    }


}
