/*
 * Stores UserAddrBookMatchModel objects as rows of the SQLite table USER_ADDR_BOOK_MATCH_MODEL
 * through greenDAO's AbstractDao, keyed by the long MchID. The Properties list, the CREATE TABLE
 * statement, the bindValues pair and the readEntity pair share one order of 10 columns. Parameters
 * count from 1 and cursor reads count from 0 past an offset. Only the String fields Tel, Name,
 * Pic, Desc and MName are nullable; the long and int fields map to NOT NULL columns.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.relation.user.UserAddrBookMatchModel;

/** 
 * DAO for table "USER_ADDR_BOOK_MATCH_MODEL".
*/
public class UserAddrBookMatchModelDao extends AbstractDao<UserAddrBookMatchModel, Long> {

    /**
     * The same table name is written out literally in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "USER_ADDR_BOOK_MATCH_MODEL";

    /**
     * Properties of entity UserAddrBookMatchModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes MchID the primary key. Each ordinal matches the
         * cursor offset and is one less than the bind index.
         */
        public final static Property MchID = new Property(0, long.class, "MchID", true, "MCH_ID");
        public final static Property Tel = new Property(1, String.class, "Tel", false, "TEL");
        public final static Property FUID = new Property(2, long.class, "FUID", false, "FUID");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property Pic = new Property(4, String.class, "Pic", false, "PIC");
        public final static Property Act = new Property(5, int.class, "Act", false, "ACT");
        public final static Property Desc = new Property(6, String.class, "Desc", false, "DESC");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property MName = new Property(8, String.class, "MName", false, "MNAME");
        public final static Property Relation = new Property(9, int.class, "Relation", false, "RELATION");
    }


    public UserAddrBookMatchModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The DaoSession is passed to AbstractDao along with the config.
     */
    public UserAddrBookMatchModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing; with false, it
        // fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ADDR_BOOK_MATCH_MODEL\" (" + //
                "\"MCH_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: MchID
                "\"TEL\" TEXT," + // 1: Tel
                "\"FUID\" INTEGER NOT NULL ," + // 2: FUID
                "\"NAME\" TEXT," + // 3: Name
                "\"PIC\" TEXT," + // 4: Pic
                "\"ACT\" INTEGER NOT NULL ," + // 5: Act
                "\"DESC\" TEXT," + // 6: Desc
                "\"STATUS\" INTEGER NOT NULL ," + // 7: Status
                "\"MNAME\" TEXT," + // 8: MName
                "\"RELATION\" INTEGER NOT NULL );"); // 9: Relation
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ADDR_BOOK_MATCH_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAddrBookMatchModel entity) {
        // Clearing resets every parameter to NULL, so each null string skipped below is written as
        // NULL and not as a leftover value from an earlier bind.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMchID());
 
        // Tel is bound only when non-null; otherwise parameter 2 stays NULL.
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(2, Tel);
        }
        stmt.bindLong(3, entity.getFUID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
        stmt.bindLong(6, entity.getAct());
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(7, Desc);
        }
        stmt.bindLong(8, entity.getStatus());
 
        String MName = entity.getMName();
        if (MName != null) {
            stmt.bindString(9, MName);
        }
        stmt.bindLong(10, entity.getRelation());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAddrBookMatchModel entity) {
        // This mirrors the DatabaseStatement overload for Android's SQLiteStatement, so indexes
        // and null checks must stay the same in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMchID());
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(2, Tel);
        }
        stmt.bindLong(3, entity.getFUID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
        stmt.bindLong(6, entity.getAct());
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(7, Desc);
        }
        stmt.bindLong(8, entity.getStatus());
 
        String MName = entity.getMName();
        if (MName != null) {
            stmt.bindString(9, MName);
        }
        stmt.bindLong(10, entity.getRelation());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns, which start at offset in the cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserAddrBookMatchModel readEntity(Cursor cursor, int offset) {
        // The arguments follow the entity constructor's order. The isNull checks turn SQL NULL
        // into null only for the nullable text columns.
        UserAddrBookMatchModel entity = new UserAddrBookMatchModel( //
            cursor.getLong(offset + 0), // MchID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Tel
            cursor.getLong(offset + 2), // FUID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Pic
            cursor.getInt(offset + 5), // Act
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Desc
            cursor.getInt(offset + 7), // Status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // MName
            cursor.getInt(offset + 9) // Relation
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserAddrBookMatchModel entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, with the same offsets as
        // the constructor-based readEntity.
        entity.setMchID(cursor.getLong(offset + 0));
        entity.setTel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFUID(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAct(cursor.getInt(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setMName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRelation(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserAddrBookMatchModel entity, long rowId) {
        // The insert's row id becomes MchID. MCH_ID is INTEGER PRIMARY KEY, so SQLite uses it as
        // the rowid.
        entity.setMchID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserAddrBookMatchModel entity) {
        // A null entity gives a null key; otherwise the primitive MchID is boxed.
        if(entity != null) {
            return entity.getMchID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAddrBookMatchModel entity) {
        // Throws on every call, for any entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on these rows.
        return true;
    }
    
}
