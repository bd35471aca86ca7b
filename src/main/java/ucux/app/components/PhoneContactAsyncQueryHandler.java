/*
 * Reads the device's phone contacts from a query cursor and merges them into the stored phone
 * book. onQueryComplete moves the work to the thread pool, where each number is normalized,
 * validated and made into an entry keyed by the number itself, collected in addrBookList.
 * matchPhoneBook then compares that list with the database and inserts entries not yet stored. The
 * callback given to the constructor runs at the end whether or not the merge succeeded.
 */
package ucux.app.components;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ucux.app.biz.PBBiz;
import ucux.app.managers.InputChecker;
import ucux.app.managers.TheadPoolManager;
import ucux.entity.dao.UserBookDao;
import ucux.entity.relation.user.UserBook;
import ucux.mgr.db.DBManager;

public class PhoneContactAsyncQueryHandler extends AsyncQueryHandler {
    /**
     * Filled on the pool thread and read by matchPhoneBook after the cursor loop ends.
     */
    List<UserBook> addrBookList = new ArrayList<>();

    PBBiz.OnBizSuccessNotify bizSuccessNotify;

    public PhoneContactAsyncQueryHandler(ContentResolver cr, PBBiz.OnBizSuccessNotify bizSuccessNotify) {
        super(cr);
        this.bizSuccessNotify = bizSuccessNotify;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, final Cursor phoCursor) {
        super.onQueryComplete(token, cookie, phoCursor);
        // onQueryComplete runs on the handler's own thread, so the cursor walk and the database
        // work are moved to the pool.
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    if (phoCursor != null && phoCursor.getCount() > 0) {
                        int numberIndex = phoCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int nameIndex = phoCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        while (phoCursor.moveToNext()) {
                            String tel = phoCursor.getString(numberIndex);
                            // Normalizing first means validation and the id both see bare digits;
                            // e.g. "+86 (10) 123-456" becomes "10123456".
                            tel = getFormatMobileNo(tel);
                            // The per-row try skips only the failing row, such as a number too
                            // long for a long, and the loop continues.
                            try {
                                if (InputChecker.isValidTelNumber(tel)) {
                                    UserBook book = new UserBook();
                                    // Using the number as the id means contacts sharing a number
                                    // map to one stored row.
                                    book.setId(Long.parseLong(tel));
                                    book.setTel(tel);
                                    book.setName(phoCursor.getString(nameIndex));
                                    book.setST(1);
                                    addrBookList.add(book);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed even when reading throws, and matchPhoneBook still runs
                    // afterwards with whatever was collected.
                    if (phoCursor != null)
                        phoCursor.close();
                }
                matchPhoneBook();
            }
        });
    }

    private void matchPhoneBook() {
        try {
            // 1、从数据库获取存储的手机联系人
            UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
            List<UserBook> userBooks = dao.loadAll();
            List<UserBook> localBooks = addrBookList;
            // Three cases: an empty table takes every device entry, an empty device list clears
            // the table, and otherwise only device entries whose id is not already stored are
            // inserted.
            if (userBooks == null || userBooks.size() == 0) {
                if (localBooks != null && localBooks.size() > 0) {
                    dao.insertOrReplaceInTx(localBooks);
                }
            } else if (localBooks == null || localBooks.size() == 0) {
                dao.deleteAll();
            } else {
                List<Long> localIdsList = new ArrayList<>(localBooks.size());
                UserBook local;
                for (UserBook lBook : localBooks) {
                    localIdsList.add(lBook.getId());
                }
                //移除数据库的已存表手机簿ID
                Iterator<UserBook> iterator = localBooks.iterator();
                while (iterator.hasNext()) {
                    local = iterator.next();
                    for (UserBook userBook : userBooks) {
                        if (local.getId() == userBook.getId()) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                // In this case, stored rows whose number is no longer on the device are kept.
                if (localBooks.size() > 0) {
                    dao.insertOrReplaceInTx(localBooks);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after failure alike, so the caller is notified either way.
            bizSuccessNotify.OnSuccessNotify();
        }
    }

    //去除电话号码串中的空格、+86、括号、-、:、/
    private String getFormatMobileNo(String str) {
        return TextUtils.isEmpty(str) ? "" : str.replace(" ", "").replace("+86", "").replace("(", "").replace(")", "").replace("-", "").replace(":", "").replace("/", "");
    }
}
