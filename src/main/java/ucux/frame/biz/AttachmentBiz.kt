/*
 * Builds AttachmentProcessInfo upload settings for avatars, pictures and voice files, and uploads
 * lists of ImageContent with them. createImageContentUploader chooses single-picture or picture
 * settings by list size. uploadImage then sends each local bitmap through BaseApi on the io
 * scheduler. It writes the returned URLs and sizes back onto the same ImageContent object and
 * clears its local paths. The remaining helpers read a file extension from a path.
 */
package ucux.frame.biz

import rx.Observable
import rx.schedulers.Schedulers

import java.io.IOException

import ucux.core.util.getBitmapData
import ucux.entity.base.AttachmentApi
import ucux.entity.base.AttachmentProcessInfo
import ucux.entity.content.ImageContent
import ucux.enums.AttachmentType
import ucux.enums.Scence
import ucux.frame.api.BaseApi
import com.fenrovio.util.getSuffix
import com.fenrovio.util.orDefaultIfNullOrEmpty

object AttachmentBiz {
    fun createImageContentUploader(imageList: List<ImageContent>, path: String)
            : Observable<List<ImageContent>> {
        val isSingleImage = imageList.size == 1
        // Each image becomes one Observable; concatEager runs them concurrently and
        // toList() collects the results in list order. An empty list emits an empty list.
        return imageList.map { ic ->
            // No local file but a remote thumbnail: already uploaded, pass it through
            if (ic.localPath.isNullOrEmpty() &&
                    !ic.thumbImg.isNullOrEmpty()) {
                return@map Observable.just(ic)
            }
            // A list of exactly one image gets single-picture settings, which cap the thumbnail
            // width at 300. Longer lists get plain picture settings with resize mode 1.
            val processInfo = if (isSingleImage)
                createSinglePictureAttachInfo(path)
            else
                createPictureAttachInfo(path, 1)
            return@map uploadImage(ic, processInfo)
        }.let { it ->
            Observable.concatEager(it).toList()
        }
    }

    private fun uploadImage(ic: ImageContent, processInfo: AttachmentProcessInfo) =
            Observable.create(Observable.OnSubscribe<AttachmentApi> { subscriber ->
                try {
                    // toBlocking().first() waits for the upload inside the subscriber, so the
                    // whole wait runs on the io thread chosen by subscribeOn below. Only
                    // IOException is caught here.
                    val attachment = BaseApi.uploadFileAsync(processInfo,
                            "a.jpg",
                            getBitmapData(ic.localPath)).toBlocking().first()
                    subscriber.onNext(attachment)
                } catch(e: IOException) {
                    subscriber.onError(e)
                }
                subscriber.onCompleted()
            }).map { t ->
                t?.run {
                    ic.thumbImg = this.thumbUrl
                    ic.lUrl = this.url
                    // With localPath empty and thumbImg set from a non-empty thumbUrl, a later
                    // pass through createImageContentUploader passes this image straight through.
                    ic.localPath = ""
                    ic.schemaPath = ""
                    ic.width = this.sWidth
                    ic.height = this.sHeight
                }
                ic
            }.subscribeOn(Schedulers.io())!!

    /**
     * A dot before the last slash means no extension, so "dir.v/file" returns "". "a/b.png"
     * returns "png", and a name with neither a dot nor a slash returns null.
     */
    private fun getSuffix(fileName: String): String? {
        var suffix = ""
        val dotPoint = fileName.lastIndexOf(".")
        val slPoint = fileName.lastIndexOf("/")
        if (dotPoint < slPoint) {
            return suffix
        }

        if (dotPoint != -1) {
            return fileName.substring(dotPoint + 1)
        } else {
            return null
        }
    }

    fun createCommonAttachInfo(path: String, fileName: String, type: AttachmentType): AttachmentProcessInfo {
        return AttachmentProcessInfo().apply {
            attachType = type
            extName = fileName
            this.path = path
        }
    }

    @JvmStatic
    @JvmOverloads
    fun createAvatarAttachInfo(scene: Scence = Scence.Base): AttachmentProcessInfo {
        val aInfo = AttachmentProcessInfo()
        // The scene's enum name is used as the upload path.
        aInfo.path = scene.name
        aInfo.attachType = AttachmentType.Avatar
        aInfo.isCreateThumb = true
        aInfo.extName = ".jpg"
        aInfo.name = "avatar"
        aInfo.sImgMaxWidth = 120
        return aInfo
    }


    @JvmStatic
    @JvmOverloads
    fun createPictureAttachInfo(path: String, resizeMode: Int = 1): AttachmentProcessInfo {
        val aInfo = AttachmentProcessInfo()
        aInfo.path = path
        aInfo.attachType = AttachmentType.Picture
        aInfo.resizeMode = resizeMode
        aInfo.isCreateThumb = true
        aInfo.extName = ".jpg"
        aInfo.name = "Picture"
        return aInfo
    }

    @JvmStatic
    @JvmOverloads
    fun createPictureAttachInfo(scene: Scence, resizeMode: Int = 1) =
            createPictureAttachInfo(scene.name, resizeMode)

    @JvmStatic
    fun createSinglePictureAttachInfo(scene: Scence) =
            createSinglePictureAttachInfo(scene.name)

    /**
     * Same as picture settings, with resize mode 1, plus a thumbnail resize mode of 1 and a width
     * cap of 300.
     */
    fun createSinglePictureAttachInfo(path: String) = createPictureAttachInfo(path, 1).apply {
        sImgResizeMode = 1
        sImgMaxWidth = 300
    }

    @JvmStatic
    fun createJSPictureAttachInfo(path: String, extName: String) = createPictureAttachInfo(
            path).apply { this.extName = extName }

    @JvmStatic
    fun createVoiceAttachInfo(scene: Scence, fileName: String): AttachmentProcessInfo {
        val aInfo = AttachmentProcessInfo()
        aInfo.path = scene.name
        aInfo.attachType = AttachmentType.File
        // Voice uploads are sent as plain files with the ".amr" extension and no thumbnail
        // settings.
        aInfo.extName = ".amr"
        aInfo.name = fileName
        return aInfo
    }


    /**
     * A null path or a missing or empty suffix yields "jpg", written without the leading dot that
     * extName values use.
     */
    @JvmStatic
    fun fetchSuffixOrDefaultForImage(path: String?) = path?.getSuffix().orDefaultIfNullOrEmpty("jpg")!!
}
