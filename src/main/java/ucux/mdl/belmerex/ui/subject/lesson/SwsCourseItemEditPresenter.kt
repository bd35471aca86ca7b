/*
 * Saves an edited course item through SwsApi, and can first upload a local picture and put its
 * thumbnail url into the body's Pic before the save. Both save paths run through apiScheduler and
 * subscribe with a subscriber from one factory. The view therefore gets the same loading, success
 * and error callbacks whether or not a picture was uploaded.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import java.io.File

import ucux.core.net.base.apiScheduler
import ucux.core.util.getBitmapData
import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.enums.Scence
import ucux.frame.api.BaseApi
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi

class SwsCourseItemEditPresenter(val view: SwsCourseItemEditView) {
    /**
     * Saves body as given, and each call subscribes its own new subscriber.
     */
    fun saveCourseItemEditDetl(body: SwsCourseItemEditDetl, metaCourseId: Long = 0) {
        SwsApi.saveCourseItemEditDetl(metaCourseId, body)
                .apiScheduler()
                .subscribe(createSaveSubscriber())
    }

    /**
     * Falls back to a save without a picture when the file is missing, zero-length, or yields no
     * bitmap bytes. In those cases the save is still called with the given metaCourseId.
     */
    fun saveCourseItemEditDetlWithLocalImage(imagePath: String,
                                             body: SwsCourseItemEditDetl,
                                             metaCourseId: Long = 0) {
        val imageFile = File(imagePath)
        if (!imageFile.exists() || imageFile.length() <= 0) {
            saveCourseItemEditDetl(body, metaCourseId)
        } else {
            val dataByte = imagePath.getBitmapData()
            when {
                dataByte.isEmpty() -> saveCourseItemEditDetl(body, metaCourseId)
                else -> {
                    // upload the picture first, then save with its thumbnail url
                    BaseApi.uploadPictureAsync(Scence.UXOther.name,
                            imageFile.name,
                            dataByte)
                            .flatMap<SwsCourseItemEditDetl> { attachment ->
                                body.Pic = attachment.thumbUrl
                                // body is changed in place before the save, so the caller's object
                                // holds the uploaded thumbnail url afterwards.
                                return@flatMap SwsApi.saveCourseItemEditDetl(metaCourseId, body)
                            }
                            .apiScheduler()
                            .subscribe(createSaveSubscriber())
                }
            }
        }
    }

    /**
     * onStart shows the loading text before the request runs, and onNext hands the result to the
     * view before hiding the loading state.
     */
    private fun createSaveSubscriber(): ApiSubscriber<SwsCourseItemEditDetl?> {
        return object : ApiSubscriber<SwsCourseItemEditDetl?>() {
            override fun onError(e: Throwable?) {
                view.showRequestError(e)
            }

            /**
             * result is nullable in the subscriber type and is passed on to the view unchanged.
             */
            override fun onNext(result: SwsCourseItemEditDetl?) {
                view.onSwsLessonSaveSuccess(result)
                view.hideRequestLoading()
            }

            override fun onStart() {
                view.showRequestLoading("正在保存，请稍后...")
            }
        }
    }
}
