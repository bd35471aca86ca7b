/*
 * Handles a WebView request to record audio and send the uploaded recording back to JavaScript.
 * process checks the request URI, reads the type and maxlength parameters and opens the recording
 * popup with this object as listener. A finished recording is uploaded, and the returned
 * attachment goes as VoiceContent JSON to the callback named in the URI.
 */
package ucux.app.managers.uri

import android.content.Context
import android.net.Uri
import android.webkit.WebView

import com.fenrovio.integration.converter.toJsonOrNull

import java.io.File

import ucux.core.net.base.apiScheduler
import ucux.entity.base.AttachmentApi
import ucux.enums.Scence
import ucux.frame.api.BaseApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.util.AppUtil

class JsAudioRecordHelper(ctx: Context, val webView: WebView, val uri: Uri) : AudioRecorder(ctx), AudioRecorder.OnAudioRecordResultListener {
    override fun onAudioRecordCancel() {
     super.onAudioRecordCancel()
    }
    fun process(){
        // Only a URI with host file and path /getvoice is accepted, compared case-insensitively.
        // Anything else throws IllegalArgumentException before any popup appears.
        if (!("file".equals(uri?.host, true)
                        && "/getvoice".equals(uri?.path, true))) {
            throw IllegalArgumentException("参数不匹配")
        }
        val type = uri?.getQueryParameter("type")
        // For example, type=mp3 gives .mp3, while a missing or empty type gives .aac.
        val audioEncoder = when {
            type.isNullOrEmpty() -> DEFAULT_AUDIO_EXT
            else -> ".$type"
        }

        val maxLengthP = uri?.getQueryParameter("maxlength")
        var maxLength = 60
        // A non-numeric maxlength such as abc makes toInt throw. The error is printed and
        // maxLength stays 60.
        try {
            if (!maxLengthP.isNullOrEmpty()) maxLength = maxLengthP!!.toInt()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        showPopWin(webView, this, audioEncoder, maxLength)
    }

    override fun onAudioRecordResult(path: String, name: String, length: Int) {
        uploadAudioFile(path)
    }

    private fun uploadAudioFile(filePath: String) {
        var path = uri.getQueryParameter("path")
        // The upload path defaults to the OpenApi scene name when the URI has no path parameter.
        if (path.isNullOrEmpty()) path = Scence.OpenApi.name
        val file = File(filePath)
        if(!file.exists()){
            AppUtil.showToast(ctx, "录音文件不存在，无法上传.")
            return
        }
        BaseApi.uploadVoiceAsync(path, file.name, file).apiScheduler()
                .subscribe(object : ApiSubscriber<AttachmentApi>() {
                    override fun onStart() {
                        asShowLoading(ctx, "录音文件不存在，无法上传.")
                    }

                    override fun onError(e: Throwable?) {
                        asToErrorDialog(e)
                    }

                    override fun onNext(result: AttachmentApi) {
                        asHideDialog()
                        callBackResult(result)
                    }
                })
    }


    private fun callBackResult(result: AttachmentApi) {
        // No localPath is passed, so LocalPath stays empty.
        val content = result.toVoiceContent()
        val callback = uri.getQueryParameter("callback")
        val recordData = content.toJsonOrNull()
        UriBsHelper.jsCallBack(webView, callback, recordData)
    }


}
