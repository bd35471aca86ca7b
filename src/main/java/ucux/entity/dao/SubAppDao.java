/*
 * Maps SubApp objects to the SUB_APP table and its GID index for greenDAO. The local key id is a
 * nullable Long on _id, separate from the NOT NULL SUB_APP_ID value. A row can therefore be
 * inserted without an id and receive the SQLite row id through updateKeyAfterInsert. The
 * Properties ordinals define the sixteen-column order shared by createTable, both bindValues
 * overloads (index = ordinal + 1) and both readEntity methods (offset + ordinal), so changing one
 * field means changing all five places. Four text columns may be NULL, IsNew is stored as 0 or 1,
 * and the remaining columns are NOT NULL numbers.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.SubApp;

public class SubAppDao extends AbstractDao<SubApp, Long> {

    public static final String TABLENAME = "SUB_APP";

    public static class Properties {
        /**
         * Only Id is marked as the primary key (fourth argument true). SubAppID and catgID are
         * ordinary columns, so the schema does not force SubAppID values to be unique.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SubAppID = new Property(1, long.class, "SubAppID", false, "SUB_APP_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property EntrType = new Property(4, int.class, "EntrType", false, "ENTR_TYPE");
        public final static Property SNO = new Property(5, int.class, "SNO", false, "SNO");
        public final static Property ActType = new Property(6, int.class, "actType", false, "ACT_TYPE");
        public final static Property Action = new Property(7, String.class, "Action", false, "ACTION");
        public final static Property CNO = new Property(8, int.class, "CNO", false, "CNO");
        public final static Property GID = new Property(9, long.class, "GID", false, "GID");
        public final static Property IsNew = new Property(10, boolean.class, "IsNew", false, "IS_NEW");
        public final static Property CatgID = new Property(11, long.class, "catgID", false, "CATG_ID");
        public final static Property ElemType = new Property(12, int.class, "ElemType", false, "ELEM_TYPE");
        public final static Property ElemSize = new Property(13, int.class, "ElemSize", false, "ELEM_SIZE");
        public final static Property ContType = new Property(14, int.class, "ContType", false, "CONT_TYPE");
        public final static Property AppVer = new Property(15, String.class, "AppVer", false, "APP_VER");
    }


    public SubAppDao(DaoConfig config) {
        super(config);
    }

    public SubAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here defines the positions used everywhere else. _id has no NOT NULL,
        // so an insert with NULL lets SQLite assign it. The IDX_SUB_APP_GID index that follows
        // reuses the IF NOT EXISTS prefix, so repeated calls also skip an existing index.
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_APP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SUB_APP_ID\" INTEGER NOT NULL ," + // 1: SubAppID
                "\"NAME\" TEXT," + // 2: name
                "\"ICON\" TEXT," + // 3: icon
                "\"ENTR_TYPE\" INTEGER NOT NULL ," + // 4: EntrType
                "\"SNO\" INTEGER NOT NULL ," + // 5: SNO
                "\"ACT_TYPE\" INTEGER NOT NULL ," + // 6: actType
                "\"ACTION\" TEXT," + // 7: Action
                "\"CNO\" INTEGER NOT NULL ," + // 8: CNO
                "\"GID\" INTEGER NOT NULL ," + // 9: GID
                "\"IS_NEW\" INTEGER NOT NULL ," + // 10: IsNew
                "\"CATG_ID\" INTEGER NOT NULL ," + // 11: catgID
                "\"ELEM_TYPE\" INTEGER NOT NULL ," + // 12: ElemType
                "\"ELEM_SIZE\" INTEGER NOT NULL ," + // 13: ElemSize
                "\"CONT_TYPE\" INTEGER NOT NULL ," + // 14: ContType
                "\"APP_VER\" TEXT);"); // 15: AppVer
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_APP_GID ON \"SUB_APP\"" +
                " (\"GID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named here, because SQLite drops IDX_SUB_APP_GID along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_APP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SubApp entity) {
        // Clears earlier bindings so every skipped nullable field (id, name, icon, Action, AppVer)
        // is written as NULL rather than a leftover from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the insert uses a key generated by SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Columns declared NOT NULL are bound without a null check.
        stmt.bindLong(2, entity.getSubAppID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindLong(5, entity.getEntrType());
        stmt.bindLong(6, entity.getSNO());
        stmt.bindLong(7, entity.getActType());
 
        String Action = entity.getAction();
        if (Action != null) {
            stmt.bindString(8, Action);
        }
        stmt.bindLong(9, entity.getCNO());
        stmt.bindLong(10, entity.getGID());
        // IsNew becomes 1 or 0. Reading it back uses getShort != 0, so any nonzero stored value
        // maps to true.
        stmt.bindLong(11, entity.getIsNew() ? 1L: 0L);
        // Bind index 12 matches ordinal 11 of catgID. Each later index is likewise ordinal + 1, so
        // AppVer at ordinal 15 binds to index 16.
        stmt.bindLong(12, entity.getCatgID());
        stmt.bindLong(13, entity.getElemType());
        stmt.bindLong(14, entity.getElemSize());
        stmt.bindLong(15, entity.getContType());
 
        String AppVer = entity.getAppVer();
        if (AppVer != null) {
            stmt.bindString(16, AppVer);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubApp entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSubAppID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindLong(5, entity.getEntrType());
        stmt.bindLong(6, entity.getSNO());
        stmt.bindLong(7, entity.getActType());
 
        String Action = entity.getAction();
        if (Action != null) {
            stmt.bindString(8, Action);
        }
        stmt.bindLong(9, entity.getCNO());
        stmt.bindLong(10, entity.getGID());
        stmt.bindLong(11, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(12, entity.getCatgID());
        stmt.bindLong(13, entity.getElemType());
        stmt.bindLong(14, entity.getElemSize());
        stmt.bindLong(15, entity.getContType());
 
        String AppVer = entity.getAppVer();
        if (AppVer != null) {
            stmt.bindString(16, AppVer);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column may be NULL in a cursor, so this returns null instead of a 0 that could
        // clash with a real id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SubApp readEntity(Cursor cursor, int offset) {
        // Reads sixteen columns from the offset onward. In a cursor where the SUB_APP columns
        // start at offset 7, GID comes from column 16 and AppVer from column 22.
        SubApp entity = new SubApp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // SubAppID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.getInt(offset + 4), // EntrType
            cursor.getInt(offset + 5), // SNO
            cursor.getInt(offset + 6), // actType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Action
            cursor.getInt(offset + 8), // CNO
            cursor.getLong(offset + 9), // GID
            cursor.getShort(offset + 10) != 0, // IsNew
            cursor.getLong(offset + 11), // catgID
            cursor.getInt(offset + 12), // ElemType
            cursor.getInt(offset + 13), // ElemSize
            cursor.getInt(offset + 14), // ContType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // AppVer
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubApp entity, int offset) {
        // Uses the same offsets as the constructor path, but writes into an existing instance
        // instead of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubAppID(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEntrType(cursor.getInt(offset + 4));
        entity.setSNO(cursor.getInt(offset + 5));
        entity.setActType(cursor.getInt(offset + 6));
        entity.setAction(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCNO(cursor.getInt(offset + 8));
        entity.setGID(cursor.getLong(offset + 9));
        entity.setIsNew(cursor.getShort(offset + 10) != 0);
        entity.setCatgID(cursor.getLong(offset + 11));
        entity.setElemType(cursor.getInt(offset + 12));
        entity.setElemSize(cursor.getInt(offset + 13));
        entity.setContType(cursor.getInt(offset + 14));
        entity.setAppVer(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SubApp entity, long rowId) {
        // Copies the row id back into the entity and returns it as the key. Because _id aliases
        // the row id, this is either the id SQLite assigned or the one that was bound.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SubApp entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SubApp entity) {
        // An entity whose id is null has no key yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to refill existing SubApp instances through the three-argument
        // readEntity.
        return true;
    }
    
}
