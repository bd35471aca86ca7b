/*
 * Screen contract for group details, with separate renders for a cached copy and a server copy
 * (either may be null), a request-finished signal and a dissolve-success callback.
 */
package ucux.app.v4.activitys.contact.groupdetail

import ucux.entity.relation.contact.GroupDetail
import ucux.frame.activity.base.BaseView

/**
 * 群组详情界面
 */
interface GroupDetailView : BaseView {
    /**
     * 显示本地缓存的详情
     */
    fun renderGroupDetailCacheResult(data: GroupDetail?)

    /**
     * 显示从服务器取回的详情
     */
    fun renderGroupDetailRequestResult(data: GroupDetail?)

    /**
     * 刷新请求结束（成功或失败）
     */
    fun renderGroupDetailRequestComplete()

    fun dissolutionGroupSuccess()
}
