/*
 * Uploads the local images and voice recordings referenced by editor contents and writes the
 * returned URLs and sizes back onto those same objects. createUploadImageAndVoiceTask collects
 * pending images with fetchImageContents, uploads them, then does the same for voices with
 * fetchVoiceContents, blocking on each batch before emitting the original list. Each batch uploads
 * in parallel on the io scheduler and is gathered into one list by buffer.
 */
package ucux.app.sns.editor.presenter

import com.fenrovio.util.isNullOrEmpty
import com.fenrovio.util.orDefault

import java.io.File
import java.io.IOException

import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

import ucux.core.util.getBitmapData
import ucux.entity.content.BaseContent
import ucux.entity.content.GridImageContent
import ucux.entity.content.ImageContent
import ucux.entity.content.ImgVoiceContent
import ucux.entity.content.PuzzleContent
import ucux.entity.content.VideoContent
import ucux.entity.content.VoiceContent
import ucux.frame.api.BaseApi

object EditorPresenter {

    fun createUploadImageAndVoiceTask(contents: List<BaseContent>, sceneName: String): Observable<List<BaseContent>> {

        return Observable.create(object : Observable.OnSubscribe<List<BaseContent>> {
            override fun call(subscriber: Subscriber<in List<BaseContent>>) {
                subscriber.onStart()
                //上传图片
                val imgContents = fetchImageContents(contents)
                // Both stages block in turn, so voice uploads start only after every image upload
                // has reported back.
                if (imgContents.isNotEmpty()) {
                    createUploadImageContentTask(imgContents, sceneName)
                            .map { imageContents ->
                                contents.forEach {
                                    if (it is VideoContent) {
                                        // A video's thumbnail was uploaded through a temporary
                                        // ImageContent whose localPath is the video's
                                        // localThumbUrl, so matching on that path carries the
                                        // uploaded thumb URL and size back to the video; videos
                                        // without a match are skipped.
                                        val imgC = imageContents.firstOrNull { img -> img.localPath == it.localThumbUrl } ?: return@forEach
                                        it.thumbImg = imgC?.thumbImg
                                        it.width = imgC?.width.orDefault(0)
                                        it.height = imgC?.height.orDefault(0)
                                    }
                                }

                                // Clearing localPath must follow the video matching above, which
                                // depends on it; afterwards the image fails fetchImageContents'
                                // localPath filter and is not uploaded again.
                                imageContents.forEach {
                                    it.localPath = null
                                    it.schemaPath = null
                                }
                                imageContents
                            }.toBlocking().first()

                }

                //上传语音
                val voiceContents = fetchVoiceContents(contents)
                if (voiceContents.isNotEmpty()) {
                    createUploadVoiceContentTask(voiceContents, sceneName).toBlocking().first()
                }
                // The list passed in is emitted as is, its items now updated in place.
                subscriber.onNext(contents)
                subscriber.onCompleted()
            }

        })

    }

    /**
     * 1、从内容中获取图片内容
     * 2、获取本地文件资源的图片
     */
    fun fetchImageContents(contents: List<BaseContent>): List<ImageContent> {

        var result = ArrayList<ImageContent>()
        contents.forEach {
            if (it is PuzzleContent) {
                result.addAll(it.images)
            } else if (it is ImgVoiceContent) {
                result.addAll(arrayListOf(it.image))
            } else if (it is VideoContent) {
                // This wrapper exists only so the thumbnail is uploaded; the video itself is
                // updated later by matching this path.
                var image = ImageContent()
                image.localPath = it.localThumbUrl
                result.add(image)
            } else if (it is ImageContent) {
                result.add(it)
            }else if (it is GridImageContent) {
                result.addAll(it.Images)
            }
        }

        //排除已经上传的图片
        return result.filter { !it.localPath.isNullOrEmpty() }
    }

    fun createUploadImageContentTask(images: List<ImageContent>, sceneName: String): Observable<List<ImageContent>> {
        // flatMap runs uploads concurrently and merges results in completion order, and
        // buffer(images.size) emits them as one list once all have arrived.
        return Observable.from(images)
                .flatMap { imageContent ->
                    try {
                        // An IOException from getBitmapData is rethrown as a RuntimeException, so
                        // the failure surfaces as an error inside flatMap.
                        BaseApi.uploadPictureAsync(sceneName, "a.jpg", getBitmapData(imageContent.localPath))
                                .map { attachmentApi ->
                                    imageContent.thumbImg = attachmentApi.thumbUrl
                                    imageContent.lUrl = attachmentApi.url
                                    imageContent.width = attachmentApi.sWidth
                                    imageContent.height = attachmentApi.sHeight
                                    imageContent
                                }
                                .subscribeOn(Schedulers.io())
                    } catch (e: IOException) {
                        e.printStackTrace()
                        throw RuntimeException(e)
                    }

                }
                .buffer(images.size)
    }

    fun fetchVoiceContents(contents: List<BaseContent>): List<VoiceContent> {
        var result = ArrayList<VoiceContent>()
        contents.forEach {
            if (it is ImgVoiceContent) {
                result.addAll(it.voices.map { it.voice })
            } else if (it is VoiceContent) {
                result.add(it)
            }
        }
        // Keeps only voices with a local file and no DataUrl, so a voice already given its DataUrl
        // by an earlier upload is skipped.
        return result.filter { !it.LocalPath.isNullOrEmpty() && it.DataUrl.isNullOrEmpty() }
    }

    fun createUploadVoiceContentTask(voices: List<VoiceContent>, sceneName: String): Observable<List<VoiceContent>> {

        // One upload per voice on io; each result sets DataUrl, and the same buffering gathers all
        // voices into one list.
        return Observable.from(voices).flatMap { voiceContent ->

            BaseApi.uploadVoiceAsync(sceneName, voiceContent.FileName, File(voiceContent.LocalPath))
                    .map { attachment ->
                        voiceContent.DataUrl = attachment.url
                        voiceContent
                    }
                    .subscribeOn(Schedulers.io())
        }
                .buffer(voices.size)

    }

}
