/*
 * Maps DiscoverDynamicMenu objects to rows of one SQLite table keyed by a long menu ID, on top of
 * greenDAO's AbstractDao. Properties fixes each column's ordinal, and those ordinals tie the
 * pieces together: createTable lists the columns in that order, bindValues writes field N to
 * statement parameter N+1, and readEntity reads field N from cursor column offset+N. String
 * columns may hold NULL. The ID, the two type IDs, GNO and SNO are NOT NULL and are read directly
 * as numbers.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.DiscoverDynamicMenu;

/**
 * DAO for table "DISCOVER_DYNAMIC_MENU".
 */
public class DiscoverDynamicMenuDao extends AbstractDao<DiscoverDynamicMenu, Long> {

    public static final String TABLENAME = "DISCOVER_DYNAMIC_MENU";

    /**
     * Properties of entity DiscoverDynamicMenu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks MENU_ID as the primary key. Reordering these ordinals without
         * also changing the SQL, the binding indexes and the cursor positions would shift every
         * column.
         */
        public final static Property MenuID = new Property(0, long.class, "menuID", true, "MENU_ID");
        public final static Property Icon = new Property(1, String.class, "icon", false, "ICON");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property GTypeID = new Property(3, long.class, "GTypeID", false, "GTYPE_ID");
        public final static Property MTypeID = new Property(4, long.class, "MTypeID", false, "MTYPE_ID");
        public final static Property Cmd = new Property(5, String.class, "cmd", false, "CMD");
        public final static Property GNO = new Property(6, short.class, "GNO", false, "GNO");
        public final static Property SNO = new Property(7, short.class, "SNO", false, "SNO");
        public final static Property TipIcon = new Property(8, String.class, "tipIcon", false, "TIP_ICON");
        public final static Property TipDesc = new Property(9, String.class, "tipDesc", false, "TIP_DESC");
    }


    public DiscoverDynamicMenuDao(DaoConfig config) {
        super(config);
    }
    
    public DiscoverDynamicMenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists true yields CREATE TABLE IF NOT EXISTS "DISCOVER_DYNAMIC_MENU"
        // (...), which does nothing when the table is already there; false makes a second creation
        // throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISCOVER_DYNAMIC_MENU\" (" + //
                "\"MENU_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: menuID
                "\"ICON\" TEXT," + // 1: icon
                "\"NAME\" TEXT," + // 2: name
                "\"GTYPE_ID\" INTEGER NOT NULL ," + // 3: GTypeID
                "\"MTYPE_ID\" INTEGER NOT NULL ," + // 4: MTypeID
                "\"CMD\" TEXT," + // 5: cmd
                "\"GNO\" INTEGER NOT NULL ," + // 6: GNO
                "\"SNO\" INTEGER NOT NULL ," + // 7: SNO
                "\"TIP_ICON\" TEXT," + // 8: tipIcon
                "\"TIP_DESC\" TEXT);"); // 9: tipDesc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "DISCOVER_DYNAMIC_MENU", which does
        // nothing on a database without this table; false makes that case throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISCOVER_DYNAMIC_MENU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiscoverDynamicMenu entity) {
        // Clearing first matters because null strings are skipped rather than bound. Without it, a
        // reused statement would keep the previous entity's text in that slot; after clearing, an
        // unbound parameter is written as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMenuID());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getGTypeID());
        stmt.bindLong(5, entity.getMTypeID());
 
        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(6, cmd);
        }
        stmt.bindLong(7, entity.getGNO());
        stmt.bindLong(8, entity.getSNO());
 
        String tipIcon = entity.getTipIcon();
        if (tipIcon != null) {
            stmt.bindString(9, tipIcon);
        }
 
        String tipDesc = entity.getTipDesc();
        if (tipDesc != null) {
            stmt.bindString(10, tipDesc);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the raw Android statement type. The
     * two must stay identical in order and null handling, or rows written through one path would
     * differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DiscoverDynamicMenu entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMenuID());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getGTypeID());
        stmt.bindLong(5, entity.getMTypeID());
 
        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(6, cmd);
        }
        stmt.bindLong(7, entity.getGNO());
        stmt.bindLong(8, entity.getSNO());
 
        String tipIcon = entity.getTipIcon();
        if (tipIcon != null) {
            stmt.bindString(9, tipIcon);
        }
 
        String tipDesc = entity.getTipDesc();
        if (tipDesc != null) {
            stmt.bindString(10, tipDesc);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so adding offset finds MENU_ID even when
        // the entity's columns start partway through a wider row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DiscoverDynamicMenu readEntity(Cursor cursor, int offset) {
        // Builds the entity through the all-fields constructor in column order. Nullable text
        // columns are checked with isNull, while the numeric columns are read without a check
        // because the table declares them NOT NULL.
        DiscoverDynamicMenu entity = new DiscoverDynamicMenu( //
            cursor.getLong(offset + 0), // menuID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // icon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // GTypeID
            cursor.getLong(offset + 4), // MTypeID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cmd
            cursor.getShort(offset + 6), // GNO
            cursor.getShort(offset + 7), // SNO
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tipIcon
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // tipDesc
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DiscoverDynamicMenu entity, int offset) {
        // Overwrites every field of an existing object from the row, for when an instance must be
        // reloaded in place rather than replaced.
        entity.setMenuID(cursor.getLong(offset + 0));
        entity.setIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGTypeID(cursor.getLong(offset + 3));
        entity.setMTypeID(cursor.getLong(offset + 4));
        entity.setCmd(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGNO(cursor.getShort(offset + 6));
        entity.setSNO(cursor.getShort(offset + 7));
        entity.setTipIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTipDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DiscoverDynamicMenu entity, long rowId) {
        // MENU_ID is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid. After an insert that
        // returns rowId 17, the entity's menuID becomes 17, matching the stored key.
        entity.setMenuID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DiscoverDynamicMenu entity) {
        // A null entity yields null rather than an exception; otherwise the primitive long ID is
        // boxed, so the result is never null for a real entity.
        if(entity != null) {
            return entity.getMenuID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DiscoverDynamicMenu entity) {
        // Calling this always throws: the key is a primitive long, so there is no null state from
        // which to tell whether a key was set.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
