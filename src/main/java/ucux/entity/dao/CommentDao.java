/*
 * Maps Comment objects to a 17-column SQLite table through greenDAO, keyed by the primitive long
 * commID stored in COMM_ID. The base class calls bindValues to write an entity's fields into
 * statement parameters 1 to 17. It calls readEntity or readKey to rebuild values from a cursor row
 * starting at a given offset, and updateKeyAfterInsert to copy the row id back. Because commID can
 * never be null, the key is always bound, and hasKey throws instead of answering. The column order
 * in createTable, the Properties ordinals, the bind indexes and the cursor offsets must stay
 * aligned.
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

import ucux.entity.session.Comment;

/** 
 * DAO for table "COMMENT".
*/
public class CommentDao extends AbstractDao<Comment, Long> {

    public static final String TABLENAME = "COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key. As a primitive long it is never null, so every stored
         * comment carries an explicit COMM_ID.
         */
        public final static Property CommID = new Property(0, long.class, "commID", true, "COMM_ID");
        public final static Property Scence = new Property(1, int.class, "Scence", false, "SCENCE");
        public final static Property BID = new Property(2, long.class, "BID", false, "BID");
        public final static Property BUID = new Property(3, long.class, "BUID", false, "BUID");
        public final static Property PCommID = new Property(4, long.class, "PCommID", false, "PCOMM_ID");
        public final static Property PUID = new Property(5, long.class, "PUID", false, "PUID");
        public final static Property PUName = new Property(6, String.class, "PUName", false, "PUNAME");
        public final static Property PDesc = new Property(7, String.class, "PDesc", false, "PDESC");
        public final static Property UID = new Property(8, long.class, "UID", false, "UID");
        public final static Property UName = new Property(9, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(10, String.class, "UPic", false, "UPIC");
        /**
         * Stored in an INTEGER column as milliseconds since the epoch; the bind and read code do
         * the conversion.
         */
        public final static Property Date = new Property(11, Date.class, "date", false, "DATE");
        public final static Property ContType = new Property(12, int.class, "contType", false, "CONT_TYPE");
        public final static Property Cont = new Property(13, String.class, "cont", false, "CONT");
        /**
         * A boolean held in an INTEGER column as 1 or 0.
         */
        public final static Property IsDel = new Property(14, boolean.class, "isDel", false, "IS_DEL");
        public final static Property GID = new Property(15, long.class, "GID", false, "GID");
        public final static Property BRID = new Property(16, long.class, "BRID", false, "BRID");
    }


