package ucux.mdl.common.dao

import ucux.entity.common.AD
import ucux.entity.common.ADResponse
import ucux.entity.common.ADType

interface ADDao {

    /**
     * Defaults to dropping ads whose start/end window does not contain the current time.
     */
    fun queryADList(@ADType adType: Int): List<AD>? = queryADList(adType, true)

    /**
     * When filterInvalidTime is true, ads missing a start or end date are excluded as well;
     * results are ordered by SNO ascending.
     */
    fun queryADList(@ADType adType: Int, filterInvalidTime: Boolean): List<AD>?

    fun insertOrReplaceAdList(ads: List<AD>?)

    /**
     * Removes every stored ad of the given type.
     */
    fun deleteADList(@ADType typeID: Int)

    /**
     * 检查数据库是否处于连接状态
     */
    fun isDBConnecting(): Boolean

    /**
     * 添加成功上传的AD记录
     * @param list
     */
    fun insertOrReplaceAdResponseForUploadSuccess(list: List<ADResponse>?)

    /**
     * 获取未上传AD记录列表
     * @return
     */
    fun queryUnUploadADResponseList(): List<ADResponse>?

    /**
     * 根据条件查询广告反馈记录列表
     * @param adid 广告ID
     * @param optype 操作类型
     * @return
     */
    fun queryADResponseList(adid: Long, optype: Int): List<ADResponse>?

    /**
     * 插入或替换广告反馈记录（无则添加，有则替换）
     * @param adResponse 广告反馈记录
     */
    fun insertOrReplaceADResponse(adResponse: ADResponse)

    /**
     * 插入广告反馈记录列表(注：需要去重，避免重复数据)
     * @param response 广告反馈列表
     */
    fun insertOrReplaceADResponseList(response: List<ADResponse>?)
}
