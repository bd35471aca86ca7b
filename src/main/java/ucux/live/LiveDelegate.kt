/*
 * Clears the live module's API service for the frame layer by setting LiveApi.service to null.
 */
package ucux.live

import ucux.frame.delegate.IUxLiveDelegate
import ucux.live.api.LiveApi

/**
 * 直播模块的委托实现
 */
class LiveDelegate : IUxLiveDelegate {
    override fun clearApiService() {
        LiveApi.service = null
    }
}
