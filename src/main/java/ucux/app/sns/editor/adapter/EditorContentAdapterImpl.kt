/*
 * Backs a RecyclerView-based rich editor whose items are `BaseContent` values held in the
 * inherited `data` list. Each content type maps to a view-type code, and each code maps to a
 * holder that draws that content. Text items are editable `EditText`s, and each edit is written
 * back into the bound `TextContent`. New media is inserted at the focused text's cursor, splitting
 * that text when needed. Deleting an item that sits between two texts merges them. Dragging
 * reorders items, and when the drag ends, adjacent texts are merged and a trailing empty text is
 * added if the list does not already end with one.
 */
package ucux.app.sns.editor.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenrovio.android.util.dip
import com.fenrovio.integration.converter.toJson

import java.util.Collections

import ucux.app.R
import ucux.app.activitys.ShowVideoActivity
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.dns.editor.ImgVoiceView
import ucux.app.dns.editor.PuzzleView
import ucux.app.views.widgets.FileContentView
import ucux.app.views.widgets.VoiceContentView
import ucux.core.integration.imageloader.ImageLoader
import ucux.core.widget.contentview.GridImageContentView
import ucux.core.widget.contentview.WebPageContentView
import ucux.entity.content.BaseContent
import ucux.entity.content.FileContent
import ucux.entity.content.GridImageContent
import ucux.entity.content.ImageContent
import ucux.entity.content.ImgVoiceContent
import ucux.entity.content.PuzzleContent
import ucux.entity.content.TextContent
import ucux.entity.content.VideoContent
import ucux.entity.content.VoiceContent
import ucux.enums.ContentType
import ucux.frame.util.KeyboardUtil
import ucux.lib.util.SkinUtil

/**
 * `ctx` is used for inflation, drawables, starting activities and the keyboard. `recycler` is used
 * to find live holders when locating the cursor, and to post delayed scrolls and refreshes.
 */
