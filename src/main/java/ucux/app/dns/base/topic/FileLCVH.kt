/*
 * Binds one content entry to a single TextView. The label is built from the entry's title, and the
 * click listener keeps the entry, so a tap passes its FileUrl to whatever app handles ACTION_VIEW
 * for that address.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView
import ucux.entity.content.BaseContent
import ucux.entity.content.FileContent
import ucux.frame.app.showExceptionMsg

/**
 * A file entry: its name; a tap opens the file's address.
 */
class FileLCVH(val textView: TextView) : BaseContentVH(textView) {

    constructor(ctx: Context) : this(ContentVHFactory.createMoreView(ctx))

    override fun bindContent(data: BaseContent) {
        // Content that is not a FileContent still gets a label, "[文件] " with an empty title, and a
        // tap on it does nothing.
        val file = data as? FileContent
        textView.text = "[文件] ${file?.title.orEmpty()}"
        textView.setOnClickListener {
            val url = file?.FileUrl
            if (TextUtils.isEmpty(url)) return@setOnClickListener
            // If no app can open the address, startActivity throws (for example
            // ActivityNotFoundException), and the error is shown as a message instead.
            try {
                it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.showExceptionMsg(it.context)
            }
        }
    }
}
