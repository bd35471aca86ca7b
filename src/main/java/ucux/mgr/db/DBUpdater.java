/*
 * Upgrades the local greenDAO SQLite schema from a stored older version by applying every step
 * from that version onward. onUpdate chooses the first step by oldVersion and falls through each
 * later case, so a single call replays all remaining steps. Steps add columns through addColumn,
 * which checks isColumnExist and hasColumn first, so a repeated step leaves existing columns
 * alone. Other steps create, or drop and recreate, whole tables through the generated DAO classes,
 * and a drop discards the rows stored in that table. newVersion is passed along, but no step reads
 * it.
 */
package ucux.mgr.db;

import android.database.Cursor;

import org.greenrobot.greendao.database.Database;

import ucux.entity.dao.ADDao;
import ucux.entity.dao.ADResponseDao;
import ucux.entity.dao.AlbumImageItemDao;
import ucux.entity.dao.AppMenuDao;
import ucux.entity.dao.AppSDDao;
import ucux.entity.dao.CloudMsgDao;
import ucux.entity.dao.CloudSettingApiModelDao;
import ucux.entity.dao.DownFileBlockDao;
import ucux.entity.dao.DownFileDao;
import ucux.entity.dao.ExtPluginDao;
import ucux.entity.dao.FileEntityDao;
import ucux.entity.dao.FuncControlDao;
import ucux.entity.dao.GroupButtonDao;
import ucux.entity.dao.GroupDisplayDao;
import ucux.entity.dao.GroupPermissionDao;
import ucux.entity.dao.GroupsDao;
import ucux.entity.dao.InfoDao;
import ucux.entity.dao.MemberDao;
import ucux.entity.dao.MemberTypeDao;
import ucux.entity.dao.MetaCoursePublishRecordDao;
import ucux.entity.dao.PMSMembersDao;
import ucux.entity.dao.PMSessionResultDao;
import ucux.entity.dao.PlugScenseDao;
import ucux.entity.dao.RoomDao;
import ucux.entity.dao.SkinPackDao;
import ucux.entity.dao.StringTableDao;
import ucux.entity.dao.SubAppCategoryDao;
import ucux.entity.dao.SubAppDao;
import ucux.entity.dao.SubAppDetailDao;
import ucux.entity.dao.SysMsgDao;
import ucux.entity.dao.TabApiModelDao;
import ucux.entity.dao.TopicDao;
import ucux.entity.dao.UserAddrBookMatchModelDao;
import ucux.entity.dao.UserBookDao;
import ucux.entity.dao.UserDao;
import ucux.entity.dao.UserRequestDao;
import ucux.entity.dao.UserTagDao;
import ucux.entity.dao.ValueListApiModelDao;
import ucux.enums.SDType;
import ucux.lib.config.AppConfig;

/**
 * DB Updater
 */
public class DBUpdater {

