package ucux.app.sns.editor

import android.app.Activity
import android.content.Intent

import java.io.File

import ucux.app.activitys.VideoGridActivity
import ucux.biz.FileShareBiz
import ucux.entity.content.VideoContent

/**
 * Picks a video of at most one minute and returns it as a [VideoContent] (local file, thumbnail,
 * duration in seconds, and the shared file id when the file was shared before).
 */
class VideoEditor(editorCtx: EditorContext) : BaseEditor<VideoContent>(editorCtx) {

    override fun start() {
        startActivityForResult(VideoGridActivity.newIntent(ctx, 1000 * 60, true), 16)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || requestCode != 16 || data == null) return
        val path = data.getStringExtra("result_video_path") ?: return
        val content = VideoContent()
        content.localThumbUrl = data.getStringExtra("result_video_thumbnail_path")
        content.localDataUrl = path
        content.dataUrl = data.getStringExtra("result_video_oss_url")
        content.duration = data.getIntExtra("result_video_duration", 0) / 1000f
        FileShareBiz.queryFileByLocalUrl(path)?.let { content.fid = it.fid }
        val file = File(path)
        content.title = file.name
        content.length = file.length()
        resultCallback?.invoke(content)
    }
}
