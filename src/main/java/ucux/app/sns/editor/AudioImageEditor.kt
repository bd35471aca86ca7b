/*
 * Opens AudioPicActivity with request code 15. On an OK result with that code, it reads the
 * ImgVoiceContent from "extra_result_data" and passes it to the result callback, if both are
 * present.
 */
package ucux.app.sns.editor

import android.app.Activity
import android.content.Intent

import ucux.app.dns.editor.AudioPicActivity
import ucux.entity.content.ImgVoiceContent

/**
 * Opens the picture-with-voice editor and returns its [ImgVoiceContent].
 */
class AudioImageEditor(editorCtx: EditorContext) : BaseEditor<ImgVoiceContent>(editorCtx) {

    override fun start() {
        startActivityForResult(AudioPicActivity.newIntent(ctx), 15)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // start and this check share 15; changing only one of them drops every result.
        if (resultCode != Activity.RESULT_OK || requestCode != 15) return
        val content = data?.getSerializableExtra("extra_result_data") as ImgVoiceContent?
        content?.let { resultCallback?.invoke(it) }
    }
}
