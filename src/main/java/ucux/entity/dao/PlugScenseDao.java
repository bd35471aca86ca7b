/*
 * Maps PlugScense objects to an eight-column SQLite table through greenDAO, keyed by the ScenseID
 * string. Properties, createTable, both bindValues overloads and both readEntity overloads share
 * one column order: bind slot n carries ordinal n-1, and cursor column offset+n carries ordinal n.
 * Strings are nullable TEXT and are left unbound when null, AppID is a NOT NULL integer, and ST is
 * a boolean stored as 1 or 0. Because the key is text, the entity supplies it rather than SQLite's
 * row id.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.PlugScense;

/** 
 * DAO for table "PLUG_SCENSE".
 */
public class PlugScenseDao extends AbstractDao<PlugScense, String> {

    /**
     * Must agree with the table name that createTable and dropTable write out literally.
     */
    public static final String TABLENAME = "PLUG_SCENSE";

    /**
     * Properties of entity PlugScense.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ScenseID is the only primary-key Property and is a String, which is why the DAO's key
         * type is String.
         */
        public final static Property ScenseID = new Property(0, String.class, "ScenseID", true, "SCENSE_ID");
        public final static Property ScenseName = new Property(1, String.class, "ScenseName", false, "SCENSE_NAME");
        public final static Property STitle = new Property(2, String.class, "STitle", false, "STITLE");
        public final static Property AppID = new Property(3, int.class, "AppID", false, "APP_ID");
        public final static Property ST = new Property(4, boolean.class, "ST", false, "ST");
        public final static Property PItems = new Property(5, String.class, "PItems", false, "PITEMS");
        public final static Property MItems = new Property(6, String.class, "MItems", false, "MITEMS");
        public final static Property Props = new Property(7, String.class, "Props", false, "PROPS");
    }


    /**
     * Builds a DAO without a session, working only from the config's table mapping.
     */
    public PlugScenseDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-bound variant that passes the DaoSession on to the AbstractDao base.
     */
    public PlugScenseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this emits CREATE TABLE IF NOT EXISTS, so repeated calls on an
        // existing table do nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SCENSE_ID is TEXT PRIMARY KEY NOT NULL, so unlike an INTEGER key it is not a rowid alias
        // and its value has to come from the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"PLUG_SCENSE\" (" +
                "\"SCENSE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ScenseID
                "\"SCENSE_NAME\" TEXT," + // 1: ScenseName
                "\"STITLE\" TEXT," + // 2: STitle
                "\"APP_ID\" INTEGER NOT NULL ," + // 3: AppID
                "\"ST\" INTEGER NOT NULL ," + // 4: ST
                "\"PITEMS\" TEXT," + // 5: PItems
                "\"MITEMS\" TEXT," + // 6: MItems
                "\"PROPS\" TEXT);"); // 7: Props
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true IF EXISTS is added, so a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLUG_SCENSE\"";
        db.execSQL(sql);
    }

    /**
     * Fills slots 1 to 8 in column order, e.g. AppID (ordinal 3) into slot 4 and ST (ordinal 4)
     * into slot 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlugScense entity) {
        // Resets every slot to NULL so a reused statement carries nothing over into this entity's
        // null fields.
        stmt.clearBindings();
 
        String ScenseID = entity.getScenseID();
        // A null ScenseID leaves slot 1 NULL, which the NOT NULL key column rejects, so an entity
        // needs its key set before it is inserted.
        if (ScenseID != null) {
            stmt.bindString(1, ScenseID);
        }
 
        String ScenseName = entity.getScenseName();
        if (ScenseName != null) {
            stmt.bindString(2, ScenseName);
        }
 
        String STitle = entity.getSTitle();
        if (STitle != null) {
            stmt.bindString(3, STitle);
        }
        stmt.bindLong(4, entity.getAppID());
        // ST is written as 1L or 0L; readEntity reads any nonzero value back as true.
        stmt.bindLong(5, entity.getST() ? 1L: 0L);
 
        String PItems = entity.getPItems();
        if (PItems != null) {
            stmt.bindString(6, PItems);
        }
 
        String MItems = entity.getMItems();
        if (MItems != null) {
            stmt.bindString(7, MItems);
        }
 
        String Props = entity.getProps();
        if (Props != null) {
            stmt.bindString(8, Props);
        }
    }

    /**
     * Same mapping for Android's SQLiteStatement; it must change together with the
     * DatabaseStatement version.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlugScense entity) {
        stmt.clearBindings();
 
        String ScenseID = entity.getScenseID();
        if (ScenseID != null) {
            stmt.bindString(1, ScenseID);
        }
 
        String ScenseName = entity.getScenseName();
        if (ScenseName != null) {
            stmt.bindString(2, ScenseName);
        }
 
        String STitle = entity.getSTitle();
        if (STitle != null) {
            stmt.bindString(3, STitle);
        }
        stmt.bindLong(4, entity.getAppID());
        stmt.bindLong(5, entity.getST() ? 1L: 0L);
 
        String PItems = entity.getPItems();
        if (PItems != null) {
            stmt.bindString(6, PItems);
        }
 
        String MItems = entity.getMItems();
        if (MItems != null) {
            stmt.bindString(7, MItems);
        }
 
        String Props = entity.getProps();
        if (Props != null) {
            stmt.bindString(8, Props);
        }
    }

    /**
     * Reads the key from the first column of the entity's block, with the isNull check turning a
     * NULL into a null key.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlugScense readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, and every TEXT column is checked with
        // isNull so that NULL becomes null.
        PlugScense entity = new PlugScense(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ScenseID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ScenseName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // STitle
            cursor.getInt(offset + 3), // AppID
            cursor.getShort(offset + 4) != 0, // ST
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // PItems
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // MItems
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // Props
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlugScense entity, int offset) {
        // Applies the same mapping through setters to an existing instance; e.g. the ST column at
        // offset+4 becomes true for any nonzero value.
        entity.setScenseID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setScenseName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppID(cursor.getInt(offset + 3));
        entity.setST(cursor.getShort(offset + 4) != 0);
        entity.setPItems(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMItems(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProps(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(PlugScense entity, long rowId) {
        // The rowId from SQLite is ignored because with a TEXT key the row id is not the key, so
        // the entity's own ScenseID is returned unchanged.
        return entity.getScenseID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PlugScense entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getScenseID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PlugScense entity) {
        // The entity counts as having a key only when ScenseID is non-null.
        return entity.getScenseID() != null;
    }
    
    /**
     * Always true; the setters used by the in-place readEntity are what let existing instances be
     * changed.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
