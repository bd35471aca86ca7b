/*
 * Shows the details of one material item whose id arrives as a long intent extra. onCreate sets up
 * the layout and back button, reads the id and calls requestData. requestData shows a loading
 * state, fetches the item through SwsCommonApi and hands the subscription to addSubscription. A
 * result goes to bindData, which fills the detail fields or shows a message that closes the
 * screen. A failure shows a message that retries when tapped. newIntent is the builder that stores
 * the id under the key that onCreate reads.
 */
package ucux.mdl.belmerex.ui.material

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.fenrovio.util.format

import kotlinx.android.synthetic.main.activity_sws_material_detal.*

import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.core.net.base.apiScheduler
import ucux.entity.sws.common.MaterialDetl
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.SwsCommonApi

class SwsMaterialDetalActivity : BaseActivityWithSkin() {

    /**
     * The id of the requested material; it stays 0 until onCreate reads the extra.
     */
    private var mResRefId: Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception during setup, including one from super.onCreate, is printed and passed to
        // AppUtil.onActivityLoadError instead of escaping.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_sws_material_detal)
            applyThemeColorStatusBar()

            findViewById<View>(R.id.navBack).setOnClickListener { finish() }
            val navTitle = findViewById(R.id.navTitle) as TextView
            navTitle.text = "详情"

            // Without the extra this is 0, and the request is still sent with 0.
            mResRefId = intent.getLongExtra(EXTRA_DATA, 0)
            requestData()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }

    }

    private fun requestData() {
        val subs = SwsCommonApi.getMaterialDetl(mResRefId).apiScheduler()
            .subscribe(object : ApiSubscriber<MaterialDetl?>() {
                override fun onStart() {
                    super.onStart()
                    // The loading view shows before any result, so the detail fields are never
                    // visible while empty.
                    multiStateView.showMultiStateLoading()
                }

                override fun onNext(result: MaterialDetl?) {
                    super.onNext(result)
                    // A null result is not treated as an error; bindData shows it as a missing
                    // item.
                    bindData(result)
                }

                // Each retry calls requestData again, which creates and registers a new
                // subscription.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // tapping the error view retries the request
                    multiStateView.showMultiStateText("获取数据失败，点击重新加载") { requestData() }
                }
            })
        addSubscription(subs)
    }


    private fun bindData(data: MaterialDetl?) {
        // Tapping this message finishes the activity rather than retrying, because the server
        // answered without an item.
        if (null == data) {
            multiStateView.showMultiStateText("该文件不存在。") { finish() }
        } else {
            // The overlay is hidden before the fields are filled, so the filled fields become
            // visible.
            multiStateView.hideMultiState()
            loadImageUrl(coverImage, data.Pic, R.drawable.ph_img_loading)
            nameText.text = data.Name
            dateText.text = (data.Date.format("yyyy-MM-dd HH:mm"))
            sizeText.text = data.Size
            formatText.text = data.Format
            sourceText.text = data.Source
            gradeText.text = data.PopGrade
            subjectText.text = data.Subject
            bookText.text = data.TextBook
            chapterText.text = data.Chapter
            knowledgeText.text = data.Knowledge
        }
    }


    companion object {
        /**
         * Private, so newIntent is the only way in this code to set the id that onCreate reads.
         */
        private const val EXTRA_DATA = "extra_data"

        @JvmStatic
        fun newIntent(ctx: Context, resRefID: Long): Intent {
            val it = Intent(ctx, SwsMaterialDetalActivity::class.java)
            it.putExtra(EXTRA_DATA, resRefID)
            return it
        }

    }


}
