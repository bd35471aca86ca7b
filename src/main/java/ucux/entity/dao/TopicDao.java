/*
 * Stores Topic objects as rows of the SQLite table TOPIC through greenDAO's AbstractDao, keyed by
 * the long TopicID. The Properties list, the CREATE TABLE statement, both bindValues methods and
 * both readEntity methods share one fixed order of 21 columns. Statement parameters count from 1
 * (TopicID is parameter 1), while cursor reads count from 0 past an offset (TopicID at offset +
 * 0). The String and Date fields are the only nullable columns. Dates are kept as epoch
 * milliseconds in INTEGER columns, and the two boolean flags as 1 or 0. A column added or moved
 * must change in every one of these places, or values land in the wrong column.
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

import ucux.model.sns.fblog.Topic;

/** 
 * DAO for table "TOPIC".
*/
public class TopicDao extends AbstractDao<Topic, Long> {

    /**
     * The createTable and dropTable SQL spell this table name out again, so a rename has to change
     * those strings as well.
     */
    public static final String TABLENAME = "TOPIC";

    /**
     * Properties of entity Topic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's cursor offset in readEntity and is one less than its
         * bind index in bindValues. The true flag marks TopicID as the primary key.
         */
        public final static Property TopicID = new Property(0, long.class, "TopicID", true, "TOPIC_ID");
        public final static Property RoomID = new Property(1, long.class, "RoomID", false, "ROOM_ID");
        public final static Property Hot = new Property(2, int.class, "Hot", false, "HOT");
        public final static Property ContType = new Property(3, int.class, "ContType", false, "CONT_TYPE");
        public final static Property Cont = new Property(4, String.class, "Cont", false, "CONT");
        public final static Property UID = new Property(5, long.class, "UID", false, "UID");
        public final static Property UName = new Property(6, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(7, String.class, "UPic", false, "UPIC");
        public final static Property PID = new Property(8, long.class, "PID", false, "PID");
        /**
         * Date properties are stored as INTEGER milliseconds rather than as text, so a query on
         * CDate compares numbers.
         */
        public final static Property CDate = new Property(9, Date.class, "CDate", false, "CDATE");
        public final static Property RplDate = new Property(10, Date.class, "RplDate", false, "RPL_DATE");
        public final static Property PushDate = new Property(11, Date.class, "PushDate", false, "PUSH_DATE");
        public final static Property SubTopicCnt = new Property(12, int.class, "SubTopicCnt", false, "SUB_TOPIC_CNT");
        public final static Property CmtCnt = new Property(13, int.class, "CmtCnt", false, "CMT_CNT");
        public final static Property PraiseCnt = new Property(14, int.class, "PraiseCnt", false, "PRAISE_CNT");
        /**
         * A boolean column holds 1 for true and 0 for false, as bindValues writes it.
         */
        public final static Property IsTop = new Property(15, boolean.class, "IsTop", false, "IS_TOP");
        public final static Property TopComments = new Property(16, String.class, "TopComments", false, "TOP_COMMENTS");
        public final static Property TopPraises = new Property(17, String.class, "TopPraises", false, "TOP_PRAISES");
        public final static Property IsPraise = new Property(18, boolean.class, "IsPraise", false, "IS_PRAISE");
        public final static Property FloorNo = new Property(19, int.class, "FloorNo", false, "FLOOR_NO");
        public final static Property FollowerStatus = new Property(20, int.class, "FollowerStatus", false, "FOLLOWER_STATUS");
    }


