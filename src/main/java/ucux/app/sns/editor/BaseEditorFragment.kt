/*
 * Hosts a content editor built from a vertical, drag-reorderable list of content blocks seeded
 * with initContents, a grid of main tool tabs, an emoji panel and a lazily built popup of further
 * tabs. initViews builds the content list first and hands its adapter to editorSupport, then the
 * tab grid, then wires the emoji panel to the focused edit text. Clicks from the grid or the popup
 * both go through invokeTabClick, which hides the soft keyboard, handles the emoji and more-tabs
 * types itself and passes every other tab to editorSupport. Subclasses supply editorSupport and
 * may override the initial contents and the click and finish checks.
 */
package ucux.app.sns.editor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.fenrovio.android.util.hideSoftInput
import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.dns.editor.OnItemSelectedListener
import ucux.app.sns.editor.adapter.EditorContentAdapterImpl
import ucux.app.sns.editor.support.EditorSupport
import ucux.app.sns.editor.tab.MoreTabAdapter
import ucux.app.sns.editor.tab.Tab
import ucux.app.sns.editor.tab.TabAdapter
import ucux.app.views.widgets.ReverseLayout
import ucux.entity.content.BaseContent
import ucux.entity.content.TextContent
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.activity.base.BaseCacheViewFragment
import ucux.frame.util.AppUtil
import ucux.frame.widget.emoji.EmojiPanel

abstract class BaseEditorFragment : BaseCacheViewFragment() {
    /**
     * Built on first use, inside showMoreTabs, and then kept, so the list from fetchMoreEditorTabs
     * is read only once; a null list becomes an empty one.
     */
    private val mMorePopup: PopupWindow by lazy {
        createMoreTabPopupWindow(
                createMoreTabLayout(
                        editorSupport.fetchMoreEditorTabs()
                        ?: emptyList()))
    }

    private lateinit var tabRecycler: RecyclerView
    private lateinit var contentRecycler: RecyclerView
    private lateinit var emojiPanel: EmojiPanel
    private lateinit var contentAdapter: EditorContentAdapterImpl
    protected val emojiEditor: EmojiEditor by lazy { EmojiEditor() }

    internal abstract val editorSupport: EditorSupport

    /**
     * Treats the keyboard as open when the tab bar's bottom edge sits more than 100 px above the
     * screen bottom; on a 1920 px screen a bottom of 1200 gives true, a bottom of 1850 gives
     * false.
     */
    protected fun isSoftInputShow(): Boolean {
        return tabRecycler.bottom < resources.displayMetrics.heightPixels - 100
    }