class EditorContentAdapterImpl(internal var ctx: Context, val recycler: RecyclerView) : BaseRecyclerAdapter<BaseContent, EditorContentAdapterImpl.ViewHolder>(),
        EditorContentAdapter {

    /**
     * Called on every ACTION_DOWN touch on any text item's `EditText`. When it is null, touches
     * are only passed through.
     */
    private var onEditTextTab: (() -> Unit)? = null

    /**
     * Only one callback is held, so calling this again replaces the earlier one.
     */
    fun setOnEditTextTabListener(tabCallBack: () -> Unit) {
        this.onEditTextTab = tabCallBack
    }

    /**
     * View-type codes returned by `getItemViewType` and switched on in `onCreateViewHolder`. -1
     * marks a content type with no dedicated holder.
     */
    companion object {
        private const val ITEM_TYPE_PUZZLE = 0
        private const val ITEM_TYPE_TEXT = 1
        private const val ITEM_TYPE_IMG = 2
        private const val ITEM_TYPE_VOICE_IMAGE = 3
        private const val ITEM_TYPE_VOICE = 4
        private const val ITEM_TYPE_VIDEO = 5
        private const val ITEM_TYPE_FILE = 6
        private const val ITEM_TYPE_WEBPAGE = 7
        private const val ITEM_TYPE_GRID_IMAGE = 8
        private const val ITEM_TYPE_UNDEFINE = -1
    }

    /**
     * Four web-like types share one code, so VCard, SingleWebPage and MultiWebpage all return 7
     * and are drawn by `WebPageHolder`.
     */
    override fun getItemViewType(position: Int): Int {
        val contentType = data.get(position).type
        when (contentType) {
            ContentType.Text -> return ITEM_TYPE_TEXT
            ContentType.Image -> return ITEM_TYPE_IMG
            ContentType.ImgVoice -> return ITEM_TYPE_VOICE_IMAGE
            ContentType.Video -> return ITEM_TYPE_VIDEO
            ContentType.Puzzle -> return ITEM_TYPE_PUZZLE
            ContentType.Voice -> return ITEM_TYPE_VOICE
            ContentType.File -> return ITEM_TYPE_FILE
            ContentType.Webpage, ContentType.VCard, ContentType.SingleWebPage, ContentType.MultiWebpage -> return ITEM_TYPE_WEBPAGE
            ContentType.GridImage -> return ITEM_TYPE_GRID_IMAGE
            else -> return ITEM_TYPE_UNDEFINE
        }
    }

    /**
     * Created once from `ctx` and reused for every holder.
     */
    private var inflater: LayoutInflater = LayoutInflater.from(ctx)

    /**
     * Layouts are inflated with `attachToRoot` set to false, because the RecyclerView attaches
     * item views itself. Any code without its own branch gets a plain `TextView` that shows the
     * type and the item's JSON.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        when (viewType) {
            ITEM_TYPE_TEXT -> {
                val itemView = inflater.inflate(R.layout.adapter_dns_editor_content_txt, parent, false)
                return TextHolder(itemView)
            }

            ITEM_TYPE_IMG -> {
                val itemView = inflater.inflate(R.layout.adapter_dns_editor_content_img, parent, false)
                return ImageHolder(itemView)
            }
            ITEM_TYPE_VOICE_IMAGE -> {
                val itemView = inflater.inflate(R.layout.adapter_dns_editor_content_audio, parent, false)
                return ImgVoiceHolder(itemView)
            }
            ITEM_TYPE_VOICE -> {
                val itemView = inflater.inflate(R.layout.adapter_sns_editor_content_voice, parent, false)
                return VoiceHolder(itemView)
            }
            ITEM_TYPE_VIDEO -> {
                val itemView = inflater.inflate(R.layout.adapter_dns_editor_content_video, parent, false)
                return VideoHolder(itemView)
            }
            ITEM_TYPE_PUZZLE -> {
                val itemView = inflater.inflate(R.layout.adapter_dns_editor_content_puzzle, parent, false)
                return PuzzleHolder(itemView)
            }
            ITEM_TYPE_FILE -> {
                val itemView = inflater.inflate(R.layout.adapter_sns_editor_content_file, parent, false)
                return FileHolder(itemView)
            }
            ITEM_TYPE_WEBPAGE -> {
                val itemView = inflater.inflate(R.layout.adapter_sns_editor_content_webpage, parent, false)
                return WebPageHolder(itemView)
            }
            ITEM_TYPE_GRID_IMAGE -> {
                val itemView = inflater.inflate(R.layout.adapter_sns_editor_content_grid_image, parent, false)
                return GridImageHolder(itemView)
            }
            else -> {
                // The new `TextView` has no layout params and no `iv_del` child, so the base-class
                // init skips both the top margin and the delete button for this holder.
                return object : ViewHolder(TextView(ctx)) {
                    val tv = itemView as TextView
                    override fun bind(position: Int, data: BaseContent) {
                        tv.text = "不支持的内容格式：" + data.type + "\n " + data.toJson()
                    }
                }
            }
        }
    }

    /**
     * The base-class binding runs first, then the holder draws `data[position]`. The casts in each
     * `bind` rely on `getItemViewType` having chosen the matching holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position, data[position])
    }

    /**
     * `bind` resets the click listener each time, so a recycled holder opens the video it
     * currently shows rather than an earlier one.
     */
    inner class VideoHolder(itemView: View) : ViewHolder(itemView) {
        private val ivThumb = itemView.findViewById(R.id.ivThumb) as ImageView
        override fun bind(position: Int, data: BaseContent) {
            val videoContent = data as VideoContent
            // The elvis operator falls back to `localThumbUrl` only when `thumbImg` is null; an
            // empty string is still used as the URL.
            val url = videoContent.thumbImg ?: videoContent.localThumbUrl
            ImageLoader.load(url, ivThumb, SkinUtil.getDrawable(ctx, R.drawable.ph_img_loading))
            itemView.setOnClickListener {
                // Both the local and the remote data URLs are passed, together with the length.
                ctx.startActivity(ShowVideoActivity.newIntent(ctx,
                        videoContent.localDataUrl,
                        videoContent.dataUrl,
                        videoContent.length))
            }
        }
    }

    /**
     * All drawing and behaviour is left to `ImgVoiceView`.
     */
    inner class ImgVoiceHolder(itemView: View) : ViewHolder(itemView) {

        private val audioPicView = itemView.findViewById(R.id.audioPic) as ImgVoiceView

        override fun bind(position: Int, data: BaseContent) {
            val audioPicContent = data as ImgVoiceContent
            audioPicView.bindData(audioPicContent)

        }
    }

    /**
     * All drawing is left to `PuzzleView`.
     */
    inner class PuzzleHolder(itemView: View) : ViewHolder(itemView) {

        private val puzzleView = itemView.findViewById(R.id.puzzle) as PuzzleView

        override fun bind(position: Int, data: BaseContent) {
            val puzzle = data as PuzzleContent
            puzzleView.binData(puzzle)
        }
    }

    /**
     * All drawing is left to `FileContentView`.
     */
    inner class FileHolder(itemView: View) : ViewHolder(itemView) {

        private val fileContentView = itemView.findViewById(R.id.fileContentView) as FileContentView

        override fun bind(position: Int, data: BaseContent) {
            val fileContent = data as FileContent
            fileContentView.bindValue(fileContent)
        }
    }

    /**
     * All drawing is left to `VoiceContentView`.
     */
    inner class VoiceHolder(itemView: View) : ViewHolder(itemView) {

        private val voiceContentView = itemView.findViewById(R.id.voiceContentView) as VoiceContentView

        override fun bind(position: Int, data: BaseContent) {
            val voiceContent = data as VoiceContent

            voiceContentView.bindValue(voiceContent)


        }
    }

    /**
     * No cast is made here, because four different content types reach this holder.
     */
    inner class WebPageHolder(itemView: View) : ViewHolder(itemView) {

        private val webpageContentView = itemView.findViewById(R.id.webPageContentView) as WebPageContentView

        override fun bind(position: Int, data: BaseContent) {
            webpageContentView.bindValue(data)
        }
    }

    /**
     * The touch listener is set once in `init`; the text binding and watcher are refreshed on
     * every `bind`.
     */
    inner class TextHolder(itemView: View) : ViewHolder(itemView) {
        val etTxt: EditText
        private var lastTextWatcher: TextWatcher? = null

        init {
            this.etTxt = itemView.findViewById(R.id.etTxt) as EditText
            // Returning false lets the `EditText` still handle the touch, so focus and cursor
            // placement work as usual. Errors thrown by the callback are caught and printed.
            etTxt.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    try {
                        if ((event.action == MotionEvent.ACTION_DOWN)) {
                            onEditTextTab?.invoke()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    return false
                }
            })
        }

        /**
         * The order matters. The old watcher must be removed before `setText`, or the recycled
         * holder's old watcher would copy this text into the previously bound `TextContent`. The
         * new watcher is attached only after the text is set.
         */
        override fun bind(position: Int, data: BaseContent) {
            val text = data as TextContent
            etTxt.removeTextChangedListener(lastTextWatcher)
            etTxt.setText(text?.desc ?: "")
            val myTextWatcher = MyTextWatcher(text)
            etTxt.addTextChangedListener(myTextWatcher)
            this.lastTextWatcher = myTextWatcher
            // All text items share one key listener, which handles backspace at the start of a
            // text.
            etTxt.setOnKeyListener(onKeyDownListener)
            etTxt.setHint("请输入正文...")
        }
    }

    /**
     * Only `localPath` is loaded. The loading drawable serves as both the placeholder and the
     * error image.
     */
    inner class ImageHolder(itemView: View) : ViewHolder(itemView) {

        private val ivPic = itemView.findViewById(R.id.iv_pic) as ImageView

        override fun bind(position: Int, data: BaseContent) {
            val imgContent = data as ImageContent
            val url = imgContent.localPath
            val ph = SkinUtil.getDrawable(ctx, R.drawable.ph_img_loading)
            loadImage(url, ivPic, ph)
        }
    }

    /**
     * The view is looked up with a safe cast, so if the layout lacks it, every call below does
     * nothing.
     */
    inner class GridImageHolder(itemView: View) : ViewHolder(itemView) {

        private val gridImageContentView: GridImageContentView? = itemView.findViewById(R.id.gridImageContentView) as? GridImageContentView

        init {
            gridImageContentView?.apply {
                // The style is applied once, when the holder is created, not on each bind.
                applyCommonStyle(4, itemView.context.dip(4))
            }
        }

        /**
         * A single `ImageContent` is shown as a one-item list. Any other content clears the view
         * by passing null.
         */
        override fun bind(position: Int, data: BaseContent) {
            if (data is GridImageContent) {
                gridImageContentView?.bindValue(data)
            }
            else if (data is ImageContent) {
                gridImageContentView?.bindValue(listOf(data))
            }
            else {
                gridImageContentView?.bindValue(null as GridImageContent?)
            }
        }
    }

    /**
     * Base class for every holder. If a layout contains `iv_del`, that view is shown and deletes
     * its item when clicked. Item views with margin layout params get a 4dp top margin.
     */
    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(position: Int, data: BaseContent)

        private val ivDel: ImageView? = itemView.findViewById(R.id.iv_del) as ImageView?

        init {
            //设置条目顶部间距
            val lp = itemView.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                val top = itemView.context.dip(4f)
                lp.setMargins(0, top, 0, 0)
            }

            ivDel?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    // `adapterPosition` is read at click time, so moves and inserts made after
                    // binding are respected. If it is -1 (no position), `deleteContent` ignores
                    // it.
                    deleteContent(adapterPosition)
                }
            }
        }
    }

    /**
     * Each `add*` method goes through `insertContents` and returns the index where the first new
     * item landed.
     */
    override fun addBaseContent(bc: BaseContent): Int {
        bc.let {
            return insertContents(listOf(it))
        }
    }

    override fun addPuzzleContent(puzzle: PuzzleContent): Int {
        puzzle.let {
            return insertContents(listOf(it))
        }
    }

    override fun addVoiceImageContent(audioPic: ImgVoiceContent): Int {
        audioPic.let {
            return insertContents(listOf(it))
        }
    }

    override fun addFileContents(files: List<FileContent>) = insertContents(files)

    override fun addVideoContent(videoContent: VideoContent): Int {
        videoContent.let {
            return insertContents(listOf(it))
        }
    }

    override fun addImageContents(images: List<ImageContent>) = insertContents(images)

    override fun addVoiceContent(content: VoiceContent): Int {
        return insertContents(listOf(content))
    }

    /**
     * The full refresh is posted on the recycler and runs after 300 ms, only when the grid landed
     * at index 0. Errors thrown during that refresh are caught and printed.
     */
    override fun addGridImageContent(content: GridImageContent): Int {
        val pos = insertContents(listOf(content))
        if (pos == 0) {
            //首次插入时延迟整体刷新
            recycler.postDelayed({
                try {
                    notifyDataSetChanged()
                }
                catch (e: Throwable) {
                    e.printStackTrace()
                }
            }, 300)
        }
        return pos
    }

    /**
     * Places `contents` around the focused text's cursor. Example: "hello world" is focused at
     * index 0 with the cursor at 5, so the split is "hello" and " world". The text becomes
     * "hello", the contents go in at index 1 and " world" follows them. With the cursor at 0, the
     * contents go before the text; with the cursor at the end, they go after it. With no focused
     * text, they go before the last item. Returns the first inserted index.
     */
    private fun insertContents(contents: List<BaseContent>): Int {
        var pos: Int = 0
        if (contents.isNotEmpty()) {
            // Only a focused text whose holder the RecyclerView currently holds is found, and only
            // `TextContent` indexes are returned, so the cast on the next line holds.
            val (focusPos, selectionStart, selectionEnd) = findCursorInfo()
            if (focusPos != -1) {
                val textContent: TextContent = data[focusPos] as TextContent
                val splits = splitTextContent(textContent, selectionStart, selectionEnd)
                // A null `left` also covers an empty text and a fully selected text, so both
                // insert before the text and leave it unchanged.
                if (splits.left.isNullOrEmpty()) {
                    pos = focusPos
                    this.addList(focusPos, contents)
                } else if (splits.right.isNullOrEmpty()) {
                    pos = focusPos + 1
                    this.addList(focusPos + 1, contents)
                } else {
                    pos = focusPos + 1
                    textContent.desc = splits.left
                    // Both additions pass false, and the change is then reported as one changed
                    // item (the shortened text) plus one inserted range covering the contents and
                    // the new right-hand text.
                    this.addList(pos, contents, false)
                    this.add(contents.size + pos, TextContent(splits.right), false)
                    notifyItemChanged(pos - 1)
                    notifyItemRangeInserted(pos, contents.size + 1)
                }
            } else {
                pos = data.lastIndex
                this.addList(pos, contents)
            }
            // Keeps a text item after the last media item, so there is always a place to keep
            // typing.
            if (data[data.lastIndex] !is TextContent) {
                this.add(TextContent())
            }
        }
        return pos
    }

    /**
     * Both halves are null when there is nothing to split.
     */
    private class SplitResult(val left: String?, val right: String?)

    /**
     * The selection is clamped to the text's length, and the selected characters are dropped from
     * both halves. Example: "abcdef" with a selection from 2 to 4 gives "ab" and "ef", so the
     * inserted content replaces "cd".
     */
    private fun splitTextContent(textContent: TextContent, selectionStart: Int, selectionEnd: Int): SplitResult {
        val txt: String = textContent?.desc ?: ""
        val start = Math.max(0, selectionStart)
        val end = Math.min(txt.length, selectionEnd)
        if (txt.isNullOrEmpty()) return SplitResult(null, null)
        /**
         * A selection covering the whole text is treated like an empty text.
         */
        if (start == 0 && end == txt.length) return SplitResult(null, null)
        return SplitResult(txt.subSequence(0, start).toString(), txt.subSequence(end, txt.length).toString())
    }

    /**
     * On backspace key-down in a focused `EditText` with the cursor at 0, the item before the
     * focused text is deleted. If that item sits between two texts, `deleteContent` merges them.
     * Returning false lets the `EditText` still handle the key.
     */
    private val onKeyDownListener = object : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            when (keyCode) {
                KeyEvent.KEYCODE_DEL -> {
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            val et = v as EditText
                            if (et.isFocused) {
                                if (et.selectionStart == 0)
                                    // For the first item, the index becomes -1, which
                                    // `deleteContent` ignores.
                                    deleteContent(findCursorInfo().first - 1)
                            }
                        }
                    }
                }
            }
            return false
        }
    }

    override fun scrollToPosition(position: Int) {
        recycler.scrollToPosition(position)
    }

    /**
     * The scroll is posted on the recycler and runs after `delay` ms. Any error thrown is caught
     * and printed.
     */
    override fun scrollToPosition(position: Int, delay: Long) {
        recycler.postDelayed({
            try {
                recycler.scrollToPosition(position)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }, delay)
    }


    /**
     * Example: deleting index 1 from [text "ab", image, text "cd"] leaves [text "abcd"]. That case
     * reports two removed items and one changed item. Any other case is a plain `remove` with its
     * own notification.
     */
    internal fun deleteContent(pos: Int) {
        if (pos > data.size) return
        if (pos < 0) return
        if ((pos - 1) >= 0 && data[pos - 1] is TextContent && (pos + 1) < data.size && data[pos + 1] is TextContent) {
            val preTextContent = data[pos - 1] as TextContent
            val curTextContent = data[pos + 1] as TextContent
            preTextContent.desc = (preTextContent.desc ?: "") + (curTextContent.desc ?: "")
            // Index `pos + 1` is removed before `pos`, so `pos` still points at the item to
            // delete.
            remove(pos + 1, false)
            remove(pos, false)
            notifyItemRangeRemoved(pos, 2)
            notifyItemChanged(pos - 1)
        } else {
            this.remove(pos)
        }
    }

    /**
     * Each bind creates a new watcher tied to one `TextContent`. On every change, it overwrites
     * `desc` with the full current text.
     */
    class MyTextWatcher(private val textContent: TextContent) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            this.textContent.desc = s?.toString() ?: ""
        }
    }

    /**
     * Uses the RESULT disk cache strategy, shows `ph` both while loading and on failure, and turns
     * off the fade animation.
     */
    fun loadImage(url: String, view: ImageView, ph: Drawable) {
        Glide.with(view.context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(ph)
                .error(ph)
                .dontAnimate()
                .into(view)
    }

    /**
     * Scans items in order and returns (index, selectionStart, selectionEnd) for the first
     * `TextContent` whose holder is available and focused. Returns (-1, 0, 0) when there is none.
     * Holders the RecyclerView does not hold for an index are skipped.
     */
    private fun findCursorInfo(): Triple<Int, Int, Int> {
        data.forEachIndexed { index, baseContent ->
            if (baseContent is TextContent) {
                val holder = recycler.findViewHolderForAdapterPosition(index) as? TextHolder
                if (holder != null && holder.etTxt.isFocused) {
                    return Triple(index, holder.etTxt.selectionStart, holder.etTxt.selectionEnd)
                }
            }
        }
        return Triple(-1, 0, 0)
    }


    /**
     * Only acts when the last item's holder is available and is a `TextHolder`. It shows the
     * keyboard and puts the cursor at the end.
     */
    fun focusLastEditText(rv: RecyclerView) {
        if (data.lastIndex != -1) {
            val holder = rv.findViewHolderForAdapterPosition(data.lastIndex)
            if (holder is TextHolder) {
                val edt = holder.etTxt
                KeyboardUtil.showSoftKeyboard(ctx, edt)
                edt.setSelection(edt.text.toString().length)
            }
        }
    }

    //获取最近最后选择的EditText,没有则返回最后一个EditText
    fun getFocusEditTextOrLast(rv: RecyclerView): EditText? {
        // Example: with texts at indexes 0, 2 and 4 and focus on 2, the scan first takes 4 as the
        // fallback, then finds 2 focused and returns it.
        var focusEditText: EditText? = null
        for (i in data.size - 1 downTo 0) {
            val holder = rv.findViewHolderForAdapterPosition(i)
            if (holder is TextHolder) {
                if (focusEditText == null) {
                    focusEditText = holder.etTxt
                    if (holder.etTxt.isFocused) break
                } else if (holder.etTxt.isFocused) {
                    focusEditText = holder.etTxt
                    break
                }
            }
        }
        return focusEditText
    }

    fun getItemTouchHelperCallback(): ItemTouchHelperCallback {
        return ItemTouchHelperCallback()
    }

    /**
     * Allows only vertical dragging; swipe flags are 0, so `onSwiped` is never needed.
     */
    inner class ItemTouchHelperCallback : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int {
            val dragFlag = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            val makeFlag = ItemTouchHelper.Callback.makeMovementFlags(dragFlag, 0)
            return makeFlag
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
        }

        override fun onMove(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean {
            val currentPosition = viewHolder!!.adapterPosition
            val targetPosition = target!!.adapterPosition
            // Each callback swaps two neighbouring positions, so a long drag is carried out as a
            // series of swaps in `data`.
            Collections.swap(data, currentPosition, targetPosition)
            notifyItemMoved(currentPosition, targetPosition)
            return true
        }

        /**
         * The holder is null when the drag ends. The list is then normalised: adjacent texts are
         * merged and a trailing text is added if needed. One full refresh covers both steps.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            val isIdle = viewHolder == null
            if (isIdle) {
                var hasChanged = false

                if (mergeTextContents()) {
                    hasChanged = true
                }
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

    //合并相邻相TextContent
    private fun mergeTextContents(): Boolean {
        // `hasIndex` is true while the previous item is a text. Each later text in a run is
        // appended to the first text of the run and removed through the iterator, which allows
        // removal during the loop. Example: [text "a", text "b", image, text "c", text "d"]
        // becomes [text "ab", image, text "cd"]. No notifications are sent here; the caller
        // refreshes.
        var hasIndex = false
        var hasChanged = false
        var lastTextContent: TextContent? = null
        val iterator = data.iterator()
        while (iterator.hasNext()) {
            val ctx = iterator.next()
            if (hasIndex && ctx is TextContent) {
                lastTextContent?.let { it.desc = (it.desc ?: "") + (ctx.desc ?: "") }
                iterator.remove()
                hasChanged = true
            } else if (ctx is TextContent) {
                hasIndex = true
                lastTextContent = ctx
            } else {
                hasIndex = false
            }
        }
        return hasChanged
    }

    /**
     * Every item is checked. The list counts as empty if it has no items, or if every item is a
     * text whose desc is null or empty.
     */
    fun isEmptyContent(): Boolean {
        return isEmpty() || data.all { it is TextContent && (it.desc?.isEmpty() ?: true) }
    }

    /**
     * Keeps the item order but leaves out texts whose `desc` is null or empty. A text of only
     * spaces is kept.
     */
    fun getUploadContents(): List<BaseContent> {
        val uploadContents = mutableListOf<BaseContent>()
        data.forEach {
            if (it is TextContent && it.desc.isNullOrEmpty()) {
                //空的TextContent
            } else {
                uploadContents.add(it)
            }
        }
        return uploadContents
    }
}