    public TopicDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The DaoSession is handed to AbstractDao together with the config.
     */
    public TopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL reads CREATE TABLE IF NOT EXISTS "TOPIC" (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields (long, int, boolean) become NOT NULL columns, and object fields
        // (String, Date) stay nullable, which matches the null checks in bindValues and
        // readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC\" (" + //
                "\"TOPIC_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: TopicID
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 1: RoomID
                "\"HOT\" INTEGER NOT NULL ," + // 2: Hot
                "\"CONT_TYPE\" INTEGER NOT NULL ," + // 3: ContType
                "\"CONT\" TEXT," + // 4: Cont
                "\"UID\" INTEGER NOT NULL ," + // 5: UID
                "\"UNAME\" TEXT," + // 6: UName
                "\"UPIC\" TEXT," + // 7: UPic
                "\"PID\" INTEGER NOT NULL ," + // 8: PID
                "\"CDATE\" INTEGER," + // 9: CDate
                "\"RPL_DATE\" INTEGER," + // 10: RplDate
                "\"PUSH_DATE\" INTEGER," + // 11: PushDate
                "\"SUB_TOPIC_CNT\" INTEGER NOT NULL ," + // 12: SubTopicCnt
                "\"CMT_CNT\" INTEGER NOT NULL ," + // 13: CmtCnt
                "\"PRAISE_CNT\" INTEGER NOT NULL ," + // 14: PraiseCnt
                "\"IS_TOP\" INTEGER NOT NULL ," + // 15: IsTop
                "\"TOP_COMMENTS\" TEXT," + // 16: TopComments
                "\"TOP_PRAISES\" TEXT," + // 17: TopPraises
                "\"IS_PRAISE\" INTEGER NOT NULL ," + // 18: IsPraise
                "\"FLOOR_NO\" INTEGER NOT NULL ," + // 19: FloorNo
                "\"FOLLOWER_STATUS\" INTEGER NOT NULL );"); // 20: FollowerStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the SQL is DROP TABLE "TOPIC", and SQLite raises an error when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Topic entity) {
        // Clearing first resets every parameter to NULL. A null field that the code below skips
        // therefore writes NULL and not the value left over from the previous entity bound to a
        // reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTopicID());
        stmt.bindLong(2, entity.getRoomID());
        stmt.bindLong(3, entity.getHot());
        stmt.bindLong(4, entity.getContType());
 
