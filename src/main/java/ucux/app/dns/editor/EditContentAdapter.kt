/*
 * Holds an editable list of content blocks in a RecyclerView, where text blocks are typed into
 * EditText rows and image, image-voice, puzzle and video blocks sit between them. Inserting media
 * splits the focused text at its cursor, deleting a block joins the text blocks on either side of
 * it, and dragging reorders blocks and then merges neighbouring text blocks. After an insert, and
 * after a drag that changes anything, the list ends with a TextContent so there is always a place
 * to type. Each keystroke is written straight back into its TextContent, so the data list always
 * holds the current text that the upload and empty checks read.
 */
package ucux.app.dns.editor

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenrovio.android.util.dip

import java.util.Collections

import ucux.app.R
import ucux.app.activitys.ShowVideoActivity
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.content.BaseContent
import ucux.entity.content.ImageContent
import ucux.entity.content.ImgVoiceContent
import ucux.entity.content.PuzzleContent
import ucux.entity.content.TextContent
import ucux.entity.content.VideoContent
import ucux.enums.ContentType
import ucux.frame.util.KeyboardUtil
import ucux.lib.util.SkinUtil

class EditContentAdapter(var context: Context, val recycler: RecyclerView)
    : BaseRecyclerAdapter<BaseContent, EditContentAdapter.ViewHolder>() {

    private var inflater: LayoutInflater = LayoutInflater.from(context)

    companion object {
        // Content types with no matching row get this view type, which builds a blank ViewStub
        // holder that binds nothing.
        val ITEM_TYPE_UNDEFINE = -1
        val ITEM_TYPE_PUZZLE = 0
        val ITEM_TYPE_TEXT = 1
        val ITEM_TYPE_IMG = 2
        val ITEM_TYPE_IMG_VOICE = 3
        val ITEM_TYPE_VIDEO = 4
    }

    /**
     * Maps each block's ContentType to the view type that onCreateViewHolder switches on; the two
     * mappings must stay in step.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position].type) {
            ContentType.Text -> ITEM_TYPE_TEXT
            ContentType.Image -> ITEM_TYPE_IMG
            ContentType.Puzzle -> ITEM_TYPE_PUZZLE
            ContentType.ImgVoice -> ITEM_TYPE_IMG_VOICE
            ContentType.Video -> ITEM_TYPE_VIDEO
            else -> ITEM_TYPE_UNDEFINE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return when (viewType) {
            ITEM_TYPE_PUZZLE -> PuzzleHolder(
                    inflater.inflate(R.layout.adapter_dns_editor_content_puzzle, parent, false))
            ITEM_TYPE_IMG_VOICE -> ImgVoiceHolder(
                    inflater.inflate(R.layout.adapter_dns_editor_content_audio, parent, false))
            ITEM_TYPE_TEXT -> TextHolder(
                    inflater.inflate(R.layout.adapter_dns_editor_content_txt, parent, false))
            ITEM_TYPE_VIDEO -> VideoHolder(
                    inflater.inflate(R.layout.adapter_dns_editor_content_video, parent, false))
            ITEM_TYPE_IMG -> ImageHolder(
                    inflater.inflate(R.layout.adapter_dns_editor_content_img, parent, false))
            else -> object : ViewHolder(ViewStub(context)) {
                override fun bind(position: Int, data: BaseContent) {
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position, data[position])
    }

    fun insertPuzzle(puzzle: PuzzleContent): Int = insertContents(arrayListOf(puzzle))
    fun insertAudioPic(audioPic: ImgVoiceContent): Int = insertContents(arrayListOf(audioPic))
    fun insertVideo(videoContent: VideoContent): Int = insertContents(arrayListOf(videoContent))
    fun insertImages(images: List<ImageContent>): Int = insertContents(images)

    /**
     * Returns the index where the first new block went. Example with focused text "hello" at index
     * 3 and the cursor after "he": left "he" and right "llo" are both non-empty, so index 3 keeps
     * "he", the blocks go in at 4, and a new text "llo" follows them. With no focused text, the
     * blocks go in before the current last item.
     */
    private fun insertContents(contents: List<BaseContent>): Int {
        var insertPos = 0
        if (contents.isNotEmpty()) {
            val cursorInfo = findCursorInfo()
            val focusPos = cursorInfo[0]
            if (focusPos != -1) {
                val textContent = data[focusPos] as TextContent
                val splits = splitTextContent(textContent, cursorInfo[1], cursorInfo[2])
                when {
                    // A cursor at the start, an empty text or a fully selected text all give an
                    // empty left part, so the blocks go in before the focused text and the text is
                    // left untouched, selection included.
                    TextUtils.isEmpty(splits.left) -> {
                        insertPos = focusPos
                        addList(insertPos, contents)
                    }
                    // A cursor at the very end leaves the right part empty, so the blocks simply
                    // follow the focused text.
                    TextUtils.isEmpty(splits.right) -> {
                        insertPos = focusPos + 1
                        addList(insertPos, contents)
                    }
                    else -> {
                        insertPos = focusPos + 1
                        textContent.desc = splits.left
                        // Inserts without notifying, so that the split text, the new blocks and
                        // the trailing text all reach the RecyclerView as one change plus one
                        // range insert.
                        addList(insertPos, contents, false)
                        add(insertPos + contents.size, TextContent(splits.right), false)
                        notifyItemChanged(insertPos - 1)
                        notifyItemRangeInserted(insertPos, contents.size + 1)
                    }
                }
            } else {
                insertPos = data.lastIndex
                addList(insertPos, contents)
            }
            // Keeps a text block at the end so the user can go on typing after the media that was
            // just added.
            if (data[data.lastIndex] !is TextContent) {
                add(TextContent())
            }
        }
        return insertPos
    }

    private class SplitResult(val left: String?, val right: String?)

    /**
     * Clamps the selection to the text's bounds before cutting. Example: "abc" with selection 1..5
     * becomes 1..3, giving left "a" and right "". Both parts come back null when the text is empty
     * or the whole text is selected.
     */
    private fun splitTextContent(textContent: TextContent, selectionStart: Int, selectionEnd: Int): SplitResult {
        val text = textContent.desc ?: ""
        val selStart = Math.max(0, selectionStart)
        val selEnd = Math.min(text.length, selectionEnd)
        return when {
            TextUtils.isEmpty(text) -> SplitResult(null, null)
            selStart == 0 && selEnd == text.length -> SplitResult(null, null)
            else -> {
                val orgLeft = text.substring(0, selStart)
                val orgRight = text.substring(selEnd, text.length)
                SplitResult(orgLeft, orgRight)
            }
        }
    }

    /**
     * When the blocks on both sides of pos are texts, the later text is appended to the earlier
     * one and both pos and pos + 1 are removed. Example: [T"ab", Img, T"cd"] with pos 1 becomes
     * [T"abcd"].
     */
    fun deleteContent(pos: Int) {
        if (pos > data.size || pos < 0) {
            return
        }
        val preIndex = pos - 1

        if (preIndex >= 0 && (data[preIndex] as? TextContent) != null && data.getOrNull(pos + 1) is TextContent) {
            val preTextContent = data[preIndex] as TextContent
            val curTextContent = data[pos + 1] as TextContent
            preTextContent.desc = StringBuilder()
                    .append(preTextContent.desc ?: "")
                    .append(curTextContent.desc ?: "")
                    .toString()

            // Removes the higher index first so that pos still points at the deleted block when
            // the second remove runs.
            remove(pos + 1, false)
            remove(pos, false)
            notifyItemRangeRemoved(pos, 2)
            notifyItemChanged(pos - 1)
        } else {
            remove(pos)
        }

    }

    /**
     * The same drawable is used while the image loads and if it fails, and dontAnimate stops a
     * fade when a recycled row gets a new image.
     */
    fun loadImage(url: String, view: ImageView, ph: Drawable) {
        Glide.with(view.context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(ph)
                .error(ph)
                .dontAnimate()
                .into(view)
    }

    /**
     * Returns [index, selectionStart, selectionEnd] of the focused text row, or [-1, 0, 0]. Only
     * rows that currently have a view holder can be found, so a focused row scrolled out of view
     * counts as no focus.
     */
    private fun findCursorInfo(): Array<Int> {
        var index = 0
        data.forEach {
            if (it is TextContent) {
                val holder = recycler.findViewHolderForAdapterPosition(index)
                if (holder is TextHolder && holder.etTxt.isFocused) {
                    return arrayOf(index, holder.etTxt.selectionStart, holder.etTxt.selectionEnd)
                }
            }
            index += 1
        }
        return arrayOf(-1, 0, 0)
    }

    /**
     * Does nothing unless the last block is a text row whose view holder currently exists; it then
     * opens the keyboard and puts the cursor at the end.
     */
    fun focusLastEditText(rv: RecyclerView) {
        if (data.lastIndex != -1) {
            val holder = rv.findViewHolderForAdapterPosition(data.lastIndex)
            if (holder is TextHolder) {
                holder.etTxt.apply {
                    KeyboardUtil.showSoftKeyboard(this@EditContentAdapter.context, this)
                    setSelection(text.toString().length)
                }
            }
        }
    }

    /**
     * Every row gets a 4dp top margin. A layout that has iv_del shows it, and tapping it deletes
     * the row at its current adapter position, not the position it was bound at.
     */
    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivDel: ImageView? = itemView.findViewById(R.id.iv_del) as ImageView?

        init {
            itemView.layoutParams.let {
                if (it is ViewGroup.MarginLayoutParams) {
                    it.setMargins(0, itemView.context.dip(4f), 0, 0)
                }
            }
            ivDel?.visibility = View.VISIBLE
            ivDel?.setOnClickListener {
                deleteContent(adapterPosition)
            }
        }

        abstract fun bind(position: Int, data: BaseContent)
    }

    inner class ItemTouchHelperCallback : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int {
            // Only vertical dragging is allowed and swiping is turned off, which is why onSwiped
            // is empty.
            return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                    0)
        }

        /**
         * ItemTouchHelper calls this for each step past a neighbour, so a long drag is a chain of
         * single swaps of the backing list.
         */
        override fun onMove(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean {
            val currentPosition = viewHolder!!.adapterPosition
            val targetPosition = target!!.adapterPosition
            Collections.swap(data, currentPosition, targetPosition)
            notifyItemMoved(currentPosition, targetPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
        }

        /**
         * A null holder means the drag has ended, and only then is the list tidied. The whole list
         * is refreshed because merging can remove rows anywhere in it.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (viewHolder == null) {
                // drag ended
                var hasChanged = mergeTextContents()
                if (data[data.lastIndex] !is TextContent) {
                    add(TextContent(), false)
                    hasChanged = true
                }
                if (hasChanged) {
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun getItemTouchHelperCallback(): ItemTouchHelperCallback {
        return ItemTouchHelperCallback()
    }

    /**
     * Folds each run of adjacent text blocks into the first text of the run. Example: [T"a", T"b",
     * Img, T"c"] becomes [T"ab", Img, T"c"]. It changes data through its iterator and sends no
     * notification, so the caller must refresh the view.
     */
    private fun mergeTextContents(): Boolean {
        val iterator = data.iterator()
        var lastChecked: Boolean = false
        var lastTextContent: TextContent? = null
        var hasChanged = false
        while (iterator.hasNext()) {
            val curData = iterator.next()
            if (lastChecked && curData is TextContent) {
                lastTextContent?.let {
                    it.desc = (it.desc ?: "") + (curData.desc ?: "")
                }
                iterator.remove()
                hasChanged = true
            } else if (curData is TextContent) {
                lastChecked = true
                lastTextContent = curData
            } else {
                lastChecked = false
            }
        }
        return hasChanged
    }

    /**
     * Backspace with the cursor at position 0 deletes the block before the focused text, and if
     * the block before that is also text the two texts are joined. At index 0 the index -1 is
     * passed, which deleteContent ignores. Returning false lets the EditText still handle the key
     * itself.
     */
    private val onKeyDownListener = View.OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    val edt = v as EditText
                    if (edt.isFocused && edt.selectionStart == 0) {
                        val cursorInfo = findCursorInfo()
                        val focusPos = cursorInfo[0]
                        deleteContent(focusPos - 1)
                    }
                }
            }
        }
        return@OnKeyListener false
    }

    inner class PuzzleHolder(itemView: View) : ViewHolder(itemView) {
        private val puzzleView = itemView.findViewById(R.id.puzzle) as PuzzleView

        override fun bind(position: Int, data: BaseContent) {
            val puzzle = data as PuzzleContent
            puzzleView.binData(puzzle)
        }
    }

    inner class ImageHolder(itemView: View) : ViewHolder(itemView) {
        private val ivPic = itemView.findViewById(R.id.iv_pic) as ImageView

        override fun bind(position: Int, data: BaseContent) {
            val imgContent = data as ImageContent
            // Loads from the local path, so only images that are still on the device are shown
            // while editing.
            loadImage(imgContent.localPath, ivPic, SkinUtil.getDrawable(context, R.drawable.ph_img_loading))
        }
    }

    inner class VideoHolder(itemView: View) : ViewHolder(itemView) {
        private val ivThumb = itemView.findViewById(R.id.ivThumb) as ImageView

        override fun bind(position: Int, data: BaseContent) {
            val videoContent = data as VideoContent
            // Uses the thumbnail image when set and otherwise the local thumbnail.
            ImageLoader.load(videoContent.thumbImg ?: videoContent.localThumbUrl,
                    ivThumb,
                    SkinUtil.getDrawable(context, R.drawable.ph_img_loading))
            // The click listener is set again on each bind, so a recycled row opens the video it
            // was last bound to.
            itemView.setOnClickListener {
                context.startActivity(ShowVideoActivity.newIntent(context,
                        videoContent.localDataUrl,
                        videoContent.dataUrl,
                        videoContent.length))
            }
        }
    }

    inner class ImgVoiceHolder(itemView: View) : ViewHolder(itemView) {
        private val audioPicView = itemView.findViewById(R.id.audioPic) as ImgVoiceView

        override fun bind(position: Int, data: BaseContent) {
            val audioPicContent = data as ImgVoiceContent
            audioPicView.bindData(audioPicContent)
        }
    }

    inner class TextHolder(itemView: View) : ViewHolder(itemView) {
        private var lastTextWatcher: TextWatcher? = null
        val etTxt: EditText = itemView.findViewById(R.id.etTxt) as EditText

        override fun bind(position: Int, data: BaseContent) {
            val text = data as TextContent
            // The old watcher is removed before setText; otherwise a recycled row would copy the
            // new text into the block it showed before.
            etTxt.removeTextChangedListener(lastTextWatcher)
            etTxt.setText(text.desc ?: "")
            val textWatcher = MyTextWatcher(text)
            etTxt.apply {
                addTextChangedListener(textWatcher)
                lastTextWatcher = textWatcher
                setOnKeyListener(onKeyDownListener)
                hint = "请输入正文..."
            }
        }
    }

    /**
     * Returns the blocks in order with empty text blocks dropped, and leaves data itself
     * unchanged.
     */
    fun getUploadContents(): List<BaseContent> {
        val result = ArrayList<BaseContent>()
        data.forEach {
            when {
                it is TextContent && TextUtils.isEmpty(it.desc) -> {
                }
                else -> result.add(it)
            }
        }
        return result
    }

    /**
     * Every item is checked, so only a list of empty texts counts as empty.
     */
    val isEmptyContent: Boolean
        get() {
            return isEmpty() || data.all { it is TextContent && TextUtils.isEmpty(it.desc) }
        }

    /**
     * Stores every edit in its TextContent right away, so the data list never lags behind what is
     * on screen.
     */
    class MyTextWatcher(private val textContent: TextContent) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            textContent.desc = s?.toString() ?: ""
        }
    }
}
