/*
 * Maps MetaCoursePublishRecord objects to rows of the META_COURSE_PUBLISH_RECORD SQLite table
 * through greenDAO's AbstractDao, keyed by the long _id column. createTable and dropTable manage
 * the schema. bindValues copies an entity's fields into a prepared insert or update statement, and
 * the two readEntity methods copy a cursor row back into a new or an existing entity. All of these
 * share one column order: the Properties ordinal, the CREATE TABLE position, the 1-based bind
 * index minus one, and the cursor offset. Adding or reordering a column means changing each of
 * them together.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.sws.meta.MetaCoursePublishRecord;

public class MetaCoursePublishRecordDao extends AbstractDao<MetaCoursePublishRecord, Long> {

    /**
     * Matches the quoted table name in the create and drop SQL, so a rename has to touch all three
     * places.
     */
    public static final String TABLENAME = "META_COURSE_PUBLISH_RECORD";

    /**
     * Properties of entity MetaCoursePublishRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make _id the primary key, and readKey and getKey depend on
         * it being the first column.
         */
        public final static Property ID = new Property(0, long.class, "ID", true, "_id");
        public final static Property ResKey = new Property(1, String.class, "ResKey", false, "RES_KEY");
        public final static Property MetaCourseName = new Property(2, String.class, "MetaCourseName", false, "META_COURSE_NAME");
        /**
         * A primitive long, so the column is NOT NULL, and a record with no course set is stored
         * as 0.
         */
        public final static Property MetaCourseId = new Property(3, long.class, "MetaCourseId", false, "META_COURSE_ID");
        public final static Property PublishName = new Property(4, String.class, "PublishName", false, "PUBLISH_NAME");
        public final static Property PublishPic = new Property(5, String.class, "PublishPic", false, "PUBLISH_PIC");
    }


    public MetaCoursePublishRecordDao(DaoConfig config) {
        super(config);
    }
    
    public MetaCoursePublishRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every open. With false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"META_COURSE_PUBLISH_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: ID
                "\"RES_KEY\" TEXT," + // 1: ResKey
                "\"META_COURSE_NAME\" TEXT," + // 2: MetaCourseName
                "\"META_COURSE_ID\" INTEGER NOT NULL ," + // 3: MetaCourseId
                "\"PUBLISH_NAME\" TEXT," + // 4: PublishName
                "\"PUBLISH_PIC\" TEXT);"); // 5: PublishPic
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"META_COURSE_PUBLISH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetaCoursePublishRecord entity) {
        // The statement is reused between entities, and a null string field skips its bind.
        // Without clearing, that parameter would keep the previous entity's value instead of
        // becoming SQL NULL.
        stmt.clearBindings();
        // The ID is always bound, so a record whose ID is 0 is written with key 0 rather than
        // getting a fresh row ID from SQLite.
        stmt.bindLong(1, entity.getID());
 
        String ResKey = entity.getResKey();
        if (ResKey != null) {
            stmt.bindString(2, ResKey);
        }
 
        String MetaCourseName = entity.getMetaCourseName();
        if (MetaCourseName != null) {
            stmt.bindString(3, MetaCourseName);
        }
        stmt.bindLong(4, entity.getMetaCourseId());
 
        String PublishName = entity.getPublishName();
        if (PublishName != null) {
            stmt.bindString(5, PublishName);
        }
 
        String PublishPic = entity.getPublishPic();
        if (PublishPic != null) {
            stmt.bindString(6, PublishPic);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MetaCoursePublishRecord entity) {
        // Same bindings as the DatabaseStatement overload, for the raw Android statement, so the
        // two must be edited in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getID());
 
        String ResKey = entity.getResKey();
        if (ResKey != null) {
            stmt.bindString(2, ResKey);
        }
 
        String MetaCourseName = entity.getMetaCourseName();
        if (MetaCourseName != null) {
            stmt.bindString(3, MetaCourseName);
        }
        stmt.bindLong(4, entity.getMetaCourseId());
 
        String PublishName = entity.getPublishName();
        if (PublishName != null) {
            stmt.bindString(5, PublishName);
        }
 
        String PublishPic = entity.getPublishPic();
        if (PublishPic != null) {
            stmt.bindString(6, PublishPic);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the row start partway into a wider cursor. With offset 2, the key is read
        // from column 2 and ResKey from column 3.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MetaCoursePublishRecord readEntity(Cursor cursor, int offset) {
        // Nullable text columns are tested with isNull so SQL NULL becomes a Java null. The two
        // long columns are NOT NULL and are read directly.
        MetaCoursePublishRecord entity = new MetaCoursePublishRecord(
            cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ResKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // MetaCourseName
            cursor.getLong(offset + 3), // MetaCourseId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // PublishName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // PublishPic
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MetaCoursePublishRecord entity, int offset) {
        // Refreshes an entity already in memory in place, using the same offsets as the
        // constructor path above.
        entity.setID(cursor.getLong(offset + 0));
        entity.setResKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMetaCourseName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMetaCourseId(cursor.getLong(offset + 3));
        entity.setPublishName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPublishPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MetaCoursePublishRecord entity, long rowId) {
        // After an insert, the row ID reported by SQLite is copied into the entity so later
        // updates and deletes find the row. For this table it equals the bound _id.
        entity.setID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MetaCoursePublishRecord entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MetaCoursePublishRecord entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() be used on these records, matched by their _id key.
        return true;
    }
    
}
