/*
 * Keeps two local contact tables in sync with their sources. getUserBooks reads the UserBook table
 * and, only when it is empty, fills it once from the phone's contacts provider;
 * getMatchedUserBooks then flags entries whose number equals a friend's.
 * getUserBookMatchFromNetTask pages through the match API, merges each page into the local match
 * table while carrying over any stored status, and calls the delete API with the highest stored
 * MchID. It then emits the whole local match table after friend filtering. The status constants
 * are shared by the phone read, the friend filter and the invite step.
 */
package ucux.app.biz;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import ucux.app.UXApp;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.dao.UserAddrBookMatchModelDao;
import ucux.entity.dao.UserBookDao;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserBook;
import ucux.frame.api.UserApi;
import ucux.frame.api.request.PageRequest;
import ucux.frame.api.request.PageRequestCreator;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.db.DBManager;
import ucux.pb.PageViewModel;

public class ContactBookBiz {

    /**
     * Value 1 is given to every contact read from the phone, 2 to match rows whose tel equals a
     * friend's, and 3 to rows passed to saveAllUserBookedToInvited.
     */
    public static final int STATUS_REQUESTED = 1;
    public static final int STATUS_FRIEND = 2;
    public static final int STATUS_INVITED = 3;

    /**
     * Column order matters, because getUserBoosFromPhone locates the name column through index 2
     * of this array.
     */
    public static String[] getPhoContactPros() {
        return new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,  //0
                ContactsContract.CommonDataKinds.Phone.NUMBER, //1
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, //2
        };
    }

    /**
     * Strips separators and every "+86", wherever it occurs, so "+86 (138)-1234-5678" becomes
     * "13812345678"; null or empty input yields "".
     */
    public static String getFormatMobileNo(String mobileNum) {
        if (TextUtils.isEmpty(mobileNum)) {
            return "";
        }
        return mobileNum.replace(" ", "").replace("+86", "")
                .replace("(", "").replace(")", "")
                .replace("-", "").replace(":", "").replace("/", "");
    }

    /**
     * Emptying the table makes the next getUserBooks call read the phone contacts again.
     */
    public static void clearUserBooks() {
        UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
        dao.deleteAll();
    }

    /**
     * 从本地数据库获取通讯录
     */
    public static List<UserBook> getUserBooks() {
        UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
        List<UserBook> userBooks = dao.loadAll();
        // Nothing is stored when the phone has no valid numbers, so in that case the contacts
        // provider is queried again on every call.
        if (userBooks == null || userBooks.size() == 0) {
            userBooks = getUserBoosFromPhone();
            if (userBooks != null && userBooks.size() > 0) {
                dao.insertOrReplaceInTx(userBooks);
            }
        }
        return userBooks;
    }

    /**
     * 获取手机通讯录中的所有好友，并標記出已是好友的成員
     */
    public static List<UserBook> getMatchedUserBooks() {
        List<UserBook> userBooks = getUserBooks();
        // Callers get null rather than an empty list when there are no contacts.
        if (userBooks == null || userBooks.size() == 0) {
            return null;
        }
        //设置是否为好友
        List<UserFriend> friends = ContactsBiz.getMyUserFriends();
        // With no friends, the stored flags and UIDs are returned untouched rather than reset.
        if (friends != null && friends.size() > 0) {
            for (UserBook userBook : userBooks) {
                // Reset before matching so an earlier true flag cannot survive; these changes stay
                // in memory and are not written back.
                userBook.setIsUserFriend(false);
                userBook.setUID(0L);
                for (UserFriend friend : friends) {
                    if (!TextUtils.isEmpty(friend.getTel()) && friend.getTel().equals(userBook.getTel())) {
                        userBook.setIsUserFriend(true);
                        break;
                    }
                }
            }
        }
        return userBooks;
    }

    /**
     * 从通讯录中读取
     */
    private static final List<UserBook> getUserBoosFromPhone() {
        String[] PHONES_PROJECTION = getPhoContactPros();
        int PHONES_DISPLAY_NAME_INDEX = 2;

        Cursor phoCursor = null;
        List<UserBook> addrBookList = new ArrayList<>();
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // If the query returns null, the next line throws, the outer catch reports it, and an
            // empty list is returned.
            phoCursor = UXApp.instance().getContentResolver().query(uri, PHONES_PROJECTION, null, null, null);

            final int numColumnIdx = phoCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
            final int nameColumnIdx = phoCursor.getColumnIndexOrThrow(PHONES_PROJECTION[PHONES_DISPLAY_NAME_INDEX]);
            while (phoCursor.moveToNext()) {
                String phoneNumber = phoCursor.getString(numColumnIdx);
                phoneNumber = getFormatMobileNo(phoneNumber);
                try {
                    // Invalid numbers are dropped; any exception inside this block, such as
                    // parseLong on a non-numeric string, skips only that row.
                    if (InputChecker.isValidTelNumber(phoneNumber)) {
                        UserBook model = new UserBook();
                        // The numeric phone number becomes the primary key, so two contacts
                        // sharing a number collapse into one row on insertOrReplaceInTx.
                        model.setId(Long.parseLong(phoneNumber));
                        model.setTel(phoneNumber);
                        String contactName = phoCursor.getString(nameColumnIdx);
                        model.setName(contactName);
                        model.setST(ContactBookBiz.STATUS_REQUESTED);
                        addrBookList.add(model);
                    }
                } catch (Exception ex) {
                    // skip entries whose number can't be used as an id
                }
            }
        } catch (Exception ex) {
            // Any failure is reported, and the rows collected before it are still returned.
            AppUtil.uploadError(UXApp.instance(), ex);
        } finally {
            if (phoCursor != null) {
                phoCursor.close();
            }
        }

        return addrBookList;
    }

    private static long getUserBookMatchedMaxId() {
        UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
        // Takes the single row with the largest MchID; an empty table gives 0.
        UserAddrBookMatchModel dModel = dao.queryBuilder().orderDesc(UserAddrBookMatchModelDao.Properties.MchID).limit(1).unique();
        return dModel == null ? 0 : dModel.getMchID();
    }

    /***
     * 分页获取通讯录匹配数据
     */
    public static Observable<List<UserAddrBookMatchModel>> getUserBookMatchFromNetTask() {

        // Pages of 200 rows, with page numbering starting at 1.
        PageRequest<UserAddrBookMatchModel> pr =
                new PageRequest<UserAddrBookMatchModel>() {

            @Override
            public int getPageSize() {
                return 200;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<UserAddrBookMatchModel>> genApiRequest(int index, int pageSize) {

                // The API takes the page size first and the page index second.
                return UserApi.getUserAddrBookMatchesAsync(pageSize, index);
            }
        };

        //储存和创建页面内容
        return PageRequestCreator.create(pr)
                .doOnNext(new Action1<List<UserAddrBookMatchModel>>() {
                    @Override
                    public void call(List<UserAddrBookMatchModel> userAddrBookMatchModels) {
                        //储存分页的数据
                        if (userAddrBookMatchModels != null && userAddrBookMatchModels.size() > 0) {
                            UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
                            for (UserAddrBookMatchModel item : userAddrBookMatchModels) {
                                //查询数据库
                                UserAddrBookMatchModel local = dao.queryBuilder().where(UserAddrBookMatchModelDao.Properties.Tel.eq(item.getTel())).limit(1).unique();
                                // The old row is deleted before the insert because its key may
                                // differ from the new item's, and otherwise both rows would
                                // remain.
                                if (local != null) {
                                    item.setStatus(local.getStatus());
                                    //移除掉已存在的匹配信息
                                    dao.delete(local);
                                }
                                //添加匹配信息
                                dao.insertOrReplace(item);
                            }
                        }
                        // Runs after every page, including empty ones, and reads the max MchID
                        // only after this page has been stored.
                        ContactBookBiz.deleteDeleteUserAddrBookMatchesAsync();
                    }
                })
                .flatMap(new Func1<List<UserAddrBookMatchModel>,
                        Observable<List<UserAddrBookMatchModel>>>() {
                    @Override
                    public Observable<List<UserAddrBookMatchModel>> call(List<UserAddrBookMatchModel> userAddrBookMatchModels) {

                        // The page contents are ignored here; each emission is the entire filtered
                        // local table.
                        return Observable.just(getFilterAddrBookMatchModels());

                    }
                });
    }

    public static void deleteDeleteUserAddrBookMatchesAsync() {
        try {
            long maxId = getUserBookMatchedMaxId();
            // A zero max means no stored matches, so no delete request is sent; request errors are
            // only printed.
            if (maxId != 0) {
                UserApi.deleteUserAddrBookMatches(maxId).compose(new ApiScheduler<>())
                        .subscribe(new DefaultSubscriber() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    /***
     * 获取本地保存的数据
     */
    public static List<UserAddrBookMatchModel> getUserAddrBookMatchModels() {
        UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
        return dao.loadAll();
    }

    /***
     * 获取过滤后的数据
     */
    public static List<UserAddrBookMatchModel> getFilterAddrBookMatchModels() {
        List<UserAddrBookMatchModel> userBooks = getUserAddrBookMatchModels();
        if (userBooks == null || userBooks.size() == 0) {
            return userBooks;
        }
        //设置是否为好友
        List<UserFriend> userFriends = ContactsBiz.getMyUserFriends();
        // Without friends, the list is returned with its stored statuses unchanged.
        if (userFriends == null || userFriends.size() == 0) {
            return userBooks;
        }

        UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
        // Every row is checked against every friend, so the cost is rows times friends. A row that
        // is already a friend is updated again on each call.
        for (UserAddrBookMatchModel book : userBooks) {
            for (UserFriend userFriend : userFriends) {
                if (!TextUtils.isEmpty(userFriend.getTel()) && userFriend.getTel().equals(book.getTel())) {
                    book.setStatus(STATUS_FRIEND);
                    // Each match is written immediately, so the friend status persists and is
                    // later preserved by the tel lookup in the paging merge.
                    dao.update(book);
                }
            }
        }
        return userBooks;
    }

    /***
     * 将获取的通讯录数据状态置为邀请过的
     */
    public static void saveAllUserBookedToInvited(List<UserAddrBookMatchModel> userAddrBookMatchModels) {
        UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
        // Null or empty input does nothing; otherwise every row is set to invited and all are
        // saved in one transaction.
        if (!Util_collectionKt.isNullOrEmpty(userAddrBookMatchModels)) {
            for (UserAddrBookMatchModel model : userAddrBookMatchModels) {
                model.setStatus(STATUS_INVITED);
            }
            dao.insertOrReplaceInTx(userAddrBookMatchModels);
        }
    }

}