    public CommentDao(DaoConfig config) {
        super(config);
    }
    
    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes a repeated create a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT\" (" +
                "\"COMM_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: commID
                "\"SCENCE\" INTEGER NOT NULL ," + // 1: Scence
                "\"BID\" INTEGER NOT NULL ," + // 2: BID
                "\"BUID\" INTEGER NOT NULL ," + // 3: BUID
                "\"PCOMM_ID\" INTEGER NOT NULL ," + // 4: PCommID
                "\"PUID\" INTEGER NOT NULL ," + // 5: PUID
                "\"PUNAME\" TEXT," + // 6: PUName
                "\"PDESC\" TEXT," + // 7: PDesc
                "\"UID\" INTEGER NOT NULL ," + // 8: UID
                "\"UNAME\" TEXT," + // 9: UName
                "\"UPIC\" TEXT," + // 10: UPic
                "\"DATE\" INTEGER," + // 11: date
                "\"CONT_TYPE\" INTEGER NOT NULL ," + // 12: contType
                "\"CONT\" TEXT," + // 13: cont
                "\"IS_DEL\" INTEGER NOT NULL ," + // 14: isDel
                "\"GID\" INTEGER NOT NULL ," + // 15: GID
                "\"BRID\" INTEGER NOT NULL );"); // 16: BRID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Comment entity) {
        // Nullable text and date fields are skipped when null, and they end up NULL only because
        // earlier bindings were cleared here.
        stmt.clearBindings();
        // The key is always bound, even when it is 0, so a commID of 0 is stored as key 0 rather
        // than letting SQLite choose one.
        stmt.bindLong(1, entity.getCommID());
        stmt.bindLong(2, entity.getScence());
        stmt.bindLong(3, entity.getBID());
        stmt.bindLong(4, entity.getBUID());
        stmt.bindLong(5, entity.getPCommID());
        stmt.bindLong(6, entity.getPUID());
 
        String PUName = entity.getPUName();
        if (PUName != null) {
            stmt.bindString(7, PUName);
        }
 
        String PDesc = entity.getPDesc();
        if (PDesc != null) {
            stmt.bindString(8, PDesc);
        }
        stmt.bindLong(9, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(10, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(11, UPic);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // The Date becomes its millisecond count; one second after the epoch binds 1000, and
            // readEntity turns 1000 back into a Date.
            stmt.bindLong(12, date.getTime());
        }
        stmt.bindLong(13, entity.getContType());
 
        String cont = entity.getCont();
        if (cont != null) {
            stmt.bindString(14, cont);
        }
        // true binds 1 and false binds 0, which fits the NOT NULL IS_DEL column.
        stmt.bindLong(15, entity.getIsDel() ? 1L: 0L);
        stmt.bindLong(16, entity.getGID());
        stmt.bindLong(17, entity.getBRID());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Comment entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement. The indexes,
        // null skipping and conversions must match it exactly.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCommID());
        stmt.bindLong(2, entity.getScence());
        stmt.bindLong(3, entity.getBID());
        stmt.bindLong(4, entity.getBUID());
        stmt.bindLong(5, entity.getPCommID());
        stmt.bindLong(6, entity.getPUID());
 
        String PUName = entity.getPUName();
        if (PUName != null) {
            stmt.bindString(7, PUName);
        }
 
        String PDesc = entity.getPDesc();
        if (PDesc != null) {
            stmt.bindString(8, PDesc);
        }
        stmt.bindLong(9, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(10, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(11, UPic);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(12, date.getTime());
        }
        stmt.bindLong(13, entity.getContType());
 
        String cont = entity.getCont();
        if (cont != null) {
            stmt.bindString(14, cont);
        }
        stmt.bindLong(15, entity.getIsDel() ? 1L: 0L);
        stmt.bindLong(16, entity.getGID());
        stmt.bindLong(17, entity.getBRID());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no null check because COMM_ID is NOT NULL. The offset shifts the column read,
        // so offset 2 reads the key from column 2.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 16. Nullable text and date columns become null when
        // the cursor holds NULL, while NOT NULL columns are read directly.
        Comment entity = new Comment(
            cursor.getLong(offset + 0), // commID
            cursor.getInt(offset + 1), // Scence
            cursor.getLong(offset + 2), // BID
            cursor.getLong(offset + 3), // BUID
            cursor.getLong(offset + 4), // PCommID
            cursor.getLong(offset + 5), // PUID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // PUName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // PDesc
            cursor.getLong(offset + 8), // UID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // UName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // UPic
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // date
            cursor.getInt(offset + 12), // contType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cont
            cursor.getShort(offset + 14) != 0, // isDel
            cursor.getLong(offset + 15), // GID
            cursor.getLong(offset + 16) // BRID
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Refills an existing object in place with the same conversions: DATE becomes a Date built
        // from milliseconds, and any non-zero IS_DEL becomes true.
        entity.setCommID(cursor.getLong(offset + 0));
        entity.setScence(cursor.getInt(offset + 1));
        entity.setBID(cursor.getLong(offset + 2));
        entity.setBUID(cursor.getLong(offset + 3));
        entity.setPCommID(cursor.getLong(offset + 4));
        entity.setPUID(cursor.getLong(offset + 5));
        entity.setPUName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUID(cursor.getLong(offset + 8));
        entity.setUName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUPic(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setContType(cursor.getInt(offset + 12));
        entity.setCont(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsDel(cursor.getShort(offset + 14) != 0);
        entity.setGID(cursor.getLong(offset + 15));
        entity.setBRID(cursor.getLong(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Comment entity, long rowId) {
        // COMM_ID aliases the row id, so rowId equals the key that was bound. Writing it back
        // keeps the object in line with the stored row.
        entity.setCommID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Comment entity) {
        // Returns null only for a null entity; otherwise it returns the boxed commID, which may be
        // 0.
        if(entity != null) {
            return entity.getCommID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Comment entity) {
        // Always throws, since a primitive key gives no null to test. Any call to hasKey for a
        // Comment ends in this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true for this mutable entity, whose setters readEntity and updateKeyAfterInsert
        // use to change objects in place.
        return true;
    }
    
}
