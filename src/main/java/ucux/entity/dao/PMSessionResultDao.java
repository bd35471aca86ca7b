/*
 * Maps PMSessionResult objects to rows of a 26-column SQLite table through greenDAO, with PMSID as
 * the long primary key. Properties fixes each field's ordinal and column name, and createTable
 * lays the columns out in that same order. The bindValues overloads write an entity's fields into
 * 1-based statement slots, and the readEntity overloads read them back from 0-based cursor columns
 * counted from an offset. All of these must keep one shared column order, or values land in the
 * wrong columns. Booleans are stored as 1/0 integers and Date as epoch milliseconds, while null
 * strings and a null Date are left unbound so they are stored as SQL NULL.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.pm.PMSessionResult;

/** 
 * DAO for table "PMSESSION_RESULT".
 */
public class PMSessionResultDao extends AbstractDao<PMSessionResult, Long> {

    /**
     * Must agree with the table name that createTable and dropTable write out as a literal, since
     * neither reads this constant.
     */
    public static final String TABLENAME = "PMSESSION_RESULT";

    /**
     * Properties of entity PMSessionResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal (the cursor column offset, and one less than the bind
         * slot), the Java type, the field name, whether it is the primary key and the column name;
         * PMSID is the only key.
         */
        public final static Property PMSID = new Property(0, long.class, "PMSID", true, "PMSID");
        public final static Property Type = new Property(1, int.class, "Type", false, "TYPE");
        public final static Property CurUserCnt = new Property(2, int.class, "CurUserCnt", false, "CUR_USER_CNT");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property Pic = new Property(4, String.class, "Pic", false, "PIC");
        public final static Property Desc = new Property(5, String.class, "Desc", false, "DESC");
        public final static Property No = new Property(6, String.class, "No", false, "NO");
        public final static Property InvCode = new Property(7, String.class, "InvCode", false, "INV_CODE");
        public final static Property MyNickName = new Property(8, String.class, "MyNickName", false, "MY_NICK_NAME");
        public final static Property ExtTargetID = new Property(9, String.class, "ExtTargetID", false, "EXT_TARGET_ID");
        public final static Property MaxUserCnt = new Property(10, int.class, "MaxUserCnt", false, "MAX_USER_CNT");
        public final static Property GroupPolicy = new Property(11, int.class, "GroupPolicy", false, "GROUP_POLICY");
        public final static Property GID = new Property(12, long.class, "GID", false, "GID");
        public final static Property CUID = new Property(13, long.class, "CUID", false, "CUID");
        public final static Property IsSave = new Property(14, boolean.class, "IsSave", false, "IS_SAVE");
        /**
         * PMSMembers is a single nullable TEXT column, so whatever it holds is stored and read
         * back as one string.
         */
        public final static Property PMSMembers = new Property(15, String.class, "PMSMembers", false, "PMSMEMBERS");
        public final static Property IsTop = new Property(16, boolean.class, "IsTop", false, "IS_TOP");
        public final static Property NoDisturb = new Property(17, boolean.class, "NoDisturb", false, "NO_DISTURB");
        public final static Property IsMember = new Property(18, boolean.class, "IsMember", false, "IS_MEMBER");
        public final static Property USERID = new Property(19, long.class, "USERID", false, "USERID");
        /**
         * Date is the only Date-typed field and is kept in a nullable INTEGER column as
         * milliseconds.
         */
        public final static Property Date = new Property(20, Date.class, "Date", false, "DATE");
        public final static Property TipLevel = new Property(21, int.class, "tipLevel", false, "TIP_LEVEL");
        public final static Property UnReadCount = new Property(22, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property Status = new Property(23, int.class, "Status", false, "STATUS");
        public final static Property GExtType = new Property(24, int.class, "GExtType", false, "GEXT_TYPE");
        public final static Property ScenceID = new Property(25, String.class, "ScenceID", false, "SCENCE_ID");
    }


