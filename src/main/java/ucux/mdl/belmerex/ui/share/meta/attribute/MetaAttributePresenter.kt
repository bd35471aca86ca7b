/*
 * Saves a meta record through the API and reports progress and the result to a MetaAttributeView.
 * A local cover image is uploaded first and its thumbnail url is put on the record before the save
 * call. Both paths share one subscriber factory for the loading, error and success callbacks.
 */
package ucux.mdl.belmerex.ui.share.meta.attribute

import java.io.File

import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.core.util.getBitmapData
import ucux.entity.sws.meta.MetaDetl
import ucux.enums.Scence
import ucux.frame.api.BaseApi
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.InjectApi

class MetaAttributePresenter(val view: MetaAttributeView) {

    fun saveMetaDetl(body: MetaDetl): Subscription =
            InjectApi.saveMetaDetl(body).apiScheduler().subscribe(createSaveSubscriber())

    fun saveMetaDetlWithLocalImage(imagePath: String, body: MetaDetl) {
        val imageFile = File(imagePath)
        // A missing or zero-length file falls back to a save that keeps the existing Pic.
        if (!imageFile.exists() || imageFile.length() <= 0) {
            saveMetaDetl(body)
            return
        }
        // If the image data cannot be read (empty bytes), the image is skipped rather than the
        // save being aborted.
        val dataByte = getBitmapData(imagePath)
        if (dataByte.isEmpty()) {
            saveMetaDetl(body)
            return
        }
        // Upload the image first, then save with its thumbnail url as the cover
        BaseApi.uploadPictureAsync(Scence.UXOther.name, imageFile.name, dataByte)
                .flatMap {
                    // The save runs only after the upload emits, so Pic holds the uploaded
                    // thumbnail url.
                    body.Pic = it.thumbUrl
                    InjectApi.saveMetaDetl(body)
                }.apiScheduler().subscribe(createSaveSubscriber())
    }

    private fun createSaveSubscriber(): ApiSubscriber<MetaDetl?> {
        return object : ApiSubscriber<MetaDetl?>() {
            override fun onStart() {
                view.showRequestLoading("正在处理，请稍后...")
            }

            override fun onError(e: Throwable?) {
                view.showRequestError(e)
            }

            override fun onNext(t: MetaDetl?) {
                // The view is given the saved record before the loading indicator is hidden.
                view.onMetaAttributeSaveSuccess(t)
                view.hideRequestLoading()
            }
        }
    }
}
