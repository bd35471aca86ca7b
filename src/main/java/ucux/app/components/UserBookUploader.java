/*
 * Uploads the phone's address book to the server in one request. upload first checks the match
 * setting for background calls, then reads the local book count and the current contacts and calls
 * the API. It reports completion or failure to the two callbacks when they are not null.
 */
package ucux.app.components;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import ucux.app.biz.ContactBookBiz;
import ucux.app.biz.PBBiz;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.dao.UserBookDao;
import ucux.entity.relation.user.UserBook;
import ucux.frame.api.UserApi;
import ucux.mgr.db.DBManager;

/**
 * 上传手机通讯录用于匹配好友。
 * upload(true) 为后台上传：只在用户开启了通讯录匹配（IsMatchAddrBook）时上传，出错不提示；
 * upload(false) 为用户发起的上传，结果通过两个回调通知。
 */
public class UserBookUploader {

    private final PBBiz.OnBizSuccessNotify mSuccessNotify;
    private final PBBiz.OnBizErrorNotify mErrorNotify;

    public UserBookUploader(PBBiz.OnBizSuccessNotify successNotify, PBBiz.OnBizErrorNotify errorNotify) {
        mSuccessNotify = successNotify;
        mErrorNotify = errorNotify;
    }

    public void upload(boolean isBackground) {
        // The setting is read with true as its default, so background uploads run unless matching
        // was turned off.
        if (isBackground && !UserSettingBiz.getUserSettingDB("IsMatchAddrBook", String.valueOf(true)).getBooleanValue()) {
            return;
        }

        // Wrapping the work in flatMap defers the database and contact reads until subscription,
        // inside the scheduled chain, rather than doing them at call time.
        Observable.just(isBackground)
                .flatMap(new Func1<Boolean, Observable<?>>() {
                    @Override
                    public Observable<?> call(Boolean aBoolean) {
                        UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
                        // 本地还没有存过通讯录时为第一次上传
                        boolean isFirstUpload = dao.count() == 0;
                        List<UserBook> books = ContactBookBiz.getUserBooks();
                        return UserApi.setUserAddressBook(isFirstUpload, books);
                    }
                })
                .compose(new ApiScheduler<Object>())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Success is reported once, on completion, so onNext does nothing.
                        if (mSuccessNotify != null)
                            mSuccessNotify.OnSuccessNotify();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Background uploads still report errors to mErrorNotify if one was given;
                        // with a null callback only the stack trace is printed.
                        if (mErrorNotify != null)
                            mErrorNotify.onErrorResponse(e);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }
}
