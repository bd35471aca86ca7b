/*
 * Gives access to the ad store and replaces one type of local ads with the server's list.
 */
package ucux.mdl.common.ad

import ucux.entity.common.AD
import ucux.entity.common.ADType
import ucux.mdl.common.dao.ADDao
import ucux.mdl.common.dao.ADDaoImpl

/**
 * 广告模块的入口：本地广告与广告回执的存取
 */
object ADMgr {
    val dao: ADDao = ADDaoImpl

    /** 服务器的一类广告替换本地的该类广告 */
    fun updateADList(ads: List<AD>?, @ADType adType: Int) {
        // Deleting first removes local ads of this type that the server list no longer holds.
        dao.deleteADList(adType)
        dao.insertOrReplaceAdList(ads)
    }
}
