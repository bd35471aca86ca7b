/*
 * Stores and reads option value lists: saving replaces the whole value list table, while reading
 * either builds the grade list in memory or filters stored rows by type.
 */
package ucux.frame.biz;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ucux.entity.common.ValueListApiModel;
import ucux.entity.dao.ValueListApiModelDao;
import ucux.enums.ValueListType;
import ucux.mgr.db.DBManager;

public class BaseBiz {

    public static void saveValueListWithClear(List<ValueListApiModel> vlist) {
        ValueListApiModelDao vlmDao = DBManager.instance().getDaoSession().getValueListApiModelDao();
        // Rows of every type are deleted, so the list passed in has to hold all types; a null or
        // empty list leaves the table empty.
        vlmDao.deleteAll();
        if (!Util_collectionKt.isNullOrEmpty(vlist)) {
            vlmDao.insertInTx(vlist);
        }
    }

    private static List<ValueListApiModel> createGradeValueListApiModels() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<ValueListApiModel> values = new ArrayList<>(year - 2000 + 2);
        // For a current year Y this yields Y − 1999 entries, newest first, down to 2000.
        for (int i = year; i >= 2000; i--) {
            ValueListApiModel model = new ValueListApiModel();
            // The id and the value both hold the year.
            model.setId((long) i);
            model.setName(i + "级");
            model.setTypeID(ValueListType.Grade.getValue());
            model.setVal(i);
            values.add(model);
        }
        return values;
    }

    public static List<ValueListApiModel> queryValueListApiModelsDB(ValueListType valueListType) {
        List<ValueListApiModel> rs = null;

        // Grade options never come from the database, so stored grade rows are ignored.
        if (valueListType == ValueListType.Grade) {
            rs = createGradeValueListApiModels();

        } else {
            ValueListApiModelDao vlmDao = DBManager.instance().getDaoSession().getValueListApiModelDao();
            rs = vlmDao.queryBuilder().where(ValueListApiModelDao.Properties.TypeID.eq(valueListType.getValue())).list();
        }
        return rs;
    }

}
