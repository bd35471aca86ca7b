/*
 * Fills an analysis view: sets the text and shows the player only for a playable video resource,
 * whose start button fetches the play address through the inherited onStartPlayVideoRes.
 */
package ucux.mdl.belmerex.ui.share.player

import android.view.View
import android.widget.TextView
import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.common.AnalysisPlayerData

class AnalysisPlayerViewHelper(val view: View, val baseView: BaseView)
    : ResIdPlayHelper(view.findViewById(R.id.playerView) as? SwsPlayerView) {

    internal fun bindData(data: AnalysisPlayerData) {
        val analysisText = view.findViewById(R.id.analysisText) as TextView
        analysisText.text = data.textAnalysis

        // A missing playerView skips this whole block; otherwise, e.g. videoResID 0 or type 3
        // hides the player with GONE.
        playerView?.apply {
            // resource types 2 and 8 are playable videos
            if(data.videoResID >0
                    && (data.videoResType == 2
                    || data.videoResType == 8)){
                visibility = View.VISIBLE
                resizeRadioLayout()
                showCoverImage(data.videoPic)
                setStartButtonClick {
                    onStartPlayVideoRes(data.videoResType, data.videoResID)
                }
            }else{
                visibility = View.GONE
            }
        }

    }
}
