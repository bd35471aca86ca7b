/*
 * Copies an uploaded attachment's url and length into a VoiceContent, and leaves LocalPath empty
 * unless a local path is given.
 */
@file:JvmName("AudioRecorderKt")

package ucux.app.managers.uri

import ucux.entity.base.AttachmentApi
import ucux.entity.content.VoiceContent

@JvmOverloads
fun AttachmentApi.toVoiceContent(localPath:String=""): VoiceContent {
    return VoiceContent().apply {
        this.DataUrl = this@toVoiceContent.url
        this.Length = this@toVoiceContent.length
        this.LocalPath = localPath
    }
}