    override fun onCreateContentView(
            inflater: LayoutInflater,
            container: ViewGroup,
            savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sns_blog_editor, container, false)
    }

    /**
     * The content list must be set up before the tab grid, because the grid's tabs may be
     * forwarded to editorSupport, which receives the content adapter at the end of
     * initContentRecycler.
     */
    override fun initViews(view: View) {
        initContentRecycler(view)
        initTabRecycler(view)
        emojiPanel = view.findViewById(R.id.emojiPanel) as EmojiPanel
        emojiPanel.setOnEmojiClickListener(object : EmojiPanel.OnEmojiClickListener {
            override fun onEmojiClick(value: String) {
                try {
                    // Emoji input and deletion go to the focused edit text, or the last one when
                    // none has focus; a null result means nothing happens.
                    val editText = contentAdapter.getFocusEditTextOrLast(contentRecycler)
                    editText?.let { EmojiPanel.handleEmojiClick(value, it) }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            override fun onEmojiDeleteClick() {
                try {
                    val editText = contentAdapter.getFocusEditTextOrLast(contentRecycler)
                    editText?.let { EmojiPanel.handleDeleteEmojiClick(it) }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })
        // Runs after the panel's click listener is set, so emojiEditor controls a panel that is
        // already wired to the content list.
        emojiEditor.attachEmojiView(emojiPanel)
    }

    private fun initContentRecycler(view: View) {
        contentRecycler = view.findViewById(R.id.contentRecycler) as RecyclerView
        contentRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        contentAdapter = EditorContentAdapterImpl(requireContext(), contentRecycler)
        // Tapping an edit text closes the emoji panel, so the panel and the keyboard do not both
        // occupy the screen.
        contentAdapter.setOnEditTextTabListener {
            try {
                emojiEditor.hideEmoji()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        contentRecycler.adapter = contentAdapter
        // The adapter starts from initContents, which by default is one empty text block.
        contentAdapter.refreshList(initContents)
        contentRecycler.addOnItemTouchListener(object : OnItemSelectedListener(context) {
            override fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int) {}

            // A tap on the list outside any item moves focus to the last edit text and closes the
            // emoji panel.
            override fun onRecyclerViewClick(rv: RecyclerView?) {
                try {
                    contentAdapter.focusLastEditText(rv!!)
                    emojiEditor.hideEmoji()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })
        //catch rv item drag and drop events.
        val itemTouchHelper = ItemTouchHelper(contentAdapter.getItemTouchHelperCallback())
        itemTouchHelper.attachToRecyclerView(contentRecycler)

        // From here on editorSupport can add or change blocks through the same adapter the list
        // shows.
        editorSupport.attachContentAdapter(contentAdapter)
    }

    protected open val initContents: List<BaseContent> get() = arrayListOf(TextContent())

    private fun initTabRecycler(view: View) {
        tabRecycler = view.findViewById(R.id.tabRecycler) as RecyclerView
        // determine columns by tab main size
        val spanCount = editorSupport.getMaxMainTabCount()
        // The grid has as many columns as the maximum main tab count, so each main tab takes one
        // cell of a single row when the list is that long.
        tabRecycler.layoutManager = GridLayoutManager(context, spanCount)
        val tabAdapter = TabAdapter(requireContext())
        tabRecycler.adapter = tabAdapter
        tabAdapter.refreshList(editorSupport.fetchMainEditorTabs())

        tabAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int, itemViewType: Int) {
                try {
                    // The same tab types reach invokeTabClick from here and from the popup;
                    // failures are logged and reported to the user, not thrown.
                    val tab = tabAdapter.data[position] as Tab
                    invokeTabClick(itemView, tab)
                } catch (e: Throwable) {
                    showTryError(e)
                }

            }
        })
    }

    protected fun showMoreTabs() {
        val tabs = editorSupport.fetchMoreEditorTabs()
        // With no extra tabs the grid is rebuilt from scratch and a short toast is shown instead
        // of the popup.
        if (tabs.isNullOrEmpty()) {
            initTabRecycler(view!!)
            Toast.makeText(activity!!, "操作失败。", Toast.LENGTH_SHORT).show()
        } else {
            // The tab bar's screen position is read inside the runnable, 100 ms later, so it
            // reflects any move caused by the keyboard hide requested just before in
            // invokeTabClick.
            tabRecycler.postDelayed({
                try {
                    val location = IntArray(2)
                    tabRecycler.getLocationOnScreen(location)
                    // The popup's top is placed one popup height above the tab bar's top; a bar at
                    // y = 1700 with a 400 px popup gives y = 1300, so the popup sits directly on
                    // the bar.
                    mMorePopup.showAtLocation(tabRecycler, Gravity.TOP, 0,
                            location[1] - mMorePopup.contentView.measuredHeight)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }, 100)
        }
    }


    /**
     * Uses the same column count as the main grid so the extra tabs line up under the same
     * columns.
     */
    private fun createMoreTabLayout(tabs: List<Tab>): ReverseLayout {
        val moreTabLayout = ReverseLayout(context)
        moreTabLayout.numColumns = editorSupport.getMaxMainTabCount()
        moreTabLayout.setAdapter(MoreTabAdapter(
                activity as BaseActivityWithSkin,
                tabs))
        moreTabLayout.setBackgroundColor(resources.getColor(R.color.bg_dark_gray))
        moreTabLayout.setOnItemClickListener(object : ReverseLayout.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                try {
                    val tab = tabs[position]
                    invokeTabClick(view, tab)
                } catch (e: Throwable) {
                    showTryError(e)
                }
            }
        })

        // measure up front so the popup height is known before it is shown
        moreTabLayout.measure(
                View.MeasureSpec.makeMeasureSpec(
                        Int.MAX_VALUE shr 2, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                        Int.MAX_VALUE shr 2, View.MeasureSpec.UNSPECIFIED))
        return moreTabLayout;
    }

    private fun createMoreTabPopupWindow(moreTabLayout: View): PopupWindow {
        // Focusable and outside-touchable, so a tap outside or the back key dismisses it.
        val popupWindow = PopupWindow(
                moreTabLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true

        // A background drawable, even one with no bitmap, is what lets a PopupWindow respond to
        // outside touches on older platform releases.
        popupWindow.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
        popupWindow.contentView.isFocusableInTouchMode = true
        popupWindow.contentView.isFocusable = true
        return popupWindow
    }

    /**
     * Only shows the message while the activity is alive and not finishing; otherwise the error is
     * only logged.
     */
    private fun showTryError(e: Throwable) {
        e.printStackTrace()
        activity?.let {
            if (!it.isFinishing)
                AppUtil.showExceptionMsg(it, e)
        }
    }

    /**
     * The keyboard is hidden before every tab action, including the emoji toggle and the more-tabs
     * popup.
     */
    internal open fun invokeTabClick(view: View?, tab: Tab) {
        hideSoftInputIfVisibleBeforeTabClick()
        // 3: emoji tab, 1000: more tabs
        when (tab.type) {
            3 -> emojiEditor.toggleVisibility()
            1000 -> showMoreTabs()
            else -> {
                editorSupport.onEditorTabClick(view, tab)
            }
        }
    }

    protected open fun hideSoftInputIfVisibleBeforeTabClick() {
        if (isSoftInputShow()) {
            activity!!.hideSoftInput()
        }
    }

    /**
     * Results from screens started by editorSupport are routed back to it after the default
     * handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        editorSupport.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Before initViews has created the adapter, the editor counts as empty.
     */
    val isEmptyContent: Boolean
        get() = if (!this::contentAdapter.isInitialized) true else contentAdapter.isEmptyContent()

    /**
     * Returns an empty list until the adapter exists; afterwards, whatever the adapter reports for
     * upload.
     */
    val contents: List<BaseContent>
        get() = if (!this::contentAdapter.isInitialized) arrayListOf() else contentAdapter.getUploadContents()


    /**
     * By default the page may close without asking only while the content is empty; subclasses can
     * override this.
     */
    open fun canFinishPageDirectly(): Boolean {
        return if (!this::contentAdapter.isInitialized) true else contentAdapter.isEmptyContent()
    }
}
