package ucux.app.sns.editor.adapter

import ucux.entity.content.BaseContent
import ucux.entity.content.FileContent
import ucux.entity.content.GridImageContent
import ucux.entity.content.ImageContent
import ucux.entity.content.ImgVoiceContent
import ucux.entity.content.PuzzleContent
import ucux.entity.content.VideoContent
import ucux.entity.content.VoiceContent

/**
 * The editor's content list as the editors see it: each add puts the new content in and returns
 * the position it took, which the caller may scroll to.
 */
interface EditorContentAdapter {

    fun addBaseContent(bc: BaseContent): Int

    fun addPuzzleContent(puzzle: PuzzleContent): Int

    fun addVoiceImageContent(audioPic: ImgVoiceContent): Int

    fun addFileContents(files: List<FileContent>): Int

    fun addVideoContent(videoContent: VideoContent): Int

    fun addImageContents(images: List<ImageContent>): Int

    fun addVoiceContent(content: VoiceContent): Int

    fun addGridImageContent(content: GridImageContent): Int

    fun scrollToPosition(position: Int)

    fun scrollToPosition(position: Int, delay: Long)
}
