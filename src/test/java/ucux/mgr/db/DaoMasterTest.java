/*
 * Opens databases through DBOpenHelper under Robolectric and checks the greenDAO schema. A new
 * database must get all its tables, and DBUpdater must carry an older SUB_APP_DETAIL table forward
 * without losing its rows.
 */
package ucux.mgr.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.entity.dao.DaoMaster;

@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    private DaoMaster open(String name) {
        // A null cursor factory means the default one; getWritableDatabase creates the file and
        // runs the helper's create or upgrade callback before the DaoMaster wraps it.
        DaoMaster.OpenHelper helper = new DBOpenHelper(RuntimeEnvironment.getApplication(), name, null);
        return new DaoMaster(helper.getWritableDatabase());
    }

    @Test
    public void createsEveryRegisteredTable() {
        Database db = open("create.db").getDatabase();
        // Android and AUTOINCREMENT add bookkeeping tables of their own, so those are left out and
        // only the 59 entity tables are counted.
        Cursor c = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name not in ('android_metadata', 'sqlite_sequence')", null);
        c.moveToFirst();
        assertEquals(59, c.getInt(0));
        c.close();
    }

    @Test
    public void upgradeKeepsRowsAndAddsLaterColumns() {
        // A version-31 database: SUB_APP_DETAIL still lacks the ID column added by step 32.
        Database db = open("upgrade.db").getDatabase();
        db.execSQL("DROP TABLE SUB_APP_DETAIL");
        db.execSQL("CREATE TABLE SUB_APP_DETAIL (_id INTEGER PRIMARY KEY AUTOINCREMENT, SUB_APP_ID INTEGER NOT NULL, DETAIL_TYPE INTEGER NOT NULL, DETAIL_DATA TEXT, GID TEXT)");
        db.execSQL("INSERT INTO SUB_APP_DETAIL (SUB_APP_ID, DETAIL_TYPE) VALUES (7, 1)");

        // Applies the upgrade steps from 32 to the current schema version. The row inserted before
        // must keep SUB_APP_ID 7, and the ID column must exist afterwards, reading 0 for that old
        // row.
        DBUpdater.onUpdate(db, 32, DaoMaster.SCHEMA_VERSION);

        Cursor c = db.rawQuery("SELECT SUB_APP_ID, ID FROM SUB_APP_DETAIL", null);
        c.moveToFirst();
        assertEquals(7, c.getInt(0));
        assertEquals(0, c.getInt(1));
        c.close();
    }
}
