/*
 * Hosts the favorite detail fragment and tells the caller whether the fragment's tags were edited.
 * newIntent stores the Favorite as JSON under "extra_data". The activity passes its whole extras
 * bundle to the fragment, which reads that same key. On finish, RESULT_OK is set only when the
 * fragment reports changed tags.
 */
package ucux.app.activitys.album.favorite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.support.v4.app.Fragment

import com.fenrovio.integration.converter.toJson

import ucux.entity.common.Favorite
import ucux.frame.activity.base.BaseReplaceToFragmentActivity

class AlbumFavoriteDetailActivity : BaseReplaceToFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        applyThemeColorStatusBar()
    }

    override fun getContentFragment(): Fragment {
        return AlbumFavoriteDetailFragment.newInstant(this.intent.extras)
    }

    override fun getNavigationTitle(): String {
        return "详情"
    }

    /**
     * The result must be set before super.finish() or the caller never sees it; with unchanged
     * tags the default canceled result stays.
     */
    override fun finish() {
        val fragment = supportFragmentManager.findFragmentById(contentId)
        if (null != fragment && fragment is AlbumFavoriteDetailFragment) {
            if (fragment.isTagChanged) {
                setResult(Activity.RESULT_OK)
            }
        }
        super.finish()
    }

    companion object {

        fun newIntent(ctx: Context, data: Favorite): Intent {

            val json = data.toJson()

            val intent = Intent(ctx, AlbumFavoriteDetailActivity::class.java)
            intent.putExtra("extra_data", json)
            return intent
        }
    }
}
