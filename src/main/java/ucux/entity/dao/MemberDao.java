/*
 * Maps Member objects to rows of the SQLite "Members" table through greenDAO's AbstractDao, keyed
 * by a nullable Long stored in "_id". createTable and dropTable manage the schema and its four
 * indexes. The two bindValues overloads write an entity into a prepared statement at 1-based
 * parameter positions, and the readEntity methods rebuild it from a cursor at 0-based column
 * indexes shifted by an offset. The column order in Properties, the CREATE TABLE text, bindValues
 * and readEntity must stay in step, so adding or moving a column means editing all four together.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.relation.contact.Member;

/** 
 * DAO for table "Members".
*/
public class MemberDao extends AbstractDao<Member, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable; renaming one without the
     * others points queries at a table that does not exist.
     */
    public static final String TABLENAME = "Members";

    /**
     * Properties of entity Member.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property ordinal equals its cursor column index and, plus one, its bind position.
         * For example, Name has ordinal 5, so it is read at offset+5 and bound at position 6. Id
         * is the only property flagged as primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MID = new Property(1, long.class, "MID", false, "MID");
        public final static Property GID = new Property(2, long.class, "GID", false, "GID");
        /**
         * The entity holds this value as a short, but the column is declared INTEGER, so it is
         * widened to long when bound and read back with getShort.
         */
        public final static Property MTypeID = new Property(3, short.class, "MTypeID", false, "MTYPE_ID");
        public final static Property MTypeName = new Property(4, String.class, "MTypeName", false, "MTYPE_NAME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property GTitle = new Property(7, String.class, "GTitle", false, "GTITLE");
        public final static Property PTel = new Property(8, String.class, "PTel", false, "PTEL");
        public final static Property PTitle = new Property(9, String.class, "PTitle", false, "PTITLE");
        public final static Property ChildMID = new Property(10, long.class, "childMID", false, "CHILD_MID");
        public final static Property UID = new Property(11, long.class, "UID", false, "UID");
        public final static Property UCode = new Property(12, String.class, "UCode", false, "UCODE");
        public final static Property UName = new Property(13, String.class, "UName", false, "UNAME");
        public final static Property Tel = new Property(14, String.class, "tel", false, "TEL");
        public final static Property Pic = new Property(15, String.class, "pic", false, "PIC");
        public final static Property PY = new Property(16, String.class, "PY", false, "PY");
        public final static Property AppST = new Property(17, int.class, "appST", false, "APP_ST");
        public final static Property AdmLevel = new Property(18, int.class, "admLevel", false, "ADM_LEVEL");
        /**
         * Boolean properties here and below are stored as INTEGER columns holding 1 or 0.
         */
        public final static Property Banned = new Property(19, boolean.class, "banned", false, "BANNED");
        public final static Property AllowSendInfo = new Property(20, boolean.class, "allowSendInfo", false, "ALLOW_SEND_INFO");
        public final static Property Props = new Property(21, String.class, "props", false, "PROPS");
        public final static Property MParent = new Property(22, boolean.class, "MParent", false, "MPARENT");
        public final static Property TelDisplay = new Property(23, int.class, "TelDisplay", false, "TEL_DISPLAY");
    };


    /**
     * Builds a DAO from configuration alone, without a session.
     */
    public MemberDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DaoSession to AbstractDao.
     */
    public MemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the table and all four index statements. With true, a
        // repeat call leaves existing objects alone; with false, SQLite rejects a second call
        // because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a
        // generated id. Every column backed by a Java primitive is NOT NULL, because bindValues
        // always binds those columns.
        db.execSQL("CREATE TABLE " + constraint + "\"Members\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" INTEGER NOT NULL ," + // 1: MID
                "\"GID\" INTEGER NOT NULL ," + // 2: GID
                "\"MTYPE_ID\" INTEGER NOT NULL ," + // 3: MTypeID
                "\"MTYPE_NAME\" TEXT," + // 4: MTypeName
                "\"NAME\" TEXT," + // 5: name
                "\"TITLE\" TEXT," + // 6: title
                "\"GTITLE\" TEXT," + // 7: GTitle
                "\"PTEL\" TEXT," + // 8: PTel
                "\"PTITLE\" TEXT," + // 9: PTitle
                "\"CHILD_MID\" INTEGER NOT NULL ," + // 10: childMID
                "\"UID\" INTEGER NOT NULL ," + // 11: UID
                "\"UCODE\" TEXT," + // 12: UCode
                "\"UNAME\" TEXT," + // 13: UName
                "\"TEL\" TEXT," + // 14: tel
                "\"PIC\" TEXT," + // 15: pic
                "\"PY\" TEXT," + // 16: PY
                "\"APP_ST\" INTEGER NOT NULL ," + // 17: appST
                "\"ADM_LEVEL\" INTEGER NOT NULL ," + // 18: admLevel
                "\"BANNED\" INTEGER NOT NULL ," + // 19: banned
                "\"ALLOW_SEND_INFO\" INTEGER NOT NULL ," + // 20: allowSendInfo
                "\"PROPS\" TEXT," + // 21: props
                "\"MPARENT\" INTEGER NOT NULL ," + // 22: MParent
                "\"TEL_DISPLAY\" INTEGER NOT NULL );"); // 23: TelDisplay
        // Indexes MID, GID, CHILD_MID and UID so that queries filtering on these columns do not
        // scan the whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_MID ON \"Members\"" +
                " (\"MID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_GID ON \"Members\"" +
                " (\"GID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_CHILD_MID ON \"Members\"" +
                " (\"CHILD_MID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_UID ON \"Members\"" +
                " (\"UID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Members\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Member entity) {
        // Resets every parameter to NULL first. A field skipped below because it is null then
        // stays NULL, instead of keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        // A null id is left unbound, so an insert writes NULL and SQLite assigns the next
        // AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMID());
        stmt.bindLong(3, entity.getGID());
        stmt.bindLong(4, entity.getMTypeID());
 
        // Each nullable String below follows the same pattern: it is bound only when non-null, and
        // otherwise stays NULL from clearBindings.
        String MTypeName = entity.getMTypeName();
        if (MTypeName != null) {
            stmt.bindString(5, MTypeName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String GTitle = entity.getGTitle();
        if (GTitle != null) {
            stmt.bindString(8, GTitle);
        }
 
        String PTel = entity.getPTel();
        if (PTel != null) {
            stmt.bindString(9, PTel);
        }
 
        String PTitle = entity.getPTitle();
        if (PTitle != null) {
            stmt.bindString(10, PTitle);
        }
        stmt.bindLong(11, entity.getChildMID());
        stmt.bindLong(12, entity.getUID());
 
        String UCode = entity.getUCode();
        if (UCode != null) {
            stmt.bindString(13, UCode);
        }
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(14, UName);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(15, tel);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(16, pic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(17, PY);
        }
        stmt.bindLong(18, entity.getAppST());
        stmt.bindLong(19, entity.getAdmLevel());
        // Writes true as 1 and false as 0. readEntity reverses this with != 0, so any nonzero
        // stored value comes back as true.
        stmt.bindLong(20, entity.getBanned() ? 1L: 0L);
        stmt.bindLong(21, entity.getAllowSendInfo() ? 1L: 0L);
 
        String props = entity.getProps();
        if (props != null) {
            stmt.bindString(22, props);
        }
        stmt.bindLong(23, entity.getMParent() ? 1L: 0L);
        // Last parameter: positions run 1 through 24, matching property ordinals 0 through 23 plus
        // one.
        stmt.bindLong(24, entity.getTelDisplay());
    }

    /**
     * Same binding sequence as the DatabaseStatement overload; the two must be edited together so
     * that both statement types write identical rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Member entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMID());
        stmt.bindLong(3, entity.getGID());
        stmt.bindLong(4, entity.getMTypeID());
 
        String MTypeName = entity.getMTypeName();
        if (MTypeName != null) {
            stmt.bindString(5, MTypeName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String GTitle = entity.getGTitle();
        if (GTitle != null) {
            stmt.bindString(8, GTitle);
        }
 
        String PTel = entity.getPTel();
        if (PTel != null) {
            stmt.bindString(9, PTel);
        }
 
        String PTitle = entity.getPTitle();
        if (PTitle != null) {
            stmt.bindString(10, PTitle);
        }
        stmt.bindLong(11, entity.getChildMID());
        stmt.bindLong(12, entity.getUID());
 
        String UCode = entity.getUCode();
        if (UCode != null) {
            stmt.bindString(13, UCode);
        }
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(14, UName);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(15, tel);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(16, pic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(17, PY);
        }
        stmt.bindLong(18, entity.getAppST());
        stmt.bindLong(19, entity.getAdmLevel());
        stmt.bindLong(20, entity.getBanned() ? 1L: 0L);
        stmt.bindLong(21, entity.getAllowSendInfo() ? 1L: 0L);
 
        String props = entity.getProps();
        if (props != null) {
            stmt.bindString(22, props);
        }
        stmt.bindLong(23, entity.getMParent() ? 1L: 0L);
        stmt.bindLong(24, entity.getTelDisplay());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0, returning null when "_id" is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Member readEntity(Cursor cursor, int offset) {
        // Rebuilds a Member in constructor argument order from columns offset+0 through offset+23.
        // The offset lets columns start later in a wider row: with offset 3, name is read from
        // column 8 instead of 5. Nullable columns are checked with isNull, while the primitive
        // columns are read directly, relying on their NOT NULL constraints.
        Member entity = new Member( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // MID
            cursor.getLong(offset + 2), // GID
            cursor.getShort(offset + 3), // MTypeID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // MTypeName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // GTitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // PTel
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // PTitle
            cursor.getLong(offset + 10), // childMID
            cursor.getLong(offset + 11), // UID
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // UCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // UName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tel
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pic
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // PY
            cursor.getInt(offset + 17), // appST
            cursor.getInt(offset + 18), // admLevel
            cursor.getShort(offset + 19) != 0, // banned
            cursor.getShort(offset + 20) != 0, // allowSendInfo
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // props
            cursor.getShort(offset + 22) != 0, // MParent
            cursor.getInt(offset + 23) // TelDisplay
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Member entity, int offset) {
        // Uses the same column layout as the constructor-based readEntity, but overwrites the
        // fields of an existing Member instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMID(cursor.getLong(offset + 1));
        entity.setGID(cursor.getLong(offset + 2));
        entity.setMTypeID(cursor.getShort(offset + 3));
        entity.setMTypeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPTel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChildMID(cursor.getLong(offset + 10));
        entity.setUID(cursor.getLong(offset + 11));
        entity.setUCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPic(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPY(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAppST(cursor.getInt(offset + 17));
        entity.setAdmLevel(cursor.getInt(offset + 18));
        entity.setBanned(cursor.getShort(offset + 19) != 0);
        entity.setAllowSendInfo(cursor.getShort(offset + 20) != 0);
        entity.setProps(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMParent(cursor.getShort(offset + 22) != 0);
        entity.setTelDisplay(cursor.getInt(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Member entity, long rowId) {
        // Stores the row id returned by the insert into the entity and also returns it as the key.
        // After this, hasKey reports true for that entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Member entity) {
        // Returns null for a null entity as well as for an entity whose id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(Member entity) {
        // True once an id is present, either set by the caller or written by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that rows can be updated in place; this is possible because each row carries a
        // usable "_id" key.
        return true;
    }
    
}
