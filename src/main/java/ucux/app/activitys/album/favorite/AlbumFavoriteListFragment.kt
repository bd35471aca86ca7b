/*
 * Shows the user's favorites as a pull-to-refresh, load-more list under a panel of tag filters,
 * and acts as the view that AlbumFavoritePresenter drives. initViews wires the tag manager, the
 * list and the refresh layout, then starts one automatic refresh and one tag request. The
 * presenter answers through the render, replace, add, finish and error callbacks. Each request's
 * subscription is handed to subsDelegate. Opening a favorite uses request code 1000, and a
 * RESULT_OK return from it reloads the tags.
 */
package ucux.app.activitys.album.favorite

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrovio.android.adapter.RecyclerAdapterWrapper
import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.ItemDecorationLinearCallback
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.orDefault
import com.fenrovio.util.orDefaultIfNullOrEmpty
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import self.lucio.component.sweetdialog.SweetAlertDialog
import self.lucio.component.ui.flowlayout.FlowLayout
import ucux.app.R
import ucux.app.utils.AppUtil
import ucux.app.v4.activitys.user.mine.favorite.FavoriteAdapter
import ucux.app.v4.activitys.user.mine.favorite.OnFavoriteItemListener
import ucux.core.mgr.AlertBuilder
import ucux.core.widget.AppViewFactory
import ucux.entity.common.Favorite
import ucux.entity.relation.user.UserTag
import ucux.frame.activity.base.impl.UxFragment
import ucux.frame.app.TryUI
import ucux.frame.app.friendlyMessage
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.printDebug

class AlbumFavoriteListFragment : UxFragment(), AlbumFavoriteView {
    /**
     * Lazy, so the presenter is created on first use, which is after the fragment itself exists.
     */
    private val presenter: AlbumFavoritePresenter by lazy { AlbumFavoritePresenter(this) }

    private lateinit var tagLayout: FlowLayout
    private lateinit var tagLayoutMgr: AlbumTagMgr
    private lateinit var tagExpandMenu: TextView
    private lateinit var tagPanel: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Lazy matters here: favItemListener is declared further down, and deferring creation ensures
     * that property is initialized before the adapter reads it.
     */
    private val adapter: FavoriteAdapter by lazy { FavoriteAdapter(context, mutableListOf(), favItemListener) }
    /**
     * Keeps the full tag list so that setTagValues can re-render when the expand toggle flips.
     */
    private var mTags: List<UserTag>? = null

    private lateinit var adapterWrapper: RecyclerAdapterWrapper

    companion object {
        private const val TAG = "AlbumFavoriteListFragment"
        fun newInstance() = AlbumFavoriteListFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The code 1000 matches the one passed to startActivityForResult in onFavoriteItemClick.
        if (Activity.RESULT_OK == resultCode
                && 1000 == requestCode) {
            presenter.reloadUserTagDB()
        }
    }

