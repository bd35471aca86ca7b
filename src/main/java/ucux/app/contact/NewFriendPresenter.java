/*
 * Drives the new-friend screen: it sends single and batch register invitations and friend
 * requests, and it loads the address-book match list that the view renders. Each request runs on
 * the io scheduler and delivers on the Android main thread. Results go back through the attached
 * view, which is checked for null because it may detach before a response arrives. Loading emits
 * twice, first from the local cache and then from the network. Each pass combines relation
 * metadata with match entries into a display grouped by relation. Every subscription goes into one
 * shared container that detachView cancels.
 */
package ucux.app.contact;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import ucux.app.biz.ContactBookBiz;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserAddrBookMatchExtApiModel;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserMatchCategory;
import ucux.entity.relation.user.UserMatchDisplay;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.BasePresenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

public class NewFriendPresenter extends BasePresenter<NewfriendMvpView> {
    /**
     * Holds every in-flight request so detachView can cancel them together. detachView replaces
     * this object, so other code must not keep its own reference to it.
     */
    CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void inviteToRegister(final String tel, String message, boolean isInviteFriend) {
        getMvpView().showLoading("正在邀请中...");
        Subscription subscription = UserApi.inviteRegisterAsync(tel, message, isInviteFriend)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        // The view may have been detached while the request was in flight, so
                        // every callback checks it before use.
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(Object obj) {
                        if (getMvpView() != null) {
                            // The number is passed back so the view can tell which entry was
                            // invited.
                            getMvpView().onInviteRegisterSuccess(tel);
                        }
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    public void batchInviteToRegister(String message, final List<UserAddrBookMatchModel> userBookList) {
        getMvpView().showLoading("一键邀请中...");

        // Only the phone numbers go to the server; the full models are kept for the local save
        // after success.
        List<String> telList = new ArrayList<>();
        for (UserAddrBookMatchModel userBook : userBookList) {
            telList.add(userBook.getTel());
        }

        Subscription subscription = UserApi.batchInviteRegisterAsync(message, telList)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Runs only when the server reports success, so a failed request saves
                        // nothing. It sits before observeOn, so the invited state is stored before
                        // onBatchInviteRegisterSuccess reaches the view.
                        ContactBookBiz.saveAllUserBookedToInvited(userBookList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(Object obj) {
                        if (getMvpView() != null) {
                            getMvpView().onBatchInviteRegisterSuccess();
                        }
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    public void addUserFriend(final long fuid, String remark, String nickName) {
        checkViewAttached();
        getMvpView().showLoading("正在发送请求，请稍后...");

        Subscription subscription = UserApi.addUserFriendAsync(fuid, remark, nickName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultSubscriber<UserFriend>(){
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (getMvpView() != null) {
                        // The message is shown before hideLoading is called, which is the reverse
                        // of the order used by the invite callbacks.
                        getMvpView().showError("请求发送失败,原因：" + ExceptionUtil.getMessage(e));
                        getMvpView().hideLoading();
                    }
                }

                @Override
                public void onNext(UserFriend userFriend) {
                    super.onNext(userFriend);
                    if (getMvpView() != null) {
                        // fuid is passed back so the view can mark that entry as requested.
                        getMvpView().onAddUserFriendSuccess(fuid, userFriend);
                    }
                }
            });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Shows cached data at once and then fresh data: concat subscribes to the network source only
     * after the local one completes. renderMatchResult is therefore normally called twice, and
     * hideLoading runs in onCompleted only after both passes.
     */
    public void getUserBookMatchData() {
        checkViewAttached();

        getMvpView().showLoading("正在加载...");

        Observable<UserAddrBookMatchExtApiModel> userAddrBookExtInfoLocal = getUserAddrBookExtInfoFromLocalTask();
        Observable<UserAddrBookMatchExtApiModel> userAddrBookExtInfoNet = getUserAddrBookExtInfoFromNetTask();

        Observable<List<UserAddrBookMatchModel>> userBookMatchLocal = getUserBookMatchFromLocalTask();
        Observable<List<UserAddrBookMatchModel>> userBookMatchNet = ContactBookBiz.getUserBookMatchFromNetTask();

        // A missing cache would otherwise end the whole chain before the network pass.
        // onErrorReturn turns that error into an empty display, so the view gets an empty first
        // render and the network result follows.
        Observable<UserMatchDisplay> local = zipTask(userAddrBookExtInfoLocal, userBookMatchLocal)
                .onErrorReturn(new Func1<Throwable, UserMatchDisplay>() {
                    @Override
                    public UserMatchDisplay call(Throwable throwable) {
                        return new UserMatchDisplay();
                    }
                });
        // Network errors are not caught here, so they reach onError below, which shows the message
        // and ends the sequence.
        Observable<UserMatchDisplay> network = zipTask(userAddrBookExtInfoNet, userBookMatchNet);

        Subscription subscription =

                Observable.concat(local, network).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<UserMatchDisplay>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                if (getMvpView() != null) {
                                    getMvpView().hideLoading();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getMvpView() != null) {
                                    getMvpView().showError(e.getMessage());
                                    getMvpView().hideLoading();
                                }
                            }

                            @Override
                            public void onNext(UserMatchDisplay userMatchDisplay) {
                                if (getMvpView() != null) {
                                    getMvpView().renderMatchResult(userMatchDisplay);
                                }
                            }
                        });

        mCompositeSubscription.add(subscription);
    }

    private Observable<UserMatchDisplay> zipTask(Observable<UserAddrBookMatchExtApiModel> userAddrBookExtObs
            , Observable<List<UserAddrBookMatchModel>> userBookMatchObs) {
        // Zip pairs the first item of each source and turns the pair into one display. If either
        // source fails or completes without an item, that pass emits nothing.
        return Observable.zip(userAddrBookExtObs, userBookMatchObs
                , new Func2<UserAddrBookMatchExtApiModel, List<UserAddrBookMatchModel>, UserMatchDisplay>() {
                    @Override
                    public UserMatchDisplay call(UserAddrBookMatchExtApiModel userAddrBookMatchExtApiModel,
                                                 List<UserAddrBookMatchModel> userBookMatchModels) {
                        return processData(userAddrBookMatchExtApiModel, userBookMatchModels);
                    }
                });
    }

    /**
     * Builds the display in three steps: bucket the entries by Relation, make one category per
     * relation listed in the extra info, then order the categories by SNO. Entries whose Relation
     * is not listed never appear. For example, entries with Relation 1, 1 and 2, and listed
     * relations {2, SNO 1} and {1, SNO 2}, give two categories: relation 2 first, then relation 1.
     */
    private UserMatchDisplay processData(UserAddrBookMatchExtApiModel aExtObj, List<UserAddrBookMatchModel> aBookObjs) {

        UserMatchDisplay resultDisplay;

        // If either input is missing, the result is an empty display with no picture, the same as
        // the local fallback.
        if (aExtObj == null || Util_collectionKt.isNullOrEmpty(aBookObjs)) {
            resultDisplay = new UserMatchDisplay();
            return resultDisplay;
        }

        resultDisplay = new UserMatchDisplay();

        resultDisplay.picUrl = aExtObj.getPic();

        Map<Integer, List<UserAddrBookMatchModel>> userMatchMap = new HashMap<>();

        for (UserAddrBookMatchModel book : aBookObjs) {
            // Null entries and entries with Relation 0 are never grouped, so they cannot reach any
            // category.
            if (book == null || book.Relation == 0) {
                continue;
            }

            List<UserAddrBookMatchModel> relationList = userMatchMap.get(book.Relation);
            if (relationList == null) {
                relationList = new ArrayList<>();
                userMatchMap.put(book.Relation, relationList);
            }

            relationList.add(book);
        }

        for (UserAddrBookMatchExtApiModel.Relations relation : aExtObj.getRelations()) {
            UserMatchCategory userMatchCategory = new UserMatchCategory();
            // The category holds the same list stored in the map, so the sort and removals below
            // change that list in place.
            userMatchCategory.userMatchList = userMatchMap.get(relation.getRelation());
            userMatchCategory.sort = relation.getSNO();
            userMatchCategory.desc = relation.getDesc();

            // A listed relation with no entries produces no category.
            if (Util_collectionKt.isNullOrEmpty(userMatchCategory.userMatchList)) {
                continue;
            }

            // Within a category, entries are ordered by ascending Act value.
            Collections.sort(userMatchCategory.userMatchList, new Comparator<UserAddrBookMatchModel>() {
                @Override
                public int compare(UserAddrBookMatchModel lhs, UserAddrBookMatchModel rhs) {
                    return lhs.getAct() - rhs.getAct();
                }
            });

            // The removal uses the iterator because removing through the list while looping over
            // it would throw ConcurrentModificationException. Requested and friend entries are
            // dropped.
            Iterator<UserAddrBookMatchModel> iterator = userMatchCategory.userMatchList.iterator();
            while (iterator.hasNext()) {

                UserAddrBookMatchModel userMatchObj = iterator.next();

                int status = userMatchObj.getStatus();
                if (status == ContactBookBiz.STATUS_FRIEND || status == ContactBookBiz.STATUS_REQUESTED) {
                    iterator.remove();
                }
            }

            // A category whose entries were all friends or requested is now empty and is left out.
            if (!Util_collectionKt.isNullOrEmpty(userMatchCategory.userMatchList)) {
                resultDisplay.categoryList.add(userMatchCategory);
            }
        }

        // Categories are ordered by ascending SNO, whatever their order in the relation list.
        Collections.sort(resultDisplay.categoryList, new Comparator<UserMatchCategory>() {
            @Override
            public int compare(UserMatchCategory lhs, UserMatchCategory rhs) {
                return lhs.sort - rhs.sort;
            }
        });

        return resultDisplay;
    }

    private Observable<List<UserAddrBookMatchModel>> getUserBookMatchFromLocalTask() {
        // Observable.just evaluates its argument right away. The local query therefore runs on the
        // calling thread when getUserBookMatchData builds the chain, not on the io scheduler.
        return Observable.just(ContactBookBiz.getFilterAddrBookMatchModels());
    }

    private Observable<UserAddrBookMatchExtApiModel> getUserAddrBookExtInfoFromLocalTask() {
        return Observable.create(new Observable.OnSubscribe<UserAddrBookMatchExtApiModel>() {
            @Override
            public void call(Subscriber<? super UserAddrBookMatchExtApiModel> subscriber) {
                // The cache is keyed by the current user's UID, the same key the network task
                // saves under.
                UserAddrBookMatchExtApiModel model = UserCache.getUserAddrBookExtInfo(AppDataCache.instance().getUID());
                if (model == null) {
                    // RxJava sends an exception thrown here to onError, and the local chain's
                    // onErrorReturn turns it into an empty display.
                    throw new RuntimeException("extra info doesn't exist");
                }
                subscriber.onNext(model);
                subscriber.onCompleted();
            }
        });
    }

    private Observable<UserAddrBookMatchExtApiModel> getUserAddrBookExtInfoFromNetTask() {
        return UserApi.getUserAddrBookExtInfoAsync()
                .doOnNext(new Action1<UserAddrBookMatchExtApiModel>() {
                    @Override
                    public void call(UserAddrBookMatchExtApiModel userAddrBookMatchExtApiModel) {
                        // Each successful network result replaces the cached copy, so the next
                        // load's local pass shows it.
                        UserCache.saveUserAddrBookExtInfo(AppDataCache.instance().getUID()
                                , userAddrBookMatchExtApiModel);
                    }
                });
    }

    /**
     * The subscriptions are released only when the check below passes, after which the field is
     * given a new, empty container.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            // An unsubscribed CompositeSubscription unsubscribes anything added to it later.
            // Without a new container, every request started after the view reattaches would be
            // cancelled at once.
            mCompositeSubscription = new CompositeSubscription();
        }
    }
}
