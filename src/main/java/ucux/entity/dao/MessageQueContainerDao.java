/*
 * Maps MessageQueContainer objects to the SQLite table MESSAGE_QUE_CONTAINER through greenDAO's
 * AbstractDao, using Void as the key type because the table has no primary key column. createTable
 * and dropTable manage the schema, the two bindValues overloads write an entity's nine fields at
 * parameter positions 1 to 9, and the readEntity methods read them back from cursor columns
 * offset+0 to offset+8. Dates are stored as millisecond longs. readKey, getKey and
 * updateKeyAfterInsert all return null and hasKey returns false, so entities are never tied to a
 * row by key.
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

import ucux.entity.session.pm.MessageQueContainer;

/** 
 * DAO for table "MESSAGE_QUE_CONTAINER".
*/
public class MessageQueContainerDao extends AbstractDao<MessageQueContainer, Void> {

    /**
     * Must match the table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MESSAGE_QUE_CONTAINER";

    /**
     * Properties of entity MessageQueContainer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Type is a nullable Integer, so its column has no NOT NULL constraint. Ordinals equal
         * cursor column indexes, and bind positions are one higher.
         */
        public final static Property Type = new Property(0, Integer.class, "Type", false, "TYPE");
        public final static Property Key = new Property(1, String.class, "Key", false, "KEY");
        public final static Property Cmd = new Property(2, String.class, "Cmd", false, "CMD");
        public final static Property Msg = new Property(3, String.class, "Msg", false, "MSG");
        /**
         * State is the only primitive property, and its column is the only NOT NULL one.
         */
        public final static Property State = new Property(4, int.class, "State", false, "STATE");
        /**
         * ErrCnt is held and stored as text (String mapped to TEXT), not as a number.
         */
        public final static Property ErrCnt = new Property(5, String.class, "ErrCnt", false, "ERR_CNT");
        /**
         * Stored as an INTEGER holding milliseconds since the epoch, as produced by Date.getTime.
         */
        public final static Property Date = new Property(6, Date.class, "Date", false, "DATE");
        public final static Property SNO = new Property(7, String.class, "SNO", false, "SNO");
        public final static Property ErrMsg = new Property(8, String.class, "ErrMsg", false, "ERR_MSG");
    };


    public MessageQueContainerDao(DaoConfig config) {
        super(config);
    }
    
    public MessageQueContainerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty, or "IF NOT EXISTS ", which lets a repeat call pass without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared as a primary key, which matches the Void key type of this DAO.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_QUE_CONTAINER\" (" + //
                "\"TYPE\" INTEGER," + // 0: Type
                "\"KEY\" TEXT," + // 1: Key
                "\"CMD\" TEXT," + // 2: Cmd
                "\"MSG\" TEXT," + // 3: Msg
                "\"STATE\" INTEGER NOT NULL ," + // 4: State
                "\"ERR_CNT\" TEXT," + // 5: ErrCnt
                "\"DATE\" INTEGER," + // 6: Date
                "\"SNO\" TEXT," + // 7: SNO
                "\"ERR_MSG\" TEXT);"); // 8: ErrMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_QUE_CONTAINER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageQueContainer entity) {
        // Resets all nine parameters to NULL so that fields skipped below because they are null
        // are not left with values bound earlier on the same statement.
        stmt.clearBindings();
 
        // A non-null Integer is unboxed and widened to long for binding; a null stays NULL.
        Integer Type = entity.getType();
        if (Type != null) {
            stmt.bindLong(1, Type);
        }
 
        String Key = entity.getKey();
        if (Key != null) {
            stmt.bindString(2, Key);
        }
 
        String Cmd = entity.getCmd();
        if (Cmd != null) {
            stmt.bindString(3, Cmd);
        }
 
        String Msg = entity.getMsg();
        if (Msg != null) {
            stmt.bindString(4, Msg);
        }
        // Always bound, since State is a primitive int and its column is NOT NULL.
        stmt.bindLong(5, entity.getState());
 
        String ErrCnt = entity.getErrCnt();
        if (ErrCnt != null) {
            stmt.bindString(6, ErrCnt);
        }
 
        // Converts the Date to epoch milliseconds; for example, a Date one second after the epoch
        // is stored as 1000, and readEntity turns 1000 back into that Date.
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            stmt.bindLong(7, Date.getTime());
        }
 
        String SNO = entity.getSNO();
        if (SNO != null) {
            stmt.bindString(8, SNO);
        }
 
        String ErrMsg = entity.getErrMsg();
        if (ErrMsg != null) {
            stmt.bindString(9, ErrMsg);
        }
    }

    /**
     * Same binding sequence as the DatabaseStatement overload; edit both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageQueContainer entity) {
        stmt.clearBindings();
 
        Integer Type = entity.getType();
        if (Type != null) {
            stmt.bindLong(1, Type);
        }
 
        String Key = entity.getKey();
        if (Key != null) {
            stmt.bindString(2, Key);
        }
 
        String Cmd = entity.getCmd();
        if (Cmd != null) {
            stmt.bindString(3, Cmd);
        }
 
        String Msg = entity.getMsg();
        if (Msg != null) {
            stmt.bindString(4, Msg);
        }
        stmt.bindLong(5, entity.getState());
 
        String ErrCnt = entity.getErrCnt();
        if (ErrCnt != null) {
            stmt.bindString(6, ErrCnt);
        }
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            stmt.bindLong(7, Date.getTime());
        }
 
        String SNO = entity.getSNO();
        if (SNO != null) {
            stmt.bindString(8, SNO);
        }
 
        String ErrMsg = entity.getErrMsg();
        if (ErrMsg != null) {
            stmt.bindString(9, ErrMsg);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so every row yields a null key.
        return null;

    }    

    /** @inheritdoc */
    @Override
    public MessageQueContainer readEntity(Cursor cursor, int offset) {
        // Rebuilds the entity in constructor argument order from offset+0 to offset+8. The DATE
        // column is turned back into a Date only when it is not NULL.
        MessageQueContainer entity = new MessageQueContainer( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // Type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Cmd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Msg
            cursor.getInt(offset + 4), // State
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ErrCnt
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // Date
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // SNO
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // ErrMsg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageQueContainer entity, int offset) {
        // Overwrites an existing entity's fields using the same column layout as the
        // constructor-based readEntity.
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCmd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setErrCnt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setSNO(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setErrMsg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(MessageQueContainer entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(MessageQueContainer entity) {
        // Always null, because the entity has no key property.
        return null;
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(MessageQueContainer entity) {
        // Always false, for the same reason as getKey.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports the entity as updateable even though getKey and hasKey never supply a key for
        // it.
        return true;
    }
    
}
