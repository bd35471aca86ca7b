/*
 * Adapts PlayerPresenter to watching a live stream. It builds a MediaPlayModel from the launching
 * Uri's query parameters. It also supplies the LiveApi requests that fetch play info by sid, leave
 * the stream, and gather participant statistics.
 */
package ucux.share.presenter

import android.net.Uri
import rx.Observable
import ucux.live.api.LiveApi
import ucux.live.bean.temp.MediaPlayModel
import ucux.live.bean.temp.PlayerStatisModel
import ucux.live.share.base.PlayerActivityView
import ucux.share.base.PlayerPresenter

class LivePlayPlayerPresenter(data: Uri, view: PlayerActivityView<MediaPlayModel>) : PlayerPresenter<MediaPlayModel>(data, view) {
    override fun uriToModel(uri: Uri): MediaPlayModel? = MediaPlayModel().apply {
        title = uri.getQueryParameter("title")
        url = uri.getQueryParameter("url")
        chatRoomID = uri.getQueryParameter("chatroomid")
        // A missing chatforbid parameter gives null, which differs from "1", so speaking stays
        // allowed; only chatforbid=1 turns it off.
        chatRoomAllowSpeak = uri.getQueryParameter("chatforbid") != 1.toString()
    }

    fun getLiveStatisInfo(data: PlayerStatisModel): String {
        return String.format("参与人数:%d ", data.personCnt)
    }

    override fun createPlayInfoBySidRequest(sid: String): Observable<MediaPlayModel?> = LiveApi.getPlayLiveInfo(sid)

    /**
     * The position arguments are ignored; only sid reaches exitPlayLive.
     */
    override fun createExitPlayerRequest(position: Long, maxPosition: Long, sid: String): Observable<Any> =
            LiveApi.exitPlayLive(sid)

    override fun createStatisTask(): Observable<PlayerStatisModel> = LiveApi.getLiveStatis(sid, view.duration, view.totalDuration, view.currentPosition, view.maxPosition, extraparams)

}
