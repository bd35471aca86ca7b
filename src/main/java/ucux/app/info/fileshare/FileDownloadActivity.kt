package ucux.app.info.fileshare

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import ucux.entity.common.fileshare.FileEntity
import ucux.frame.activity.base.BaseReplaceToFragmentActivity2

/**
 * 文件下载: hosts [FileDownloadFragment] for the file given as "extra_data"; the fragment sets the
 * result (the file with its local path) once the download is done.
 */
class FileDownloadActivity : BaseReplaceToFragmentActivity2() {

    override fun getNavigationTitle(): String {
        val file = intent.getParcelableExtra<FileEntity>("extra_data")
        return file?.name ?: "文件下载"
    }

    override fun getContentFragment(): Fragment {
        val bundle = Bundle()
        bundle.putParcelable(FileDownloadFragment.EXTRA_FILE_DOWN, intent.getParcelableExtra<FileEntity>("extra_data"))
        return FileDownloadFragment.newInstance(bundle)
    }

    companion object {
        fun newIntent(ctx: Context, file: FileEntity): Intent {
            val it = Intent(ctx, FileDownloadActivity::class.java)
            it.putExtra("extra_data", file)
            return it
        }
    }
}
