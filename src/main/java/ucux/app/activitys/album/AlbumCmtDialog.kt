/*
 * A dialog anchored to the bottom of the screen that lists, pages, adds and deletes comments on
 * one album photo. The presenter is attached in onCreate and detached in onDestroy. In between, it
 * reports back through the view callbacks here: list refreshes, the has-more flag, ending the
 * refresh or load-more spinner, loading dialogs and errors. Pull-to-refresh and load-more both
 * call the presenter's comment-list request, and a cached list is shown first when one exists. The
 * inner adapter renders each comment and removes deleted ones locally. setAlbumPhoto must run
 * before the view is created, and inputMode before onActivityCreated.
 */
package ucux.app.activitys.album

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.util.friendlyString
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.core.integration.imageloader.ImageLoader
import ucux.core.mgr.AlertBuilder
import ucux.entity.common.album.AlbumPhoto
import ucux.entity.session.Comment
import ucux.frame.app.toast
import ucux.frame.emojiutil.EmojiUtil
import ucux.frame.emojiutil.EmojiView
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil
import ucux.frame.util.KeyboardUtil
import ucux.mgr.cache.AppDataCache

class AlbumCmtDialog : DialogFragment(), AlbumCmtPresenter.AlbumPicCommentView {

    private val presenter by lazy { AlbumCmtPresenter.newInstance() }
    private val commentAdapter by lazy { CommentAdapter() }
    private var loadingDialog: Dialog? = null
    /**
     * Read in onViewCreated and in every presenter call, so it must be set through setAlbumPhoto
     * before the dialog is shown; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var photo: AlbumPhoto
    /**
     * Only read in onActivityCreated, so calling inputMode() after the dialog is shown has no
     * effect on the keyboard.
     */
    private var inputMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_album_img_comment, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_comment).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_comment).adapter = commentAdapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { onRefresh(it); }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadmoreListener { onLoadMore(it); }
        // Load-more stays off while the list is shorter than the screen, and the footer scrolls
        // with the content once loading is marked finished.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableFooterFollowWhenLoadFinished(true)

        // A null or empty cache triggers an automatic refresh after 300 ms, which goes through
        // onRefresh to the presenter. A non-empty cache is shown as is, with no network request at
        // this point.
        val cmtList = presenter.getCachedCommentList(photo.PhotoID)
        if (cmtList.isNullOrEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh(300)
        } else {
            commentAdapter.refreshList(cmtList)
        }

        //发送评论
        requireView().findViewById<Button>(R.id.btn_send).setOnClickListener {
            val cmtCont = getCommentText()
            // The text is trimmed first, so an empty or whitespace-only input is never sent. The
            // field is cleared before the presenter request starts.
            if (!TextUtils.isEmpty(cmtCont)) {
                clearText()
                presenter.addComment(photo.PhotoID, photo.UID, cmtCont)
            }
        }

        commentAdapter.setOnItemLongClickListener(object : BaseRecyclerAdapter.OnItemLongClickListener {
            override fun onItemLongClick(itemView: View, position: Int, itemViewType: Int) {
                val comment = commentAdapter.getItem(position)
                val uid = AppDataCache.instance().uid
                // Only the comment's author (uid) or the user held in buid may delete it. A long
                // press from anyone else does nothing.
                if (uid == comment.uid || uid == comment.buid) {
                    showDeletePromptDialog(comment.commID)
                }
            }
        });

        initEmojiView()

    }

    private fun initEmojiView() {
        requireView().findViewById<EmojiView>(R.id.emoji_view).visibility = View.GONE
        requireView().findViewById<EmojiView>(R.id.emoji_view).setTargetEditText(requireView().findViewById(R.id.edt_cmt));
        requireView().findViewById<ImageButton>(R.id.btn_face).setOnClickListener(View.OnClickListener {
            val emojiView = requireView().findViewById<EmojiView>(R.id.emoji_view)
            if (emojiView.visibility != View.VISIBLE) {
                emojiView.visibility = View.VISIBLE
                // Opening the emoji panel hides the soft keyboard. A second tap only hides the
                // panel and does not bring the keyboard back.
                KeyboardUtil.hideSoftKeyboard(dialog.window)
            } else {
                emojiView.visibility = View.GONE
            }
        })
    }

    private fun showDeletePromptDialog(commID: Long) {
        AlertBuilder.buildAlert(requireContext(),
                "确定删除此评论",
                null,
                Pair("确定", { sweetDialog: SweetAlertDialog ->
                    DialogUtil.hideDialog(sweetDialog)
                    // The row is removed from the adapter before the presenter request, so the
                    // list updates without waiting for the server's reply.
                    commentAdapter.delComment(commID)
                    presenter.delComment(photo.PhotoID, commID)
                }),
                null,
                false,
                false,
                true)
    }

    private fun getCommentText(): String {
        return this.requireView().findViewById<EditText>(R.id.edt_cmt).text.toString().trim()
    }

    private fun clearText() {
        requireView().findViewById<EditText>(R.id.edt_cmt).setText("")
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh passes true and load-more passes false; the presenter replies through
        // refreshCommentList, notifyHasMore and finishRefreshLayout.
        presenter.getCommentList(photo.PhotoID, true)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.getCommentList(photo.PhotoID, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A transparent background, bottom gravity, full width and wrap-content height make the
        // dialog a sheet that slides up from the bottom edge.
        dialog.window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window.setWindowAnimations(R.style.BottomToTopAnim)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        val window = dialog.window
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val attr = window.attributes
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attr
        // Only in input mode is the keyboard forced open, with the window panned so the input
        // field stays visible.
        if (inputMode) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        requireView().findViewById<EditText>(R.id.edt_cmt).requestFocus()
    }

    /**
     * Returns this so it can be chained with inputMode() before the dialog is shown.
     */
    fun setAlbumPhoto(photo: AlbumPhoto): AlbumCmtDialog {
        this.photo = photo
        return this
    }

    fun inputMode(): AlbumCmtDialog {
        inputMode = true
        return this
    }

    /**
     * scrollToTop moves the list back to the first row after the data is replaced, for example
     * after a new comment or a fresh first page.
     */
    override fun refreshCommentList(commentList: List<Comment>?, scrollToTop: Boolean) {
        commentAdapter.refreshList(commentList)
        if (scrollToTop) {
            requireView().findViewById<RecyclerView>(R.id.recycler_comment).scrollToPosition(0)
        }
    }

    override fun notifyHasMore(hasMore: Boolean) {
        // hasMore false becomes setLoadmoreFinished(true): the footer shows its finished state and
        // further load-more is blocked until the flag is reset.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setLoadmoreFinished(!hasMore);
    }

    override fun showLoading(message: String?) {
        // Any previous loading dialog is closed first, so at most one is referenced; hideLoading
        // only closes the latest one.
        DialogUtil.hideDialog(loadingDialog)
        loadingDialog = AppUtil.showLoading(context, message)
    }

    override fun hideLoading() {
        DialogUtil.hideDialog(loadingDialog)
    }

    override fun finishRefreshLayout(finishType: Int) {
        // 0 ends the refresh spinner, 1 ends the load-more spinner, and any other value ends both.
        when (finishType) {
            0 -> requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            1 -> requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadmore()
            else -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadmore()
            }
        }

    }

    override fun showError(message: String?) {
        // A null message shows nothing at all.
        if (message != null) {
            toast(requireContext(), message)
        }
    }

    override fun context(): Context = requireContext()

    inner class CommentAdapter : BaseRecyclerAdapter<Comment, CommentAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
            return Holder(LayoutInflater.from(this@AlbumCmtDialog.context).inflate(R.layout.adapter_album_photo_cmt, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.bindValue(getData()[position])
        }

        // A linear scan removes only the first comment with a matching commID and notifies that
        // index. The break stops iteration right after the list is changed. If no comment matches,
        // nothing happens.
        fun delComment(commID: Long) {
            for ((index, comment) in getData().withIndex()) {
                if (comment.commID == commID) {
                    getData().removeAt(index)
                    notifyItemRemoved(index)
                    break
                }
            }
        }

        inner class Holder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            private val ivAvatar = itemView!!.findViewById<View>(R.id.iv_avatar) as ImageView
            private val tvUserName = itemView!!.findViewById<View>(R.id.tv_user_name) as TextView
            private val tvDate = itemView!!.findViewById<View>(R.id.tv_date) as TextView
            private val tvComment = itemView!!.findViewById<View>(com.coinsight.xyq.R.id.tv_comment) as TextView

            fun bindValue(info: Comment) {
                // A null avatar URL becomes an empty string, so the placeholder drawable is what
                // gets shown. A null name also becomes empty text.
                ImageLoader.load(info.uPic ?: "", ivAvatar, R.drawable.placeholder_group)
                tvUserName.text = info.uName ?: ""
                tvDate.text = info.date.friendlyString()
                // The comment text is passed through the emoji converter, so emoji codes in cont
                // display as emoji images in the row.
                tvComment.text = EmojiUtil.instances().transferEmoji(context, info.cont)
            }

        }
    }

}
