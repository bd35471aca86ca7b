/*
 * Adapts PlayerPresenter to the live-push side. Unlike the play presenter, it builds no model from
 * the Uri; its LivePushModel comes from LiveApi.getPushLiveInfo by sid.
 */
package ucux.share.presenter

import android.net.Uri
import rx.Observable
import ucux.live.api.LiveApi
import ucux.live.bean.temp.LivePushModel
import ucux.live.bean.temp.PlayerStatisModel
import ucux.live.share.base.PlayerActivityView
import ucux.share.base.PlayerPresenter

class LivePushPlayerPresenter(data: Uri, view: PlayerActivityView<LivePushModel>) : PlayerPresenter<LivePushModel>(data, view) {
    override fun uriToModel(uri: Uri): LivePushModel? {
        return null
    }

    fun getLiveStatisInfo(data: PlayerStatisModel): String {
        return String.format("参与人数:%d ", data.personCnt)
    }

    override fun createPlayInfoBySidRequest(sid: String): Observable<LivePushModel?> = LiveApi.getPushLiveInfo(sid)

    /**
     * The position arguments are ignored; exitPushLive receives only sid.
     */
    override fun createExitPlayerRequest(position: Long, maxPosition: Long, sid: String): Observable<Any> = LiveApi.exitPushLive(sid)

    /**
     * The statistics request carries the view's durations and positions as they stand when the
     * task is built.
     */
    override fun createStatisTask(): Observable<PlayerStatisModel> = LiveApi.getLiveStatis(sid, view.duration, view.totalDuration, view.currentPosition, view.maxPosition, extraparams)


}
