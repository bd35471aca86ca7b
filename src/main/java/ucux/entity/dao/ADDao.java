/*
 * greenDAO data access object that maps AD entities to the AD table. Properties lists each column
 * with its ordinal, and that ordinal fixes the layout in three places: createTable declares
 * columns in that order, bindValues binds each field at the ordinal plus one, and readEntity reads
 * it at the cursor offset plus the ordinal. ADID is the primary key, so inserts copy the row id
 * back into it. Adding or moving a column means changing all of these together.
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

import ucux.entity.common.AD;

/**
 * DAO for table "AD".
*/
public class ADDao extends AbstractDao<AD, Long> {

    /**
     * The SQL in createTable and dropTable spells the name out itself, so renaming it here alone
     * does not rename the table.
     */
    public static final String TABLENAME = "AD";

    /**
     * Properties of entity AD.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal and the fourth marks the primary key, true only
         * for ADID; for example, Title has ordinal 5, is bound at position 6 and is read at offset
         * + 5.
         */
        public final static Property ADID = new Property(0, long.class, "ADID", true, "ADID");
        public final static Property ADSpaceID = new Property(1, long.class, "ADSpaceID", false, "ADSPACE_ID");
        public final static Property TypeID = new Property(2, int.class, "TypeID", false, "TYPE_ID");
        /**
         * Start and End are Dates stored as INTEGER epoch milliseconds.
         */
        public final static Property Start = new Property(3, java.util.Date.class, "Start", false, "START");
        public final static Property End = new Property(4, java.util.Date.class, "End", false, "END");
        public final static Property Title = new Property(5, String.class, "Title", false, "TITLE");
        public final static Property Thumb = new Property(6, String.class, "Thumb", false, "THUMB");
        public final static Property Url = new Property(7, String.class, "Url", false, "URL");
        public final static Property Desc = new Property(8, String.class, "Desc", false, "DESC");
        /**
         * SNO is a short kept in an INTEGER column and read back with getShort.
         */
        public final static Property SNO = new Property(9, short.class, "SNO", false, "SNO");
        public final static Property ADSrc = new Property(10, int.class, "ADSrc", false, "ADSRC");
        public final static Property ViewUrl = new Property(11, String.class, "ViewUrl", false, "VIEW_URL");
        public final static Property ClickUrl = new Property(12, String.class, "ClickUrl", false, "CLICK_URL");
        public final static Property DeeplinkUrl = new Property(13, String.class, "DeeplinkUrl", false, "DEEPLINK_URL");
        public final static Property AutoCloseTime = new Property(14, int.class, "AutoCloseTime", false, "AUTO_CLOSE_TIME");
    }


    public ADDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a DaoSession; the single-argument form has none.
     */
    public ADDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both statements, so with ifNotExists true an existing table
        // and index are left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backing primitive fields are NOT NULL, while Date and String columns accept
        // NULL, matching the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"AD\" (" + //
                "\"ADID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: ADID
                "\"ADSPACE_ID\" INTEGER NOT NULL ," + // 1: ADSpaceID
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 2: TypeID
                "\"START\" INTEGER," + // 3: Start
                "\"END\" INTEGER," + // 4: End
                "\"TITLE\" TEXT," + // 5: Title
                "\"THUMB\" TEXT," + // 6: Thumb
                "\"URL\" TEXT," + // 7: Url
                "\"DESC\" TEXT," + // 8: Desc
                "\"SNO\" INTEGER NOT NULL ," + // 9: SNO
                "\"ADSRC\" INTEGER NOT NULL ," + // 10: ADSrc
                "\"VIEW_URL\" TEXT," + // 11: ViewUrl
                "\"CLICK_URL\" TEXT," + // 12: ClickUrl
                "\"DEEPLINK_URL\" TEXT," + // 13: DeeplinkUrl
                "\"AUTO_CLOSE_TIME\" INTEGER NOT NULL );"); // 14: AutoCloseTime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_AD_ADID ON \"AD\"" +
                " (\"ADID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes the IDX_AD_ADID index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AD entity) {
        // Clearing first matters when a statement is reused: a null field skips its bind, and
        // without this the previous entity's value would stay in that slot instead of NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getADID());
        stmt.bindLong(2, entity.getADSpaceID());
        stmt.bindLong(3, entity.getTypeID());
 
        // Dates are stored as getTime milliseconds; a null Date leaves the column NULL.
        java.util.Date Start = entity.getStart();
        if (Start != null) {
            stmt.bindLong(4, Start.getTime());
        }
 
        java.util.Date End = entity.getEnd();
        if (End != null) {
            stmt.bindLong(5, End.getTime());
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(6, Title);
        }
 
        String Thumb = entity.getThumb();
        if (Thumb != null) {
            stmt.bindString(7, Thumb);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(8, Url);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(9, Desc);
        }
        // SNO and ADSrc are primitives, so they are always bound.
        stmt.bindLong(10, entity.getSNO());
        stmt.bindLong(11, entity.getADSrc());
 
        String ViewUrl = entity.getViewUrl();
        if (ViewUrl != null) {
            stmt.bindString(12, ViewUrl);
        }
 
        String ClickUrl = entity.getClickUrl();
        if (ClickUrl != null) {
            stmt.bindString(13, ClickUrl);
        }
 
        String DeeplinkUrl = entity.getDeeplinkUrl();
        if (DeeplinkUrl != null) {
            stmt.bindString(14, DeeplinkUrl);
        }
        // AutoCloseTime fills the last of the fifteen positions.
        stmt.bindLong(15, entity.getAutoCloseTime());
    }

    /**
     * Same binding for the Android SQLiteStatement overload; the two methods must keep identical
     * positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AD entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getADID());
        stmt.bindLong(2, entity.getADSpaceID());
        stmt.bindLong(3, entity.getTypeID());
 
        java.util.Date Start = entity.getStart();
        if (Start != null) {
            stmt.bindLong(4, Start.getTime());
        }
 
        java.util.Date End = entity.getEnd();
        if (End != null) {
            stmt.bindLong(5, End.getTime());
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(6, Title);
        }
 
        String Thumb = entity.getThumb();
        if (Thumb != null) {
            stmt.bindString(7, Thumb);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(8, Url);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(9, Desc);
        }
        stmt.bindLong(10, entity.getSNO());
        stmt.bindLong(11, entity.getADSrc());
 
        String ViewUrl = entity.getViewUrl();
        if (ViewUrl != null) {
            stmt.bindString(12, ViewUrl);
        }
 
        String ClickUrl = entity.getClickUrl();
        if (ClickUrl != null) {
            stmt.bindString(13, ClickUrl);
        }
 
        String DeeplinkUrl = entity.getDeeplinkUrl();
        if (DeeplinkUrl != null) {
            stmt.bindString(14, DeeplinkUrl);
        }
        stmt.bindLong(15, entity.getAutoCloseTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the ADID column, the first one after the offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AD readEntity(Cursor cursor, int offset) {
        // Arguments follow the ordinal order of Properties, and offset lets the AD columns start
        // anywhere in a wider cursor, so with offset 3 Title is read from column 8. Nullable
        // columns are checked with isNull first so they come back as null.
        AD entity = new AD( //
            cursor.getLong(offset + 0), // ADID
            cursor.getLong(offset + 1), // ADSpaceID
            cursor.getInt(offset + 2), // TypeID
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // Start
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // End
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Thumb
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Desc
            cursor.getShort(offset + 9), // SNO
            cursor.getInt(offset + 10), // ADSrc
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ViewUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ClickUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // DeeplinkUrl
            cursor.getInt(offset + 14) // AutoCloseTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AD entity, int offset) {
        // Refills an existing entity from the same columns and ordinals as the constructor path
        // above.
        entity.setADID(cursor.getLong(offset + 0));
        entity.setADSpaceID(cursor.getLong(offset + 1));
        entity.setTypeID(cursor.getInt(offset + 2));
        // isNull is tested before getLong so a NULL date becomes null rather than a Date built
        // from a number.
        entity.setStart(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setEnd(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumb(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDesc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSNO(cursor.getShort(offset + 9));
        entity.setADSrc(cursor.getInt(offset + 10));
        entity.setViewUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setClickUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDeeplinkUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAutoCloseTime(cursor.getInt(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AD entity, long rowId) {
        // ADID is an INTEGER PRIMARY KEY and so is SQLite's row id; the row id returned by an
        // insert is written back, so a row id of 42 becomes the entity's ADID.
        entity.setADID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AD entity) {
        // A null entity has no key; otherwise ADID is boxed into a Long.
        if(entity != null) {
            return entity.getADID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AD entity) {
        // The key is long, so it can never be null
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
