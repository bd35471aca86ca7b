package ucux.app.dns.base.topic

import android.view.View
import ucux.app.R
import ucux.app.dns.editor.ImgVoiceView
import ucux.entity.content.BaseContent
import ucux.entity.content.ImgVoiceContent

/**
 * A pictures-with-voice entry, shown with the editor's view of it.
 */
class ImgVoiceLCVH(view: View) : BaseContentVH(view) {

    private val audioPicView = view.findViewById(R.id.audioPic) as ImgVoiceView

    override fun bindContent(data: BaseContent) {
        audioPicView.bindData(data as? ImgVoiceContent)
    }
}