    /**
     * Example: oldVersion 30 enters case 30 and recreates TOPIC, then falls into 31 and 32 and
     * stops at default. An oldVersion below 1 or above 32 matches only default and changes
     * nothing.
     */
    public static void onUpdate(Database db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                version1To2(db, oldVersion, newVersion);
            case 2:
                version2To3(db, oldVersion, newVersion);
            case 3:
                version3To4(db, oldVersion, newVersion);
            case 4:
                version4To5(db, oldVersion, newVersion);
            case 5:
                version5To6(db, oldVersion, newVersion);
            case 6:
                version6To7(db, oldVersion, newVersion);
            case 7:
                version7To8(db, oldVersion, newVersion);
            case 8:
                version8To9(db, oldVersion, newVersion);
            case 9:
                version9To10(db, oldVersion, newVersion);
            case 10:
                version10To11(db, oldVersion, newVersion);
            case 11:
                version11To12(db, oldVersion, newVersion);
            case 12:
                version12To13(db, oldVersion, newVersion);
            case 13:
                version13To14(db, oldVersion, newVersion);
            case 14:
                version14To15(db, oldVersion, newVersion);
            case 15:
                version15To16(db, oldVersion, newVersion);
            case 16:
                version16To17(db, oldVersion, newVersion);
            case 17:
                version17To18(db, oldVersion, newVersion);
            case 18:
                version18To19(db, oldVersion, newVersion);
            case 19:
                version19To20(db, oldVersion, newVersion);
            // From here the steps are written inline instead of in helper methods. A NOT NULL
            // column needs a DEFAULT when it is added, because existing rows take that value.
            case 20:
                addColumn(db, "GROUPS", GroupsDao.Properties.ShowHead.columnName, "INTEGER NOT NULL DEFAULT 0");
            case 21:
                addColumn(db, "USER_REQUEST", UserRequestDao.Properties.Type.columnName, "INTEGER NOT NULL DEFAULT 0");
            case 22:
                addColumn(db, "GROUPS", GroupsDao.Properties.JoinBySelf.columnName, "INTEGER NOT NULL DEFAULT 0");
            case 23:
                addColumn(db, "ROOM", RoomDao.Properties.AllowAttachType.columnName, "TEXT");
                addColumn(db, "INFO", InfoDao.Properties.Level.columnName, "INTEGER NOT NULL DEFAULT 0");
            case 24:
                // createTable with true adds IF NOT EXISTS, so a table that is already present is
                // kept with its rows.
                GroupButtonDao.createTable(db, true);
                AppMenuDao.createTable(db, true);
            case 25:
                addColumn(db, "APP_MENU", AppMenuDao.Properties.Desc.columnName, "TEXT");
                addColumn(db, "MEMBER_TYPE", MemberTypeDao.Properties.NoCache.columnName, "INTEGER NOT NULL DEFAULT 0");
                addColumn(db, "PMSMEMBERS", PMSMembersDao.Properties.IsForbid.columnName, "INTEGER NOT NULL DEFAULT 0");
            case 26:
                // Repeats the Desc column from case 25. When case 25 has just run, addColumn finds
                // the column and does nothing.
                addColumn(db, "APP_MENU", AppMenuDao.Properties.Desc.columnName, "TEXT");
                UserTagDao.createTable(db, true);
            case 27:
                MetaCoursePublishRecordDao.createTable(db, true);
            case 28:
                CloudSettingApiModelDao.createTable(db, true);
                addColumn(db, "Members", MemberDao.Properties.TelDisplay.columnName, "INTEGER NOT NULL DEFAULT 0");
            case 29:
                // Runs only outside the UCUX build. It rebuilds the PMSessionResult and PMSMembers
                // tables empty and deletes the APP_SD rows whose SDType equals SDType.PM's value.
                if (!AppConfig.isUCUXApp()) {
                    PMSessionResultDao.dropTable(db, true);
                    PMSessionResultDao.createTable(db, true);
                    PMSMembersDao.dropTable(db, true);
                    PMSMembersDao.createTable(db, true);
                    String sql = "delete from APP_SD where " + AppSDDao.Properties.SDType.columnName + " = " + SDType.PM.getValue();
                    db.execSQL(sql);
                }
            case 30:
                // The drop discards every stored topic row, and the table is recreated with the
                // current generated columns.
                TopicDao.dropTable(db, true);
                TopicDao.createTable(db, true);
            case 31:
                addColumn(db, "SUB_APP_CATEGORY", SubAppCategoryDao.Properties.IsFold.columnName, defaultIntValueSql(0));
                addColumn(db, "SUB_APP_CATEGORY", SubAppCategoryDao.Properties.Icon.columnName, "TEXT");
            case 32:
                addColumn(db, "SUB_APP_DETAIL", SubAppDetailDao.Properties.ID.columnName, defaultIntValueSql(0));
            default:
                break;
        }
    }

    private static String defaultIntValueSql(int val) {
        return "INTEGER NOT NULL DEFAULT " + val;
    }

    /**
     * From here down, each helper holds one step, is named after the versions it bridges, and is
     * called only from onUpdate.
     */
    private static void version19To20(Database db, int oldVersion, int newVersion) {
        GroupDisplayDao.createTable(db, true);
    }

    private static void version18To19(Database db, int oldVersion, int newVersion) {
        addColumn(db, "ROOM", RoomDao.Properties.Contact.columnName, "TEXT");
        addColumn(db, "ROOM", RoomDao.Properties.Tel.columnName, "TEXT");
    }

    private static void version17To18(Database db, int oldVersion, int newVersion) {
        ADResponseDao.createTable(db, true);
        addColumn(db, "AD", ADDao.Properties.ADSpaceID.columnName, "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "AD", ADDao.Properties.DeeplinkUrl.columnName, "TEXT");
        addColumn(db, "AD", ADDao.Properties.ClickUrl.columnName, "TEXT");
        addColumn(db, "AD", ADDao.Properties.ViewUrl.columnName, "TEXT");
        addColumn(db, "AD", ADDao.Properties.AutoCloseTime.columnName, "INTEGER NOT NULL DEFAULT 0");
        // Existing ads get ADSrc 1, unlike the 0 defaults used by the other integer columns.
        addColumn(db, "AD", ADDao.Properties.ADSrc.columnName, "INTEGER NOT NULL DEFAULT 1");
    }

    private static void version16To17(Database db, int oldVersion, int newVersion) {
        TabApiModelDao.createTable(db, true);
        CloudMsgDao.createTable(db, true);
    }

    private static void version15To16(Database db, int oldVersion, int newVersion) {
        // Re-runs the two previous steps. Their addColumn calls skip existing columns, but
        // version14To15 drops and recreates its tables again, which clears them.
        version13To14(db, oldVersion, newVersion);
        version14To15(db, oldVersion, newVersion);
    }

    private static void version14To15(Database db, int oldVersion, int newVersion) {
        SkinPackDao.dropTable(db, true);
        // createTable with false issues a plain CREATE TABLE, which fails if the table exists, so
        // the drop just above must come first.
        SkinPackDao.createTable(db, false);
        ValueListApiModelDao.dropTable(db, true);
        ValueListApiModelDao.createTable(db, false);
        StringTableDao.dropTable(db, true);
        StringTableDao.createTable(db, false);
        // These use IF NOT EXISTS, so SubAppCategory and SubAppDetail keep any table already
        // present, while SubApp is dropped first and so starts empty.
        SubAppCategoryDao.createTable(db, true);
        SubAppDao.dropTable(db, true);
        SubAppDao.createTable(db, true);
        SubAppDetailDao.createTable(db, true);
    }

    private static void version13To14(Database db, int oldVersion, int newVersion) {
        addColumn(db, "SYS_MSG", SysMsgDao.Properties.Type.columnName, "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "SYS_MSG", SysMsgDao.Properties.Cont.columnName, "TEXT");
        addColumn(db, "USER", UserDao.Properties.Email.columnName, "TEXT");
    }

    private static void version12To13(Database db, int oldVersion, int newVersion) {
        addColumn(db, "GROUP_PERMISSION", GroupPermissionDao.Properties.OtherGIDs.columnName, "TEXT");
        addColumn(db, "GROUP_PERMISSION", GroupPermissionDao.Properties.IsHide.columnName, "INTEGER NOT NULL DEFAULT 0");
    }

    private static void version11To12(Database db, int oldVersion, int newVersion) {
        addColumn(db, "PLUG_SCENSE", PlugScenseDao.Properties.Props.columnName, "TEXT");
        addColumn(db, "GROUP_PERMISSION", GroupPermissionDao.Properties.OtherGIDs.columnName, "TEXT");
    }

    /**
     * PlugScense Alter
     *
     * @param db         db
     * @param oldVersion Version
     * @param newVersion Version
     */
    private static void version10To11(Database db, int oldVersion, int newVersion) {
        // PlugScense loses its rows and is recreated with a plain CREATE TABLE after the drop.
        PlugScenseDao.dropTable(db, true);
        PlugScenseDao.createTable(db, false);
        addColumn(db, "INFO", InfoDao.Properties.BGuid.name, "TEXT");
        addColumn(db, "PMSESSION_RESULT", PMSessionResultDao.Properties.ScenceID.columnName, "TEXT");
    }

    private static void version9To10(Database db, int oldVersion, int newVersion) {
        ExtPluginDao.dropTable(db, true);
        ExtPluginDao.createTable(db, false);
    }

    private static void version8To9(Database db, int oldVersion, int newVersion) {
        SysMsgDao.createTable(db, true);
        FuncControlDao.createTable(db, true);
        // Both tables are dropped and recreated, so their stored rows are discarded.
        UserAddrBookMatchModelDao.dropTable(db, true);
        UserAddrBookMatchModelDao.createTable(db, true);
        UserBookDao.dropTable(db, true);
        UserBookDao.createTable(db, true);
    }

    private static void version7To8(Database db, int oldVersion, int newVersion) {
        // ROOM is rebuilt empty with its current columns.
        RoomDao.dropTable(db, true);
        RoomDao.createTable(db, true);
    }

    private static void version6To7(Database db, int oldVersion, int newVersion) {
        FileEntityDao.createTable(db, true);
        DownFileBlockDao.createTable(db, true);
        DownFileDao.createTable(db, true);
    }

    private static void version5To6(Database db, int oldVersion, int newVersion) {
        addColumn(db, "Members", MemberDao.Properties.MParent.columnName, "INTEGER NOT NULL DEFAULT 0");
        AlbumImageItemDao.createTable(db, true);
    }

    private static void version4To5(Database db, int oldVersion, int newVersion) {
        addColumn(db, "APP_SD", AppSDDao.Properties.TitleColor.columnName, "TEXT");
        addColumn(db, "APP_SD", AppSDDao.Properties.BgColor.columnName, "TEXT");
        addColumn(db, "APP_SD", AppSDDao.Properties.CmdType.columnName, "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "APP_SD", AppSDDao.Properties.Url.columnName, "TEXT");
        // CusDate has no NOT NULL, so existing rows hold NULL in it.
        addColumn(db, "APP_SD", AppSDDao.Properties.CusDate.columnName, "INTEGER");
        addColumn(db, "APP_SD", AppSDDao.Properties.CusDesc.columnName, "TEXT");
    }

    private static void version3To4(Database db, int oldVersion, int newVersion) {
        addColumn(db, "GROUPS", GroupsDao.Properties.SendStudentInfo.columnName, "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "PMSESSION_RESULT", PMSessionResultDao.Properties.GExtType.columnName, "INTEGER NOT NULL DEFAULT 0");
    }

    private static void version2To3(Database db, int oldVersion, int newVersion) {
        addColumn(db, "INFO", InfoDao.Properties.SendSms.columnName, "INTEGER NOT NULL DEFAULT 0");
    }

    private static void version1To2(Database db, int oldVersion, int newVersion) {
        // Both columns allow NULL, so existing rooms get NULL in each.
        addColumn(db, "ROOM", RoomDao.Properties.NewTopicDesc.columnName, "INTEGER");
        addColumn(db, "ROOM", RoomDao.Properties.NewTopicDate.columnName, "INTEGER");
    }

    /**
     * Builds and runs, for example, "ALTER TABLE ROOM ADD Tel TEXT;" only when isColumnExist
     * reports the column missing. An exception inside that check also reports it as missing, so
     * the ALTER is then attempted.
     */
    private static void addColumn(Database db, String tableName, String column, String type) {
        if (!isColumnExist(db, tableName, column)) {
            String addColumn = String.format("ALTER TABLE %s ADD %s %s;", tableName, column, type);
            db.execSQL(addColumn);
        }
    }

    private static boolean isColumnExist(Database db, String tableName, String column) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Matches the column name as a substring of the stored CREATE TABLE text; a match is
            // then confirmed against the table's real columns, since the name may only be part of
            // another column's name. The table name must match as stored, case included.
            String sql = "select count(1) as c from sqlite_master where type ='table' and name ='"
                    + tableName.trim() + "' and sql like '%" + column.trim() + "%'";
            cursor = db.rawQuery(sql, null);
            // The count query always returns one row. Its count is 0 when the table is absent or
            // when its CREATE text does not contain the name.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = hasColumn(db, tableName.trim(), column.trim());
                }
            }
        } catch (Exception e) {
            // Any query error is printed and swallowed, and result stays false.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path. It is still null when the query threw before it
            // was assigned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static boolean hasColumn(Database db, String tableName, String column) {
        // With limit 0 no rows are read, but the cursor still carries the table's column names, so
        // the check also works on empty tables.
        Cursor cursor = db.rawQuery("select * from \"" + tableName + "\" limit 0", null);
        try {
            // getColumnIndex returns -1 for a name that is not among the result's columns.
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            cursor.close();
        }
    }
}
