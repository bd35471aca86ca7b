/*
 * Keeps plugin scenes and plugins in the local database and reads them back per scene. Syncing
 * first replaces the scene table from the server, then requests the plugins and replaces the
 * plugin table. Reading looks a scene up by ID, parses its stored JSON list of plugin or menu IDs,
 * loads those plugins and returns them in the list's order.
 */
package ucux.frame.biz;

import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_stringKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import ucux.entity.common.ExtPlugin;
import ucux.entity.common.PlugScense;
import ucux.entity.dao.ExtPluginDao;
import ucux.entity.dao.PlugScenseDao;
import ucux.frame.api.SubAppApi;
import ucux.mgr.db.DBManager;

public class PluginBiz {

    public static Observable<Object> syncAllSceneAndPlugins() {
        return SubAppApi.getAllScensesAsync().flatMap(new Func1<List<PlugScense>, Observable<List<ExtPlugin>>>() {
            @Override
            public Observable<List<ExtPlugin>> call(List<PlugScense> data) {
                // Scenes are saved before the plugin request starts, so a failed plugin request
                // still leaves the new scenes stored.
                savePluginScenseDb(data, true);
                return SubAppApi.getExtPluginsAsync();
            }
        }).map(new Func1<List<ExtPlugin>, Object>() {
            @Override
            public Object call(List<ExtPlugin> data) {
                saveExtPluginDb(data, true);
                // Emits the saved plugin list as a plain Object.
                return data;
            }
        });
    }

    public static void savePluginScenseDb(List<PlugScense> data, boolean needClear) {
        PlugScenseDao dao = DBManager.instance().getDaoSession().getPlugScenseDao();
        // Without clearing, insert-or-replace overwrites rows with the same key and keeps all
        // other rows.
        if (needClear) {
            dao.deleteAll();
        }

        if (!Util_collectionKt.isNullOrEmpty(data)) {
            dao.insertOrReplaceInTx(data);
        }
    }

    public static void saveExtPluginDb(List<ExtPlugin> data, boolean needClear) {
        ExtPluginDao dao = DBManager.instance().getDaoSession().getExtPluginDao();
        if (needClear) {
            dao.deleteAll();
        }

        if (!Util_collectionKt.isNullOrEmpty(data)) {
            dao.insertOrReplaceInTx(data);

            // Reloads the whole table only to log its row count.
            List<ExtPlugin> result = dao.loadAll();
            Log.i("ExtPluginDao", "保存ExtPlugin完成" + result.size());
        }
    }

    @Nullable
    public static PlugScense getPluginScenseDb(String senseID) {
        PlugScenseDao dao = DBManager.instance().getDaoSession().getPlugScenseDao();
        // Returns null when no scene has this ID.
        PlugScense ps = dao.queryBuilder().where(PlugScenseDao.Properties.ScenseID.eq(senseID)).unique();
        return ps;
    }

    @Nullable
    public static List<ExtPlugin> getExtPluginListDb(String senseID) {
        PlugScense ps = getPluginScenseDb(senseID);

        // Returns null if the scene is missing or lists no IDs.
        return getPluginSceneItemListDb(ps, 1);
    }

    @Nullable
    public static List<ExtPlugin> getMenuListDb(String senseID) {
        PlugScense ps = getPluginScenseDb(senseID);

        return getPluginSceneItemListDb(ps, 2);
    }

    /**
     * type 1 selects the scene's plugins, any other value its menus; results follow the scene's id order.
     */
    public static List<ExtPlugin> getPluginSceneItemListDb(PlugScense apps, int type) {
        List<ExtPlugin> rs = null;
        if (null != apps) {
            List<Long> pids = null;

            if (type == 1) {
                pids = getScensePluginIds(apps);

            } else {
                pids = getScenseMenuIds(apps);
            }

            // A null or empty ID list gives null rather than an empty list.
            if (!Util_collectionKt.isNullOrEmpty(pids)) {
                ExtPluginDao dao = DBManager.instance().getDaoSession().getExtPluginDao();

                rs = new ArrayList<>();
                List<ExtPlugin> dbList = dao.queryBuilder().where(ExtPluginDao.Properties.PluginID.in(pids)).list();

                ExtPlugin item = null;
                // Each matched plugin is removed from the loaded list, so IDs with no row are
                // skipped and a repeated ID is added once; for IDs [5, 3, 5] and rows 3 and 5 the
                // result is [5, 3].
                for (long pid : pids) {
                    Iterator<ExtPlugin> dbIterator = dbList.iterator();
                    while (dbIterator.hasNext()) {
                        item = dbIterator.next();
                        if (item.getPluginID() == pid) {
                            rs.add(item);
                            dbIterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        return rs;
    }

    private static List<Long> getScensePluginIds(PlugScense apps) {
        List<Long> rs = null;

        if (null != apps) {
            String json = apps.getPItems();
            if (!Util_stringKt.isNullOrEmpty(json)) {
                // The string is parsed as a JSON list of Long IDs; a null or empty string gives
                // null.
                rs = FastJsonKt.toObjectList(json, Long.class);
            }
        }
        return rs;
    }

    private static List<Long> getScenseMenuIds(PlugScense apps) {
        List<Long> rs = null;

        if (null != apps) {
            String json = apps.getMItems();
            if (!Util_stringKt.isNullOrEmpty(json)) {
                rs = FastJsonKt.toObjectList(json, Long.class);
            }
        }
        return rs;
    }
}
