/*
 * Opens the file-selection screen and turns its JSON result into FileContent items for
 * resultCallback.
 */
package ucux.app.sns.editor

import android.app.Activity
import android.content.Intent
import com.fenrovio.integration.converter.toObjectList
import com.fenrovio.util.isNullOrEmpty
import ucux.app.info.fileshare.FileSelectWayActivity
import ucux.app.info.fileshare.utils.FileShareUtil
import ucux.entity.common.fileshare.GroupFile
import ucux.entity.content.FileContent

class FileEditor(editorCtx: EditorContext) : BaseEditor<List<FileContent>>(editorCtx) {

    override fun start() {
        val intent = FileSelectWayActivity.newIntent(ctx, null, 3)
        startActivityForResult(intent, 17) // 文件管理选择
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results, other request codes and missing data are ignored silently, so every
        // activity result can be forwarded here unfiltered.
        if (resultCode != Activity.RESULT_OK
                || requestCode != 17
                || data == null
                || data.extras == null) {
            return
        }

        val json = data.getStringExtra("extra_result_data")
        if (json.isNullOrEmpty()) {
            throw UnsupportedOperationException("无法处理的操作，文件结果为null")
        }

        // The JSON is read as a list of GroupFile, and each item is converted by FileShareUtil; a
        // null or empty list throws instead of invoking the callback with nothing.
        val fileContentList = json
                .toObjectList(GroupFile::class.java)
                ?.map { FileShareUtil.toFileContent(it) }

        if (fileContentList == null || fileContentList.isEmpty()) {
            throw UnsupportedOperationException("无法处理的操作，文件结果为null")
        }
        resultCallback?.invoke(fileContentList)
    }
}
