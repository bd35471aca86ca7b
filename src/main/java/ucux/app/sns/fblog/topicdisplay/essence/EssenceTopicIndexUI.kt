/*
 * Activity that shows a room's essence topics through EssenceTopicIndexPresenter. It is started
 * with a Room extra and has no header view. When a new intent arrives, it swaps in that intent,
 * clears the list and refreshes.
 */
package ucux.app.sns.fblog.topicdisplay.essence

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import ucux.app.sns.fblog.presenter.TopicHomePresenter
import ucux.app.sns.fblog.topicdisplay.FblogTopicHomeListActivity
import ucux.entity.session.blog.Room

class EssenceTopicIndexUI : FblogTopicHomeListActivity() {
    /**
     * Lazy, so the presenter is built the first time it is used, and it takes this activity as its
     * view.
     */
    override val mPresenter: TopicHomePresenter by lazy { EssenceTopicIndexPresenter(this) }

    companion object {
        @JvmStatic
        fun newIntent(ctx: Context, room: Room): Intent {
            return Intent(ctx, EssenceTopicIndexUI::class.java)
                    .putExtra("extra_data", room as Parcelable)
        }
    }

    override fun initNavigationBar() {
        navTitle.text = "精华帖"
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            // The intent is replaced before initExtra runs so that initExtra reads the new extras.
            // The adapter is then cleared so the old room's topics are gone before the refresh.
            setIntent(intent)
            initExtra()
            adapter.clear()
            invokeRefresh()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun initHeaderView() {
    }
}
