package ucux.mdl.common

import ucux.mdl.common.api.ADApi
import ucux.mdl.common.api.CloudApi
import ucux.mdl.common.api.CommonApiImpl
import ucux.mdl.common.biz.CommonBiz
import ucux.mdl.common.biz.CommonBizImpl
import ucux.mdl.common.dao.CommonDao
import ucux.mdl.common.dao.CommonDaoImpl

/**
 * Entry to the common module: its local store, its business rules and its ad and cloud-setting
 * endpoints. Callers use either the getters or the properties.
 */
object CommonSupport {

    @JvmStatic
    fun getDao(): CommonDao = CommonDaoImpl

    @JvmStatic
    fun getBiz(): CommonBiz = CommonBizImpl

    @JvmStatic
    fun getAdApi(): ADApi = CommonApiImpl

    @JvmStatic
    fun getCloudApi(): CloudApi = CommonApiImpl

    val dao: CommonDao
        @JvmName("dao") get() = getDao()

    val biz: CommonBiz
        @JvmName("biz") get() = getBiz()
}
