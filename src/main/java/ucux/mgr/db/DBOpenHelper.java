package ucux.mgr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

import ucux.entity.dao.DaoMaster;

/**
 * Opens a user's database; a database of an older schema version is brought up to date by
 * DBUpdater, keeping its rows.
 */
public class DBOpenHelper extends DaoMaster.OpenHelper {

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DBUpdater.onUpdate(db, oldVersion, newVersion);
    }
}
