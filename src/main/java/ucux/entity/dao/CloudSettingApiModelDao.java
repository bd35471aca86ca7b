/*
 * Maps CloudSettingApiModel objects to rows of a five-column SQLite table through greenDAO, keyed
 * by a nullable long id. createTable and dropTable manage the schema. The base class then calls
 * bindValues to write an entity, readEntity or readKey to turn a cursor row back into one, and
 * updateKeyAfterInsert to copy the new row id into the entity. The column order in createTable,
 * the Properties ordinals, the bind indexes (ordinal plus one) and the cursor offsets must all
 * stay in step.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.CloudSettingApiModel;

/** 
 * DAO for table "CLOUD_SETTING_API_MODEL".
*/
public class CloudSettingApiModelDao extends AbstractDao<CloudSettingApiModel, Long> {

    public static final String TABLENAME = "CLOUD_SETTING_API_MODEL";

    /**
     * Properties of entity CloudSettingApiModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key. Its column _id is declared INTEGER PRIMARY KEY, so SQLite makes it
         * an alias of the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudSettingID = new Property(1, long.class, "CloudSettingID", false, "CLOUD_SETTING_ID");
        public final static Property CloudID = new Property(2, long.class, "CloudID", false, "CLOUD_ID");
        public final static Property Key = new Property(3, String.class, "Key", false, "KEY");
        public final static Property Val = new Property(4, String.class, "Val", false, "VAL");
    }


    public CloudSettingApiModelDao(DaoConfig config) {
        super(config);
    }
    
    public CloudSettingApiModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes a repeated create a no-op when the table already exists, instead of
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_SETTING_API_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLOUD_SETTING_ID\" INTEGER NOT NULL ," + // 1: CloudSettingID
                "\"CLOUD_ID\" INTEGER NOT NULL ," + // 2: CloudID
                "\"KEY\" TEXT," + // 3: Key
                "\"VAL\" TEXT);"); // 4: Val
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_SETTING_API_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudSettingApiModel entity) {
        // Null fields are skipped rather than bound, so clearing first is what leaves their
        // parameters NULL. Without it, a value bound for a previous entity would stay at that
        // index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks a fresh AUTOINCREMENT value on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCloudSettingID());
        stmt.bindLong(3, entity.getCloudID());
 
        String Key = entity.getKey();
        if (Key != null) {
            stmt.bindString(4, Key);
        }
 
        String Val = entity.getVal();
        if (Val != null) {
            stmt.bindString(5, Val);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CloudSettingApiModel entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement. The
        // indexes and null handling of both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCloudSettingID());
        stmt.bindLong(3, entity.getCloudID());
 
        String Key = entity.getKey();
        if (Key != null) {
            stmt.bindString(4, Key);
        }
 
        String Val = entity.getVal();
        if (Val != null) {
            stmt.bindString(5, Val);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, so offset 3 reads _id
        // from column 3. A NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CloudSettingApiModel readEntity(Cursor cursor, int offset) {
        CloudSettingApiModel entity = new CloudSettingApiModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // CloudSettingID
            cursor.getLong(offset + 2), // CloudID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Key
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // Val
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CloudSettingApiModel entity, int offset) {
        // Refills an existing object in place, using the same columns and null rules as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudSettingID(cursor.getLong(offset + 1));
        entity.setCloudID(cursor.getLong(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVal(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CloudSettingApiModel entity, long rowId) {
        // Because _id aliases the row id, rowId is the stored key. Copying it gives an entity
        // inserted with a null id its assigned value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CloudSettingApiModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(CloudSettingApiModel entity) {
        // Only a non-null id counts as a key, so a fresh object with id null reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
