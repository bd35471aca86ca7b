/*
 * Adds fblog rules to the attachment actions of the topic editor. Each click handler first checks
 * the room's attachment permissions, which are loaded lazily for roomId. If the type is disabled,
 * it throws InvalidFblogAttachException; otherwise it passes the click to the superclass. Voice
 * recording is the one action not handled by the superclass: it goes to a VoiceEditor built in
 * setVoiceAnchorView. That method must therefore be called with a non-null view before
 * execVoiceClick, and recorded clips are inserted into the adapter.
 */
package ucux.app.sns.fblog.edit

import android.view.View
import ucux.app.sns.editor.BaseEditor
import ucux.app.sns.editor.EditorContext
import ucux.app.sns.editor.VoiceEditor
import ucux.app.sns.fblog.common.FblogAttachTypePermission
import ucux.app.sns.fblog.common.InvalidFblogAttachException
import ucux.entity.content.VoiceContent

/**
 * <h3>Fblog内容编辑的逻辑类</h3>
 * */
class TopicEditorPresenter(val roomId: Long, editorCtx: EditorContext) : TopicEditorSupport(editorCtx) {
    /**
     * Only assigned when setVoiceAnchorView receives a non-null view; a null view leaves it
     * uninitialized.
     */
    private lateinit var voiceEditor: BaseEditor<VoiceContent>
    private var voiceAnchorView: View? = null
    /**
     * Built on the first attachment click, not at construction.
     */
    private val attchTypePermission: FblogAttachTypePermission by lazy {
        FblogAttachTypePermission.newInstance(roomId)
    }

    fun setVoiceAnchorView(view: View?) {
        this.voiceAnchorView = view
        if (view != null) {
            // Each recorded clip is added to the adapter, if one exists, and the list scrolls to
            // the returned position after the delay.
            voiceEditor = VoiceEditor(view, editorCtx).setOnResultCallback {
                adapter?.apply {
                    val position = addVoiceContent(it)
                    scrollToPosition(position, SCROLL_TO_NEW_POSITION_DELAY)
                }
            }
        }
    }

    override fun execImageClick() {
        attchTypePermission.run {
            if (this.isImageEnable().not()) {
                // The check runs before the superclass handler, so a disabled type never reaches
                // it and the exception goes up to the caller.
                throw InvalidFblogAttachException.createInstance("2")
            }
        }

        super.execImageClick()
    }

    override fun execVoiceClick(view: View?) {
        attchTypePermission.run {
            if (this.isVoiceEnable().not()) {
                throw InvalidFblogAttachException.createInstance("1")
            }
        }
        // The property-reference check avoids the UninitializedPropertyAccessException that
        // touching voiceEditor would raise.
        if (this::voiceEditor.isInitialized.not()) {
            throw IllegalArgumentException("please call the ${this::setVoiceAnchorView.name} method first.")
        }

        // The superclass voice handler is never called; voiceEditor does all the recording.
        voiceEditor.start()
    }

    override fun execFileClick() {
        attchTypePermission.run {
            if (this.isFileEnable().not()) {
                throw InvalidFblogAttachException.createInstance("4")
            }
        }

        super.execFileClick()
    }

    override fun execVideoClick() {
        attchTypePermission.run {
            if (this.isVideoEnable().not()) {
                throw InvalidFblogAttachException.createInstance("3")
            }
        }

        super.execVideoClick()
    }

    override fun execPuzzleClick() {
        attchTypePermission.run {
            if (this.isPuzzleEnable().not()) {
                throw InvalidFblogAttachException.createInstance("5")
            }
        }

        super.execPuzzleClick()
    }

    override fun execVoiceImageClick() {
        attchTypePermission.run {
            if (this.isImageVoiceEnable().not()) {
                throw InvalidFblogAttachException.createInstance("6")
            }
        }

        super.execVoiceImageClick()
    }
}
