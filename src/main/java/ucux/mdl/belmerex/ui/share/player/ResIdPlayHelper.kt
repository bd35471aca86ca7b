/*
 * Plays a video resource by id: onStartPlayVideoRes asks SwsCommonApi for a download address and
 * shows a loading dialog while it waits. On success it passes the address to startPlay and then to
 * the optional callback with type, id and address. onPause and onDestroy forward to the player and
 * swallow any error.
 */
package ucux.mdl.belmerex.ui.share.player

import ucux.core.mgr.toError
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsCommonApi

open class ResIdPlayHelper(val playerView: SwsPlayerView?,
                           val onResultCallback: ((Int,Long,String) ->Unit)? = null){

    // 播放器所在的页面
    constructor(activity: android.app.Activity, playerView: SwsPlayerView?, onResultCallback: ((Int, Long, String) -> Unit)? = null)
            : this(playerView, onResultCallback)

    fun onPause(){
        try {
            playerView?.onPause()
        }catch (th: Throwable){}
    }

    fun onDestroy(){
        try {
            playerView?.onDestroy()
        }catch (th: Throwable){}
    }

    open fun onStartPlayVideoRes(resType: Int, resId: Long) {
        SwsCommonApi.getResDownUrl(resType, resId)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<String?>() {

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        asToErrorDialog(e)
                    }

                    override fun onNext(result: String?) {
                        super.onNext(result)
                        // A null or empty address starts no playback and leaves the callback
                        // uncalled, showing an error on the dialog instead.
                        if(result == null || result.isEmpty()){
                            dialog?.toError("该视频资源不存在.")
                        }else{
                            // The dialog is hidden before playing starts, and the callback runs
                            // only after startPlay.
                            asHideDialog()
                            startPlay(resType, result)
                            onResultCallback?.invoke(resType, resId, result)
                        }
                    }

                    override fun onStart() {
                        super.onStart()
                        // No loading dialog appears when there is no player view or no context.
                        playerView?.context?.let {
                            asShowLoading(it, "正在获取播放地址，请稍后...")
                        }
                    }

                })
    }

    fun startPlay(resType: Int, path: String){
        playerView?.apply {
            // type 8: the path is a Belmerex id rather than a data source
            if(resType == 8){
                setDataSource("")
                setSwlId(path)
            }else{
                setSwlId("")
                setDataSource(path)
            }
            start()
        }
    }
}
