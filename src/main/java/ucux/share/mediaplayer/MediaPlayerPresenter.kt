/*
 * Builds a MediaPlayModel from the query parameters of the launching Uri, and gives the
 * PlayerPresenter base its sid-based play-info, exit and statistics requests as LiveApi
 * Observables. The url and title parameters fill the model directly. Playback starts at position 0
 * with maxPosition -1, and the businessparams parameter is decoded into VideoAct entries stored as
 * appCallBackConfig.
 */
package ucux.share.mediaplayer

import android.net.Uri

import com.fenrovio.integration.converter.toObjectList
import com.fenrovio.util.isNullOrEmpty

import rx.Observable

import ucux.live.api.LiveApi
import ucux.live.bean.temp.BusinessParams
import ucux.live.bean.temp.MediaPlayModel
import ucux.live.bean.temp.PlayerStatisModel
import ucux.live.bean.video.VideoAct
import ucux.live.bean.video.VideoActCont
import ucux.live.bean.video.VideoActStyle
import ucux.live.share.base.PlayerActivityView
import ucux.share.base.PlayerPresenter

class MediaPlayerPresenter(data: Uri, view: PlayerActivityView<MediaPlayModel>) : PlayerPresenter<MediaPlayModel>(data, view) {

    override fun uriToModel(uri: Uri): MediaPlayModel? {
        return MediaPlayModel().apply {
            url = uri.getQueryParameter("url")
            title = uri.getQueryParameter("title")
            maxPosition = -1
            position = 0
            appCallBackConfig = parseBusinessParams(mData)
        }
    }

    /**
     * Parses the JSON first as a BusinessParams list and converts each item to a VideoAct. If that
     * fails or yields nothing, it parses the JSON as a VideoAct list instead. It returns null when
     * the parameter is missing or empty or when both parses fail, and every error is printed
     * rather than thrown.
     */
    private fun parseBusinessParams(uri: Uri): List<VideoAct>? {
        try {
            val extraparamsJson = uri.getQueryParameter("businessparams")
            if (!extraparamsJson.isNullOrEmpty()) {
                var business: List<BusinessParams>? = null
                try {
                    business = extraparamsJson.toObjectList(BusinessParams::class.java)
                } catch (e:Throwable){
                    e.printStackTrace()
                }
                //无法按BusinessParams解析时，按VideoAct列表解析
                if (!business.isNullOrEmpty()) {
                    return business?.map { it.toVideoAct() }
                } else {
                    try {
                        return extraparamsJson.toObjectList(VideoAct::class.java)
                    } catch (e:Throwable){
                        e.printStackTrace()
                    }
                }
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
        return null
    }

    /**
     * Maps a BusinessParams to a time-triggered VideoAct (CondType 0) that carries its Time, Pause
     * and Msg. A Msg starting with "http" gets ContType 2, and any other or empty Msg gets 0, so
     * "http-page" gives 2 and "Well done" gives 0.
     */
    private fun BusinessParams.toVideoAct() = VideoAct().also {
        it.CondType = 0
        it.Time = Time
        it.Pause = Pause
        it.ActStyle = VideoActStyle().apply {
            ActCont = VideoActCont().apply {
                this.Msg = this@toVideoAct.Msg
                if (!this@toVideoAct.Msg.isNullOrEmpty()) {
                    this.ContType = if (this@toVideoAct.Msg.startsWith("http")) 2 else 0
                } else
                    this.ContType = 0
            }
        }
    }

    override fun createPlayInfoBySidRequest(sid: String): Observable<MediaPlayModel?> {
        return LiveApi.getVideoPlayInfo(sid)
    }

    override fun createExitPlayerRequest(position: Long, maxPosition: Long, sid: String): Observable<Any> {
        return LiveApi.exitVideoPlay(sid, position, maxPosition)
    }

    override fun createStatisTask(): Observable<PlayerStatisModel> {
        return LiveApi.getVideoStatis(sid, view.duration, view.totalDuration, view.currentPosition, view.maxPosition, extraparams)
    }
}
