package ucux.app.sns.editor

import android.content.Intent
import android.view.View

import ucux.app.managers.uri.AudioRecorder
import ucux.entity.content.VoiceContent

/**
 * Records a voice clip in the recording pop-up shown over the anchor view; the recorded file
 * becomes a [VoiceContent] (uploaded with the post).
 */
class VoiceEditor(val anchorView: View, editorCtx: EditorContext)
    : BaseEditor<VoiceContent>(editorCtx), AudioRecorder.OnAudioRecordResultListener {

    private val recorder = AudioRecorder(ctx)

    override fun start() {
        recorder.showPopWin(anchorView, this)
    }

    override fun onAudioRecordResult(path: String, name: String, length: Int) {
        val content = VoiceContent()
        content.LocalPath = path
        content.FileName = name
        content.Length = length.toLong()
        resultCallback?.invoke(content)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
