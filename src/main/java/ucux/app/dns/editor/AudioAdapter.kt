/*
 * Backs ImgVoiceView with a mutable list of voice points. Each position yields a new voice icon
 * view and two coordinates parsed from the point's coordinate string. insert and remove change the
 * list and then notify the view of the one position they touched, so the list should only be
 * changed through them.
 */
package ucux.app.dns.editor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import ucux.app.R
import ucux.entity.content.ImgVoiceContent

/**
 * The voice points of a photo for [ImgVoiceView]: each point is a voice icon placed at the
 * point's coordinate ("x,y", fractions of the photo's width and height).
 */
class AudioAdapter(val context: Context,
                   val data: MutableList<ImgVoiceContent.ImageVoice> = ArrayList())
    : ImgVoiceView.Adapter<ImgVoiceContent.ImageVoice>() {

    override fun getView(pos: Int, parent: ViewGroup): View? {
        return ImageView(context).apply {
            id = R.id.ivVoice
            setImageResource(R.drawable.hw_ic_voice)
        }
    }

    override fun getCoordinateX(pos: Int): Float = coordinate(pos, 0)

    override fun getCoordinateY(pos: Int): Float = coordinate(pos, 1)

    /**
     * Parses one part of "x,y", where index 0 is x and index 1 is y. A null string, a missing part
     * or a non-number gives 0f. For example, "0.25, 0.6" gives 0.25 and 0.6, while "0.25" gives y
     * = 0.
     */
    private fun coordinate(pos: Int, index: Int): Float {
        val parts = data[pos].coordinate?.split(",") ?: return 0f
        return parts.getOrNull(index)?.trim()?.toFloatOrNull() ?: 0f
    }

    override fun getItemCount(): Int = data.size

    override fun getItem(pos: Int): ImgVoiceContent.ImageVoice? = data.getOrNull(pos)

    fun insert(item: ImgVoiceContent.ImageVoice) {
        data.add(item)
        // The new item is always appended, so its position is the last index.
        notifyInserted(data.size - 1)
    }

    fun remove(pos: Int) {
        // Positions out of range are ignored, and no notification is sent.
        if (pos < 0 || pos >= data.size) return
        data.removeAt(pos)
        notifyRemoved(pos)
    }
}
