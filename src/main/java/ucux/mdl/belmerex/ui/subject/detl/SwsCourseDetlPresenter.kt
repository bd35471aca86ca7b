/*
 * Sends course saves to the server and reports progress to the view. Both save entry points
 * subscribe with a subscriber from createSaveSubscriber. It shows a loading message on start,
 * passes errors to the view, and on success hands the returned course to the view before hiding
 * the loading state. A local image is uploaded first, and its thumbnail URL is stored as Pic
 * before the save is chained. An unreadable or empty image falls back to a plain save.
 */
package ucux.mdl.belmerex.ui.subject.detl

import java.io.File

import ucux.core.net.base.apiScheduler
import ucux.core.util.getBitmapData
import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.enums.Scence
import ucux.frame.api.BaseApi
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi

class SwsCourseDetlPresenter(val view: DetlView) {

    fun saveCourseEditDetl(body: SwsCourseEditDetl) {
        SwsApi.saveCourseEditDetl(body)
                .apiScheduler()
                .subscribe(this.createSaveSubscriber())
    }


    fun saveCourseEditDetlWithLocalImage(imagePath: String, body: SwsCourseEditDetl) {
        val imageFile = File(imagePath)
        // A missing or zero-length file skips the upload entirely.
        if (imageFile.exists() && imageFile.length() > 0) {
            val dataByte = imagePath.getBitmapData()
            // If decoding yields no bytes, the course is still saved, just without a new cover.
            if (dataByte.size == 0) {
                this.saveCourseEditDetl(body)
                return
            }

            // The save runs only after the upload emits; an upload error goes straight to onError
            // and nothing is saved.
            BaseApi.uploadPictureAsync(Scence.UXOther.name, imageFile.name, dataByte)
                    .flatMap<SwsCourseEditDetl> {
                        // Writes onto the caller's object, so the body sent to the server carries
                        // the new cover URL.
                        body.Pic = it.thumbUrl
                        SwsApi.saveCourseEditDetl(body)
                    }
                    .apiScheduler()
                    .subscribe(this.createSaveSubscriber())
        } else {
            this.saveCourseEditDetl(body)
        }
    }

    /**
     * A new subscriber is created for each call, so every save has its own loading and error
     * cycle.
     */
    private fun createSaveSubscriber(): ApiSubscriber<SwsCourseEditDetl?> {
        return object : ApiSubscriber<SwsCourseEditDetl?>() {
            override fun onStart() {
                view.showRequestLoading("正在保存，请稍后...")
            }

            override fun onError(e: Throwable?) {
                view.showRequestError(e)
            }

            /**
             * The view receives the saved course before the loading indicator is hidden.
             */
            override fun onNext(result: SwsCourseEditDetl?) {
                view.onCourseSaveSuccess(result)
                view.hideRequestLoading()
            }
        }
    }
}