    /**
     * Builds a DAO without a session, working only from the table mapping carried in the config.
     */
    public PMSessionResultDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-bound variant that passes the DaoSession on to the AbstractDao base along with the
     * config.
     */
    public PMSessionResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitives are NOT NULL and those backed by objects (String, Date) are
        // nullable; PMSID is INTEGER PRIMARY KEY, which makes it SQLite's rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "\"PMSESSION_RESULT\" (" +
                "\"PMSID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: PMSID
                "\"TYPE\" INTEGER NOT NULL ," + // 1: Type
                "\"CUR_USER_CNT\" INTEGER NOT NULL ," + // 2: CurUserCnt
                "\"NAME\" TEXT," + // 3: Name
                "\"PIC\" TEXT," + // 4: Pic
                "\"DESC\" TEXT," + // 5: Desc
                "\"NO\" TEXT," + // 6: No
                "\"INV_CODE\" TEXT," + // 7: InvCode
                "\"MY_NICK_NAME\" TEXT," + // 8: MyNickName
                "\"EXT_TARGET_ID\" TEXT," + // 9: ExtTargetID
                "\"MAX_USER_CNT\" INTEGER NOT NULL ," + // 10: MaxUserCnt
                "\"GROUP_POLICY\" INTEGER NOT NULL ," + // 11: GroupPolicy
                "\"GID\" INTEGER NOT NULL ," + // 12: GID
                "\"CUID\" INTEGER NOT NULL ," + // 13: CUID
                "\"IS_SAVE\" INTEGER NOT NULL ," + // 14: IsSave
                "\"PMSMEMBERS\" TEXT," + // 15: PMSMembers
                "\"IS_TOP\" INTEGER NOT NULL ," + // 16: IsTop
                "\"NO_DISTURB\" INTEGER NOT NULL ," + // 17: NoDisturb
                "\"IS_MEMBER\" INTEGER NOT NULL ," + // 18: IsMember
                "\"USERID\" INTEGER NOT NULL ," + // 19: USERID
                "\"DATE\" INTEGER," + // 20: Date
                "\"TIP_LEVEL\" INTEGER NOT NULL ," + // 21: tipLevel
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 22: unReadCount
                "\"STATUS\" INTEGER NOT NULL ," + // 23: Status
                "\"GEXT_TYPE\" INTEGER NOT NULL ," + // 24: GExtType
                "\"SCENCE_ID\" TEXT);"); // 25: ScenceID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the IF EXISTS clause is added, so dropping a table that is absent
        // does nothing rather than failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PMSESSION_RESULT\"";
        db.execSQL(sql);
    }

    /**
     * Writes every field into a prepared insert or update statement; bind slot n holds the column
     * whose Property ordinal is n-1, e.g. Name (ordinal 3) goes to slot 4 and Date (ordinal 20) to
     * slot 21.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PMSessionResult entity) {
        // A statement can be reused from one entity to the next, so clearing first resets every
        // slot to NULL; without it a null Name would keep the previous entity's Name.
        stmt.clearBindings();
        // The key is bound from the entity as it is; in the INTEGER PRIMARY KEY column this value
        // becomes the row id.
        stmt.bindLong(1, entity.getPMSID());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getCurUserCnt());
 
        String Name = entity.getName();
        // A null string is simply not bound, leaving the cleared slot NULL in its nullable TEXT
        // column.
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(6, Desc);
        }
 
        String No = entity.getNo();
        if (No != null) {
            stmt.bindString(7, No);
        }
 
        String InvCode = entity.getInvCode();
        if (InvCode != null) {
            stmt.bindString(8, InvCode);
        }
 
        String MyNickName = entity.getMyNickName();
        if (MyNickName != null) {
            stmt.bindString(9, MyNickName);
        }
 
        String ExtTargetID = entity.getExtTargetID();
        if (ExtTargetID != null) {
            stmt.bindString(10, ExtTargetID);
        }
        // Primitive getters cannot return null, so numeric fields are bound unconditionally, with
        // int values widened to long for bindLong.
        stmt.bindLong(11, entity.getMaxUserCnt());
        stmt.bindLong(12, entity.getGroupPolicy());
        stmt.bindLong(13, entity.getGID());
        stmt.bindLong(14, entity.getCUID());
        // Booleans go into NOT NULL INTEGER columns as 1 or 0; readEntity turns any nonzero value
        // back into true.
        stmt.bindLong(15, entity.getIsSave() ? 1L: 0L);
 
        String PMSMembers = entity.getPMSMembers();
        if (PMSMembers != null) {
            stmt.bindString(16, PMSMembers);
        }
        stmt.bindLong(17, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(18, entity.getNoDisturb() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsMember() ? 1L: 0L);
        stmt.bindLong(20, entity.getUSERID());
 
        // The Date is stored as Date.getTime() milliseconds; a null Date leaves slot 21 NULL,
        // which readEntity maps back to null.
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(21, date.getTime());
        }
        stmt.bindLong(22, entity.getTipLevel());
        stmt.bindLong(23, entity.getUnReadCount());
        stmt.bindLong(24, entity.getStatus());
        stmt.bindLong(25, entity.getGExtType());
 
        String ScenceID = entity.getScenceID();
        if (ScenceID != null) {
            stmt.bindString(26, ScenceID);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload but on Android's SQLiteStatement directly;
     * the two must be changed together so both paths write identical rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PMSessionResult entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPMSID());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getCurUserCnt());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(6, Desc);
        }
 
        String No = entity.getNo();
        if (No != null) {
            stmt.bindString(7, No);
        }
 
        String InvCode = entity.getInvCode();
        if (InvCode != null) {
            stmt.bindString(8, InvCode);
        }
 
        String MyNickName = entity.getMyNickName();
        if (MyNickName != null) {
            stmt.bindString(9, MyNickName);
        }
 
        String ExtTargetID = entity.getExtTargetID();
        if (ExtTargetID != null) {
            stmt.bindString(10, ExtTargetID);
        }
        stmt.bindLong(11, entity.getMaxUserCnt());
        stmt.bindLong(12, entity.getGroupPolicy());
        stmt.bindLong(13, entity.getGID());
        stmt.bindLong(14, entity.getCUID());
        stmt.bindLong(15, entity.getIsSave() ? 1L: 0L);
 
        String PMSMembers = entity.getPMSMembers();
        if (PMSMembers != null) {
            stmt.bindString(16, PMSMembers);
        }
        stmt.bindLong(17, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(18, entity.getNoDisturb() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsMember() ? 1L: 0L);
        stmt.bindLong(20, entity.getUSERID());
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(21, date.getTime());
        }
        stmt.bindLong(22, entity.getTipLevel());
        stmt.bindLong(23, entity.getUnReadCount());
        stmt.bindLong(24, entity.getStatus());
        stmt.bindLong(25, entity.getGExtType());
 
        String ScenceID = entity.getScenceID();
        if (ScenceID != null) {
            stmt.bindString(26, ScenceID);
        }
    }

    /**
     * Reads the primary key from the first column of this entity's block in the row; offset is
     * where that block starts, e.g. 0 for a plain query on this table.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PMSessionResult readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must follow
        // the column order; the Date column checks isNull so a stored NULL comes back as null
        // rather than as a Date built from whatever getLong returns.
        PMSessionResult entity = new PMSessionResult(
            cursor.getLong(offset + 0), // PMSID
            cursor.getInt(offset + 1), // Type
            cursor.getInt(offset + 2), // CurUserCnt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Pic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Desc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // No
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // InvCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // MyNickName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ExtTargetID
            cursor.getInt(offset + 10), // MaxUserCnt
            cursor.getInt(offset + 11), // GroupPolicy
            cursor.getLong(offset + 12), // GID
            cursor.getLong(offset + 13), // CUID
            cursor.getShort(offset + 14) != 0, // IsSave
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // PMSMembers
            cursor.getShort(offset + 16) != 0, // IsTop
            cursor.getShort(offset + 17) != 0, // NoDisturb
            cursor.getShort(offset + 18) != 0, // IsMember
            cursor.getLong(offset + 19), // USERID
            cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)), // Date
            cursor.getInt(offset + 21), // tipLevel
            cursor.getInt(offset + 22), // unReadCount
            cursor.getInt(offset + 23), // Status
            cursor.getInt(offset + 24), // GExtType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // ScenceID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PMSessionResult entity, int offset) {
        // Refreshes an existing instance in place with the same column-to-field mapping as the
        // constructor path, so the two readers must be kept in step.
        entity.setPMSID(cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setCurUserCnt(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInvCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMyNickName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtTargetID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMaxUserCnt(cursor.getInt(offset + 10));
        entity.setGroupPolicy(cursor.getInt(offset + 11));
        entity.setGID(cursor.getLong(offset + 12));
        entity.setCUID(cursor.getLong(offset + 13));
        // getShort(...) != 0 turns the stored 1/0 back into a boolean.
        entity.setIsSave(cursor.getShort(offset + 14) != 0);
        entity.setPMSMembers(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsTop(cursor.getShort(offset + 16) != 0);
        entity.setNoDisturb(cursor.getShort(offset + 17) != 0);
        entity.setIsMember(cursor.getShort(offset + 18) != 0);
        entity.setUSERID(cursor.getLong(offset + 19));
        // A NULL DATE column restores a null Date; otherwise the stored milliseconds rebuild it.
        entity.setDate(cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)));
        entity.setTipLevel(cursor.getInt(offset + 21));
        entity.setUnReadCount(cursor.getInt(offset + 22));
        entity.setStatus(cursor.getInt(offset + 23));
        entity.setGExtType(cursor.getInt(offset + 24));
        // ScenceID is the last column at offset+25; a new column would need ordinal 26 here, in
        // Properties, in createTable and in both bindValues overloads, where its slot would be 27.
        entity.setScenceID(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PMSessionResult entity, long rowId) {
        // Because PMSID is the rowid alias, the row id SQLite reports after an insert is the key
        // itself, so it is written back to the entity and returned as the key.
        entity.setPMSID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PMSessionResult entity) {
        // A null entity yields a null key instead of a NullPointerException; otherwise the
        // primitive PMSID is boxed to Long.
        if(entity != null) {
            return entity.getPMSID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PMSessionResult entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
    /**
     * Always true; the entity has the setters that updateKeyAfterInsert and the in-place
     * readEntity depend on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
