package ucux.mdl.common.ad

import ucux.mdl.common.dao.ADDao
import ucux.mdl.common.dao.ADDaoImpl

/**
 * 广告模块的入口：本地广告与广告回执的存取
 */
object ADMgr {
    val dao: ADDao = ADDaoImpl
}
