/*
 * Maps Praise objects to rows of the PRAISE table for greenDAO. The Properties ordinals fix each
 * field's column position, and createTable, both bindValues overloads and both readEntity methods
 * must all follow that same order. Writes go from entity to statement through bindValues, and
 * reads go from cursor to entity through readEntity. The key is always bound from the entity's own
 * praiseID rather than left for SQLite to assign. Dates are stored as epoch milliseconds, and only
 * the two text fields and the date may be NULL.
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

import ucux.entity.session.Praise;

public class PraiseDao extends AbstractDao<Praise, Long> {

    public static final String TABLENAME = "PRAISE";

    /**
     * Each Property's first argument is its column position and the fourth marks the primary key.
     * Query builders refer to columns through these constants, so the ordinals must track the
     * CREATE TABLE order.
     */
    public static class Properties {
        public final static Property PraiseID = new Property(0, long.class, "praiseID", true, "PRAISE_ID");
        public final static Property AppID = new Property(1, long.class, "appID", false, "APP_ID");
        public final static Property BID = new Property(2, long.class, "BID", false, "BID");
        public final static Property BUID = new Property(3, long.class, "BUID", false, "BUID");
        public final static Property UID = new Property(4, long.class, "UID", false, "UID");
        public final static Property UName = new Property(5, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(6, String.class, "UPic", false, "UPIC");
        public final static Property Date = new Property(7, Date.class, "date", false, "DATE");
        public final static Property GID = new Property(8, long.class, "GID", false, "GID");
    }


    public PraiseDao(DaoConfig config) {
        super(config);
    }

    public PraiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PRAISE_ID is INTEGER PRIMARY KEY, which in SQLite makes it the row id itself. It is NOT
        // NULL because the entity holds it as a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"PRAISE\" (" +
                "\"PRAISE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: praiseID
                "\"APP_ID\" INTEGER NOT NULL ," + // 1: appID
                "\"BID\" INTEGER NOT NULL ," + // 2: BID
                "\"BUID\" INTEGER NOT NULL ," + // 3: BUID
                "\"UID\" INTEGER NOT NULL ," + // 4: UID
                "\"UNAME\" TEXT," + // 5: UName
                "\"UPIC\" TEXT," + // 6: UPic
                "\"DATE\" INTEGER," + // 7: date
                "\"GID\" INTEGER NOT NULL );"); // 8: GID
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRAISE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Praise entity) {
        // SQLite keeps bindings on a reused statement until they are cleared. Without this step, a
        // null UName would leave the previous entity's name bound at index 6.
        stmt.clearBindings();
 
        // Bind indices are one-based, so index = Property ordinal + 1. Because praiseID is always
        // bound, the stored row keeps the caller's ID.
        stmt.bindLong(1, entity.getPraiseID());
        stmt.bindLong(2, entity.getAppID());
        stmt.bindLong(3, entity.getBID());
        stmt.bindLong(4, entity.getBUID());
        stmt.bindLong(5, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(6, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(7, UPic);
        }
 
        // The date is stored as milliseconds since the epoch, so a Date 1000 ms after the epoch is
        // written as 1000. A null date is skipped and stays NULL after clearBindings.
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(8, date.getTime());
        }
        stmt.bindLong(9, entity.getGID());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Praise entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getPraiseID());
        stmt.bindLong(2, entity.getAppID());
        stmt.bindLong(3, entity.getBID());
        stmt.bindLong(4, entity.getBUID());
        stmt.bindLong(5, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(6, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(7, UPic);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(8, date.getTime());
        }
        stmt.bindLong(9, entity.getGID());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block and needs no null check, because the
        // column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Praise readEntity(Cursor cursor, int offset) {
        // The offset lets the nine columns start anywhere in a wider cursor. For example, with
        // offset 3, UName is read from column 8 and GID from column 11.
        Praise entity = new Praise( //
            cursor.getLong(offset + 0), // praiseID
            cursor.getLong(offset + 1), // appID
            cursor.getLong(offset + 2), // BID
            cursor.getLong(offset + 3), // BUID
            cursor.getLong(offset + 4), // UID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // UName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // UPic
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // date
            cursor.getLong(offset + 8) // GID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Praise entity, int offset) {
        // Refills an existing instance in the same column order as the constructor path, so the
        // two methods must change together.
        entity.setPraiseID(cursor.getLong(offset + 0));
        entity.setAppID(cursor.getLong(offset + 1));
        entity.setBID(cursor.getLong(offset + 2));
        entity.setBUID(cursor.getLong(offset + 3));
        entity.setUID(cursor.getLong(offset + 4));
        entity.setUName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setGID(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Praise entity, long rowId) {
        // Because PRAISE_ID aliases the row id, rowId equals the bound praiseID, and this write
        // keeps the entity consistent with the row.
        entity.setPraiseID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Praise entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getPraiseID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Praise entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an existing Praise through the three-argument
        // readEntity.
        return true;
    }
    
}
