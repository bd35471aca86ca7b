/*
 * Ties schema version 33 to a fixed set of generated DAO classes and manages the database behind
 * them. The open helpers call createAllTables when a fresh database is created. The development
 * helper calls dropAllTables and then recreates everything when it upgrades. Constructing a
 * DaoMaster registers every DAO class, so each newSession call can hand the shared database and
 * the collected DAO configurations to a new DaoSession. newDevSession chains these steps: it opens
 * a writable database through the development helper, wraps it in a master and starts a session.
 */
package ucux.entity.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 33): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both open helpers and to the superclass; when the database on disk records an
     * older version, the helper's upgrade path runs on open, so raising this number after changing
     * any table is what triggers it (with DevOpenHelper, a full wipe).
     */
    public static final int SCHEMA_VERSION = 33;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE TABLE throws if its table already exists; pass true
        // to add only the missing tables to an existing database. A table created here but left
        // out of dropAllTables would survive DevOpenHelper's upgrade and then make the CREATE in
        // onCreate fail.
        GroupsDao.createTable(db, ifNotExists);
        GroupDisplayDao.createTable(db, ifNotExists);
        GroupButtonDao.createTable(db, ifNotExists);
        MemberTypeDao.createTable(db, ifNotExists);
        MemberDao.createTable(db, ifNotExists);
        GroupTypeDao.createTable(db, ifNotExists);
        GroupPermissionDao.createTable(db, ifNotExists);
        UserFriendDao.createTable(db, ifNotExists);
        UserAddressBookDao.createTable(db, ifNotExists);
        UserAppSettingDao.createTable(db, ifNotExists);
        UserAddrBookMatchModelDao.createTable(db, ifNotExists);
        UserSettingDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserBookDao.createTable(db, ifNotExists);
        UserTagDao.createTable(db, ifNotExists);
        UserAddressDao.createTable(db, ifNotExists);
        UserRequestDao.createTable(db, ifNotExists);
        UserFriendReqeustDao.createTable(db, ifNotExists);
        AlbumImageItemDao.createTable(db, ifNotExists);
        SubAppCategoryDao.createTable(db, ifNotExists);
        ExtPluginDao.createTable(db, ifNotExists);
        DraftBoxDao.createTable(db, ifNotExists);
        FuncControlDao.createTable(db, ifNotExists);
        StringTableDao.createTable(db, ifNotExists);
        FavoriteDao.createTable(db, ifNotExists);
        SubAppDao.createTable(db, ifNotExists);
        ADResponseDao.createTable(db, ifNotExists);
        SubAppDetailDao.createTable(db, ifNotExists);
        DownFileDao.createTable(db, ifNotExists);
        DownFileBlockDao.createTable(db, ifNotExists);
        FileEntityDao.createTable(db, ifNotExists);
        DiscoverDynamicMenuDao.createTable(db, ifNotExists);
        PlugScenseDao.createTable(db, ifNotExists);
        ValueListApiModelDao.createTable(db, ifNotExists);
        CloudSettingApiModelDao.createTable(db, ifNotExists);
        ADDao.createTable(db, ifNotExists);
        BasePushMsgDao.createTable(db, ifNotExists);
        MetaCoursePublishRecordDao.createTable(db, ifNotExists);
        AppMenuDao.createTable(db, ifNotExists);
        SkinPackDao.createTable(db, ifNotExists);
        SysMsgDao.createTable(db, ifNotExists);
        TabApiModelDao.createTable(db, ifNotExists);
        MessageQueContainerDao.createTable(db, ifNotExists);
        PMSessionResultDao.createTable(db, ifNotExists);
        PMSMembersDao.createTable(db, ifNotExists);
        CloudMsgDao.createTable(db, ifNotExists);
        InfoDao.createTable(db, ifNotExists);
        AppSDDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        FollowDao.createTable(db, ifNotExists);
        PraiseDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        MPDao.createTable(db, ifNotExists);
        MPApiMenuDao.createTable(db, ifNotExists);
        MPAccountDao.createTable(db, ifNotExists);
        MPMsgDao.createTable(db, ifNotExists);
        MPTagDao.createTable(db, ifNotExists);
        TopicDao.createTable(db, ifNotExists);
    }
    
    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, as DevOpenHelper passes, a table that is not present is skipped;
        // with false, a missing table makes its DROP throw, and the drops after it never run.
        GroupsDao.dropTable(db, ifExists);
        GroupDisplayDao.dropTable(db, ifExists);
        GroupButtonDao.dropTable(db, ifExists);
        MemberTypeDao.dropTable(db, ifExists);
        MemberDao.dropTable(db, ifExists);
        GroupTypeDao.dropTable(db, ifExists);
        GroupPermissionDao.dropTable(db, ifExists);
        UserFriendDao.dropTable(db, ifExists);
        UserAddressBookDao.dropTable(db, ifExists);
        UserAppSettingDao.dropTable(db, ifExists);
        UserAddrBookMatchModelDao.dropTable(db, ifExists);
        UserSettingDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserBookDao.dropTable(db, ifExists);
        UserTagDao.dropTable(db, ifExists);
        UserAddressDao.dropTable(db, ifExists);
        UserRequestDao.dropTable(db, ifExists);
        UserFriendReqeustDao.dropTable(db, ifExists);
        AlbumImageItemDao.dropTable(db, ifExists);
        SubAppCategoryDao.dropTable(db, ifExists);
        ExtPluginDao.dropTable(db, ifExists);
        DraftBoxDao.dropTable(db, ifExists);
        FuncControlDao.dropTable(db, ifExists);
        StringTableDao.dropTable(db, ifExists);
        FavoriteDao.dropTable(db, ifExists);
        SubAppDao.dropTable(db, ifExists);
        ADResponseDao.dropTable(db, ifExists);
        SubAppDetailDao.dropTable(db, ifExists);
        DownFileDao.dropTable(db, ifExists);
        DownFileBlockDao.dropTable(db, ifExists);
        FileEntityDao.dropTable(db, ifExists);
        DiscoverDynamicMenuDao.dropTable(db, ifExists);
        PlugScenseDao.dropTable(db, ifExists);
        ValueListApiModelDao.dropTable(db, ifExists);
        CloudSettingApiModelDao.dropTable(db, ifExists);
        ADDao.dropTable(db, ifExists);
        BasePushMsgDao.dropTable(db, ifExists);
        MetaCoursePublishRecordDao.dropTable(db, ifExists);
        AppMenuDao.dropTable(db, ifExists);
        SkinPackDao.dropTable(db, ifExists);
        SysMsgDao.dropTable(db, ifExists);
        TabApiModelDao.dropTable(db, ifExists);
        MessageQueContainerDao.dropTable(db, ifExists);
        PMSessionResultDao.dropTable(db, ifExists);
        PMSMembersDao.dropTable(db, ifExists);
        CloudMsgDao.dropTable(db, ifExists);
        InfoDao.dropTable(db, ifExists);
        AppSDDao.dropTable(db, ifExists);
        RoomDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        FollowDao.dropTable(db, ifExists);
        PraiseDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        MPDao.dropTable(db, ifExists);
        MPApiMenuDao.dropTable(db, ifExists);
        MPAccountDao.dropTable(db, ifExists);
        MPMsgDao.dropTable(db, ifExists);
        MPTagDao.dropTable(db, ifExists);
        TopicDao.dropTable(db, ifExists);
    }
    
    /**
     * Opens, and if needed creates or upgrades, the named database file through DevOpenHelper, so
     * an older schema on disk is wiped rather than migrated. Each call builds a new helper and
     * master, and the session gets the Session identity scope from newSession().
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster master =  new DaoMaster(db);
        return master.newSession();
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The order matters: everything is dropped first, with ifExists true so absent tables
            // don't throw, and only then does onCreate recreate the tables with ifNotExists false,
            // which would fail on any table left behind. All stored rows are lost, e.g. moving
            // from version 32 to 33 empties every table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Abstract base that binds SCHEMA_VERSION to DatabaseOpenHelper; it supplies table creation
     * for new databases but defines no upgrade step of its own.
     */
    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists false: on a brand-new database no table exists yet, and a leftover table
            // would make creation throw instead of being silently reused.
            createAllTables(db, false);
        }
    }
    
    /**
     * Wraps a raw Android database in greenDAO's StandardDatabase, so both constructors share one
     * registration path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    /**
     * The superclass stores the database and the schema version. Each registerDaoClass call adds a
     * DaoConfig for that DAO to daoConfigMap, which newSession passes to every DaoSession, so a
     * DAO class left out here gets no configuration in the session's map.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GroupsDao.class);
        registerDaoClass(GroupDisplayDao.class);
        registerDaoClass(GroupButtonDao.class);
        registerDaoClass(MemberTypeDao.class);
        registerDaoClass(MemberDao.class);
        registerDaoClass(GroupTypeDao.class);
        registerDaoClass(GroupPermissionDao.class);
        registerDaoClass(UserFriendDao.class);
        registerDaoClass(UserAddressBookDao.class);
        registerDaoClass(UserAppSettingDao.class);
        registerDaoClass(UserAddrBookMatchModelDao.class);
        registerDaoClass(UserSettingDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserBookDao.class);
        registerDaoClass(UserTagDao.class);
        registerDaoClass(UserAddressDao.class);
        registerDaoClass(UserRequestDao.class);
        registerDaoClass(UserFriendReqeustDao.class);
        registerDaoClass(AlbumImageItemDao.class);
        registerDaoClass(SubAppCategoryDao.class);
        registerDaoClass(ExtPluginDao.class);
        registerDaoClass(DraftBoxDao.class);
        registerDaoClass(FuncControlDao.class);
        registerDaoClass(StringTableDao.class);
        registerDaoClass(FavoriteDao.class);
        registerDaoClass(SubAppDao.class);
        registerDaoClass(ADResponseDao.class);
        registerDaoClass(SubAppDetailDao.class);
        registerDaoClass(DownFileDao.class);
        registerDaoClass(DownFileBlockDao.class);
        registerDaoClass(FileEntityDao.class);
        registerDaoClass(DiscoverDynamicMenuDao.class);
        registerDaoClass(PlugScenseDao.class);
        registerDaoClass(ValueListApiModelDao.class);
        registerDaoClass(CloudSettingApiModelDao.class);
        registerDaoClass(ADDao.class);
        registerDaoClass(BasePushMsgDao.class);
        registerDaoClass(MetaCoursePublishRecordDao.class);
        registerDaoClass(AppMenuDao.class);
        registerDaoClass(SkinPackDao.class);
        registerDaoClass(SysMsgDao.class);
        registerDaoClass(TabApiModelDao.class);
        registerDaoClass(MessageQueContainerDao.class);
        registerDaoClass(PMSessionResultDao.class);
        registerDaoClass(PMSMembersDao.class);
        registerDaoClass(CloudMsgDao.class);
        registerDaoClass(InfoDao.class);
        registerDaoClass(AppSDDao.class);
        registerDaoClass(RoomDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(FollowDao.class);
        registerDaoClass(PraiseDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(MPDao.class);
        registerDaoClass(MPApiMenuDao.class);
        registerDaoClass(MPAccountDao.class);
        registerDaoClass(MPMsgDao.class);
        registerDaoClass(MPTagDao.class);
        registerDaoClass(TopicDao.class);
    }
    
    /**
     * The Session identity scope keeps one in-memory entity object per key within the returned
     * session, so loading the same row twice yields the same instance. Each call returns an
     * independent session over the same database.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose the scope, e.g. IdentityScopeType.None, so every load builds a fresh
     * entity object.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
