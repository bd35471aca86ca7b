/*
 * Holds one DAO instance per entity kind. Each is built on first use through Kotlin's lazy, whose
 * default mode is synchronized, so concurrent first calls still get a single instance. The
 * getXxx() functions and the four properties hand out the same objects.
 */
package ucux.frame.db

import ucux.frame.db.dao.AppSdDao
import ucux.frame.db.dao.GroupDao
import ucux.frame.db.dao.InfoDao
import ucux.frame.db.dao.MemberDao
import ucux.frame.db.dao.PushMsgDao
import ucux.frame.db.dao.RelationExtDao
import ucux.frame.db.dao.RoomDao
import ucux.frame.db.impl.AppSdDaoImpl
import ucux.frame.db.impl.GroupDaoImpl
import ucux.frame.db.impl.InfoDaoImpl
import ucux.frame.db.impl.MemberDaoImpl
import ucux.frame.db.impl.PushMsgDaoImpl
import ucux.frame.db.impl.RelationExtDaoImpl
import ucux.frame.db.impl.RoomDaoImpl

/**
 * 应用的本地数据访问入口；各DAO经DBManager使用当前连接的数据库
 */
object DaoMaster {
    private val mAppSdDao: AppSdDao by lazy { AppSdDaoImpl() }
    private val mGroupDao: GroupDao by lazy { GroupDaoImpl() }
    private val mMemberDao: MemberDao by lazy { MemberDaoImpl() }
    private val mPushMsgDao: PushMsgDao by lazy { PushMsgDaoImpl() }
    private val mRelationExtDao: RelationExtDao by lazy { RelationExtDaoImpl() }
    private val mRoomDao: RoomDao by lazy { RoomDaoImpl() }
    private val mInfoDao: InfoDao by lazy { InfoDaoImpl() }

    fun getAppSdDao(): AppSdDao = mAppSdDao
    fun getGroupDao(): GroupDao = mGroupDao
    fun getMemberDao(): MemberDao = mMemberDao
    fun getPushMsgDao(): PushMsgDao = mPushMsgDao
    fun getRelationExtDao(): RelationExtDao = mRelationExtDao
    fun getRoomDao(): RoomDao = mRoomDao
    fun getInfoDao(): InfoDao = mInfoDao

    val appSdDao: AppSdDao @JvmName("appSdDao") get() = mAppSdDao
    val groupDao: GroupDao @JvmName("groupDao") get() = mGroupDao
    val memberDao: MemberDao @JvmName("memberDao") get() = mMemberDao
    val pushMsgDao: PushMsgDao @JvmName("pushMsgDao") get() = mPushMsgDao
}