        // A null string is not bound at all, so parameter 5 stays NULL from clearBindings.
        String Cont = entity.getCont();
        if (Cont != null) {
            stmt.bindString(5, Cont);
        }
        stmt.bindLong(6, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(7, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(8, UPic);
        }
        stmt.bindLong(9, entity.getPID());
 
        Date CDate = entity.getCDate();
        if (CDate != null) {
            // getTime gives milliseconds since the epoch, so new Date(1000) is stored as 1000 and
            // readEntity rebuilds it with new Date(1000).
            stmt.bindLong(10, CDate.getTime());
        }
 
        Date RplDate = entity.getRplDate();
        if (RplDate != null) {
            stmt.bindLong(11, RplDate.getTime());
        }
 
        Date PushDate = entity.getPushDate();
        if (PushDate != null) {
            stmt.bindLong(12, PushDate.getTime());
        }
        stmt.bindLong(13, entity.getSubTopicCnt());
        stmt.bindLong(14, entity.getCmtCnt());
        stmt.bindLong(15, entity.getPraiseCnt());
        // true is bound as 1 and false as 0. readEntity treats any non-zero value as true.
        stmt.bindLong(16, entity.getIsTop() ? 1l: 0l);
 
        String TopComments = entity.getTopComments();
        if (TopComments != null) {
            stmt.bindString(17, TopComments);
        }
 
        String TopPraises = entity.getTopPraises();
        if (TopPraises != null) {
            stmt.bindString(18, TopPraises);
        }
        stmt.bindLong(19, entity.getIsPraise() ? 1l: 0l);
        stmt.bindLong(20, entity.getFloorNo());
        stmt.bindLong(21, entity.getFollowerStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Topic entity) {
        // This does the same work as the DatabaseStatement overload but for Android's
        // SQLiteStatement, so the two bodies must keep identical indexes and null handling.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTopicID());
        stmt.bindLong(2, entity.getRoomID());
        stmt.bindLong(3, entity.getHot());
        stmt.bindLong(4, entity.getContType());
 
        String Cont = entity.getCont();
        if (Cont != null) {
            stmt.bindString(5, Cont);
        }
        stmt.bindLong(6, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(7, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(8, UPic);
        }
        stmt.bindLong(9, entity.getPID());
 
        Date CDate = entity.getCDate();
        if (CDate != null) {
            stmt.bindLong(10, CDate.getTime());
        }
 
        Date RplDate = entity.getRplDate();
        if (RplDate != null) {
            stmt.bindLong(11, RplDate.getTime());
        }
 
        Date PushDate = entity.getPushDate();
        if (PushDate != null) {
            stmt.bindLong(12, PushDate.getTime());
        }
        stmt.bindLong(13, entity.getSubTopicCnt());
        stmt.bindLong(14, entity.getCmtCnt());
        stmt.bindLong(15, entity.getPraiseCnt());
        stmt.bindLong(16, entity.getIsTop() ? 1l: 0l);
 
        String TopComments = entity.getTopComments();
        if (TopComments != null) {
            stmt.bindString(17, TopComments);
        }
 
        String TopPraises = entity.getTopPraises();
        if (TopPraises != null) {
            stmt.bindString(18, TopPraises);
        }
        stmt.bindLong(19, entity.getIsPraise() ? 1l: 0l);
        stmt.bindLong(20, entity.getFloorNo());
        stmt.bindLong(21, entity.getFollowerStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, and the key is the first of
        // them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Topic readEntity(Cursor cursor, int offset) {
        // The arguments must follow the Topic constructor's parameter order. Only the nullable
        // columns are checked with isNull, so SQL NULL becomes a null String or Date. The flags
        // turn a stored short into a boolean by testing it against 0.
        Topic entity = new Topic( //
            cursor.getLong(offset + 0), // TopicID
            cursor.getLong(offset + 1), // RoomID
            cursor.getInt(offset + 2), // Hot
            cursor.getInt(offset + 3), // ContType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Cont
            cursor.getLong(offset + 5), // UID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // UName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // UPic
            cursor.getLong(offset + 8), // PID
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // CDate
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // RplDate
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // PushDate
            cursor.getInt(offset + 12), // SubTopicCnt
            cursor.getInt(offset + 13), // CmtCnt
            cursor.getInt(offset + 14), // PraiseCnt
            cursor.getShort(offset + 15) != 0, // IsTop
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // TopComments
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // TopPraises
            cursor.getShort(offset + 18) != 0, // IsPraise
            cursor.getInt(offset + 19), // FloorNo
            cursor.getInt(offset + 20) // FollowerStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Topic entity, int offset) {
        // Fills an existing Topic in place, using the same offsets and null rules as the
        // constructor-based readEntity above.
        entity.setTopicID(cursor.getLong(offset + 0));
        entity.setRoomID(cursor.getLong(offset + 1));
        entity.setHot(cursor.getInt(offset + 2));
        entity.setContType(cursor.getInt(offset + 3));
        entity.setCont(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUID(cursor.getLong(offset + 5));
        entity.setUName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPID(cursor.getLong(offset + 8));
        entity.setCDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setRplDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setPushDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setSubTopicCnt(cursor.getInt(offset + 12));
        entity.setCmtCnt(cursor.getInt(offset + 13));
        entity.setPraiseCnt(cursor.getInt(offset + 14));
        entity.setIsTop(cursor.getShort(offset + 15) != 0);
        entity.setTopComments(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTopPraises(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsPraise(cursor.getShort(offset + 18) != 0);
        entity.setFloorNo(cursor.getInt(offset + 19));
        entity.setFollowerStatus(cursor.getInt(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Topic entity, long rowId) {
        // Stores the row id from the insert as TopicID and returns it as the key. Because TOPIC_ID
        // is declared INTEGER PRIMARY KEY, SQLite uses it as the table's rowid.
        entity.setTopicID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Topic entity) {
        // A null entity yields a null key rather than an exception. Otherwise the primitive
        // TopicID is boxed into a Long.
        if(entity != null) {
            return entity.getTopicID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Topic entity) {
        // Every call throws, whatever entity is passed, null included.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Topic rows may be updated.
        return true;
    }
    
}