    override fun renderFavoriteDeleteSuccess(favorite: Favorite) {
        adapter.remove(favorite)
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_album_favorite_list, container, false)
    }

    override fun initViews(view: View?) {
        tagPanel = view!!.findViewById(R.id.tagPanel)
        tagLayout = view.findViewById(R.id.tagLayout) as FlowLayout
        tagLayoutMgr = AlbumTagMgr(tagLayout,
                object : AlbumTagMgr.CallBack {
                    override fun onUserTagSelected(data: UserTag?) {
                        presenter.setCurrentFocusTag(data)
                        // A null selection is still stored in the presenter, but it does not start
                        // a refresh.
                        if (data != null)
                            refreshLayout.autoRefresh(1)
                    }
                })
        tagExpandMenu = view.findViewById(R.id.expandMenu) as TextView
        tagExpandMenu.setOnClickListener(this::onTagExpandClick)
        recyclerView = view.findViewById(R.id.refreshRecycler) as RecyclerView
        refreshLayout = view.findViewById(R.id.refreshLayout) as SmartRefreshLayout

        recyclerView.layoutManager = LinearLayoutManager(context)
        var itemPadding = dip(activity, 8)
        var itemColor = context.resources.getColor(R.color.divider_gray)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(itemPadding, itemColor, 0, itemDecorationCallback))

        var emptyView = AppViewFactory.createEmptyTextView(context, recyclerView)
        emptyView.text = "还没有任何收藏，赶快去收藏吧~"

        // The RecyclerView gets the wrapper rather than the adapter, so the empty text can be
        // shown when there are no favorites.
        adapterWrapper = RecyclerAdapterWrapper(adapter).setEmptyView(emptyView)

        recyclerView.adapter = adapterWrapper

        refreshLayout.setOnRefreshListener(this::onRefresh)
        refreshLayout.setOnLoadmoreListener(this::onLoadMore)

        // Triggers onRefresh after a 150 ms delay, which loads the first page without any user
        // gesture.
        refreshLayout.autoRefresh(150)

        // Tags are requested in parallel with the first refresh; renderUserTags handles the
        // result.
        subsDelegate.addSubscription(presenter.getUserTags())
    }

    private fun onTagExpandClick(v: View?) = TryUI {
        // The expand state lives as a Boolean in the view tag under R.id.tag_data; when the tag is
        // absent, orDefault() supplies the fallback.
        var isExpand = (tagExpandMenu.getTag(R.id.tag_data) as? Boolean).orDefault()
        tagExpandMenu.setTag(R.id.tag_data, !isExpand)
        // After the flip, setTagValues redraws the panel and rewrites both the stored state and
        // the button label.
        setTagValues()
    }

    private fun onRefresh(refreshlayout: RefreshLayout?) {
        subsDelegate.addSubscription(presenter.refresh())
    }

    private fun onLoadMore(refreshlayout: RefreshLayout?) {
        subsDelegate.addSubscription(presenter.loadMore())
    }

    override fun finishRefresh() {
        refreshLayout.finishRefresh()
    }

    override fun finishLoadMore() {
        refreshLayout.finishLoadmore()
    }

    private val itemDecorationCallback = object : ItemDecorationLinearCallback() {
        override fun drawBeginningDivider(): Boolean {
            return false
        }

        override fun drawEndingDivider(): Boolean {
            return false
        }

        override fun isLastChildLayoutPosition(position: Int): Boolean {
            // Compares against the wrapper's item count, not the adapter's, because the wrapper is
            // what the RecyclerView lays out.
            return adapterWrapper.itemCount - 1 == position
        }
    }

    override fun renderUserTags(tags: List<UserTag>?) {
        mTags = tags
        // Both a null list and an empty list hide the whole tag panel.
        if (tags.isNullOrEmpty())
            tagPanel.visibility = View.GONE
        else {
            tagPanel.visibility = View.VISIBLE
            setTagValues()
        }
    }

    private fun setTagValues() {
        mTags?.let {
            // The toggle appears only when there are more than 5 tags. For example, 8 collapsed
            // tags show the first 5 with the "more" label, and one click shows all 8.
            if (it.size > 5)
                tagExpandMenu.visibility = View.VISIBLE
            else
                tagExpandMenu.visibility = View.GONE
            var isExpandAll = (tagExpandMenu.getTag(R.id.tag_data) as? Boolean).orDefault()
            if (isExpandAll || it.size <= 5) {
                tagLayoutMgr.setDataList(it, presenter.focusTag)
                // With 5 or fewer tags the state is forced to true, so every tag is shown and the
                // toggle stays hidden.
                tagExpandMenu.setTag(R.id.tag_data, true)
                tagExpandMenu.text = "收起 ↑"
            } else {
                // subList(0, 5) is a view of the first five tags, and the current focus tag is
                // passed along so the manager can mark it.
                tagLayoutMgr.setDataList(it.subList(0, 5), presenter.focusTag)
                tagExpandMenu.setTag(R.id.tag_data, false)
                tagExpandMenu.text = "更多 ↓"
            }
        }
    }

    override fun requestUserTagError(e: Throwable?) {
        e?.printStackTrace()
        // Tag failures are only logged, with a fallback message when none is available; unlike
        // favorite errors, no toast is shown.
        printDebug(e?.friendlyMessage.orDefaultIfNullOrEmpty("获取UserTag失败"),
                TAG)
    }

    override fun replaceFavoriteResult(datas: List<Favorite>?, hasMore: Boolean) {
        adapter.replaceAll(datas)
        // When hasMore is false, further load-more is switched off; a refresh that reports more
        // pages switches it back on.
        refreshLayout.setLoadmoreFinished(!hasMore)
    }

    override fun addFavoriteResult(datas: List<Favorite>?, hasMore: Boolean) {
        // Appends the next page to the items already in the list.
        adapter.addAll(datas)
        refreshLayout.setLoadmoreFinished(!hasMore)
    }

    override fun requestFavoriteError(e: Throwable?) {
        e?.printStackTrace()
        AppUtil.showTostMsg(context, e?.friendlyMessage)
    }

    private val favItemListener = object : OnFavoriteItemListener {
        override fun onFavoriteItemClick(data: Favorite) = TryUI {
            var favDetailIntent = AlbumFavoriteDetailActivity.newIntent(context, data)
            startActivityForResult(favDetailIntent, 1000)
        }

        override fun onFavoriteItemDeleteClick(data: Favorite) = TryUI {
            // Deletion runs only after the user confirms. The dialog is passed to the presenter,
            // and on success renderFavoriteDeleteSuccess removes the item from the adapter.
            AlertBuilder.buildAlert(context,
                    "确定删除此收藏?", null,
                    Pair("确定", { dialog: SweetAlertDialog ->
                        subsDelegate.addSubscription(presenter.deleteFavorite(data, dialog))
                    })
                    ,cancelable = true, autoShow = true
            )
        }
    }
}
