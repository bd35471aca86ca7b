/*
 * Maps PMSMembers objects to the PMSMEMBERS SQLite table through greenDAO's AbstractDao, with
 * PMSMID as the long primary key even though it is the second column. The schema methods build or
 * remove the table. bindValues writes an entity into a prepared statement, and readKey and the
 * readEntity methods read it back from a cursor row. The Properties ordinals, the CREATE TABLE
 * order, the 1-based bind indexes and the cursor offsets all describe the same nine columns in the
 * same order and must change together. The two boolean flags are kept as integers 1 and 0.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.pm.PMSMembers;

public class PMSMembersDao extends AbstractDao<PMSMembers, Long> {

    public static final String TABLENAME = "PMSMEMBERS";

    /**
     * Properties of entity PMSMembers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Not the key, and the table has no unique constraint on it, so many rows may carry the
         * same PMSID.
         */
        public final static Property PMSID = new Property(0, long.class, "PMSID", false, "PMSID");
        /**
         * Ordinal 1 with the key flag set, which is why readKey reads offset + 1 and why getKey
         * and updateKeyAfterInsert use PMSMID.
         */
        public final static Property PMSMID = new Property(1, long.class, "PMSMID", true, "PMSMID");
        public final static Property UID = new Property(2, long.class, "UID", false, "UID");
        public final static Property Type = new Property(3, int.class, "Type", false, "TYPE");
        public final static Property UName = new Property(4, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(5, String.class, "UPic", false, "UPIC");
        public final static Property PY = new Property(6, String.class, "PY", false, "PY");
        /**
         * A boolean stored in an INTEGER NOT NULL column holding 1 or 0, since SQLite has no
         * boolean type.
         */
        public final static Property IsAdmin = new Property(7, boolean.class, "IsAdmin", false, "IS_ADMIN");
        public final static Property IsForbid = new Property(8, boolean.class, "IsForbid", false, "IS_FORBID");
    }


    public PMSMembersDao(DaoConfig config) {
        super(config);
    }
    
    public PMSMembersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone. With false, creating it again
        // makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PMSMEMBERS\" (" +
                "\"PMSID\" INTEGER NOT NULL ," + // 0: PMSID
                "\"PMSMID\" INTEGER PRIMARY KEY NOT NULL ," + // 1: PMSMID
                "\"UID\" INTEGER NOT NULL ," + // 2: UID
                "\"TYPE\" INTEGER NOT NULL ," + // 3: Type
                "\"UNAME\" TEXT," + // 4: UName
                "\"UPIC\" TEXT," + // 5: UPic
                "\"PY\" TEXT," + // 6: PY
                "\"IS_ADMIN\" INTEGER NOT NULL ," + // 7: IsAdmin
                "\"IS_FORBID\" INTEGER NOT NULL );"); // 8: IsForbid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PMSMEMBERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PMSMembers entity) {
        // Cleared first because a null UName, UPic or PY skips its bind. Without this, the
        // statement would keep the previous entity's text instead of binding SQL NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPMSID());
        // The key goes to index 2, matching its place as the second column. A PMSMID of 0 is bound
        // and stored as 0.
        stmt.bindLong(2, entity.getPMSMID());
        stmt.bindLong(3, entity.getUID());
        stmt.bindLong(4, entity.getType());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(5, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(6, UPic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(7, PY);
        }
        // true binds 1 and false binds 0, which is the form the readers below turn back into
        // booleans.
        stmt.bindLong(8, entity.getIsAdmin() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsForbid() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PMSMembers entity) {
        // Same bindings as the DatabaseStatement overload, for the raw Android statement, so both
        // must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPMSID());
        stmt.bindLong(2, entity.getPMSMID());
        stmt.bindLong(3, entity.getUID());
        stmt.bindLong(4, entity.getType());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(5, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(6, UPic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(7, PY);
        }
        stmt.bindLong(8, entity.getIsAdmin() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsForbid() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column of the row. With offset 0 it comes from column 1, and with
        // offset 4 from column 5.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public PMSMembers readEntity(Cursor cursor, int offset) {
        // Any nonzero value in IS_ADMIN or IS_FORBID reads as true, so a stored 1 gives true and 0
        // gives false. Text columns pass through isNull so SQL NULL becomes a Java null.
        PMSMembers entity = new PMSMembers(
            cursor.getLong(offset + 0), // PMSID
            cursor.getLong(offset + 1), // PMSMID
            cursor.getLong(offset + 2), // UID
            cursor.getInt(offset + 3), // Type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // UName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // UPic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // PY
            cursor.getShort(offset + 7) != 0, // IsAdmin
            cursor.getShort(offset + 8) != 0 // IsForbid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PMSMembers entity, int offset) {
        // Refreshes an existing entity in place with the same offsets as the constructor path, so
        // the two readers must stay aligned.
        entity.setPMSID(cursor.getLong(offset + 0));
        entity.setPMSMID(cursor.getLong(offset + 1));
        entity.setUID(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setUName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPY(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsAdmin(cursor.getShort(offset + 7) != 0);
        entity.setIsForbid(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PMSMembers entity, long rowId) {
        // The row ID SQLite reports after an insert becomes PMSMID, and it is the value bound at
        // index 2, since PMSMID is the INTEGER PRIMARY KEY.
        entity.setPMSMID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PMSMembers entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getPMSMID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PMSMembers entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() be used on members, matched by their PMSMID.
        return true;
    }
    
}
