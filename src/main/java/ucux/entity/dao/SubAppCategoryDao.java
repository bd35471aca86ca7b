/*
 * Maps SubAppCategory objects to rows of the SUB_APP_CATEGORY table. Property ordinals, bind
 * indices and cursor offsets all follow one column order. CatgID is a nullable Long on the _id
 * INTEGER PRIMARY KEY column. When it is null, bindValues leaves it unbound, SQLite assigns the
 * row id, and updateKeyAfterInsert copies that id back. The two flags are stored as 0 or 1
 * integers and read back with a nonzero test.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.SubAppCategory;

public class SubAppCategoryDao extends AbstractDao<SubAppCategory, Long> {

    public static final String TABLENAME = "SUB_APP_CATEGORY";

    public static class Properties {
        /**
         * Ordinal 0 is the key, held as a Long so an entity can exist without an ID. Ordinals must
         * match CREATE TABLE positions, because bind index = ordinal + 1 and read offset =
         * ordinal.
         */
        public final static Property CatgID = new Property(0, Long.class, "CatgID", true, "_id");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property EntrType = new Property(2, int.class, "EntrType", false, "ENTR_TYPE");
        public final static Property IsShowName = new Property(3, boolean.class, "IsShowName", false, "IS_SHOW_NAME");
        public final static Property SNO = new Property(4, int.class, "SNO", false, "SNO");
        public final static Property IsFold = new Property(5, boolean.class, "IsFold", false, "IS_FOLD");
        public final static Property Icon = new Property(6, String.class, "Icon", false, "ICON");
    }


    public SubAppCategoryDao(DaoConfig config) {
        super(config);
    }

    public SubAppCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_APP_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: CatgID
                "\"NAME\" TEXT," + // 1: Name
                "\"ENTR_TYPE\" INTEGER NOT NULL ," + // 2: EntrType
                "\"IS_SHOW_NAME\" INTEGER NOT NULL ," + // 3: IsShowName
                "\"SNO\" INTEGER NOT NULL ," + // 4: SNO
                "\"IS_FOLD\" INTEGER NOT NULL ," + // 5: IsFold
                "\"ICON\" TEXT);"); // 6: Icon
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_APP_CATEGORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SubAppCategory entity) {
        // Clearing first matters because unbound nullable slots must be NULL, not values left over
        // from an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long CatgID = entity.getCatgID();
        // A null CatgID is left unbound so that the insert lets SQLite generate the key.
        if (CatgID != null) {
            stmt.bindLong(1, CatgID);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
        stmt.bindLong(3, entity.getEntrType());
        // Booleans become 1 or 0. readEntity treats any nonzero value as true, so a stored 2 would
        // also read as true.
        stmt.bindLong(4, entity.getIsShowName() ? 1L: 0L);
        stmt.bindLong(5, entity.getSNO());
        stmt.bindLong(6, entity.getIsFold() ? 1L: 0L);
 
        String Icon = entity.getIcon();
        if (Icon != null) {
            stmt.bindString(7, Icon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubAppCategory entity) {
        stmt.clearBindings();
 
        Long CatgID = entity.getCatgID();
        if (CatgID != null) {
            stmt.bindLong(1, CatgID);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
        stmt.bindLong(3, entity.getEntrType());
        stmt.bindLong(4, entity.getIsShowName() ? 1L: 0L);
        stmt.bindLong(5, entity.getSNO());
        stmt.bindLong(6, entity.getIsFold() ? 1L: 0L);
 
        String Icon = entity.getIcon();
        if (Icon != null) {
            stmt.bindString(7, Icon);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 when the key column is NULL in the cursor, so a missing key
        // is never confused with ID 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SubAppCategory readEntity(Cursor cursor, int offset) {
        // Reads seven columns starting at offset. With offset 0, IsShowName comes from column 3
        // and Icon from column 6.
        SubAppCategory entity = new SubAppCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // CatgID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.getInt(offset + 2), // EntrType
            cursor.getShort(offset + 3) != 0, // IsShowName
            cursor.getInt(offset + 4), // SNO
            cursor.getShort(offset + 5) != 0, // IsFold
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // Icon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubAppCategory entity, int offset) {
        // Refills an existing instance using the same offsets as the constructor path.
        entity.setCatgID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEntrType(cursor.getInt(offset + 2));
        entity.setIsShowName(cursor.getShort(offset + 3) != 0);
        entity.setSNO(cursor.getInt(offset + 4));
        entity.setIsFold(cursor.getShort(offset + 5) != 0);
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SubAppCategory entity, long rowId) {
        // After an insert with a null CatgID, this copies the row id SQLite assigned into the
        // entity. For example, the first category inserted into an empty table gets CatgID 1.
        entity.setCatgID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SubAppCategory entity) {
        if(entity != null) {
            return entity.getCatgID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SubAppCategory entity) {
        // Reports whether the entity carries a key, where a null CatgID means it has none.
        return entity.getCatgID() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows existing SubAppCategory instances to be refreshed in place.
        return true;
    }
    
}
